/*
 * Wraps android.util.Log so that nothing is written unless APP reports debug mode. The public
 * methods i, d, w and e only pick a level and forward to one of four private debug overloads. The
 * Class-based overloads log under the fixed tag LogUtils and prefix the message with the caller's
 * simple name. The String-based overloads pass the caller's tag and message through unchanged.
 */
package com.selnetro.wristband.utils;

import android.util.Log;

import com.selnetro.wristband.client.APP;

/**
 * 日志管理类
 */
public class LogUtils {
    private final static String LOG_TAG = "LogUtils";

    /** 信息级别 */
    private static final int LEV_INFO = 0;
    /** 错误级别 */
    private static final int LEV_ERROR = 1;
    /** 警告级别 */
    private static final int LEV_WARN = 2;

    /**
     * Returns whether anything was logged, a value the public wrappers ignore. For example,
     * i(Foo.class, "x") writes tag "LogUtils" with message ">>>>>>>>>>>Foo x".
     */
    private static final boolean debug(final Class<?> clazz, final String msg, final int lev) {
        // Every overload starts with this check; when isDebug is false, the call writes nothing
        // and returns false.
        if(APP.getInstance().isDebug()) {
            switch (lev) {
                case LEV_INFO:
                    Log.i(LOG_TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " " + msg);
                    break;
                case LEV_ERROR:
                    Log.e(LOG_TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " " + msg);
                    break;
                // LEV_WARN and any unknown level both fall through to Log.d.
                case LEV_WARN:
                default:
                    Log.d(LOG_TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " " + msg);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * The lev argument does not change the output; this always writes at error level with the
     * throwable's stack trace.
     */
    private static final boolean debug(final Class<?> clazz, final String msg, int lev, Throwable expception) {
        if(APP.getInstance().isDebug()) {
            Log.e(LOG_TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " " + msg, expception);
            return true;
        }
        return false;
    }

    /**
     * Unlike the Class-based form, this adds no prefix to the message.
     */
    private static final boolean debug(final String TAG, final String msg, final int lev) {
        if(APP.getInstance().isDebug()) {
            switch (lev) {
                case LEV_INFO:
                    Log.i(TAG, msg);
                    break;
                case LEV_ERROR:
                    Log.e(TAG, msg);
                    break;
                case LEV_WARN:
                default:
                    Log.d(TAG, msg);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * The message after the class name is empty, so the throwable's trace carries the information.
     */
    private static final boolean debug(final Class<?> clazz, Throwable t) {
        if(APP.getInstance().isDebug()) {
            Log.e(LOG_TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " ", t);
            return true;
        }

        return false;
    }

    public static final void i(Class<?> clazz, String msg) {
        debug(clazz, msg, LEV_INFO);
    }

    public static final void e(Class<?> clazz, String msg) {
        debug(clazz, msg, LEV_ERROR);
    }

    public static final void d(Class<?> clazz, String msg) {
        debug(clazz, msg, LEV_WARN);
    }

    public static final void i(String TAG, String msg) {
        debug(TAG, msg, LEV_INFO);
    }

    public static final void d(String TAG, String msg) {
        debug(TAG, msg, LEV_WARN);
    }

    public static final void e(String TAG, String msg) {
        debug(TAG, msg, LEV_ERROR);
    }

    /**
     * Like d(String, String), this writes through Log.d.
     */
    public static final void w(String TAG, String msg) {
        debug(TAG, msg, LEV_WARN);
    }

    public static final void e(final Class<?> clazz, final String msg, Throwable expception) {
        debug(clazz, msg, LEV_ERROR, expception);
    }

    /**
     * Routes to the two-argument debug overload, which logs at error level with the stack trace.
     */
    public static final void e(Class<?> clazz, Throwable t) {
        debug(clazz, t);
    }

}
