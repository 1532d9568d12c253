/*
 * Shows one of two bundled HTML pages in a WebView, chosen by the integer "flag" extra: 1 loads
 * about.html and 2 loads guild.html from the raw resources.
 */
package com.quavaria.bluetoothcommunication.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.R;

public class AboutVersionActivity extends Activity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.attr.actionBarItemBackground);
		// A missing extra reads as 0, which matches neither branch, so no page is loaded.
		int flag = getIntent().getIntExtra("flag", 0);
		Log.v("tracer", "##############flag " + flag);
		if (flag == 1) {
			mWebView = findViewById(welriro.rio.base.R.layout.abc_action_menu_item_layout);
			mWebView.loadUrl("file:///android_res/raw/about.html");
		} else if (flag == 2) {
			mWebView = findViewById(welriro.rio.base.R.layout.abc_action_menu_item_layout);
			mWebView.loadUrl("file:///android_res/raw/guild.html");
		}
	}
}
