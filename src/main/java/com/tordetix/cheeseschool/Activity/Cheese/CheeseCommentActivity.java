/*
 * Collects an anonymous review of one lesson (a star score, tags picked from a server-supplied
 * list, and optional text), posts it, and opens the success screen when the server confirms.
 * onCreate reads the lesson as JSON from the intent, shows it as a single disabled list row, and
 * wires the views in init before fetching the tags. The tag reply fills two parallel lists,
 * mCommentTag and mVals, through commentSuccessHandler, and initdata then builds the tag layout
 * from them, so a tag's position is its index in both lists. On submit, selected positions are
 * gathered into labels, checked, turned into tag ids and sent by queryCheeseCreateComments. A
 * global layout listener separately tracks whether the soft keyboard is shown.
 */
package com.tordetix.cheeseschool.Activity.Cheese;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.tordetix.cheeseschool.Adapter.HostpitalCourseListAdapter;
import com.tordetix.cheeseschool.CustomView.ActionEditText;
import com.tordetix.cheeseschool.CustomView.MyRatingBar;
import com.tordetix.cheeseschool.CustomView.ZrcListView.ZrcAbsListView;
import com.tordetix.cheeseschool.CustomView.flowlayout.FlowLayout;
import com.tordetix.cheeseschool.CustomView.flowlayout.TagAdapter;
import com.tordetix.cheeseschool.CustomView.flowlayout.TagFlowLayout;
import com.tordetix.cheeseschool.Dialog.CheeseDialog;
import com.tordetix.cheeseschool.Interface.RatingListener;
import com.tordetix.cheeseschool.Models.Comment.ExtCommentTags;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.Models.lesson.ExtLesson;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheeseCommentActivity extends Activity {
    ExtLesson mLesson;
    /**
     * Intent extra key holding the lesson as JSON; the success screen receives the lesson under
     * the same literal key.
     */
    public static final String Lesson = "mLesson";

    public final static int RequestCode = 623;
    /**
     * Derived as RequestCode + 1, so it is 624.
     */
    public final static int RequestCodeAccu = RequestCode + 1;
    public final static String kLessonId = "LessonId";
    private Context mContext;
    private ZrcAbsListView mListView;
    private MyRatingBar mProperRatingBar;

    private HostpitalCourseListAdapter mAdapter;
    private ArrayList<ExtLesson> mResults = new ArrayList<ExtLesson>();
    private Button mButton;
    /**
     * Tag positions gathered from the flow layout on each submit tap; it can hold duplicates until
     * queryCheeseCreateComments reduces it to a sorted set.
     */
    private ArrayList<Integer> labels;
    private Set<Integer> integerSet;
    /**
     * Parallel to mVals: index i in both lists describes the tag shown at flow-layout position i.
     */
    private ArrayList<ExtCommentTags> mCommentTag;
    private TagFlowLayout mFlowLayout;
    ActionEditText mText;
    private List<String> mVals = new ArrayList<String>();
    private RequestQueue mQueue;
    private TextView mTextView;
    private TextView tv;
    /**
     * Background given to a tag when it is deselected, whichever kind of tag it is.
     */
    int drop = R.drawable.comment_default_border;


    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.cheese_comment);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_back_label_white);
        ((TextView) findViewById(R.id.title_label)).setText("匿名评价");

        getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mContext = this;
        mCommentTag = new ArrayList<ExtCommentTags>();
        Intent mIntent = getIntent();
        String mStr = mIntent.getStringExtra(Lesson);
        Gson gson = new Gson();

        // On a freshly created activity the field is still null here, so the lesson always comes
        // from the intent JSON; a missing extra makes Gson yield null, which is then added to the
        // list as is.
        if (mLesson == null) {
            mLesson = gson.fromJson(mStr, ExtLesson.class);
        }

        // The adapter only takes a list, so the single lesson is wrapped in mResults to show it as
        // one row.
        mResults.add(mLesson);
        mQueue = VolleySingleton.getInstance(this).getRequestQueue();
        init();
        // The tag request runs only after init, because its reply builds the tag views on the flow
        // layout that init looks up.
        queryCheeseCommentTag();
    }

    private RelativeLayout layout_main;
    private int keyboardHeight;
    private boolean isShowKeyboard;
    private int statusBarHeight;


    private void init() {
        mText = (ActionEditText) findViewById(R.id.comment_content);
        statusBarHeight = getStatusBarHeight(getApplicationContext());
        layout_main = (RelativeLayout) findViewById(R.id.comment_layouy_main);
        layout_main.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        mTextView = (TextView) findViewById(R.id.comment_text);
        mButton = (Button) findViewById(R.id.commit_comment_btn);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.flow_layout);
        labels = new ArrayList<Integer>();
        integerSet = new HashSet<Integer>();
        //提交评论
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds rather than replaces, so repeated taps pile up duplicate positions; the
                // submit request removes them before use.
                labels.addAll(mFlowLayout.getSelectedList());

                // A rating of 0 means no star was picked, so the user is asked to rate first; with
                // a rating, at least one tag must be selected before anything is sent.
                if (mProperRatingBar.getRating() != 0 && mProperRatingBar != null) {
                    if (labels.size() != 0 && labels != null) {

                        Collections.sort(labels);
                        queryCheeseCreateComments();
                    } else {
                        startAnimation("请选择标签");
                    }
                } else {
                    startAnimation("请先评价哦");
                }

            }
        });
        mListView = (ZrcAbsListView) findViewById(R.id.comment_ZrcListView);
        mAdapter = new HostpitalCourseListAdapter(this, mResults);
        mListView.setAdapter(mAdapter);
        mListView.setEnabled(false);
        final TextView satisfaction = (TextView) findViewById(R.id.satisfaction);
        final TextView mComment = (TextView) findViewById(R.id.my_comment);
        mProperRatingBar = (MyRatingBar) findViewById(R.id.lowerRatingBar);
        mProperRatingBar.setListener(new RatingListener() {
            @Override
            public void onRatePicked(MyRatingBar ratingBar) {
                // Ratings 1 to 5 swap the placeholder prompt for a matching verdict text; any
                // other value, such as 0, shows the prompt again.
                switch (mProperRatingBar.getRating()) {
                    case 1:
                        mComment.setVisibility(View.GONE);
                        mTextView.setVisibility(View.VISIBLE);
                        mTextView.setText("非常不满意，各方面都很差");
                        satisfaction.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mComment.setVisibility(View.GONE);
                        mTextView.setVisibility(View.VISIBLE);
                        satisfaction.setVisibility(View.VISIBLE);
                        mTextView.setText("不满意，比较差");
                        break;
                    case 3:
                        mComment.setVisibility(View.GONE);
                        mTextView.setVisibility(View.VISIBLE);
                        mTextView.setText("一般，需要改善");
                        satisfaction.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        mComment.setVisibility(View.GONE);
                        mTextView.setVisibility(View.VISIBLE);
                        mTextView.setText("很满意，但仍需要改善");
                        satisfaction.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        mComment.setVisibility(View.GONE);
                        mTextView.setVisibility(View.VISIBLE);
                        mTextView.setText("非常满意，无可挑剔!");
                        satisfaction.setVisibility(View.VISIBLE);
                        break;
                    default:
                        mComment.setVisibility(View.VISIBLE);
                        mTextView.setVisibility(View.GONE);
                        satisfaction.setVisibility(View.VISIBLE);
                        mTextView.setText("跪求匿名评价");
                        break;
                }
            }
        });
    }


    /**
     * Shows the in-layout notice panel with the given text and its entry animation; tapping the
     * panel hides it again, and nothing else dismisses it.
     */
    private void startAnimation(String str) {
        final RelativeLayout noContent_Dial = (RelativeLayout) findViewById(R.id.no_Content_Dialog);
        TextView textView = (TextView) findViewById(R.id.animation_text);
        textView.setText(str);
        noContent_Dial.setVisibility(View.VISIBLE);
        Animation in_Anim = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_in);
        noContent_Dial.startAnimation(in_Anim);
        noContent_Dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noContent_Dial.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Runs after each successful tag fetch and installs a new adapter over mVals, so the tags
     * shown always match the latest reply.
     */
    public void initdata() {
        final LayoutInflater mInflater = LayoutInflater.from(CheeseCommentActivity.this);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.flow_layout);

        mFlowLayout.setAdapter(new TagAdapter(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                LinearLayout mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.flow_layout_item,
                        mFlowLayout, false);
                tv = (TextView) mLinearLayout.findViewById(R.id.tv);
                // The position indexes mCommentTag, so the adapter relies on mVals and mCommentTag
                // having been filled together.
                if (!mCommentTag.get(position).isReward()) {
                }
                tv.setText(o.toString());
                return mLinearLayout;
            }

        });

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                tv = (TextView) view.findViewById(R.id.tv);
                // The layout has already toggled the tag by the time this runs, so membership in
                // the selected list means the tap just selected it; the background then depends on
                // whether the tag is a reward tag or not.
                if (mFlowLayout.getSelectedList().contains(position)) {
                    if (!mCommentTag.get(position).isReward()) {
                        tv.setTextColor(getResources().getColor(R.color.text_black));
                        view.findViewById(R.id.linearout).setBackgroundResource(R.drawable.comment_bad_selected);
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.text_black));
                        view.findViewById(R.id.linearout).setBackgroundResource(R.drawable.comment_good_selected);
                    }
                } else {
                    // On deselection the position is also dropped from labels, so a position
                    // collected by an earlier submit tap is not sent.
                    if (labels.contains(position)) {
                        labels.remove(Integer.valueOf(position));
                    }
                    if (!mCommentTag.get(position).isReward()) {
                        tv.setTextColor(Color.parseColor("#999999"));
                        view.findViewById(R.id.linearout).setBackgroundResource(drop);
                    } else {
                        tv.setTextColor(Color.parseColor("#999999"));
                        view.findViewById(R.id.linearout).setBackgroundResource(drop);
                    }
                }

                // Returning true reports the click as handled.
                return true;
            }
        });

        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }


        });


    }


    private void onShowKeyboard() {

    }

    private void onHideKeyboard() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Before API 16 only the older, since renamed, remove method exists, so the call is picked
        // by platform version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            layout_main.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        } else {
            layout_main.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * Infers the soft keyboard from how much of the root view the visible window frame leaves
     * uncovered; anything beyond the status bar counts as keyboard.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            layout_main.getWindowVisibleDisplayFrame(r);
            int screenHeight = layout_main.getRootView().getHeight();
            // Example: root height 1920, visible frame from 72 to 1920 gives 1920 - 1848 = 72,
            // equal to a 72-pixel status bar, so no keyboard; if the frame bottom drops to 1120,
            // the difference is 872 and the keyboard is shown.
            int heightDiff = screenHeight - (r.bottom - r.top);

            if (keyboardHeight == 0 && heightDiff > statusBarHeight) {
                // Recorded only once, from the first difference above the status bar; with the
                // numbers above that is 872 - 72 = 800.
                keyboardHeight = heightDiff - statusBarHeight;
            }

            // The flag changes, and a callback fires, only on a real transition, so repeated
            // layout passes in the same state do nothing.
            if (isShowKeyboard) {
                if (heightDiff <= statusBarHeight) {
                    isShowKeyboard = false;
                    onHideKeyboard();
                }
            } else {
                if (heightDiff > statusBarHeight) {
                    isShowKeyboard = true;
                    onShowKeyboard();
                }
            }
        }
    };

    /**
     * Reads the status bar height through reflection on the platform's internal dimension class;
     * any failure is printed and 0 is returned, in which case any height difference above 0 counts
     * as a keyboard.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        //获取根据资源ID获取响应的尺寸值
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * POSTs the user's token as a form field; a successful reply refills the tag lists and
     * rebuilds the tag layout, while a failed one shows the server's message.
     */
    private void queryCheeseCommentTag() {
        final String token = UserManager.getInstance(this).getToken();
        String url = NetworkUrl.queryCommentTags;
        CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray datas = jsonObject.getJSONArray("data");
                        // 成功
                        mCommentTag.clear();
                        mVals.clear();
                        commentSuccessHandler(datas);
                    } else {
                        String msg = jsonObject.getString("message");
                        // 失败
                        new CheeseDialog.Builder(CheeseCommentActivity.this)
                                .setMessage(msg).create().show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }
        };
        mQueue.add(request);
    }


    /**
     * Example: labels [2, 0, 2] passes through the set to become [0, 2], and tagIds becomes the
     * ids of tags 0 and 2, each followed by a comma, trailing comma included.
     */
    private void queryCheeseCreateComments() {

        Set<Integer> numSet = new HashSet<Integer>();
        numSet.addAll(labels);
        labels.clear();
        Integer[] arrayNumber = new Integer[numSet.size()];
        numSet.toArray(arrayNumber);
        for (int i = 0; i < arrayNumber.length; i++) {
            if (labels.contains(arrayNumber[i])) {
            } else {
                labels.add(arrayNumber[i]);
            }
        }

        Collections.sort(labels);
        StringBuilder sb = new StringBuilder();
        // Bounded by the set size, which equals the size of the rebuilt labels list since it now
        // holds exactly the set's members.
        for (int i = 0; i < numSet.size(); i++) {

            sb.append(mCommentTag.get(labels.get(i)).getId());
            sb.append(",");
        }
        final String tagIds = sb.toString();
        final String token = UserManager.getInstance(this).getToken();
        // The integer rating is widened to Double, so a rating of 4 is sent as "4.0".
        final Double score = new Double(mProperRatingBar.getRating());
        String url = NetworkUrl.createCommentsUrl;
        CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    boolean success = jsonObject.getBoolean("success");

                    if (success) {
                        String message = jsonObject.getString("message");
                        // Navigation happens only when the message matches this exact text; any
                        // other success reply leaves the user on this screen with no feedback.
                        if (message.equals("添加评论成功")) {
                            Intent intent = new Intent(mContext, CheeseCommentSuccessActivity.class);
                            intent.putExtra("comment_stars", mProperRatingBar.getRating());
                            // The success screen gets the deduplicated, sorted tag positions, not
                            // the tag ids.
                            intent.putIntegerArrayListExtra("list", labels);
                            Gson gson = new Gson();
                            intent.putExtra("mLesson", gson.toJson(mLesson));
                            intent.putExtra("comment_content", mText.getText().toString().trim());
                            startActivity(intent);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                // Both commentId and lessonId carry the lesson's id, with commentIdType fixed to
                // "1".
                params.put("commentId", mLesson.getId() + "");
                params.put("commentIdType", "1");
                params.put("content", mText.getText().toString().trim());
                params.put("lessonId", mLesson.getId() + "");
                params.put("commentTags", tagIds);
                params.put("score", String.valueOf(score) + "");
                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }
        };
        mQueue.add(request);
    }

    private void commentSuccessHandler(JSONArray data) {
        // An empty array leaves the tag lists empty and keeps the previous adapter; a parse error
        // on any element stops the loop, keeps the tags read so far and skips the rebuild.
        if (data.length() != 0) {
            Gson gson = new Gson();
            try {

                for (int i = 0; i < data.length(); i++) {
                    ExtCommentTags tag = gson.fromJson(data.getJSONObject(i).toString(), ExtCommentTags.class);
                    mCommentTag.add(tag);
                    mVals.add(tag.getName());
                }
                initdata();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Shows a dialog for no-connection and timeout errors, and the server's message for an error
     * reply. A NoConnectionError also reaches the else branch, because the two checks are
     * independent.
     */
    private void errorHandler(VolleyError volleyError) {

        if (volleyError instanceof NoConnectionError) {
            new CheeseDialog.Builder(this)
                    .setMessage("请检查网络链接").create().show();
        }
        if (volleyError instanceof TimeoutError) {
            new CheeseDialog.Builder(this)
                    .setMessage("请求超时").create().show();
        } else {
            if (volleyError.networkResponse != null) {
                // The error body is decoded with the platform default charset; if it is not JSON
                // with a message field, no dialog is shown.
                String error = new String(volleyError.networkResponse.data);
                try {
                    new CheeseDialog.Builder(this)
                            .setMessage(new JSONObject(error).getString("message")).create().show();
                } catch (Exception ex) {
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears stale positions and fetches the tags again, which installs a new tag adapter
        // through initdata.
        labels.clear();
        queryCheeseCommentTag();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The selection is read again from the flow layout on the next submit tap, so positions
        // collected before pausing are dropped here.
        labels.clear();
        // Starts the analytics session for this screen; onPause closes it, so the two calls must
        // stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
