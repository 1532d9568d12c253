/*
 * Runs a feedback form. Input is capped at 500 characters, and a counter shows how many remain
 * after each edit. Submit sends the trimmed text through FeedBackPresenter. A successful result
 * goes back to the previous screen, and the server's message is shown in both cases.
 */
package com.selnetro.wristband.layout;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.client.TLayout;
import com.selnetro.wristband.client.TProgress;
import com.selnetro.wristband.client.TResult;
import com.selnetro.wristband.client.TToast;
import com.selnetro.wristband.presenter.FeedBackPresenter;

import welriro.rio.core.U;
import welriro.rio.layout.LayoutManager;

public class SuuestLayout extends TLayout implements View.OnClickListener {
    EditText content_et;
    TextView count_tv;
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
        ((TextView)findViewById(R.id.title)).setText(getActivity().getString(R.string.suggest_title));
    	findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
    	content_et = findViewById(R.id.content_et);
    	// The filter caps input at 500, so the counter below never drops under zero. The two 500s
    	// must change together.
    	content_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });//设置最大字符个数为500
    	count_tv = findViewById(R.id.count_tv);
    	content_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
	            // With 120 characters typed, for example, the counter reads "380/500". It changes
	            // only after the first edit, so its starting text comes from the layout.
	            int surplus = 500 -s.length();//剩余
	            count_tv.setText(surplus+"/500");
			}
		});
    	T.setOnClickListener(view, this, R.id.btn_left,R.id.submit);
    }
    
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		case R.id.submit://提交建议
			addSuuest();
		default:
			break;
		}
	}
	
	private void addSuuest(){
		// The trimmed text is captured once as a final value, and getContent returns that value.
		// Whitespace-only input is trimmed before the empty check runs.
		final String content = content_et.getText().toString().trim();
		if(U.isNull(content)){
			TToast.show(getActivity().getString(R.string.content_null));
			return;
		}
		APP.getPref().getUser();
		TProgress.show();
		new FeedBackPresenter() {
			@Override
			public String getContent() {
				return content;
			}
			@Override
			public void onSuccess(TResult result) {
				super.onSuccess(result);
				TProgress.hide();
				// On success the screen goes back and the msg toast is then shown. An unsuccessful
				// result only shows the toast and stays here.
				if(T.isSuccess(result)){
					LayoutManager.getInstance().goBack();
				}
				TToast.show(result.msg);
			}
			@Override
			public void onFail(Exception e) {
				super.onFail(e);
				// A failure only hides the progress dialog; no message is shown.
				TProgress.hide();
			}
		}.sync();
	}
    
	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public int getLayout() {
		return R.layout.suggest_layout;
	}
}
