/*
 * Turns a relative path into an absolute URL under a fixed cartoon base, returning null and
 * http(s) URLs unchanged.
 */
package unnamed;

public class CartoonUrls {
    public static String buildUrl(String path) {
        if (path == null) return path;
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        if (path.startsWith("/")) {
            return "http://203.0.113.10:8000/cartoon" + path;
        }
        return "http://203.0.113.10:8000/cartoon/" + path;
    }
}
