/*
 * Lets the user choose a date from today up to 280 days ahead on linked year, month and day
 * wheels, then saves it as the user's birthday with the pregnant state through a form POST to the
 * user-modify endpoint. onCreate reads the launch source, builds the wheels through getDataPick
 * and wires the confirm button to updateInfo. The wheels hold indexes rather than values, so
 * scrollListener rebuilds the month and day ranges after each scroll, and getBirthday turns the
 * indexes back into a date using today's year, month and day as offsets. When the server reports
 * success, the stored user is replaced and the screen finishes with RESULT_OK; a failure shows a
 * dialog instead.
 */
package com.tordetix.cheeseschool.Activity.Guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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

public class PregnantGuideActivity extends Activity {

	/**
	 * Date the wheels are preset to: the stored birthday when it lies in range, otherwise now.
	 */
	private Date birthDate;

	private Context mContext;

	// 导航加载来源标识
	public static final String kLoadActivity = "loadActivity";

	// 登录
	public static final int Load_Login = 1;

	// 注册
	public static final int Load_Sign = 2;

	// 第一次启动
	public static final int Load_Launch = 3;

	/**
	 * Further values for the kLoadActivity extra; updateInfo checks only Load_Profile and
	 * Load_UpdateExpectedDateOfChildbirth, and every other value takes its last branch.
	 */
	public static final int Load_Profile = 4;
	public static final int Load_UpdateNickName = 5;
	public static final int Load_UpdateExpectedDateOfChildbirth = 6;



	/**
	 * Launch source from the kLoadActivity extra; 0 when the extra is absent.
	 */
	private int mLoad;

	// 请求队列
	private RequestQueue mQueue;

	private String mBirthday;

	/**
	 * Year wheel index 0 is norYear and index 1 is endYear, so it has one entry or two.
	 */
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private LinearLayout mCalendar;
	private LayoutInflater inflater =null;
	private int mYear = 1996;
	private int months = 0;
	View view = null;

	//今天的年月日
	private int norYear;
	/**
	 * curMonth is 1-based, unlike Calendar.MONTH.
	 */
	private int curMonth;
	private int curDate;
	//280天后的年月日
	private int endYear;
	private int endMonth;
	private int endDate;

	//日期滚轮的起始日
	private int startDate;
	//生日的年份
	private int yearBirth;


	/**
	 * State values for the user; updateInfo always sets MM_PREGNANT.
	 */
	public static final long MM_PREGNANT = 1;
	public static final long MM_HASCHILD = 2;
	public static final long MM_UNINDENTIFIED = 4;

	public static final String pregnant = "pregnant";



	public static final int RequestCode = 476;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		// The custom title feature must be requested before setContentView, and setFeatureInt only
		// works after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pregnantguide);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_back_label_white);
		mContext = this;
		getWindow().findViewById(R.id.title_back)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		((TextView) getWindow().findViewById(R.id.title_label)).setText("预产期");
		mQueue = VolleySingleton.getInstance(this).getRequestQueue();

		mLoad = getIntent().getIntExtra(kLoadActivity, 0);
		mBirthday = getIntent().getStringExtra(pregnant);

		Log.i("guide", ""+mLoad);
		// The inflater must be ready before getDataPick, which inflates the wheel layout with it.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCalendar = (LinearLayout) findViewById(R.id.calendar);
		mCalendar.addView(getDataPick());
		initUI();
	}
	/**
	 * Builds the year/month/day wheels covering today through today plus 280 days, preset to the
	 * stored birthday when one lies in that range.
	 */
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		norYear = c.get(Calendar.YEAR);
		curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		curDate = c.get(Calendar.DATE);

		Calendar end = Calendar.getInstance();
		// From month 4 onward, today plus 280 days always lands in the next year, so norYear
		// differs from endYear; in January or February both years match.
		end.add(Calendar.DAY_OF_MONTH,280);
		endYear = end.get(Calendar.YEAR);
		endMonth = end.get(Calendar.MONTH)+1;
		endDate = end.get(Calendar.DATE);
		startDate = curDate;
		months = curMonth;

		view = inflater.inflate(R.layout.wheel_date_picker, null);
		year = (WheelView) view.findViewById(R.id.year);
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(this,norYear,endYear);
		yearAdapter.setLabel("年");
		year.setViewAdapter(yearAdapter);
		year.setCyclic(false);//是否可循环滑动
		year.addScrollingListener(scrollListener);
		month = (WheelView) view.findViewById(R.id.month);//获取当前的月，设置当前月份的滚轮

		//设置为生日的
		String birthDay = UserManager.getInstance(mContext).getUser().getBirthday();
		// Same pattern updateInfo writes, so a saved birthday parses back here.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		birthDate = new  Date();
		// A null or unparsable birthday, or one outside today through the 280-day limit, leaves
		// birthDate at now, so the wheels fall back to today.
		try {
			birthDate = sdf.parse(birthDay);
			if (birthDate.before(new Date()) || birthDate.after(end.getTime())) birthDate = new Date();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(birthDate);

		yearBirth = calendar.get(Calendar.YEAR);
		int monthBirth = calendar.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		int dayBirth = calendar.get(Calendar.DATE);
		Log.i("mybirth",""+yearBirth);
		Log.i("mybirth",""+monthBirth);
		Log.i("mybirth",""+dayBirth);

		NumericWheelAdapter numericWheelAdapter;
		// In the current year the month wheel starts at curMonth, and in the end year it starts at
		// January, so index 0 means a different month in each year.
		if(norYear==endYear){
			numericWheelAdapter = new NumericWheelAdapter(this,months, endMonth, "%02d");
		}else if(yearBirth!=endYear){
			numericWheelAdapter = new NumericWheelAdapter(this, months,12, "%02d");
		}else{
			numericWheelAdapter = new NumericWheelAdapter(this,1,endMonth,"%02d");
		}

		numericWheelAdapter.setLabel("月");
		month.setViewAdapter(numericWheelAdapter);
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(R.id.day);
		year.setVisibleItems(7);//设置显示行数
		month.setVisibleItems(7);
		day.setVisibleItems(7);

		// With no stored birthday, the else branch presets every wheel to today.
		if (birthDay != null && !birthDay.equals("") ) {//如果没有值就使用默认时间，如果有就设置为生日
			// The day wheel starts at today only when the preset falls in the current month of the
			// current year; otherwise it starts at day 1.
			if(yearBirth==norYear&&monthBirth==curMonth){
				startDate = curDate;
			}else{
				startDate = 1;
			}
			initDay(yearBirth, monthBirth);
			Log.i("mybirth",""+yearBirth);
			Log.i("mybirth",""+monthBirth);
			Log.i("mybirth",""+dayBirth);
			year.setCurrentItem(yearBirth-norYear);//设置为生日的年份
			// In the current year month indexes are offset by curMonth: curMonth 5 and monthBirth
			// 8 give index 3.
			if(yearBirth == norYear){
				month.setCurrentItem(monthBirth - curMonth);
			}else{
				month.setCurrentItem(monthBirth-1);
			}
			// Within 280 days, month number curMonth never comes round again in the next year, so
			// a match means the day wheel started at curDate: curDate 12 and dayBirth 20 give
			// index 8.
			if(monthBirth == curMonth){
				day.setCurrentItem(dayBirth - curDate);//设置为生日的日
			}else{
				day.setCurrentItem(dayBirth - 1);//设置为生日的日
			}
		} else {
			// The day wheel runs from today to the last day of the current month, or to endDate
			// when that month holds the limit.
			NumericWheelAdapter dayAdapter = new NumericWheelAdapter(this,
					curDate, getDay(norYear, curMonth), "%02d");
			dayAdapter.setLabel("日");
			day.setViewAdapter(dayAdapter);
			Log.i("mybirth",""+year.getCurrentItem());
			Log.i("mybirth",""+month.getCurrentItem());
			Log.i("mybirth",""+day.getCurrentItem());
			year.setCurrentItem(0);
			month.setCurrentItem(0);
			day.setCurrentItem(0);
		}
		day.setCyclic(true);
		day.addScrollingListener(scrollListener);
		return view;
	}
	/**
	 * One listener shared by all three wheels; after any wheel stops, it rebuilds the month range
	 * from the chosen year and then the day range from the chosen month.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			Log.i("year", "" + year.getCurrentItem());
			Log.i("year111", "" + month.getCurrentItem());
			Log.i("year222", "" + day.getCurrentItem());
			NumericWheelAdapter numericWheelAdapter;
			if(norYear!=endYear){
				if(year.getCurrentItem()==0){
					numericWheelAdapter = new NumericWheelAdapter(PregnantGuideActivity.this,curMonth,12,"%02d");
				}else{
					numericWheelAdapter = new NumericWheelAdapter(PregnantGuideActivity.this,1,endMonth,"%02d");
				}
			}else{
				numericWheelAdapter = new NumericWheelAdapter(PregnantGuideActivity.this,curMonth,endMonth,"%02d");
			}
			numericWheelAdapter.setLabel("月");
			month.setViewAdapter(numericWheelAdapter);

			int n_year = year.getCurrentItem() + norYear;//年
			// This is an index, not a month: in the current year the month is curMonth plus the
			// index (curMonth 5, index 2 gives month 7), and in the end year it is the index plus
			// 1.
			int n_month = month.getCurrentItem();//月
			// True only for month index 0 in the current year, which is the only case where the
			// day wheel starts at today.
			if(n_year==norYear&&(curMonth+n_month)==curMonth){
				startDate = curDate;
			}else{
				startDate = 1;
			}
			if(n_year==norYear) {
				initDay(n_year, curMonth + n_month);
			}else{
				initDay(n_year, n_month + 1);
			}
		}
	};
	/**
	 * Returns the last selectable day of a month. A year counts as a leap year whenever it is
	 * divisible by 4. The month that holds the 280-day limit (endMonth of endYear) ends at endDate
	 * instead of its calendar length.
	 */
	private int getDay(int years, int months) {
		// 30 is left as the answer for months 4, 6, 9 and 11, which the switch below does not
		// list.
		int day = 30;
		boolean leapYear = false;
		switch (years % 4) {
			case 0:
				leapYear = true;
				break;
		}
		Log.i("year", "" + year.getCurrentItem());
		// Checked before the month switch, so the limit month is cut off at endDate even if it is
		// February.
		if(years==endYear) {
			if (months == endMonth) {
				day = endDate;
				return day;
			}
		}
		switch (months) {
			/** 判断大月份 **/
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				day = 31;
				break;
			/** 2 月份 **/
			case 2:
				if (leapYear) {
					day = 29;
					break;
				} else {
					day = 28;
					break;
				}
		}
		return day;
	}
	/**
	 * Callers must set startDate first; with startDate 12 and a 30-day month, the wheel shows days
	 * 12 to 30.
	 */
	private void initDay(int tmpYear, int tmpMonth){
		NumericWheelAdapter numericWheelAdapter=new NumericWheelAdapter(this,startDate, getDay(tmpYear, tmpMonth), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
	}

	private void initUI(){
		findViewById(R.id.pregnant_Commit_Btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("guide_pregnant_点击确定","确定并updateinfo");
				updateInfo();
			}
		});
	}

	/**
	 * Calendar.set keeps the current hour, minute and second from getInstance, so the saved value
	 * carries the time of confirmation.
	 */
	private Date getBirthday() {
		int  indexYear = year.getCurrentItem();
		int indexMonth = month.getCurrentItem();
		int indexDay = day.getCurrentItem();
		Calendar calendar = Calendar.getInstance();
		// Only at year index 0 and month index 0 does the day wheel start at curDate, so the index
		// is shifted back onto the real day: curDate 12 and day index 3 give day 15.
		if(indexYear == 0&&(curMonth+indexMonth)==curMonth){
			indexDay = indexDay+curDate-1;
		}
		// Current-year month indexes become 0-based Calendar months as curMonth + index - 1; in
		// the end year the index already equals the 0-based month. The check below covers a range
		// that stays within one year, where the first check never matches.
		if(norYear+indexYear!=endYear){
			indexMonth = curMonth+indexMonth-1;
		}
		if(norYear==endYear){
			indexMonth = curMonth+indexMonth-1;
		}
		calendar.set(norYear+indexYear,indexMonth,indexDay+1);
		Date date = calendar.getTime();
		Log.i("date",""+date);
		return date;
	}

	private void updateInfo() {
		final User user = UserManager.getInstance(this).getUser();
		// With no logged-in user nothing is sent.
		if (user != null) {
		Date date = getBirthday();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String birth = sdf.format(date);
		// The user object is changed before sending, but it is saved back to UserManager only when
		// the server reports success.
		user.setBirthday(birth);

		user.setState(MM_PREGNANT);
		final String token = UserManager.getInstance(this).getToken();
		String ModifyUserUrl = NetworkUrl.ModifyUserUrl;
		CStringRequest stringRequest = new CStringRequest(mContext,
				Request.Method.POST, ModifyUserUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("zhishi", response );
						try {
							JSONObject json = new JSONObject(response);
							// Every success branch below sets RESULT_OK with userCategory "1" and
							// finishes the screen.
							if (json.getBoolean("success")) {

								UserManager.getInstance(PregnantGuideActivity.this).setUser(user);
								Intent it;
								if (mLoad == Load_Profile) {
									it = new Intent();
									it.putExtra("userCategory", "1");
									setResult(Activity.RESULT_OK, it);
									Log.i("芝士孕校_孕妇_点击确定1", "1");
									finish();
								}else if (mLoad == Load_UpdateExpectedDateOfChildbirth) {
									it = new Intent(PregnantGuideActivity.this, GuideActivity_1.class);
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									it = new Intent();
									it.putExtra("userCategory", "1");
									setResult(Activity.RESULT_OK, it);
									Log.i("芝士孕校_孕妇_点击确定2", "1");
									finish();
								}else{
									it = new Intent(PregnantGuideActivity.this, GuideActivity_1.class);
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									it = new Intent();
									it.putExtra("userCategory", "1");
									setResult(Activity.RESULT_OK, it);
									Log.i("芝士孕校_孕妇_点击确定3", "1");
									finish();
								}
							} else {
								// The server's message is shown and the screen stays open so the
								// user can pick again.
								String message = json.getString("message");
								new CheeseDialog.Builder(PregnantGuideActivity.this).setMessage(
										message).create().show();
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.i("zhishi", "error");
				errorHandler(arg0);
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Content-Type",
						"application/x-www-form-urlencoded;charset=utf-8");
				return map;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", token);
				map.put("id", user.getRegId());
				if (user.getNickName() != null
						&& !user.getNickName().isEmpty())
					map.put("nickName", user.getNickName());
				// Sent as "1" whenever the state is positive, and updateInfo has just set it to
				// MM_PREGNANT.
				if (user.getState() > 0)
					map.put("state", "1");
				if (user.getBirthday() != null
						&& !user.getBirthday().isEmpty()) {
					map.put("birthday", ""+user.getBirthday());
					Log.i("芝士孕校_pregnant_宝宝生日_传参数", ""+user.getBirthday());
				}
				if (user.getBabyGendar() > 0)
					map.put("babyGendar", "" + user.getBabyGendar());
				if (user.getRegType() > 0)
					map.put("regType", "" + user.getRegType());
				if (user.getImg() != null
						&& !user.getImg().isEmpty())
					map.put("img", user.getImg());
				if(user.getHospitalId()!=null){
					map.put("hospitalId",""+user.getHospitalId());
				}
				if(user.getMobile()!=null && !user.getMobile().isEmpty()){
					map.put("mobile",""+user.getMobile());
				}
				// 日志中不输出token
				Map<String, String> logged = new HashMap<String, String>(map);
				logged.remove("token");
				Log.i("芝士孕校_预产期_参数", ""+logged.toString());
				return map;
			}
		};
		mQueue.add(stringRequest);
		Log.i("芝士孕校_预产期_url", ""+stringRequest);
		}
	}

	/**
	 * A NoConnectionError is not a TimeoutError, so after its own dialog it also reaches the else
	 * branch, which shows another dialog only if the error carries a response body.
	 */
	private void errorHandler(VolleyError arg0) {
		if (arg0 instanceof NoConnectionError) {
			String noNetworkError = "请检查网络链接";
			new CheeseDialog.Builder(this).setMessage(noNetworkError).create()
					.show();
		}

		if (arg0 instanceof TimeoutError) {
			String timeOutError = "请求超时";
			new CheeseDialog.Builder(this).setMessage(timeOutError).create()
					.show();
		} else {
			if (arg0.networkResponse != null) {
				// The error body is read as JSON with a "message" key; if it cannot be parsed, no
				// dialog is shown.
				String serverError = new String(arg0.networkResponse.data);
				try {
					new CheeseDialog.Builder(this).setMessage(new JSONObject(serverError).getString("message")).create().show();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause are paired so the analytics library can time the visit to this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
