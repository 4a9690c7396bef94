/*
 * Lists received orders, one OrderList per row with id, phone, message, a status word and time.
 * The row layout is chosen at construction and defaults to item_receive_order, so a subclass such
 * as TaskDetailsAdapter reuses the binding on its own layout. Callers fill the live list from
 * getData and then notify. getView inflates only when nothing is recycled and turns the valid code
 * into text through validText.
 */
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

/**已接订单*/
public class OrderListAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<OrderList> listInfo;
	/**
	 * Any layout given here must contain all five ids looked up in getView, or findViewById
	 * returns null and setText throws.
	 */
	private int rowLayout;

	public OrderListAdapter(Activity mActivity) {
		// Delegates so that both constructors share one setup path.
		this(mActivity, R.layout.item_receive_order);
	}

	/**The same order row on another row layout holding the same views.*/
	protected OrderListAdapter(Activity mActivity, int rowLayout) {
		this.mActivity = mActivity;
		this.rowLayout = rowLayout;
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
			convertView = LayoutInflater.from(mActivity).inflate(rowLayout, null);
			holder = new ViewHolder();
			holder.tv_orderId = (TextView) convertView.findViewById(R.id.tv_orderId);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.my_message = (TextView) convertView.findViewById(R.id.my_message);
			holder.tv_valid = (TextView) convertView.findViewById(R.id.tv_valid);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderList datainfo = listInfo.get(position);
		holder.tv_orderId.setText(datainfo.getOrderId());
		holder.tv_phone.setText(datainfo.getPhone());
		holder.my_message.setText(datainfo.getMessage());
		// Example: valid "1" shows 有效, while null or "5" shows an empty string, which also clears
		// text left on a recycled row.
		holder.tv_valid.setText(validText(datainfo.getValid()));
		holder.tv_time.setText(datainfo.getTime());
		return convertView;
	}

	/**"0" 无效, "1" 有效, "2" 审核中, other values show nothing.*/
	private static String validText(String valid) {
		if ("0".equals(valid)) return "无效";
		if ("1".equals(valid)) return "有效";
		if ("2".equals(valid)) return "审核中";
		return "";
	}

	class ViewHolder {
		TextView tv_orderId, tv_phone, my_message, tv_valid, tv_time;
	}
}
