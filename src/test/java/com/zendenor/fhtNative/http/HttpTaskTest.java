/*
 * Runs HttpHelper requests against a JDK HttpServer on a free loopback port, which the
 * "fht.server" system property points the client at. The handler logs each request's path and
 * ftoken header and answers with a JSON body whose Code the test sets. It also sends back an
 * ftoken of "t-" plus the path, so a stored token names the request it came from. Reply records
 * what a listener was told, how often and on which thread.
 */
package com.zendenor.fhtNative.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zendenor.fhtNative.Driver;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * HttpTask against a small local server: replies by Code, the ftoken kept from login replies and sent
 * back on later requests, and the failures callers are told of.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

    private HttpServer server;
    /** "path ftoken" of every request the server got */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    /**
     * Volatile because the test thread writes it while the server's handler thread reads it; 100
     * is the success code.
     */
    private volatile int code = 100;

    /** What one request told its listener */
    static class Reply implements IHttpResponseListener {
        /**
         * Callbacks may arrive on another thread than the test's, hence volatile fields and
         * synchronized methods that keep calls++ from losing counts.
         */
        volatile String result, error;
        volatile int id, calls;
        volatile boolean errorOnMainThread;

        public synchronized void doHttpResponse(String result, int requestId) {
            this.result = result;
            id = requestId;
            calls++;
        }

        public synchronized void onError(String msg, int requestId) {
            error = msg;
            errorOnMainThread = Looper.myLooper() == Looper.getMainLooper();
            id = requestId;
            calls++;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The path without its leading slash, such as "User/Login", which also forms the reply
            // token.
            String path = ex.getRequestURI().getPath().substring(1);
            // getFirst gives null when no ftoken was sent, logged as "null".
            requests.add(path + " " + ex.getRequestHeaders().getFirst("ftoken"));
            // The request body is drained before replying.
            ex.getRequestBody().readAllBytes();
            byte[] body = ("{\"Code\":" + code + ",\"Data\":\"\"}").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("ftoken", "t-" + path);
            // The body length is known up front, so the reply has a fixed length.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        BasicHttpClient.clearHttpClient(); // its kept-alive connections may be to an earlier server on this port
        // Set only after start, because the port is known only once the server is bound.
        System.setProperty("fht.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so later tests do not reach a stopped server.
        System.clearProperty("fht.server");
    }

    /**
     * Starts a request, waits for its first callback and lets pending work settle, then asserts
     * exactly one callback, which catches a listener told twice.
     */
    private static Reply call(Consumer<Reply> request) {
        Reply reply = new Reply();
        request.accept(reply);
        Driver.until(() -> reply.calls > 0);
        Driver.settle();
        assertEquals(1, reply.calls);
        return reply;
    }

    @Test
    public void code100ReachesDoHttpResponseAndOtherCodesOnError() {
        Context c = Driver.app();
        Reply ok = call(r -> HttpHelper.getUserInfo(c, "1", "2", r));
        // The id is the one HttpHelper.getUserInfo tags its request with, and both callbacks carry
        // it.
        assertEquals(209, ok.id);
        assertEquals("{\"Code\":100,\"Data\":\"\"}", ok.result);
        assertNull(ok.error);

        // Any Code other than 100 goes to onError; 1101 has its own message, asserted below.
        code = 1101;
        Reply none = call(r -> HttpHelper.getUserInfo(c, "1", "2", r));
        assertEquals(209, none.id);
        assertEquals("无更多数据", none.error);
        assertNull(none.result);
    }

    @Test
    public void tokenIsKeptOnlyFromLoginRepliesAndSentBack() {
        Context c = Driver.app();
        call(r -> HttpHelper.getUserInfo(c, "1", "2", r));
        // A getUserInfo reply's ftoken is not stored, so the token is still "".
        assertEquals("", SharedPreferenceUtil.getUserToken(c));

        call(r -> HttpHelper.login(c, "zhang", "pw", r));
        assertEquals("t-User/Login", SharedPreferenceUtil.getUserToken(c));

        call(r -> HttpHelper.getUserInfo(c, "1", "2", r));
        assertEquals("t-User/Login", SharedPreferenceUtil.getUserToken(c));

        call(r -> HttpHelper.ThirdLogin(c, "zhang", "open1", "", "1", r));
        assertEquals("t-User/ThirdLogin", SharedPreferenceUtil.getUserToken(c));

        // The first two requests carry no token; the getUserInfo after login carries login's
        // token, and ThirdLogin also sends that token before its own reply replaces it.
        assertEquals(List.of("User/GetUserInfo null", "User/Login null", "User/GetUserInfo t-User/Login",
                "User/ThirdLogin t-User/Login"), requests);
    }

    @Test
    public void noNetworkAndNoServerAreReportedAsErrors() {
        Context c = Driver.app();
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The previous network info is saved for restoring before it is cleared to simulate being
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Reply offline = new Reply();
        HttpHelper.login(c, "zhang", "pw", offline);
        // Checked right away without waiting: the offline error reaches the listener before login
        // returns, and no request reaches the server.
        assertEquals(1, offline.calls);
        assertEquals("网络不可用，请检查网络连接", offline.error);
        assertEquals(2, offline.id); // login's request id

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the server stopped the connection fails; the second stop in stopServer then acts on
        // an already stopped server.
        server.stop(0);
        Reply down = call(r -> HttpHelper.getUserInfo(c, "1", "2", r));
        assertEquals("服务器异常，请稍后再试", down.error);
        assertEquals(209, down.id);
        assertTrue(down.errorOnMainThread); // where a listener may touch its views
    }
}
