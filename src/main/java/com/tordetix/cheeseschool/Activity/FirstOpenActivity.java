/*
 * Opening screen with sign-up and login buttons, shown fullscreen with no title bar. Each time the
 * activity resumes, it plays the launch animation on my_layout. Only when that animation ends are
 * click listeners attached that start SignActivity or LoginActivity, so taps before then do
 * nothing. Back sends the user to the home screen instead of closing the activity. MobclickAgent
 * is told about each resume and pause, for Umeng session analytics.
 */
package com.tordetix.cheeseschool.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.tordetix.cheeseschool.R;

public class FirstOpenActivity extends Activity {
	
	private Button signBtn,loginBtn;
	private LinearLayout mylayout;
	private TranslateAnimation mShowAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Zero animation resources turn off the window transition into this screen.
		overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);
		// The window flags and the no-title feature are set before setContentView, which is
		// required for the feature request.
		full(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_firstopen);
		
		signBtn = (Button) findViewById(R.id.sign_Btn);
		loginBtn = (Button) findViewById(R.id.login_Btn);
		mylayout = (LinearLayout) findViewById(R.id.my_layout);
		
	}

	private void full(boolean enable) {
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// FLAG_FULLSCREEN hides the status bar. FLAG_LAYOUT_NO_LIMITS lets the layout extend
			// past the screen decorations. The else branch clears both again.
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	private void initAnimation(){
		Animation mAnimation = AnimationUtils.loadAnimation(FirstOpenActivity.this, R.anim.anim_launch);
		mShowAction=new TranslateAnimation(0.0f, 0.0f, 100.0f, 0.0f);
		mShowAction.setDuration(1000);
		
		// The buttons only become clickable once the launch animation has finished
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				signBtn.setOnClickListener(new Button.OnClickListener(){

					@Override
					public void onClick(View v) {
						Log.i("芝士孕校_起始页_点击注册", "sign_Btn Click");
						Intent signin = new Intent(FirstOpenActivity.this,SignActivity.class);
						startActivity(signin);
					}
					
				});
				
				loginBtn.setOnClickListener(new Button.OnClickListener(){

					@Override
					public void onClick(View v) {
						Log.i("芝士孕校_起始页_点击登录", "login_Btn Click");
						Intent login = new Intent(FirstOpenActivity.this,LoginActivity.class);
						startActivity(login);
					}
					
				});
				
			}
		});
		
		mShowAction.setFillEnabled(true);
		mShowAction.setFillAfter(true);
		mShowAction.setFillBefore(false);
		
		// Starting the animation is what eventually triggers onAnimationEnd, which attaches the
		// button listeners.
		mylayout.startAnimation(mAnimation);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from sign-up or login replays the animation and sets
		// the listeners again, replacing the earlier ones.
		initAnimation();
		MobclickAgent.onResume(this);
	};
	
	@Override
	public void onBackPressed() {
		// Opens the launcher instead of calling super, so this activity is not finished and stays
		// in the task's back stack.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(home);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with the onResume call so that MobclickAgent can close the session it opened
		// there.
		MobclickAgent.onPause(this);
	}
}
