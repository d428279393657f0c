/*
 * Shows the user agreement, an HTML file bundled with the app, in a WebView under a custom title
 * bar whose back button acts like the system back key, and reports the screen's resume and pause
 * to the analytics agent.
 */
package com.tordetix.cheeseschool.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tordetix.cheeseschool.R;

public class ProtocolActivity extends Activity{
	protected void onCreate(Bundle saveInstanceState){
		super.onCreate(saveInstanceState);
		// The custom title must be requested before setContentView and filled in with
		// setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_protocol);
		getWindow().setFeatureInt(
				Window.FEATURE_CUSTOM_TITLE, 
					R.layout.title_back_label_white);
		getWindow().findViewById(R.id.title_back)
			.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		((TextView)getWindow().findViewById(R.id.title_label))
				.setText("用户协议");
		WebView wv = (WebView)findViewById(R.id.agreement_webview);
		wv.loadUrl("file:///android_asset/agreement.htm");
	}
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below, so the analytics session covers exactly the time
        // this screen is visible.
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
