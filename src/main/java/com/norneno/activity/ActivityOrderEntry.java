/*
 * Lets the user record an order and post it to the server's entryorder URL. onCreate sets the
 * layout, and initData then fills the business names from the local BusinessdDAO. The fixed
 * platform names are set next, and only then does initView build the spinner adapters, because
 * those adapters read both name arrays. The spinner listeners keep the chosen business id in sprt
 * and the platform name in platform, and show or hide the money row. submitData reads those two
 * fields together with the text boxes. When the screen was opened with a from extra, leaving it
 * also opens ActivityReceiveOrder.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.base.R;
import com.norneno.dao.BusinessdDAO;
import com.norneno.entity.Businessd;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import java.util.List;

import org.json.JSONObject;

public class ActivityOrderEntry extends BaseActivity {
	ImageButton ib_back;
	TextView tv_title;
	ImageButton ib_right;
	Spinner sp_sprts;
	Spinner sp_platform;
	EditText et_money;
	EditText et_phone;
	EditText et_message;
	Button bt_order_entry_finish;
	LinearLayout ll_money;
	
	/**
	 * Business id posted as businessId. Only the business spinner's selection listener sets it,
	 * either from the stored record's id or from the position plus one.
	 */
	String sprt;
	/**
	 * Platform name posted as platform; it stays empty until the platform spinner reports a
	 * selection.
	 */
	String platform="";
	
	/**
	 * Names shown in the business spinner. When stored businesses exist, each index matches the
	 * same index in businessdList.
	 */
	String[] sprts;
	String[] platforms;
	
	/**
	 * Intent extra; when it is not empty, closing this screen also opens ActivityReceiveOrder.
	 */
	String from="";

    public static String m_message = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_entry);
		from = getIntent().getStringExtra("from");
		initData();
		// These are names, not ids: the chosen string itself is posted as platform.
		platforms = new String[]{"美团","饿了吗","淘点点","其它"};
		initHead();
		initView();
		initListener();
	}

    private void initHead(){
   		ib_back = (ImageButton) findViewById(R.id.ib_back);
   		tv_title = (TextView) findViewById(R.id.tv_title);
   		ib_right = (ImageButton) findViewById(R.id.ib_right);
   		ib_back.setVisibility(View.VISIBLE);
   		tv_title.setVisibility(View.VISIBLE);
   		ib_right.setVisibility(View.GONE);
   		tv_title.setText("录入订单");
   		ib_back.setOnClickListener(new View.OnClickListener(){

   			@Override
   			public void onClick(View v) {
   				if(!Common.empty(from)){
					openActivity(ActivityReceiveOrder.class);
				}
   				myfinish();
   			}
       	
       });
   		
   	}
       
   	private void initView(){
   		et_message = (EditText) findViewById(R.id.et_message);
   		sp_sprts = (Spinner) findViewById(R.id.sp_sprts);
   		sp_platform = (Spinner) findViewById(R.id.sp_platform);
   		et_money = (EditText) findViewById(R.id.et_money);
   		et_phone = (EditText) findViewById(R.id.et_phone);
   		bt_order_entry_finish = (Button) findViewById(R.id.bt_order_entry_finish);
   		sp_sprts.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,sprts));
   		sp_platform.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,platforms));
   		
   	}
   	
   	/**
   	 * Hides the money row by default, then builds sprts from every stored business. The row is
   	 * shown up front only when the first name is 餐送, which matches what the spinner selects first.
   	 */
   	private void initData(){
   		ll_money = (LinearLayout) findViewById(R.id.ll_money);
   		ll_money.setVisibility(View.GONE);
		BusinessdDAO businessdDAO = new BusinessdDAO(this);
		businessdList = businessdDAO.queryAll();
		if(!Common.empty(businessdList)){
			sprts = new String[businessdList.size()];
			for(int i=0;i<businessdList.size();i++){
				sprts[i] = businessdList.get(i).getName();
			}
			if("餐送".equals(sprts[0])){
				ll_money.setVisibility(View.VISIBLE);
			}else{
				ll_money.setVisibility(View.GONE);
			}
		}else{
			// With no stored businesses these built-in names are shown; they stand for businesses 1 to 4.
			sprts = new String[]{"餐送","推广","e袋洗","其它"};
		}
	}
   	
   	private void initListener(){
   		sp_sprts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// simple_list_item_1 rows are TextViews, which is what makes this cast hold; the row
				// view is null when the selection is reported before the rows are laid out.
				TextView tv = (TextView)view;
				if(tv!=null) tv.setTextColor(getResources().getColor(R.color.text_nomal_1));
				// the spinner shows the default names, businesses 1 to 4, when no business data is stored
				if(!Common.empty(businessdList)){
					// position can index businessdList directly because sprts was filled from that
					// list in the same order.
					sprt = businessdList.get(position).getId();
				}else{
					sprt = (position+1)+"";
				}
				// The money row follows the selected name: it is shown only for 餐送. submitData
				// uses the row's visibility to decide whether a fee is required.
				if("餐送".equals(sprts[position])){
					ll_money.setVisibility(View.VISIBLE);
				}else{
					ll_money.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
   			
   		});
   		
   		sp_platform.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				platform = platforms[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
   			
   		});
   		
   		bt_order_entry_finish.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				submitData();
			}
   			
   		});
   	}
   	
   	private void submitData(){
   		String money = et_money.getText().toString().trim();
   		// The row's visibility, not the selected name, decides the rule: a visible row needs a
   		// non-empty amount, and a hidden row posts money as 0.
   		if(ll_money.getVisibility()==View.VISIBLE){
   			if(Common.empty(money)){
   				Common.tip(this, "代收费不能是空");
   				return;
   			}
   		}else{
   			money = "0";
   		}
   		// Phone is required; message may be empty and is posted as it is.
   		String phone = et_phone.getText().toString().trim();
   		if(Common.empty(phone)){
   			Common.tip(this, "录入信息不能是空");
   			return;
   		}
   		String message = et_message.getText().toString().trim();
   		RequestParams rParams = new RequestParams();
   		rParams.addBodyParameter("money",money);
   		rParams.addBodyParameter("phone",phone);
   		rParams.addBodyParameter("businessId",sprt);
   		rParams.addBodyParameter("platform",platform);
   		rParams.addBodyParameter("message",message);
   		// userId comes from the userInfo field inherited from BaseActivity.
   		rParams.addBodyParameter("userId",userInfo.userId);
   		CHttpUtils cHttpUtils = new CHttpUtils(this){

			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject result) {
				// On success only the phone and message boxes are cleared, so the business,
				// platform and money stay set for the next entry.
				if(isOk){
					Common.tip(ActivityOrderEntry.this, "录入成功");
					et_phone.setText("");
					et_message.setText("");
				}
			}
   			
   		};
   		cHttpUtils.setShowLoading(true, "上传数据中");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.entryorder), rParams);
   	}

	@Override
	public void onBackPressed() {
		if(!Common.empty(from)){
			openActivity(ActivityReceiveOrder.class);
		}
		myfinish();
}

	/**
	 * Businesses read in initData. The business spinner listener also reads this list to map a
	 * position to an id.
	 */
	List<Businessd> businessdList;
}
