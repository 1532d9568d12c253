/*
 * Tests DownLoadTask against an in-process HttpServer on a free loopback port, started before and
 * stopped after each test. A Recorder collects each task's callbacks, and its latch lets a test
 * wait for the end before checking events, last progress and the written file. The cases cover a
 * full fetch, a missing path, a server that ignores ranges, a closed port, an unwritable target
 * and a stop while a request is held open.
 */
package welriro.rio.helper.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Downloading needs none of the app, so the plain Application hosts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownLoadTaskTest {

    private static final byte[] DATA = new byte[5000];

    static {
        for (int i = 0; i < DATA.length; i++) {
            // Values cycle 0 to 250, so bytes written at a wrong offset fail the compare unless
            // the offset is a multiple of 251.
            DATA[i] = (byte) (i % 251);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;

    /** Serves DATA at /file, honouring a "bytes=start-end" Range as a server would. */
    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", this::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = DATA;
        int code = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null) {
            // For "bytes=1000-2499", start is 1000 and end is min(2499, 4999). The reply is 206
            // with DATA[1000..2499] and "bytes 1000-2499/5000".
            String[] bounds = range.substring("bytes=".length()).split("-");
            int start = Integer.parseInt(bounds[0]);
            int end = Math.min(Integer.parseInt(bounds[1]), DATA.length - 1);
            body = Arrays.copyOfRange(DATA, start, end + 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + DATA.length);
            code = 206;
        }
        // Without a Range header the whole of DATA goes out with 200.
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Records the callbacks; the latch opens on the end, success or failure. */
    private static class Recorder implements DownLoadTask.DownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        final List<String> events = new ArrayList<>();
        /**
         * The task calls back from its own threads, so progress fields are volatile. events is
         * read only after the latch has opened.
         */
        volatile int current;
        volatile int total;

        @Override
        public void onBytesCopied(int current, int total) {
            this.current = current;
            this.total = total;
        }

        @Override
        public void onComplete(String url, File target) {
            events.add("complete " + target.getName());
            done.countDown();
        }

        @Override
        public void onFail(Exception ex, File target, int current) {
            events.add("fail " + current);
            done.countDown();
        }

        @Override
        public void onReady() {
            events.add("ready");
        }
    }

    @Test
    public void fetchesAFileToDiskReportingProgressAndTheEnd() throws Exception {
        File target = new File(tmp.getRoot(), "update.bin");
        Recorder recorder = new Recorder();

        // total 0 asks the server for the length.
        new DownLoadTask(base + "/file", target, 0, 1, recorder);

        // The download runs on other threads after the constructor returns, so the test waits on
        // the latch for the end.
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        // onReady comes before onComplete, and no failure is reported.
        assertEquals(List.of("ready", "complete update.bin"), recorder.events);
        assertEquals(DATA.length, recorder.current);
        assertEquals(DATA.length, recorder.total);
        assertArrayEquals(DATA, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void missingFileDeadHostAndBadTargetReachOnFail() throws Exception {
        Recorder missing = new Recorder();
        // No context serves /none, so the server's error reply must reach onFail with nothing
        // copied.
        new DownLoadTask(base + "/none", new File(tmp.getRoot(), "a.bin"), 1, missing);
        assertTrue(missing.done.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("fail 0"), missing.events);

        // A server that ignores the Range header sends every thread the whole file.
        server.createContext("/whole", exchange -> {
            exchange.sendResponseHeaders(200, DATA.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(DATA);
            }
        });
        Recorder whole = new Recorder();
        // Two threads over 5000 bytes each get the whole 5000 instead of their share; only the
        // first event, a failure at 0, is checked.
        new DownLoadTask(base + "/whole", new File(tmp.getRoot(), "w.bin"), DATA.length, 2, whole);
        assertTrue(whole.done.await(10, TimeUnit.SECONDS));
        assertEquals("fail 0", whole.events.get(0));

        // Setup errors reach onFail before the constructor returns.
        int deadPort = server.getAddress().getPort();
        // Stopping the server leaves its port closed, so the connection is refused.
        server.stop(0);
        Recorder dead = new Recorder();
        new DownLoadTask("http://127.0.0.1:" + deadPort + "/file", new File(tmp.getRoot(), "b.bin"), 1, dead);
        assertEquals(List.of("fail 0"), dead.events);

        Recorder badTarget = new Recorder();
        // The parent directory does not exist, so the target cannot be opened.
        new DownLoadTask(base + "/file", new File(tmp.getRoot(), "no/such/dir.bin"), 1, badTarget);
        assertEquals(List.of("fail 0"), badTarget.events);
    }

    @Test
    public void stopWhileARangeIsOnItsWayEndsQuietly() throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch stopped = new CountDownLatch(1);
        // The handler holds the request until the test has called stop, so the stop lands while
        // the range is in flight.
        server.createContext("/slow", exchange -> {
            asked.countDown();
            try {
                stopped.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            serve(exchange);
        });
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on the download threads would otherwise go unseen; they are collected here,
        // and the previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            File target = new File(tmp.getRoot(), "stopped.bin");
            Recorder recorder = new Recorder();
            DownLoadTask task = new DownLoadTask(base + "/slow", target, DATA.length, 1, recorder);
            assertTrue(asked.await(10, TimeUnit.SECONDS));
            task.stop();
            stopped.countDown();
            // Gives the released response time to reach the stopped task before the test checks
            // that no callback, uncaught exception or file came of it.
            Thread.sleep(1000);
            assertEquals(List.of(), uncaught);
            assertEquals(List.of(), recorder.events);
            assertFalse(target.exists());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
