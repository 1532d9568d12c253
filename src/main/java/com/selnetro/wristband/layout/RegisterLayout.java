/*
 * Runs the sign-up screen. The user picks one of three identities, enters an account, a password
 * and, outside the English locale, an SMS code, and then accepts the protocol. onAttach binds the
 * views and routes the listed clicks to onClick, which branches on the view id. Register runs
 * local checks before it starts RegisterPresenter asynchronously. On a successful result, the
 * returned user is stored in preferences and the push registration id is sent. Whichever way that
 * push call ends, the screen is replaced with IndexLayout. mIdentity is the state that the
 * checkbox taps set and that the request reads.
 */
package com.selnetro.wristband.layout;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.client.TLayout;
import com.selnetro.wristband.client.TProgress;
import com.selnetro.wristband.client.TResult;
import com.selnetro.wristband.client.TToast;
import com.selnetro.wristband.model.UserResult;
import com.selnetro.wristband.presenter.JpushRegisterPresenter;
import com.selnetro.wristband.presenter.RegisterPresenter;
import com.selnetro.wristband.presenter.SendSmsPresenter;
import com.selnetro.wristband.utils.AndroidUtils;
import com.selnetro.wristband.utils.LocalizationUtils;
import com.selnetro.wristband.view.CountDownView;

import java.util.ArrayList;

import welriro.rio.core.S;
import welriro.rio.core.U;
import welriro.rio.layout.LayoutManager;

public class RegisterLayout extends TLayout  implements View.OnClickListener{
	EditText register_user ;
	EditText register_passwrod;
	EditText validata_code;
	/**
	 * onChanedItemState casts every entry to CheckBox, so only CheckBox views may be added here.
	 * mCorners is matched by id, not by position, so its order need not follow this list.
	 */
	ArrayList<View> mCheckBoxs = new ArrayList<View>();
	ArrayList<View> mCorners = new ArrayList<View>();
	
	View  role_layout;
	
	ImageView register_visable_passwrod;
	/**
	 * A user who never taps an identity checkbox registers with this default. getIdentity sends it
	 * as its decimal string.
	 */
	int mIdentity =1;//1,病人 2,关系人 3,医生
	CheckBox protocol_box;
	View      protocol_text;
	View privacy_text;
	ImageView icon_arrow_iv;//default:icon_arrow_up
	TextView  register_type;
	@Override
	public void onDisplay(String tag, View view, int flag, Object... args) {
		super.onDisplay(tag, view, flag, args);
	}
	
	
	@Override
	protected void onAttach(View view) {
		super.onAttach(view);
		initViews(view);
	}
    private void initViews(View view){
    	register_user = findViewById(R.id.register_user);
    	register_passwrod = findViewById(R.id.register_passwrod);
    	validata_code = findViewById(R.id.validata_code);
    	mCheckBoxs.add(findViewById(R.id.patient_checkbox));
    	mCheckBoxs.add(findViewById(R.id.relation_checkbox));
    	mCheckBoxs.add(findViewById(R.id.doctor_checkbox));
    	
    	mCorners.add(findViewById(R.id.relation_selected_corner));
    	mCorners.add(findViewById(R.id.doctor_selected_corner));
    	mCorners.add(findViewById(R.id.patient_selected_corner));
    	icon_arrow_iv = findViewById(R.id.icon_arrow_iv);
    	
    	role_layout   = findViewById(R.id.role_layout);
    	register_visable_passwrod = findViewById(R.id.register_visable_passwrod);
    	protocol_box = findViewById(R.id.protocol_box);
    	protocol_text =  findViewById(R.id.protocol_text);
    	privacy_text  =  findViewById(R.id.privacy_text);
    	register_type = findViewById(R.id.register_type);
    	// In the English locale the account field takes an email and the code row is hidden. This
    	// matches the register branch, which skips the code check there. Other locales get a phone
    	// keypad.
    	if(LocalizationUtils.getInstances(null).isEn()){
    		register_user.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    		findViewById(R.id.type_code_layout).setVisibility(View.GONE);
    	}else{
    		register_user.setInputType(InputType.TYPE_CLASS_PHONE);
    	}
    	
    	// Only the ids listed here reach onClick. A new clickable view must be added both to this
    	// list and to the switch.
    	T.setOnClickListener(view,this, R.id.register_btn,R.id.send_code,R.id.register_visable_passwrod,R.id.protocol_text,R.id.privacy_text
    			               ,R.id.patient_checkbox,R.id.doctor_checkbox,R.id.relation_checkbox,R.id.icon_arrow_layout);
    }
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.icon_arrow_layout:
			// The same tap toggles the role panel. Visible collapses it and shows the up arrow;
			// hidden expands it and shows the down arrow.
			if(role_layout.getVisibility() == View.VISIBLE){
				icon_arrow_iv.setBackgroundResource(R.drawable.icon_arrow_up);
				role_layout.setVisibility(View.GONE);
			}else{
				icon_arrow_iv.setBackgroundResource(R.drawable.icon_arrow_down);
				role_layout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.privacy_text:
			// Both info pages are opened with add, while a successful registration uses replace on
			// LayoutManager.
			LayoutManager.getInstance().add(new PrivacyLayout());
			break;
		case R.id.protocol_text://用户协议
			LayoutManager.getInstance().add(new ProtocolLayout());
			break;
		case R.id.patient_checkbox:
			// Each identity case keeps four things paired for one role: the mIdentity value, the
			// checked box, the visible corner and the label. Tapping relation, for example, gives
			// mIdentity 2, checks relation_checkbox and shows relation_selected_corner.
			mIdentity = 1;
			onChanedItemState(R.id.patient_checkbox);
			onChanedCornerState(R.id.patient_selected_corner);
			register_type.setText(getActivity().getString(R.string.register_patient));
			break;
		case R.id.relation_checkbox:
			mIdentity = 2;
			onChanedItemState(R.id.relation_checkbox);
			onChanedCornerState(R.id.relation_selected_corner);
			register_type.setText(getActivity().getString(R.string.register_relation));
			break;
		case R.id.doctor_checkbox:
			mIdentity = 3;
			onChanedItemState(R.id.doctor_checkbox);
			onChanedCornerState(R.id.doctor_selected_corner);
			register_type.setText(getActivity().getString(R.string.register_doctor));
			break;	
		case R.id.register_visable_passwrod://是否展示密码
			// The visible state stores exactly TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
			// and this equality depends on that.
			if(register_passwrod.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)){//显示
				register_visable_passwrod.setImageResource(R.drawable.login_icon_visible_n);
				register_passwrod.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{
				register_visable_passwrod.setImageResource(R.drawable.login_icon_visible_d);
				register_passwrod.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			// The caret is moved to the end of the text after the input type changes. With eight
			// typed characters it is placed at position 8.
			Editable register_passwrod_pwd = register_passwrod.getText();
			Selection.setSelection(register_passwrod_pwd, register_passwrod_pwd.length());
			break;
		case R.id.register_btn://注册
			// The checks run in order and the first failure shows its toast and returns, so only
			// one message appears per tap. Non-English checks account presence, phone format and
			// code presence. English checks account presence and email format. Both then check
			// password presence and the protocol box.
			if(!LocalizationUtils.getInstances(null).isEn()){
				if(U.isNull(register_user.getText().toString().trim())){
					TToast.show(getActivity().getResources().getString(R.string.login_phone_null));
					return;
				}
				if(!S.isPhone(register_user.getText().toString().trim())){
					TToast.show(getActivity().getResources().getString(R.string.login_phone_error));
					return;
				}
				if(U.isNull(validata_code.getText().toString().trim())){
					TToast.show(getActivity().getResources().getString(R.string.register_validata_code));
					return;
				}
			}else{
				if(U.isNull(register_user.getText().toString().trim())){
					TToast.show(getActivity().getResources().getString(R.string.login_phone_null));
					return;
				}
				// An email that fails the format check shows the same login_phone_error text as a
				// bad phone number.
				if(!S.isEmail(register_user.getText().toString().trim())){
					TToast.show(getActivity().getResources().getString(R.string.login_phone_error));
					return;
				}
			}
			
			if(U.isNull(register_passwrod.getText().toString().trim())){
				TToast.show(getActivity().getResources().getString(R.string.login_password_null));
				return;
			}
			if(!protocol_box.isChecked()){
				TToast.show(getActivity().getResources().getString(R.string.register_protocol_tips));
				return;
			}
			// This is reached only after every check above has passed.
			getRegisterPresenter();
			
			break;
		case R.id.send_code:
			// This branch checks only for a phone number, whatever the locale.
			if(U.isNull(register_user.getText().toString().trim())){
				TToast.show(getActivity().getResources().getString(R.string.login_phone_null));
				return;
			}
			if(!S.isPhone(register_user.getText().toString().trim())){
				TToast.show(getActivity().getResources().getString(R.string.login_phone_error));
				return;
			}
	        // 验证码按钮倒计时
			TextView send_code = findViewById(R.id.send_code);
			// The countdown runs 60000 ms in ticks of 1000 ms, so 60 one-second steps. It starts
			// before the SMS request, so it runs whatever the request returns.
			new CountDownView(send_code, 60000, 1000).start();
			getSendSMSPresenter();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets checked to true only on the box whose id matches and false on the others. When id is
	 * one of the three boxes, exactly one is left checked.
	 */
	private void onChanedItemState(int id){
		for(View view : mCheckBoxs){
			CheckBox checkBox = (CheckBox)view;
			if(view.getId() ==  id){
				checkBox.setChecked(true);
			}else{
				checkBox.setChecked(false);
			}
		}
	}

	/**
	 * Shows only the corner whose id matches and sets the rest to GONE, so the other corners take
	 * no space.
	 */
	private void onChanedCornerState(int id){
		for(View view :mCorners){
			if(view.getId() ==  id){
				view.setVisibility(View.VISIBLE);
			}else{
				view.setVisibility(View.GONE);
			}
		}
	}
	

	/**
	 * The progress dialog shown here is hidden in both onFail and onSuccess. The getters read the
	 * current, trimmed field text whenever the presenter calls them.
	 */
	private void getRegisterPresenter(){
		TProgress.show();
		new RegisterPresenter(){
			@Override
			public String getPassword() {
				return register_passwrod.getText().toString().trim();
			}
			@Override
			public String getPhone() {
				return register_user.getText().toString().trim();
			}
			@Override
			public String getValidataCode() {
				return validata_code.getText().toString().trim();
			}
			@Override
			public String getIdentity() {
				// mIdentity 3, for example, is sent as "3".
				return mIdentity+"";
			}
			@Override
			public void onFail(Exception e) {
				super.onFail(e);
				TProgress.hide();
				TToast.show(getActivity().getResources().getString(R.string.register_fail));
			}
			@Override
			public void onSuccess(UserResult result) {
				super.onSuccess(result);
				//注册成功，自动会登陆
				TProgress.hide();
				// An unsuccessful result shows the server's msg and leaves the user on this
				// screen.
				if(T.isSuccess(result)){
					// The user is stored before JpushRegisterPresenter starts, so it is already
					// saved when IndexLayout replaces this screen.
					if(U.notNull(result) && U.notNull(result.data))
						APP.getPref().setUser(result.data);//保存用户信息
					//极光推送注册
			        new JpushRegisterPresenter(){
						@Override
						public String getRegistrationId() {
							return JPushInterface.getRegistrationID(getActivity());
						}
						@Override
						public void onSuccess(TResult result) {
							super.onSuccess(result);
							//跳转页面
							LayoutManager.getInstance().replace(new IndexLayout());
						}
						@Override
						public void onFail(Exception e) {
							super.onFail(e);
							//跳转页面
							LayoutManager.getInstance().replace(new IndexLayout());
						}
			        }.async();
				}else{
					TToast.show(result.msg);
				}

			}
			
		}.async();
	}	
	

	/**
	 * 发获取验证码
	 */
	private void getSendSMSPresenter(){
		// A successful send shows the server's msg. A failure shows nothing, and the countdown
		// keeps running.
		new SendSmsPresenter() {
			@Override
			public void onSuccess(TResult result) {
				super.onSuccess(result);
				TToast.show(result.msg);
			}

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
			}
			@Override
			public String getPhone() {
				return register_user.getText().toString().trim();
			}
		}.async();
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Hides the soft keyboard when the screen is detached, since the fields may still hold
		// focus.
		AndroidUtils.hideKeyboard(getActivity());
	}
	
	@Override
	public int getLayout() {
		return R.layout.register_layout;
	}
	
}
