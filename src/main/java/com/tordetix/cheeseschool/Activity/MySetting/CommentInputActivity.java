/*
 * Hosts one text box used for several purposes, chosen by the int extra under kType: comment (1),
 * report (2), playground sign-up (3), suggestion (4) and the no-results complaint (5). onCreate
 * reads the extras, and initTitle then sets the title and hint for that type and wires the title's
 * commit button. Both that button and the keyboard's Go action lead to onCommit, which trims the
 * text, shows an in-layout prompt if it is empty, and otherwise dispatches by type. The suggestion
 * path posts a form through the shared Volley queue, and the reply decides whether the screen
 * finishes with RESULT_OK or shows an error. Pressing back with unsent text shows a confirm
 * overlay instead of leaving.
 */
package com.tordetix.cheeseschool.Activity.MySetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.tordetix.cheeseschool.CustomView.ActionEditText;
import com.tordetix.cheeseschool.Dialog.CheeseDialog;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 评论，举报的输入窗口
 */
public class CommentInputActivity extends Activity{

    /**
     * App-wide queue from VolleySingleton, set in onCreate. Volley runs requests off the main
     * thread and delivers their listeners back on it.
     */
    private RequestQueue mQueue;
    //评论 | 投诉 | 约课
    private Context mContext;
    /**
     * Selects the title, the hint and the submit path. onCreate overwrites it from the kType extra
     * with a default of 0. Zero matches no type, so no title is set and onCommit does nothing for
     * non-empty text.
     */
    private int mType = 1;
    public static final int RequestCode    = 623;//回复评论，发表评论
    public static final int RequestCodeAccu    = 624;//举报
    /**
     * Values of the kType extra; onCreate, initTitle and onCommit compare mType against these.
     */
    public static final int Type_Comment = 1;
    public static final int Type_Accusation = 2;
    public static final int Type_Playground = 3;
    public static final int Type_Suggestion = 4;
    public static final int Type_Tucao = 5;
    ActionEditText mComment_ET;

    /**
     * Read from the intent in onCreate. The id fields default to -1 when the extra is absent, and
     * the type fields default to 0.
     */
    private long mAccuType;
    private long mCommentId;// 这个是回复评论的id
    private long mCommentType;
    private long mLessonId;

    /**
     * Disabled while a suggestion request is pending or while the leave-confirm overlay is up.
     * errorHandler and the overlay's cancel button enable it again.
     */
    private Button commit_Btn;//提交，或者，发布按钮

    /**
     * Intent extra keys. kType holds the int purpose selector, while kCommentType is a separate
     * long.
     */
    public static final String kCommentType = "CommentType";
    public static final String kAccuType    = "AccusationType";
    public static final String kType    = "commentType";
    public static final String kCommentId    = "commentId";
    public static final String kLessonId    = "LessonId";
    /**
     * Only its presence is checked: any non-empty string changes the hint, and the string itself
     * is never placed in the box.
     */
    public static final String kInitComment = "kInitComment";

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_cheese_comment);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_back_label_commit_white);
        mContext = this;
        Intent intent = getIntent();
        mType         = getIntent().getIntExtra(kType, 0);
        // getLongExtra returns the default when a value was stored as an int, so callers must put
        // these extras as long.
        mAccuType     = getIntent().getLongExtra(kAccuType, 0);
        mCommentId     = getIntent().getLongExtra(kCommentId, -1);
        mCommentType     = getIntent().getLongExtra(kCommentType, 0);
        mLessonId     = getIntent().getLongExtra(kLessonId, -1);
        mQueue = VolleySingleton.getInstance(this).getRequestQueue();
        mComment_ET = (ActionEditText)findViewById(R.id.comment_Content_ET);
        // Must run after mType and mComment_ET are set, since it branches on the type and sets
        // hints on the box.
        initTitle();
        mComment_ET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                // Only the Go action submits. Returning false for other actions leaves them to the
                // widget's default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager imm = (InputMethodManager) mComment_ET
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    onCommit();
                    handle = true;
                }

                return handle;
            }
        });
        String initComment = getIntent().getStringExtra(kInitComment);
        if (initComment != null && !initComment.isEmpty()){
            mComment_ET.setHint("回复");
        }
        //我要参加活动
        if (mType == Type_Playground){
            // Prefills the sign-up text after initTitle has already set the title for this type,
            // so onCommit sees non-empty text unless the user deletes it.
            mComment_ET.setText("我要参加");
        }
    }

    /**
     * Comment and playground change only the title and keep the layout's default hint. Values
     * outside the five types leave both untouched. The back and commit buttons are bound for every
     * type.
     */
    private void initTitle() {
        //初始化标题栏
        getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView titleTV = (TextView)findViewById(R.id.title_label);
        if ( mType == Type_Accusation){
            titleTV.setText("举报");
            mComment_ET.setHint("请填写举报原因");
        }
        else if ( mType == Type_Playground || mType == Type_Comment){
            titleTV.setText("发布新评论");
        }else if ( mType == Type_Suggestion){
            titleTV.setText("跪求建议");
            mComment_ET.setHint("跪求建议");
        }else if ( mType == Type_Tucao){
            titleTV.setText("没找到结果?");
            mComment_ET.setHint("大声告诉我! 你想看什么?");
        }
        // The commit button lives in the custom title layout, so it is looked up through the
        // window, like title_back.
        commit_Btn = (Button) getWindow().findViewById(R.id.title_commit);
        commit_Btn.setText("提交");
        commit_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommit();
            }
        });
    }

    /**
     * Reached from both the title button and the Go action. Trimming happens first, so
     * whitespace-only input such as three spaces counts as empty and shows the prompt instead of
     * being sent.
     */
    private void onCommit() {
        String comment_Str = mComment_ET.getText().toString();
        Log.i("评论界面","OnCommit");

        comment_Str = comment_Str.trim();

        Log.i("评论界面_comment_Str","aaa"+comment_Str+"bbb");
        //隐藏虚拟键盘
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        //content 为空，不能提交
        if  (comment_Str == null || comment_Str.equals("")){
            // The prompt is a view already in the layout, not a dialog. It fades in, and a tap
            // starts the out-animation; the view is hidden only in onAnimationEnd so the fade is
            // not cut short.
            final RelativeLayout noContent_Dial= (RelativeLayout)findViewById(R.id.no_Content_Dialog);
            //动画
            noContent_Dial.setVisibility(View.VISIBLE);

            Animation in_Anim = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_in);
            noContent_Dial.startAnimation(in_Anim);
            noContent_Dial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation out_Anim = AnimationUtils.loadAnimation(CommentInputActivity.this, R.anim.anim_dialog_out);
                    noContent_Dial.startAnimation(out_Anim);
                    out_Anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            noContent_Dial.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            });
        }else{
            // Comment and playground share one path, and suggestion and the no-results type share
            // another; any other mType does nothing.
            if ( mType == Type_Comment || mType == Type_Playground) {
                addCommont();//添加评论以及可能回复评论

            } else if ( mType == Type_Accusation){
                addAccusation();
            }else if ( mType == Type_Suggestion || mType==Type_Tucao){
                addSuggestion();
            }
        }
    }

    private void addAccusation() {
    }

    private void addCommont() {

    }

    /**
     * Disables commit to block a second send while the request is in flight, then posts the token
     * and the trimmed content as a form.
     */
    private void addSuggestion() {
        commit_Btn.setEnabled(false);
        String token = UserManager.getInstance(this).getToken();
        // Captured here as an effectively final local, so getParams sends the text as it was at
        // submit time, even if the box is edited later.
        String content = mComment_ET.getText().toString();
        String url = NetworkUrl.AddSuggestion;
        Log.i("zhishi: ",url);
        CStringRequest request = new CStringRequest(mContext,Request.Method.POST,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be JSON with a boolean "success"; when it is false,
                            // its "message" string is shown. Any parse error, such as a missing
                            // key, is caught and nothing is shown.
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success){
                                new CheeseDialog.Builder(mContext).setMessage("提交成功").create().show();
                                // Waits about one second on a separate thread while the success
                                // dialog is visible, then returns RESULT_OK to the caller and
                                // closes.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(1000);
                                            setResult(RESULT_OK);
                                            finish();
                                        } catch (Exception e) {}
                                    }
                                }).start();
                            }else{
                                String errStr = jsonObject.getString("message");
                                new CheeseDialog.Builder(CommentInputActivity.this)
                                        .setMessage(errStr).create().show();
                            }
                        }catch (Exception e){
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorHandler(volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                try {
                    params.put("token", token);
                    // Trimmed again because content was read untrimmed from the box.
                    params.put("content", content.trim());
                }
                catch (Exception e){
                }
                Log.i("zhishi suggest",params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }
        };
        // Returns at once; the listeners above fire later, after the request completes.
        mQueue.add(request);
    }
    @Override
    public void onBackPressed() {
        String content = mComment_ET.getText().toString().trim();
        if (content == null || content.isEmpty()){
            setResult(RESULT_CANCELED);
            finish();

        } else {
            // getCurrentFocus can return null, so the keyboard is hidden only when a view holds
            // focus.
            if (getCurrentFocus() != null) {
                InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            commit_Btn.setEnabled(false);
            final RelativeLayout Cancel_DIAL = (RelativeLayout) findViewById(R.id.cancel_Dialog);
            // Giving the overlay background a click listener makes it consume taps, so they do not
            // reach the views beneath it.
            Cancel_DIAL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * 灰色的地方，对话框出来了
                     */
                }
            });
            // A repeated back press while the overlay is visible does nothing more, so the
            // listeners and the in-animation are not applied twice.
            if (Cancel_DIAL.getVisibility() != View.VISIBLE) {
                Cancel_DIAL.setVisibility(View.VISIBLE);
                Cancel_DIAL.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commit_Btn.setEnabled(true);
                        Animation out_Anim = AnimationUtils.loadAnimation(CommentInputActivity.this, R.anim.anim_dialog_out);
                        Cancel_DIAL.startAnimation(out_Anim);
                        out_Anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Cancel_DIAL.setVisibility(View.GONE);
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                });
                Cancel_DIAL.findViewById(R.id.dialog_commit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
                Animation in_Anim = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_in);
                Cancel_DIAL.startAnimation(in_Anim);
            }
        }
    }
    /**
     * Enables commit again so the user can retry, then picks a message: no connection, timeout, or
     * a generic failure for any other Volley error, such as an HTTP error status.
     */
    private void errorHandler(VolleyError volleyError)
    {
        commit_Btn.setEnabled(true);
        if( volleyError instanceof NoConnectionError)
        {
            new CheeseDialog.Builder(this).setMessage("请检查网络链接").create().show();

        }
        else if (volleyError instanceof TimeoutError) {
            new CheeseDialog.Builder(this).setMessage("请求超时").create().show();
        }
        else
        {
            new CheeseDialog.Builder(this).setMessage("提交失败").create().show();

            if (volleyError.networkResponse != null) {
                String response = new String(volleyError.networkResponse.data);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                } catch (Exception e) {
                }
            }
        }
    }
    //友盟分析，页面启动关闭的统计
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent records when this page starts and stops.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
