/*
 * Registration screen: it collects a phone-number account, a password typed twice, and either a
 * school or a community, then posts them to the regist endpoint. onCreate binds the header and
 * views, installs listeners, and then calls downloadData. downloadData caches community rows
 * through CommunityDAO and school rows through SchoolsDAO, and fills the school Spinner. The radio
 * group sets isSchool and swaps the school row for the community row. Tapping the community text
 * opens four cascading ListViews, and each level is queried with the previous pick's next value.
 * On success, submitData stores the returned user and opens ActivityConsummateInformation.
 */
package com.norneno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.adapter.ListSAdapter;
import com.norneno.base.R;
import com.norneno.dao.CommunityDAO;
import com.norneno.dao.SchoolsDAO;
import com.norneno.entity.List_s;
import com.norneno.entity.Schools;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class ActivityRegist extends BaseActivity {
	ImageButton ib_back, ib_right;
	TextView tv_title;
	EditText regist_et_phone, regist_et_password, confirm_et_password;
	RadioGroup radioGroup1;
	RadioButton radio0, radio1;
	Button regist_bt_submit;
	
	Spinner tv_school;
	LinearLayout ll_school, ll_community, ll_community_s;
	TextView tv_community;
	ListView lv_s, lv_s1, lv_s2, lv_s3;
	/**
	 * School rows in the same order as the schools array shown by the Spinner, so a Spinner
	 * position indexes both; null until the cache or download fills it.
	 */
	List<Schools> findAllschool;
	
	
	/**
	 * Rows currently shown at each of the four community levels; the level-4 handler indexes all
	 * four with the adapters' current positions.
	 */
	ArrayList<List_s> dataList_s, dataList_s1, dataList_s2, dataList_s3;
	ListSAdapter listSAdapter, listSAdapter1, listSAdapter2, listSAdapter3;
	
	/**
	 * The next value of the row picked at each level; it is the parent key used to query the
	 * following level.
	 */
	String currType, currType1, currType2, currType3;
	
	SchoolsDAO schoolsDAO;
	
	String[] schools = new String[0];
	/**
	 * Id of the selected school; an empty value means none was chosen, and submitData rejects
	 * that.
	 */
	String school = "";
	/**
	 * True while the "在学校" radio is chosen; it decides whether school or communityId is validated
	 * and sent. It starts true to match ll_school being visible after initView.
	 */
	Boolean isSchool = true;
	
	CommunityDAO communityDAO;

	String communityName = "";
	/**
	 * Set only by picking a row in the fourth list; a path that ends earlier leaves it as it was.
	 */
	String communityId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initHead();
		initView();
		initListener();
		// Runs after initView because it may set the adapter on tv_school, which must already be
		// bound.
		downloadData();
	}

	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_right = (ImageButton) findViewById(R.id.ib_right);

		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);

		tv_title.setText("注册");

		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
		
	}

	private void initView() {
		regist_et_phone = (EditText) findViewById(R.id.regist_et_phone);
		regist_et_password = (EditText) findViewById(R.id.regist_et_password);
		confirm_et_password = (EditText) findViewById(R.id.confirm_et_password);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		tv_school = (Spinner) findViewById(R.id.tv_school);
		regist_bt_submit = (Button) findViewById(R.id.regist_bt_submit);
		
		ll_school = (LinearLayout) findViewById(R.id.ll_school);
		ll_school.setVisibility(View.VISIBLE);
		ll_community = (LinearLayout) findViewById(R.id.ll_community);
		tv_community = (TextView) findViewById(R.id.tv_community);
		ll_community_s = (LinearLayout) findViewById(R.id.ll_community_s);
		lv_s = (ListView) findViewById(R.id.lv_s);
		lv_s1 = (ListView) findViewById(R.id.lv_s1);
		lv_s2 = (ListView) findViewById(R.id.lv_s2);
		lv_s3 = (ListView) findViewById(R.id.lv_s3);
		
		
		// Both community rows start hidden to match the initial isSchool = true.
		ll_community.setVisibility(View.GONE);
		ll_community_s.setVisibility(View.GONE);
		
	}

	private void initListener() {
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId(); 
				RadioButton rb = (RadioButton)findViewById(radioButtonId); 
				// The choice is made by comparing the checked button's label text, so changing
				// that string in the layout changes which branch runs.
				if (rb.getText().equals("在学校")) {
					
					if (!tv_community.getText().toString().isEmpty()) {
						tv_community.setText("");
						
					}
					ll_community.setVisibility(View.GONE);
					ll_community_s.setVisibility(View.GONE);
					
					ll_school.setVisibility(View.VISIBLE);
					isSchool = true;
					
					
				} else {
					isSchool = false;
					ll_school.setVisibility(View.GONE);
					ll_community.setVisibility(View.VISIBLE);
					tv_community.setClickable(true);
					
					// The listener is set again on every switch to the community option; each call
					// replaces the previous one.
					tv_community.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							communityShow();
						}
					});
				
				}
			}
		});
		
		tv_school.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){  
		    @Override  
		    public void onItemSelected(AdapterView<?> parent, View view, int position,  
		            long id) {      
		    	// findAllschool is assigned from the cache and in downloadSchool's callback. Before
		    	// that the lookup throws, the exception is swallowed and school keeps its last value.
		    	try{
					// The position maps straight into findAllschool because the Spinner adapter
					// was built from that list in the same order.
					school = findAllschool.get(position).getId();		        
		         } catch (Exception e){		         
		         }	
		    }  
		    @Override  
		    public void onNothingSelected(AdapterView<?> arg0) {      
		          
		    }  
		});
		
		regist_bt_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitData();
			}
		});
		
	}
	
	/**显示社区列表*/
	private void communityShow() {
		ll_school.setVisibility(View.GONE);
		ll_community.setVisibility(View.VISIBLE);		
		ll_community_s.setVisibility(View.VISIBLE);
		
		if (communityDAO == null) {
			communityDAO = new CommunityDAO(ActivityRegist.this);
		}
		
		// The adapters are built once, and later calls only re-show the panel with the earlier
		// selections kept. The top level is queried with parent key "0" only here, so rows cached
		// after the first open do not appear until the activity is recreated.
		if (listSAdapter == null) {
			dataList_s = (ArrayList<List_s>) communityDAO.queryList_s("0");
			listSAdapter = new ListSAdapter(ActivityRegist.this);
			lv_s.setAdapter(listSAdapter);
			listSAdapter.getData().clear();
			listSAdapter.getData().addAll(dataList_s);
			for (List_s list_s : dataList_s) {
				System.out.println("dataList_s....." + list_s.getName().trim());
			}
			listSAdapter.notifyDataSetChanged();
			lv_s.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// setCurrPosition records the pick, and the level-4 handler reads it back;
					// notifying redraws the highlighted row.
					listSAdapter.setCurrPosition(position);
					listSAdapter.notifyDataSetChanged();
					// Example: picking a row whose next is "15" loads level 1 with
					// queryList_s("15").
					currType = dataList_s.get(position).getNext();
					
					dataList_s1 = (ArrayList<List_s>) communityDAO.queryList_s(currType);
					// listSAdapter1 is created further down in this same call, before any click
					// can reach this handler.
					listSAdapter1.getData().clear();
					// When a branch has no children, the whole panel is hidden, leaving
					// tv_community and communityId unchanged.
					if (Common.empty(dataList_s1)) {
						ll_community_s.setVisibility(View.GONE);
					} else {
						listSAdapter1.getData().addAll(dataList_s1);
						listSAdapter1.notifyDataSetChanged();
					}
					
					for (List_s list_s : dataList_s1) {
						System.out.println("dataList_s1------" + list_s.getName().trim());
					}
					
					// The deeper levels are emptied so rows from a previously picked branch do not
					// linger.
					listSAdapter2.getData().clear();
					listSAdapter2.notifyDataSetChanged();
					listSAdapter3.getData().clear();
					listSAdapter3.notifyDataSetChanged();
				}
			});
		}
		
		if (listSAdapter1 == null) {
			listSAdapter1 = new ListSAdapter(ActivityRegist.this);
			lv_s1.setAdapter(listSAdapter1);
			lv_s1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					listSAdapter1.setCurrPosition(position);
					listSAdapter1.notifyDataSetChanged();
					currType1 = dataList_s1.get(position).getNext();
					
					dataList_s2 = (ArrayList<List_s>) communityDAO.queryList_s(currType1);
					listSAdapter2.getData().clear();
					if (Common.empty(dataList_s2)) {
						ll_community_s.setVisibility(View.GONE);
					} else {
						listSAdapter2.getData().addAll(dataList_s2);
						listSAdapter2.notifyDataSetChanged();
					}
					
					
					listSAdapter3.getData().clear();
					listSAdapter3.notifyDataSetChanged();
				}
			});
		}
		
		if (listSAdapter2 == null) {
			listSAdapter2 = new ListSAdapter(ActivityRegist.this);
			lv_s2.setAdapter(listSAdapter2);
			lv_s2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					listSAdapter2.setCurrPosition(position);
					listSAdapter2.notifyDataSetChanged();
					currType2 = dataList_s2.get(position).getNext();
					
					// Same cascade as above: the level-2 pick's next keys the level-3 query.
					dataList_s3 = (ArrayList<List_s>) communityDAO.queryList_s(currType2);
					listSAdapter3.getData().clear();
					if (Common.empty(dataList_s3)) {
						ll_community_s.setVisibility(View.GONE);
					} else {
						listSAdapter3.getData().addAll(dataList_s3);
						listSAdapter3.notifyDataSetChanged();
					}
					
				}
			});
		}
		
		if (listSAdapter3 == null) {
			listSAdapter3 = new ListSAdapter(ActivityRegist.this);
			lv_s3.setAdapter(listSAdapter3);
			lv_s3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					listSAdapter3.setCurrPosition(position);
					listSAdapter3.notifyDataSetChanged();
					currType3 = dataList_s3.get(position).getNext();
					
					// This is the only place a community id is chosen.
					communityId = dataList_s3.get(position).getId();
					
					// The label joins the names picked at the four levels with "-", e.g.
					// "A-B-C-D". It relies on each upper adapter's current position still pointing
					// into its current data list.
					tv_community.setText(dataList_s.get(listSAdapter.getCurrPosition()).getName() + "-"
							+ dataList_s1.get(listSAdapter1.getCurrPosition()).getName() + "-"
							+ dataList_s2.get(listSAdapter2.getCurrPosition()).getName() + "-"
							+ dataList_s3.get(position).getName());
				
					ll_community_s.setVisibility(View.GONE);
				}
			});
		}
		
		
	}
	
	// 提交注册
	private void submitData() {
		// The account name is the phone number, per the body parameter below.
		final String Name = regist_et_phone.getText().toString().trim();
		if (Common.empty(Name)) {
			Common.tip(this, "帐号不能是空");
			return;
		}
		final String password = regist_et_password.getText().toString().trim();
		String password2 = confirm_et_password.getText().toString().trim();
		if (Common.empty(password)) {
			Common.tip(this, "密码不能是空");
			return;
		}
		// Both passwords are compared after trimming, so entries that differ only in surrounding
		// spaces are accepted.
		if (!password.equals(password2)) {
			Common.tip(this, "两次输入密码不一致");
			return;
		}
		
		if (isSchool) {
			if (school.length() == 0) {
				Common.tip(this, "学校不能是空");
				return;
			}
		} else {
			if (communityId.length() == 0) {
				Common.tip(this, "社区不能是空");
				return;
			}
		}
		
		// Captured as final so the anonymous callback can pass the chosen id on.
		final String dataId = isSchool ? school : communityId;
		
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", Name); // 电话号码
		params.addBodyParameter("password", password); // 密码
		// inschool is sent as "true" or "false", and the id that does not apply is sent as "0".
		params.addBodyParameter("inschool", isSchool.toString()); // 在不在校true/false
		if (isSchool) {
			params.addBodyParameter("school", school); // 学校id
			params.addBodyParameter("community", "0"); // 社区id
		} else {
			params.addBodyParameter("school", "0"); // 学校id
			params.addBodyParameter("community", communityId + ""); // 社区id
		}

		CHttpUtils chttp = new CHttpUtils(this) {

			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jo) {
				if (isOk) {

					// A failure to store the returned user is only logged; the success tip and
					// navigation still follow.
					try {
						userInfo.Json2DBUser(jo.getJSONObject("data"));
						userInfo.update();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Bundle pBundle = new Bundle();
					pBundle.putString("Name", Name);
					// data carries the chosen id, and type tells the next screen whether it is a
					// school or a community.
					pBundle.putString("data", dataId);
					
					if (isSchool) {
						pBundle.putString("type", "学校");
					} else {
						pBundle.putString("type", "社区");
					}
					pBundle.putString("fromActivity", "regist");
					Common.tip(ActivityRegist.this ,"注册成功，请完善资料");
					openActivity(ActivityConsummateInformation.class, pBundle);
				}

			}
		};

		chttp.setShowLoading(true, "注册中...");
		chttp.execute(HttpRequest.HttpMethod.POST, getString(R.string.regist), params);

	}

	// download school
		private void downloadSchool() {
			RequestParams params = new RequestParams();
			
			CHttpUtils chttp = new CHttpUtils(this) {
				
				@Override
				public void RequestCallBackOk(Boolean isOk, JSONObject jo) {
					try {
						if (isOk) {
							// The school response holds its array under "schools", while the
							// community response uses "data".
							JSONArray qArray = jo.getJSONArray("schools");
							Gson gson = new Gson();
							List<Schools> qList = gson.fromJson(qArray.toString(), new TypeToken<List<Schools>>() {
							}.getType());


							if (schoolsDAO == null) {
								schoolsDAO = new SchoolsDAO(ActivityRegist.this);
							}
							// The response is merged into the cache, and the list is then re-read
							// so the Spinner shows every cached school, not just those returned.
							schoolsDAO.saveOrUpdataAll(qList);
							
							
							findAllschool = schoolsDAO.queryAll();
							if (!Common.empty(findAllschool)) {
								schools = new String[findAllschool.size()];
								for (int i = 0; i < findAllschool.size(); i++) {
									schools[i] = findAllschool.get(i).getName();
								}							
								// If the cache is empty the Spinner keeps whatever adapter it
								// already had.
								tv_school.setAdapter(new ArrayAdapter<String>(ActivityRegist.this, android.R.layout.simple_list_item_1, schools));
							}
							
							
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			chttp.setShowLoading(true, "更新数据中...");
			chttp.execute(HttpRequest.HttpMethod.POST, getString(R.string.download_school), params);
		}
		
		// download community
		private void downloadCommunity() {
			RequestParams params = new RequestParams();

			CHttpUtils chttp = new CHttpUtils(this) {
				
				@Override
				public void RequestCallBackOk(Boolean isOk, JSONObject jo) {
					if (isOk) {
						try {
							
							JSONArray qArray = jo.getJSONArray("data");
							Gson gson = new Gson();
							List<List_s> qList = gson.fromJson(qArray.toString(), new TypeToken<List<List_s>>() {
							}.getType());

							if (communityDAO == null) {
								communityDAO = new CommunityDAO(ActivityRegist.this);
							}
							// The download only fills the cache; communityShow reads the levels
							// from it when first opened.
							communityDAO.saveOrUpdataAll(qList);
						
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			chttp.setShowLoading(true, "更新数据中...");
			chttp.execute(HttpRequest.HttpMethod.POST, getString(R.string.download_school_community), params);
		}
		
		// 下载社区和学校
		private void downloadData() {
			if (communityDAO == null) {
				communityDAO = new CommunityDAO(ActivityRegist.this);
			}
			
			downloadCommunity();
			
			// Cached schools are shown at once, and downloadSchool then refreshes them. The
			// community and school requests run at the same time, each with its own loading
			// message.
			if (schoolsDAO == null) {
				schoolsDAO = new SchoolsDAO(ActivityRegist.this);
				// The field is filled here too, so a cached school can be chosen before
				// downloadSchool's callback returns.
				findAllschool = schoolsDAO.queryAll();
				if (!Common.empty(findAllschool)) {
					schools = new String[findAllschool.size()];
					for (int i = 0; i < findAllschool.size(); i++) {
						schools[i] = findAllschool.get(i).getName();
					}							
					tv_school.setAdapter(new ArrayAdapter<String>(ActivityRegist.this, android.R.layout.simple_list_item_1, schools));
				} 
				
				downloadSchool();
			} 
			
		}

}
