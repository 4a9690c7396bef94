/*
 * Lists order counts per business: each ListforbusinessBean gives a row with its name and its
 * count plus 单. The adapter owns a list that starts empty; callers fill it through getData before
 * notifying, and getView reads it by position. Rows are inflated from item_my_job only when
 * nothing is recycled, and a ViewHolder tag keeps the two TextViews so a reused row only gets new
 * text.
 */
package com.norneno.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norneno.base.R;
import com.norneno.entity.ListforbusinessBean;

import java.util.ArrayList;
import java.util.List;

/**按业务的订单*/
public class MyJobAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<ListforbusinessBean> listInfo;

	public MyJobAdapter(Activity mActivity) {
		this.mActivity = mActivity;
		listInfo = new ArrayList<ListforbusinessBean>();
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
		// Position serves as the id; the bean's businessId is not used here.
		return position;
	}

	/**
	 * Returns the live list. Callers change it and then call notifyDataSetChanged.
	 */
	public List<ListforbusinessBean> getData() {
		return listInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_my_job, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ListforbusinessBean datainfo = listInfo.get(position);
		holder.tv_name.setText(datainfo.getName());
		holder.tv_order_num.setText(datainfo.getCount() + "单");
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_order_num;
	}
}
