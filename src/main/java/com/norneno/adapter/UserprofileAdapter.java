/*
 * Lists the resume library: each UserprofilrList becomes a row with its name, username and phone.
 * Callers fill the live list from getData and then call notifyDataSetChanged. getView reads the
 * list by position and inflates item_userprofile only when no recycled view is offered, caching
 * the three TextViews in a ViewHolder tag.
 */
package com.norneno.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norneno.base.R;
import com.norneno.entity.UserprofilrList;

import java.util.ArrayList;
import java.util.List;

/**简历库*/
public class UserprofileAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<UserprofilrList> listInfo;

	public UserprofileAdapter(Activity mActivity) {
		this.mActivity = mActivity;
		listInfo = new ArrayList<UserprofilrList>();
	}

	@Override
	public int getCount() {
		return listInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position, not user_id, is the item id.
		return position;
	}

	/**
	 * Returns the live list. Callers change it and then call notifyDataSetChanged.
	 */
	public List<UserprofilrList> getData() {
		return listInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_userprofile, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row's user_id is not shown, but getItem returns the whole bean, so a click handler
		// can still read it.
		UserprofilrList datainfo = listInfo.get(position);
		holder.tv_name.setText(datainfo.getName());
		holder.tv_user_name.setText(datainfo.getUsername());
		holder.tv_phone.setText(datainfo.getPhone());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_user_name, tv_phone;
	}
}
