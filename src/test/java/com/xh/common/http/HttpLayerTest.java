/*
 * Sends requests through every HttpBusinessBaseReq overload to the test server (the server field
 * and run() come from AppTestBase) and checks what reaches each BaseRequestCallBack. Answer keeps
 * the body, error code, message and success thread. Asynchronous answers are only checked after
 * run(). replaceServer stops the test server and answers on its port with a bare HttpServer, so a
 * test can send malformed replies or read what the request carried.
 */
package com.xh.common.http;

import static com.xh.networkclient.HttpRequest.RequestMethod.GET;
import static com.xh.networkclient.HttpRequest.RequestMethod.POST;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.xh.appmarket.AppTestBase;
import com.xh.appmarket.http.HttpBusinessBaseReq;
import com.xh.common.constants.CommonConstant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Job 13: HttpBusinessBaseReq / HttpBaseReq through the SDK stand-in to the stand-in server. */
public class HttpLayerTest extends AppTestBase {

    private static final String USER = "/api/v1/users/10001";
    /**
     * The exact body the server returns for user 10001; every request for USER must give this
     * string unchanged.
     */
    private static final String GRADE = "{\"grade\":21}";
    private static final String CATEGORIES = "/api/v1/pub/appStore/categories";

    /** What came back for one request; on which thread for a success. */
    private static class Answer extends BaseRequestCallBack<String> {
        /**
         * volatile because some callbacks arrive on another thread and the test thread reads the
         * fields afterwards.
         */
        volatile String body, msg;
        volatile int code;
        /**
         * Set only on success; a failure leaves it null.
         */
        volatile Thread thread;

        @Override
        public void successCallBack(String result) {
            body = result;
            thread = Thread.currentThread();
        }

        @Override
        public void failedCallBack(int errorNo, String strMsg) {
            code = errorNo;
            msg = strMsg;
        }
    }

    @Test
    public void everyOverloadReachesTheServer() {
        Answer only = new Answer(), byClassId = new Answer(), async = new Answer(), offMain = new Answer(),
                school = new Answer(), map = new Answer(), outOfSchool = new Answer(), sync = new Answer();
        // Each call below uses a different overload, so each one is checked to reach the server at
        // least once.
        HttpBusinessBaseReq.baseHttpBusinessRequestOnly("", GET, USER, null, only);
        HttpBusinessBaseReq.baseHttpBusinessRequest(GET, USER, null, byClassId, CommonConstant.APP_SERVICE_ID);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", GET, CATEGORIES, "", async);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", GET, USER, null, null, false, offMain);
        HttpBusinessBaseReq.baseHttpBusinessRequestSchoolMode(CommonConstant.APP_SERVICE_ID, GET, USER, null, school, 5);
        Map<String, Object> body = new HashMap<>();
        body.put("packageName", "com.school.mathlab");
        // POST with a map body; the server answers {"id":"1"}.
        HttpBusinessBaseReq.baseHttpMapRequest("", POST, "/api/v1/pub/appStore/installation/apply?userId=10001", body, true, map);
        // The query map is a copy of the body plus userId 10001, so the POST body map is left
        // unchanged.
        Map<String, Object> query = new HashMap<>(body);
        query.put("userId", 10001);
        HttpBusinessBaseReq.baseHttpMapRequestOutSchoolMode(CommonConstant.APP_SERVICE_ID, GET, "/api/v1/pub/appStore/apps", query, true, outOfSchool);
        // The sync request answers before the call returns.
        HttpBusinessBaseReq.baseHttpBusinessSyncRequest("", GET, USER, null, sync);
        // Checked before run(), which proves the sync overload delivers inside the call.
        assertEquals(GRADE, sync.body);
        // Lets the asynchronous answers reach their callbacks before they are checked.
        run();

        // These four all asked for USER, so each must hold GRADE.
        for (Answer answer : new Answer[]{only, byClassId, offMain, school}) {
            assertEquals(GRADE, answer.body);
        }
        assertTrue(async.body, async.body.contains("\"name\":\"学科学习\""));
        assertEquals("{\"id\":\"1\"}", map.body);
        assertTrue(outOfSchool.body, outOfSchool.body.contains("\"appName\":\"数学实验室\""));
        assertSame(Thread.currentThread(), async.thread);
        assertNotSame(Thread.currentThread(), offMain.thread);
    }

    @Test
    public void failedAnswersBringTheServersCodeAndMessage() throws IOException {
        Answer missing = new Answer();
        // An unknown user makes the server reply with an error; its code 40401 and message reach
        // failedCallBack.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", GET, "/api/v1/users/99999", null, missing);
        run();
        assertEquals(40401, missing.code);
        assertEquals("用户不存在：99999", missing.msg);

        // An answer without reason phrase and without msg: the code still comes from the body, the message is "".
        HttpServer bare = replaceServer(exchange -> {
            // Status 599 with a body that has a code but no msg field; the code 59901 must still
            // come from the body.
            byte[] bytes = "{\"code\":59901}".getBytes();
            exchange.sendResponseHeaders(599, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        // try/finally stops the bare server even when an assertion fails, so the port is not left
        // bound.
        try {
            Answer silent = new Answer();
            HttpBusinessBaseReq.baseHttpBusinessRequest("", GET, USER, null, silent);
            run();
            assertEquals(59901, silent.code);
            assertEquals("", silent.msg);
        } finally {
            bare.stop(0);
        }
    }

    @Test
    public void theMapArgumentGoesOutWithTheRequest() throws IOException {
        // Asks the stand-in server once for the service addresses.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", GET, USER, null, new Answer());
        run();
        AtomicReference<String> seenUserId = new AtomicReference<>();
        HttpServer bare = replaceServer(exchange -> {
            seenUserId.set(exchange.getRequestHeaders().getFirst("userId"));
            // A length of -1 sends no body, so the callback gets "" as its result.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        try {
            Map<String, Object> fields = new HashMap<>();
            fields.put("userId", 10001);
            Answer answer = new Answer();
            // The handler reads userId from the request headers, so this overload sends the map's
            // entries as headers and turns 10001 into "10001".
            HttpBusinessBaseReq.baseHttpBusinessRequest("", GET, USER, null, fields, true, answer);
            run();
            assertEquals("", answer.body);
            assertEquals("10001", seenUserId.get());
        } finally {
            bare.stop(0);
        }
    }

    /** Stops the stand-in server and answers on its port with the given handler instead. */
    private HttpServer replaceServer(HttpHandler handler) throws IOException {
        // Same port, so the addresses the app already has keep working.
        int port = server.getPort();
        server.stop();
        // A backlog of 0 lets the system choose its default.
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        bare.createContext("/", handler);
        bare.start();
        return bare;
    }

    @Test
    public void keptGetAnswersAreServedOfflineWithoutARequest() {
        // The overload with a cache key.
        Answer online = new Answer();
        // The last argument is the key the answer is kept under.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", GET, CATEGORIES, "", online, "categories");
        run();
        assertTrue(online.body.startsWith("[{"));

        server.stop();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the app treats itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Answer offline = new Answer(), notKept = new Answer();
        // Same key as before: the kept body comes back with the server stopped and no request
        // sent.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", GET, CATEGORIES, "", offline, "categories");
        HttpBusinessBaseReq.baseHttpBusinessRequest("", GET, CATEGORIES, "", notKept, "other");
        run();
        assertEquals(online.body, offline.body);
        // Nothing kept under that key: the request goes out and finds no server.
        assertNull(notKept.body);
        // A key with nothing kept sends a request that finds no server and fails with -1.
        assertEquals(-1, notKept.code);
    }
}
