/*
 * Turns a list of Personnel records into list rows showing name, phone and role, each with a
 * confirm button. Rows are reused through a ViewHolder kept as the row's tag, and callers fill the
 * list through getData(). Tapping the user area opens the profile screen with the person's
 * user_id. Tapping the button posts user_id together with result "2" to the confirm endpoint while
 * a loading prompt shows. On success the record is removed from the list and the rows are redrawn.
 */
package com.norneno.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.norneno.util.Common;
import com.norneno.util.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 收到招聘
 * 简单的文本列表
 */
public class RecruitmentAdapter extends BaseAdapter {
    private Activity mActivity;
    UserInfo userInfo;
    /**
     * Starts empty; callers add records through getData(), then call notifyDataSetChanged.
     */
    private List<Personnel> listInfo;

    public RecruitmentAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        listInfo = new ArrayList<>();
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
        // Ids are positions, so after a removal every later row's id drops by one.
        return position;
    }

    /**
     * Returns the live list, which the success callback also removes from.
     */
    public List<Personnel> getData() {
        return listInfo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and searched with findViewById; a recycled row takes the
        // holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_personnel2, null);

            viewHolder = new ViewHolder();
            viewHolder.ll_user_info = (LinearLayout) convertView.findViewById(R.id.ll_user_info);
            viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            viewHolder.tv_role = (TextView) convertView.findViewById(R.id.tv_role);
            viewHolder.rl_finish = (RelativeLayout) convertView.findViewById(R.id.rl_finish);
            viewHolder.bt_finish = (Button) convertView.findViewById(R.id.bt_finish);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so both listeners act on the record bound now, not on whatever the row shows after
        // it is recycled.
        final Personnel datainfo = listInfo.get(position);
        viewHolder.tv_user_name.setText(datainfo.getName());
        viewHolder.tv_phone.setText(datainfo.getPhone());
        viewHolder.tv_role.setText(datainfo.getRole());
        viewHolder.ll_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ActivityUserprofileDetails.class);
                intent.putExtra("userId", datainfo.getUser_id());
                mActivity.startActivity(intent);
            }
        });

        // Every row gets this listener whatever its role; this bind never changes the button's
        // visibility.
        viewHolder.bt_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 招聘成功
                PersonnelData(datainfo);
            }
        });
        return convertView;
    }

    private void PersonnelData(final Personnel datainfo) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", datainfo.getUser_id());
        // Both values are sent as form body parameters.
        params.addBodyParameter("result", "2");

        CHttpUtils cHttpUtils = new CHttpUtils(mActivity) {

            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObj) {
                // remove(Object) drops the first element equal to the captured record and leaves
                // the list unchanged if no element matches.
                if (isOk) {
                    // Removes the confirmed person, wherever the row is now, then refreshes so
                    // later rows move up one place.
                    listInfo.remove(datainfo);
                    notifyDataSetChanged();
                    Common.tip(mActivity, "招聘成功");
                }
            }
        };
        // A loading prompt with this text shows while the request runs.
        cHttpUtils.setShowLoading(true, "请稍等...");
        // Runs asynchronously; on failure the record stays in the list and no message is shown
        // here.
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, mActivity.getString(R.string.user_confirm), params);
    }

    /**
     * Child views of one row, found once when the row is inflated.
     */
    class ViewHolder {
        LinearLayout ll_user_info;
        TextView tv_user_name;
        TextView tv_phone;
        TextView tv_role;
        RelativeLayout rl_finish;
        Button bt_finish;
    }

}
