/*
 * Runs the sign-up screen: it validates a mobile number, requests a verification code for it while
 * locking the code button for a 60-second countdown, and posts number plus code to the register
 * endpoint. It also offers QQ zone, Weibo and WeChat sign-in through ShareSDK; each saves a
 * provisional user, tries the login endpoint and, when the server answers success false, falls
 * back to the register endpoint with the same id and type. All requests go through one shared
 * Volley queue, and results (user and token) are written to the UserManager singleton before the
 * screen opens MainActivity, SelectHostpitalActivity or GuideActivity_1. The countdown thread and
 * the isClick flag are shared between the click handler, the countdown runnable and the
 * code-request callbacks, which must reset the button themselves when they stop the countdown.
 */
package com.tordetix.cheeseschool.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.tordetix.cheeseschool.Activity.Guide.GuideActivity_1;
import com.tordetix.cheeseschool.Activity.Hospital.SelectHostpitalActivity;
import com.tordetix.cheeseschool.Application.CheeseApplication;
import com.tordetix.cheeseschool.Models.User.User;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;
import com.tordetix.cheeseschool.Utils.Constants;
import com.tordetix.cheeseschool.Utils.DateHelper;
import com.tordetix.cheeseschool.Utils.Mylog;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SignActivity extends Activity {

    public final static int LOGIN_CODE = 1;
    /**
     * BIND_CODE is sent as the loadActivity extra to GuideActivity_1 after a third-party account
     * has been registered; the third-party login path instead sends a literal 1 to
     * SelectHostpitalActivity.
     */
    public final static int BIND_CODE = 2;

    private Button mCommit_Btn;
    private Button code_Btn;
    private ImageView mTitleBackImageView;
    private RelativeLayout mTitleBackWhiteRelativeLayout;
    private EditText mCode_ET;
    private EditText mMobile_ET;
    /**
     * Mirrors whether the code button may be pressed: cleared when a request or countdown starts,
     * set again on the UI thread when the button is restored. The touch listener changes colours
     * only while it is true, so the countdown label keeps its white text while locked.
     */
    private boolean isClick = true;
    private Context mContext;
    /**
     * Shared Volley queue taken from VolleySingleton in onCreate; every request built here is
     * added to it, and Volley delivers its callbacks on the main thread, so they can touch views
     * directly.
     */
    RequestQueue mQueue;
    /**
     * Holds the user Gson builds from the third-party login response; the routing checks after
     * login read nickname, state and hospitalId from it.
     */
    private User mUser;

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread;
     * onResume's helper thread sends what == 1 here so that full(false) touches the window from
     * the UI thread rather than from the background thread.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    full(false);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    //定义重发验证码的倒计时，每次请求验证码都用它开一个新线程
    final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // Runs on its own thread, so every view change is posted to the button's message queue
            // instead of being made directly; the first post locks the button before the countdown
            // starts.
            try {
                code_Btn.post(new Runnable() {
                    @Override
                    public void run() {
                        code_Btn.setClickable(false);
                        isClick = false;
                    }
                });
                // Counts from 60 down to 1, one step per second, and shows s - 1, so the label
                // reads 59, 58, ... 0 seconds; for example the first pass has second = 60 and
                // shows "59秒 后重发".
                for (int second = 60; second > 0; second--) {
                    final int s = second;
                    code_Btn.post(new Runnable() {
                        @Override
                        public void run() {
                            code_Btn.setBackground(getResources().getDrawable(R.drawable.btn_code_wait));
                            code_Btn.setText(s - 1 + "秒 后重发");
                            code_Btn.setTextColor(Color.parseColor("#FFFFFF"));
                        }
                    });
                    // An interrupt from the click handler or a failed code request ends this sleep
                    // with InterruptedException, which jumps to the empty catch and skips the
                    // reset post below, so whoever interrupts must restore the button itself.
                    Thread.sleep(1000);
                }
                // Reached only when the full 60 seconds pass uninterrupted; restores the default
                // label, grey text, the normal background and both click flags.
                code_Btn.post(new Runnable() {
                    @Override
                    public void run() {
                        code_Btn.setText("获取验证码");
                        code_Btn.setClickable(true);
                        isClick = true;
                        code_Btn.setTextColor(Color.parseColor("#a7a7a7"));
                        code_Btn.setBackgroundResource(R.drawable.btn_code);

                    }
                });
                // Clears the interrupt status of the countdown thread; the returned value is
                // ignored.
                Thread.interrupted();
            } catch (Exception ex) {

            }
        }
    };
    /**
     * Holds the current countdown thread. The click handler replaces it with a new Thread on every
     * valid request, because a Java Thread can be started only once.
     */
    Thread countDownThread = new Thread(countDown);

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        // Called before super.onCreate to give the slide-in-from-bottom entrance; finish() below
        // plays the matching slide-out-to-top exit.
        overridePendingTransition(R.anim.anim_slide_bottom_in, R.anim.anim_none);
        super.onCreate(saveInstanceState);
        full(false);
        // Custom title features must be requested before setContentView, which is why this sits
        // between full(false) and the layout inflation.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_sign);
        // Installs the white back-label title layout; its views live in the window title, so they
        // are looked up through getWindow() rather than the content view.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_back_label_white);
        getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTitleBackWhiteRelativeLayout = (RelativeLayout) findViewById(R.id.title_Back_White_Background_Relativeout);
        mContext = this;
        mQueue = VolleySingleton.getInstance(this).getRequestQueue();
        ((TextView) getWindow().findViewById(R.id.title_label)).setText("注册");
        // Must run after setContentView, since initUI finds all its buttons and fields in
        // activity_sign.
        initUI();

        //初始化ShareSDK
        ShareSDK.initSDK(SignActivity.this);

    }

    //设置全屏或取消全屏
    private void full(boolean enable) {
        // Both branches change the same two flags, FLAG_FULLSCREEN through the attributes and
        // FLAG_LAYOUT_NO_LIMITS through add/clear, so full(true) and full(false) undo each other;
        // setAttributes is needed to push the edited params back to the window.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Looks up every view and attaches listeners: switch to login, code request, the three
     * third-party sign-ins, register submit and the protocol page.
     */
    private void initUI() {
        mMobile_ET = (EditText) findViewById(R.id.mobile_ET);
        mCode_ET = (EditText) findViewById(R.id.code_ET);
        findViewById(R.id.login_goto_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing here means Back from the login screen does not return to sign-up, and
                // the overridden finish() plays the slide-out animation.
                finish();
            }
        });

        code_Btn = (Button) findViewById(R.id.code_Request_Btn);
        //设置点击处理
        code_Btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.code_Request_Btn && isClick == true) {
                    Resources resources = getBaseContext().getResources();
                    int mycolor;
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Log.i("lalala", "down");
                            code_Btn.setText("获取验证码");
                            mycolor = resources.getColor(R.color.white);
                            code_Btn.setTextColor(mycolor);
                            break;
                        case MotionEvent.ACTION_UP:
                            Log.i("lalala", "up");
                            code_Btn.setText("获取验证码");
                            mycolor = resources.getColor(R.color.text_gray);
                            code_Btn.setTextColor(mycolor);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float moveX = motionEvent.getX();
                            float moveY = motionEvent.getY();
                            // A move inside the button bounds keeps the pressed white text, one
                            // outside turns it grey; for example, with a 200-pixel-wide button a
                            // move at x = 250 gives grey.
                            if (0 < moveX && moveX < code_Btn.getWidth() && 0 < moveY && moveY < code_Btn.getHeight()) {
                                Log.i("lalala", "cancel");
                                code_Btn.setText("获取验证码");
                                mycolor = resources.getColor(R.color.white);
                                code_Btn.setTextColor(mycolor);
                            } else {
                                code_Btn.setText("获取验证码");
                                mycolor = resources.getColor(R.color.text_gray);
                                code_Btn.setTextColor(mycolor);
                            }
                    }
                }
                // Returning false lets the event go on to the normal click handling, so the click
                // listener below still fires on release.
                return false;
            }
        });
        code_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locks the button before validation so a second tap cannot queue another request
                // or start a second countdown.
                code_Btn.setClickable(false);
                isClick = false;
                // The number is trimmed only for this check; requestCode reads the raw field text
                // again and validates it a second time.
                String mobile = mMobile_ET.getText().toString().trim();
                if (!Constants.matchMobile(mobile)) {
                    Toast.makeText(SignActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                    // Stops any running countdown, then a one-shot helper thread restores the
                    // button after a 1-second pause so the error toast is not followed by an
                    // instant unlock.
                    countDownThread.interrupt();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                code_Btn.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        code_Btn.setText("获取验证码");
                                        code_Btn.setTextColor(Color.parseColor("#a7a7a7"));
                                        code_Btn.setClickable(true);
                                        isClick = true;
                                    }
                                });
                                Thread.currentThread().interrupt();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                }else{
                    // Order matters: the old countdown is stopped, a fresh thread is started, then
                    // the request is sent; requestCode's failure paths interrupt this same thread
                    // and reset the button.
                    countDownThread.interrupt();
                    countDownThread = new Thread(countDown);
                    countDownThread.start();
                    requestCode();
                }
            }
        });


        findViewById(R.id.login_qq).setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick (View view){
                // Clears any stored authorization for the platform before showUser asks for the
                // user's profile.
                final Platform qq = ShareSDK.getPlatform(QZone.NAME);
                qq.removeAccount();
                qq.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Mylog.i("芝士孕校 qq登录_返回值", hashMap.toString());
                        User user = new User();
                        // Each profile key read here must be present in the map, since get
                        // returning null makes toString throw inside this callback.
                        user.setNickName(hashMap.get("nickname").toString());
                        Mylog.i("芝士孕校_qq登录_昵称", hashMap.get("nickname").toString());
                        user.setImg(hashMap.get("figureurl_qq_2").toString());
                        // The QQ user id comes from the platform's stored data rather than from
                        // the profile map, unlike the Weibo and WeChat flows.
                        String id = qq.getDb().getUserId();
                        user.setRegId(id);
                        UserManager.getInstance(mContext).setUser(user);
                        // The QQ flow sends type 2, Weibo sends 3 and WeChat sends 5; the same
                        // value goes to the register call if login does not succeed.
                        loginWithOtherPlatform(id,2);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Mylog.i("zhishi qq", "error");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Mylog.i("zhishi qq", "cancel");
                    }
                });
                qq.showUser(null);
            }
        });


        findViewById(R.id.login_weibo).setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick (View view){
                final Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.removeAccount();
                weibo.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Mylog.i("芝士孕校 微博登录_返回值", hashMap.toString());
                        User user = new User();
                        user.setNickName(hashMap.get("name").toString());
                        user.setImg(hashMap.get("avatar_large").toString());
                        Mylog.i("芝士孕校_微博登录_昵称", hashMap.get("name").toString());
                        // Weibo uses the profile's id entry both as the stored regId and as the
                        // login id.
                        user.setRegId(hashMap.get("id").toString());
                        UserManager.getInstance(mContext).setUser(user);
                        loginWithOtherPlatform(hashMap.get("id").toString(), 3);
                       }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                weibo.showUser(null);
            }
        });

        findViewById(R.id.login_weixin).setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick (View view){
                    // The installed-client check runs before ShareSDK is used; without the client
                    // only a long toast is shown and nothing is sent.
                    if (isWeixinAvilible(mContext)) {

                        // Unlike the QQ and Weibo flows, no removeAccount call is made before
                        // setting the listener.
                        final Platform weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
                        weixin.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                Mylog.i("芝士孕校 微信登录_返回值", hashMap.toString());
                                User user = new User();
                                user.setNickName(hashMap.get("nickname").toString());
                                Mylog.i("芝士孕校_微信登录_昵称:", hashMap.get("nickname").toString());
                                user.setImg(hashMap.get("headimgurl").toString());
                                // WeChat uses openid as both regId and login id.
                                user.setRegId(hashMap.get("openid").toString());
                                UserManager.getInstance(mContext).setUser(user);
                                loginWithOtherPlatform(hashMap.get("openid").toString(), 5);
                                Mylog.i("zhishi weixin", hashMap.toString());
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                Mylog.i("zhishi weixin", "error");
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                Mylog.i("zhishi weixin", "cancel");
                            }
                        });
                        weixin.showUser(null);
                    } else {
                        Toast.makeText(mContext, "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_LONG).show();
                    }

            }
        });

        mCommit_Btn = (Button) findViewById(R.id.commit_Btn);
        mCommit_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerCommit();
            }
        });
        //协议
        TextView protocol_tv = (TextView) findViewById(R.id.protocol_btn);
        protocol_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        protocol_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignActivity.this, ProtocolActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Scans every installed package for an exact name match and returns on the first hit; a null
     * list or no match gives false.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * Posts id, type, deviceId and phoneType to the login endpoint. When the server answers
     * success true it stores the token and the server's user and routes onwards; when it answers
     * false it registers the same id and type instead, so a first-time third-party user is created
     * automatically.
     */
    private void loginWithOtherPlatform(final String id, final long type) {
        String url = NetworkUrl.LoginUrl;
        Mylog.i("芝士孕校_登录_其他平台登录", url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    Mylog.i("芝士孕校_三方登录_suceess: ", jsonObject.toString());
                    if (success) {
                        String token = jsonObject.getString("token");
                        UserManager.getInstance(SignActivity.this).setToken(token);

                        String userStr = jsonObject.getString("user");
                        Gson gson = new Gson();
                        // Replaces the provisional user saved by the platform callback with the
                        // server's copy; the routing checks below read this object.
                        mUser = gson.fromJson(userStr, User.class);
                        UserManager.getInstance(SignActivity.this).setUser(mUser);
                        // lastLogin and the current date are run through the shared formatter and
                        // the results are not kept; a ParseException here jumps to the catch below
                        // and skips all navigation.
                        String lastLogin = jsonObject.getString("lastLogin");
                        DateHelper helper = DateHelper.getInstance();
                        DateFormat formatter = helper.getDateFormat();
                        formatter.parse(helper.getDateByDate(new Date()));
                        formatter.parse(helper.getDateByString(lastLogin));

                        Mylog.i("芝士孕校_三方登录", "登录成功");
                        // Routing: a non-empty nickname with state 1 or 2 and hospitalId above 0
                        // goes to MainActivity; the same with no hospital goes to hospital
                        // selection; anything else goes to the guide. For example nickname "A",
                        // state 2, hospitalId 0 leads to SelectHostpitalActivity.
                        if (mUser.getNickName() != null && !mUser.getNickName().equals("") && (mUser.getState() == 2 || mUser.getState() == 1)) {
                            if (mUser.getHospitalId() != null && !mUser.getHospitalId().equals("") && mUser.getHospitalId() > 0) {
                                Mylog.i("芝士孕校_三方登录", "有用户名+状态+医院");
                                Intent intent = new Intent(SignActivity.this, MainActivity.class);
                                // Set as a static field before the start call so MainActivity sees
                                // it when it opens.
                                MainActivity.currentChoose = "0";
                                startActivity(intent);
                                finish();
                            } else {
                                Mylog.i("芝士孕校_三方登录", "有用户名+状态， 没有选医院");
                                Intent intent = new Intent(SignActivity.this, SelectHostpitalActivity.class);
                                intent.putExtra("loadActivity", 1);
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            Mylog.i("芝士孕校_三方登录", "没有用户名 或者 没有宝宝状态");
                            Intent intent = new Intent(SignActivity.this, GuideActivity_1.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {

                        // Blanks the mobile on the provisional user saved by the platform callback
                        // before the register call runs.
                        User user = UserManager.getInstance(mContext).getUser();
                        user.setMobile("");
                        registerWithOtherPlatform(id, type);
                        // The register request is already queued before message is read, so a
                        // response without message still registers but skips the log line.
                        String msg = jsonObject.getString("message");
                        Mylog.i("芝士孕校_三方登录失败 error:  ", msg);
                    }
                } catch (Exception ex) {
                    Mylog.i("芝士孕校_error", ex.getLocalizedMessage());

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Transport failures (no connection, timeout, HTTP errors) go to errorHandler;
                // server refusals arrive as success false in onResponse instead.
                errorHandler(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                Mylog.i("第三方登录", "loginwithotherplatform");
                params.put("id", id);
                params.put("type", "" + type);
                params.put("deviceId", UserManager.getInstance(mContext).getClientId());
                // phoneType is always sent as "1".
                params.put("phoneType", "1");
                Mylog.i("芝士孕校_三方登录_参数", "" + params);
                return params;
            }
        };
        mQueue.add(request);
    }

    /**
     * Posts id, type and deviceId to the register endpoint; on success it sets regId to the
     * platform id, blanks the mobile, stores user and token and opens the guide with loadActivity
     * = BIND_CODE. A refusal or parse failure only shows a toast and the screen stays open.
     */
    private void registerWithOtherPlatform(final String id, final long type) {
        String url = NetworkUrl.RegisterURL;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Mylog.i("芝士孕校_三方注册_返回值", jsonObject.toString());
                    boolean success = jsonObject.getBoolean("success");

                    if (success) {
                        String token = jsonObject.getString("token");
                        Mylog.i("芝士孕校_三方注册后_token", "***");
                        // Updates the user already stored by the platform callback rather than
                        // building a new one, so its nickname and avatar are kept.
                        User user = UserManager.getInstance(SignActivity.this).getUser();
                        user.setRegId(id);
                        user.setMobile("");
                        UserManager.getInstance(SignActivity.this).setUser(user);
                        UserManager.getInstance(SignActivity.this).setToken(token);
                        Intent intent = new Intent(SignActivity.this, GuideActivity_1.class);
                        intent.putExtra("loadActivity", BIND_CODE);
                        startActivity(intent);
                        finish();
                    } else {
                        String msg = jsonObject.getString("message");
                        Toast.makeText(SignActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(SignActivity.this, ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorHandler(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("type", "" + type);
                params.put("deviceId", UserManager.getInstance(mContext).getClientId());
                Mylog.i("芝士孕校_三方注册_参数", "" + params);

                return params;
            }
        };
        mQueue.add(request);
    }

    /**
     * Paired with ShareSDK.initSDK in onCreate so the SDK is stopped when this screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK();

    }

    //获取验证码
    private void requestCode() {
        // Called right after the click handler has started a countdown. An empty or badly
        // formatted number stops that countdown and restores the button after 1 second; a valid
        // one posts mobile and deviceId to the code endpoint.
        try {

            // Not trimmed, unlike the click handler's check, so the validation here runs on the
            // raw field text.
            final String mobile = mMobile_ET.getText().toString();

            if (mobile == null || mobile.equals("")) {
                Toast.makeText(SignActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                // Stops the countdown the click handler just started; its catch skips the reset
                // post, so the helper thread below restores the button instead.
                countDownThread.interrupt();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            code_Btn.post(new Runnable() {
                                @Override
                                public void run() {
                                    code_Btn.setText("获取验证码");
                                    code_Btn.setTextColor(Color.parseColor("#a7a7a7"));
                                    code_Btn.setClickable(true);
                                    isClick = true;
                                    // Also restores the normal background, which the countdown may
                                    // already have switched to the waiting drawable during its
                                    // first second.
                                    code_Btn.setBackgroundResource(R.drawable.btn_code);
                                }
                            });
                            Thread.currentThread().interrupt();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).start();
            } else {
                if (!Constants.matchMobile(mobile)) {
                    Toast.makeText(SignActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                    countDownThread.interrupt();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                code_Btn.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        code_Btn.setText("获取验证码");
                                        code_Btn.setTextColor(Color.parseColor("#a7a7a7"));
                                        code_Btn.setClickable(true);
                                        isClick = true;
                                        code_Btn.setBackgroundResource(R.drawable.btn_code);
                                    }
                                });
                                Thread.currentThread().interrupt();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    String url = NetworkUrl.RequestCodeURL;
                    StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                boolean success = jsonObject.getBoolean("success");
                                // On success only a toast is shown; the countdown keeps running,
                                // so the button stays locked until the 60 seconds end.
                                if (success) {
                                    //验证码获取成功
                                    Toast.makeText(SignActivity.this, "验证码请求成功，请稍候！", Toast.LENGTH_SHORT).show();
                                } else {
                                    //验证码获取失败
                                    String msg = jsonObject.getString("message");
                                    Toast.makeText(SignActivity.this, msg, Toast.LENGTH_SHORT).show();

                                    // A refused request stops the countdown, and because the
                                    // interrupted countdown skips its own reset, this branch
                                    // restores the label, colour, background and both click flags
                                    // directly.
                                    countDownThread.interrupt();
                                    code_Btn.setClickable(true);
                                    isClick = true;
                                    code_Btn.setTextColor(Color.parseColor("#a7a7a7"));
                                    code_Btn.setText("获取验证码");
                                    code_Btn.setBackgroundResource(R.drawable.btn_code);
                                }

                            } catch (Exception ex) {
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            if (error instanceof NoConnectionError) {
                                Toast.makeText(SignActivity.this, "请检查网络链接", Toast.LENGTH_SHORT).show();
                            }
                            if (error instanceof TimeoutError) {
                                Toast.makeText(SignActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SignActivity.this, "请求验证码失败", Toast.LENGTH_SHORT).show();
                                if (error.networkResponse != null) {
                                    String errorStr = new String(error.networkResponse.data);
                                    try {
                                        new JSONObject(errorStr);
                                    } catch (Exception ex) {

                                    }
                                }
                            }
                            // Runs for every transport error type, unlocking the button so the
                            // user can ask again at once instead of waiting out the countdown.
                            countDownThread.interrupt();
                            code_Btn.setClickable(true);
                            isClick = true;
                            code_Btn.setTextColor(Color.parseColor("#a7a7a7"));
                            code_Btn.setText("获取验证码");
                            code_Btn.setBackgroundResource(R.drawable.btn_code);
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<>();
                            headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                            return headers;
                        }

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            HashMap<String, String> params = new HashMap<>();
                            // mobile is the final local captured above, so the value sent is the
                            // text read when requestCode ran.
                            params.put("mobile", mobile);
                            params.put("deviceId", UserManager.getInstance(SignActivity.this).getClientId());
                            return params;
                        }
                    };
                    mQueue.add(request);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //注册
    private void registerCommit() {
        // Validation order: empty number, empty code, number format, code shorter than 6
        // characters; only the first failing check shows a toast. For example, code "12345" fails
        // the length check, while "1234567" passes because only a lower bound is checked.
        final String mobile = mMobile_ET.getText().toString();
        final String code = mCode_ET.getText().toString();
        if (mobile == null || mobile.equals("")) {
            Toast.makeText(SignActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (code == null || code.equals("")) {
                Toast.makeText(SignActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            } else {
                if (!Constants.matchMobile(mobile)) {
                    Toast.makeText(SignActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                } else {
                    if (code.length() < 6) {
                        Toast.makeText(SignActivity.this, "验证码格式错误", Toast.LENGTH_SHORT).show();
                    } else {
                        try {

                            String url = NetworkUrl.RegisterURL;

                            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        boolean success = jsonObject.getBoolean("success");
                                        Mylog.i("zhishi sign success", jsonObject.toString());
                                        // On success a new User is built from the mobile alone,
                                        // with regType 1 matching the type sent, and stored with
                                        // the token before the guide opens.
                                        if (success) {
                                            String token = jsonObject.getString("token");
                                            final User user = new User();
                                            user.setRegId(mobile);
                                            user.setMobile(mobile);
                                            user.setRegType(1);

                                            UserManager.getInstance(SignActivity.this).setUser(user);
                                            UserManager.getInstance(SignActivity.this).setToken(token);
                                            Toast.makeText(SignActivity.this, "注册成功(其实是登录)", Toast.LENGTH_SHORT);
                                            Intent intent = new Intent(SignActivity.this, GuideActivity_1.class);
                                            // Unlike the third-party paths, this screen is not
                                            // finished after starting the guide.
                                            startActivity(intent);

                                        } else {
                                            String msg = jsonObject.getString("message");
                                            Toast.makeText(SignActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception ex) {


                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    if (error instanceof NoConnectionError) {
                                        Toast.makeText(SignActivity.this, "请检查网络链接", Toast.LENGTH_SHORT).show();
                                    }
                                    if (error instanceof TimeoutError) {
                                        Toast.makeText(SignActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(SignActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                                        if (error.networkResponse != null) {
                                            String errorStr = new String(error.networkResponse.data);
                                            try {
                                                new JSONObject(errorStr);
                                            } catch (Exception ex) {

                                            }
                                        }
                                    }
                                }
                            }) {
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<>();
                                    headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                                    return headers;
                                }

                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    HashMap<String, String> params = new HashMap<>();
                                    // id and mobile both carry the phone number, and type "1" is
                                    // the same value stored as regType on success.
                                    params.put("id", mobile);
                                    params.put("type", "1");
                                    params.put("code", code);
                                    params.put("mobile", mobile);
                                    return params;
                                }
                            };
                            mQueue.add(request);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Every finish call, including those from network callbacks and the go-to-login button, plays
     * the slide-out-to-top exit after super.finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_top_out);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Only a finger lift is examined; the event is always dispatched first so the focused view
        // still handles it.
        if (me.getAction() == MotionEvent.ACTION_UP) { // 获取手指离开屏幕瞬间，触摸位置的view
            View v = getCurrentFocus(); // 获取到焦点所在的view，很多时候，我们在一个界面来回按tab键切换光标，然后输入，所以我们要实时获取焦点所在的view
            if (v != null) {
                boolean ret = super.dispatchTouchEvent(me);
                View newV = getCurrentFocus();
                // If dispatch cleared the focus, the old view is treated as still focused, so the
                // same-view branch is used.
                if (newV == null)
                    newV = v;
                if (newV.equals(v)) { // 如果两次都是同一个view，那么我们才需要进行一次判断
                    // Worked case: an EditText at screen position (40, 300) sized 600 x 100 gives
                    // the rect (40, 300, 640, 400); a lift at (100, 350) falls inside and the
                    // keyboard stays open.
                    Rect r = new Rect();
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    r.set(location[0], location[1], location[0] + v.getWidth(),
                            location[1] + v.getHeight()); // 获得view所在屏幕的绝对坐标区域rect
                    int x = (int) me.getX();
                    int y = (int) me.getY();
                    if (r.contains(x, y)) { // 用这个rect区看是否包含我们手指离开的坐标
                        return ret; // 如果坐标在区域内，说明手指离开的地方还在此view上，不需要隐藏键盘
                    }
                } else if (newV instanceof EditText
                        || newV instanceof EditText) { // 如果前后view不一样，且newV是EditText的子类，则也不需要进行隐藏
                    return ret;
                }
                // Reached when the lift is outside the unchanged focused view, or when focus moved
                // to a view that is not an EditText; the keyboard is hidden and focus cleared, but
                // the dispatch result is still returned.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(newV.getWindowToken(), 0);
                newV.clearFocus();
                // 否则，隐藏键盘
                return ret;
            }
        }
        return super.dispatchTouchEvent(me);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sets the application-wide static isSign flag each time this screen resumes.
        CheeseApplication.isSign = true;
        // Waits 1 second on a background thread, then asks mHandler to run full(false) on the UI
        // thread, so fullscreen is cleared again a second after every resume.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        thread.start();
        // Umeng session tracking; onResume here is paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Shared by the two third-party requests; the else-if chain shows exactly one toast: network,
     * timeout, or the generic login failure.
     */
    private void errorHandler(VolleyError error) {
        Mylog.i("zhishi", "error");
        if (error instanceof NoConnectionError) {
            Toast.makeText(this, "请检查网络链接", Toast.LENGTH_SHORT).show();
        } else if (error instanceof TimeoutError) {
            Toast.makeText(this, "请求超时", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
            if (error.networkResponse != null) {
                // For HTTP error replies the raw body is logged under the login tag before the
                // JSON parse is tried.
                String errorStr = new String(error.networkResponse.data);
                Log.e("zhishi login", errorStr);
                try {
                    new JSONObject(errorStr);
                } catch (Exception ex) {

                }
            }

        }
    }
}
