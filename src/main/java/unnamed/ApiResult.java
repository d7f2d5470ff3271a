package unnamed;

/**
 * An order answer (order/spr): the chapter's address and the result code and message.
 */
public class ApiResult {
    public String dmhUrl;
    public String resultCode;
    public String resultMessage;

}
