package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInServer;

/** The stand-in's answers as the app's own request code receives them through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class StandInAnswersTest {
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
        if (range != null) {
            request.addRequestHeader("RANGE", range);
        }
        assertTrue(new HttpDispatcher(1, 1).doRequest(request));
        return request;
    }

    @Test
    public void splashIsRawImageBytes() {
        byte[] image = get(StandInServer.HOST + "/portal/services/startlogx/getPathx?modId=2&resId=5", null).getResponseBytes();
        assertEquals(320, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
    }

    @Test
    public void chapterFileIsServedInRanges() {
        String url = StandInServer.HOST + "/dmh/600001002.dmh?cid=600001002";
        HttpRequest head = get(url, "bytes=0-23");
        byte[] header = head.getResponseBytes();
        assertEquals(24, header.length);
        assertEquals("CSNODATA", new String(header, 0, 8));
        String contentRange = head.findResponseHeader("Content-Range").getValue();
        int total = Integer.parseInt(contentRange.substring(contentRange.indexOf('/') + 1));
        assertEquals("bytes 0-23/" + total, contentRange);
        assertEquals("[0002][旧港]", new String(Base64Decoder.decode(head.findResponseHeader("chaptername").getValue())));
        byte[] rest = get(url, "bytes=24-" + (total + 100)).getResponseBytes();
        assertEquals(total - 24, rest.length);
    }
}
