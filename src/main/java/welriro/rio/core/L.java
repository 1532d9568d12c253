package welriro.rio.core;

import android.util.Log;

/**
 * Logging under the tag set by BaseApplication.setTag. Info lines are written only in debug mode;
 * errors always.
 */
public class L {

    private static String mTag = "L";

    static void setTag(String tag) {
        mTag = tag;
    }

    public static void i(String msg) {
        if (BaseApplication.isDebug()) {
            Log.i(mTag, String.valueOf(msg));
        }
    }

    /**
     * Same as i; used for the request and response lines of the HTTP helpers.
     */
    public static void ii(String msg) {
        i(msg);
    }

    public static void e(Throwable t) {
        Log.e(mTag, String.valueOf(t), t);
    }
}
