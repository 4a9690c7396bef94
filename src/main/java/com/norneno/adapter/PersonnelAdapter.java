/*
 * Turns a list of Personnel records into list rows showing name, phone, role and order number, and
 * lets the user end a person's work from the row. Rows are reused: a new row's child views are
 * found once and kept in a ViewHolder stored as the row's tag. Callers fill the list through
 * getData() and then call notifyDataSetChanged. Tapping the user area opens the profile screen
 * with the person's user_id. Rows whose role is "工作中" show a finish button, which opens a confirm
 * dialog. Confirming posts user_id to the end-job endpoint, and on success the record's role is
 * changed in place and the rows are redrawn.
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
import com.norneno.dialog.DialogTip;
import com.norneno.entity.Personnel;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 已被人才
 * 简单的文本列表
 */
public class PersonnelAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, start the profile screen, build the dialog and resolve the endpoint
     * string resource.
     */
    private Activity mActivity;
    /**
     * Starts empty, so getCount is 0 until a caller adds records through getData().
     */
    private List<Personnel> listInfo;

    public PersonnelAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        listInfo = new ArrayList<>();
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
        // The row position is used as the id, so ids follow positions rather than records.
        return position;
    }

    /**
     * Returns the live list, so a caller that changes it must call notifyDataSetChanged before the
     * widget reads the new count.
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
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_personnel, null);

            viewHolder = new ViewHolder();
            viewHolder.ll_user_info = (LinearLayout) convertView.findViewById(R.id.ll_user_info);
            viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            viewHolder.tv_role = (TextView) convertView.findViewById(R.id.tv_role);
            viewHolder.tv_ordernum = (TextView) convertView.findViewById(R.id.tv_ordernum);
            viewHolder.rl_finish = (RelativeLayout) convertView.findViewById(R.id.rl_finish);
            viewHolder.bt_finish = (Button) convertView.findViewById(R.id.bt_finish);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listeners below act on the record bound now, even after the row is
        // recycled for another position.
        final Personnel datainfo = listInfo.get(position);
        viewHolder.tv_user_name.setText(datainfo.getName());
        viewHolder.tv_phone.setText(datainfo.getPhone());
        viewHolder.tv_role.setText(datainfo.getRole());
        viewHolder.tv_ordernum.setText(datainfo.getOrdernum());
        // Both branches set visibility because a recycled row may still carry the other state;
        // INVISIBLE keeps the area's space, so rows keep one height.
        if ("工作中".equals(datainfo.getRole())) {
            viewHolder.rl_finish.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rl_finish.setVisibility(View.INVISIBLE);
        }
        // Listeners are replaced on every bind, so a reused row never acts on its previous record.
        viewHolder.ll_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ActivityUserprofileDetails.class);
                intent.putExtra("userId", datainfo.getUser_id());
                mActivity.startActivity(intent);
            }
        });
        viewHolder.bt_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDialogTip(datainfo);
            }
        });
        return convertView;
    }

    /**
     * Holds the most recent dialog so its callbacks can dismiss it; each finish click replaces it.
     */
    DialogTip dialogTip;

    private void initDialogTip(final Personnel datainfo) {
        // Built per click so the text and callback refer to the chosen person
        dialogTip = new DialogTip(mActivity, "是否结束 " + datainfo.getName() + " 工作？");
        dialogTip.setClickCallback(new DialogTip.IClickCallback() {

            @Override
            public void onConfirm() {
                // The dialog closes before the request starts, so it is gone whatever the result.
                dialogTip.dismiss();
                // 结束任务，工作
                endjob(datainfo);
            }

            @Override
            public void onCancel() {
                dialogTip.dismiss();
            }
        });
        dialogTip.show();
    }

    private void endjob(final Personnel datainfo) {
        // The request body carries only the person's user_id.
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", datainfo.getUser_id());
        CHttpUtils cHttpUtils = new CHttpUtils(mActivity) {

            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObj) {
                if (isOk) {
                    Common.tip(mActivity, "退出任务成功");
                    // "休息中" fails the check in getView, so the next bind hides the finish area.
                    datainfo.setRole("休息中");
                    notifyDataSetChanged();
                }
            }
        };
        // Runs asynchronously; until the success callback, the record keeps its role. On failure
        // nothing here changes it or shows a message.
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, mActivity.getString(R.string.job_endjob), params);
    }

    /**
     * Child views of one row, found once when the row is inflated.
     */
    class ViewHolder {
        LinearLayout ll_user_info;
        TextView tv_user_name;
        TextView tv_phone;
        TextView tv_role;
        TextView tv_ordernum;
        RelativeLayout rl_finish;
        Button bt_finish;
    }

}
