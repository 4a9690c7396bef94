/*
 * Lists order counts per day: each ListforbusinesstimeBean becomes a row with its time and its
 * count followed by 单. Callers fill the live list from getData and then notify, and getCount and
 * getView read that list directly. A fresh row is inflated only when no recycled view is offered,
 * and its two TextViews are kept in a ViewHolder tag for reuse.
 */
package com.norneno.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norneno.base.R;
import com.norneno.entity.ListforbusinesstimeBean;

import java.util.ArrayList;
import java.util.List;

/**按天的订单*/
public class ListforbusinesstimeAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<ListforbusinesstimeBean> listInfo;

	public ListforbusinesstimeAdapter(Activity mActivity) {
		this.mActivity = mActivity;
		listInfo = new ArrayList<ListforbusinesstimeBean>();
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
		return position;
	}

	/**
	 * Returns the live list. Callers change it and then call notifyDataSetChanged.
	 */
	public List<ListforbusinesstimeBean> getData() {
		return listInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The row is inflated without a parent, so the layout params on the XML root are not
			// applied.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_listforbusinesstime, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ListforbusinesstimeBean datainfo = listInfo.get(position);
		holder.tv_time.setText(datainfo.getTime());
		holder.tv_order_num.setText(datainfo.getCount() + "单");
		return convertView;
	}

	class ViewHolder {
		TextView tv_time, tv_order_num;
	}
}
