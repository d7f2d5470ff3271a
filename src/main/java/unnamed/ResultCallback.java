/*
 * Callback that receives a result object with an int code and a boolean flag.
 */
package unnamed;

public interface ResultCallback {
    public void onResult(Object result, int what, boolean all);
}
