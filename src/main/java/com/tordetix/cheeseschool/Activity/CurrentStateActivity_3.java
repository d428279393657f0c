/*
 * Lists every baby entry from the user-info reply cached in CheeseApplication.useinfo, without
 * sending a request of its own. The title bar and submit button work as on the other current-state
 * pages: back finishes the activity, and submit opens GuideActivity_1. The adapter's data is set
 * once in initView before it is attached to the list, so the rows reflect the cached reply as it
 * was when the activity was created. Unlike the adapter in CurrentStateActivity_1, this one turns
 * every entry into a row.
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
import com.tordetix.cheeseschool.Activity.Guide.GuideActivity_1;
import com.tordetix.cheeseschool.Application.CheeseApplication;
import com.tordetix.cheeseschool.CustomView.MyListView;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 当前状态页面
 *
 */
public class CurrentStateActivity_3 extends Activity{

	private MyListView lv_1;
	
	private MyAdapter babyAdapter;
	
	private RequestQueue requestQueue;
	private CStringRequest cStringRequest;


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// requestWindowFeature must precede setContentView, and setFeatureInt must follow it, for
		// the custom title to apply.
		setContentView(R.layout.activity_currenstate_3);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_back_label_white);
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
	}

	private void initView() {
		lv_1 = (MyListView) findViewById(R.id.lv);
		View bt_csubmit=findViewById(R.id.bt_csubmit);
		bt_csubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CurrentStateActivity_3.this.startActivity(new Intent(getApplicationContext(),GuideActivity_1.class));
			}
		});
		babyAdapter = new MyAdapter();
		// CheeseApplication.useinfo holds the latest user-info response (CurrentStateActivity_1
		// stores one there). An absent "babys" shows an empty list.
		babyAdapter.setData(CheeseApplication.useinfo.optJSONArray("babys") != null ? CheeseApplication.useinfo.optJSONArray("babys") : new JSONArray());
		lv_1.setAdapter(babyAdapter);
	}


	/**
	 * Adapter over the cached "babys" array. Each row shows one entry's sex and birthday, under a
	 * label for its position.
	 */
	class MyAdapter extends BaseAdapter {
		
		/**
		 * Starts as an empty array, so getCount is 0 until setData is called.
		 */
		private JSONArray data=new JSONArray();

		public void setData(JSONArray data) {
			this.data = data;
		}
		public JSONArray getData() {
			return data;
		}
		@Override
		public int getCount() {
			// Counts every entry, the last one included. For example, 3 entries give 3 rows at
			// positions 0, 1 and 2.
			return data.length();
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
			
			// A new row view is inflated on each call, without reusing the recycled view passed in
			// arg1.
			View convertView= LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_lv, null);
			
			TextView tv_sex=(TextView) convertView.findViewById(R.id.tv_sex);
			TextView tv_bsd=(TextView) convertView.findViewById(R.id.tv_bsd);
			TextView tv_date=(TextView) convertView.findViewById(R.id.tv_date);
			TextView tv_nan=(TextView) convertView.findViewById(R.id.tv_nan);
			TextView tv_nv=(TextView) convertView.findViewById(R.id.tv_nv);
			// tv_nv is always hidden, so only tv_nan shows the sex text.
			tv_nv.setVisibility(View.INVISIBLE);
			JSONObject jsonObject = data.optJSONObject(arg0);
			// optInt gives 0 for a missing "sex", which shows 小公主, as does 2 (girl). Only 1 shows 小王子.
			int sex = jsonObject.optInt("sex");
			// The birthday is read as epoch milliseconds and formatted in the default time zone; a
			// missing value gives 0 and shows the epoch date.
			long birthday = jsonObject.optLong("birthday");
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
			String format = simpleDateFormat.format(new Date(birthday));
			tv_date.setText(format);
			if(sex==1){
				tv_nan.setText("小王子");
			}else if(sex==0||sex==2){
				tv_nan.setText("小公主");
			}
			
			// Positions 0 to 4 get labels for the first to fifth baby; position 5 and beyond keep
			// whatever text the row layout defines.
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
