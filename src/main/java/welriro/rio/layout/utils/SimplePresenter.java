package welriro.rio.layout.utils;

import welriro.rio.core.L;

/**
 * Base of a presenter: run() does the work, usually by queueing a request whose reply comes back
 * later on the main thread. Errors of every form end in onPresenterError(int, String), which only
 * logs; callers show their own messages.
 */
public abstract class SimplePresenter implements Runnable {

    /**
     * Starts the work; run() queues the request and returns without waiting for the reply.
     */
    public void async() {
        run();
    }

    /**
     * Starts the work on the calling thread.
     */
    public void sync() {
        run();
    }

    public void onPresenterError(int id, String msg) {
        L.i("presenter error " + id + ": " + msg);
    }

    public void onPresenterError(Exception e) {
        L.e(e);
        onPresenterError(-1, String.valueOf(e));
    }

    /**
     * There was nothing to run.
     */
    public void onPresenterError() {
        onPresenterError(-1, null);
    }

    public void onPresenterFinish() {
    }
}
