package welriro.rio.layout.view;

/**
 * Work handed to TaskManager.async; onUIThread runs on the main thread.
 */
public class SimpleTask {

    /**
     * @param value the task's result; null when it has none.
     * @param args  the arguments given to TaskManager.async.
     */
    public void onUIThread(Object value, Object... args) throws Exception {
    }
}
