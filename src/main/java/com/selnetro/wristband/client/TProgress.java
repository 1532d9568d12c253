/*
 * A single shared progress popup. show and hide are static, track state in the static isShow flag,
 * and post the popup work to the UI thread through TaskManager. isShow changes at once, before the
 * posted task runs, so repeated show calls do nothing until hide is called, and repeated hide
 * calls do nothing until the next show. The view is inflated once and reused on later attaches.
 */
package com.selnetro.wristband.client;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selnetro.wristband.R;

import welriro.rio.core.U;
import welriro.rio.layout.PopupManager;
import welriro.rio.layout.TaskManager;
import welriro.rio.layout.view.SimpleProgress;
import welriro.rio.layout.view.SimpleTask;

public class TProgress extends SimpleProgress {
    private final static String DEFAULT_TEXT = "正在加载...";
    static public boolean isShow;
    /**
     * Set by setForbidGoback and cleared by hide(), so it lasts for only one showing.
     */
    static private boolean forbidGoback;
    private View mContentView;
    private TextView mTextView;

    @Override
    public View onAttach(LayoutInflater inflater) {
        // Inflation happens only on the first attach; later attaches return the same view, and
        // setText keeps its TextView.
        if (U.isNull(mContentView)) {
            mContentView = inflater.inflate(R.layout.progress, null);
            mTextView = U.findViewById(mContentView, R.id.text);
        }
        return mContentView;
    }

    public void setText(String text) {
        if (U.notNull(mTextView)) {
            mTextView.setText(text);
        }
    }

    static public void setForbidGoback() {
        forbidGoback = true;
    }

    @Override
    public boolean onGoBack() {
        // Returns whatever setForbidGoback left in the flag; it is false by default and again
        // after each hide().
        return forbidGoback;
    }

    public static void show(final String message) {
        // Once isShow is true, a message passed to a later call is dropped rather than replacing
        // the visible one.
        if (!TProgress.isShow) {
            isShow = true;
            TaskManager.getInstance().async(new SimpleTask() {

                @Override
                public void onUIThread(Object value, Object... args) throws Exception {
                    PopupManager.getInstance().show(TProgress.getInstance());
                    TProgress.getInstance().setText(message);
                    super.onUIThread(value, args);
                }
            });
        }
    }

    /**
     * The popup is shared, so the default text replaces a message an earlier show set.
     */
    public static void show() {
        show(DEFAULT_TEXT);
    }

    static public void hide() {
        if (TProgress.isShow) {
            isShow = false;
            forbidGoback = false;
            TaskManager.getInstance().async(new SimpleTask() {

                @Override
                public void onUIThread(Object value, Object... args) throws Exception {
                    PopupManager.getInstance().hideProgress();
                }
            });
        }
    }

    /**
     * Created on first use by getInstance and kept for the rest of the process.
     */
    static private TProgress mInstance;

    private static TProgress getInstance() {
        if (U.isNull(mInstance)) {
            mInstance = new TProgress();
        }
        return mInstance;
    }
}
