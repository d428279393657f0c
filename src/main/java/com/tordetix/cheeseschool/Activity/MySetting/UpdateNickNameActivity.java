/*
 * Edits the user's nickname. The field starts with the cached name, and 保存 posts it form-encoded
 * to ModifyUserUrl together with the rest of the cached profile. The button is disabled while a
 * request is in flight and re-enabled on any reply or error. On success the cached User takes the
 * new name, a toast appears, RESULT_OK is set and the screen closes; a refusal shows the server's
 * message in a dialog. onResume and onPause report the screen to Umeng's MobclickAgent.
 */
package com.tordetix.cheeseschool.Activity.MySetting;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.tordetix.cheeseschool.Dialog.CheeseDialog;
import com.tordetix.cheeseschool.Models.User.User;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;
import com.tordetix.cheeseschool.Utils.Mylog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改昵称：保存到服务器（modifyUser.htm）和本地缓存的用户，空昵称不提交。
 */
public class UpdateNickNameActivity extends Activity {

    private RequestQueue mQueue;
    private EditText mNickName_ET;
    private Button commit_Btn;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // The custom title must be requested before setContentView, and setFeatureInt must come
        // after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_update_nickname);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_back_label_commit_white);
        mQueue = VolleySingleton.getInstance(this).getRequestQueue();

        getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) getWindow().findViewById(R.id.title_label)).setText("修改昵称");
        commit_Btn = (Button) getWindow().findViewById(R.id.title_commit);
        commit_Btn.setText("保存");
        commit_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNickName();
            }
        });

        mNickName_ET = (EditText) findViewById(R.id.nickName_ET);
        // A null nickname leaves the field empty.
        String nickName = UserManager.getInstance(this).getUser().getNickName();
        if (nickName != null) {
            mNickName_ET.setText(nickName);
            // Puts the cursor at the end so typing continues the current name.
            mNickName_ET.setSelection(nickName.length());
        }
    }

    private void updateNickName() {
        // Trimmed first, so "  " counts as empty and " Ann " is saved as "Ann".
        final String nickName = mNickName_ET.getText().toString().trim();
        if (nickName.isEmpty()) {
            new CheeseDialog.Builder(this).setMessage("昵称不能为空").create().show();
            return;
        }
        // Blocks repeat submits until onResponse or onErrorResponse turns it back on.
        commit_Btn.setEnabled(false);
        // The token is read once when 保存 is pressed; getParams uses this copy.
        final String token = UserManager.getInstance(this).getToken();
        CStringRequest request = new CStringRequest(this, Request.Method.POST, NetworkUrl.ModifyUserUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Mylog.i("芝士孕校_修改昵称", s);
                        commit_Btn.setEnabled(true);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // success must be a boolean field; if it is missing or the text is not
                            // JSON, control lands in the catch below and the screen stays as it
                            // is.
                            if (jsonObject.getBoolean("success")) {
                                // The cached User changes only after the server accepts the
                                // change, so a refusal keeps the old name locally.
                                User user = UserManager.getInstance(UpdateNickNameActivity.this).getUser();
                                user.setNickName(nickName);
                                UserManager.getInstance(UpdateNickNameActivity.this).setUser(user);
                                Toast toast = Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT);
                                // Centered, then shifted 70 pixels down.
                                toast.setGravity(Gravity.CENTER, 0, 70);
                                toast.show();
                                // RESULT_OK only matters to a caller that used
                                // startActivityForResult; MyCenterActivity re-reads the cached
                                // user in its onResume instead.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                new CheeseDialog.Builder(UpdateNickNameActivity.this)
                                        .setMessage(jsonObject.getString("message")).create().show();
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                commit_Btn.setEnabled(true);
                // Volley error types map to three messages: no connection, timeout, and everything
                // else.
                if (volleyError instanceof NoConnectionError) {
                    new CheeseDialog.Builder(UpdateNickNameActivity.this).setMessage("请检查网络链接").create().show();
                } else if (volleyError instanceof TimeoutError) {
                    new CheeseDialog.Builder(UpdateNickNameActivity.this).setMessage("请求超时").create().show();
                } else {
                    new CheeseDialog.Builder(UpdateNickNameActivity.this).setMessage("提交失败").create().show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Declares the form encoding with UTF-8 so non-ASCII nicknames are decoded
                // correctly.
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Besides the new nickname, every profile field the cached user has set is sent
                // again; the values are read when Volley builds the body.
                Map<String, String> params = new HashMap<String, String>();
                User user = UserManager.getInstance(UpdateNickNameActivity.this).getUser();
                params.put("token", token);
                params.put("id", user.getRegId());
                params.put("nickName", nickName);
                // Numeric fields at zero or below and null or empty strings are left out. For
                // example, state 2 with babyGendar 0 and no birthday sends state=2 but no
                // babyGendar or birthday.
                if (user.getState() > 0) {
                    params.put("state", "" + user.getState());
                }
                if (user.getBirthday() != null && !user.getBirthday().isEmpty()) {
                    params.put("birthday", user.getBirthday());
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
                // hospitalId is sent whenever it is non-null, including 0.
                if (user.getHospitalId() != null) {
                    params.put("hospitalId", "" + user.getHospitalId());
                }
                if (user.getMobile() != null && !user.getMobile().isEmpty()) {
                    params.put("mobile", user.getMobile());
                }
                return params;
            }
        };
        mQueue.add(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so Umeng can measure this screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
