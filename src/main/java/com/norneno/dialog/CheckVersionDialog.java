/*
 * Version-update dialog with a title, a message, confirm and cancel buttons and an
 * ignore-this-version area. Each tap is forwarded to an IClickCallback. The constructors inflate
 * the layout and bind the views before any setter can run, and they apply the optional message and
 * title. isForceUpdata switches to a mandatory mode: the cancel button and its divider are hidden,
 * tapping outside or pressing back no longer closes the dialog, and back instead needs a second
 * press within INTERVAL to send the user to the home screen.
 */
package com.norneno.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norneno.base.R;
import com.norneno.util.Common;

/**
 * 在线更新对话框
 */
public class CheckVersionDialog extends BaseDialog implements View.OnClickListener {
    // 回调接口对象
    private IClickCallback iClickCallback;
    // 标题、内容、按钮的UI对象
    private TextView ht_title, ht_content;
    private RelativeLayout rl_neglect; // 忽略版本布局
    private ImageView iv_neglect;
    private Button cancel, confim;// 2个点击按钮
    private View v_line;// 两个按钮之间的竖线
    private String mContent;// 内容对象
    private String mTitle;// 标题对象
    Context mContext;
    /**
     * Time of the last back press that showed the exit hint; zero until the first such press.
     */
    private long mExitTime;
    /**
     * Window in milliseconds within which a second back press leaves the app.
     */
    public static final int INTERVAL = 2000;
    private boolean isForceUpdata = false; // 是否强制更新
    public CheckVersionDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CheckVersionDialog(Context context, String content) {
        super(context);
        mContext = context;
        this.mContent = content;
        init();
    }

    public CheckVersionDialog(Context context, String msg, String title) {
        super(context);
        mContext = context;
        this.mContent = msg;
        this.mTitle = title;
        init();
    }

    private void init() {
        setContentView(R.layout.check_version_dialog);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ht_title = (TextView) findViewById(R.id.tv_message_title);
        ht_content = (TextView) findViewById(R.id.tv_message_content);
        rl_neglect = (RelativeLayout) findViewById(R.id.rl_neglect);
        iv_neglect = (ImageView) findViewById(R.id.iv_neglect);
        cancel = (Button) findViewById(R.id.btn_cancel);
        v_line = findViewById(R.id.v_line);
        confim = (Button) findViewById(R.id.btn_confim);

        rl_neglect.setOnClickListener(this);
        cancel.setOnClickListener(this);
        confim.setOnClickListener(this);
        // Text given to a constructor is applied only when Common.empty reports it non-empty, so
        // the layout's defaults stay otherwise.
        if (!Common.empty(mContent))
            setMsg(mContent);
        if (!Common.empty(mTitle))
            setTitle(mTitle);
    }

    /**
     * 设置"确认"按钮文字
     * @param value
     */
    public void setConfirmButtonText(String value) {
        confim.setText(value);
    }

    public void setMsg(String value) {
        mContent = value;
        ht_content.setText(mContent);
    }

    public void setTitle(String value) {
        mTitle = value;
        ht_title.setText(mTitle);
    }

    public void setCancelBackgound(int id) {
        cancel.setBackgroundResource(id);
    }

    public void setConfimBackgound(int id) {
        confim.setBackgroundResource(id);
    }

    public void setNeglectBackgound(boolean i) {
    }
    
    public void setClickCallback(IClickCallback iClickCallback) {
        this.iClickCallback = iClickCallback;
    }

    /**
     * setClickCallback must be called before the dialog is shown, since each branch calls the
     * callback without a null check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_neglect:
            iClickCallback.onNeglect();
            break;
        case R.id.btn_cancel:
            iClickCallback.onCancel();
            break;
        case R.id.btn_confim:
            iClickCallback.onConfirm();
            break;
        default:
            break;
        }
    }

    /**
     * Dismissing only while showing keeps repeated or late dismiss calls from reaching the window.
     */
    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
    /**
     * 绑定活动点击回调
     */
    public interface IClickCallback {
        void onCancel();

        void onConfirm();
        void onNeglect();
    }
    /**
     * 是否需要强制更新
     * @param isForceUpdata
     */
    public void isForceUpdata(boolean isForceUpdata) {
        // Cancelable and cancel-on-outside-touch are set to the inverse of the flag, so both are
        // disabled only in forced mode.
        this.setCancelable(!isForceUpdata);// 通过点击返回是否能关闭
        this.setCanceledOnTouchOutside(!isForceUpdata);// 点击外部区域是否能关闭
        this.isForceUpdata = isForceUpdata; //是否需要强制更新
        if (isForceUpdata) {
            v_line.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        }else {
            v_line.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE); 
        }
    }
    /**
     * In forced mode back never closes the dialog; it goes through exit's double-press check
     * instead.
     */
    @Override
    public void onBackPressed() {
        if(isForceUpdata){
            exit();
        }else{
            super.onBackPressed();
        }
    }
    protected void exit() {
        // Example: with mExitTime 0, a press at 10000 ms gives 10000 > 2000, so the hint shows and
        // mExitTime becomes 10000. A press at 11500 gives 1500, so backHome runs. A press at 12500
        // instead would give 2500 and show the hint again.
        if (System.currentTimeMillis() - mExitTime > INTERVAL) {
            Common.tip(mContext, "再按一次  退出程序");
            mExitTime = System.currentTimeMillis();
        } else {
            backHome();
        }
    }
    /**
     * 返回主屏
     */
    public void backHome() {
        // Starts the home launcher, so the app goes to the background without being finished. The
        // dialog stays up for when the user returns. FLAG_ACTIVITY_NEW_TASK lets the launch work
        // even when mContext is not an Activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        mContext.startActivity(intent);
    }

}
