/*
 * Shows the user's hospital tab. It has a banner carousel of hospital marquees, the hospital's
 * name, level and collapsible description, its lesson list, and a progress bar of passed lessons.
 * onCreateView reads the hospital id from UserManager and an optional lesson that the host
 * activity's intent carries as Gson JSON, then initUI wires the views and sends the marquee and
 * hospital-detail POST requests through the shared Volley queue. Each request body carries the
 * token and mHosId, read when the body is built; responses fill mMarquees/urls for the slider and
 * mResults for the list. When the tab becomes visible, setUserVisibleHint reloads the id and
 * detail and calls queryTests, whose counts drive testContinue's bar layout and animation.
 */
package com.tordetix.cheeseschool.Fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tordetix.cheeseschool.Activity.Cheese.CheeseDetailActivity;
import com.tordetix.cheeseschool.Activity.Hospital.SelectHostpitalActivity;
import com.tordetix.cheeseschool.Activity.MainActivity;
import com.tordetix.cheeseschool.Activity.PictureWordActivity;
import com.tordetix.cheeseschool.Adapter.CheeseItemAdapter;
import com.tordetix.cheeseschool.Adapter.HostpitalCourseListAdapter;
import com.tordetix.cheeseschool.CustomView.MyScrollView;
import com.tordetix.cheeseschool.CustomView.ZrcListView.ZrcAbsListView;
import com.tordetix.cheeseschool.CustomView.ZrcListView.ZrcListView;
import com.tordetix.cheeseschool.CustomView.library.SimpleSliderLayout;
import com.tordetix.cheeseschool.CustomView.library.indicator.ViewpagerIndicator.UnderlinePageIndicator;
import com.tordetix.cheeseschool.CustomView.library.slider.BaseSliderView;
import com.tordetix.cheeseschool.CustomView.library.slider.ImageSliderView;
import com.tordetix.cheeseschool.CustomView.library.slider.OnSliderClickListener;
import com.tordetix.cheeseschool.Dialog.CheeseDialog;
import com.tordetix.cheeseschool.Models.Hospital.ExtHospital;
import com.tordetix.cheeseschool.Models.Marquee;
import com.tordetix.cheeseschool.Models.Material;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.Models.lesson.ExtLesson;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalFragment extends Fragment {
    /**
     * Intent extra key. It is used both to read the incoming lesson in onCreateView and to hand a
     * lesson to CheeseDetailActivity or PictureWordActivity.
     */
    public static final String kLesson = "lesson";
    /**
     * Finished count before the latest queryTests change, used as the start point of the progress
     * animation. Because it is static, every instance of this fragment shares one value.
     */
    static int mProgress = 0;
    /**
     * Static and shared. It keeps its initial text until a successful hospital-detail response
     * overwrites it with the hospital's name, and it is overwritten again on each later success.
     */
    public static String kUserHospitalName = "未绑定医院";
    /**
     * Latest hospital parsed from the detail response; it is replaced on every successful call.
     */
    ExtHospital mHospital;

    /**
     * Read once in onCreateView; the request methods read a fresh token from UserManager when they
     * build their params instead of using this field.
     */
    private String token;

    //    存下载图片需要用到的控件和变量
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    private Context mContext;
    private View mView;
    /**
     * Hospital id sent as "hospitalId" by every hospital request; it is 0 when the user has none.
     */
    private long mHosId;

    private UnderlinePageIndicator mUnderlinePageIndicator;

    private String[] strs = {"夜空", "车站", "夕阳", "世界", "神社", "碑"};
    /**
     * Kept index-aligned with mMarquees after sorting: urls.get(i) is the image of
     * mMarquees.get(i), and addSliderView depends on that match.
     */
    private ArrayList<String> urls = new ArrayList<String>();
    private ArrayList<Marquee> mMarquees = new ArrayList<>();

    /**
     * Backing list shared by both adapters; GetHospitalDetail clears and refills it, and item
     * clicks index into it by position.
     */
    public ArrayList<ExtLesson> mResults = new ArrayList<ExtLesson>();

    public HostpitalCourseListAdapter mAdapter;
    private CheeseItemAdapter hAdapter;

    private ZrcAbsListView mListView;
    private TextView TVHospitalName;
    private TextView TVHospitalLevel;
    private LinearLayout mWholeLayout;
    private SimpleSliderLayout mSimpleSliderLayout;
    private MyScrollView mScrollView;

    private ImageView IVHospitalImage;
    private ImageButton mHospitalChoose;

    private LinearLayout mHospitalIntroduce;
    private TextView mTextView;
    private TextView TVHospitalTextView;

    private RequestQueue mQueue;

    /**
     * Lesson from the intent at creation, or the last lesson fetched by getLesson, which
     * overwrites it.
     */
    ExtLesson mLesson;
    //医院跑马灯实体
    Marquee mMarquee;

    /**
     * Passed and total lesson counts from the last queryTests response; onTestFinish redraws with
     * them without a new request.
     */
    private int mFinishedLesson;
    private int mTotalLesson = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.activity_hostpital_courselist, container, false);

        mContext = getActivity();
        mQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        token = UserManager.getInstance(mContext).getToken();
        // Read again whenever the fragment becomes visible. The request params read mHosId when
        // the request body is built, so they use the latest value.
        // A user without a hospital (null id) asks with 0, and the server's message is shown.
        Long hospitalId = UserManager.getInstance(mContext).getUser().getHospitalId();
        mHosId = hospitalId == null ? 0 : hospitalId;

        //获取Lesson对象
        String lessonStr = getActivity().getIntent().getStringExtra(kLesson);
        Gson gson = new Gson();
        // With no extra, lessonStr is null and Gson returns null, so mLesson is null and initUI's
        // null check covers that case.
        mLesson = gson.fromJson(lessonStr, ExtLesson.class);

        // Must run after mContext, mQueue and mHosId are set, since initUI sends requests that
        // read them.
        initUI();

        return mView;
    }

    public void initUI() {

        TVHospitalName = (TextView) mView.findViewById(R.id.TVHospitalName);

        mWholeLayout = (LinearLayout) mView.findViewById(R.id.whole_layout);
        mSimpleSliderLayout = (SimpleSliderLayout) mView.findViewById(R.id.IVHospitalImage);
        mUnderlinePageIndicator = (UnderlinePageIndicator) mView.findViewById(R.id.underline_indicator);

        // The request is sent before the remaining views are looked up, but Volley delivers
        // responses on the main thread, so the callback runs only after initUI returns and the
        // fields it uses are assigned.
        GetHospitalMarquee();

        mScrollView = (MyScrollView) mView.findViewById(R.id.hospital_scroll);
        // mListView is assigned further down, but this callback only fires on a scroll, which
        // happens after initUI has finished.
        mScrollView.setBottomListener(new MyScrollView.OnGetBottomListener() {
            @Override
            public void onBottom() {
                mListView.setBottomFlag(true);
            }
        });

        TVHospitalLevel = (TextView) mView.findViewById(R.id.hospital_level);

        mListView = (ZrcAbsListView) mView.findViewById(R.id.courselist_ZrcListView);
        hAdapter = new CheeseItemAdapter(mContext, mResults);
        mAdapter = new HostpitalCourseListAdapter(mContext, mResults);

        // Both branches request the hospital detail and attach mAdapter, so the incoming lesson's
        // owner type does not change what this tab shows.
        if (mLesson == null || mLesson.getOwnerType() != 1) {
            GetHospitalDetail();
            mListView.setAdapter(mAdapter);
        } else {
            GetHospitalDetail();
            mListView.setAdapter(mAdapter);
        }

        mListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // The click position is used directly as an index into mResults, the list behind
                // mAdapter.
                ExtLesson lesson = mResults.get(position);
                Material material = lesson.getMaterial();

                Log.i("芝士孕校_孕校Tab_素材类别", material.getMaterialType() == 1 ? "视频" : "图文");

                // Type 1 opens the video detail screen; types 2 and 3 open the picture-and-word
                // screen. Any other type opens nothing.
                if (material.getMaterialType() == 1) {
                    Intent intent = new Intent(mContext, CheeseDetailActivity.class);

                    Gson gson = new Gson();
                    intent.putExtra(kLesson, gson.toJson(lesson));
                    // MainActivity.currentChoose is set to "0" before every activity this fragment
                    // launches.
                    MainActivity.currentChoose = "0";
                    mContext.startActivity(intent);
                }
                if (material.getMaterialType() == 3 || material.getMaterialType() == 2) {
                    Intent intent = new Intent(mContext, PictureWordActivity.class);

                    Gson gson = new Gson();
                    intent.putExtra(kLesson, gson.toJson(lesson));
                    MainActivity.currentChoose = "0";
                    mContext.startActivity(intent);
                }
            }
        });

        mHospitalIntroduce = (LinearLayout) mView.findViewById(R.id.start_hospitalIntroduce);
        mHospitalChoose = (ImageButton) mView.findViewById(R.id.hospital_choose);
        mTextView = (TextView) mView.findViewById(R.id.hospital_introduce);
        TVHospitalTextView = (TextView)mView.findViewById(R.id.develop_TV);
        ImageView discussDevelop_Icon = (ImageView)mView.findViewById(R.id.develop_icon);
        mHospitalIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the description: when it is visible, hide it and show the expand text
                // and icon; otherwise show it with the fold text and icon.
                if (mTextView.getVisibility() == View.VISIBLE) {
                    TVHospitalTextView.setText("展开内容");
                    discussDevelop_Icon.setImageResource(R.drawable.cheese_discuss_develop);
                    mTextView.setVisibility(View.GONE);
                } else {
                    TVHospitalTextView.setText("折叠内容");
                    discussDevelop_Icon.setImageResource(R.drawable.cheese_discuss_fold);
                    mTextView.setVisibility(View.VISIBLE);
                }
            }
        });
//      隐藏选择医院按钮
        mHospitalChoose.setVisibility(View.GONE);
        // The listener stays wired even though the button was just hidden, so it only acts if the
        // button is made visible again.
        mHospitalChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectHostpitalActivity.class);
                // 区别是哪个Activity进入
                intent.putExtra("loadActivity", SelectHostpitalActivity.Load_Tab_Hospital);
                MainActivity.currentChoose = "0";
                mContext.startActivity(intent);
            }
        });

    }


    //设置轮播图片
    private void addSliderView(final int position) {
        //初始化ImageSliderView对象
        final ImageSliderView sliderView = new ImageSliderView(getActivity().getApplicationContext());
        // 设置 image资源,确保正常加载
        sliderView.empty(R.drawable.image_empty);
        // 图片加载完成前暂停轮播
        mSimpleSliderLayout.setCycling(false);
        // Cycling stays paused until an image finishes loading, so the carousel does not rotate
        // onto empty slides.
        mSimpleSliderLayout.setAutoCycling(false);

        // Loads the image at the same index as the marquee this slide represents; see urls.
        mImageLoader.displayImage(urls.get(position), sliderView.getImageView());
        // Set as the image loader's default listener rather than for this single image, and
        // replaced on every call; its onLoadingComplete turns cycling and auto-cycling back on.
        mImageLoader.setDefaultLoadingListener(new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mSimpleSliderLayout.setCycling(true);
                mSimpleSliderLayout.setAutoCycling(true);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        sliderView.bundle(new Bundle());
        sliderView.setOnSliderClickListener(new OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
                // position is captured when the slide is built. Duplicated slides (two or three
                // images) reuse the same index, so both copies act on the same marquee.
                if (mMarquees.get(position).getMaterialType() == 1) {
                    // A lesson marquee with a positive id fetches the lesson first; getLesson
                    // opens the matching screen once the response arrives.
                    if (mMarquees.get(position).getLessonId() > 0) {
                        getLesson(mMarquees.get(position).getLessonId() + "");
                    }
                } else if (mMarquees.get(position).getMaterialType() == 2) {
                    String url = mMarquees.get(position).getUrl();
                    if (url.startsWith("http")) {
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        MainActivity.currentChoose = "0";
                        startActivity(it);
                    } else if (url.length() >= 4) {
                        Uri uri = Uri.parse("http://" + url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        MainActivity.currentChoose = "0";
                        startActivity(it);
                    }
                }
            }
        });

        mSimpleSliderLayout.addSlider(sliderView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shows a dialog for connection or timeout failures. The two checks are separate ifs, so a
     * no-connection error also goes on to the timeout/response-body branch.
     */
    private void errorHandler(VolleyError error) {
        if (error instanceof NoConnectionError) {
            new CheeseDialog.Builder(mContext).setMessage("请检查网络链接").create().show();
        }
        if (error instanceof TimeoutError) {
            new CheeseDialog.Builder(mContext).setMessage("请求超时").create().show();
        } else if (error.networkResponse != null) {
            String response = new String(error.networkResponse.data);
            try {
                JSONObject jsonObject = new JSONObject(response);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取Lesson详情
     */
    private void getLesson(final String mLessonId) {
        // Fresh token read here and captured by getParams below, instead of using the token field.
        final String token = UserManager.getInstance(mContext).getToken();
        String url = NetworkUrl.LessonDetailURL;
        Log.i("zhishi test", url);
        CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On success the parsed lesson replaces mLesson. Type 1 opens
                            // CheeseDetailActivity and every other type opens PictureWordActivity,
                            // unlike the list click, which only handles types 1, 2 and 3.
                            if (jsonObject.getBoolean("success")) {
                                String json = jsonObject.getString("data");
                                Gson gson = new Gson();
                                mLesson = gson.fromJson(json, ExtLesson.class);

                                if (mLesson.getMaterial().getMaterialType() == 1) {
                                    Intent intent = new Intent(mContext, CheeseDetailActivity.class);
                                    intent.putExtra(HospitalFragment.kLesson, gson.toJson(mLesson));
                                    MainActivity.currentChoose = "0";
                                    mContext.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(mContext, PictureWordActivity.class);
                                    intent.putExtra(HospitalFragment.kLesson, gson.toJson(mLesson));
                                    MainActivity.currentChoose = "0";
                                    mContext.startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            // Parse failures are only logged; the user sees nothing.
                            Log.i("zhishi test error", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures are reported through the dialogs in errorHandler.
                        errorHandler(error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Declares the body as UTF-8 form-urlencoded, matching the params map that Volley
                // encodes as the request body.
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                // The lesson id arrives already converted to a decimal string by the caller.
                params.put("lessonId", mLessonId);
                return params;
            }
        };
        mQueue.add(request);
    }

    /**
     * Fetches the hospital's lessons only to count them. Lessons scoring above 99 count as passed,
     * and the counts update the progress bar when they change.
     */
    public void queryTests() {
        String url = NetworkUrl.QueryLessonInHospitalURL;
        Log.i("zhishi ", url);
        CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                Gson gson = new Gson();
                                int finishCount = 0;

                                // Total lessons is the array length, so an empty array gives total
                                // 0.
                                mTotalLesson = jsonArray.length();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    ExtLesson lesson = gson.fromJson(data.toString(), ExtLesson.class);

                                    if (lesson.getScore() > 99) {
                                        finishCount++;
                                    }
                                }

                                // 判断是否要更新进度条
                                if (finishCount == 0) {

                                    //finishCount == 0 初始化 通过进度条进入的化需要做些特殊处理
                                    mProgress = mFinishedLesson;
                                    mFinishedLesson = finishCount;
                                    initTest(mTotalLesson, mFinishedLesson);
                                } else if (finishCount != mFinishedLesson) {
                                    //通过动画通知增加一份进度
                                    mProgress = mFinishedLesson;
                                    mFinishedLesson = finishCount;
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
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Token and hospital id are read when Volley builds the body, so the values
                // current at send time are used.
                params.put("token", UserManager.getInstance(mContext).getToken());
                params.put("hospitalId", mHosId + "");
                return params;
            }
        };
        mQueue.add(request);
    }

    /**
     * GetHospitalDetail is asynchronous, so testContinue draws the bar before the detail response
     * arrives.
     */
    private void initTest(int total, int passedCount) {
        GetHospitalDetail();
        testContinue(total, passedCount);
    }

    private void testContinue(int total, int finish) {
        // Built from the physical horizontal dpi (xdpi/160), not the logical density. It sets the
        // notice height, the notice offsets and the divider width.
        float density = mContext.getResources().getDisplayMetrics().xdpi / 160;
        LinearLayout noticeContent = (LinearLayout) mView.findViewById(R.id.notice_Content);

        // The passed-count notice is hidden while nothing has been passed.
        noticeContent.setVisibility(finish == 0 ? View.GONE : View.VISIBLE);


        //设置提示通知的位置
        TextView notice = (TextView) mView.findViewById(R.id.test_Notice_TV);
        notice.setText(finish + "/" + total);
        // Uses the width declared in the notice's layout params, not its measured width.
        int noticeWidth = notice.getLayoutParams().width;
        //计算出来总的
        LinearLayout progressContent = (LinearLayout) mView.findViewById(R.id.progress_Content);

        float scale = mContext.getResources().getDisplayMetrics().density;
        // 4 dp rounded to pixels; for example, density 3 gives 3*4+0.5 = 12.5, cast to 12.
        int margin = (int)(scale * 4 + 0.5);//px = 4dp

        // Usable bar width is the declared container width minus that 4 dp margin.
        int progressWidth = progressContent.getLayoutParams().width - margin;

        Log.i("测试页面_进度条总宽度", progressWidth + "");
        LinearLayout testPost_Layout = (LinearLayout) mView.findViewById(R.id.test_Nav_Pos);
        // Clears the dividers from any earlier call, so repeated redraws do not stack them.
        testPost_Layout.removeAllViews();

        View progress = mView.findViewById(R.id.test_Progress);

        Log.i("测试页面_课程总数", total + "");
        //        总的宽度 / 课程总数得到每一项的宽度
        int currentItemWidth = (total == 0 ? progressWidth * 2 / (total * 2 + 1) : (progressWidth / total));
        Log.i("测试页面_进度条每一项宽度", currentItemWidth + "");
        // Sets the filled width at once (e.g. 120*3 = 360 px); the animation below then changes
        // the width again frame by frame.
        progress.getLayoutParams().width = currentItemWidth * finish;
        progress.requestLayout();
        //刷新动画
        animRight(progress, 1.0 * mProgress / total, 1.0 * finish / total);


//        采用LinearLayout.Params
        LinearLayout.LayoutParams notice_LP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, (int)(30 * density));

//            设置通知的提示
        if (finish * currentItemWidth - noticeWidth / 2 + 11 * density > total * currentItemWidth - noticeWidth / 2 - 1 * density) {
            notice_LP.setMargins((int) (total * currentItemWidth - noticeWidth / 2 - 1 * density), 0, 0, 0);
        } else {
            notice_LP.setMargins((int) (finish * currentItemWidth - noticeWidth / 2 + 12 * density), 0, 0, 0);
        }
        noticeContent.setLayoutParams(notice_LP);


        // total-1 dividers, each one density unit wide and pushed right by slot minus its own
        // width, so each ends on a slot boundary. For example, slot 120 and width 2 put them at
        // 118-120, 238-240 and so on.
        for (int i = 0; i < total - 1; i++) {
            View view = new View(mContext);
            view.setBackgroundColor(getResources().getColor(R.color.border));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) density, LinearLayout.LayoutParams.MATCH_PARENT);

            lp.setMargins(currentItemWidth - (int) density, 0, 0, 0);

            testPost_Layout.addView(view, lp);
        }

        // Plain-number labels for the same totals shown in the notice.
        TextView total_TV = (TextView) mView.findViewById(R.id.test_Total);
        TextView finish_TV = (TextView) mView.findViewById(R.id.test_Finish);
        total_TV.setText(total + "");
        finish_TV.setText(finish + "");
    }


    /**
     * Turns the start and end fractions into pixel widths against a full bar of 334 dp. For
     * example, density 3 and fraction 0.6 give 3*0.6*334+0.5 = 601.7, cast to 601 px. The view is
     * made visible first so the growth can be seen.
     */
    private void animRight(final View view, double d1, double d2) {

        // dpi 转换 px
        view.setVisibility(View.VISIBLE);
        ValueAnimator va = createRightAnim(view,
                (int) (getResources().getDisplayMetrics().density * d1 * 334 + 0.5),
                (int) (getResources().getDisplayMetrics().density * d2 * 334 + 0.5));
        va.start();
    }

    private ValueAnimator createRightAnim(final View view, int start, int end) {

        // Animates an integer width over 800 ms. Each frame writes it into the view's layout
        // params and sets them back so the view is laid out again.
        ValueAnimator va = ValueAnimator.ofInt(start, end);
        va.setDuration(800);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return va;
    }

    /**
     * Jumps the page's scroll view back to the top.
     */
    public void scrollUp()
    {
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Fetches the hospital's detail, fills the name, level and description, and replaces the
     * lesson list. It also sizes the list so the outer scroll view holds it. It is called from
     * initUI, initTest and each time the tab becomes visible.
     */
    public void GetHospitalDetail() {
        String url = NetworkUrl.GetHospitalDetail;
        Log.i("zhishi hospital_有专家名", url);
        Log.i("asdf", "55555");
        CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                Log.i("芝士孕校_医院详情_返回值", response + "");
                                //              如果不清除的话，界面会出现重复
                                mResults.clear();
                                mAdapter.notifyDataSetChanged();
                                Log.i("zhishi hos_获取医院详情", jsonObject.toString());
                                Gson gson = new Gson();
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The data object is parsed twice: once into the mHospital field
                                // and once into a local object that feeds the views.
                                mHospital = gson.fromJson(jsonObject.getJSONObject("data").toString(), ExtHospital.class);


                                ExtHospital ExtHospitalObj = gson.fromJson(data.toString(), ExtHospital.class);
                                TVHospitalName.setText(ExtHospitalObj.getName());
                                kUserHospitalName = ExtHospitalObj.getName();
                                mTextView.setText(ExtHospitalObj.getDescription());
                                TVHospitalLevel.setText(ExtHospitalObj.getHosLevel());


                                // When the lesson list is absent, the list stays empty and keeps
                                // its previous height.
                                if (ExtHospitalObj.getExtLessonList() != null) {
                                    Log.i("zhishi hos", "has lesson " + ExtHospitalObj.getExtLessonList().size());

                                    mResults.addAll(ExtHospitalObj.getExtLessonList());
                                    mAdapter.notifyDataSetChanged();
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mListView.getLayoutParams();

                                    // Height in row units: under 3 lessons gives n rows, 3 or 4
                                    // give n-1, 5 or 6 give n-2, and more than 6 give 4. The check
                                    // above 6 runs after the check above 4 and overrides it; for
                                    // example, 7 lessons first get 5 rows, then 4. An empty list
                                    // gets height 0.
                                    if (mResults.size() == 3 || mResults.size() == 4) {
                                        layoutParams.height = (int) (getResources().getDimension(R.dimen.lesson_listview_height)
                                                * (mResults.size() - 1));
                                    }
                                    if (4 < mResults.size()) {
                                        layoutParams.height = (int) (getResources().getDimension(R.dimen.lesson_listview_height)
                                                * (mResults.size() - 2));
                                    }
                                    if (mResults.size() > 6) {
                                        layoutParams.height = (int) (getResources().getDimension(R.dimen.lesson_listview_height)
                                                * 4);
                                    }
                                    if (mResults.size() < 3) {
                                        layoutParams.height = (int) (getResources().getDimension(R.dimen.lesson_listview_height)
                                                * mResults.size());
                                    }
                                    mListView.setLayoutParams(layoutParams);
                                    // Posted so the scroll to the top runs after the resized list
                                    // has been laid out.
                                    mScrollView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mScrollView.fullScroll(ScrollView.FOCUS_UP);
                                        }
                                    });
                                }
                            } else {
                                // A response with success false shows the server's message as a
                                // toast.
                                String msg = jsonObject.getString("message");
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same error checks as errorHandler, but shown as toasts instead of
                        // dialogs.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(mContext, "请检查网络链接", Toast.LENGTH_SHORT).show();
                        }
                        if (error instanceof TimeoutError) {
                            Toast.makeText(mContext, "请求超时", Toast.LENGTH_SHORT).show();
                        } else if (error.networkResponse != null) {
                            String response = new String(error.networkResponse.data);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                            } catch (Exception e) {
                            }

                        }
                    }
                }) {
            //重载getParams方法，提交参数
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("token", UserManager.getInstance(mContext).getToken());
                // mHosId is read when the body is built, so a value refreshed in
                // setUserVisibleHint is used.
                params.put("hospitalId", mHosId + "");
                Log.i("zhishi hospital_传参", params.toString());
                return params;
            }

        };
        mQueue.add(request);
    }

    //获取医院首页的跑马灯
    public void GetHospitalMarquee() {
        // Fetches the hospital's marquee entries and rebuilds the carousel from them. The entries
        // are sorted so that slide order and the urls list line up with mMarquees.
        String url = NetworkUrl.GetHospitalMarquee;
        Log.i("zhishi hospital_有专家名", url);
        Log.i("asdf", "55555");
        CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                Log.i("芝士孕校_医院详情_返回值", response + "");
                                //              如果不清除的话，界面会出现重复
                                if (mMarquees == null) {
                                    mMarquees = new ArrayList<Marquee>();
                                }
                                if (urls == null) {
                                    urls = new ArrayList<String>();
                                }

                                // Clears the old slides and both lists before refilling, so a
                                // repeated call does not stack slides.
                                mSimpleSliderLayout.removeAllSlider();
                                mMarquees.clear();
                                urls.clear();


                                Log.i("zhishi hos_获取医院详情", jsonObject.toString());
                                Gson gson = new Gson();

                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                // With no entries the carousel is hidden and no indicator or
                                // durations are set.
                                if (jsonArray.length() == 0) {
                                    mSimpleSliderLayout.setVisibility(View.GONE);
                                } else {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject marqueeJson = (JSONObject) jsonArray.get(i);
                                        Marquee marquee = gson.fromJson(marqueeJson.toString(), Marquee.class);

                                        // Inserting at i while i runs from 0 is the same as
                                        // appending.
                                        mMarquees.add(i, marquee);
                                        Log.i("myurl", marquee.getImg());
                                    }

//                                    设置序号排列
                                    Comparator<Marquee> cpr = new Comparator<Marquee>() {
                                        @Override
                                        public int compare(Marquee t1, Marquee t2) {
                                            // Orders by sequence ascending and breaks ties by id.
                                            // Example: sequences 1 and 3 give -2, so the first
                                            // entry goes before the second.
                                            return (t1.getSequence() != t2.getSequence() ?
                                                    (int) (t1.getSequence() - t2.getSequence()) : (int) (t1.getId() - t2.getId()));
                                        }
                                    };

                                    Collections.sort(mMarquees, cpr);

                                    for (int i = 0 ; i < mMarquees.size(); i++)
                                    {
                                        // Built after sorting, so each image index matches its
                                        // marquee index.
                                        urls.add(i ,mMarquees.get(i).getImg());
                                    }


                                    // With two or three images, each slide is added twice (two
                                    // images give slides 0,1,0,1) so the pager has enough items.
                                    // The indicator is told the real count through mCount and the
                                    // isTwo flag. One image, or more than three, is added once.
                                    if (urls.size() == 2 || urls.size() == 3) {

                                        //如果有小于三张图片的时候，需要设定ViewPage至少三个item
                                        for (int i = 0; i < urls.size(); i++) {
                                            addSliderView(i);
                                        }
                                        for (int i = 0; i < urls.size(); i++) {
                                            addSliderView(i);
                                        }
                                        mUnderlinePageIndicator.isTwo = true;
                                        mUnderlinePageIndicator.mCount = urls.size();
                                    } else {
                                        mUnderlinePageIndicator.isTwo = false;
                                        for (int i = 0; i < urls.size(); i++) {
                                            addSliderView(i);
                                        }
                                    }

                                    //        设置图片之间点的指标
                                    //设置viewPage的指标
                                    mSimpleSliderLayout.setViewPagerIndicator(mUnderlinePageIndicator);
                                    // 设置轮播方式和时长
                                    mSimpleSliderLayout.setSliderDuration(3000);
                                    mSimpleSliderLayout.setSliderTransformDuration(1000);

                                }

                            } else {
                                String msg = jsonObject.getString("message");
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(mContext, "请检查网络链接", Toast.LENGTH_SHORT).show();
                        }
                        if (error instanceof TimeoutError) {
                            Toast.makeText(mContext, "请求超时", Toast.LENGTH_SHORT).show();
                        } else if (error.networkResponse != null) {
                            String response = new String(error.networkResponse.data);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                            } catch (Exception e) {
                            }

                        }
                    }
                }) {
            //重载getParams方法，提交参数
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("token", UserManager.getInstance(mContext).getToken());
                params.put("hospitalId", mHosId + "");
                Log.i("zhishi hospital_传参", params.toString());
                return params;
            }

        };
        mQueue.add(request);
    }


    /**
     * Redraws the bar from the stored counts without asking the server again.
     */
    private void onTestFinish(boolean reTest) {
        initTest(mTotalLesson, mFinishedLesson);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser == true) {

            // The lifecycle's onResume and onPause are called directly here, so they run on every
            // visibility change as well as through the normal lifecycle.
            super.onResume();
            Long hospitalId = UserManager.getInstance(mContext).getUser().getHospitalId();
            // Same null-to-0 rule as in onCreateView, so a user who newly bound a hospital sends
            // its new id.
            mHosId = hospitalId == null ? 0 : hospitalId;
            GetHospitalDetail();
            Log.i("zxcv", "22222");
            queryTests();

            // Refreshes the list with its current contents; the new rows arrive later in
            // GetHospitalDetail's response.
            mAdapter.notifyDataSetChanged();

        } else {
            super.onPause();
        }
    }
}
