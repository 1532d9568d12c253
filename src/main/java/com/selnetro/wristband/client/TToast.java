/*
 * Short text popups shown through PopupManager. Each show call creates a new toast that holds its
 * message, so toasts do not share state. onAttach inflates the layout and sets the text,
 * getDuration keeps the toast up for 2000 ms, and onDetach drops the references.
 */
package com.selnetro.wristband.client;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selnetro.wristband.R;

import welriro.rio.core.U;
import welriro.rio.layout.PopupManager;
import welriro.rio.layout.view.SimpleToast;

public class TToast extends SimpleToast {
    String mMsg;
    TextView mToast;

    public static void show(String msg) {
        if (U.notNull(msg)) {
            TToast toast = new TToast();
            toast.mMsg = msg;
            PopupManager.getInstance().show(toast);
        }
    }

    public static void show(int msg) {
        if (U.notNull(msg)) {
            TToast toast = new TToast();
            // msg is a string resource id, which APP.getStr turns into text.
            toast.mMsg = APP.getStr(msg);
            PopupManager.getInstance().show(toast);
        }
    }

    @Override
    public long getDuration() {
        return 2000;
    }

    @Override
    public View onAttach(LayoutInflater inflater) {
        View layout = inflater.inflate(R.layout.toast, null);
        mToast = layout.findViewById(R.id.toast);
        // mMsg has to be set before the popup attaches, as both show methods do.
        mToast.setText(mMsg);
        return layout;
    }

    @Override
    public void onDetach() {
        // Clearing the fields releases the view and message once the toast is gone.
        mToast = null;
        mMsg = null;
    }

    @Override
    public void onDisplay(String tag, View view, int flag, Object... args) {

    }
}
