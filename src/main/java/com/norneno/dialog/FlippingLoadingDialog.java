/*
 * A loading dialog that shows the given text; the layout is set before the label lookup, which
 * would otherwise find nothing.
 */
package com.norneno.dialog;

import android.content.Context;
import android.widget.TextView;

import com.norneno.base.R;

/**
 * 加载中对话框
 */
public class FlippingLoadingDialog extends BaseDialog {
	public FlippingLoadingDialog(Context context, String text) {
		super(context);
		setContentView(R.layout.loading);
		((TextView) findViewById(R.id.loadingdialog_htv_text)).setText(text);
	}
}
