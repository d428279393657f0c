/*
 * Posts one text as a question. 提交 trims the input, rejects empty text with mEmpty, then posts the
 * token, an optional id and the content form-encoded to mUrl. The button stays disabled until a
 * reply or error arrives. On success mDone is shown and the screen closes a second later; a
 * refusal shows the server's message, and network errors go to NetworkMethods.errorHandler. The
 * protected text and address fields let a subclass reuse the screen.
 */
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
 * 提问: asks a question about the video resource given as extra "id" (addQuestion). The answer
 * comes back later among the resource's questions. ZsmmZxActivity sends its consultation through
 * the same screen with its own texts and address.
 */
public class ProblemActivity extends Activity {
    /**
     * Read where used: the title and hint in onCreate, the others in addQuestion. A subclass
     * therefore needs its values in place before onCreate runs; field initializers are enough.
     */
    protected String mTitle = "提问", mHint = "请输入您的问题", mEmpty = "问题不能为空", mDone = "提问成功", mUrl = NetworkUrl.addQuestion;
    private String ID;
    private EditText et_problem;
    private Button commit_Btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_problem);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_back_label_commit_white);
        // Null when the caller passes no id; the request then omits it.
        ID = getIntent().getStringExtra("id");
        et_problem = (EditText) findViewById(R.id.et_problem);
        et_problem.setHint(mHint);
        ((TextView) getWindow().findViewById(R.id.title_label)).setText(mTitle);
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
                addQuestion();
            }
        });
    }

    private void addQuestion() {
        final String content = et_problem.getText().toString().trim();
        // The input is trimmed, so whitespace-only text counts as empty.
        if (content.equals("")) {
            new CheeseDialog.Builder(this).setMessage(mEmpty).create().show();
            return;
        }
        // Disabled against repeat submits until the reply arrives.
        commit_Btn.setEnabled(false);
        // The token is read on the main thread at submit time and captured for getParams.
        final String token = UserManager.getInstance(this).getToken();
        CStringRequest request = new CStringRequest(this, Request.Method.POST, mUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Re-enabled before parsing so a refusal allows another try; on success the screen
                // closes anyway.
                commit_Btn.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        new CheeseDialog.Builder(ProblemActivity.this).setMessage(mDone).create().show();
                        // Closes after a second, so the message is seen first.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    } else {
                        // The server's own message text is shown unchanged.
                        new CheeseDialog.Builder(ProblemActivity.this).setMessage(jsonObject.getString("message")).create().show();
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
                // For example, a call without an id posts only token and content.
                if (ID != null) {
                    params.put("id", ID);
                }
                params.put("content", content);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The same form encoding with UTF-8 as the other posting screens, so the text
                // arrives intact.
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }
        };
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }
}
