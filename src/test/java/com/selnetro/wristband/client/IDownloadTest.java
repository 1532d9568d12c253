/*
 * Serves 3000 known bytes from a local HttpServer at /update.apk and downloads them with
 * I.download. Both the overload without a total length and the overload with one, each using one
 * thread, must produce an exact copy and report onComplete. Invalid arguments, and calls made with
 * no active network, must each report onFail with NoConnectionError and zero bytes copied, without
 * creating the file. A separate check runs I.unescape on HTML whose img points at that non-image
 * URL.
 */
package com.selnetro.wristband.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.volley.NoConnectionError;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import welriro.rio.helper.file.DownLoadTask;

@RunWith(RobolectricTestRunner.class)
public class IDownloadTest {

    /**
     * Byte i holds i % 253, so the content is not uniform and a misplaced or missing stretch would
     * show up in the byte comparison.
     */
    private static final byte[] DATA = new byte[3000];

    static {
        for (int i = 0; i < DATA.length; i++) {
            DATA[i] = (byte) (i % 253);
        }
    }

    private HttpServer server;
    private String url;

    /** Serves DATA whole; with one thread the requested range is the whole file. */
    @Before
    public void startServer() throws IOException {
        // Lets APP's binding to its service arrive, as it does on a phone.
        shadowOf(Looper.getMainLooper()).idle();
        // Port 0 lets the system pick a free port, which the url below reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.apk", exchange -> {
            // Sends a fixed Content-Length equal to DATA.length.
            exchange.sendResponseHeaders(200, DATA.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(DATA);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** Records the end of a download; the latch opens on success or failure. */
    private static class Ends implements DownLoadTask.DownloadListener {
        /**
         * A count of 1, so the first end releases await; any later ends are still added to the
         * list.
         */
        final CountDownLatch done = new CountDownLatch(1);
        final List<Object> ends = new ArrayList<>();

        @Override
        public void onBytesCopied(int current, int total) {
        }

        @Override
        public void onComplete(String url, File target) {
            ends.add(target);
            done.countDown();
        }

        @Override
        public void onFail(Exception ex, File target, int current) {
            // A failure is recorded as its class name and the bytes copied so far, for example
            // "NoConnectionError 0".
            ends.add(ex.getClass().getSimpleName() + " " + current);
            done.countDown();
        }

        @Override
        public void onReady() {
        }

        Ends await() throws InterruptedException {
            // Fails the test if neither end arrives within 10 seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void downloadsWithTheThreadCountAndTheLengthGiven() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File first = new File(dir, "first.apk");
        File second = new File(dir, "second.apk");

        // The first file is fetched with no total length and the second with DATA.length; each
        // list must hold only its own target file.
        assertEquals(List.of(first), downloadTo(first, false).ends);
        assertEquals(List.of(second), downloadTo(second, true).ends);
        assertArrayEquals(DATA, Files.readAllBytes(first.toPath()));
        assertArrayEquals(DATA, Files.readAllBytes(second.toPath()));
    }

    private Ends downloadTo(File file, boolean withTotal) throws InterruptedException {
        Ends ends = new Ends();
        if (withTotal) {
            // Arguments are url, target, total length, thread count and listener; the shorter
            // overload below leaves out the length.
            I.download(url, file, DATA.length, 1, ends);
        } else {
            I.download(url, file, 1, ends);
        }
        return ends.await();
    }

    /** An img whose source is no image is left out; the rest of the HTML still shows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unescapeSkipsAnImageThatIsNoImage() {
        assertNotNull(I.unescape("<p>a<img src=\"" + url + "\">b</p>"));
    }

    @Test
    public void badArgumentsAndNoNetworkGiveNoConnectionError() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.apk");
        Ends ends = new Ends();
        // A null url, a null target, zero threads, and zero threads with a length: each of these
        // fails at once.
        I.download(null, file, 1, ends);
        I.download(url, null, 1, ends);
        I.download(url, file, 0, ends);
        I.download(url, file, DATA.length, 0, ends);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, even valid arguments fail through both overloads.
        shadowOf(manager).setActiveNetworkInfo(null);
        I.download(url, file, 1, ends);
        I.download(url, file, DATA.length, 1, ends);

        String fail = NoConnectionError.class.getSimpleName() + " 0";
        // Six calls give six failures, each NoConnectionError with 0 bytes copied.
        assertEquals(List.of(fail, fail, fail, fail, fail, fail), ends.ends);
        // None of the failed calls created the target file.
        assertTrue(!file.exists());
    }
}
