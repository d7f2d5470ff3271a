/*
 * Checks what the app's request classes receive from StandInServer. The server is started once for
 * the class and set as the JVM's HTTP proxy, so requests to StandInServer.HOST reach it. Requests
 * take one of two paths. get sends a request straight through HttpDispatcher on the test thread.
 * load goes through RequestManager and pumps the main looper until the listener answers. The tests
 * cover a parsed XML answer, a JSON answer handed back as the request itself, a splash image, and
 * a chapter file fetched in two ranges.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;

/** The stand-in's answers as the app's own request code receives them through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class StandInAnswersTest {
    /**
     * Static because one server serves every test in the class; start opens it and stop closes it.
     */
    private static StandInServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StandInServer.startAsProxy();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static HttpRequest get(String url, String range) {
        HttpRequest request = new HttpRequest(url);
        // A null range sends no RANGE header, so the whole resource is requested.
        if (range != null) {
            request.addRequestHeader("RANGE", range);
        }
        // Fails the test at once if the dispatcher reports failure, so callers can read the body
        // without checking.
        assertTrue(new HttpDispatcher(1, 1).doRequest(request));
        return request;
    }

    /** What a request's listener gets back through RequestManager, once the looper has run. */
    private static Object load(String url, int code) throws Exception {
        final Object[] answer = new Object[1];
        ApiRequest request = new ApiRequest(url, null, new ItemActionListener() {
            public void onStart(Object item) {
            }

            public void onResult(Object item) {
                answer[0] = item;
            }

            public void onFailure(Object item, int reason) {
                answer[0] = "error " + reason;
            }
        }, code, 1, false);
        // Adds the per-user client parameters for this phone number to the request before it is
        // loaded.
        ClientUtils.addClientParamsForUser(RuntimeEnvironment.getApplication(), request, "13800000001", false);
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).load(request, null, true, false, false);
        // RequestManager answers on the main looper, which Robolectric does not run by itself.
        // Each round sleeps 50 ms for the worker, then idles the looper to deliver callbacks;
        // after 50 rounds, about 2.5 s, it gives up and returns null.
        for (int i = 0; i < 50 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }

    @Test
    public void xmlAnswersAreParsedAndJsonOnesHandedOverRaw() throws Exception {
        // The advertisement answer is expected to arrive parsed into a DownloadResponse, with each
        // advertisement held as a HashMap of its fields.
        DownloadResponse ads = (DownloadResponse) load(StandInServer.HOST + "/portal/services/advertisementx/listx", 29);
        assertEquals(2, ads.advertisements.size());
        assertEquals("3", ads.groupTime);
        assertEquals("http://wap.portal.example/ad/1", ((java.util.HashMap) ads.advertisements.get(0)).get("imggotoUrl"));

        // The captcha answer is JSON, so the listener is expected to receive the HttpRequest
        // itself, whose raw bytes are parsed here.
        HttpRequest captcha = (HttpRequest) load(StandInServer.HOST + "/cmccspm/services/captchaj/rcaptcha", 0);
        JSONObject json = new JSONObject(new String(captcha.getResponseBytes(), "UTF-8"));
        assertEquals("000000", json.getJSONObject("result").getString("resultCode"));
    }

    @Test
    public void splashIsRawImageBytes() {
        byte[] image = get(StandInServer.HOST + "/portal/services/startlogx/getPathx?modId=2&resId=5", null).getResponseBytes();
        // Decoding the bytes as a bitmap shows they form a whole image; the width must be the
        // splash file's 320 pixels.
        assertEquals(320, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
    }

    @Test
    public void chapterFileIsServedInRanges() {
        String url = StandInServer.HOST + "/dmh/600001002.dmh?cid=600001002";
        // The first 24 bytes are the chapter file's header, and its first 8 bytes are ASCII
        // CSNODATA.
        HttpRequest head = get(url, "bytes=0-23");
        byte[] header = head.getResponseBytes();
        assertEquals(24, header.length);
        assertEquals("CSNODATA", new String(header, 0, 8));
        String contentRange = head.findResponseHeader("Content-Range").getValue();
        // The total length follows the slash in Content-Range; for example "bytes 0-23/5000" gives
        // 5000, which then sizes the second request.
        int total = Integer.parseInt(contentRange.substring(contentRange.indexOf('/') + 1));
        assertEquals("bytes 0-23/" + total, contentRange);
        assertEquals("[0002][旧港]", new String(Base64Decoder.decode(head.findResponseHeader("chaptername").getValue())));
        // This range ends 100 bytes past the file, and the test expects the answer to stop at the
        // last byte, giving exactly total minus 24 bytes.
        byte[] rest = get(url, "bytes=24-" + (total + 100)).getResponseBytes();
        assertEquals(total - 24, rest.length);
    }
}
