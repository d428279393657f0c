/*
 * Shows the user's current state by fetching user info over the network and filling the screen
 * from the reply. initView builds the views and the adapter, then getdata queues a
 * NetworkMethods.getUserInfo request on the shared Volley queue. The reply is stored in
 * CheeseApplication.useinfo, and its "user.state" value is copied into the User held by
 * UserManager. From the "babys" array, the last entry's prebirthday fills tv_birthday and the
 * earlier entries are listed through MyAdapter. The submit button opens GuideActivity_1.
 */
package com.tordetix.cheeseschool.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.baseproject.utils.Profile;
import com.tordetix.cheeseschool.Activity.Guide.GuideActivity_1;
import com.tordetix.cheeseschool.Application.CheeseApplication;
import com.tordetix.cheeseschool.CustomView.MyListView;
import com.tordetix.cheeseschool.Models.User.User;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkMethods;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前状态页面
 *
 */
public class CurrentStateActivity_1 extends Activity{

	private MyListView lv_1;
	private TextView tv_no,tv_birthday;

	private MyAdapter babyAdapter;

	private RequestQueue requestQueue;
	private CStringRequest cStringRequest;


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The custom title feature must be requested before setContentView, and the title layout
		// can only be set with setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_currenstate_1);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_back_label_white);
		// The queue comes from the VolleySingleton built on the application context, so it is
		// shared with other screens and outlives this activity.
		requestQueue=VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
		
		TextView title_label = (TextView) getWindow().findViewById(R.id.title_label);
		title_label.setText("当前状态");
		getWindow().findViewById(R.id.title_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		initView();
		// Must run after initView, because the response handler writes to tv_no, tv_birthday and
		// babyAdapter.
		getdata();
	}

	private void initView() {
		lv_1 = (MyListView) findViewById(R.id.lv);
		tv_no=(TextView) findViewById(R.id.tv_no);
		tv_birthday=(TextView) findViewById(R.id.tv_birthday);
		View bt_csubmit=findViewById(R.id.bt_csubmit);
		bt_csubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CurrentStateActivity_1.this.startActivity(new Intent(getApplicationContext(),GuideActivity_1.class));
			}
		});
		babyAdapter = new MyAdapter();
		lv_1.setAdapter(babyAdapter);
	}


	public void getdata(){
		cStringRequest= NetworkMethods.getUserInfo(new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					// Keeps the whole reply globally; CurrentStateActivity_3 later reads its
					// "babys" array from here.
					CheeseApplication.useinfo = jsonObject;
					// optInt gives 0 when "state" is missing. The User is then read, changed and
					// written back so that UserManager keeps the new state.
					int state = jsonObject.optJSONObject("user").optInt("state");
					User user = UserManager.getInstance(Profile.mContext).getUser();
					user.setState(state);
					UserManager.getInstance(Profile.mContext).setUser(user);
					JSONArray babys = jsonObject.optJSONArray("babys");
					// With no "babys" array, only tv_no is set; tv_birthday and the list keep
					// their layout defaults.
					if(babys==null){
						tv_no.setText("是");
					}else if(babys.length()==1){
						// With a single entry, that entry supplies the birthday shown, and
						// getCount reports 0, so the list shows no rows.
						long prebirthday = babys.optJSONObject(0).optLong("prebirthday");
						// The timestamp is taken as epoch milliseconds and formatted in the
						// device's default time zone; a missing value gives 0, the epoch date.
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
						String format = simpleDateFormat.format(new Date(prebirthday));
						tv_birthday.setText(format);
						babyAdapter.setData(babys);
						babyAdapter.notifyDataSetChanged();
						tv_no.setText("是");
					}else if(babys.length()>1){
						// The last entry supplies the birthday. For example, with 3 entries, index
						// 2 is shown in tv_birthday and indexes 0 and 1 become list rows. An empty
						// array matches none of these branches and leaves the screen unchanged.
						long prebirthday = babys.optJSONObject(babys.length()-1).optLong("prebirthday");
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
						String format = simpleDateFormat.format(new Date(prebirthday));
						tv_birthday.setText(format);
						babyAdapter.setData(babys);
						babyAdapter.notifyDataSetChanged();
						tv_no.setText("否");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		requestQueue.add(cStringRequest);
	}

	/**
	 * Adapter over the "babys" JSON array. Each row shows one entry's sex and birthday, under a
	 * label for its position.
	 */
	class MyAdapter extends BaseAdapter {
		
		private JSONArray data=new JSONArray();

		public void setData(JSONArray data) {
			this.data = data;
		}
		public JSONArray getData() {
			return data;
		}
		@Override
		public int getCount() {
			// Leaves out the last array entry, whose prebirthday the activity shows separately in
			// tv_birthday.
			return data.length()-1;
		}

		@Override
		public Object getItem(int arg0) {
			return data.optJSONObject(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			
			// A new row view is inflated on every call; the recycled view in arg1 is ignored.
			View convertView= LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_lv, null);
			
			TextView tv_sex=(TextView) convertView.findViewById(R.id.tv_sex);
			TextView tv_bsd=(TextView) convertView.findViewById(R.id.tv_bsd);
			TextView tv_date=(TextView) convertView.findViewById(R.id.tv_date);
			TextView tv_nan=(TextView) convertView.findViewById(R.id.tv_nan);
			TextView tv_nv=(TextView) convertView.findViewById(R.id.tv_nv);
			// tv_nv is always hidden, so only tv_nan carries the sex text.
			tv_nv.setVisibility(View.INVISIBLE);
			JSONObject jsonObject = data.optJSONObject(arg0);
			
			// optInt gives 0 for a missing "sex", so such an entry shows 小公主, as does 2 (girl).
			int sex = jsonObject.optInt("sex");
			long birthday = jsonObject.optLong("birthday");
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
			String format = simpleDateFormat.format(new Date(birthday));
			tv_date.setText(format);
			if(sex==1){
				tv_nan.setText("小王子");
			}else if(sex==0||sex==2){
				tv_nan.setText("小公主");
			}
			
			// Positions 0 to 4 get ordinal labels for the first to fifth baby; any later position
			// keeps the layout's default label text.
			switch (arg0) {
			case 0:
				tv_sex.setText("已生大宝性别");
				tv_bsd.setText("已生大宝生日");
				break;
			case 1:
				tv_sex.setText("已生二宝性别");
				tv_bsd.setText("已生二宝生日");
				break;
			case 2:
				tv_sex.setText("已生三宝性别");
				tv_bsd.setText("已生三宝生日");
				break;
			case 3:
				tv_sex.setText("已生四宝性别");
				tv_bsd.setText("已生四宝生日");
				break;
			case 4:
				tv_sex.setText("已生五宝性别");
				tv_bsd.setText("已生五宝生日");
				break;

			default:
				break;
			}
			
			return convertView;
		}

	}

}
