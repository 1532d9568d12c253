/*
 * Runs GetRequestManager, and once PostRequestManager, against a local HttpServer. The tests check
 * the order of the RequestEvent callbacks, what reached the server, and what arrives in onSuccess
 * or onFail. /echo reflects the request back as an envelope that GHelper parses into Echo, so each
 * assertion on the response reads what the server saw.
 */
package welriro.rio.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welriro.rio.core.Api;
import welriro.rio.core.BaseApplication;
import welriro.rio.helper.json.GHelper;

/** RequestManager takes its Context from BaseApplication; nothing of the app is needed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GetRequestManagerTest {

    /**
     * Its fields match the keys in /echo's Content.
     */
    public static class Echo {
        String method;
        String query;
        String token;
    }

    private HttpServer server;
    private String base;

    /** /echo answers with the method, query and x-token header it got; /broken answers 500. */
    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // The JSON is built by concatenation, so the echoed values must not contain quotes; a
            // missing header prints as the text null.
            String json = "{\"ErrorCode\":0,\"Content\":{\"method\":\"" + exchange.getRequestMethod()
                    + "\",\"query\":\"" + exchange.getRequestURI().getRawQuery()
                    + "\",\"token\":\"" + exchange.getRequestHeaders().getFirst("x-token") + "\"}}";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            // The length given here must match the bytes written, so it is taken from the encoded
            // body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/broken", exchange -> {
            exchange.sendResponseHeaders(500, 4);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("oops".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Builds an Api on a fixed URL with no content type; params are added later with setParam.
     */
    private static Api api(String url) {
        return new Api() {
            @Override
            public String getURL() {
                return url;
            }

            @Override
            public String getContentType() {
                return null;
            }
        };
    }

    /**
     * Parses the reply's Content into Echo, so a bad reply throws from doInBackground.
     */
    private static RecordingEvent<Echo> echoEvent() {
        return new RecordingEvent<>(data -> GHelper.toObject(data, Echo.class));
    }

    @Test
    public void getsTheApiUrlWithItsParamsAndParsesTheReply() throws InterruptedException {
        Api api = api(base + "/echo");
        api.setParam("name", "Li Lei");
        api.setParam("page", 2);
        RecordingEvent<Echo> event = echoEvent();

        // The header map goes out with the request, and the Api params go into the GET's query
        // string.
        GetRequestManager.connect(api, Map.of("x-token", "t1"), event);

        assertEquals(List.of("pre", "success", "post"), event.await().calls);
        assertEquals("GET", event.response.method);
        // Params keep the order they were set in, and the space is form-encoded as '+'.
        assertEquals("name=Li+Lei&page=2", event.response.query);
        assertEquals("t1", event.response.token);
    }

    @Test
    public void noUrlServerErrorsAndBadRepliesReachOnFail() throws InterruptedException {
        RecordingEvent<Echo> noUrl = echoEvent();
        GetRequestManager.connect(api(null), noUrl);
        // No await is needed: with no URL the failure is delivered before connect returns.
        assertEquals(List.of("pre", "fail", "post"), noUrl.calls);
        assertTrue(noUrl.error instanceof NoConnectionError);

        RecordingEvent<Echo> noApi = echoEvent();
        GetRequestManager.connect((Api) null, noApi);
        // A null Api fires no callback at all, not even onPreExecute.
        assertTrue(noApi.calls.isEmpty());

        RecordingEvent<Echo> broken = echoEvent();
        GetRequestManager.connect(base + "/broken", broken);
        assertEquals(List.of("pre", "fail", "post"), broken.await().calls);
        // The 500 answer surfaces as Volley's ServerError.
        assertTrue(broken.error instanceof ServerError);

        // A parse error thrown by doInBackground goes to onFail instead of onSuccess.
        RecordingEvent<Echo> badReply = new RecordingEvent<>(data -> GHelper.toObject("[" + data, Echo.class));
        GetRequestManager.connect(base + "/echo", badReply);
        assertEquals(List.of("pre", "fail", "post"), badReply.await().calls);
        // The parse error reaches onFail wrapped, with the JSONException as its cause.
        assertTrue(badReply.error.getCause() instanceof JSONException);

        // A POST param holding null still ends in the callbacks.
        Map<String, String> params = new HashMap<>();
        params.put("note", null);
        RecordingEvent<Echo> nullParam = echoEvent();
        PostRequestManager.connect(base + "/echo", null, params, null, nullParam);
        assertEquals(List.of("pre", "fail", "post"), nullParam.await().calls);
    }
}
