/*
 * Lists blood pressure readings with time, systolic/diastolic text, pulse and a state icon chosen
 * from the systolic value. setData keeps the caller's list, and addAll appends to that same list.
 * So addAll with readings needs an earlier setData with a non-null list, and each append also
 * grows the caller's list.
 */
package com.selnetro.wristband.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.model.PressureBean;
import com.selnetro.wristband.utils.Utils;

import java.util.ArrayList;

public class PressureListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<PressureBean> mPressureBeans;

	public PressureListAdapter(Context context) {
		this.context = context;
	}

    public void setData(ArrayList<PressureBean> pressureBeans) {
        mPressureBeans = pressureBeans;
        notifyDataSetChanged();
    }

	
    public void addAll(ArrayList<PressureBean> pressureBeans) {
		// A batch that fails the size check appends nothing, but the list is still notified.
		if (Utils.notNullWithListSize(pressureBeans)) {
			mPressureBeans.addAll(pressureBeans);	
		}
		 notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		if (Utils.notNullWithListSize(mPressureBeans)) {
			return mPressureBeans.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (Utils.notNullWithListSize(mPressureBeans)) {
			return mPressureBeans.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (null == convertView)
		{
			convertView = View.inflate(context, R.layout.item_pressure,null);
			holder = new ViewHolder();
			holder.dateTv = convertView.findViewById(R.id.date_tv);
			holder.systolic_tv = convertView.findViewById(R.id.systolic_tv);
			holder.pulse_tv = convertView.findViewById(R.id.pulse_tv);
			holder.systolic_state_iv = convertView.findViewById(R.id.systolic_state_iv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

        PressureBean bean = mPressureBeans.get(position);
		holder.dateTv.setText(bean.measureTime);
		// Shown as systolic over diastolic, for example "120/80".
		holder.systolic_tv.setText(bean.systolic+"/"+bean.diastolic);
		holder.pulse_tv.setText(String.valueOf(bean.pulse));
	
		// Only systolic picks the icon: below 130 gives state3, 130 to 139 gives state2, and 140
		// and up gives state6, so 128 maps to state3 and 140 to state6. The three branches cover
		// every value, so a recycled row never keeps an old icon.
		if (bean.systolic < 130) {
			holder.systolic_state_iv.setBackgroundResource(R.drawable.icon_blood_state3);
		}
		else if (bean.systolic >= 130 && bean.systolic < 140) {
			holder.systolic_state_iv.setBackgroundResource(R.drawable.icon_blood_state2);
		}
		else if (bean.systolic >= 140) {
			holder.systolic_state_iv.setBackgroundResource(R.drawable.icon_blood_state6);
		}

		return convertView;
	}

	
	class ViewHolder {
		public TextView dateTv;
		public TextView systolic_tv;
		public TextView pulse_tv;
		public ImageView systolic_state_iv;
		
	}
}
