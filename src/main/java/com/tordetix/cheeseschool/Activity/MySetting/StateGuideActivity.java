/*
 * Lets the user pick a pregnant or mom status on one screen, or skip straight past it. onCreate
 * reads the launching-screen code from the intent into mLoad. mLoad chooses the title bar, is
 * passed on to both guide screens, and decides what happens after a result or a save. The skip row
 * sets the cached user's state to 4, saves it through UserManager and posts the whole user record
 * to the modify-user URL. On success the screen either closes or moves on to MainActivity; on
 * failure it shows the server's message in a dialog.
 */
package com.tordetix.cheeseschool.Activity.MySetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.tordetix.cheeseschool.Activity.Guide.MomGuideActivity;
import com.tordetix.cheeseschool.Activity.Guide.PregnantGuideActivity;
import com.tordetix.cheeseschool.Activity.MainActivity;
import com.tordetix.cheeseschool.Dialog.CheeseDialog;
import com.tordetix.cheeseschool.Models.User.User;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.NetWork.AddLotteryRequest;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StateGuideActivity extends Activity {

    private Context mContext;
    private RequestQueue mQueue;
    private int mLoad;
    /**
     * Intent extra key that carries one of the Load_* codes; this activity reads it and forwards
     * the same value to both guide activities.
     */
    public static final String kLoadActivity = "loadActivity";
    public static final int RequestCode = 477;
    /**
     * Launch-origin codes. Only Load_Profile changes behaviour in this class; any other value,
     * including the 0 from a missing extra, takes the non-profile path.
     */
    public static final int Load_Login = 1;
    public static final int Load_Sign = 2;
    public static final int Load_Launch = 3;
    public static final int Load_Profile = 4;
    public static final int Load_UpdateNickName = 5;

    @Override
    protected void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        // The custom title feature has to be requested before setContentView, or Android refuses
        // the feature request once content is added.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_guide_state);
        mLoad = getIntent().getIntExtra(kLoadActivity, 0);
        Log.i("guide", ""+mLoad);
        // Opened from the profile, the title bar gets a back button wired to onBackPressed; from
        // anywhere else the bar has only the label, so there is no back control.
        if (mLoad == Load_Profile) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_back_label_white);
            ((TextView) getWindow().findViewById(R.id.title_label)).setText("我的状态");
            getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_label_white);
            ((TextView) getWindow().findViewById(R.id.title_label)).setText("我的状态");
        }

        mContext = this;
        // The shared Volley queue, which updateInfo uses to send the save request.
        mQueue = VolleySingleton.getInstance(this).getRequestQueue();

        initUI();
    }


    private void initUI() {

        User user = UserManager.getInstance(this).getUser();

        // Shows the marker for the cached state: 2 marks the mom row, 1 marks the pregnant row,
        // and any other value leaves both markers in their layout-default state.
        if (user.getState() == 2L) {
            findViewById(R.id.guide_mommy_selected).setVisibility(View.VISIBLE);
        } else if (user.getState() == 1L) {
            findViewById(R.id.guide_pregnant_selected).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.guide_pregnant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the user again at click time instead of reusing the one from initUI, so
                // changes made since the screen opened are seen.
                User user = UserManager.getInstance(StateGuideActivity.this).getUser();
                // Moving from state 2 clears the birthday, state 1 keeps it, and state 4 leaves
                // the user as it is before the pregnant guide opens.
                if (user.getState() == 2L) {

                    user.setBirthday("");

                } else if (user.getState() == 1L) {

                    user.setBirthday(user.getBirthday());

                } else if (user.getState() == 4L) {

                }
                // Passes mLoad on so the guide knows where the flow began; its result comes back
                // through onActivityResult under PregnantGuideActivity.RequestCode.
                Intent intent = new Intent(StateGuideActivity.this, PregnantGuideActivity.class);
                intent.putExtra(kLoadActivity, mLoad);
                startActivityForResult(intent, PregnantGuideActivity.RequestCode);
            }
        });

        findViewById(R.id.guide_mommy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = UserManager.getInstance(StateGuideActivity.this).getUser();
                // Mirrors the pregnant handler: state 2 keeps a non-null birthday, while moving
                // from state 1 clears it.
                if (user.getState() == 2L) {

                    if (user.getBirthday() != null) {
                        user.setBirthday(user.getBirthday());
                    }

                } else if (user.getState() == 1L) {

                    user.setBirthday("");

                } else if (user.getState() == 4L) {

                }
                Intent intent = new Intent(StateGuideActivity.this, MomGuideActivity.class);
                intent.putExtra(kLoadActivity, mLoad);
                startActivityForResult(intent, MomGuideActivity.RequestCode);
            }
        });

        // The skip row bypasses both guides and saves the status directly.
        findViewById(R.id.guide_Into).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateInfo();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to RESULT_OK from either guide, and closes this screen only when it was
        // opened from the profile; for other origins this screen stays open.
        if((requestCode == PregnantGuideActivity.RequestCode||requestCode == MomGuideActivity.RequestCode)&& resultCode==RESULT_OK){
            if (mLoad == StateGuideActivity.Load_Profile) {
                Log.i("guide", "result");
                this.finish();
            }

        }
    }

    /**
     * Captures the token once, so both the response listener and getParams use the same value.
     */
    private void updateInfo() {

        final String token = UserManager.getInstance(this).getToken();

        User user = UserManager.getInstance(this).getUser();
        // The state must be saved into UserManager before the request is queued, because getParams
        // reads the user back from UserManager when Volley builds the body. The local state stays
        // 4 even if the server later rejects the save.
        user.setState(4L);
        UserManager.getInstance(this).setUser(user);

        String url = NetworkUrl.ModifyUserUrl;

        CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("zhishi", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A response without a "success" key, or one that is not JSON, throws inside
                    // the try, and the empty catch swallows it, so nothing visible happens.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // From the profile, a successful save just closes the screen; from any
                        // other origin it fires the lottery request, opens MainActivity and closes
                        // itself.
                        if (mLoad == Load_Profile) {
                            finish();
                        } else {
                            // Fire-and-forget with the same token; MainActivity starts without
                            // waiting for this request's result.
                            new AddLotteryRequest(StateGuideActivity.this).addInfoFinishLottery(token);
                            Intent intent = new Intent(StateGuideActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // When "success" is false, the server's "message" text is shown in a
                        // CheeseDialog.
                        String msg = jsonObject.getString("message");
                        new CheeseDialog.Builder(StateGuideActivity.this)
                                .setMessage(msg)
                                .create().show();
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("zhishi", "error");
                errorHandler(volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // This header declares a form-encoded UTF-8 body, which matches the key/value map
                // that getParams returns.
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends only fields that have a value: strings must be non-null and non-empty, and
                // numeric fields must be above 0. For example, state 4 goes out as "state"="4",
                // while a babyGendar of 0 is left out. The token and id are always added.
                Map<String, String> params = new HashMap<>();
                User user = UserManager.getInstance(StateGuideActivity.this).getUser();
                params.put("token", token);
                params.put("id", user.getRegId());
                if (user.getNickName() != null && !user.getNickName().isEmpty()) {
                    params.put("nickName", user.getNickName());
                }
                if (user.getState() > 0) {
                    params.put("state", "" + user.getState());
                }

                if (user.getBirthday() != null && !user.getBirthday().isEmpty()) {
                    params.put("birthday", "" + user.getBirthday());
                }
                if (user.getBabyGendar() > 0) {
                    params.put("babyGendar", "" + user.getBabyGendar());
                }

                if (user.getRegType() > 0) {
                    params.put("regType", "" + user.getRegType());
                }

                if (user.getImg() != null && !user.getImg().isEmpty()) {
                    params.put("img", user.getImg());
                }

                // hospitalId is added whenever it is non-null, with no check for empty or zero.
                if (user.getHospitalId() != null) {
                    params.put("hospitalId", "" + user.getHospitalId());
                }
                if(user.getMobile() != null && !user.getMobile().isEmpty()){
                    params.put("mobile", "" + user.getMobile());
                }
                Log.i("zhishi", params.toString());
                return params;
            }
        };
        // Volley delivers both callbacks on the main thread, so the listeners can touch dialogs
        // and start activities directly.
        mQueue.add(request);
    }


    /**
     * NoConnectionError and TimeoutError are different Volley classes, so at most one dialog is
     * shown. Any other error with a body shows the body's message.
     */
    private void errorHandler(VolleyError volleyError) {

        if (volleyError instanceof NoConnectionError) {
            new CheeseDialog.Builder(this)
                    .setMessage("请检查网络链接")
                    .create().show();
        }

        if (volleyError instanceof TimeoutError) {
            new CheeseDialog.Builder(this)
                    .setMessage("请求超时")
                    .create().show();
        } else if (volleyError.networkResponse != null) {
            // The error body is decoded with the platform default charset and read as JSON for its
            // "message" field; if parsing fails, no dialog is shown.
            String error = new String(volleyError.networkResponse.data);
            try {
                new CheeseDialog.Builder(this).setMessage(new JSONObject(error).getString("message")).create().show();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent onResume/onPause are paired in these two lifecycle methods so the
        // analytics session covers the time this screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
