/*
 * Lists users by name and mobile number in a list view. setData replaces the rows, and getView
 * reuses row views through a ViewHolder stored as each view's tag.
 */
package com.selnetro.wristband.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.model.UserResult;
import com.selnetro.wristband.utils.Utils;

import java.util.ArrayList;

public class BindingListAdapter extends BaseAdapter {
	
	private Context context;

	/**
	 * Assigned only here, and setData only clears and refills it.
	 */
	private ArrayList<UserResult.User> mUsers = new ArrayList<UserResult.User>();
	
	public BindingListAdapter(Context context) {
		this.context = context;
	}

    /**
     * The adapter keeps its own copy of the rows, so the caller's list is never emptied here; a
     * null list shows no rows.
     */
    public void setData(ArrayList<UserResult.User> users) {
        mUsers.clear();
        if (users != null) {
            mUsers.addAll(users);
        }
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
		
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A new row view is inflated only when no recycled one is passed in; recycled rows take
		// their views from the holder and skip the findViewById calls.
		if (null == convertView)
		{
			convertView = View.inflate(context, R.layout.item_rlation,null);
			holder = new ViewHolder();
			holder.nameTv = convertView.findViewById(R.id.device_tv);
			holder.mobileTv = convertView.findViewById(R.id.mac_tv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The position indexes mUsers directly; the list view asks only for positions below the
		// count from getCount.
		UserResult.User user = mUsers.get(position);
		holder.nameTv.setText(user.name);
		holder.mobileTv.setText(user.mobile);
		return convertView;
	}

	
	class ViewHolder {
		public TextView nameTv;
		public TextView mobileTv;
		
	}
}
