/*
 * Shows the fixed about-us screen: onCreate inflates its layout, and initHead shows the back
 * button and the title, hides the right button and makes back call myfinish.
 */
package com.norneno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norneno.base.R;
import com.norneno.suyibase.BaseActivity;

/**
 * 关于我们
 * 
 */
public class ActivityAboutUs extends BaseActivity {

	ImageButton ib_back;
	TextView tv_title;
	ImageButton ib_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initHead();

	}

	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_right = (ImageButton) findViewById(R.id.ib_right);
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);
		tv_title.setText("关于我们");
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
	}
}
