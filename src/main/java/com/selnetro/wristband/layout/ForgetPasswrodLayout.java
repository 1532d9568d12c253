/*
 * Resets a password: it collects an account identifier, an SMS code and a new password, validates
 * them and submits them through ForgetPasswordPresenter. When LocalizationUtils reports English,
 * the code row is hidden and the account field takes an email address. Otherwise the field takes a
 * phone number and the code is required. The send_code button validates the phone number, starts a
 * 60-second countdown on itself and requests a code through SendSmsPresenter. Both presenters get
 * the field values through overridden getters, and a successful reset returns to the previous
 * layout.
 */
package com.selnetro.wristband.layout;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.client.TLayout;
import com.selnetro.wristband.client.TProgress;
import com.selnetro.wristband.client.TResult;
import com.selnetro.wristband.client.TToast;
import com.selnetro.wristband.presenter.ForgetPasswordPresenter;
import com.selnetro.wristband.presenter.SendSmsPresenter;
import com.selnetro.wristband.utils.LocalizationUtils;
import com.selnetro.wristband.view.CountDownView;

import welriro.rio.core.S;
import welriro.rio.core.U;
import welriro.rio.layout.LayoutManager;

/**
 * 忘记密码
 */
public class ForgetPasswrodLayout extends TLayout implements View.OnClickListener{

	EditText login_user;
	EditText validata_code;
	EditText login_passwrod;

	ImageView visable_passwrod;
	View send_code;

	@Override
	public void onDisplay(String tag, View view, int flag, Object... args) {
		super.onDisplay(tag, view, flag, args);
	}

	@Override
	protected void onAttach(View view) {
		super.onAttach(view);

		initViews(view);
	}

	private void initViews(View view) {
		login_user=findViewById(R.id.login_user);
		login_passwrod=findViewById(R.id.login_passwrod);
		validata_code=findViewById(R.id.validata_code);
		send_code=findViewById(R.id.send_code);
		visable_passwrod=findViewById(R.id.visable_passwrod);
		((TextView) findViewById(R.id.title)).setText(getActivity().getString(R.string.forget_passwroid));
		findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
		// The language is checked once here to choose the field's input type and whether the code
		// row shows. onClick checks it again for validation.
		if(LocalizationUtils.getInstances(null).isEn()){
			findViewById(R.id.validata_code_layout).setVisibility(View.GONE);
			login_user.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}else{
			login_user.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		T.setOnClickListener(view,this,R.id.btn_left,R.id.visable_passwrod,R.id.setting_password_btn,R.id.send_code);
	}

	@Override
	public void onDetach() {

		super.onDetach();
	}

	@Override
	public int getLayout() {
		return R.layout.forget_password_layout;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_left:
				LayoutManager.getInstance().goBack();
				break;
            case R.id.send_code:
                // An empty value and a non-phone value are rejected in turn, each with its own
                // toast, before anything is sent.
                if(U.isNull(login_user.getText().toString().trim())){
					TToast.show(getActivity().getResources().getString(R.string.login_phone_null));
                    return;
                }
                if(!S.isPhone(login_user.getText().toString().trim())){
					TToast.show(getActivity().getResources().getString(R.string.login_phone_error));
                    return;
                }
                TextView tv=findViewById(R.id.send_code);
                // The countdown runs for 60000 ms and ticks every 1000 ms. It starts before the
                // SMS request's result is known.
                new CountDownView(tv,60*1000,1000).start();
                getSendSMSPresenter();
                break;
			// The English path requires a valid email and skips the code. The other path requires
			// a valid phone number and a non-empty code. Both then require a non-empty password.
			// The English path reuses the phone error strings.
			case R.id.setting_password_btn:
				if(LocalizationUtils.getInstances(null).isEn()){
					if(U.isNull(login_user.getText().toString().trim())){
						TToast.show(getActivity().getResources().getString(R.string.login_phone_null));
						return;
					}
					if(!S.isEmail(login_user.getText().toString().trim())){
						TToast.show(getActivity().getResources().getString(R.string.login_phone_error));
						return;
					}
				}else{
					if(U.isNull(login_user.getText().toString().trim())){
						TToast.show(getActivity().getResources().getString(R.string.login_phone_null));
						return;
					}
					if(!S.isPhone(login_user.getText().toString().trim())){
						TToast.show(getActivity().getResources().getString(R.string.login_phone_error));
						return;
					}

					if(U.isNull(validata_code.getText().toString().trim())){
						TToast.show(getActivity().getResources().getString(R.string.register_validata_code));
						return;
					}

				}

				if(U.isNull(login_passwrod.getText().toString().trim())){
					TToast.show(getActivity().getResources().getString(R.string.login_password_null));
					return;
				}
				getForgetPasswordPresenter();
				break;
			case R.id.visable_passwrod:
				// Visibility is detected by the exact input-type value. Any other type, including
				// the initial one, switches the field to visible text.
				if(login_passwrod.getInputType()==(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)){
					visable_passwrod.setImageResource(R.drawable.login_icon_visible_n);
					login_passwrod.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
				}else{
					visable_passwrod.setImageResource(R.drawable.login_icon_visible_d);
					login_passwrod.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				Editable editable = login_passwrod.getText();
				// Places the cursor at the end of the text after the input type changes.
				Selection.setSelection(editable, editable.length());
				break;
		}
	}
	/**
	 * Shows progress before the async call. Success hides it and shows the server message, but
	 * goes back only when T.isSuccess accepts the result. Failure only hides the progress dialog.
	 */
	private void getForgetPasswordPresenter() {
		TProgress.show();
		new ForgetPasswordPresenter(){

			@Override
			public String getPassword() {
				return login_passwrod.getText().toString().trim();
			}

			@Override
			public String getPhone() {
				return login_user.getText().toString().trim();
			}

			@Override
			public String getCode() {
				return validata_code.getText().toString().trim();
			}

			@Override
			public void onSuccess(TResult result) {
				TProgress.hide();
				TToast.show(result.msg);
				if(T.isSuccess(result)){
					LayoutManager.getInstance().goBack();
				}
			}

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
				TProgress.hide();
			}

		}.async();
	}
    /**
     * Unlike the reset call, this shows no progress dialog. On success it shows the server's
     * message. It does not stop the countdown on failure.
     */
    private void getSendSMSPresenter() {
        // 获取验证码
        new SendSmsPresenter(){

            @Override
            public String getPhone() {
                return login_user.getText().toString().trim();
            }

            @Override
            public void onSuccess(TResult result) {
                super.onSuccess(result);
                TToast.show(result.msg);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

        }. async();

    }
}
