/*
 * Hosts the main tabbed screen after login. The stored user's identity decides which tab pages are
 * created inside content_layout and which footer tab ids are used, and tab changes show or hide
 * the matching page. Identity 1 gets home, tendency and account pages, identity 2 gets tendency
 * and account, and identity 3 gets patients and account. Any other value creates no pages and
 * leaves mTabs null. On attach it also hands the JPush registration id to JpushRegisterPresenter
 * and starts an update check. On detach it destroys each page it created.
 */
package com.selnetro.wristband.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import cn.jpush.android.api.JPushInterface;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.client.TLayout;
import com.selnetro.wristband.client.TResult;
import com.selnetro.wristband.presenter.JpushRegisterPresenter;
import com.selnetro.wristband.utils.VersionUpdateManager;

import java.lang.ref.WeakReference;

import welriro.rio.utils.TabHelper;

public class IndexLayout extends TLayout implements View.OnClickListener, TabHelper.OnTabChangeListener {
	/**
	 * Only the pages for the user's identity are created; the others stay null, which is why
	 * onDetach checks each one.
	 */
	private TendencyLayout mTendencyView;
	private HomeLayout mHomeView;
	private PatientsByDoctorLayout mPatientView;
	private AccountLayout mAccountView;
	private ViewGroup contentView;
	TabHelper<View> mTabs = null;
	VersionUpdateManager versionUpdateManager=null;

	@Override
	public void onDisplay(String tag, View view, int flag, Object... args) {
		super.onDisplay(tag, view, flag, args);
	}

	@Override
	protected void onAttach(View layout) {
		super.onAttach(layout);
		initViews();
		registerJpush();
		// The activity is passed inside a WeakReference, so the update check does not keep it
		// reachable.
		versionUpdateManager=new VersionUpdateManager();
		versionUpdateManager.checkUpdate(new WeakReference<>(getActivity()),0);
	}

	private void initViews() {
		contentView = findViewById(R.id.content_layout);
		initTab();
	}
	/**
	 * Hides every page it is given, so none is visible until onChange checks its tab.
	 */
	private void initViewState(BaseView...baseViews){
		for(BaseView baseView:baseViews){
			baseView.hide();
		}
	}
	private void initTab(){
		View footView=findViewById(R.id.foot_view);
		// Each case passes bindTab a starting id followed by the tab ids it uses; layout3, the
		// account tab, appears in all three cases.
		switch (APP.getPref().getUser().identity) {
			case 1:
				mHomeView=new HomeLayout(getActivity(),contentView);
				mTendencyView = new TendencyLayout(getActivity(), contentView);
				mAccountView = new AccountLayout(getActivity(),contentView);
				initViewState(mHomeView,mTendencyView,mAccountView);
				com.selnetro.wristband.client.T.show(getView(),R.id.layout1,R.id.layout2, R.id.layout3);
				com.selnetro.wristband.client.T.gone(getView(),R.id.layout0);
				mTabs = com.selnetro.wristband.client.T.bindTab(footView, R.id.layout1, this, R.id.layout1,R.id.layout2, R.id.layout3);
				break;
			case 2:
				mTendencyView = new TendencyLayout(getActivity(), contentView);
				mAccountView = new AccountLayout(getActivity(), contentView);
				initViewState(mTendencyView,mAccountView);
				com.selnetro.wristband.client.T.show(getView(), R.id.layout2, R.id.layout3);
				com.selnetro.wristband.client.T.gone(getView(), R.id.layout0,R.id.layout1);
				mTabs = com.selnetro.wristband.client.T.bindTab(footView, R.id.layout2, this, R.id.layout2, R.id.layout3);
				break;
			case 3:
				mPatientView=new PatientsByDoctorLayout(getActivity(), contentView);
				mAccountView = new AccountLayout(getActivity(), contentView);
				initViewState(mPatientView,mAccountView);
				com.selnetro.wristband.client.T.show(getView(), R.id.layout0,R.id.layout3);
				com.selnetro.wristband.client.T.gone(getView(), R.id.layout1,R.id.layout2);
				mTabs = com.selnetro.wristband.client.T.bindTab(footView, R.id.layout0, this, R.id.layout0, R.id.layout3);
				break;
		}
	}
	@Override
	public void onChange(Object view, int position, int id, boolean isChecked, boolean isNeedAdapter) {
		// The tab layout must hold an ImageView at child 0 and a TextView at child 1, or these
		// casts throw ClassCastException.
		ViewGroup layout = findViewById(id);
		ImageView imageview = (ImageView) layout.getChildAt(0);
		TextView tv = (TextView) layout.getChildAt(1);
		if (isChecked) {
			tv.setTextColor(ResourcesCompat.getColor(APP.getRes(), R.color.green, null));
			// A page field is null unless the identity created it, so this switch relies on
			// receiving only ids of created pages.
			switch (id) {
				case R.id.layout0:
					imageview.setImageResource(R.drawable.ic_huanzhe_p);
					mPatientView.show();
					break;
				case R.id.layout1:
					imageview.setImageResource(R.drawable.icon_home_s);
					mHomeView.show();
					break;
				case R.id.layout2:
					imageview.setImageResource(R.drawable.icon_service_s);
					mTendencyView.show();
					break;
				case R.id.layout3:
					imageview.setImageResource(R.drawable.icon_my_s);
					mAccountView.show();
					break;
			}
		} else {
			// Unchecking mirrors the checked branch: gray text, the unselected icon, and the page
			// hidden.
			tv.setTextColor(ResourcesCompat.getColor(APP.getRes(), R.color.gray, null));
			switch (id) {
				case R.id.layout0:
					imageview.setImageResource(R.drawable.ic_huanzhe_n);
					mPatientView.hide();
					break;
				case R.id.layout1:
					imageview.setImageResource(R.drawable.icon_home_n);
					mHomeView.hide();
					break;
				case R.id.layout2:
					imageview.setImageResource(R.drawable.icon_service_n);
					mTendencyView.hide();
					break;
				case R.id.layout3:
					imageview.setImageResource(R.drawable.icon_my_n);
					mAccountView.hide();
					break;
			}
		}
	}

	@Override
	public int getLayout() {
		return R.layout.layout_index;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Runs asynchronously. The overrides only call the presenter's own handlers, and
	 * getRegistrationId supplies the id that JPushInterface holds for this activity.
	 */
	private void registerJpush() {
		new JpushRegisterPresenter(){
			@Override
			public void onSuccess(TResult result) {
				super.onSuccess(result);
			}
			@Override
			public void onFail(Exception e) {
				super.onFail(e);
			}
			@Override
			public String getRegistrationId() {
				return JPushInterface.getRegistrationID(IndexLayout.this.getActivity());
			}
		}.async();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if(mAccountView!=null)
			mAccountView.destroy();
		if(mTendencyView!=null)
			mTendencyView.destroy();
		if(mHomeView!=null)
			mHomeView.destroy();
		if(mPatientView!=null)
			mPatientView.destroy();
	}
}
