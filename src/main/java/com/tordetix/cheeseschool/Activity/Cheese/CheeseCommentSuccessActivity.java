/*
 * Shows the result screen after a lesson comment is submitted. It rebuilds the commented lesson
 * from a JSON intent extra and shows it in a disabled one-row list. It sets the star rating with a
 * text for ratings 1 to 5 or a fallback text, and shows the comment text only when it is not
 * empty. After the views are set up, it POSTs the user token to fetch comment tags, and a
 * successful response fills the tag lists and only then builds the tag flow layout, highlighting
 * the positions passed in the "list" extra. A global layout listener tracks soft keyboard
 * visibility, dispatchTouchEvent hides the keyboard on taps away from the focused input, both
 * buttons return to MainActivity, and the back key does nothing.
 */
package com.tordetix.cheeseschool.Activity.Cheese;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.tordetix.cheeseschool.Activity.MainActivity;
import com.tordetix.cheeseschool.Adapter.HostpitalCourseListAdapter;
import com.tordetix.cheeseschool.CustomView.MyRatingBar;
import com.tordetix.cheeseschool.CustomView.ZrcListView.ZrcAbsListView;
import com.tordetix.cheeseschool.CustomView.flowlayout.FlowLayout;
import com.tordetix.cheeseschool.CustomView.flowlayout.TagAdapter;
import com.tordetix.cheeseschool.CustomView.flowlayout.TagFlowLayout;
import com.tordetix.cheeseschool.Dialog.CheeseDialog;
import com.tordetix.cheeseschool.Models.Comment.ExtCommentTags;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.Models.lesson.ExtLesson;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheeseCommentSuccessActivity extends Activity {
    /**
     * Set once, on the first layout pass where the visible frame shrinks by more than the status
     * bar height; 0 means not yet measured.
     */
    private int keyboardHeight;
    ExtLesson mLesson;
    /**
     * Background used for tags whose position is not in labels.
     */
    int drop = R.drawable.comment_default_border;
    private RequestQueue mQueue;
    private Context mContext;
    private ZrcAbsListView mListView;
    /**
     * Adapter data for the list; holds only the one lesson read from the intent.
     */
    private ArrayList<ExtLesson> mResults = new ArrayList<ExtLesson>();
    /**
     * Tag names, index-aligned with mCommentTag because both are appended in the same loop; the
     * tag adapter reads positions from this list.
     */
    private List<String> mVals = new ArrayList<>();
    private TextView mComment_Textview;
    private HostpitalCourseListAdapter mAdapter;
    private Button mClassListen;
    private Button mCourseList;
    /**
     * Tag positions (indices into mCommentTag) to highlight, read from the "list" extra.
     */
    private ArrayList<Integer> labels;
    private MyRatingBar mProperRatingBar;
    private int mRating;
    private TextView tv;
    private TagFlowLayout mFlowLayout;
    private ScrollView mScrollView;
    private LinearLayout layout_main;
    private TextView mTextView;
    /**
     * Intent extra key under which the lesson arrives as a JSON string.
     */
    public static final String Lesson ="mLesson";
    public static final String co ="mLesson";
    public static final String kLessonId = "LessonId";
    private ArrayList<ExtCommentTags> mCommentTag;
    /**
     * Last known keyboard state, so the show and hide callbacks fire only on a change.
     */
    private boolean isShowKeyboard;
    /**
     * Threshold for keyboard detection; 0 when the reflective lookup fails.
     */
    private int statusBarHeight;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // A custom title must be requested before setContentView, and its layout set with
        // setFeatureInt afterwards, so these three calls keep this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.cheese_comment_success);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_label_white);
        ((TextView) findViewById(R.id.title_label)).setText("评价成功");
        mContext = this;

        mCommentTag=new ArrayList<>();
        String mStr = getIntent().getStringExtra(Lesson);
        Gson gson = new Gson();
        mLesson = gson.fromJson(mStr, ExtLesson.class);
        mResults.add(mLesson);
        // getInt returns 0 when the extra is missing, which lands in the default text branch of
        // init.
        mRating = getIntent().getExtras().getInt("comment_stars");
        labels = getIntent().getIntegerArrayListExtra("list");
        mQueue = VolleySingleton.getInstance(this).getRequestQueue();
        // Views are bound before the request is queued, because the response handler fills the
        // flow layout found by initdata and reads labels set above.
        init();
        queryCheeseCommentTag();
    }

    private void init() {

        mScrollView=(ScrollView)findViewById(R.id.scrollView_commentSuccess);
        // Measured before the layout listener is added, since the listener compares against it
        // from its first call.
        statusBarHeight = getStatusBarHeight(getApplicationContext());
        layout_main=(LinearLayout)findViewById(R.id.comment_layouy_main);
        // Runs on every layout pass of the window; it is removed again in onDestroy.
        layout_main.getViewTreeObserver().addOnGlobalLayoutListener(
                globalLayoutListener);
        mTextView=(TextView) findViewById(R.id.comment_text);
        mListView = (ZrcAbsListView) findViewById(R.id.courselist_ZrcListView);
        mAdapter = new HostpitalCourseListAdapter(this, mResults);
        mClassListen=(Button)findViewById(R.id.goto_lesson);
        mCourseList=(Button)findViewById(R.id.goto_classList);
        mCourseList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, MainActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought
                // forward with the activities above it, including this one, finished, and it
                // receives the intent instead of being recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The shared static is set before starting, so it is already "0" when MainActivity
                // handles the intent; both buttons do the same.
                MainActivity.currentChoose="0";
                startActivity(intent);
            }
        });
        mClassListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                MainActivity.currentChoose="0";
                startActivity(intent);
            }
        });
        mListView.setAdapter(mAdapter);
        // The single lesson row is shown for display only.
        mListView.setEnabled(false);
        TextView satisfaction=(TextView)findViewById(R.id.satisfaction);
        mProperRatingBar = (MyRatingBar) findViewById(R.id.lowerRatingBar);

        mProperRatingBar.setRating(mRating);
        // The rating picks one text, e.g. 3 gives the third message and a missing extra (0) gives
        // the default one; the satisfaction view is made visible in every branch.
        switch (mRating){
            case 1:
                mTextView.setText("非常不满意,各方面都很差");
                satisfaction.setVisibility(View.VISIBLE);
                break;
            case 2:
                mTextView.setText("不满意,比较差");
                satisfaction.setVisibility(View.VISIBLE);
                break;
            case 3:
                mTextView.setText("一般,需要改善");
                satisfaction.setVisibility(View.VISIBLE);
                break;
            case 4:
                mTextView.setText("很满意,但仍需要改善");
                satisfaction.setVisibility(View.VISIBLE);
                break;
            case 5:
                mTextView.setText("非常满意,无可挑剔");
                satisfaction.setVisibility(View.VISIBLE);
                break;
            default:
                mTextView.setText("跪求匿名评价");
                satisfaction.setVisibility(View.VISIBLE);
                break;
        }

        mComment_Textview = (TextView) findViewById(R.id.comment_Textview);
        mComment_Textview.setMovementMethod(new ScrollingMovementMethod());
        // While a finger is down or moving, the ScrollView is told not to intercept, so the
        // comment text scrolls inside itself; on ACTION_UP interception is allowed again.
        // Returning false lets the TextView still handle the event.
        mComment_Textview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        String comment_Str = getIntent().getExtras().getString("comment_content");
        RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.adviceLayout);
        // An empty comment hides both the text view and its surrounding container.
        if(comment_Str.length()==0){
            mComment_Textview.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
        }else{
            mComment_Textview.setText(comment_Str);
            relativeLayout.setVisibility(View.VISIBLE);
            mComment_Textview.setVisibility(View.VISIBLE);
        }
    }

    private void initdata() {
        final LayoutInflater mInflater = LayoutInflater.from(this);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.flow_layout);
        // getView is called per tag position; mCommentTag is indexed with the same position as
        // mVals, which relies on both lists having been filled in step.
        mFlowLayout.setAdapter(new TagAdapter(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                LinearLayout mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.flow_layout_item, mFlowLayout, false);
                // The field is overwritten on every call, so it only holds the most recently built
                // tag.
                tv = (TextView) mLinearLayout.findViewById(R.id.tv);
                if (mCommentTag.get(position).isReward()) {

                } else {
                }
                tv.setText(o.toString());
                // Example: labels [0, 2] with tag 2 a reward tag gives tag 2 black text and the
                // good-selected background, while tag 1 gets gray text and the default border.
                if (labels.contains(position)){
                    if (mCommentTag.get(position).isReward()) {
                        tv.setTextColor(getResources().getColor(R.color.black));
                        mLinearLayout.findViewById(R.id.linearout).setBackgroundResource(R.drawable.comment_good_selected);
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.text_black));
                        mLinearLayout.findViewById(R.id.linearout).setBackgroundResource(R.drawable.comment_bad_selected);
                    }
                }else {
                    tv.setTextColor(Color.parseColor("#999999"));
                    mLinearLayout.findViewById(R.id.linearout).setBackgroundResource(drop);
                }
                return mLinearLayout;
            }
        });
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
    }

    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            //获取当前根视图在屏幕上显示的大小
            Rect r = new Rect();
            // The visible frame shrinks when the keyboard covers the window, while the root view
            // height stays the full height.
            layout_main.getWindowVisibleDisplayFrame(r);
            int screenHeight = layout_main.getRootView().getHeight();
            // Example: root 1920, frame top 72 and bottom 1920 gives 72, equal to a 72 status bar,
            // so hidden; with an 800 keyboard the bottom is 1120, the difference is 872, so shown
            // and keyboardHeight becomes 800.
            int heightDifference = screenHeight - (r.bottom - r.top);
            if (keyboardHeight == 0 && heightDifference > statusBarHeight) {
                keyboardHeight = heightDifference - statusBarHeight;
            }
            // Only transitions call onShowKeyboard or onHideKeyboard; repeated layouts in the same
            // state do nothing.
            if (isShowKeyboard) {
                if (heightDifference <= statusBarHeight) {
                    isShowKeyboard = false;
                    onHideKeyboard();
                }
            } else {
                if (heightDifference > statusBarHeight) {
                    isShowKeyboard = true;
                    onShowKeyboard();
                }
            }
        }
    };

    //键盘弹出时调用
    private void onShowKeyboard() {
    }

    //键盘收起时调用
    private void onHideKeyboard() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Below API 16 only the older removeGlobalOnLayoutListener name exists, so the removal
        // call is chosen by version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            layout_main.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(globalLayoutListener);
        } else {
            layout_main.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Reads the platform's internal status_bar_height resource id by reflection, then
            // resolves it to pixels; any exception on the way leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only finger-up events with a focused view are examined; everything else passes straight
        // through at the end.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = this.getCurrentFocus();
            if (v != null) {
                // The event is dispatched first so the tap can move focus before the keyboard
                // decision is made.
                boolean ret = super.dispatchTouchEvent(
                        ev);
                View view = getCurrentFocus();
                int x = (int) ev.getX();
                int y = (int) ev.getY();

                // If dispatch cleared focus, the old view is used so a window token is still
                // available.
                if (view == null) {
                    view = v;
                }

                // Same view still focused: a tap inside its on-screen rectangle keeps the keyboard
                // open.
                if (view.equals(v)) {
                    Rect rect = new Rect();
                    int[] coordinates = new int[2];
                    v.getLocationOnScreen(coordinates);
                    rect.set(coordinates[0],
                            coordinates[1], coordinates[0]
                                    + v.getWidth(), coordinates[1]
                                    + v.getHeight());
                    if (rect.contains(x, y)) {
                        return ret;
                    }
                } else if (view instanceof EditText
                        || view instanceof EditText) {
                    return ret;
                }

                // Any other case hides the keyboard for the focused view and clears its focus,
                // after the event was already delivered.
                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                view.clearFocus();
                return ret;
            }
        }

        return super.dispatchTouchEvent(
                ev);
    }

    private void queryCheeseCommentTag(){
        // Captured as final so getParams can send it when the request is built.
        final String token= UserManager.getInstance(this).getToken();
        String url= NetworkUrl.queryCommentTags;
        // POSTs the token as a form parameter; a success reply carries a "data" array, a failure
        // reply a "message" shown in a dialog, and parse errors are only printed.
        CStringRequest request=new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try{
                    JSONObject jsonObject=new JSONObject(s);
                    boolean success=jsonObject.getBoolean("success");
                    if (success){
                        JSONArray datas=jsonObject.getJSONArray("data");
                        // Cleared before refilling so tags are not appended twice to mCommentTag.
                        mCommentTag.clear();
                        commentSuccessHandler(datas);
                    }else{
                        String msg=jsonObject.getString("message");
                        CheeseDialog.Builder builder=new CheeseDialog.Builder(CheeseCommentSuccessActivity.this).setMessage(msg);
                        builder.create().show();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorHandler(volleyError);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String> params=new HashMap<>();
                params.put("token",token);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String,String> headers=new HashMap<>();
                // Declares the form encoding used for the token parameter.
                headers.put("Content-Type","application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }
        };
        mQueue.add(request);
    }
    private void commentSuccessHandler(JSONArray data){
        // An empty array returns early, so no adapter is set on the flow layout.
        if (data.length()==0)return;
        Gson gson=new Gson();
        try {
            // Each tag is parsed with Gson and its name appended to mVals at the same index.
            for (int i = 0; i <data.length(); i++) {
                ExtCommentTags tag=gson.fromJson(data.getJSONObject(i).toString(),ExtCommentTags.class);
                mCommentTag.add(tag);
                mVals.add(tag.getName());
            }
            // The flow layout is built only after every tag parsed; an exception mid-loop skips
            // it, leaving partly filled lists.
            initdata();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    private void errorHandler(VolleyError volleyError){
        // These checks are not chained with else, so a connection error shows its dialog and then
        // also reaches the body check below, which does nothing when networkResponse is null.
        if (volleyError instanceof NoConnectionError){
            CheeseDialog.Builder builder=new CheeseDialog.Builder(this).setMessage("请检查网络链接");
            builder.create().show();
        }
        // A timeout shows its own dialog and skips the response-body branch.
        if (volleyError instanceof TimeoutError){
            CheeseDialog.Builder builder=new CheeseDialog.Builder(this).setMessage("请求超时");
            builder.create().show();
        }else{
            if (volleyError.networkResponse != null) {
                String errorDetailMessage = new String(volleyError.networkResponse.data);
                try{
                    JSONObject data=new JSONObject(errorDetailMessage);

                }catch (Exception ex){
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * Empty body without calling super, so the back key does nothing and the screen is left only
     * through the two buttons.
     */
    @Override
    public void onBackPressed() {

    }
}
