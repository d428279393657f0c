package com.tordetix.cheeseschool.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordetix.cheeseschool.Dialog.CheeseDialog;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkMethods;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 芝士妈妈咨询: the user's consultation (投稿 on 直播精选), kept on the server for the user
 * (AddConsulation). No extras.
 */
public class ZsmmZxActivity extends Activity {
    private EditText et_content;
    private Button commit_Btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_zsmm_zx);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_back_label_commit_white);
        et_content = (EditText) findViewById(R.id.et_content);
        et_content.setHint("请描述您想咨询芝士妈妈的问题");
        ((TextView) getWindow().findViewById(R.id.title_label)).setText("芝士妈妈咨询");
        getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commit_Btn = (Button) getWindow().findViewById(R.id.title_commit);
        commit_Btn.setText("提交");
        commit_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addConsulation();
            }
        });
    }

    private void addConsulation() {
        final String content = et_content.getText().toString().trim();
        if (content.equals("")) {
            new CheeseDialog.Builder(this).setMessage("咨询内容不能为空").create().show();
            return;
        }
        // Disabled against repeat submits until the reply arrives.
        commit_Btn.setEnabled(false);
        final String token = UserManager.getInstance(this).getToken();
        CStringRequest request = new CStringRequest(this, Request.Method.POST, NetworkUrl.AddConsulation, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                commit_Btn.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        new CheeseDialog.Builder(ZsmmZxActivity.this).setMessage("提交成功").create().show();
                        // Closes after a second, so the message is seen first.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    } else {
                        new CheeseDialog.Builder(ZsmmZxActivity.this).setMessage(jsonObject.getString("message")).create().show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                commit_Btn.setEnabled(true);
                NetworkMethods.errorHandler(volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("content", content);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }
        };
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }
}
