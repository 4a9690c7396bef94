/*
 * Collects personal details in one of two modes, chosen by the "fromActivity" extra. "regist"
 * builds a new Userprofile from the name, school and type extras. Any other value switches to
 * "modify": it loads a Userprofile extra, hides the real-name and ID-card rows, and fills the form
 * from that profile. The spinner and radio listeners write the education position and the sex as
 * the user changes them. The next-step button checks the fields and passes the profile and the
 * mode on to ActivityConsummateInformationTwo.
 */
package com.norneno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.norneno.base.R;
import com.norneno.entity.Userprofile;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.Common;

/**
 * 完善个人资料
 * 
 */
public class ActivityConsummateInformation extends BaseActivity {

	ImageButton ib_back;
	TextView tv_title;
	ImageButton ib_right;
	Button bt_next_step;
	Userprofile userprofile;
	TextView tv_user_name;
	TextView tv_form_adr;
	RadioButton radio0;
	RadioGroup radioGroup1;
	TextView tv_school_name;
	EditText et_user_name_true;
	EditText et_id_card;
	Spinner tv_education;
	EditText et_dormitory;
	LinearLayout ll_et_user_name_true;// 真实姓名
	LinearLayout ll_et_id_card;// 身份证

	/**
	 * Name, data and type come from the registration extras and are shown by initData; in modify
	 * mode only Name is set, from the profile.
	 */
	String Name = "";
	String data = "";
	/**
	 * Starts as "1", which is sent if the radio group is never changed.
	 */
	String sex = "1";
	String type = "";
	String fromActivity = "";
	/**
	 * The position of an entry in this array is what is stored as education, e.g. "本科" is stored
	 * as "3".
	 */
	String[] education;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consummate_information);
		// Must be built before initView, which hands this array to the spinner adapter.
		education = new String[] { "初中", "高中", "大专", "本科", "硕士", "博士" };
		// initHead and initView run before the extras are read, because the modify branch writes
		// to tv_title and to the form views.
		initHead();
		initView();
		Intent intent = getIntent();
		// If anything in this block throws, the rest is skipped, but initListener and initData
		// below still run.
		try {
			fromActivity = intent.getStringExtra("fromActivity");
			if ("regist".equals(fromActivity)) {
				userprofile = new Userprofile();
				Name = intent.getStringExtra("Name");
				data = intent.getStringExtra("data");
				type = intent.getStringExtra("type");
				userprofile.setName(Name);
				userprofile.setInschool(data);
				// A new profile starts at "0", the first spinner entry.
				userprofile.setEducation("0");
			} else {
				fromActivity = "modify";
				userprofile = (Userprofile) intent
						.getSerializableExtra("userprofile");
				ll_et_id_card = (LinearLayout) findViewById(R.id.ll_et_id_card);
				ll_et_id_card.setVisibility(View.GONE);
				ll_et_user_name_true = (LinearLayout) findViewById(R.id.ll_et_user_name_true);// 真实姓名
				ll_et_user_name_true.setVisibility(View.GONE);
				tv_title.setText("修改个人资料");
				// The form is filled only when a profile was passed in.
				if (!Common.empty(userprofile)) {
					initAllData();
				}
			}
		} catch (Exception e) {
		}
		initListener();
		initData();
		addActToGroup("ConsummateInformation", this);
	}

	private void initView() {
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_form_adr = (TextView) findViewById(R.id.tv_form_adr);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		tv_school_name = (TextView) findViewById(R.id.tv_school_name);
		et_user_name_true = (EditText) findViewById(R.id.et_user_name_true);
		et_id_card = (EditText) findViewById(R.id.et_id_card);

		tv_education = (Spinner) findViewById(R.id.tv_education);
		tv_education.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, education));
		et_dormitory = (EditText) findViewById(R.id.et_dormitory);
		bt_next_step = (Button) findViewById(R.id.bt_next_step);
		
	}

	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_right = (ImageButton) findViewById(R.id.ib_right);
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);
		tv_title.setText("完善个人资料");
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
	}

	private void initListener() {

		tv_education.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the position as a string, e.g. the third entry "大专" becomes "2".
				userprofile.setEducation(position + "");
				TextView tv = (TextView) view;
				// The selected view can be null, so the color is changed only when a view exists.
				if (tv != null) tv.setTextColor(getResources().getColor(R.color.text_nomal_1));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 男1，女0
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				// Decides by the checked button's label: "男" gives "1", any other label gives "0".
				if (rb.getText().equals("男")) {
					sex = "1";
				} else {
					sex = "0";
				}
			}
		});
		bt_next_step.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitData();
			}
		});
	}

	private void initData() {
		// In modify mode data and type are still "", so the school and type labels stay blank.
		tv_user_name.setText(Name);
		tv_form_adr.setText(type);
		tv_school_name.setText(data);

	}

	private void initAllData() {
		Name = userprofile.getName();
		et_user_name_true.setText(userprofile.getName());
		// "1" checks radio0, any other value radio1; the listener is not attached yet, so sex is set here.
		if ("1".equals(userprofile.getSex())) {
			radio0.setChecked(true);
		} else {
			radioGroup1.check(R.id.radio1);
			sex = "0";
		}
		et_id_card.setText(userprofile.getIdnum());
		et_dormitory.setText(userprofile.getAddress());
		// The stored education is the spinner position; set last, as a non-number throws to onCreate's catch.
		tv_education.setSelection(Integer.parseInt(userprofile.getEducation()));
	}

	private void submitData() {
		// Real name and ID card are required only outside modify mode, where their rows are
		// visible.
		if (!"modify".equals(fromActivity)) {
			// 姓名
			if (Common.empty(et_user_name_true.getText().toString().trim())) {
				Common.tip(this, "真实姓名不能是空");
				return;
			}
			// The real name goes into username, while name keeps the registration Name passed in.
			userprofile.setUsername(et_user_name_true.getText().toString()
					.trim());
			// 身份证
			if (Common.empty(et_id_card.getText().toString().trim())) {
				Common.tip(this, "身份证号不能是空");
				return;
			}
			userprofile.setIdnum(et_id_card.getText().toString().trim());
		}
		// 宿舍
		if (!Common.empty(et_dormitory.getText().toString().trim())) {
			userprofile.setAddress(et_dormitory.getText().toString().trim());
			// Sex is copied at submit time, so the latest radio choice is the one passed on.
			userprofile.setSex(sex);
			Bundle pBundle = new Bundle();
			pBundle.putSerializable("userprofile", userprofile);
			pBundle.putString("fromActivity", fromActivity);
			openActivity(ActivityConsummateInformationTwo.class, pBundle);

		} else {
			Common.tip(this, "个人地址不能是空");

		}
	}

}
