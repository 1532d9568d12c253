/*
 * Shows a paged, pull-to-refresh list of blood pressure records, fetched through
 * GetPressurePresenter ten at a time, with an optional date-range query and deletion by long
 * press. init builds the list and starts the first load according to the signed-in user's
 * identity. For identity 2 it first looks up a bound patient id, which then replaces the user id
 * in every request. Each response goes through setData, which updates mList, the page counter and
 * the pull mode, then posts the whole list in a UserBloodTendencyEvent for the chart views. The
 * flags mIsRefreshing and mIsLoading decide whether a response replaces the list or extends it.
 */
package com.selnetro.wristband.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnetro.wristband.R;
import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.client.TProgress;
import com.selnetro.wristband.client.TResult;
import com.selnetro.wristband.client.TToast;
import com.selnetro.wristband.event.GetBloodTendencyEvent;
import com.selnetro.wristband.event.UserBloodTendencyEvent;
import com.selnetro.wristband.layout.TendencyBaseView;
import com.selnetro.wristband.model.BindPatientsResult;
import com.selnetro.wristband.model.PressureBean;
import com.selnetro.wristband.model.PressureResult;
import com.selnetro.wristband.presenter.DeletePressurePresenter;
import com.selnetro.wristband.presenter.GetPatientsByRelationPresenter;
import com.selnetro.wristband.presenter.GetPressurePresenter;
import com.selnetro.wristband.utils.Utils;
import com.selnetro.wristband.view.adapter.PressureListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import welriro.rio.core.U;
import welriro.rio.helper.DateHepler;

/**
 * 血压趋势列表
 * 
 */
public class PressureListView extends TendencyBaseView implements View.OnClickListener,AdapterView.OnItemLongClickListener,DateSelectDialog.DataSelecteDialogListener,
		PullToRefreshBase.OnRefreshListener2 {

	private PullToRefreshListView mPullToRefreshListView;
	private View mParentView;
	private Context mContext;
	/**
	 * setData moves this forward after each non-empty page. Every fresh reload resets it to 1.
	 */
	private int page = 1;// 当前需要加载的页数
	private int pageSize = 10;// 每页需要显示的数据

	/**
	 * True while a reload from page 1 is pending. setData uses it to replace the list instead of
	 * appending to it.
	 */
	private boolean mIsRefreshing = false;
	private boolean mIsLoading = false;

	private View fail_view;
	/**
	 * Null means no date filter. The query button sets both dates; pull-down,
	 * GetBloodTendencyEvent and a successful delete set both back to null.
	 */
	String startDate = null;// 搜索的开始时间
	String endDate = null;// 搜索的结束时间
	
	private TextView from_date;
	private TextView to_date;

	private View query_layout;
	private String mUserId;
	/**
	 * Stays null unless getRelationId finds a patient. When set, getPressureList sends it in place
	 * of mUserId.
	 */
	String mRelationId = null;
	View layout_header;
	
	private PressureListAdapter mPressureListAdapter = null;
	/**
	 * The adapter is given this same list in init, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<PressureBean> mList = new ArrayList<PressureBean>();
	
	public PressureListView(Context context,String userId){
		mContext = context;
		mUserId = userId;
		init();
	}
	
	@Override
	public void init() {
		EventBus.getDefault().register(this);
		mParentView = View.inflate(mContext, R.layout.pressure_list_layout, null);
		mPullToRefreshListView = mParentView.findViewById(R.id.pull_refresh_list);
		// BOTH allows pull-down to reload and pull-up to fetch the next page. setData narrows this
		// to pull-down only once a page comes back empty.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setLabel();
		mPullToRefreshListView.getRefreshableView().setOnItemLongClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		layout_header = mParentView.findViewById(R.id.layout_header);
		
		// Inflated once. It becomes the list's empty view whenever a load leaves mList empty.
		fail_view = View.inflate(mContext, R.layout.load_fail, null);
		
		TextView title = mParentView.findViewById(R.id.title);
		title.setText(mContext.getString(R.string.blood_tendency_text));
		TextView refresh_tv = mParentView.findViewById(R.id.refresh_tv);
		refresh_tv.setVisibility(View.VISIBLE);
		refresh_tv.setText(mContext.getString(R.string.blood_tendency_find));
		refresh_tv.setOnClickListener(this);
		query_layout = mParentView.findViewById(R.id.query_layout);
		from_date = mParentView.findViewById(R.id.from_date);
		to_date = mParentView.findViewById(R.id.to_date);
		// Both fields start at today's date, so a query can be run without opening either dialog.
		from_date.setText(DateHepler.getNowDate());
		to_date.setText(DateHepler.getNowDate());
		
		from_date.setOnClickListener(this);
		to_date.setOnClickListener(this);
		mParentView.findViewById(R.id.query_btn).setOnClickListener(this);
		query_layout.setOnClickListener(this);
		
		mPressureListAdapter = new PressureListAdapter(mContext);
		mPressureListAdapter.setData(mList);
		mPullToRefreshListView.setAdapter(mPressureListAdapter);
		// Identities 1 and 3 load records at once, and 2 loads only after getRelationId succeeds.
		// Any other identity starts with no request.
		switch (APP.getPref().getUser().identity) {
		case 1:
			getPressureList();
			break;
		case 2:// 先取绑定的第一个病人的id
			getRelationId();
			break;
		case 3:
			getPressureList();
			break;
		default:
			break;
		}
	}

	@Override
	public void showTitle(boolean flag) {
		layout_header.setVisibility(flag?View.VISIBLE:View.GONE);
	}
	
	/**
	 * 获取会员的relationId（brelationId）
	 */
	private void getRelationId() {
		// Sent through sync() for page 1 with a count of 1. Only a successful result with at least
		// one patient sets mRelationId and starts the load. Otherwise, including onFail, nothing
		// is loaded and no failure view is set.
		new GetPatientsByRelationPresenter() {
			@Override
			public void onSuccess(BindPatientsResult result) {
				super.onSuccess(result);
				if (T.isSuccess(result) && Utils.notNull(result.data) && Utils.notNullWithListSize(result.data.patients)) {
					mRelationId = result.data.patients.get(0).id;
					getPressureList();
				}
			}

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
			}
			
			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public int getPage() {
				return 1;
			}
		}.sync();
	}
	
	/**
	 * 获取血压趋势列表
	 */
	private void getPressureList() {
		// Each getter reads the field at the moment the presenter asks. The request therefore uses
		// the page, dates and relation id that are current when those getters are called.
		new GetPressurePresenter() {
			@Override
			public int getPage() {
				return page;
			}

			@Override
			public int getCount() {
				return pageSize;
			}
			
			@Override
			public String getStartDate() {
				return startDate;
			}
			
			@Override
			public String getEndDate() {
				return endDate;
			}

			@Override
			public String getUserId() {
				return Utils.notNull(mRelationId)?mRelationId:mUserId;
			}
			
			@Override
			public void onSuccess(PressureResult result) {
				super.onSuccess(result);
				ArrayList<PressureBean> pressures=null ;
				if (T.isSuccess(result) && Utils.notNull(result.data) && Utils.notNullWithListSize(result.data.pressures)) {
					pressures = result.data.pressures;
				}
				// Sub-state 1 means records arrived. 2 covers an unsuccessful result and an empty
				// page alike. 3 comes only from onFail.
				int subState = (pressures==null||pressures.size()==0)?2:1;
				setData(subState, pressures);
			}

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
				setData(3, null);
			}
		}.async();
	}

	@Override
	public View getView() {
		return mParentView;
	}
	
	/**
	 * Applies one response. Example: a pull-down sets page to 1 and mIsRefreshing to true; when
	 * ten records come back, the list is replaced and page becomes 2. A following pull-up requests
	 * page 2 and, if it returns records, page becomes 3.
	 */
	private void setData(int subState ,ArrayList<PressureBean> pressures) {
		switch (subState) {
		case 1:
			if (mIsRefreshing) {
				page = 2;
				mList.clear();
				mIsRefreshing = false;
			} else {
				page++;
				mIsLoading = false;
			}
			mList.addAll(pressures);
			mPressureListAdapter.notifyDataSetChanged();
			mPullToRefreshListView.getRefreshableView().setSelection(mList.size());// 将listView定位到底部
			mPullToRefreshListView.onRefreshComplete();
			// Restores pull-up in case an earlier empty page had turned it off.
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			break;
		case 2:
			if (mIsLoading) {
				mIsLoading = false;
			} else { // 刷新
				// A refresh that comes back empty drops the rows shown before it.
				if (mIsRefreshing) {
					mList.clear();
					mPressureListAdapter.notifyDataSetChanged();
				}
				mIsRefreshing = false;
				if (mList.size() == 0) {// 没有数据时显示失败界面
					mPullToRefreshListView.setEmptyView(fail_view);
				}
			}
			mPullToRefreshListView.onRefreshComplete();
			// With only pull-down left, no page past the end of the data is requested until a
			// later load restores BOTH.
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			break;
		case 3:
			// Both flags are reset so the next pull-down is not blocked. Rows already shown are
			// kept.
			mIsRefreshing = false;
			mIsLoading = false;
			if (U.isNull(mList)) {// 没有数据时显示失败界面
				mPullToRefreshListView.setEmptyView(fail_view);
				mPullToRefreshListView.onRefreshComplete();
			} else {
				mPullToRefreshListView.onRefreshComplete();
			}
			break;
		}
		// Posted after every response, failures included, and built from mList itself, so the
		// chart views follow the list after each load.
		EventBus.getDefault().post(new UserBloodTendencyEvent(mList));
	}

	@Override
	public void show() {
		Utils.setViewState(getView(), true);
	}

	@Override
	public void hide() {
		Utils.setViewState(getView(), false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh_tv:
			if(query_layout.getVisibility() == View.VISIBLE){//点击关闭查询功能
				query_layout.setVisibility(View.GONE);
			}else {
				query_layout.setVisibility(View.VISIBLE);
			}
			break;
		// Tapping the panel's own area can close it but never opens it.
		case R.id.query_layout:
			if(query_layout.getVisibility() == View.VISIBLE){//点击关闭查询功能
				query_layout.setVisibility(View.GONE);
			}
			break;
		case R.id.query_btn:
			if(U.isNull(from_date.getText().toString().trim())){
				TToast.show(mContext.getString(R.string.from_date_null));
				return;
			}
			if(U.isNull(to_date.getText().toString().trim())){
				TToast.show(mContext.getString(R.string.end_date_null));
				return;
			}
			// Rejects the query when isDateOneBigger reports the from date as the bigger of the
			// two.
			if(DateHepler.isDateOneBigger(from_date.getText().toString().trim(),to_date.getText().toString().trim())){
				TToast.show(mContext.getString(R.string.bigger_date));
				return;
			}
			query_layout.setVisibility(View.GONE);
			// The old rows are removed before the request is sent, so they stay gone even if the
			// request fails. Later pull-ups keep startDate and endDate, so further pages stay
			// within the queried range.
			mList.clear();
			mPressureListAdapter.notifyDataSetChanged();
			mIsRefreshing = true;
			page = 1;
			startDate = from_date.getText().toString().trim();
			endDate = to_date.getText().toString().trim();
			getPressureList();
			break;
		case R.id.from_date:
			new DateSelectDialog(mContext, this, from_date.getText().toString().trim(), 0).showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.to_date:
			new DateSelectDialog(mContext, this, to_date.getText().toString().trim(), 1).showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void destroy() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Data passed in here is ignored. This view's records come only from getPressureList.
	 */
	@Override
	public void setListData(ArrayList<PressureBean> listData) {
		
	}
	
	/**
	 * Reloads from page 1 with the date filter dropped. It does not check whether another load is
	 * in progress.
	 */
	public void onEventMainThread(GetBloodTendencyEvent event){
		mIsRefreshing = true;
		page = 1;
		startDate = null;
		endDate = null;
		getPressureList();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Only identity 1 may delete. For any other identity the long press is still consumed, and
		// nothing happens.
		if(APP.getPref().getUser().identity != 1)
			return true;
		// The list position runs one ahead of the mList index, so the record is taken at position
		// - 1. Its id is captured as final for use inside the delete callback.
		final int itemId = mList.get(position - 1).id;
		new ComnmAlertDialog.Builder(mContext).setMessage(mContext.getString(R.string.del_pressure_tips)).setPositiveButton(mContext.getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				TProgress.show();
				new DeletePressurePresenter() {
					@Override
					public int getId() {
						return itemId;
					}

					@Override
					public void onSuccess(TResult result) {
						super.onSuccess(result);
						TProgress.hide();
						// A successful delete reloads page 1 with no date filter. The server's
						// message is shown whether or not the delete succeeded.
						if (T.isSuccess(result)) {
							mIsRefreshing = true;
							page = 1;
							startDate = null;
							endDate = null;
							getPressureList();
						}
						TToast.show(result.msg);
					}

					@Override
					public void onFail(Exception e) {
						super.onFail(e);
						// On failure only the progress indicator is hidden; the list is left
						// unchanged.
						TProgress.hide();
					}
				}.async();
			}
		}).setNegativeButton(mContext.getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setCancelable(true).build().show();
		return true;
	}

	@Override
	public void onDateSelect(String date, int type) {
		if(type == 0)
			from_date.setText(date);
		else
			to_date.setText(date);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Ignored while either flag is set, so two loads cannot start from a pull-down. The date
		// filter is also dropped.
		if (!mIsRefreshing && !mIsLoading) {
			mIsRefreshing = true;
			page = 1;
			startDate = null;
			endDate = null;
			getPressureList();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Requests whatever page setData last advanced to, with the current dates. There is no
		// busy check here.
		getPressureList();
	}

}
