/*
 * Lists users with name, mobile number and a rounded image, reusing row views through a ViewHolder
 * kept in each view's tag.
 */
package com.selnetro.wristband.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.model.UserResult;
import com.selnetro.wristband.utils.Utils;
import com.selnetro.wristband.view.RoundedImageView;

import java.util.ArrayList;

public class PatientByDoctorListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<UserResult.User> mUsers = null;

	
	public PatientByDoctorListAdapter(Context context) {
		this.context = context;
	}


	
    public void setData(ArrayList<UserResult.User> users) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list show up
		// after the next notifyDataSetChanged.
		mUsers = users;
        notifyDataSetChanged();
    }

	
	@Override
	public int getCount() {
		if (Utils.notNullWithListSize(mUsers)) {
			return mUsers.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (Utils.notNullWithListSize(mUsers)) {
			return mUsers.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		// Each row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A row view is inflated only when none is recycled; otherwise the holder in its tag
		// supplies the views.
		if (null == convertView)
		{
			convertView = View.inflate(context, R.layout.item_patients_doctor,null);
			holder = new ViewHolder();
			holder.nameTv = convertView.findViewById(R.id.device_tv);
			holder.mobileTv = convertView.findViewById(R.id.mac_tv);
			holder.image = convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The image field gets the user's portrait.
		UserResult.User user = mUsers.get(position);
		// Every field is rewritten on each call, so a recycled row shows nothing of its previous
		// user.
		holder.nameTv.setText(user.name);
		holder.mobileTv.setText(user.mobile);
		T.setImage(holder.image, user.portrait);
		return convertView;
	}

	
	class ViewHolder {
		public TextView nameTv;
		public TextView mobileTv;
		public RoundedImageView image;
		
	}
}
