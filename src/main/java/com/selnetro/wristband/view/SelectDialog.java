/*
 * Shows a confirm-style window with a title, a message, two text choices and a cancel button,
 * built on SimpleWindow's attach and detach lifecycle. The constructor only stores the text and
 * the listener. onAttach inflates the layout, onClick reports which control was tapped as a
 * number, and onDetach drops the view and listener references.
 */
package com.selnetro.wristband.view;

import android.view.LayoutInflater;
import android.view.View;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.client.T;

import welriro.rio.core.U;
import welriro.rio.layout.view.SimpleWindow;

/**
 * 选择确定取消popwindow
 */
public class SelectDialog extends SimpleWindow implements View.OnClickListener {

    private View mContentView;

    private View mDialog;

    private String mTitle;

    private String mMessage;

    private String mLeftButton;

    private String mRightButton;

    private OnClickDialogListener mOnClickListener;

    /**
     * Defaults to false, so onGoBack returns true without consulting the base class until
     * setCancel(true) is called.
     */
    private boolean isCancel = false;

    public SelectDialog(String title, String message, String left, String right, OnClickDialogListener listener) {
        this.mTitle = title;
        this.mMessage = message;
        this.mLeftButton = left;
        this.mRightButton = right;

        this.mOnClickListener = listener;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    @Override
    public View onAttach(LayoutInflater inflater, Object... extras) {
        this.mContentView = APP.inflate(R.layout.dialog_select);
        this.mDialog = U.findViewById(mContentView, R.id.layout1);

        // layout_main has no case in onClick, so a click that reaches onClick from it falls into
        // default and reports nothing.
        T.setOnClickListener(mContentView, this, R.id.btn_cancel, R.id.layout_main, R.id.text1, R.id.text2);
        return mContentView;
    }

    @Override
    public void onDetach() {
        this.mDialog = null;
        this.mContentView = null;
        // With the listener cleared, a click that still arrives after detach finds it null at the
        // guard in onClick.
        this.mOnClickListener = null;
    }

    @Override
    public boolean onGoBack() {
        if (!isCancel) {
            return true;
        }
        return super.onGoBack();
    }

    @Override
    public void onClick(View v) {
        if (U.notNull(mOnClickListener)) {
            // Codes passed on are -1 for btn_cancel, 1 for text1 and 2 for text2. The window is
            // not closed here.
            switch (v.getId()) {
                case R.id.btn_cancel:
                    mOnClickListener.onClick(-1);
                    break;

                case R.id.text1:
                    mOnClickListener.onClick(1);
                    break;

                case R.id.text2:
                    mOnClickListener.onClick(2);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDisplay(String position, View contentView, Object... extras) {

    }
}
