package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests through HttpDispatcher: bodies, headers, and which requests count as the same. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    private HttpServer server;
    private String base;
    private volatile String rangeSeen;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            rangeSeen = exchange.getRequestHeaders().getFirst("RANGE");
            byte[] body = "<r>ok</r>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void bodyIsKeptUnlessTheRequestStreamsIt() {
        HttpRequest request = new HttpRequest(base);
        request.addRequestHeader("RANGE", "bytes=0-524287");
        assertTrue(new HttpDispatcher(1, 1).doRequest(request));
        assertEquals("<r>ok</r>", new String(request.getResponseBytes()));
        assertEquals("bytes=0-524287", rangeSeen);

        HttpRequest streamed = new HttpRequest(base);
        streamed.followRedirects = false;
        assertTrue(new HttpDispatcher(1, 1).doRequest(streamed));
        assertNull(streamed.getResponseBytes());
    }

    @Test
    public void requestsForOtherRangesAreNotMerged() {
        HttpRequest first = new HttpRequest(base);
        first.addRequestHeader("RANGE", "bytes=0-524287");
        HttpRequest next = new HttpRequest(base);
        next.addRequestHeader("RANGE", "bytes=524288-1048575");
        HttpRequest again = new HttpRequest(base);
        again.addRequestHeader("RANGE", "bytes=0-524287");
        assertFalse(first.tryMerge(next));
        assertTrue(first.tryMerge(again));
        assertFalse(first.tryMerge(new HttpRequest(base + "2")));
    }
}
