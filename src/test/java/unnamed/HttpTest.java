/*
 * Runs HttpDispatcher and XmlResponseParser under Robolectric against a local com.sun HttpServer.
 * Before each test, a server on a free loopback port starts; it answers every path with the same
 * small XML body and records the RANGE header it received. The server is stopped after each test.
 * The tests check whether a body is kept and a header is sent, how tryMerge matches URLs and
 * ranges, and what parsed answers reach an ItemActionListener.
 */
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
import org.robolectric.RuntimeEnvironment;

/** Requests through HttpDispatcher: bodies, headers, which requests count as the same, and what the answers parse to. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    private HttpServer server;
    private String base;
    /**
     * The server's handler thread writes this and the test thread reads it after doRequest
     * returns, hence volatile; it is null when the last request sent no RANGE header.
     */
    private volatile String rangeSeen;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back into base once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            rangeSeen = exchange.getRequestHeaders().getFirst("RANGE");
            byte[] body = "<r>ok</r>".getBytes("UTF-8");
            // The length is given up front, so the answer goes out with a fixed Content-Length
            // rather than chunked.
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
        // The test expects a request with followRedirects off to keep no body: doRequest still
        // returns true, but getResponseBytes gives null.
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
        // The test expects three outcomes: the same URL with a different range does not merge, the
        // same URL and range does, and another URL with no range does not.
        assertFalse(first.tryMerge(next));
        assertTrue(first.tryMerge(again));
        assertFalse(first.tryMerge(new HttpRequest(base + "2")));
    }

    /** What XmlResponseParser hands its listener for this answer. */
    private static Object parse(String xml) throws Exception {
        // A one-slot array lets the anonymous listener pass its result back out. onFailure stores
        // a string naming the reason, so a failure shows up in the assertion rather than as null.
        final Object[] answer = new Object[1];
        new XmlResponseParser(RuntimeEnvironment.getApplication(), new HttpRequest("http://127.0.0.1/"), null, new ItemActionListener() {
            public void onStart(Object item) {
            }

            public void onResult(Object item) {
                answer[0] = item;
            }

            public void onFailure(Object item, int reason) {
                answer[0] = "error " + reason;
            }
        }, 0).parseResponse(StreamUtil.toStream(xml), "", false);
        return answer[0];
    }

    @Test
    public void plainAnswersParseAndAnAddressOnAnotherProtocolFails() throws Exception {
        // an escaped quote in an attribute, a spaced record count, an empty result
        LoginResponse login = (LoginResponse) parse("<AuthenticateUserRsp><result note=\"a &quot;b&quot;\"><resultCode>000000</resultCode></result></AuthenticateUserRsp>");
        assertEquals("000000", login.resultCode);
        // The spaces around the record count are expected to be trimmed, so " 102 " gives 102.
        assertEquals(102, ((SearchResult) parse("<r><GetChapterListRsp><totalRecordCount> 102 </totalRecordCount></GetChapterListRsp></r>")).count);
        // An empty result element is expected to reach onResult as an empty string, neither null
        // nor a failure.
        assertEquals("", parse("<r><message><result/></message></r>"));
        // An ftp address is expected to make doRequest return false rather than throw; no server
        // answers this request.
        assertFalse(new HttpDispatcher(1, 1).doRequest(new HttpRequest("ftp://127.0.0.1/chapter.dmh")));
    }
}
