/*
 * Shows the splash layout for 3 seconds after attach, then replaces itself with IndexLayout when
 * com.selnetro.wristband.client.T.isLogin() returns true and with LoginLayout otherwise.
 */
package com.selnetro.wristband.layout;

import android.view.View;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.TLayout;

import welriro.rio.layout.LayoutManager;

public class LoadingLayout extends TLayout implements View.OnClickListener {
	@Override
	public void onDisplay(String tag, View view, int flag, Object... args) {
		super.onDisplay(tag, view, flag, args);
	}

	@Override
	protected void onAttach(View layout) {
		super.onAttach(layout);
		// The delay is posted on the attached view, so gotoMainPage runs on the main thread.
		layout.postDelayed(new Runnable() {
			@Override
			public void run() {
				gotoMainPage();
			}
		}, 3000);
	}

	private void gotoMainPage() {
		if (com.selnetro.wristband.client.T.isLogin()){
			LayoutManager.getInstance().replace(new IndexLayout());
		}else {
			LayoutManager.getInstance().replace(new LoginLayout());
		}
	}

	@Override
	public int getLayout() {
		return R.layout.loading;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
