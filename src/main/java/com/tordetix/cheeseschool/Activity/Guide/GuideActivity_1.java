/*
 * A status-selection screen. Tapping one of three tiles resets every tile image, highlights the
 * tapped tile and stores its state code in mUserCategory. The "into" button posts the cached
 * user's profile with that code through the shared Volley queue. If the reply's success flag is
 * true, the cached User takes the new state and the next screen is picked from the code; otherwise
 * the server message is shown in a CheeseDialog. Network errors go to errorHandler, and
 * dispatchTouchEvent hides the soft keyboard when a tap ends outside the focused view.
 */
package com.tordetix.cheeseschool.Activity.Guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.tordetix.cheeseschool.Activity.MyCenterActivity;
import com.tordetix.cheeseschool.Dialog.CheeseDialog;
import com.tordetix.cheeseschool.Models.User.User;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GuideActivity_1 extends Activity {

	public static final String kLoadActivity = "loadActivity";
	public static final int Load_Login = 1;
	public static final int Load_Sign = 2;
	public static final int Load_Launch = 3;
	public static final int Load_Profile = 4;
	public static final int Load_UpdateNickName = 5;

	/**
	 * State codes sent as the "state" form field; the tiles on this screen only ever assign 1, 3
	 * or 2.
	 */
	public static final long MM_PREGNANT = 1;   /*准妈妈*/
	public static final long MM_HASCHILD = 2; /*有宝宝*/
	public static final long MM_PREGNANCY = 3; /*怀孕中*/
	public static final long MM_UNINDENTIFIED = 4;/*未分类*/
    public static final long MM_PREGNANT_1 = 11;/*备孕的*/
	
	public static final int RequestCode = 477;
	private Context mContext;
	private RequestQueue mQueue;
	
	private EditText mUserNameEditText;
	/**
	 * Defaults to 1, so pressing "into" without tapping a tile sends state 1, and on success
	 * PregnantGuideActivity_1 opens even though no tile is highlighted.
	 */
	private long mUserCategory = MM_PREGNANT;
	private View guide_mommy,guide_pregnant;
	private View guide_pregnant_1;
	
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		// The window feature must be requested before setContentView, or the framework throws; the
		// title layout can only be installed afterwards with setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_guide);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_back_label_white);
		
		// The title views live in the custom title layout, so they are looked up through the
		// window.
		TextView title_label = (TextView) getWindow().
				findViewById(R.id.title_label);
		title_label.setText("状态");
		
		getWindow().findViewById(R.id.title_back).
			setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					GuideActivity_1.this.finish();
				}
				
			});
		mContext = GuideActivity_1.this;
		mQueue = VolleySingleton.getInstance(this).getRequestQueue();

		// The name row is hidden, so any nickname that is sent comes from the cached User in
		// getParams.
		findViewById(R.id.layout_name).setVisibility(View.GONE);
		mUserNameEditText = (EditText)findViewById(R.id.userName_ET);

		initUI();
	}
	
	private void initUI() {
		
		guide_pregnant_1 = findViewById(R.id.guide_pregnant_1);
		guide_pregnant_1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				refreshView();
				// This tile stores MM_PREGNANT (1), not MM_PREGNANT_1 (11). On success, 1 is the
				// value that opens PregnantGuideActivity_1.
				mUserCategory = MM_PREGNANT;
				guide_pregnant_1.setBackgroundResource(R.drawable.hy1_yes);
			}

		});
		
		
		guide_pregnant = findViewById(R.id.guide_pregnant);
		guide_pregnant.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				refreshView();
				mUserCategory = MM_PREGNANCY;
				guide_pregnant.setBackgroundResource(R.drawable.by2_yes);
			}

		});
		
		guide_mommy= findViewById(R.id.guide_mommy);
		guide_mommy.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				refreshView();
				mUserCategory = MM_HASCHILD;
				guide_mommy.setBackgroundResource(R.drawable.sw3_yes);
			}

		});

		findViewById(R.id.guide_Into).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				updateInfo();
			}
			
		});
		
	}
	
	/**
	 * Called first in each tile handler so that only the tile set afterwards shows the selected
	 * image; calling it later would wipe the new highlight.
	 */
	void refreshView(){   /*图片恢复默认状态*/
		guide_pregnant_1.setBackgroundResource(R.drawable.hy1);
		guide_pregnant.setBackgroundResource(R.drawable.by2);
		guide_mommy.setBackgroundResource(R.drawable.sw3);
	}
	
	private void updateInfo() {
		// Read once when the request is built and captured by getParams below.
		String token = UserManager.getInstance(this).getToken();
		UserManager.getInstance(this).getUser();
		String url = NetworkUrl.UPDATEUSERINFO;
		// The anonymous subclass supplies a form-encoded header and the field map; the listeners
		// run after the queue completes the request.
		CStringRequest request = new CStringRequest(
				mContext, Request.Method.POST, url,
				new Response.Listener<String>(){
					@Override
					public void onResponse(String response) {
						Log.i("zhishi",response);
						try {
							JSONObject object = new JSONObject(response);
							User user = UserManager.getInstance(GuideActivity_1.this).getUser();
							
							Intent intent;
							// A missing success key or a body that is not JSON throws and lands in
							// the empty catch, leaving the screen as it was.
							boolean success = object.getBoolean("success");
							if(success){
								//更新修改过的user数据
								user.setState(mUserCategory);

	 								// Only codes 1, 3 and 2 map to a screen; any other stored code
	 								// updates the user but starts nothing. This activity is not
	 								// finished, so Back returns here.
	 								if(mUserCategory == MM_PREGNANT){
										intent = new Intent(getApplicationContext(),
												PregnantGuideActivity_1.class);
										startActivity(intent);
									}else if(mUserCategory == MM_PREGNANCY){
										intent = new Intent(getApplicationContext(),
												MyCenterActivity.class);
										startActivity(intent);
									}else if(mUserCategory == MM_HASCHILD){
										intent = new Intent(getApplicationContext(),
												PregnantGuideActivity_2_1.class);
										startActivity(intent);
									}
								
							}else{
								// getString throws if the reply has no message key, and then no
								// dialog appears.
								String info = object.getString("message");
								new CheeseDialog.Builder(GuideActivity_1.this).setMessage(info).create().show();
							}
						} catch (Exception e) {
						}
					}
					
				},
				new Response.ErrorListener(){
 
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("zhishi", "error");
						errorHandler(error);
					}
					
				}){
			
	    	@Override    
	    	public Map<String, String> getHeaders() throws AuthFailureError {    
	        Map<String, String> headers = new HashMap<String, String>();    
	        headers.put("Content-Type",    
	                    "application/x-www-form-urlencoded;charset=utf-8");    
	        return headers;    
	    	}

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				
				Map<String, String> params = new HashMap<String, String>();    
				    User user = UserManager.getInstance(GuideActivity_1.this).getUser();
				       params.put("token", token);
				       params.put("id",user.getRegId());
				       // nickName is sent only when the user's nickname is non-empty. Otherwise
				       // the server gets no nickName key.
				       if(user.getNickName()!=null 
								&& !user.getNickName().isEmpty()){
								params.put("nickName",user.getNickName());
								Log.i("芝士孕校_modify提交的姓名", ""+user.getNickName());
							}
							
							// The code is sent as a decimal string, for example MM_HASCHILD
							// becomes "2".
							params.put("state",mUserCategory+"");
							
							// Each optional field is added only when set: strings when non-null
							// and non-empty, babyGendar and regType only when above 0, hospitalId
							// when non-null.
							if(user.getBirthday()!=null&&!user.getBirthday().isEmpty())
							{
								params.put("birthday", user.getBirthday());
							}
							if(user.getBabyGendar() > 0){
								params.put("babyGendar", user.getBabyGendar()+"");
							}
							if(user.getRegType()>0){
								params.put("regType", user.getRegType()+"");
							}
							if(user.getImg()!=null&&!user.getImg().isEmpty()){
								params.put("img", user.getImg());
							}
							if(user.getHospitalId()!=null){
								params.put("hospitalId", user.getHospitalId()+"");
							}
							if(user.getMobile()!=null&&!user.getMobile().isEmpty()){
								params.put("mobile", user.getMobile()+"");
							}
				// 只记录参数名，不把token写进日志
				Log.i("zhishi", params.keySet().toString());
				return params;

			}    
	    	};
		mQueue.add(request);
	}
	

	
	/**
	 * The NoConnectionError check stands on its own, so the timeout and response-body chain below
	 * still runs after it.
	 */
	private void errorHandler(VolleyError error){
		if(error instanceof NoConnectionError){
			new CheeseDialog.Builder(this).setMessage("请检查网络链接").create().show();
		}
		if (error instanceof TimeoutError) {
			new CheeseDialog.Builder(this).setMessage("请求超时").create().show();
        } else if (error.networkResponse != null) {
            // The error body is decoded with the platform default charset and read as JSON; a
            // parse failure or a missing message key shows nothing.
            String body = new String(error.networkResponse.data);
            try {
                new CheeseDialog.Builder(this).setMessage(new JSONObject(body).getString("message")).create().show();
            } catch (Exception e) {
            }
        }
		
	}
	
	@Override
	public void onBackPressed() {
		// Back only closes this screen, the same as the title back button.
		finish();
	}
	
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only finger-up events can dismiss the keyboard; all other actions pass straight through.
        if(ev.getAction() == MotionEvent.ACTION_UP){    
            //点击其他地方下键盘的另一种方法
            //获取当前得到焦点的View
            View view = getCurrentFocus();
            if(view==null){
                return super.dispatchTouchEvent(ev);
            }
            // The event is dispatched first so the tap can move focus; the focus before and after
            // is then compared.
            boolean ret = super.dispatchTouchEvent(ev);
            View v = getCurrentFocus();
            if(v == null){
                // If the tap removed focus altogether, the previously focused view is treated as
                // still focused.
                v = view;
            }
            // Same view: the keyboard stays only when the tap falls inside it. Different view: it
            // stays only when the new focus is an EditText; otherwise the keyboard is hidden.
            if(v.equals(view)){
                Rect rect = new Rect();
                //取得当前焦点View在屏幕上的区域
                int []location = new int[2];
                view.getLocationOnScreen(location );
                // The rectangle is in screen coordinates to match getRawX/Y. For example, a view
                // at (100,400) sized 300x50 gives (100,400)-(400,450), so a tap at (150,420) keeps
                // the keyboard.
                rect.set(location[0], location[1], location[0]+view.getWidth(), location[1]+view.getHeight());
                int x = ((int)ev.getRawX());
                int y = (int)(ev.getRawY());
                if(rect.contains(x, y)){
                    return ret;
                }
            }else {
                if(v instanceof EditText ||v instanceof EditText){
                    //焦点转到另一个输入框时不收起键盘
                    return ret;
                }
            }

            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            // Hides the keyboard using the focused view's window token, then clears focus so the
            // field drops its cursor.
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            v.clearFocus();
            return ret;
        }else {
            return super.dispatchTouchEvent(ev);
        }
    }
	
	@Override
    public void onResume() {
        super.onResume();
        // The Umeng resume and pause calls are paired in onResume and onPause so the analytics
        // session brackets the time this screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
