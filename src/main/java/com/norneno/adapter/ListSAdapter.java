/*
 * List adapter for picking a province, city or county by name. It highlights one row at
 * currPosition with the header color and paints every other row white. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.norneno.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norneno.base.R;
import com.norneno.entity.List_s;

import java.util.ArrayList;
import java.util.List;

/**省,市,县*/
public class ListSAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<List_s> listInfo;
	/**
	 * -1 matches no position, so no row is highlighted until setCurrPosition is called.
	 */
	private int currPosition = -1;
	
	public ListSAdapter(Activity mActivity) {
		this.mActivity = mActivity;
		listInfo = new ArrayList<List_s>();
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

	public List<List_s> getData(){
		return listInfo;
	}
	
	/**
	 * Only stores the index. The highlight moves once the list is redrawn, for example after
	 * notifyDataSetChanged.
	 */
	public void setCurrPosition(int currPosition){
		this.currPosition = currPosition;
	}

	public int getCurrPosition(){
		return currPosition;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_list_s, null);
			holder = new ViewHolder();
			holder.tv_list_s = (TextView)convertView.findViewById(R.id.tv_list_s);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set a background because a recycled row may still carry the highlight from
		// another position.
		if(currPosition == position){
			holder.tv_list_s.setBackgroundColor(mActivity.getResources().getColor(R.color.head_color));
		} else{
			holder.tv_list_s.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
		}
		
		List_s datainfo = listInfo.get(position);
		holder.tv_list_s.setText(datainfo.getName());
		return convertView;
	}

	class ViewHolder{
		TextView tv_list_s;
	}
}
