/*
 * Builds and shows a themed confirmation dialog whose body is either a text message or a custom
 * view, with one or two buttons. Callers fill a Builder, and its build() rejects the case where
 * both button labels are empty. The private constructor copies the builder's fields. onCreate runs
 * when the dialog is first shown; it inflates the layout and decides which body and which buttons
 * are visible. Button taps go to onClick, which calls the matching listener or dismisses by
 * default, and onKeyDown swallows the back key while the dialog is not cancelable.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetro.wristband.R;

public class ComnmAlertDialog extends Dialog implements View.OnClickListener {

	private String mTitle;
	private String mMessage;

	private String mRightText;
	private DialogInterface.OnClickListener mRightListener;

	private boolean mCancelable;
	private String mLeftTxt;
	private DialogInterface.OnClickListener mLeftListener;

	private Context mContext;

	/**
	 * Caller-supplied body view; when set, it is added inside mPrarentView and replaces the text
	 * message.
	 */
	View mContentView;

	LinearLayout mPrarentView;

	View mRootView;
	TextView mMsgTv;
	View mLeftBtn;
	Button mRightBtn;

	public ComnmAlertDialog(Context context) {
		super(context, R.style.CommonAlertDialogTheme);
	}

	/**
	 * Returns the container that holds the custom body, not the view given to the Builder; it is
	 * null until onCreate has run.
	 */
	public View getContentView() {
		return this.mPrarentView;
	}

	private ComnmAlertDialog(Builder builder) {
		// Delegating to the public constructor applies the CommonAlertDialogTheme style before the
		// builder values are copied.
		this(builder.mContext);
		this.mContext = builder.mContext;
		this.mLeftTxt = builder.mLeftTxt;
		this.mLeftListener = builder.mLeftListener;
		this.mMessage = builder.mMessage;
		this.mTitle = builder.mTitle;
		this.mRightText = builder.mRightText;
		this.mRightListener = builder.mRightListener;
		this.mCancelable = builder.mCancelable;
		this.mContentView = builder.mView;
	}

	protected void onCreate(Bundle savedInstanceState) {
		// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window pass on to the windows
		// behind it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		// requestWindowFeature must run before setContentView, or the platform throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common_alert);

		mMsgTv = findViewById(R.id.content_tv);
		mLeftBtn = findViewById(R.id.left_btn);
		mRightBtn = findViewById(R.id.right_btn);
		mRootView = findViewById(android.R.id.content);
		mPrarentView = findViewById(R.id.content_view);

		// A custom view wins over the message: the message view is hidden and its text is never
		// set in that case.
		if (mContentView != null) {
			mPrarentView.addView(mContentView);
			mPrarentView.setVisibility(View.VISIBLE);
			mMsgTv.setVisibility(View.GONE);
		} else {
			mPrarentView.setVisibility(View.GONE);
			mMsgTv.setVisibility(View.VISIBLE);
			mMsgTv.setText(mMessage);
		}

		setCancelable(mCancelable);
		setCanceledOnTouchOutside(true);
		// build() guarantees at least one non-empty label, so an empty left label shows only the
		// right button, and an empty right label shows only the left one.
		if (TextUtils.isEmpty(mLeftTxt)) {
			mLeftBtn.setVisibility(View.GONE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightBtn.setText(mRightText);
		} else {
			if (TextUtils.isEmpty(mRightText)) {
				mRightBtn.setVisibility(View.GONE);
				// The casts below require left_btn in the layout to be a Button, or a
				// ClassCastException follows.
				mLeftBtn.setVisibility(View.VISIBLE);
				((Button) mLeftBtn).setText(mLeftTxt);
			} else {
				mLeftBtn.setVisibility(View.VISIBLE);
				mRightBtn.setVisibility(View.VISIBLE);
				((Button) mLeftBtn).setText(mLeftTxt);
				mRightBtn.setText(mRightText);
			}
		}
		// Both buttons are wired even when one is GONE; a GONE view receives no taps.
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
	}

	/**
	 * A supplied listener replaces the default dismiss, so it must call dismiss itself if the
	 * dialog should close. The left button reports BUTTON_NEGATIVE and the right one reports
	 * BUTTON_POSITIVE.
	 */
	public void onClick(View v) {
		if (R.id.left_btn == v.getId()) {
			if (this.mLeftListener != null) {
				mLeftListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			} else {//默认操作
				dismiss();
			}
		} else if (R.id.right_btn == v.getId()) {
			if (this.mRightListener != null) {
				this.mRightListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			} else {//默认操作
				dismiss();
			}
		}
	}

	/**
	 * Collects settings for ComnmAlertDialog; each setter returns this so calls can be chained.
	 * The int overloads resolve string resources through the builder's context, which must
	 * therefore be non-null.
	 */
	public static class Builder {
		private Context mContext;
		private String mTitle;
		private String mMessage;

		private String mRightText;
		private DialogInterface.OnClickListener mRightListener;

		private boolean mCancelable = true; //默认支持回退键

		private String mLeftTxt;
		private DialogInterface.OnClickListener mLeftListener;
		private View mView;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setContentView(View view) {
			this.mView = view;
			return this;
		}

		public Builder setMessage(String message) {
			this.mMessage = message;
			return this;
		}

		public Builder setMessage(int stringResId) {
			return setMessage(mContext.getString(stringResId));
		}

		public Builder setTitle(int titleResId) {
			return setTitle(mContext.getString(titleResId));
		}

		public Builder setTitle(String title) {
			this.mTitle = title;
			return this;
		}

		public Builder setNegativeButton(String leftTxt, DialogInterface.OnClickListener listener) {
			this.mLeftTxt = leftTxt;
			this.mLeftListener = listener;
			return this;
		}

		public Builder setPositiveButton(String rightTxt, DialogInterface.OnClickListener listener) {
			this.mRightListener = listener;
			this.mRightText = rightTxt;
			return this;
		}

		public Builder setCancelable(boolean flag) {
			this.mCancelable = flag;
			return this;
		}

		public Builder setNegativeButton(int stringResId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(mContext.getString(stringResId), listener);
		}

		public Builder setPositiveButton(int stringResId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(mContext.getString(stringResId), listener);
		}

		/**
		 * At least one of the two labels must be non-empty; otherwise an IllegalArgumentException
		 * is thrown before any dialog is created.
		 */
		public ComnmAlertDialog build() {
			if (TextUtils.isEmpty(mRightText) && TextUtils.isEmpty(mLeftTxt)) {
				throw new IllegalArgumentException(
						"Neither positive and negative button should be empty!");
			}
			return new ComnmAlertDialog(this);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key-down, so the dialog stays open when it is not
		// cancelable; other keys, and the cancelable case, fall through to Dialog's own handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && !mCancelable) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
