/*
 * A Dialog themed with the BaseDialog style, with an empty onClick that subclasses override to
 * react to clicks.
 */
package com.norneno.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.norneno.base.R;

public class BaseDialog extends Dialog implements View.OnClickListener {
	public BaseDialog(Context context) {
		super(context, R.style.BaseDialog);
	}

	@Override
	public void onClick(View v) {
	}
}
