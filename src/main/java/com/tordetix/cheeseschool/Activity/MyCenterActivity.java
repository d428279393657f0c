/*
 * Shows the cached user's nickname and mobile under a custom white title, with a column of entries
 * built by addEntry. Each entry opens a fixed intent, except 当前状态, whose target is chosen at click
 * time from the user's state. onResume shows the cached user at once, then requests user info; a
 * reply that holds a user object updates UserManager and refreshes the two labels. When started
 * with isLogin true, leaving by the back key or the title arrow starts MainActivity in a fresh
 * task.
 */
package com.tordetix.cheeseschool.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.tordetix.cheeseschool.Activity.Guide.GuideActivity_1;
import com.tordetix.cheeseschool.Activity.MySetting.MineCollectActivity;
import com.tordetix.cheeseschool.Activity.Hospital.SelectHostpitalActivity;
import com.tordetix.cheeseschool.Activity.MySetting.AboutActivity;
import com.tordetix.cheeseschool.Activity.MySetting.CommentInputActivity;
import com.tordetix.cheeseschool.Activity.MySetting.MobileBindActivity;
import com.tordetix.cheeseschool.Activity.MySetting.StateGuideActivity;
import com.tordetix.cheeseschool.Activity.MySetting.UpdateNickNameActivity;
import com.tordetix.cheeseschool.Application.CheeseApplication;
import com.tordetix.cheeseschool.Models.User.User;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.NetWork.NetworkMethods;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;
import com.tordetix.cheeseschool.Utils.Mylog;

import org.json.JSONObject;

/**
 * 个人中心：显示昵称和手机号，每一项打开对应的界面。
 */
public class MyCenterActivity extends Activity {

    private TextView mNickName;
    private TextView mMobile;
    private LinearLayout mEntries;
    /** true 时本界面是注册流程的一步，离开时进入主界面 */
    private boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_CUSTOM_TITLE must be requested before setContentView, and setFeatureInt must
        // come after it, or the custom title layout is not applied.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_my_center);
        // Defaults to false, so opening this from the main tab behaves as a plain screen.
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_back_label_white);
        ((TextView) getWindow().findViewById(R.id.title_label)).setText("我的");
        getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the title arrow through onBackPressed so it handles isLogin exactly as the
                // back key does.
                onBackPressed();
            }
        });
        mNickName = (TextView) findViewById(R.id.center_nickname);
        mMobile = (TextView) findViewById(R.id.center_mobile);
        mEntries = (LinearLayout) findViewById(R.id.center_entries);

        // A null intent makes stateIntent resolve the target on every click, because the state can
        // change while this screen stays open.
        addEntry("当前状态", null);
        addEntry("我的状态", new Intent(this, StateGuideActivity.class).putExtra("loadActivity", StateGuideActivity.Load_Profile));
        addEntry("我的医院", new Intent(this, SelectHostpitalActivity.class).putExtra(SelectHostpitalActivity.kLoadActivity, SelectHostpitalActivity.Load_Tab_My));
        addEntry("关注标签", new Intent(this, FocusActivity.class).putExtra("isLogin", false));
        addEntry("我的收藏", new Intent(this, MineCollectActivity.class));
        addEntry("昵称", new Intent(this, UpdateNickNameActivity.class));
        addEntry("绑定手机", new Intent(this, MobileBindActivity.class));
        addEntry("意见反馈", new Intent(this, CommentInputActivity.class).putExtra("commentType", CommentInputActivity.Type_Suggestion));
        addEntry("关于", new Intent(this, AboutActivity.class));
    }

    /** intent 为 null 时是"当前状态"，按用户状态选择页面 */
    private void addEntry(String title, final Intent intent) {
        // Inflated against mEntries without attaching, so the item layout's own params apply;
        // addView then appends it below the previous entry.
        TextView entry = (TextView) getLayoutInflater().inflate(R.layout.item_my_center, mEntries, false);
        entry.setText(title);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fixed intents are built once in onCreate and reused for every click.
                startActivity(intent != null ? intent : stateIntent());
            }
        });
        mEntries.addView(entry);
    }

    private Intent stateIntent() {
        // State 1 opens CurrentStateActivity_1, 2 opens CurrentStateActivity_3 and 3 opens
        // CurrentStateActivity_2; any other value, for example 0, keeps GuideActivity_1.
        long state = UserManager.getInstance(this).getUser().getState();
        // 没有状态时打开选择状态的页面
        Class<?> page = GuideActivity_1.class;
        if (state == 1) {
            page = CurrentStateActivity_1.class;
        } else if (state == 2) {
            page = CurrentStateActivity_3.class;
        } else if (state == 3) {
            page = CurrentStateActivity_2.class;
        }
        return new Intent(this, page);
    }

    @Override
    public void onBackPressed() {
        if (isLogin) {
            // 与引导的其他终点一样，在新任务中打开主界面，引导页不再保留
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Runs in both cases; without isLogin the user simply returns to the screen below.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows cached values first so the labels are filled while the request runs.
        showUser();
        // 状态或宝宝信息可能刚改过，重新取用户信息
        VolleySingleton.getInstance(this).getRequestQueue().add(NetworkMethods.getUserInfo(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A reply without a user object leaves both the cache and
                    // CheeseApplication.useinfo untouched.
                    if (json.optJSONObject("user") == null) {
                        return;
                    }
                    // The whole reply is kept, while only its user object is parsed into User and
                    // cached.
                    CheeseApplication.useinfo = json;
                    User user = new Gson().fromJson(json.getJSONObject("user").toString(), User.class);
                    UserManager.getInstance(MyCenterActivity.this).setUser(user);
                    showUser();
                } catch (Exception e) {
                    // A parse failure is only logged, and the labels keep the cached user.
                    Mylog.i("个人中心", "用户信息解析失败");
                }
            }
        }));
    }

    private void showUser() {
        User user = UserManager.getInstance(this).getUser();
        mNickName.setText(user.getNickName());
        mMobile.setText(user.getMobile());
    }
}
