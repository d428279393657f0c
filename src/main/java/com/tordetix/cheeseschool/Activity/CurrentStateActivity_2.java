/*
 * Shows a fixed current-state page with no data loading. The white custom title bar has a back
 * button that finishes the activity. The submit button opens GuideActivity_1.
 */
package com.tordetix.cheeseschool.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.tordetix.cheeseschool.Activity.Guide.GuideActivity_1;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

/**
 * 当前状态页面
 *
 */
public class CurrentStateActivity_2 extends Activity{

	private RequestQueue requestQueue;
	private CStringRequest cStringRequest;


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Must come before setContentView; the title layout is then set through setFeatureInt and
		// filled by looking up title_label on the window.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_currenstate_2);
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
		initview();
	}

	private void initview() {
		View bt_csubmit=findViewById(R.id.bt_csubmit);
		bt_csubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// GuideActivity_1 is started on top of this screen, so back returns here.
				CurrentStateActivity_2.this.startActivity(new Intent(getApplicationContext(),GuideActivity_1.class));
			}
		});
	}



}
