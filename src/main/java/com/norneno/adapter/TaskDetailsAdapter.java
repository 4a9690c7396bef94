package com.norneno.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norneno.base.R;
import com.norneno.entity.OrderList;

import java.util.ArrayList;
import java.util.List;

/**任务的订单*/
public class TaskDetailsAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<OrderList> listInfo;

	public TaskDetailsAdapter(Activity mActivity) {
		this.mActivity = mActivity;
		listInfo = new ArrayList<OrderList>();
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
	public List<OrderList> getData() {
		return listInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_task_details, null);
			holder = new ViewHolder();
			holder.tv_orderId = (TextView) convertView.findViewById(R.id.tv_orderId);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_valid = (TextView) convertView.findViewById(R.id.tv_valid);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderList datainfo = listInfo.get(position);
		holder.tv_orderId.setText(datainfo.getOrderId());
		holder.tv_phone.setText(datainfo.getPhone());
		holder.tv_valid.setText(OrderListAdapter.validText(datainfo.getValid()));
		holder.tv_time.setText(datainfo.getTime());
		return convertView;
	}

	class ViewHolder {
		TextView tv_orderId, tv_phone, tv_valid, tv_time;
	}
}
