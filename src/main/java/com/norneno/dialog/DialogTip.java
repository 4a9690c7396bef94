/*
 * Confirmation dialog that shows a message and forwards taps on its confirm and cancel buttons to
 * an IClickCallback. The constructor inflates the layout and sets the text, and setText can
 * replace the text later.
 */
package com.norneno.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norneno.base.R;

/**
* 提示对话框
*/
public class DialogTip extends BaseDialog {
	Button btn_confim, btn_cancel;
	private String mText;
	private Context context;
	/**
	 * 绑定活动点击回调
	 */
	private IClickCallback iClickCallback;

	public DialogTip(Context context, String msg) {
		super(context);
		this.mText = msg;
		this.context = context;
		init();
	}

	private TextView tv_content;

	private void init() {
		setContentView(R.layout.dialog_tip);

		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(mText);
		btn_confim = (Button) findViewById(R.id.btn_confim);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		// Passing this compiles only because the dialog is a View.OnClickListener through
		// BaseDialog, so both buttons end up in onClick below.
		btn_confim.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

	}

	public void setText(String msg) {
		this.mText = msg;
		tv_content.setText(mText);
	}

	@Override
	public void dismiss() {
		// Guarding on isShowing lets dismiss be called more than once without touching a window
		// that is already gone.
		if (this.isShowing()) {
			super.dismiss();
		}
	}

	/**
	 * 设置回调接口的监听引用 - 绑定
	 * 
	 */
	public void setClickCallback(IClickCallback iClickCallback) {
		this.iClickCallback = iClickCallback;
	}

	/**
	 * 绑定活动点击回调
	 * 
	 */
	public interface IClickCallback {
		void onConfirm();// 确定

		void onCancel();// 取消
	}

	@Override
	public void onClick(View v) {
		// A callback must be set first; otherwise either button tap throws NullPointerException.
		switch (v.getId()) {
		case R.id.btn_confim:
			iClickCallback.onConfirm();
			break;
		case R.id.btn_cancel:
			iClickCallback.onCancel();// 取消功能
			break;

		default:
			break;
		}
	}

}
