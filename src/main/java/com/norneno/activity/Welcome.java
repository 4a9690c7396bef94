/*
 * Welcome screen that routes the user onward and then closes itself. onCreate calls doback at
 * once, which opens a screen chosen by login state and role and calls finish. EnterHome waits
 * until both isAnimEnd and isUserInfoCreatedEnd are true. It then either routes the same way or,
 * when first is set, shows a four-page guide in a ViewPager. On the guide, an indicator image
 * slides one step per page change and the loading strip hides on the last page. The last page's
 * button records that the guide was seen and routes onward.
 */
package com.norneno.activity;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norneno.base.R;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.SpocketHelper;
import com.norneno.util.Sys;

import java.util.ArrayList;

public class Welcome extends BaseActivity {
	/**
	 * Public static flag with no reader or writer in this class.
	 */
	public static boolean started = false;
	
	private ViewPager viewpage;
	private LinearLayout  iv_logo;
	private ArrayList<View> viewlist;
	private SharedPreferences sp;
	Button in;
	private boolean first;
	
	/**
	 * EnterHome acts only when both of these are true, so whichever event finishes last triggers
	 * the move on.
	 */
	private boolean isAnimEnd = false;
	private boolean isUserInfoCreatedEnd = false;
	
	ImageView riv_loading;
	
	RelativeLayout rl_load;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		doback();
	}
	
	private void EnterHome(){
		if(isAnimEnd && isUserInfoCreatedEnd){
			if(first){
				rl_load.setVisibility(View.VISIBLE);
				showloading();
			} else{
				doback();
			}
		}
	}
	

	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**新功能引导界面*/
	private void showloading() {
		riv_loading = (ImageView)findViewById(R.id.riv_loading);
		// The logo is hidden so the guide pager takes the screen.
		iv_logo.setVisibility(View.GONE);
		viewpage = (ViewPager) findViewById(R.id.viewpager);
		viewlist = new ArrayList<View>();
		LayoutInflater mli = LayoutInflater.from(this);
		View vi0 = mli.inflate(R.layout.loading0, null);
		View vi1 = mli.inflate(R.layout.loading1, null);
		View vi2 = mli.inflate(R.layout.loading2, null);
		// Four pages, held in viewlist by position 0 to 3. The last one holds the enter button,
		// which is why anim treats position 3 specially.
		View vi4 = mli.inflate(R.layout.loading4, null);
		
		in = (Button) vi4.findViewById(R.id.btn_welcome_in);
		
		viewlist.add(vi0);
		viewlist.add(vi1);
		viewlist.add(vi2);
		viewlist.add(vi4);

		PagerAdapter pageada = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return viewlist.size();
			}

			// Removes the same view that instantiateItem added for this position, so each page
			// view is added and removed as one object.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(viewlist.get(position));
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return null;
			}

			@Override
			public Object instantiateItem(View container,int position) {
				((ViewPager) container).addView(viewlist.get(position));
				// The enter button's listener is attached only when the last page is built. Before
				// that the button has no listener.
				if (position == viewlist.size() - 1) {
					in.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Editor edit = sp.edit();
							// The key is the package version and the value false, so the
							// preference is kept separately for each app version.
							edit.putBoolean(SpocketHelper.getPackageVersion(Welcome.this), false);
							edit.commit();
							
							doback();
						}
					});
				}
				return viewlist.get(position);
			}
		};
		viewpage.setAdapter(pageada);
		viewpage.setOnPageChangeListener(new mListener());
	}

	class mListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int position) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			anim(position);
		}
	}
	
	/**
	 * Page index before the current change. anim compares against it to pick direction, then
	 * stores the new position.
	 */
	int forep = 0;
	private void anim(int position){
		// Going forward onto page 3 hides the loading strip. Leaving page 3 shows it again.
		// Neither case moves the indicator, so its last fill-after position from the 1-to-2 move
		// stays in place.
		if(position > forep && position == 3){
			rl_load.setVisibility(View.GONE);
		} else if(forep == 3){
			rl_load.setVisibility(View.VISIBLE);
		} else{
			int fromXDelta;
			int toXDelta;
			
			// Step size is 32dp in pixels. If Dp2Px gave 64, going from page 1 to 2 animates x
			// from 64 to 128, and back from 2 to 1 animates 128 to 64.
			int one = Sys.Dp2Px(this, 32.0F);
			
			if(position > forep){
				fromXDelta = forep * one;
				toXDelta = fromXDelta + one;
			} else{
				fromXDelta = forep * one;
				toXDelta = fromXDelta - one;
			}
			Animation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
			if (animation != null){
				animation.setFillEnabled(true);
				// Fill-after keeps the indicator at the end offset. The next animation starts from
				// forep times one, which matches that spot.
				animation.setFillAfter(true); 
				animation.setDuration(300);
				riv_loading.startAnimation(animation);
			}
		}
		forep =	position;
	}
	
	private void doback(){
		// Role 100 goes to ActivityConsummateInformation, opened as from registration like login
		// does, 301 to the manager home, and any other role to the job home. A logged-out user
		// goes to login.
		if(userInfo.isLogin){
			if (userInfo.role == 100) {
				Bundle pBundle = new Bundle();
				pBundle.putString("type", "学校");
				pBundle.putString("fromActivity", "regist");
				openActivity(ActivityConsummateInformation.class, pBundle);
			}else if (userInfo.role == 301) {
				openActivity(ActivityHomeManager.class);
			}else {
				openActivity(ActivityHomeJob.class);
			}
		}else{
			openActivity(ActivityLogin.class);
		}
		// finish runs after every branch, so this screen leaves the back stack whichever screen
		// was opened.
		finish();
	}
			
}
