/*
 * Lists task records: each Job becomes a row with its job_id, content and meettime. The list
 * starts empty; callers add to the live list from getData and then notify, and getView reads it by
 * position. item_my_task is inflated only when no recycled view is offered, and the three
 * TextViews are kept in a ViewHolder tag.
 */
package com.norneno.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norneno.base.R;
import com.norneno.entity.Job;

import java.util.ArrayList;
import java.util.List;

/**任务记录*/
public class PunlishTaskRecordAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<Job> listInfo;

	public PunlishTaskRecordAdapter(Activity mActivity) {
		this.mActivity = mActivity;
		listInfo = new ArrayList<Job>();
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
		// Position is the id, so ids are not stable across list changes.
		return position;
	}

	/**
	 * Returns the live list. Callers change it and then call notifyDataSetChanged.
	 */
	public List<Job> getData() {
		return listInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_my_task, null);
			holder = new ViewHolder();
			holder.tv_job_id = (TextView) convertView.findViewById(R.id.tv_job_id);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_meettime = (TextView) convertView.findViewById(R.id.tv_meettime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Job datainfo = listInfo.get(position);
		// Only three of Job's eight fields are shown; phone, partner and the rest are not bound
		// here.
		holder.tv_job_id.setText(datainfo.getJob_id());
		holder.tv_content.setText(datainfo.getContent());
		holder.tv_meettime.setText(datainfo.getMeettime());
		return convertView;
	}

	class ViewHolder {
		TextView tv_job_id, tv_content, tv_meettime;
	}
}
