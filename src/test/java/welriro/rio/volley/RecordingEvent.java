/*
 * Records a request's RequestEvent callbacks as "pre", "success", "fail" and "post" in the order
 * they run. It keeps the parsed response or the error and lets a test wait for the last callback.
 */
package welriro.rio.volley;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Records a request's callbacks in order; the reply is parsed by the given parser. */
class RecordingEvent<T> implements RequestEvent<T> {

    /**
     * Lets lambdas throw checked exceptions such as JSONException, which doInBackground passes on.
     */
    interface Parser<T> {
        T parse(String data) throws Exception;
    }

    final List<String> calls = new ArrayList<>();
    T response;
    Exception error;
    private final Parser<T> mParser;

    RecordingEvent(Parser<T> parser) {
        mParser = parser;
    }

    @Override
    public void onPreExecute() {
        calls.add("pre");
    }

    @Override
    public T doInBackground(String data) throws Exception {
        return mParser.parse(data);
    }

    @Override
    public void onSuccess(T response) {
        calls.add("success");
        this.response = response;
    }

    @Override
    public void onFail(Exception error) {
        calls.add("fail");
        this.error = error;
    }

    @Override
    public void onPostExecute() {
        calls.add("post");
    }

    /** Idles the main looper, where Volley delivers, until onPostExecute arrives or 10 s pass. */
    RecordingEvent<T> await() throws InterruptedException {
        // If the deadline passes, the method returns anyway, so a missing "post" fails the
        // caller's assertion instead of hanging the test.
        long end = System.currentTimeMillis() + 10_000;
        while (!calls.contains("post") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives Volley's network thread time between idles.
            Thread.sleep(10);
        }
        return this;
    }
}
