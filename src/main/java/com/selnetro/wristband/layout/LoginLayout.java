/*
 * Runs the login screen. It sets the account field's keyboard for email or phone according to the
 * locale, validates the input when login is tapped, and sends the credentials through
 * LoginPresenter. Validation stops at the first failing check, each with its own toast: account
 * text, its format, password, then the protocol box. On success the returned user goes to
 * APP.getPref().setUser and IndexLayout replaces this screen. Register and forgot-password screens
 * are added on top instead.
 */
package com.selnetro.wristband.layout;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.client.TLayout;
import com.selnetro.wristband.client.TProgress;
import com.selnetro.wristband.client.TToast;
import com.selnetro.wristband.model.UserResult;
import com.selnetro.wristband.presenter.LoginPresenter;
import com.selnetro.wristband.utils.AndroidUtils;
import com.selnetro.wristband.utils.LocalizationUtils;

import welriro.rio.core.S;
import welriro.rio.core.U;
import welriro.rio.layout.LayoutManager;

public class LoginLayout extends TLayout implements View.OnClickListener {

	EditText login_user, login_passwrod;
	ImageView login_visable_passwrod;
	CheckBox protocol_box;

	@Override
	public void onDisplay(String tag, View view, int flag, Object... args) {
		super.onDisplay(tag, view, flag, args);
	}

	@Override
	protected void onAttach(View layout) {
		super.onAttach(layout);
		initViews(layout);
	}

	private void initViews(View layout) {
		login_user = findViewById(R.id.login_user);
		// The same isEn check decides between the email and phone validation in onClick, so the
		// keyboard type matches the check the text must pass.
		if (LocalizationUtils.getInstances(null).isEn()) {
			login_user.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else {
			login_user.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		login_passwrod = findViewById(R.id.login_passwrod);
		login_visable_passwrod = findViewById(R.id.login_visable_passwrod);
		protocol_box = findViewById(R.id.protocol_box);
		com.selnetro.wristband.client.T.setOnClickListener(layout,this, R.id.login_btn, R.id.register_btn, R.id.forget_passwrod, R.id.login_visable_passwrod);
	}

	@Override
	public int getLayout() {
		return R.layout.login_layout;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.login_btn:
				// Both branches show the same login_phone_null and login_phone_error strings; only
				// the format check, S.isPhone or S.isEmail, differs.
				if (!LocalizationUtils.getInstances(null).isEn()) {
					if (U.isNull(login_user.getText().toString().trim())) {
						TToast.show(getActivity().getResources().getString(R.string.login_phone_null));
						return;
					} else if (!S.isPhone(login_user.getText().toString().trim())) {
						TToast.show(getActivity().getResources().getString(R.string.login_phone_error));
						return;
					}
				} else {
					if (U.isNull(login_user.getText().toString().trim())) {
						TToast.show(getActivity().getResources().getString(R.string.login_phone_null));
						return;
					} else if (!S.isEmail(login_user.getText().toString().trim())) {
						TToast.show(getActivity().getResources().getString(R.string.login_phone_error));
						return;
					}
				}
				// The password is trimmed before the check, and LoginPresenter later receives the
				// trimmed text too.
				if (U.isNull(login_passwrod.getText().toString().trim())) {
					TToast.show(getActivity().getResources().getString(R.string.login_password_null));
					return;
				}
				// The protocol box is the last check, so the request is sent only after every
				// field check has passed.
				if (!protocol_box.isChecked()) {
					TToast.show(getActivity().getResources().getString(R.string.register_protocol_tips));
					return;
				}
				getLoginPresenter();
				break;
			case R.id.register_btn:
				LayoutManager.getInstance().add(new RegisterLayout());
				break;
			case R.id.forget_passwrod:
				LayoutManager.getInstance().add(new ForgetPasswrodLayout());
				break;
			case R.id.login_visable_passwrod:
				// Only exactly TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD counts as visible;
				// any other type is treated as hidden, so that tap reveals the password.
				if (login_passwrod.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
					login_visable_passwrod.setImageResource(R.drawable.login_icon_visible_n);
					login_passwrod.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					login_visable_passwrod.setImageResource(R.drawable.login_icon_visible_d);
					login_passwrod.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				// Changing the input type can move the cursor, so it is put back after the last
				// character.
				Editable text = login_passwrod.getText();
				Selection.setSelection(text, text.length());
				break;
		}
	}

	private void getLoginPresenter() {
		// The progress shown here is hidden in both onSuccess and onFail.
		TProgress.show();
		new LoginPresenter() {
			@Override
			public String getPassword() {
				// Read when LoginPresenter calls it, so the value is the field's trimmed text at
				// that moment.
				return login_passwrod.getText().toString().trim();
			}

			@Override
			public String getPhone() {
				return login_user.getText().toString().trim();
			}

			@Override
			public void onSuccess(UserResult result) {
				super.onSuccess(result);
				TProgress.hide();
				// When that check fails, result.msg is shown and the screen stays. When it passes,
				// the user is stored only if result.data is present, and IndexLayout replaces this
				// screen in either case.
				if (com.selnetro.wristband.client.T.isSuccess(result)) {
					if (U.notNull(result) && U.notNull(result.data))
						APP.getPref().setUser(result.data);
					LayoutManager.getInstance().replace(new IndexLayout());
				} else {
					TToast.show(result.msg);
				}
			}

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
				TProgress.hide();
				// A failed request shows the generic login_fail string rather than any detail from
				// the exception.
				TToast.show(LoginLayout.this.getActivity().getString(R.string.login_fail));
			}
		}.async();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key's ACTION_DOWN is consumed here. Every other event, including the back key's
		// ACTION_UP, goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					return true;
				default:
					break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Hides the soft keyboard through the activity as this screen leaves.
		AndroidUtils.hideKeyboard(getActivity());
	}
}
