/*
 * Manages a list of bound relations. On attach it loads the first page of up to 50 entries and
 * shows either the list or fail_view. The header button opens a dialog that takes a phone number
 * and binds it after local checks. A long press on a row asks for confirmation and then unbinds
 * that relation. Each successful bind or unbind reloads the whole list. mUserList holds the last
 * loaded entries, which setListData renders and the long-press handler indexes into.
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
import com.selnetro.wristband.model.BindRelationsResult;
import com.selnetro.wristband.model.UserResult;
import com.selnetro.wristband.presenter.BindRelationPresenter;
import com.selnetro.wristband.presenter.GetBindRelationsPresenter;
import com.selnetro.wristband.presenter.UnBindRelationPresenter;
import com.selnetro.wristband.utils.Utils;
import com.selnetro.wristband.view.ComnmAlertDialog;
import com.selnetro.wristband.view.adapter.BindingListAdapter;

import java.util.ArrayList;

import welriro.rio.core.S;
import welriro.rio.core.U;
import welriro.rio.layout.LayoutManager;

public class RelationLayout extends TLayout implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
    private PullToRefreshListView mPullToRefreshListView;
    private BindingListAdapter    mBindingListAdapter = null;
    /**
     * null stands for "nothing to show". Each successful load sets it to a fresh list, or back to
     * null.
     */
    private ArrayList<UserResult.User> mUserList = null; 
    private View fail_view;
	@Override
	public void onDisplay(String tag, View view, int flag, Object... args) {
		super.onDisplay(tag, view, flag, args);
	}
	
	@Override
	protected void onAttach(View view) {
		super.onAttach(view);
		initViews(view);
		// initViews must run first, because the load's callbacks use the adapter, the list view
		// and fail_view that it sets up.
		getListData();
	}

	private void initViews(View view){
    	TextView refresh_tv = findViewById(R.id.refresh_tv);
    	// The header's refresh_tv is reused as the "add binding" button and routed to the
    	// refresh_tv case in onClick.
    	refresh_tv.setVisibility(View.VISIBLE);
    	refresh_tv.setText(getActivity().getString(R.string.relation_right_btn));
    	refresh_tv.setOnClickListener(this);
    	((TextView)findViewById(R.id.title)).setText(getActivity().getString(R.string.relation_binding_title));
    	findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
		T.setOnClickListener(view,this,R.id.btn_left);
		mPullToRefreshListView = findViewById(R.id.pull_refresh_list);  
		mPullToRefreshListView.setOnItemClickListener(this);
		// The long-click listener sits on the inner ListView returned by getRefreshableView. Its
		// positions count the pull-to-refresh header, which is why onItemLongClick subtracts one.
		mPullToRefreshListView.getRefreshableView().setOnItemLongClickListener(this);  
        fail_view = findViewById(R.id.fail_view);
        mBindingListAdapter = new BindingListAdapter(getActivity());
        mPullToRefreshListView.setAdapter(mBindingListAdapter);
    }
    private void getListData(){
    	TProgress.show();
		new GetBindRelationsPresenter(){
			@Override
			public int getPage() {
				// The request always asks for page 1 with 50 entries. Relations beyond the first
				// 50 are never fetched, because no other page is requested.
				return 1;
			}
			@Override
			public int getCount() {
				return 50;
			}
			@Override
			public void onSuccess(BindRelationsResult result) {
				super.onSuccess(result);
				TProgress.hide();
				// An unsuccessful result, missing data and an empty relations list all set
				// mUserList to null, so each of them shows fail_view.
				if(T.isSuccess(result) && Utils.notNull(result.data) && Utils.notNullWithListSize(result.data.relations)){
					mUserList = result.data.relations;
				}else{
				    mUserList = null;
				}
		        setListData();
			}

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
				TProgress.hide();
				// A failed load leaves mUserList as it was, so the previous entries, if any, are
				// shown again.
				setListData();
			}
			
		}.async();
    	    
    }

    private void saveBindRealation(final String phone){
    	TProgress.show();
    	new BindRelationPresenter(){
        	@Override
        	public String getPhone() {
        		return phone;
        	}
        		
        	@Override
        	public void onSuccess(UserResult result) {
        		super.onSuccess(result);
        		TProgress.hide();
        		if(T.isSuccess(result)){
        			// A successful bind reloads the full list from the server instead of adding
        			// the new entry locally.
        			getListData();
        		}else{
        			TToast.show(result.msg);
        		}
        	}
        		
        	@Override
        	public void onFail(Exception e) {
        		super.onFail(e);
        		TProgress.hide();
        		TToast.show(getActivity().getString(R.string.relation_binding_fail));
        	}
        }.async();
    }
    
    public void setListData(){
    	// In the empty case the adapter keeps its old rows, but the list is hidden behind
    	// fail_view.
    	if(Utils.notNullWithListSize(mUserList)){
    		mBindingListAdapter.setData(mUserList);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            fail_view.setVisibility(View.GONE);
    	}else{
    		mPullToRefreshListView.setVisibility(View.GONE);
            fail_view.setVisibility(View.VISIBLE);
    	}
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		case R.id.refresh_tv://添加绑定关系
			View bind_phone_dialog = View.inflate(getActivity(), R.layout.bind_phone_dialog, null);
			final EditText editText = bind_phone_dialog.findViewById(R.id.phone_tv);
			ComnmAlertDialog.Builder builder = new ComnmAlertDialog.Builder(getActivity());
			builder.setContentView(bind_phone_dialog).setPositiveButton(getActivity().getString(R.string.dialog_right_btn), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The dialog closes before the input is checked. After an empty or
								// badly formatted number, the user must reopen it to try again.
								dialog.dismiss();
								if(U.isNull(editText.getText().toString().trim())){
									TToast.show(getActivity().getString(R.string.login_phone_null));
									return;
								}
								if(!S.isPhone(editText.getText().toString().trim())){
									TToast.show(getActivity().getString(R.string.login_phone_error));
									return;
								}
								saveBindRealation(editText.getText().toString().trim());
							}
						}).setNegativeButton(getActivity().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setCancelable(true).build().show();
			break;
		default:
			break;
		}
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 列表带有下拉刷新头部，位置需减一
		final String relationId = mUserList.get(position-1).id;
		//删除提示
		ComnmAlertDialog.Builder builder = new ComnmAlertDialog.Builder(getActivity());
		builder.setMessage(getActivity().getString(R.string.del_pressure_tips)).setPositiveButton(getActivity().getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								TProgress.show();
								new UnBindRelationPresenter(){
									@Override
									public String getRelationId() {
										return relationId;
									}
									@Override
									public void onSuccess(TResult result) {
										super.onSuccess(result);
										TProgress.hide();
										if(T.isSuccess(result)){
											// A successful unbind reloads the list. Any other
											// result, or a failure, shows del_fail_tips.
											getListData();
										}else{
											TToast.show(getActivity().getString(R.string.del_fail_tips));
										}
									}
									
									@Override
									public void onFail(Exception e) {
										super.onFail(e);
										TProgress.hide();
										TToast.show(getActivity().getString(R.string.del_fail_tips));
									}
								}.async();
							}
						}).setNegativeButton(getActivity().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setCancelable(true).build().show();
		// Returning true consumes the long press, so the normal item click does not also fire.
		return true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	@Override
	public int getLayout() {
		return R.layout.relation_list_layout;
	}
	
}
