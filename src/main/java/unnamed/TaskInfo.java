package unnamed;

/**
 * Plain fields plus an untyped extra value, which is null until setExtra.
 */
public class TaskInfo {

    public String id;
    public String title;
    public String author;
    public String coverUrl;
    public String lastUpdate;
    public String description;
    private Object extra;

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
