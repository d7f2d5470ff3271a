package unnamed;

/**
 * An authorization answer (orderSub/authsub) plus an untyped extra value, which is null until
 * setExtra.
 */
public class TaskInfo {

    public String dmhUrl;
    public String resultCode;
    public String contentCode;
    public String resultMessage;
    public String rentFee;
    public String productId;
    private Object extra;

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
