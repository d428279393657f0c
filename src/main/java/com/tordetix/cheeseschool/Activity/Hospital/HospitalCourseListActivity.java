/*
 * Shows the current user's hospital, its lessons in a list, and a progress bar of how many lessons
 * are finished. onCreate reads the user's token and hospital id, and the lesson passed as JSON in
 * the intent. initUI then binds the list and requests the hospital detail, whose response clears
 * and refills mResults, the list behind both adapters. Each onResume posts queryTests, which
 * counts lessons scored above 99. When the counts change, or the finished count is zero, it calls
 * initTest, which refetches the hospital detail and redraws the bar, dividers and count labels
 * through testContinue. That drawing animates from the previous finished count kept in the static
 * mProgress, and tapping a lesson opens its detail screen with the lesson as JSON.
 */
package com.tordetix.cheeseschool.Activity.Hospital;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.tordetix.cheeseschool.Activity.Cheese.CheeseDetailActivity;
import com.tordetix.cheeseschool.Adapter.CheeseItemAdapter;
import com.tordetix.cheeseschool.Adapter.HostpitalCourseListAdapter;
import com.tordetix.cheeseschool.CustomView.ZrcListView.ZrcAbsListView;
import com.tordetix.cheeseschool.CustomView.ZrcListView.ZrcListView;
import com.tordetix.cheeseschool.Dialog.CheeseDialog;
import com.tordetix.cheeseschool.Models.Hospital.ExtHospital;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.Models.lesson.ExtLesson;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//医院课程表的活动页面
public class HospitalCourseListActivity extends Activity {
    /**
     * The lesson arrives as a Gson JSON string under this key; item clicks write the same "lesson"
     * key for the detail screen.
     */
    public static final String kLesson = "lesson";//传入课程的 Intent 参数名
    /**
     * Finished count from before the latest redraw, used by testContinue as the start fraction of
     * the animation. Being static, one value is shared by every instance of this activity and
     * outlives it.
     */
    static  int  mProgress = 0;
    private TextView TVHospitalName;//标签医院名字
    private ImageView IVHospitalImage; //医院的图标
    private TextView  TVHospitalLevel; //标签医院等级

    private Context mContext;
    private RequestQueue mQueue;
    private String token;
    private long mHosId;//医院ID
    ExtHospital mHospital;
    ExtLesson mLesson;//课程item

    /**
     * Both adapters wrap the same mResults list, so any change to it must be followed by
     * notifyDataSetChanged on the adapter the list view is bound to, which is mAdapter.
     */
    private CheeseItemAdapter hAdapter;
    private HostpitalCourseListAdapter mAdapter;//自定义Adapter
    private ZrcAbsListView mListView;

    /**
     * Lessons shown in the list. GetHospitalDetail clears and refills it on each successful
     * response, and item clicks index into it by position.
     */
    private ArrayList<ExtLesson> mResults = new ArrayList<>();

    /**
     * Last counts drawn on the progress bar; queryTests compares fresh counts against them to
     * decide whether to redraw.
     */
    private int mFinishedLesson = 0;//标签item的完成个数
    private int mTotalLesson = 0;//标签item的个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**使用自定义标题*/
        //申请自定义标题，必须放在 setContentView() 之前
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_hostpital_courselist);

        Log.i("医院课程列表页", "创建课程表页面");
        //加载自定义标题布局
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_label_white);
        // The title view belongs to the custom title layout, so it is looked up through the window
        // after setFeatureInt.
        TextView title = (TextView) getWindow().findViewById(R.id.title_label);
        title.setText("课程表");
        title.setTextColor(Color.parseColor("#232323"));

        mContext = this;
        // Both network calls are added to this shared queue; Volley delivers their listeners on
        // the main thread, which lets them touch views directly.
        mQueue = VolleySingleton.getInstance(this).getRequestQueue();
        /* 得到用户令牌*/
        token = UserManager.getInstance(this).getToken();
        /* 从用户管理类得到当前用户所属的医院ID*/
        mHosId = UserManager.getInstance(this).getUser().getHospitalId();

        // May be null when the caller passed no extra; Gson then yields a null mLesson, which
        // initUI checks before reading the owner type.
        String lessonStr = this.getIntent().getStringExtra(kLesson);
        Gson gson = new Gson();
        mLesson = gson.fromJson(lessonStr, ExtLesson.class);
        initUI();
    }

    private void initUI(){

        // Besides the two labels, an ImageView is created in code and added to the container with
        // id IVHospitalImage, and GetHospitalDetail loads the hospital picture into it.
        TVHospitalName = (TextView)findViewById(R.id.TVHospitalName);
        // the shared layout holds the banner slider here
        IVHospitalImage = new ImageView(this);
        ((ViewGroup) findViewById(R.id.IVHospitalImage)).addView(IVHospitalImage);
        TVHospitalLevel = (TextView)findViewById(R.id.hospital_level);

        /*返回ZrcListView控件*/
        mListView = (ZrcAbsListView) findViewById(R.id.courselist_ZrcListView);
        hAdapter = new CheeseItemAdapter(this, mResults);
        mAdapter = new HostpitalCourseListAdapter(this,mResults);
        // Both branches request the hospital detail and bind mAdapter, so the owner type of the
        // passed lesson does not change what is shown.
        if (this.mLesson != null && this.mLesson.getOwnerType() == 1) {
            GetHospitalDetail();
            mListView.setAdapter(mAdapter);
       } else {
            GetHospitalDetail();
            mListView.setAdapter(mAdapter);
        }
        //ListView的Item监听事件
       mListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {

                //打开所点课程的详情
                ExtLesson lesson = mResults.get(position);
                // Returning from the detail screen triggers onResume, and so a fresh progress
                // query.
                Intent intent = new Intent(mContext, CheeseDetailActivity.class);
                intent.putExtra("lesson", (new Gson()).toJson(lesson));
                mContext.startActivity(intent);
            }

        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Appends each lesson parsed from the array to mResults and toggles load-more. An empty array
     * stops it; after appending, a size not divisible by 10 stops it and a multiple of 10 restarts
     * it, e.g. 23 lessons stop and 20 keep loading. A parse failure ends the loop early but keeps
     * the lessons already added.
     */
    private void successHandler(JSONArray data) {


        Gson gson = new Gson();

        if (data.length() == 0) {
            mListView.stopLoadMore();
        }

        try {
            for (int i = 0; i < data.length(); i++) {
                ExtLesson extLesson = gson.fromJson(data.getJSONObject(i).toString(), ExtLesson.class);
                mResults.add(extLesson);
            }
        } catch (Exception e) {

        }
        if (mResults.size() > 0) {
            if (mResults.size() % 10 != 0) {
                mListView.stopLoadMore();
            } else {
                mListView.startLoadMore();
            }

            hAdapter.notifyDataSetChanged();

        }
    }


    /**
     * Shows a dialog for no-connection and timeout errors, and the message of a response body
     * when the server returned one.
     */
    private void errorHandler(VolleyError error) {
        if (error instanceof NoConnectionError) {
            CheeseDialog.Builder builder = new CheeseDialog.Builder(this);
            builder.setMessage("请检查网络链接").create().show();

        }


        if (error instanceof TimeoutError) {
            CheeseDialog.Builder builder = new CheeseDialog.Builder(this);
            builder.setMessage("请求超时").create().show();

        } else {
            // Any other error, a NoConnectionError included, shows the "message" field of the JSON
            // response body when one arrived; a body that fails to parse shows nothing.
            if (error.networkResponse != null) {

                String str = new String(error.networkResponse.data);
                try {
                    new CheeseDialog.Builder(this).setMessage(new JSONObject(str).getString("message")).create().show();
                } catch (Exception e) {

                }
            }
        }
    }


    /**
     * Posts the token and hospital id as form fields and derives the finished and total lesson
     * counts from the data array of the response. On success:false nothing changes, and a JSON or
     * parse error is only logged.
     */
    private void queryTests() {
        String url = "https://app.lessons.example/app/api/queryLessonInHospital.htm";
        Log.i("zhishi ", url);

        CStringRequest jr = new CStringRequest(
                mContext,
                Request.Method.POST,
                url,
                new Response.Listener<String>() {//onResponse把请求到的JSON数组字符串，转换为JSONObject格式


                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject obj = new JSONObject(response);
                            boolean success = obj.getBoolean("success");
                            if (success) {
                                JSONArray array = obj.getJSONArray("data");

                                Gson gson = new Gson();
                                //考试总数目和每一个item考试的得分用循环算出来
                                int finish = 0;
                                int total = 0;
                                total = array.length();
                                // Compared before mTotalLesson is overwritten, so it records
                                // whether the lesson count moved since the last drawn response.
                                boolean totalChanged = total != mTotalLesson;
                                mTotalLesson = total;
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    ExtLesson ext_lesson = gson.fromJson(item.toString(), ExtLesson.class);
                                    // Only a score above 99 counts as finished, so scores 100, 80
                                    // and 100 in a three-item array give finish 2 and total 3.
                                    if (ext_lesson.getScore() > 99) {
                                        finish++;
                                    }

                                }


                                // A count of zero always redraws; otherwise the bar redraws only
                                // when the finished count or the total changed. mProgress must
                                // take the old count before mFinishedLesson is overwritten,
                                // because it becomes the animation's start point.
                                if (finish == 0) {
                                    mProgress = mFinishedLesson;
                                    mFinishedLesson = finish;

                                    initTest(mTotalLesson, mFinishedLesson);
                                } else if (finish != mFinishedLesson || totalChanged) {
                                    // E.g. last drawn 2 of 5 and now 3 of 5: mProgress becomes 2,
                                    // mFinishedLesson 3, and the bar animates from 2/5 to 3/5 of
                                    // its scale.
                                    mProgress = mFinishedLesson;
                                    mFinishedLesson = finish;
                                    initTest(mTotalLesson, mFinishedLesson);
                                }

                                Log.i("zhishi test", mFinishedLesson + ", " + mTotalLesson);


                            }
                        } catch (Exception e) {
                            Log.i("zhishi error", e.getLocalizedMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorHandler(error);

                    }
                })


        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The token is read from UserManager at send time here, while GetHospitalDetail
                // sends the token cached in onCreate.
                params.put("token", UserManager.getInstance(mContext).getToken());
                params.put("hospitalId", mHosId + "");


                return params;
            }


        };
        mQueue.add(jr);

    }

    /**
     * Besides drawing the bar at once, this re-requests the hospital detail, so each progress
     * change also clears and reloads the lesson list asynchronously.
     */
    private void initTest(int totalLesson, int finishedLessons) {
        GetHospitalDetail();
        testContinue(totalLesson, finishedLessons);
    }

    private void testContinue(int total, int finish) {

        //屏幕的分辨率
        DisplayMetrics mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        // Pixels per 160 physical dots along x, used for the label height, margins and divider
        // width. It can differ from the logical density used below for padding and in animRight.
        float density = mDisplayMetrics.xdpi / 160;

        LinearLayout noticeContent = (LinearLayout) findViewById(R.id.notice_Content);

        // The label floating over the bar stays hidden until at least one lesson is finished.
        if (finish == 0) {
            noticeContent.setVisibility(View.GONE);
        } else {
            noticeContent.setVisibility(View.VISIBLE);
        }

        TextView notice = (TextView) findViewById(R.id.test_Notice_TV);//标签view，num(完成个数)/total(item总个数)
        notice.setText(finish + "/" + total);
        // Reads the width declared in the layout, so the centring math below needs the label to
        // have a fixed pixel width there.
        int noticeWidth = notice.getLayoutParams().width;/*标签的指定宽度*/


        LinearLayout progressContent = (LinearLayout) findViewById(R.id.progress_Content);
        float logicalDensity = this.getResources().getDisplayMetrics().density;
        // 4dp rounded to whole pixels; e.g. logical density 2 gives 8, so a 308px container leaves
        // barWidth 300.
        int minPadding = (int) (4 * logicalDensity + 0.5f);
        int barWidth = progressContent.getLayoutParams().width - minPadding;//进度条容器宽度减去内边距
        Log.i("测试页面_进度条总宽度", barWidth + "");

        /*分隔线所在的布局和进度条*/
        LinearLayout testPost_Layout = (LinearLayout) findViewById(R.id.test_Nav_Pos);
        // Each redraw appends new dividers, so they are cleared first; without it repeated calls
        // would stack them.
        testPost_Layout.removeAllViews();
        View view = findViewById(R.id.test_Progress);
        Log.i("测试页面_课程总数", total + "");
        int unitWidth = 0;//每一个项的宽度
        if (total == 0) {
            // Unreachable by the else branch's division, which needs a non-zero total. With a
            // non-zero total, barWidth 300 and total 4 give unitWidth 75.
            unitWidth = barWidth * 2 / (total * 2 + 1);
        } else {
            // Integer division drops the remainder, e.g. barWidth 300 and total 7 give 42, leaving
            // 6px of the bar unfilled.
            unitWidth = (barWidth / total);
        }
        Log.i("测试页面_进度条每一项宽度", unitWidth + "");
        // Set at once to unitWidth per finished lesson, e.g. 75 * 3 = 225. The animation started
        // next writes its own width every frame, so its last frame decides the final width.
        view.getLayoutParams().width = unitWidth * finish;//已完成部分的宽度
        view.requestLayout();
        // Double arithmetic avoids integer division, e.g. mProgress 2, finish 3 and total 4 give
        // fractions 0.5 to 0.75.
        animRight(view, (1.0d * mProgress/total), 1.0d * finish /total);


        LinearLayout.LayoutParams parentNoticeLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) (30 * density));
        //标签跟随进度条末端，但不超出进度条右端
        if ((finish * unitWidth - noticeWidth / 2 + 11 * density) > (total * unitWidth - noticeWidth / 2 - 1 * density)) {

            parentNoticeLP.setMargins((int) (total * unitWidth - noticeWidth / 2 - 1 * density), 0, 0, 0);

        } else {
            parentNoticeLP.setMargins((int) (finish * unitWidth - noticeWidth / 2 + 12 * density), 0, 0, 0);
        }
        noticeContent.setLayoutParams(parentNoticeLP);


        //各课程之间的分隔线
        for (int i = 0; i < total - 1; i++) {
            View divider = new View(HospitalCourseListActivity.this);
            divider.setBackgroundColor(getResources().getColor(R.color.border));
            LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams((int) density, LinearLayout.LayoutParams.MATCH_PARENT);
            LP.setMargins(unitWidth - (int) density, 0, 0, 0);
            testPost_Layout.addView(divider, LP);
        }

        /*显示总个数和完成个数*/
        TextView total_TV = (TextView) findViewById(R.id.test_Total);
        TextView finish_TV = (TextView) findViewById(R.id.test_Finish);
        total_TV.setText(total + "");
        finish_TV.setText(finish + "");
    }

    /*进度条宽度从 start 到 end 的动画*/
    private void animRight(final View view, double start, double end) {
        view.setVisibility(View.VISIBLE);

        // Both endpoints scale the fractions by a fixed 334dp rather than the measured bar width,
        // rounded to pixels; e.g. density 2 and end 0.75 give (int)(501 + 0.5) = 501.
        final ValueAnimator va = createRightAnim(view,
                (int) (334 * start * getResources().getDisplayMetrics().density + 0.5f),
                (int) (334 * end * getResources().getDisplayMetrics().density + 0.5f));
        va.start();
    }

    /**
     * Each frame writes the animated integer into the view's width and reassigns the layout params
     * so the change triggers a relayout. The animation lasts 800ms, and the caller must start it.
     */
    private ValueAnimator createRightAnim(final View view, int start, int end) {
        ValueAnimator anim = ValueAnimator.ofInt(start, end);
        anim.setDuration(800);//动画时长

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentWidth = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = currentWidth;
                view.setLayoutParams(layoutParams);
            }
        });
        return anim;
    }

    /**
     * Posts the token cached in onCreate and the hospital id. On success it fills the header
     * labels and image from the data object and appends that object's lesson list; on
     * success:false it shows the server message as a toast.
     */
    private void GetHospitalDetail() {
        String url = "https://app.lessons.example/app/api/queryHospitalDetail.htm";
        Log.i("zhishi hospital_有专家名", url);
        CStringRequest jr = new CStringRequest(
                mContext,
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            boolean success = json.getBoolean("success");
                            if (success) {
                                // Cleared and redrawn before parsing, so a failure later in this
                                // block leaves the list empty rather than stale.
                                mResults.clear();
                                mAdapter.notifyDataSetChanged();

                                Log.i("zhishi hos_获取医院详情", json.toString());
                                Gson gson = new Gson();
                                JSONObject data = json.getJSONObject("data");
                                // The data object is parsed twice: once into the field mHospital
                                // and once into the local object used for the views.
                                mHospital = gson.fromJson(json.getJSONObject("data").toString(), ExtHospital.class);
                                ExtHospital ExtHospitalObj = gson.fromJson(data.toString(), ExtHospital.class);
                                TVHospitalName.setText(ExtHospitalObj.getName());
                                // Picasso is asked to load only for a non-null, non-empty URL;
                                // otherwise the image view keeps whatever it showed.
                                if (ExtHospitalObj.getImg() != null && !ExtHospitalObj.getImg().isEmpty()) {
                                    Picasso.with(HospitalCourseListActivity.this).load(ExtHospitalObj.getImg()).into(IVHospitalImage);

                                }
                                TVHospitalLevel.setText(ExtHospitalObj.getHosLevel());

                                // A missing lesson list leaves mResults empty after the clear
                                // above.
                                if (ExtHospitalObj.getExtLessonList() != null) {
                                    Log.i("zhishi hos", "has lesson " + ExtHospitalObj.getExtLessonList().size());
                                    mResults.addAll(ExtHospitalObj.getExtLessonList());
                                    mAdapter.notifyDataSetChanged();

                                }

                            } else {
                                String msg = json.getString("message");
                                Toast.makeText(HospitalCourseListActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike errorHandler, connection and timeout failures here show short
                        // toasts rather than dialogs.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(HospitalCourseListActivity.this, "请检查网络链接", Toast.LENGTH_SHORT).show();
                        }


                        if (error instanceof TimeoutError) {
                            Toast.makeText(HospitalCourseListActivity.this, "请求超时", Toast.LENGTH_SHORT).show();

                        } else {
                            if (error.networkResponse != null) {

                                String str = new String(error.networkResponse.data);
                                try {
                                    JSONObject obj = new JSONObject(str);
                                } catch (Exception e) {

                                }

                            }
                        }
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("hospitalId", mHosId + "");
                Log.i("zhishi hospital_传参", "hospitalId=" + mHosId);
                return params;
            }
        };
        mQueue.add(jr);


    }


    /**
     * Redraws the bar from the stored counts without a new progress query; through initTest this
     * also re-requests the hospital detail.
     */
    private void onTestFinish(boolean needRetest) {
        initTest(mTotalLesson, mFinishedLesson);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this activity: it brings the home screen forward, leaving this
        // activity in its task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying on every resume refreshes the progress after returning from a lesson's detail
        // screen. The bar is redrawn only when the counts differ from the last drawn ones or the
        // finished count is zero.
        queryTests();
        mAdapter.notifyDataSetChanged();
        // Umeng analytics session tracking; this call is paired with the MobclickAgent.onPause
        // call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
