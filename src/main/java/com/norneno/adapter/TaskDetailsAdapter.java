/*
 * Draws OrderListAdapter's order rows on the item_task_details layout, which needs the same view
 * ids.
 */
package com.norneno.adapter;

import android.app.Activity;

import com.norneno.base.R;

/**任务的订单*/
public class TaskDetailsAdapter extends OrderListAdapter {

	public TaskDetailsAdapter(Activity mActivity) {
		super(mActivity, R.layout.item_task_details);
	}
}
