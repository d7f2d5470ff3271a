/*
 * Status code and message; AboutCallback reads trimmed "000000" as success.
 */
package unnamed;

public class ResponseStatus {
    public String code;
    public String message;
}
