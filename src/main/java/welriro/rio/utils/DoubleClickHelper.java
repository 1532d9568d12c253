package welriro.rio.utils;

import welriro.rio.core.U;

/**
 * A mechanism that performs an operation of double clicking.
 */
public class DoubleClickHelper {
    private long firstClickTime;
    private static DoubleClickHelper mInstance;

    private DoubleClickHelper() {
    }

    private static DoubleClickHelper getInstance() {
        // One instance serves every caller, so all listeners share one timestamp.
        return (U.isNull(mInstance)) ? mInstance = new DoubleClickHelper() : mInstance;
    }

    /**
     * @return Boolean type, If the function is first click back true, the second one returns false.
     */
    public static boolean start(OnDoubleClickListener listener, long time) {
        // A null listener gets no callback and returns false.
        if (U.notNull(listener)){
            DoubleClickHelper helper = getInstance();
            // firstClickTime is only set on a first click: with time 2000, clicks at 0, 1500 and 1900 ms
            // give first, second, second.
            if (System.currentTimeMillis() - helper.firstClickTime > time) {
                listener.onFirstClick();
                helper.firstClickTime = System.currentTimeMillis();
                return true;
            } else {
                listener.onSecondClick();
                return false;
            }
        }else
            return false;
    }

}
