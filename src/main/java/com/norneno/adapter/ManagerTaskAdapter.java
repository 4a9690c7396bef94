/*
 * List adapter for managing task orders. Each row shows a user's name, phone number and message,
 * plus a yes or no validity mark. Tapping the mark posts the opposite validity for that order to
 * the server. Only when the reply succeeds is the new value stored in the item and the list
 * redrawn, so the row reflects the server result rather than the tap.
 */
package com.norneno.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.base.R;
import com.norneno.entity.OrderList;
import com.norneno.util.CHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ManagerTaskAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<OrderList> listInfo;
	
	public ManagerTaskAdapter(Activity mActivity){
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
	 * Returns the backing list itself. Callers fill or replace items through it and then call
	 * notifyDataSetChanged.
	 */
	public List<OrderList> getData(){
		return listInfo;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_manager_task, null);
			holder = new ViewHolder();
			holder.tv_user_name = (TextView)convertView.findViewById(R.id.tv_user_name);
			holder.tv_phone = (TextView)convertView.findViewById(R.id.tv_phone);
			holder.my_message = (TextView)convertView.findViewById(R.id.my_message);
			holder.tv_valid_tip = (TextView)convertView.findViewById(R.id.tv_valid_tip);
			holder.iv_valid = (ImageView)convertView.findViewById(R.id.iv_valid);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final OrderList datainfo = listInfo.get(position);
		
		/**用户姓名  */
		holder.tv_user_name.setText(datainfo.getUserName());
		/**电话  */
		holder.tv_phone.setText(datainfo.getPhone());
		/**留言  */
		holder.my_message.setText(datainfo.getMessage());
		/**valid  */
		if("1".equals(datainfo.getValid())){//有效
			holder.tv_valid_tip.setText("是");
			holder.iv_valid.setImageResource(R.drawable.part_yes);
		}else{
			holder.tv_valid_tip.setText("否");
			holder.iv_valid.setImageResource(R.drawable.part_no);
		}
		
		// The listener is set again on every bind because rows are recycled. It captures this
		// row's item.
		holder.iv_valid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String valid = "";
				// The toggle is computed from the item's current value at tap time. If valid is
				// "1", "0" is sent. For "0", null or anything else, "1" is sent.
				if("1".equals(datainfo.getValid())){
					valid = "0";
				}else{
					valid = "1";
				}
				
				submitData(datainfo,valid);
			}
		});
		return convertView;
	}
	
	/**
	 * Both arguments are final so the anonymous callback can use them after the request returns.
	 */
	private void submitData(final OrderList datainfo,final String valid){
		RequestParams params = new RequestParams();
		params.addBodyParameter("order_id",datainfo.getOrderId());
		params.addBodyParameter("valid", valid);
		CHttpUtils cHttpUtils = new CHttpUtils(mActivity){
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject){
				if(isOk){
					try {
						// The row changes only after the server confirms, so a failed request
						// leaves the old state shown. The order tapped is changed, wherever its
						// row is now.
						datainfo.setValid(valid);
						ManagerTaskAdapter.this.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		// The loading message is set before execute so it is in place while the request runs.
		cHttpUtils.setShowLoading(true, "更新数据中...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST,mActivity.getString(R.string.ordervalid), params);
	}

	class ViewHolder{
		TextView tv_user_name,tv_phone,my_message,tv_valid_tip;
		ImageView iv_valid;
	}
}
