/*
 * Shows a static about screen: a custom white title bar whose back button behaves like the system
 * back key, a text whose characters at indices 7 to 12 are recolored, and the app's version name
 * read from the package manager. Page starts and stops are reported to the analytics agent from
 * onResume and onPause.
 */
package com.tordetix.cheeseschool.Activity.MySetting;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tordetix.cheeseschool.R;

public class AboutActivity extends Activity {


    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // The custom-title feature has to be requested before setContentView, and setFeatureInt
        // has to come after it; otherwise the title layout is not applied.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_setting_about);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_back_label_white);

        //初始化标题栏
        getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView titleTV = (TextView)getWindow().findViewById(R.id.title_label);
        titleTV.setText("关于芝士孕校");

        TextView tv = (TextView) findViewById(R.id.read_more_tv);
        String str = tv.getText().toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ff8960"));
        // The span covers indices 7 up to, but not including, 13, which is six characters.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored. The layout text must
        // be at least 13 characters long, or setSpan throws.
        ssb.setSpan(fcs, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ssb);
        // Any exception here, such as NameNotFoundException from the lookup, is caught and
        // ignored, so the version view keeps its layout text.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            TextView about_version_name = (TextView) findViewById(R.id.about_version_name);
            about_version_name.setText("版本:   V"+version);
        } catch (Exception e) {

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call so the agent can time each visit to this page.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
