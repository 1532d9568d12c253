/*
 * Keeps an EditText limited to the characters listed in digits. beforeTextChanged saves the
 * current text. afterTextChanged then drops every character not in digits, writes the result back
 * and moves the cursor to the end. When a label and kind were given, it also shows the byte count
 * of the remaining hex digits in that label.
 */
package com.quavaria.bluetoothcommunication.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import welriro.rio.base.R;

/**
 * 描述：限制EditText只能输入指定字符的TextWatcher
 * 
 */
public class MyTextWatcher implements TextWatcher {
	// 记录用户已输入的字符串,for循环时使用
	private String lastText = "";
	// 允许用户输入的字符，均为英文符号。
	private String digits;
	// 被添加限制条件的EditText
	private EditText editText;
	private TextView mTv;
	private Context mContext;
	private String kind;
	/**
	 * 构造参数
	 * 
	 * @param editView
	 *            被添加限制条件的EditText
	 * @param digits
	 *            只允许输入的十六进制字符
	 */
	public MyTextWatcher(EditText editView, String digits) {
		editText = editView;
		this.digits = digits;
	}
	/**
	 * tv is not stored, so this watcher never updates a label.
	 */
	public MyTextWatcher(EditText editView, String digits,TextView tv) {
		editText = editView;
		this.digits = digits;
	}
	public MyTextWatcher(EditText editText, String digits, TextView tv,
			String kind, Context context) {
		this.editText = editText;
		this.digits = digits;
		this.mTv = tv;
		this.kind = kind;
		this.mContext = context;
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// The saved text lets afterTextChanged tell its own rewrite apart from user input.
		lastText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String str = s.toString();
		// setText below fires this watcher again. The nested call finds the text equal to lastText and
		// returns, which stops endless recursion.
		if (str.equals(lastText))
			return;

		// With digits "0123456789ABCDEF", text "1G2" is rewritten to "12".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			if(digits.indexOf(str.charAt(i)) >= 0) {
				// 遍歷用戶輸入的每一個字符，判斷是否在允許的范圍之內，是則添加到緩存StringBuffer中
				sb.append(str.charAt(i));
			}
		}
		// 给lastText赋值，为下次输入时的判断做准备
		lastText = sb.toString();
		// 设置EditText显示正确的字符。
		editText.setText(lastText);
		// 设置光标的位置。
		editText.setSelection(lastText.length());
		Log.v("qh","10:"+kind);
		// The label shows a resource string picked by kind, followed by the byte count: 5
		// remaining hex digits show "3.0 Bytes". An unknown kind leaves the label untouched.
		// mContext is read only here and is set only by the five-argument constructor.
		if(mTv!=null&&kind!=null){
			if(kind.equals("is_key_set_title_t")){
				mTv.setText(mContext.getString(R.drawable.abc_ic_menu_selectall_mtrl_alpha)+GattAttributes.getLength(lastText.length()) +".0 Bytes");
			}else if(kind.equals("is_title_press_data_t")){
				mTv.setText(mContext.getString(androidx.appcompat.R.drawable.abc_ic_search_api_material)+GattAttributes.getLength(lastText.length()) +".0 Bytes");
			}else if(kind.equals("is_tx_t")){
				mTv.setText(mContext.getString(androidx.appcompat.R.drawable.abc_list_divider_material)+GattAttributes.getLength(lastText.length()) +".0 Bytes");
			}
			
		}
		// 刷新该EditText的显示
		editText.invalidate();
	}
}
