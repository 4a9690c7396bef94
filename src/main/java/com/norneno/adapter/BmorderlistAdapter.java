/*
 * List adapter for a roster of rows, each showing an identifier, a phone number and a validity
 * label. The identifier is the user name when fromActivity was set to CEO, and the order id
 * otherwise. The validity code is turned into one of three labels, or empty text for any other
 * value. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.norneno.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norneno.base.R;
import com.norneno.entity.BmorderlistBean;

import java.util.ArrayList;
import java.util.List;

/**名单*/
public class BmorderlistAdapter extends BaseAdapter {

	private List<BmorderlistBean> listInfo;
	private Activity mActivity;
	
	public BmorderlistAdapter(Activity mActivity) {
		this.mActivity = mActivity;
		listInfo = new ArrayList<BmorderlistBean>();
	}
	
	/**
	 * Empty by default, so the order id is shown unless fromActivity("CEO") was called first.
	 * Setting it changes only rows bound afterwards.
	 */
	String fromActivity = "";
	public void fromActivity(String fromActivity){
		this.fromActivity = fromActivity;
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
	 * Returns the backing list itself. Changes made through it appear once notifyDataSetChanged is
	 * called.
	 */
	public List<BmorderlistBean> getData(){
		
		return listInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_task_details2, null);
			holder = new ViewHolder();
			holder.tv_orderId = (TextView) convertView.findViewById(R.id.tv_orderId);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_valid = (TextView) convertView.findViewById(R.id.tv_valid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BmorderlistBean dataBean = listInfo.get(position);
		
		if("CEO".equals(fromActivity)){
			// String concatenation turns whatever type the getter returns into text.
			holder.tv_orderId.setText(dataBean.getUserName()+"");
		}else{
			holder.tv_orderId.setText(dataBean.getOrderId()+"");
		}
		
		holder.tv_phone.setText(dataBean.getPhone());
		
		// Codes "0", "1" and "2" map to invalid, valid and under review. A null or unknown code
		// matches none of them and gets empty text. That clears any label left from a recycled
		// row.
		if("0".equals(dataBean.getValid())){
			holder.tv_valid.setText("无效");
		}else if("1".equals(dataBean.getValid())){
			holder.tv_valid.setText("有效");
		}else if("2".equals(dataBean.getValid())){
			holder.tv_valid.setText("审核中");
		}else{
			holder.tv_valid.setText("");
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView tv_orderId,tv_phone,tv_valid;
	}
}
