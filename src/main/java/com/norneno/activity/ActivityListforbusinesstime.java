/*
 * Lists the time entries for one business and opens a detail screen for a tapped entry. onCreate
 * reads business_id and userId from the launching intent, then posts both to the
 * listforbusinesstime endpoint. The reply's "data" array is parsed with Gson into
 * ListforbusinesstimeBean items that replace the adapter's list. That list serves both for display
 * and as the source of the item passed on when a row is tapped.
 */
package com.norneno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.adapter.ListforbusinesstimeAdapter;
import com.norneno.base.R;
import com.norneno.entity.ListforbusinesstimeBean;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityListforbusinesstime extends BaseActivity {
	ImageButton ib_back, ib_right;
	TextView tv_title;
	ListView listforbusinesstime;
	ListforbusinesstimeAdapter listforbusinesstimeAdapter;
	/**
	 * Both defaults are replaced in onCreate by the intent extras, which are null if the caller
	 * did not put them.
	 */
	String business_id = "";
	String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listforbusinesstime);
		// Must be read before getData, which sends both values.
		business_id = getIntent().getStringExtra("business_id");
		userId = getIntent().getStringExtra("userId");
		initHead();
		initView();
		getData();
	}

	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_right = (ImageButton) findViewById(R.id.ib_right);
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);

		tv_title.setText("任务详情");

		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
	}

	private void initView() {

		listforbusinesstime = (ListView) findViewById(R.id.listforbusinesstime);
		listforbusinesstimeAdapter = new ListforbusinesstimeAdapter(this);
		listforbusinesstime.setAdapter(listforbusinesstimeAdapter);
		// position indexes the adapter's own list. userId is passed on for the next screen.
		listforbusinesstime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle pBundle = new Bundle();
				// The selected bean goes to ActivityTaskDetails2 as a Serializable under the key
				// "data".
				pBundle.putSerializable("data", listforbusinesstimeAdapter
						.getData().get(position));
				pBundle.putString("userId", userId);
				openActivity(ActivityTaskDetails2.class, pBundle);

			}
		});

	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userId);
		params.addBodyParameter("business_id", business_id);
		CHttpUtils cHttpUtils = new CHttpUtils(this) {

			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					try {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						Gson gson = new Gson();

						// The TypeToken keeps the generic element type so Gson builds
						// ListforbusinesstimeBean objects instead of untyped maps.
						List<ListforbusinesstimeBean> qList = gson.fromJson(
								jsonArray.toString(),
								new TypeToken<List<ListforbusinesstimeBean>>() {
								}.getType());

						// An empty or null list leaves the rows already shown untouched; a
						// non-empty one replaces them all, then notifyDataSetChanged redraws the
						// ListView.
						if (!Common.empty(qList)) {
							listforbusinesstimeAdapter.getData().clear();
							listforbusinesstimeAdapter.getData().addAll(qList);
							listforbusinesstimeAdapter.notifyDataSetChanged();

						}

					} catch (Exception e) {
						// Parse errors, including a missing "data" array, are only logged, and the
						// list keeps its previous contents.
						e.printStackTrace();
					}
				}

			}
		};
		cHttpUtils.setShowLoading(true, "获取数据中...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST,
				getString(R.string.listforbusinesstime), params);

	}
}
