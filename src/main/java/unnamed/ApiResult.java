package unnamed;

/**
 * Response holder in which all three fields, data included, are strings.
 */
public class ApiResult {
    public String code;
    public String message;
    public String data;

}
