/*
 * Lists the family doctors bound to the user, lets the user add one by phone number, and removes
 * one on long press. getListData fetches the first page of up to 50 doctors through
 * GetBindDoctorPresenter and keeps them in mUserList, and setListData then shows either the list
 * or fail_view. Adding goes through a phone-input dialog and BindDoctorPresenter, and removing
 * goes through a confirmation dialog and UnBindDoctorPresenter. Each successful change reloads the
 * list with getListData, and every presenter callback hides the spinner shown before its async
 * call.
 */
package com.selnetro.wristband.layout;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnetro.wristband.R;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.client.TLayout;
import com.selnetro.wristband.client.TProgress;
import com.selnetro.wristband.client.TResult;
import com.selnetro.wristband.client.TToast;
import com.selnetro.wristband.model.BindDoctorResult;
import com.selnetro.wristband.model.UserResult;
import com.selnetro.wristband.presenter.BindDoctorPresenter;
import com.selnetro.wristband.presenter.GetBindDoctorPresenter;
import com.selnetro.wristband.presenter.UnBindDoctorPresenter;
import com.selnetro.wristband.utils.Utils;
import com.selnetro.wristband.view.ComnmAlertDialog;
import com.selnetro.wristband.view.adapter.BindingListAdapter;

import java.util.ArrayList;

import welriro.rio.core.S;
import welriro.rio.core.U;
import welriro.rio.layout.LayoutManager;

/**
 * 家庭医生绑定
 * 
 */
public class DoctorLayout extends TLayout implements View.OnClickListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
	private PullToRefreshListView mPullToRefreshListView;
	private BindingListAdapter mBindingListAdapter = null;
	/**
	 * Holds the rows now shown; each successful load replaces it, and it is set to null when the
	 * server returns no doctors. onItemLongClick reads doctor ids from it.
	 */
	private ArrayList<UserResult.User> mUserList = null;
	private View fail_view;

	@Override
	public void onDisplay(String tag, View view, int flag, Object... args) {
		super.onDisplay(tag, view, flag, args);
	}

	@Override
	protected void onAttach(View v) {
		super.onAttach(v);
		initViews(v);
		getListData();
	}

	private void initViews(View v) {
		// The header's refresh_tv button is reused as the add-doctor button, and onClick handles
		// it by opening the phone dialog.
		TextView add_doctor_tv=findViewById(R.id.refresh_tv);
		add_doctor_tv.setVisibility(View.VISIBLE);
		add_doctor_tv.setText(getActivity().getString(R.string.relation_right_btn));
		add_doctor_tv.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getActivity().getString(R.string.doctor_binding_title));
		findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
		T.setOnClickListener(v, this, R.id.btn_left);
		mPullToRefreshListView = findViewById(R.id.pull_refresh_list);
		mPullToRefreshListView.setOnItemClickListener(this);
		// Long clicks are set on the inner ListView returned by getRefreshableView, not on the
		// pull-to-refresh wrapper.
		mPullToRefreshListView.getRefreshableView().setOnItemLongClickListener(this);
		fail_view = findViewById(R.id.fail_view);
		mBindingListAdapter = new BindingListAdapter(getActivity());
		mPullToRefreshListView.setAdapter(mBindingListAdapter);
	}

	private void getListData() {
		TProgress.show();
		new GetBindDoctorPresenter() {

			@Override
			public int getPage() {
				// Always asks for page 1 with 50 items, so at most 50 doctors appear.
				return 1;
			}

			@Override
			public int getCount() {
				return 50;
			}
			
			@Override
			public void onFail(Exception t) {
				super.onFail(t);
				TProgress.hide();
				// A failed request keeps the previous mUserList, so the old list stays shown if
				// there was one.
				setListData();
			}

			@Override
			public void onSuccess(BindDoctorResult result) {
				super.onSuccess(result);
				TProgress.hide();
				// A non-success result, missing data or an empty doctors list clears mUserList,
				// which makes setListData show fail_view.
				if (T.isSuccess(result) && Utils.notNull(result.data) && Utils.notNullWithListSize(result.data.doctors)) {
					mUserList = result.data.doctors;
				} else {
					mUserList = null;
				}
				setListData();
			}

		}.async();
	}
	/**
	 * 
	 * 上传添加家庭医生
	 * @param phone 手机号码
	 */
	private void saveBindDoctor(final String phone){
		TProgress.show();
		new BindDoctorPresenter() {
			
			@Override
			public String getPhone() {
				return phone;
			}
			
			@Override
			public void onSuccess(UserResult result) {
				super.onSuccess(result);
				TProgress.hide();
				// On success the list is fetched again from the server rather than adding the
				// doctor locally; otherwise the server's msg is shown.
				if (T.isSuccess(result)) {
					getListData();
				} else
					TToast.show(result.msg);
			}
			
			@Override
			public void onFail(Exception exception) {
				super.onFail(exception);
				TProgress.hide();
				TToast.show(getActivity().getString(R.string.doctor_binding_fail));
			}
		}.async();
		
	}

	/**
	 * A non-empty mUserList fills the adapter and shows the list; anything else hides the list
	 * behind fail_view without clearing the adapter.
	 */
	public void setListData() {
		if (Utils.notNullWithListSize(mUserList)) {
			mBindingListAdapter.setData(mUserList);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			fail_view.setVisibility(View.GONE);
		} else {
			mPullToRefreshListView.setVisibility(View.GONE);
			fail_view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		case R.id.refresh_tv:
			View view = View.inflate(getActivity(), R.layout.bind_phone_dialog, null);
			final EditText editText=view.findViewById(R.id.phone_tv);
			ComnmAlertDialog.Builder builder=new ComnmAlertDialog.Builder(getActivity())
			.setContentView(view)
			.setPositiveButton(getActivity().getString(R.string.dialog_right_btn), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The dialog is dismissed before validation, so an empty or invalid number
					// closes it and only shows a toast; a valid trimmed number goes to
					// saveBindDoctor.
					if(U.isNull(editText.getText().toString().trim())){
						TToast.show(getActivity().getString(R.string.login_phone_null));
						return;
					}
					if(!S.isPhone(editText.getText().toString().trim())){
						TToast.show(getActivity().getString(R.string.login_phone_error));
						return;
					}
					saveBindDoctor(editText.getText().toString().trim());
					
					
				}
			}).setNegativeButton(getActivity().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setCancelable(true);
			builder.build().show();
			break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		
	}

	@Override
	public int getLayout() {
		return R.layout.relation_list_layout;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracting one maps the list position to an index in mUserList, so position 1 is the
		// first doctor; the id is captured before the confirm dialog opens.
		final String doctor_id= mUserList.get(position-1).id;
		new ComnmAlertDialog.Builder(getActivity()).setMessage(getActivity().getString(R.string.del_pressure_tips)).setPositiveButton(getActivity().getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				TProgress.show();
				new UnBindDoctorPresenter(){

					@Override
					public String getDoctorId(){
						return doctor_id ;
					}
					@Override
					public void onFail(Exception e) {
						super.onFail(e);
						TProgress.hide();
						TToast.show(getActivity().getString(R.string.del_fail_tips));
					}

					@Override
					public void onSuccess(TResult result) {
						super.onSuccess(result);
						TProgress.hide();
						// After a successful unbind the list is fetched again rather than removing
						// the row locally.
						if(T.isSuccess(result)){
							getListData();
						}else{
							TToast.show(getActivity().getString(R.string.del_fail_tips));
						}
						
					}
					
				}.async();

			}
		}).setNegativeButton(getActivity().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setCancelable(true).build().show();
		// Returning true consumes the long press, so onItemClick is not called for it.
		return true;
	}
}
