/*
 * List adapter for a staff list, showing each person's name, phone number and role. Tapping a
 * row's info area opens the user-details screen with that person's user id as the userId extra.
 * The adapter also loads the current user's info in its constructor for a confirm request that
 * posts that user's id. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.norneno.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.activity.ActivityUserprofileDetails;
import com.norneno.base.R;
import com.norneno.entity.Personnel;
import com.norneno.util.CHttpUtils;
import com.norneno.util.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**人员列表*/
public class Personnel2Adapter extends BaseAdapter {

	private List<Personnel> listInfo;
	private Activity mActivity;
	UserInfo userInfo;
	public Personnel2Adapter(Activity mActivity) {
		this.mActivity = mActivity;
		listInfo = new ArrayList<Personnel>();
		
		// Read once at construction. PersonnelData later sends the userId it holds.
		userInfo = UserInfo.getUserInfo(mActivity);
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
	
	public List<Personnel> getData(){
		
		return listInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_personnel2, null);
			holder = new ViewHolder();
			holder.ll_user_info = (LinearLayout) convertView.findViewById(R.id.ll_user_info);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_phone= (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_role= (TextView) convertView.findViewById(R.id.tv_role);
			holder.rl_finish = (RelativeLayout) convertView.findViewById(R.id.rl_finish);
			holder.bt_finish = (Button) convertView.findViewById(R.id.bt_finish);
			/** 不显示此按钮*/
			holder.rl_finish.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Personnel datainfo = listInfo.get(position);

		/** 用户名*/
		holder.tv_user_name.setText(datainfo.getName());
		/** 电话*/
		holder.tv_phone.setText(datainfo.getPhone());
		/** 职务*/
		holder.tv_role.setText(datainfo.getRole());
		
		// The listener is replaced on every bind so the captured item matches the row's current
		// position.
		holder.ll_user_info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//用户详情
				Intent intent = new Intent(mActivity, ActivityUserprofileDetails.class);
				// The details screen receives the id under the key userId.
				intent.putExtra("userId", datainfo.getUser_id());
				mActivity.startActivity(intent);
			}
		});
		
		return convertView;
	}
	/**完成确认*/
			private void PersonnelData(){
				// Posts the current user's id to the user_confirm endpoint with a loading message
				// shown. The success branch of the callback takes no action.
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id",userInfo.userId);
				CHttpUtils cHttpUtils = new CHttpUtils(mActivity){

					@Override
					public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject){
						if(isOk){
						}
					}
				};
				cHttpUtils.setShowLoading(true, "请稍等...");
				cHttpUtils.execute(HttpRequest.HttpMethod.POST, mActivity.getString(R.string.user_confirm), params);
			}
	
	class ViewHolder{
		LinearLayout ll_user_info;
		TextView tv_user_name,tv_phone,tv_role;
		RelativeLayout rl_finish;
		Button bt_finish;
	}
}
