package welriro.rio.layout;

import android.os.Handler;
import android.os.Looper;

import welriro.rio.core.L;
import welriro.rio.layout.view.SimpleTask;

/**
 * Hands tasks to the main thread. Callable from any thread; tasks run in the order given.
 */
public class TaskManager {

    private static TaskManager mInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private TaskManager() {
    }

    public static synchronized TaskManager getInstance() {
        if (mInstance == null) {
            mInstance = new TaskManager();
        }
        return mInstance;
    }

    /**
     * Queues task.onUIThread(null, args) on the main thread, after the work already queued there.
     * An exception it throws is logged.
     */
    public void async(final SimpleTask task, final Object... args) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.onUIThread(null, args);
                } catch (Exception e) {
                    L.e(e);
                }
            }
        });
    }
}
