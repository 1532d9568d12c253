/*
 * Draws blood pressure records as a line chart in an inflated layout, and offers a from/to date
 * picker through a bottom DateSelectDialog. The records arrive over EventBus: the constructor runs
 * init, which registers the view, and each UserBloodTendencyEvent reaches setListData on the main
 * thread, which copies, sorts and charts them. Registration happens on construction, so destroy
 * must be called for every instance to unregister it. The date fields are filled only by
 * onDateSelect, and the query button checks that both are filled before it hides the query panel.
 */
package com.selnetro.wristband.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.TToast;
import com.selnetro.wristband.event.UserBloodTendencyEvent;
import com.selnetro.wristband.layout.TendencyBaseView;
import com.selnetro.wristband.model.PressureBean;
import com.selnetro.wristband.utils.PressureChartHelps;
import com.selnetro.wristband.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;

import lecho.lib.hellocharts.view.LineChartView;

import welriro.rio.core.U;

public class PressureGraphicView extends TendencyBaseView implements View.OnClickListener, DateSelectDialog.DataSelecteDialogListener {

	/**
	 * Assigned in init. setListData draws into it, so init has to finish before any data is set;
	 * the constructor guarantees that order.
	 */
	private LineChartView chart_lcv;
	private Context mContext;
	private View mParentView;
	/**
	 * Holds this view's own copy of the last records received. It is cleared and refilled on every
	 * setListData, so sorting it never reorders the list that was passed in.
	 */
	private ArrayList<PressureBean> mList = new ArrayList<PressureBean>();
	private PressureChartHelps mChartHelps = new PressureChartHelps();
	private View query_layout;
	private TextView from_date;
	private TextView to_date;
	private String mUserId;
	View layout_header;
	
	public PressureGraphicView(Context context,String userId){
		mContext = context;
		mUserId = userId;
		init();
	}
	
	@Override
	public void init() {
		// Events can be delivered from this point on, so every field used by setListData must be
		// assigned before the first event is posted.
		EventBus.getDefault().register(this);
		mParentView = View.inflate(mContext, R.layout.pressure_graphic_layout, null);
		
		TextView title = mParentView.findViewById(R.id.title);
		title.setText(mContext.getString(R.string.blood_tendency_text));
		chart_lcv = mParentView.findViewById(R.id.chart_lcv);
		TextView refresh_tv = mParentView.findViewById(R.id.refresh_tv);
		// The toggle starts hidden. Its click handler still opens and closes query_layout if it is
		// ever shown.
		refresh_tv.setVisibility(View.GONE);
		refresh_tv.setText(mContext.getString(R.string.blood_tendency_find));
		refresh_tv.setOnClickListener(this);
		query_layout = mParentView.findViewById(R.id.query_layout);
		from_date = mParentView.findViewById(R.id.from_date);
		to_date = mParentView.findViewById(R.id.to_date);
		layout_header = mParentView.findViewById(R.id.layout_header);
		
		from_date.setOnClickListener(this);
		to_date.setOnClickListener(this);
		mParentView.findViewById(R.id.query_btn).setOnClickListener(this);
	}

	@Override
	public void showTitle(boolean flag) {
		layout_header.setVisibility(flag?View.VISIBLE:View.GONE);
	}
	
	@Override
	public View getView() {
		return mParentView;
	}

	@Override
	public void setListData(ArrayList<PressureBean> listData) {
		mList.clear();
		// Null or empty input leaves mList empty, and showChart is still called with that empty
		// list.
		if(Utils.notNullWithListSize(listData)){
			mList.addAll(listData);
		}
		Utils.SortClass comparator = new Utils.SortClass();
		// The order of points comes entirely from Utils.SortClass, applied to the copy just before
		// it is handed to PressureChartHelps.
		Collections.sort(mList, comparator);
		mChartHelps.showChart(chart_lcv, mList);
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
		case R.id.query_btn:
			// Both dates must be non-blank after trimming. A missing date shows its own toast and
			// returns before the panel is hidden.
			if(U.isNull(from_date.getText().toString().trim())){
				TToast.show(mContext.getString(R.string.from_date_null));
				return;
			}
			if(U.isNull(to_date.getText().toString().trim())){
				TToast.show(mContext.getString(R.string.end_date_null));
				return;
			}
			query_layout.setVisibility(View.GONE);
			break;
		case R.id.from_date:
			// Type 0 marks the start field and 1 the end field; onDateSelect uses the same codes.
			// The field's current text is passed to the dialog.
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
	 * EventBus calls this on the main thread for every posted UserBloodTendencyEvent, so the chart
	 * is only ever updated from the UI thread.
	 */
	public void onEventMainThread(UserBloodTendencyEvent event){
		setListData(event.mList);
	}

	@Override
	public void onDateSelect(String date, int type) {
		// Any type other than 0 writes to the end date field.
		if(type == 0)
			from_date.setText(date);
		else
			to_date.setText(date);
	}
	
}
