/*
 * Lets the user pick a baby's birth date on three wheels and choose a boy or girl tile, then
 * writes both into the shared User and posts the profile to the server. onCreate reads the caller
 * code and builds the date picker, whose wheels open on the stored birthday or on today; initUI
 * and setSexListener then wire the gender tiles and the commit button. Wheel items are offsets:
 * the year is the item plus 1950, the month is the item plus 1, and the day is the item plus 1.
 * One shared scroll listener rebuilds the month and day ranges whenever any wheel stops, and
 * commit runs updateInfo, whose successful reply returns RESULT_OK to the caller.
 */
package com.tordetix.cheeseschool.Activity.Guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.tordetix.cheeseschool.CustomView.wheelview.OnWheelScrollListener;
import com.tordetix.cheeseschool.CustomView.wheelview.WheelView;
import com.tordetix.cheeseschool.CustomView.wheelview.adapter.NumericWheelAdapter;
import com.tordetix.cheeseschool.Dialog.CheeseDialog;
import com.tordetix.cheeseschool.Models.User.User;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MomGuideActivity extends Activity {

	/**
	 * State stored on the user at commit; getParams sends state "2" for any positive state.
	 */
	public static final long MM_HASCHILD = 2;
	
	private LinearLayout mCalendar;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private Context mContext;
	private RequestQueue mQueue;
	/**
	 * Caller code from the kLoadActivity extra, or 0 when absent, checked against the Load_
	 * constants after a successful update.
	 */
	private int mLoad;
	private String mBirthday;
	
	public static final int RequestCode = 475;
    /**
     * Intent extra keys: kLoadActivity carries one of the Load_ codes, and haschild carries a
     * string that is read into mBirthday.
     */
    public final static String kLoadActivity = "loadActivity";
    public final static String haschild = "haschild";
    private static final int SEX_BOY = 1;
	private static final int SEX_GIRL = 2;
	/**
	 * Chosen gender, using the same codes 1 and 2 that setBabyGendar stores.
	 */
	private int mSex = SEX_BOY;
	/**
	 * Today's date and month (1-based) and year, set in getDataPick; they cap the month and day
	 * ranges while the current year is selected.
	 */
	private int curDate;
	private int curMonth;
	private int norYear;
	private LayoutInflater inflater = null;
	/**
	 * Year passed to the first initDay call when a birthday is stored; getDay tests the year
	 * wheel, not this value, for the current year.
	 */
	private int mYear = 1996;
	/**
	 * Upper end of the month wheel: curMonth in the current year, otherwise 12.
	 */
	private int months = 0;
	View view=null;
	
	/**
	 * Caller codes for kLoadActivity; a successful update ends with the same result for each of
	 * them.
	 */
	public static final int Load_Login = 1;
	public static final int Load_Sign = 2;
	public static final int Load_Launch = 3;
	public static final int Load_Profile = 4;
	public static final int Load_UpdateNickName = 5;
	public static final int Load_UpdateExpectedDateOfChildbirth = 6;
	
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		// Android requires a custom title to be requested before setContentView and set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_guidemom);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_back_label_white);

        mContext = this;
        mQueue = VolleySingleton.getInstance(this).getRequestQueue();
        
        getWindow().findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MomGuideActivity.this.onBackPressed();
			}
		});
        ((TextView)getWindow().findViewById(R.id.title_label)).setText("宝宝生日");
        
        mLoad = getIntent().getIntExtra(MomGuideActivity.kLoadActivity, 0);
        
        mBirthday = getIntent().getStringExtra(MomGuideActivity.haschild);
        
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCalendar = (LinearLayout) findViewById(R.id.calendar);
        // The picker is built before initUI, which only wires the gender tiles and the commit
        // button.
        mCalendar.addView(getDataPick());
        initUI();
	}

	  private View getDataPick() {
	
	        Calendar c = Calendar.getInstance();
	        norYear = c.get(Calendar.YEAR);
	       
	        curMonth=c.get(Calendar.MONTH)+1;//通过Calendar算出的月数要+1
	        curDate = c.get(Calendar.DATE);
	        // Always 1996.
	        final int curYear = mYear;
	       // The first month range assumes the current year; the scroll listener widens it to 12
	       // when an earlier year is chosen.
	       months = curMonth;

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		
		}
		// Runs when any of the three wheels stops. In July, for example, year item norYear-1950
		// gives months 1 to 7 and any other year gives 1 to 12. The day wheel is then rebuilt for
		// the chosen year and month.
		public void onScrollingFinished(WheelView wheel) {
			Log.i("year", year.getCurrentItem()+"");
			Log.i("year111", month.getCurrentItem()+"");
			Log.i("year222", day.getCurrentItem()+"");
			if(year.getCurrentItem()==norYear -1950)
			{months =curMonth;}
			else
			{months =12;}
			NumericWheelAdapter monthAdapter = new NumericWheelAdapter(MomGuideActivity.this, 1,months, "%02d");
			monthAdapter.setLabel("月");
			month.setViewAdapter(monthAdapter);
			// Converts wheel items back to the calendar year and month for initDay.
			int n_year = year.getCurrentItem() + 1950;//年
          int n_month = month.getCurrentItem() + 1 ;//月
            initDay(n_year,n_month);
		}
	};
	
	view = inflater.inflate(R.layout.wheel_date_picker, null);
	year = (WheelView) view.findViewById(R.id.year);
	// Year items run from 1950 to the current year, so item i means year 1950 + i.
	NumericWheelAdapter yearAdapter = new NumericWheelAdapter(this, 1950, norYear);
	yearAdapter.setLabel("年");
	year.setViewAdapter(yearAdapter);
	year.setCyclic(false);//是否可循环滑动
	year.addScrollingListener(scrollListener);
	
	month = (WheelView) view.findViewById(R.id.month);   
	NumericWheelAdapter monthAdapter = new NumericWheelAdapter(this, 1, months, "%02d"); 
	monthAdapter.setLabel("月");
	month.setViewAdapter(monthAdapter);
	// The month wheel wraps around, for example from 12 back to 01.
	month.setCyclic(true);
	month.addScrollingListener(scrollListener);
	
	// The day adapter is attached below, and which one depends on whether a birthday is stored.
	day = (WheelView) view.findViewById(R.id.day);
	
	year.setVisibleItems(7);//设置显示行数
    month.setVisibleItems(7);
    day.setVisibleItems(7);

    String birthDay =UserManager.getInstance(mContext).getUser().getBirthday();
    // Same pattern updateInfo uses to write the birthday, so a saved value parses back here.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    Date myBirth;
    
    try {
        if (birthDay!=null&&!birthDay.equals("")) {
        	
        	// Gives the day wheel an adapter before the stored date is applied; initDay with the
        	// stored year and month replaces it below.
        	initDay(curYear,curMonth);
        	
    myBirth = sdf.parse(birthDay);        
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(myBirth);
    int yearSe = calendar.get(Calendar.YEAR);
    // Calendar.MONTH is zero-based, so monSe is already the month item. For example, "2015-03-08
    // 10:00:00" gives year item 65, month item 2 (shown as 03) and day item 7.
    int monSe = calendar.get(Calendar.MONTH);
    int daySe = calendar.get(Calendar.DATE);

		year.setCurrentItem(yearSe-1950);
    // The month wheel takes the range of the stored year, and the day wheel that of the stored
    // month, before they are set.
    scrollListener.onScrollingFinished(year);
    month.setCurrentItem(monSe);
    initDay(yearSe, monSe + 1);
    day.setCurrentItem(daySe-1);
	
	}
        else
        {
        	 // With no stored birthday, the wheels open on today and the days run from 1 to
        	 // today's date.
        	 NumericWheelAdapter dayAdapter = new NumericWheelAdapter(this, 1, curDate,"%02d");					   
 			dayAdapter.setLabel("日");
 			day.setViewAdapter(dayAdapter);
        	
        	year.setCurrentItem(norYear -1950);
        	month.setCurrentItem(curMonth-1);
            day.setCurrentItem(curDate-1);
        	
        }
    } catch (Exception e) {
        // A birthday in another format lands here; the wheels keep their default items and the day
        // range from the first initDay call.
        e.printStackTrace();
    }


    day.setCyclic(true);
    // The day wheel gets the shared listener only after its initial position is set.
    day.addScrollingListener(scrollListener);
	 
	        return view;
	    }

	    /* 计算年月日 */
		private int getDay(int year,int month){
			// Any year divisible by 4 counts as a leap year: February 2024 gives 29 days and
			// February 2023 gives 28.
			boolean leapYear = false;
	   switch(year % 4){
	   case 0:
		leapYear = true;
			break;
	   default:
		leapYear = false;
			break;
	   }
	   
	   Log.i("year", this.year.getCurrentItem()+"");
					int days;
					// When the year wheel is on the current year and month equals curMonth, the
					// days stop at today's date, for example 15 on the 15th. Otherwise the count
					// comes from the month length.
					if(this.year.getCurrentItem()==norYear-1950&&month == curMonth)
						days = curDate;
					else
					switch(month){
					case 1:
					case 3:
					case 5:
					case 7:
					case 8:
					case 10:
					case 12:
						days = 31;
						break;
					case 2:
						days = leapYear?29:28;
						break;
					default:
						days = 30;
						break;
	   }
		return days;
		}

		
		private void initDay(int tmpYear,int tmpMonth){
	        // Replaces the day adapter with 1 to getDay days; the day item is not reset here.
	        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(this, 1, getDay(tmpYear,tmpMonth),"%02d");					   
				dayAdapter.setLabel("日");
				day.setViewAdapter(dayAdapter);

				}
		
	    private void initUI() {
	    	// Stored gender 2 selects girl; any other value, including unset, selects boy.
	    	long sex = UserManager.getInstance(this).getUser().getBabyGendar();//获取性别
	   
	    	Log.i("宝宝性别",""+sex);
	    	
	    	if (sex == 2)
	        	mSex = SEX_GIRL;
	        else
	        	mSex = SEX_BOY;
	      
	    	

	        // Today's date is only logged here, and nowMonth is zero-based.
	        Calendar calendar = Calendar.getInstance();
	        int nowYear=calendar.get(calendar.YEAR);
	        int nowMonth=calendar.get(calendar.MONTH);
	        int nowDate=calendar.get(calendar.DATE);

	        Log.i("轮盘nowdate", nowYear+"年"+nowMonth+"月"+nowDate+"日");
	    	
	        findViewById(R.id.mommy_Commit_Btn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Writes the chosen gender to the user before updateInfo, which sets it again
					// along with the birthday.
					if (mSex == SEX_BOY)
					UserManager.getInstance(MomGuideActivity.this).getUser().setBabyGendar(1);
					
					if (mSex == SEX_GIRL)
						UserManager.getInstance(MomGuideActivity.this).getUser().setBabyGendar(2);
						
					   updateInfo();
					
				}
			});
	        
	        setSexListener();
	    	
	    }
	    
	
	    private void setSexListener() {
			// Run once at start so the tiles show the gender loaded in initUI.
			onSexChangeListener();
			
			findViewById(R.id.sex_boy_content).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mSex = SEX_BOY;
					onSexChangeListener();
				}
			});
			findViewById(R.id.sex_girl_content).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mSex = SEX_GIRL;
					onSexChangeListener();
				}
			});
		}
	    
	    private void onSexChangeListener() {
			// Highlights the chosen tile and dims the other, swapping background, text colour and
			// icon together.
			if (mSex == SEX_BOY) {
				findViewById(R.id.sex_boy_content).setBackgroundResource(R.drawable.switch_child_on_bg);
				findViewById(R.id.sex_girl_content).setBackgroundResource(R.drawable.switch_child_off_bg);
				TextView boyText = (TextView) findViewById(R.id.sex_boy_text);
				TextView girlText = (TextView) findViewById(R.id.sex_girl_text);
				boyText.setTextColor(getResources().getColor(R.color.black));
				girlText.setTextColor(getResources().getColor(R.color.white));
				ImageView boyImage = (ImageView) findViewById(R.id.sex_boy_image);
				ImageView girlImage = (ImageView) findViewById(R.id.sex_girl_image);
				boyImage.setImageDrawable(getResources().getDrawable(R.drawable.mommy_boy_select_icon));
				girlImage.setImageDrawable(getResources().getDrawable(R.drawable.mommy_girl_unselect_icon));
			} else if (mSex == SEX_GIRL) {
				findViewById(R.id.sex_girl_content).setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_child_on_bg));
				findViewById(R.id.sex_boy_content).setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_child_off_bg));
				TextView boyText = (TextView) findViewById(R.id.sex_boy_text);
				TextView girlText = (TextView) findViewById(R.id.sex_girl_text);
				boyText.setTextColor(getResources().getColor(R.color.white));
				girlText.setTextColor(getResources().getColor(R.color.black));
				ImageView boyImage = (ImageView) findViewById(R.id.sex_boy_image);
				ImageView girlImage = (ImageView) findViewById(R.id.sex_girl_image);
				boyImage.setImageDrawable(getResources().getDrawable(R.drawable.mommy_boy_unselect_icon));
				girlImage.setImageDrawable(getResources().getDrawable(R.drawable.mommy_girl_select_icon));
			}
				
		}
	    
	    /**
	     * 获取日期
	     */
	    private Date getBirthday(){
	    	// Wheel items are turned back into a date. The month item is already zero-based like
	    	// Calendar's month, and the day item plus 1 is the day. The hour, minute and second
	    	// stay at the current time, so the saved birthday carries the time of commit.
	    	int indexYear = year.getCurrentItem();
	        int indexMonth = month.getCurrentItem();
	        int indexDay = day.getCurrentItem();
	        Calendar calendar = Calendar.getInstance();
	        calendar.set(indexYear + 1950, indexMonth , indexDay +1);
	        Date date = calendar.getTime();
	        Log.i("date", date+"");
	        return date;
	    }
	    
	    private void updateInfo() {
	    	
			final User user = UserManager.getInstance(this).getUser();
			
	        // With no user, nothing is saved or sent.
	        if (user != null) {
	        	Date date = getBirthday();
	        	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        	// Same pattern getDataPick parses, so the next visit reopens on this date.
	        	final String birth = formatter.format(date);
	        	long gend = user.getBabyGendar();
	        	if (mSex == SEX_BOY)
	        		gend = 1;
	        	if (mSex == SEX_GIRL)
	        		gend = 2;
	        	final long gendar = gend;
	        	
	        	user.setBirthday(birth);
	        	// Marks the user as having a child; getParams turns this into state "2".
	        	user.setState(MM_HASCHILD);
	        	user.setBabyGendar(gendar);

		        final String token = UserManager.getInstance(this).getToken();
		        String url = NetworkUrl.ModifyUserUrl;
		        // Volley calls getParams when it builds the POST body, so the body reads the user
		        // fields set just above.
		        CStringRequest jsonRequest = new CStringRequest(mContext,
																			 Request.Method.POST, url,
																	                    new Response.Listener<String>() {
																			 @Override
																			 public void onResponse(String reponse) {
																				 Log.i("zhishi", reponse);
																				 try {
																				        JSONObject json = new JSONObject(reponse);
																				        // A reply with success false shows the server's
																				        // message and leaves the screen open.
																				        if (!json.getBoolean("success")) {
																				        	String msg = json.getString("message");
																				        	new CheeseDialog.Builder(MomGuideActivity.this).setMessage(msg).create().show();
																				        } else {
																				       
																				        	// Whatever mLoad holds, a successful reply ends with
																				        	// RESULT_OK, userCategory "2" and finish.
																				        	if(mLoad==Load_Profile )
																				        	{
																				        		Intent intent = new Intent();
																					    		intent.putExtra("userCategory", "2");
																					    		setResult(RESULT_OK, intent);
																					    		Log.i("芝士孕校_妈妈_点击确定1","2");
																			
																					            finish();
																				        	};
																				        	if(mLoad==Load_UpdateExpectedDateOfChildbirth )
																				        	{
																				        		Intent intent = new Intent();
																					    		intent.putExtra("userCategory", "2");
																					    		setResult(RESULT_OK, intent);
																					    		Log.i("芝士孕校_妈妈_点击确定2","2");
																			
																					            finish();
																				        	};
																				        
																				       if (mLoad==Load_Launch || mLoad==Load_Login || mLoad==Load_Sign || mLoad==Load_UpdateNickName )
																				        {
																				        	Intent intent = new Intent();
																					    		intent.putExtra("userCategory", "2");
																					    		setResult(RESULT_OK, intent);
																					    		Log.i("芝士孕校_妈妈_点击确定3","2");
																			
																					            finish();
																				        }
																				     

																				        	else{
																				        	
																				        		Intent intent = new Intent();
																				        		intent.putExtra("userCategory", "2");
																				        		setResult(RESULT_OK, intent);
																				        		Log.i("芝士孕校_妈妈_点击确定4","2");
																						        finish();

																				        	}
																				       																				      
																				        }
																				    } catch (Exception e) {
																					    
																					    
																				    }
																			 }
																			 
																		 	
																		 	
																		 }, new Response.ErrorListener() {
																			 @Override
																			 public void onErrorResponse(VolleyError volleyError) {
																				 // Network failures never reach onResponse;
																				 // errorHandler decides what the user sees.
																				 Log.i("zhishi", "error");
																				 errorHandler(volleyError);
																			 }
																		 }) {
																             @Override
																             public Map<String, String> getHeaders() throws AuthFailureError {
																             		Map<String,String> headers = new HashMap<String,String>();
																             		// Declares a form-encoded body, matching the
																             		// key-value params below.
																             		headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
																                 return headers;
																             }
																             @Override
																             protected Map<String, String> getParams() throws AuthFailureError {
																                 Map<String, String> params = new HashMap<String, String>();
																                 params.put("token", token);
																                 params.put("id", user.getRegId());
																                 // Optional fields are sent only when present; empty
																                 // strings and non-positive numbers are left out.
																                 if (user.getNickName() != null && !user.getNickName().isEmpty())
																                	 params.put("nickName", user.getNickName());
																                 if (user.getState() > 0)
																                	 params.put("state", "2");
																                 
																                 if (user.getBirthday() != null && !user.getBirthday().isEmpty())
																                	 params.put("birthday", "" + user.getBirthday());
																                 if (user.getBabyGendar() > 0)
																                	 params.put("babyGendar", "" + user.getBabyGendar());
																                 if (user.getRegType() > 0)
																                	 params.put("regType", "" + user.getRegType());
																                 if (user.getImg() != null && !user.getImg().isEmpty())
																                	 params.put("img", user.getImg());
																                 if (user.getHospitalId() != null)
																                	 params.put("hospitalId", "" + user.getHospitalId());
																                 if (user.getMobile() != null && !user.getMobile().isEmpty())
																                	 params.put("mobile", "" + user.getMobile());
														                		 
														                		 Log.i("芝士孕校_宝宝生日_参数",params.toString());
														                		 
														             	return params;
																             }
																         };
																         // The request runs asynchronously, and this screen
																         // stays open until a reply arrives.
																         mQueue.add(jsonRequest);
	        }
	    }
	    	
	    private void errorHandler(VolleyError volleyError) {
	    	// Only connection errors and timeouts show a dialog. When another error returns a
	    	// body, the body is parsed but never shown.
	    	if (volleyError instanceof NoConnectionError) {
	    		new CheeseDialog.Builder(this).setMessage("请检查网络链接").create().show();
	    	}
	    	if (volleyError instanceof TimeoutError) {
	            new CheeseDialog.Builder(this).setMessage("请求超时").create().show();
	        } else if (volleyError.networkResponse != null) {
	            String msg = new String(volleyError.networkResponse.data);
	            try {
	            	new JSONObject(msg);
	            } catch (Exception e) {
	            }
	        }
	    }
	    
		@Override
		public void onResume() {
			super.onResume();
			// Opens the MobclickAgent analytics session that onPause closes.
			MobclickAgent.onResume(this);
		}
		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}

}
