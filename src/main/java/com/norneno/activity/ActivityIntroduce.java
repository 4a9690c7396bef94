/*
 * Static feature-introduction screen: shows its layout under a 功能介绍 title and loads no data.
 */
package com.norneno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norneno.base.R;
import com.norneno.suyibase.BaseActivity;

public class ActivityIntroduce extends BaseActivity {
	ImageButton ib_back, ib_right;
	TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce);
		initHead();
	}

	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_right = (ImageButton) findViewById(R.id.ib_right);
		// Back is shown and the right button hidden; the click handler below closes the screen
		// through the base class's myfinish().
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);

		tv_title.setText("功能介绍");

		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
	}
}
