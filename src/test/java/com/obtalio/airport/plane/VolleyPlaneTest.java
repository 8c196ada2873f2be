/*
 * Sends real HTTP requests through Airport's plane to a local HttpServer with three paths: an
 * immediate success, a 404, and one that holds its answer until the test releases it. Each request
 * records its outcome in calls, either as status and body through onResponse or through onTimeout.
 * Tests wait on TestShop.waitFor before asserting. In the cancel test the latches set the order:
 * the server signals arrival, the test cancels, and then it releases the answer.
 */
package com.obtalio.airport.plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alritro.lvyoumall.TestShop;
import com.obtalio.airport.Airport;
import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests go through the plane MyApp gives Airport, as the screens' requests do. */
@RunWith(RobolectricTestRunner.class)
public class VolleyPlaneTest {

    /**
     * The bind address can be overridden with the shopstub.addr system property.
     */
    private static final String ADDR = System.getProperty("shopstub.addr", "127.0.0.1");
    /**
     * Callbacks may run on a thread other than the test's, so their records go into a
     * copy-on-write list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final CountDownLatch arrived = new CountDownLatch(1);
    private final CountDownLatch release = new CountDownLatch(1);
    private final CountDownLatch answered = new CountDownLatch(1);
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; request reads it back from the server.
        server = HttpServer.create(new InetSocketAddress(ADDR, 0), 0);
        server.createContext("/ok", ex -> answer(ex, 200, "{\"error\":0}"));
        server.createContext("/missing", ex -> answer(ex, 404, "gone"));
        server.createContext("/slow", ex -> {
            arrived.countDown();
            try {
                // The wait is bounded, so the handler still answers within five seconds if the
                // test never releases it.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            answer(ex, 200, "late");
            answered.countDown();
        });
        // A thread pool lets a handler that is blocked on release run without holding up the
        // server's dispatching.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void answerReachesTheCallback() {
        request("/ok", null).execute();
        TestShop.waitFor("answer", () -> !calls.isEmpty());
        assertEquals("[200 {\"error\":0}]", calls.toString());
    }

    @Test
    public void non2xxAnswerReachesTheCallbackWithItsStatus() {
        request("/missing", null).execute();
        TestShop.waitFor("answer", () -> !calls.isEmpty());
        assertEquals("[404 gone]", calls.toString());
    }

    @Test
    public void failedRequestCallsOnTimeout() {
        ApRequest request = request("/ok", null);
        // The request is built first because its URL needs the running server's port. Stopping the
        // server then makes the call fail, and that failure must arrive through onTimeout.
        server.stop(0);
        request.execute();
        TestShop.waitFor("failure", () -> !calls.isEmpty());
        assertEquals("[timeout]", calls.toString());
    }

    @Test
    public void cancelAllDropsTheAnswersOfThatTag() throws Exception {
        Object screen = new Object();
        request("/slow", screen).execute();
        assertTrue(arrived.await(5, TimeUnit.SECONDS));

        // The cancel happens while the server still holds the answer, so the reply comes only
        // after the tag was cancelled.
        Airport.getPlane().cancelAll(screen);
        release.countDown();
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        request("/ok", new Object()).execute();
        TestShop.waitFor("other answer", () -> !calls.isEmpty());
        // The pause and the final waitFor give a late answer from the cancelled request time to
        // arrive, so the assertion would see it if cancelAll had not dropped it.
        Thread.sleep(300);
        TestShop.waitFor("idle", () -> true);

        assertEquals("[200 {\"error\":0}]", calls.toString());
    }

    private ApRequest request(String path, Object tag) {
        ApRequest request = new ApRequest();
        request.setUrl("http://" + ADDR + ":" + server.getAddress().getPort() + path);
        // The tag is what cancelAll is given to select requests.
        request.tag = tag;
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest r, ApResponse response) {
                calls.add(response.getStatusCode() + " " + new String(response.getBody()));
            }

            @Override
            public void onTimeout(ApRequest r) {
                calls.add("timeout");
            }
        });
        return request;
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        // A fixed length is sent in the headers, and closing the stream ends the exchange.
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
