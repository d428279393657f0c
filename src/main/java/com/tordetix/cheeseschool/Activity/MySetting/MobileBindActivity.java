package com.tordetix.cheeseschool.Activity.MySetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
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
import com.tordetix.cheeseschool.Activity.MainActivity;
import com.tordetix.cheeseschool.Activity.ProtocolActivity;
import com.tordetix.cheeseschool.Models.User.User;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.NetWork.AddLotteryRequest;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;
import com.tordetix.cheeseschool.Utils.Constants;
import com.tordetix.cheeseschool.Utils.DateHelper;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *  绑定手机号页面
 */
public class MobileBindActivity extends Activity{
    public final static int RequestCode = 1042;
    public static final int LOGIN_CODE = 1;//参数LOGIN
    public static final int BIND_CODE = 2;//参数绑定
    public static final String kStateAction = "kStateAction"; //intent参数发送时所用的key
    private final String LOG_TAG = MobileBindActivity.class.getSimpleName();

    public static final int USERSTATE_CHANGE = 1;
    public static final int USERSTATE_SIGN = 2;

    private Context mContext;
    private int State_Action; //USERSTATE_CHANGE 或 USERSTATE_SIGN

    public Button title_Commit;
    private EditText mMobile_ET;
    private EditText mCode_ET;
    private Button code_Btn;
    private Button mCommit_Btn;

    private boolean isClick = true ;

    RequestQueue mQueue;

    @Override
    public void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_mobile_bind);

        mContext = this;
        State_Action = getIntent().getIntExtra(kStateAction, USERSTATE_CHANGE);

        mQueue = VolleySingleton.getInstance(this).getRequestQueue();

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_back_label_commit_white);
        title_Commit = (Button)getWindow().findViewById(R.id.title_commit);
        title_Commit.setText("跳过");  //这里讲commit按钮用做跳过
        TextView title_label = (TextView)getWindow().findViewById(R.id.title_label);
        title_label.setText("绑定手机号");

        initTitle();
        initData();
        initUI();
    }

    private void initTitle(){

        if (State_Action == USERSTATE_SIGN) {
            getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    Intent intent = new Intent(mContext, UpdateNickNameActivity.class);
                    startActivity(intent);
                }
            });
            title_Commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,GuideActivity_1.class);
                    intent.putExtra("loadActivity",GuideActivity_1.Load_Sign);
                    startActivity(intent);
                    finish();
                }
            });

        }
        if (State_Action == USERSTATE_CHANGE) {
            getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            title_Commit.setVisibility(View.GONE);
            //重写跳过按钮
            title_Commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,MainActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    private void initData(){

    }

    /**
     * 初始化Ui
     */
    private void initUI(){
        mMobile_ET = (EditText)findViewById(R.id.mobile_ET);
        mCode_ET = (EditText)findViewById(R.id.code_ET);
        code_Btn = (Button)findViewById(R.id.code_Request_Btn);
        code_Btn.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //获取当前按钮的id
                int btnid=view.getId();
                if(btnid== R.id.code_Request_Btn&&isClick) {
                    //手指松开按钮时，文字恢复灰色
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        code_Btn.setText("获取验证码");
                        int mycolor=getBaseContext().getResources().getColor(R.color.text_gray);
                        code_Btn.setTextColor(mycolor);
                    }
                    //手指按下按钮时，文字变为白色
                    if (motionEvent.getAction()==MotionEvent.ACTION_DOWN) {
                        code_Btn.setText("获取验证码");
                        int mycolor=getBaseContext().getResources().getColor(R.color.white);
                        code_Btn.setTextColor(mycolor);
                    }
                }
                return false;
            }
        });
        code_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                code_Btn.setClickable(false);
                isClick = false;
                String mobile = mMobile_ET.getText().toString().trim();
                if (Constants.matchMobile(mobile)) {
                    countDownThread.interrupt();
                    countDownThread = new Thread(countDown);
                    countDownThread.start();

                    requestCode();
                }else {
                    Toast toast = Toast.makeText(mContext, "手机格式不正确", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,70);
                    toast.show();
                    //重置按钮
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
                }
            }
        });

        mCommit_Btn = (Button)findViewById(R.id.commit_Btn);
        //两种不同Action更改最下面按钮的文字内容
        if(State_Action == USERSTATE_CHANGE) {
            mCommit_Btn.setText("确  认");
        }
        if (State_Action == USERSTATE_SIGN) {
            mCommit_Btn.setText("下一步");
        }

        mCommit_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindCommit();
            }
        });

        findViewById(R.id.protocol_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ProtocolActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 验证码按钮倒计时，每次请求验证码都用它开一个新线程
     */
    final Runnable countDown = new Runnable() {@Override
    public void run() {
        try {
            code_Btn.post(new Runnable() {
                @Override
                public void run() {
                    code_Btn.setClickable(false);
                    isClick = false;
                }
            });
            for (int second = 60; second > 0; second--) {
                final int seconds = second;
                code_Btn.post(new Runnable() {
                    @Override
                    public void run() {
                        code_Btn.setBackground(getResources().getDrawable(R.drawable.btn_code_wait));
                        code_Btn.setText((seconds-1) + "秒 后重发");
                        code_Btn.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }
                );
                Thread.sleep(1000);
            }
            //倒计时结束，按钮恢复原状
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

            Thread.interrupted();
        } catch (Exception ex) {
        }
    }};
    Thread countDownThread  = new Thread(countDown);


    /**
     * 获取验证码
     */
    private void requestCode() {
        try {
            final String mobile = mMobile_ET.getText().toString();
            if (mobile == null || mobile.equals("")) {
                Toast toast = Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,70);
                toast.show();
                //重置按钮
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
                return;
            }

            if (!Constants.matchMobile(mobile)) {
                Toast toast = Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,70);
                toast.show();
                //重置按钮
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
                return;
            }

            String url = NetworkUrl.RequestCodeTypeURL;
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    Toast toast = Toast.makeText(mContext, "验证码请求成功，请稍候！", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER,0,70);
                                    toast.show();
                                } else {
                                    String value = jsonObject.getString("message");
                                    Toast toast = Toast.makeText(mContext, value, Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER,0,70);
                                    toast.show();
                                    //重置按钮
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
                public void onErrorResponse(VolleyError volleyError) {
                    if (volleyError instanceof NoConnectionError) {
                        Toast toast = Toast.makeText(mContext, "请检查网络链接", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,70);
                        toast.show();
                    }
                    if (volleyError instanceof TimeoutError) {
                        Toast toast = Toast.makeText(mContext, "请求超时", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,70);
                        toast.show();
                    } else if (volleyError.networkResponse != null ){
                            byte[] responseStr = volleyError.networkResponse.data;
                            String error = new String(responseStr);
                            try {
                                JSONObject errObj = new JSONObject(error);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                    }
                    //重置按钮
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
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();

                    params.put("mobile", mobile);
                    params.put("type", "2");
                    params.put("deviceId", UserManager.getInstance(mContext).getClientId());
                    return params;
                }
            };
            mQueue.add(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 用户绑定手机号
     */
    private void bindCommit() {
        String mobile = mMobile_ET.getText().toString();
        String code = mCode_ET.getText().toString();

        if (mobile == null || mobile.equals("")) {
            Toast toast = Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,70);
            toast.show();
            return;
        }

        if (code == null || code.equals("")) {
            Toast toast = Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,70);
            toast.show();
            return;
        }

        if (!Constants.matchMobile(mobile)) {
            Toast toast = Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,70);
            toast.show();
            return;
        }
        try {
            String url = NetworkUrl.UPDATEUSERINFO;
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                boolean success = jsonObject.getBoolean("success");
                                Log.i("zhishi sign success", jsonObject.toString());
                                if (success) {
                                    Gson gson = new Gson();
                                    JSONObject userJson = jsonObject.getJSONObject("user");
                                    String regId = userJson.optString("regId");
                                    User user=UserManager.getInstance(mContext).getUser();
                                    user.setRegId(regId);
                                    String OldMobile = userJson.optString("mobile");
                                    user.setMobile(OldMobile);
                                    /**
                                     * onLoginMobile
                                     * 调用此方法进行登录绑定手机
                                     */
                                    onLoginMobile();
                                } else {
                                    String value = jsonObject.getString("message");
                                    Log.i("绑定手机号","返回的值是:"+value);
                                    if(value.equals("手机号已绑定")){
                                        Toast toast = Toast.makeText(mContext, "该手机号已被其他账户绑定！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER,0,70);
                                        toast.show();
                                    }else{
                                        Toast toast = Toast.makeText(mContext, value, Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER,0,70);
                                        toast.show();
                                    }

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (volleyError instanceof NoConnectionError) {
                        Toast toast = Toast.makeText(mContext, "请检查网络链接", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,70);
                        toast.show();
                    }
                    if (volleyError instanceof TimeoutError) {
                        Toast toast = Toast.makeText(mContext, "请求超时", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,70);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(mContext, "绑定失败", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,70);
                        toast.show();
                        NetworkResponse response = volleyError.networkResponse;
                        if (response != null) {
                            byte[] responseStr = volleyError.networkResponse.data;
                            String error = new String(responseStr);
                            try {
                                JSONObject errObj = new JSONObject(error);
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    User user = UserManager.getInstance(mContext).getUser();
                    String theToken = UserManager.getInstance(mContext).getToken();
                    params.put("token", theToken);
                    params.put("id", user.getRegId());
                    if (user.getNickName() != null && !user.getNickName().isEmpty()) {
                        params.put("nickName", user.getNickName());
                    }
                    if (user.getState() > 0) {
                        params.put("state", user.getState() + "");
                    }
                    if (user.getBirthday() != null && !user.getBirthday().isEmpty()) {
                        params.put("birthday", user.getBirthday() + "");
                    }
                    if (user.getBabyGendar() > 0) {
                        params.put("babyGendar", user.getBabyGendar() + "");
                    }
                    if (user.getRegType() > 0) {
                        params.put("regType", user.getRegType() + "");
                    }
                    if (user.getImg() != null && !user.getImg().isEmpty()) {
                        params.put("img", user.getImg());
                    }
                    if (user.getHospitalId() != null) {
                        params.put("hospitalId", user.getHospitalId() + "");
                    }
                    params.put("mobile", mobile);
                    Log.i("zhishi update", params.keySet().toString());
                    return params;
                }
            };
            // Adding request to request queue
            mQueue.add(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 用户登录操作
     */
    private void onLoginMobile() {
        String mobile = mMobile_ET.getText().toString();
        String code = mCode_ET.getText().toString();

        if (mobile == null || mobile.equals("")) {
            Toast toast = Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,70);
            toast.show();
            return;
        }

        if (code == null || code.equals("")) {
            Toast toast = Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,70);
            toast.show();
            return;
        }

        if (!Constants.matchMobile(mobile)) {
            Toast toast = Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,70);
            toast.show();
            return;
        }
        try {
            StringRequest mLoginRequest = new StringRequest(Request.Method.POST, NetworkUrl.LoginUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    String token = jsonObject.getString("token");
                                    UserManager.getInstance(MobileBindActivity.this).setToken(token);
                                    String userStr = jsonObject.getString("user");
                                    Gson gson = new Gson();
                                    User user = gson.fromJson(userStr, User.class);
                                    UserManager.getInstance(MobileBindActivity.this).setUser(user);
                                    Toast toast = Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER,0,70);
                                    toast.show();

                                    /**
                                     * 此处进行抽奖
                                     */
                                    String lastLogin = jsonObject.getString("lastLogin");
                                    DateHelper dateHelper = DateHelper.getInstance();
                                    DateFormat dateFormat = dateHelper.getDateFormat();
                                    Date todayDate = dateFormat.parse(dateHelper.getDateByDate(new Date()));
                                    Date prevDate = dateFormat.parse(dateHelper.getDateByString(lastLogin));
                                    Log.i("芝士孕校_绑定手机_新token", "token updated");
                                    setResult(RESULT_OK);
                                    finish();

                                    //今天首次登录时添加登录抽奖
                                    if (prevDate.before(todayDate)) {
                                        Log.i("zhishi login", "before");
                                        AddLotteryRequest addLotteryRequest = new AddLotteryRequest(MobileBindActivity.this);
                                        addLotteryRequest.addLoginLottery(token);
                                    }
                                } else {
                                    SetMobileNull();
                                    User user = UserManager.getInstance(mContext).getUser();
                                    user.setMobile("");
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    errorHandler(volleyError);
                    SetMobileNull();
                    UserManager.getInstance(mContext).getUser().setMobile("");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    User user = UserManager.getInstance(MobileBindActivity.this).getUser();
                    params.put("id", user.getRegId());
                    params.put("type", "1");
                    params.put("mobile", mobile);
                    params.put("code", code);
                    params.put("deviceId", UserManager.getInstance(mContext).getClientId());
                    params.put("phoneType", "1");
                    return params;
                }
            };
            mQueue.add(mLoginRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 绑定失败之后，手机号置空
     */
    private void SetMobileNull() {
        try {
            String url = NetworkUrl.ModifyUserUrl;
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                boolean success = jsonObject.getBoolean("success");
                                Log.i("zhishi sign success", jsonObject.toString());
                                if (success) {
                                    Gson gson = new Gson();
                                    JSONObject userJson = jsonObject.getJSONObject("user");
                                    User user = gson.fromJson(userJson.toString(), User.class);
                                    UserManager.getInstance(mContext).setUser(user);
                                    Toast toast = Toast.makeText(mContext, "验证码错误，请重新输入", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER,0,70);
                                    toast.show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (volleyError instanceof NoConnectionError) {
                        Toast toast = Toast.makeText(mContext, "请检查网络链接", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,70);
                        toast.show();
                    }
                    if (volleyError instanceof TimeoutError) {
                        Toast toast = Toast.makeText(mContext, "请求超时", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,70);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(mContext, "绑定失败", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,70);
                        toast.show();
                        NetworkResponse response = volleyError.networkResponse;
                        if (response != null) {
                            byte[] responseStr = volleyError.networkResponse.data;
                            String error = new String(responseStr);
                            try {
                                JSONObject errObj = new JSONObject(error);
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    User user = UserManager.getInstance(mContext).getUser();
                    String theToken = UserManager.getInstance(mContext).getToken();
                    params.put("token", theToken);
                    params.put("id", user.getRegId());
                    if (user.getNickName() != null && !user.getNickName().isEmpty()) {
                        params.put("nickName", user.getNickName());
                    }
                    if (user.getState() > 0) {
                        params.put("state", user.getState() + "");
                    }
                    if (user.getBirthday() != null && !user.getBirthday().isEmpty()) {
                        params.put("birthday", user.getBirthday() + "");
                    }
                    if (user.getBabyGendar() > 0) {
                        params.put("babyGendar", user.getBabyGendar() + "");
                    }
                    if (user.getRegType() > 0) {
                        params.put("regType", user.getRegType() + "");
                    }
                    if (user.getImg() != null && !user.getImg().isEmpty()) {
                        params.put("img", user.getImg());
                    }
                    if (user.getHospitalId() != null) {
                        params.put("hospitalId", user.getHospitalId() + "");
                    }
                    params.put("mobile", "");
                    Log.i("zhishi update", params.keySet().toString());
                    return params;
                }
            };
            // Adding request to request queue
            mQueue.add(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void errorHandler(VolleyError volleyError) {
        Log.i("zhishi", "error");
        if (volleyError instanceof NoConnectionError) {
            Toast toast = Toast.makeText(this, "请检查网络链接", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,70);
            toast.show();
        } else if (volleyError instanceof TimeoutError) {
            Toast toast = Toast.makeText(this, "请求超时", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,70);
            toast.show();
        } else {
            Toast toast = Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,70);
            toast.show();
            if (volleyError.networkResponse != null) {
                byte[] responseStr = volleyError.networkResponse.data;
                String error = new String(responseStr);
                Log.e("zhishi login", error);
                try {
                    JSONObject errObj = new JSONObject(error);
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
