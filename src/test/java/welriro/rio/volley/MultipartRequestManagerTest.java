/*
 * Posts a MultipartEntity through MultipartRequestManager to a local HttpServer whose handler
 * splits the body back into named parts, so each part can be compared byte for byte with what was
 * added. The handler stores the parts and the query in fields that the test reads only after the
 * reply has come back. It answers with the part names in the order they arrived. The failure cases
 * cover a missing entity, a null URL, an unreadable file and a path with no handler.
 */
package welriro.rio.volley;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import welriro.rio.core.Api;
import welriro.rio.core.BaseApplication;
import welriro.rio.helper.json.GHelper;

/** RequestManager takes its Context from BaseApplication; nothing of the app is needed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MultipartRequestManagerTest {

    /**
     * Holds the comma-joined part names from the handler's reply.
     */
    public static class Reply {
        String parts;
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /** Each part the server got last, by name, as the bytes it carried. */
    private final Map<String, byte[]> received = new LinkedHashMap<>();
    /**
     * The raw query of the last upload, which shows that Api params travel in the URL.
     */
    private String query;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", this::upload);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Splits a multipart/form-data POST on its boundary and answers with the part names. */
    private void upload(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        query = exchange.getRequestURI().getRawQuery();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // Cleared on every request, so the map reflects only the latest upload.
        received.clear();
        if (type != null && body.length > 0) {
            // ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            // The boundary is whatever follows "boundary=" in the header; each delimiter line puts
            // "--" before it.
            String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
            for (String part : text.split(boundary)) {
                int blank = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                // Skips pieces that are not a full part, such as the empty text before the first
                // delimiter and the closing "--\r\n"; blank + 6 <= length keeps the body range
                // from blank + 4 to length - 2 from running backwards.
                if (blank < 0 || name < 0 || blank + 6 > part.length() || !part.endsWith("\r\n")) {
                    continue;
                }
                // The name is the text between name=" and the next quote.
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                // The body starts after the blank line and drops the CRLF that comes before the
                // next delimiter.
                received.put(key, part.substring(blank + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        // Only POST gets 200; any other method gets 405.
        int code = "POST".equals(exchange.getRequestMethod()) ? 200 : 405;
        byte[] reply = ("{\"ErrorCode\":0,\"Content\":{\"parts\":\"" + String.join(",", received.keySet()) + "\"}}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static RecordingEvent<Reply> replyEvent() {
        return new RecordingEvent<>(data -> GHelper.toObject(data, Reply.class));
    }

    @Test
    public void postsFieldsAndFilesAndParsesTheReply() throws Exception {
        // Casting i to byte repeats every byte value from 0 to 255, so any byte changed in transit
        // breaks the array compare.
        byte[] photo = new byte[3000];
        for (int i = 0; i < photo.length; i++) {
            photo[i] = (byte) i;
        }
        File file = tmp.newFile("avatar.jpg");
        Files.write(file.toPath(), photo);
        MultipartEntity entity = new MultipartEntity();
        // A non-ASCII note; the test decodes it as UTF-8, so the part must carry UTF-8 bytes.
        entity.addStringPart("note", "血压 ok");
        entity.addFilePart("photo", file);
        Api api = new Api() {
            @Override
            public String getURL() {
                return base + "/upload";
            }

            @Override
            public String getContentType() {
                return null;
            }
        };
        api.setParam("uid", 7);
        RecordingEvent<Reply> event = replyEvent();

        MultipartRequestManager.connect(api, entity, event);

        assertEquals(List.of("pre", "success", "post"), event.await().calls);
        assertEquals("note,photo", event.response.parts);
        // The Api param rides in the URL query even though the body is multipart.
        assertEquals("uid=7", query);
        assertEquals("血压 ok", new String(received.get("note"), StandardCharsets.UTF_8));
        assertArrayEquals(photo, received.get("photo"));
    }

    @Test
    public void noEntityNoUrlUnreadableFilesAndServerErrors() throws Exception {
        // Without an entity the POST goes out with no body.
        RecordingEvent<Reply> noEntity = replyEvent();
        MultipartRequestManager.connect(base + "/upload", noEntity);
        assertEquals(List.of("pre", "success", "post"), noEntity.await().calls);
        // A request with no body reaches the server with no parts, yet it succeeds with an empty
        // name list.
        assertEquals("", noEntity.response.parts);

        RecordingEvent<Reply> noUrl = replyEvent();
        MultipartRequestManager.connect((String) null, new MultipartEntity(), noUrl);
        // No await is needed: a null URL fails before connect returns.
        assertEquals(List.of("pre", "fail", "post"), noUrl.calls);
        assertTrue(noUrl.error instanceof NoConnectionError);

        // A file that cannot be read fails the request; no cut-off body is sent.
        MultipartEntity gone = new MultipartEntity();
        gone.addStringPart("note", "kept");
        // This file is never created in the folder.
        gone.addFilePart("photo", new File(tmp.getRoot(), "deleted.jpg"));
        RecordingEvent<Reply> unreadable = replyEvent();
        MultipartRequestManager.connect(base + "/upload", gone, unreadable);
        assertEquals(List.of("pre", "fail", "post"), unreadable.await().calls);
        assertTrue(unreadable.error.getCause() instanceof FileNotFoundException);
        assertTrue(received.isEmpty());

        RecordingEvent<Reply> missing = replyEvent();
        // No context is registered for /nothing, so the server answers 404, which arrives as
        // ServerError.
        MultipartRequestManager.connect(base + "/nothing", new MultipartEntity(), missing);
        assertEquals(List.of("pre", "fail", "post"), missing.await().calls);
        assertTrue(missing.error instanceof ServerError);
    }
}
