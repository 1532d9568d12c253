/*
 * Shows an alert with a message and one or two buttons, set up through the nested Builder. build()
 * rejects a setup with no button text, and the private constructor copies every builder value into
 * the dialog. onCreate then decides from the empty texts which buttons appear. onClick hands each
 * button to its listener or dismisses, and onKeyDown holds the back key while the dialog is not
 * cancelable.
 */
package com.selnetro.wristband.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selnetro.wristband.R;

public class UpdataAlertDialog extends Dialog implements View.OnClickListener{
    Button mRightBtn;
    /**
     * Typed as View but cast to Button wherever its text is set, so the left_btn view in the
     * layout has to be a Button.
     */
    View mLeftBtn;
    TextView mMsgTv;

    private String mTitle;
    private String mRightText;
    private String mLeftTxt;
    private String mMessage;
    private android.content.DialogInterface.OnClickListener mLeftListener;
    private android.content.DialogInterface.OnClickListener mRightListener;
    private Context mContext;
    /**
     * Left false when the public constructor is used alone, unlike the Builder, which starts at
     * true; onKeyDown reads it to decide whether back closes the dialog.
     */
    private boolean mCancelable;

    /**
     * Used alone, it leaves every text null, so onCreate takes its first branch: the left button
     * hides and the right one shows with no text.
     */
    public UpdataAlertDialog(Context context) {
        super(context, R.style.CommonAlertDialogTheme);
    }

    private UpdataAlertDialog(Builder builder) {
        // Chains to the public constructor so the dialog gets the alert theme before the fields
        // are filled.
        this(builder.mContext);
        this.mContext=builder.mContext;
        this.mLeftTxt=builder.mLeftTxt;
        this.mLeftListener=builder.mLeftListener;
        this.mMessage=builder.mMessage;
        this.mTitle=builder.mTitle;
        this.mRightText=builder.mRightText;
        this.mRightListener=builder.mRightListener;
        this.mCancelable=builder.mCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the windows behind it.
        // Both window calls come before super.onCreate and setContentView, because a window
        // feature has to be requested before content is added.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_updata_alert);
        mMsgTv=findViewById(R.id.content_tv);
        mLeftBtn=findViewById(R.id.left_btn);
        mRightBtn=findViewById(R.id.right_btn);
        mMsgTv.setText(mMessage);
        setCancelable(mCancelable);
        setCanceledOnTouchOutside(true);
        // Exactly one layout case applies: with no left text only the right button shows, with no
        // right text only the left, otherwise both. For example, left "Cancel" with right "" gives
        // a single left button.
        if(TextUtils.isEmpty(mLeftTxt))
        {
            mLeftBtn.setVisibility(View.GONE);
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setText(mRightText);
        }else if(TextUtils.isEmpty(mRightText))
        {
            mRightBtn.setVisibility(View.GONE);
            mLeftBtn.setVisibility(View.VISIBLE);
            ((Button) mLeftBtn).setText(mLeftTxt);
        }else
        {
            mLeftBtn.setVisibility(View.VISIBLE);
            mRightBtn.setVisibility(View.VISIBLE);
            ((Button) mLeftBtn).setText(mLeftTxt);
            mRightBtn.setText(mRightText);
        }

        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        if(R.id.left_btn==view.getId())// 点击左键
        {
            // Once a listener is given, nothing here closes the dialog, so the listener must call
            // dismiss itself; only a missing listener closes it.
            if (null != mLeftListener) {
                mLeftListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            } else {
                dismiss();
            }
        }
        else if(R.id.right_btn==view.getId()) //  点击右键
        {
            if (null != mRightListener) {
                mRightListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            } else {
                dismiss();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key on its down action is intercepted; other keys and actions get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mCancelable) {
                return super.onKeyDown(keyCode, event);
            } else
            {
                // Swallow the back key when the dialog is not cancelable
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public static class  Builder
    {
        private String mTitle;
        private String mRightText;
        private String mLeftTxt;
        private String mMessage;
        private android.content.DialogInterface.OnClickListener mLeftListener;
        private android.content.DialogInterface.OnClickListener mRightListener;
        private boolean mCancelable=true;
        private Context mContext;
        public Builder(Context context)
        {
            this.mContext=context;
        }
        public Builder setMessage(String msg)
        {
            this.mMessage=msg;
            return this;
        }



        public Builder setMessage(int msgId)
        {
            return setMessage(mContext.getString(msgId));
        }

        public Builder setTitle(int titleId)
        {
            return setTitle(mContext.getString(titleId));
        }

        public Builder setTitle(String title)
        {
            this.mTitle=title;
            return this;
        }

        public Builder setNegativeButton(String text,DialogInterface.OnClickListener listener)
        {
            this.mLeftTxt=text;
            this.mLeftListener=listener;
            return this;
        }

        public Builder setPositiveButton(String text,DialogInterface.OnClickListener listener)
        {
            this.mRightListener=listener;
            this.mRightText=text;
            return this;
        }

        public Builder setCancelable(boolean cancelable)
        {
            this.mCancelable=cancelable;
            return this;
        }

        public Builder setNegativeButton(int id,DialogInterface.OnClickListener listener)
        {
            return setNegativeButton(mContext.getString(id), listener);
        }

        public Builder setPositiveButton(int id,DialogInterface.OnClickListener listener)
        {
            return setPositiveButton(mContext.getString(id), listener);
        }

        public UpdataAlertDialog build()
        {
            // Passes when at least one button text is non-empty: setPositiveButton("OK", null)
            // alone builds, while no button text, or only empty strings, throws.
            if(!(TextUtils.isEmpty(mRightText)&&TextUtils.isEmpty(mLeftTxt)))
                return new UpdataAlertDialog(this);
            else
                throw new IllegalArgumentException("Neither positive and negative button should be empty!");
        }
    }

}
