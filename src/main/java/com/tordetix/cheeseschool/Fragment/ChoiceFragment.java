/*
 * Fills a featured-lessons screen from four POST requests on the shared Volley queue: a banner
 * marquee, plus three lists of up to three lessons each (hot, new and recommended). onInit wires
 * the section headers and must call getPeriod before requestRecommendCheese, because the
 * recommended request sends the static periodArrayStr that getPeriod builds from the user's state
 * and birthday. Each list response is parsed with Gson into a field list, and a refresh method
 * then rebuilds that section's LinearLayout with one inflated row per lesson. Banner and row taps
 * fetch a lesson, open a web address, or pass a lesson as JSON to CheeseDetailActivity or
 * PictureWordActivity, setting MainActivity.currentChoose to "1" before each start.
 */
package com.tordetix.cheeseschool.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.tordetix.cheeseschool.Activity.Cheese.CheeseDetailActivity;
import com.tordetix.cheeseschool.Activity.Choice.ChoiceCheeseActivity;
import com.tordetix.cheeseschool.Activity.MainActivity;
import com.tordetix.cheeseschool.Activity.PictureWordActivity;
import com.tordetix.cheeseschool.CustomView.library.SimpleSliderLayout;
import com.tordetix.cheeseschool.CustomView.library.indicator.ViewpagerIndicator.UnderlinePageIndicator;
import com.tordetix.cheeseschool.CustomView.library.slider.BaseSliderView;
import com.tordetix.cheeseschool.CustomView.library.slider.ImageSliderView;
import com.tordetix.cheeseschool.CustomView.library.slider.OnSliderClickListener;
import com.tordetix.cheeseschool.Dialog.CheeseDialog;
import com.tordetix.cheeseschool.Models.Material;
import com.tordetix.cheeseschool.Models.User.User;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.Models.lesson.ChoiceMarquee;
import com.tordetix.cheeseschool.Models.lesson.ExtLesson;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose whole state is built in onCreateView; every later method reads mView, mContext
 * and mQueue, so none of them may run before onCreateView has set those three fields.
 */
public class ChoiceFragment extends Fragment {

    private Context mContext;
    /**
     * Universal Image Loader instance, used only for banner images; list rows load their pictures
     * through Picasso instead.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    private RequestQueue mQueue;
    /**
     * Root view inflated in onCreateView; onInit, the marquee handler and initSlideShow all look
     * up their widgets through it, so it must be set before any of them runs.
     */
    private View mView;
    /**
     * Comma-terminated list of period labels, reset and rebuilt by every getPeriod call and read
     * by the recommended request's getParams; being static, it holds one value shared by every
     * instance of this fragment.
     */
    public static String periodArrayStr;

    private LinearLayout mHotContentLayout;
    private LinearLayout mNewContentLayout;
    private LinearLayout mRecommendContentLayout;
    /**
     * Token read once at creation; each request method reads a fresh token from UserManager rather
     * than using this field.
     */
    private String token;
    private SimpleSliderLayout mSimpleSliderLayout;
    /**
     * Banner image addresses, kept in the same order as mChoiceMarquees after sorting, so index i
     * here, in ids and in mChoiceMarquees describes the same banner.
     */
    private ArrayList<String> urls;
    /**
     * Banner ids, parallel to urls; initSlideShow uses them as page titles when the marquee has
     * one banner or four or more.
     */
    private ArrayList<Long> ids;
    /**
     * Banners from the last successful marquee response, sorted by sequence and then id;
     * clickSlideShow indexes into it by slide position.
     */
    private ArrayList<ChoiceMarquee> mChoiceMarquees;
    /**
     * Lessons from the last successful response for each section; rows look their lesson up by
     * index, so a list must not change between refresh and row creation.
     */
    private ArrayList<ExtLesson> mHotCheeses;
    private ArrayList<ExtLesson> mNewCheeses;
    private ArrayList<ExtLesson> mRecommendCheeses;
    private UnderlinePageIndicator mUnderlinePageIndicator;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.activity_fragment_choice, container, false);
        mContext = getActivity();

        token = UserManager.getInstance(mContext).getToken();

        mContext = getActivity();

        // Volley queue shared through VolleySingleton; all four requests of this screen go onto
        // it.
        mQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        // Runs only after mView, mContext and mQueue are set, since onInit reads all three right
        // away.
        onInit();
        User mUser = UserManager.getInstance(mContext).getUser();
        // Logs the logged-in user's hospital id for tracing.
        Log.i("芝士孕校_Tab_精选_hospitalid",""+mUser.getHospitalId());
        return mView;
    }

    public void onInit() {
        mNewContentLayout = (LinearLayout) mView.findViewById(R.id.cheeseMain_New_Content);
        mHotContentLayout = (LinearLayout) mView.findViewById(R.id.cheeseMain_Hot_Content);
        mRecommendContentLayout = (LinearLayout) mView.findViewById(R.id.cheeseMain_Recommend_Content);

        // The three header listeners differ only in the "loadActivity" extra, which tells
        // ChoiceCheeseActivity which list to load.
        mView.findViewById(R.id.cheese_main_new_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("芝士孕校_Tab_精选_最新","点击更多");
                Intent intent = new Intent(mContext, ChoiceCheeseActivity.class);
                intent.putExtra("loadActivity", ChoiceCheeseActivity.Load_Choice_New);
                MainActivity.currentChoose = "1";
                startActivity(intent);
            }
        });
        mView.findViewById(R.id.cheese_main_hot_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("芝士孕校_Tab_精选_最热","点击更多");
                Intent intent = new Intent(mContext, ChoiceCheeseActivity.class);
                intent.putExtra("loadActivity", ChoiceCheeseActivity.Load_Choice_Hot);
                MainActivity.currentChoose = "1";
                startActivity(intent);
            }
        });
        mView.findViewById(R.id.cheese_main_recommend_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("芝士孕校_Tab_精选_推荐","点击更多");
                Intent intent = new Intent(mContext, ChoiceCheeseActivity.class);
                intent.putExtra("loadActivity", ChoiceCheeseActivity.Load_Choice_Recommend);
                MainActivity.currentChoose = "1";
                startActivity(intent);
            }
        });

        // getPeriod must come first: it fills periodArrayStr, which the recommended request sends
        // later when its body is built. The four requests then run in parallel, and each section
        // fills in on its own as its response arrives.
        getPeriod();
        queryQualityMarquee();
        requestRecommendCheese();
        requestHotCheese();
        requestNewCheese();





    }

    // 日志中不输出token
    private static String paramsForLog(Map<String, String> params) {
        // Works on a copy so that dropping "token" never changes the map that is actually sent;
        // HashMap gives no fixed key order in the printed result.
        HashMap<String, String> copy = new HashMap<String, String>(params);
        copy.remove("token");
        return copy.toString();
    }

    public void queryQualityMarquee(){
        // Read fresh on every call and captured as final for getParams in the anonymous request
        // below.
        final String token = UserManager.getInstance(mContext).getToken();

        String url = NetworkUrl.queryQualityMarqueeUrl;

        CStringRequest request = new CStringRequest(mContext, com.android.volley.Request.Method.POST, url
                ,new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {

                    JSONObject json = new JSONObject(s);
                    Boolean success = json.getBoolean("success");
                    Log.i("芝士孕校_Tab_精选_跑马灯_返回值",""+s);
                    if(success){
                        JSONArray jsonArray = json.getJSONArray("data");
                        // An empty data array hides the slider and shows the static sample image
                        // in its place; a non-empty one swaps the two back.
                        if(jsonArray.length()<= 0){
                            mView.findViewById(R.id.slide_show_layout).setVisibility(View.GONE);
                            mView.findViewById(R.id.choice_sample_image).setVisibility(View.VISIBLE);
                        }else{
                            mView.findViewById(R.id.choice_sample_image).setVisibility(View.GONE);
                            mView.findViewById(R.id.slide_show_layout).setVisibility(View.VISIBLE);
                            // Created on first use and cleared on every response, so a repeated
                            // response replaces the banners instead of appending to them.
                            if(mChoiceMarquees == null){
                                mChoiceMarquees = new ArrayList<>();
                            }
                            mChoiceMarquees.clear();

                            if(urls == null){
                                urls = new ArrayList<>();
                            }
                            urls.clear();

                            if(ids == null){
                                ids = new ArrayList<>();
                            }
                            ids.clear();
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject marqueeJson = jsonArray.getJSONObject(i);
                                // Each element is converted back to text and mapped by Gson onto
                                // ChoiceMarquee.
                                ChoiceMarquee marquee = gson.fromJson(marqueeJson.toString(), ChoiceMarquee.class);
                                mChoiceMarquees.add(marquee);
                            }

                            Log.i("芝士孕校_Tab_精选_跑马灯_有几个？",""+mChoiceMarquees.size());
                            // Sorts by ascending sequence and breaks ties by ascending id; for
                            // example (sequence, id) pairs (2,5), (1,9), (1,3) come out as (1,3),
                            // (1,9), (2,5).
                            Comparator<ChoiceMarquee> mComparator = new Comparator<ChoiceMarquee>() {
                                @Override
                                public int compare(ChoiceMarquee s1, ChoiceMarquee s2) {
                                    if(s1.getSequence() == s2.getSequence()) {
                                        return (int) (s1.getId() - s2.getId());
                                    }
                                    return (int) (s1.getSequence()-s2.getSequence());
                                }
                            };
                            Collections.sort(mChoiceMarquees, mComparator);

                            // urls and ids are filled only after sorting, which keeps them
                            // index-aligned with mChoiceMarquees for clickSlideShow.
                            for(int i=0;i< mChoiceMarquees.size();i++){
                                urls.add(mChoiceMarquees.get(i).getImg());
                            }

                            for(int i=0;i< mChoiceMarquees.size();i++){
                                ids.add(mChoiceMarquees.get(i).getId());
                            }

                            // Needs urls and ids to be filled first, because the slider views are
                            // built from them.
                            initSlideShow();
                        }
                    }else {
                        // When success is false, the server's message field is shown as a toast.
                        String str = json.getString("message");
                        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    // Any parse or mapping exception ends up here and is only logged, so the
                    // banner area keeps its previous state.
                    Log.i("api failure", e.toString());
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // This no-connection check stands apart from the timeout / response-body chain
                // below, which is tested on its own for every error.
                if (volleyError instanceof NoConnectionError) {
                    Toast.makeText(mContext, "请检查网络链接", Toast.LENGTH_SHORT).show();
                }
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(mContext, "请求超时", Toast.LENGTH_SHORT).show();
                } else if (volleyError.networkResponse != null) {
                    String str = new String(volleyError.networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(str);
                    } catch (Exception e1) {
                        return;
                    }
                }
            }
        }) {
            //在这里设置需要post的参数
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The parameters are posted as a UTF-8 form body, which is why this header is set.
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The marquee request sends only the token.
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("token", token);



                // paramsForLog removes the token before the parameters reach the log.
                Log.i("芝士孕校_Tab_精选_最热_参数",paramsForLog(params));
                return params;
            }
        };

        mQueue.add(request);
    }

    /**
     * 添加滑动轮播图
     */
    public void initSlideShow() {
        //轮播图
        mSimpleSliderLayout = (SimpleSliderLayout) mView.findViewById(R.id.IVHospitalImage);
        // The underline indicator is attached to the slider at the end of this method, once all
        // pages have been added.
        mUnderlinePageIndicator = (UnderlinePageIndicator) mView.findViewById(R.id.underline_indicator);

        //轮播图个数是2或者是3
        if(urls.size()==2||urls.size()==3){
            // With exactly 2 or 3 banners, each one is added twice, so two banners A and B become
            // four pages A, B, A, B; taps on either copy pass the same index, so both open the
            // same banner.
            for(int i=0;i<urls.size();i++){
                addSliderView(i);
            }
            for(int i=0;i<urls.size();i++){
                addSliderView(i);
            }
            // isTwo marks the doubled layout, and mCount gives the indicator the real banner count
            // (2 or 3) instead of the page count.
            mUnderlinePageIndicator.isTwo = true;
            mUnderlinePageIndicator.mCount = urls.size();

        }else{
            // With 1 banner or with 4 or more, each one becomes exactly one page, and the page
            // title carries the banner id.
            mUnderlinePageIndicator.isTwo = false;
            for(int i=0;i<urls.size();i++){
                // The application context is used to build the slider view rather than the
                // activity.
                ImageSliderView sliderView = new ImageSliderView(getActivity().getApplicationContext());
                sliderView
                        .empty(R.drawable.image_empty);
                // image_empty is the placeholder set just above; the loader then fills the image
                // view from urls.get(i).
                mImageLoader.displayImage(urls.get(i), sliderView
                        .getImageView());
                sliderView.setPageTitle(String.valueOf(ids.get(i)));
                Bundle bundle = new Bundle();
                sliderView.bundle(bundle);
                // The loop variable changes on each pass, so a fixed copy is needed for the
                // anonymous listener to capture.
                final int finalI = i;
                sliderView.setOnSliderClickListener(new OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        Log.i("芝士孕校_Tab_精选_跑马灯_点击了","第"+ finalI +"张");
                        clickSlideShow(finalI);
                    }
                });
                mSimpleSliderLayout.addSlider(sliderView);
            }
        }
        //添加到viewpager中
        mSimpleSliderLayout.setViewPagerIndicator(mUnderlinePageIndicator);

    }

    /**
     * Builds one banner page the same way as the single-copy branch, but with no page title; index
     * i is the position in urls and mChoiceMarquees, not the page number.
     */
    private void addSliderView(int i) {
        ImageSliderView sliderView = new ImageSliderView(getActivity().getApplicationContext());
        sliderView
                .empty(R.drawable.image_empty);
        mImageLoader.displayImage(urls.get(i), sliderView
                .getImageView());
        Bundle bundle = new Bundle();
        sliderView.bundle(bundle);
        // The parameter i never changes, so the listener can capture it directly.
        sliderView.setOnSliderClickListener(new OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
                Log.i("芝士孕校_Tab_精选_跑马灯_点击了","第"+ i +"张");
                clickSlideShow(i);
            }
        });
        mSimpleSliderLayout.addSlider(sliderView);
    }

    /**
     * 轮播图点击，根据materialType跳转
     */
    public void clickSlideShow(int position) {
        // position is an index into mChoiceMarquees, which stays aligned with the slider order
        // built by initSlideShow.
        Log.i("芝士孕校_Tab_精选_跑马灯_什么类型", ""+mChoiceMarquees.get(position).getMaterialType());

        // Material type 1 means a lesson: it is fetched by id only when lessonId is positive, and
        // other ids do nothing.
        if (mChoiceMarquees.get(position).getMaterialType() == 1) {
            if (mChoiceMarquees.get(position).getLessonId() > 0) {
                getLesson(""+mChoiceMarquees.get(position).getLessonId());
            }
        }
        else if (mChoiceMarquees.get(position).getMaterialType() == 2) {
            // Material type 2 means a web address; any other type ignores the tap.
            Log.i("芝士孕校_Tab_精选_跑马灯_跳转网址", ""+mChoiceMarquees.get(position).getUrl());
            String url = mChoiceMarquees.get(position).getUrl();
            // A value starting with "http" covers both http and https and is opened as it is in
            // whatever app handles ACTION_VIEW.
            if (url.startsWith("http")) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                MainActivity.currentChoose = "1";
                startActivity(it);
            } else if (url.length() >= 4) {
                Uri uri = Uri.parse("http://" + url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                MainActivity.currentChoose = "1";
                startActivity(it);
            }
        }

    }

    /**
     * Lesson most recently loaded by getLesson; only that response handler writes it.
     */
    private ExtLesson mLesson;


    /**
     * Loads one lesson by id and opens the matching screen once the response arrives; calling it
     * again before the first reply returns can open two screens.
     */
    private void getLesson(final String mLessonId) {
        final String token = UserManager.getInstance(mContext).getToken();
        String url = NetworkUrl.LessonDetailURL;

        Log.i("zhishi test",url);
        CStringRequest request = new CStringRequest(mContext, com.android.volley.Request.Method.POST, url
                ,new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    Boolean success = json.getBoolean("success");

                    if(success){
                        // The data field is read as a raw JSON string and mapped in one step onto
                        // ExtLesson.
                        String str = json.getString("data");
                        Gson gson = new Gson();
                        mLesson = gson.fromJson(str, ExtLesson.class);
                        Log.i("芝士孕校_Tab_跑马灯_某课程_返回值",""+s);
                        //判断是视频或者H5
                        if(mLesson.getMaterial().getMaterialType() == 1){
                            // Material type 1 opens CheeseDetailActivity; every other type goes to
                            // PictureWordActivity in the else branch.
                            Intent intent = new Intent(mContext, CheeseDetailActivity.class);
                            // The lesson is turned back into JSON and passed under "lesson"; both
                            // target screens take it from that extra.
                            intent.putExtra("lesson", gson.toJson(mLesson));
                            MainActivity.currentChoose = "1";
                            mContext.startActivity(intent);

                        }else {
                            Intent intent = new Intent(mContext, PictureWordActivity.class);
                            intent.putExtra("lesson", gson.toJson(mLesson));
                            MainActivity.currentChoose = "1";
                            mContext.startActivity(intent);
                        }

                    }
                } catch (Exception e) {
                    // Failures here, including a missing material, are only logged, and no screen
                    // opens.
                    Log.i("zhishi test error",e.toString());
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures of this request show a CheeseDialog, whereas the list requests show
                // toasts.
                errorHandler(volleyError);
            }
        }) {
            //在这里设置需要post的参数
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                // The lesson id is sent as a form string together with the token.
                params.put("lessonId", ""+mLessonId);





                Log.i("芝士孕校_Tab_跑马灯_某课程_参数",paramsForLog(params));
                return params;
            }
        };

        mQueue.add(request);
    }

    /**
     * Shows a dialog for no-connection and for timeout errors; any other error shows nothing to
     * the user.
     */
    private void errorHandler(VolleyError volleyError) {
        if (volleyError instanceof NoConnectionError) {
            new CheeseDialog.Builder(mContext).setMessage("请检查网络链接").
                    create().show();
        }
        if (volleyError instanceof TimeoutError) {
            new CheeseDialog.Builder(mContext).setMessage("请求超时").
                    create().show();
        } else if (volleyError.networkResponse != null) {
            String str = new String(volleyError.networkResponse.data);
            try {
                JSONObject json = new JSONObject(str);

            } catch (Exception e1) {

                return;
            }
        }

    }

    /**
     * Rebuilds periodArrayStr from the user's state and the number of days between the stored
     * birthday and now; the day ranges below are inclusive on both ends and overlap.
     */
    public void getPeriod(){
        /**
         *  --怀孕期 -294 ~ 0
         孕早期 -294 ~ -210
         孕中期 -210 ~ -91
         孕晚期 -91 ~ 0

         -- 哺育期
         新生儿期 0 ~ 28
         婴儿期 28 ~ 365
         哺乳期 0 ~ 365
         幼儿期 365 ~ 1095
         学龄前 1095 ~ 2190
         学龄期 2190 ~ 4380
         青春期 4380 ~ 5840
         --儿童期
         儿童期 -98 ~ 5696
         --围产期
         围产期 -98 ~ 7
         */

        long state = UserManager.getInstance(mContext).getUser().getState();
        // The birthday must match "yyyy-MM-dd HH:mm:ss"; a null or empty value is handled below.
        String babyBirth=UserManager.getInstance(mContext).getUser().getBirthday();
        int todayFromBirthdayNum = 0;
        Calendar todayCal= Calendar.getInstance();

        // Reset first so the labels never pile up across calls; if parsing fails, the value stays
        // empty.
        periodArrayStr = "";

        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // With no birthday, the current time is used, so the day count becomes 0.
            Date birthDate = new Date();
            if(babyBirth != null && ! babyBirth.equals("")){
                birthDate = sdf.parse(babyBirth);
            }

            Calendar birthCal= Calendar.getInstance();
            birthCal.setTime(birthDate);
            // Milliseconds divided by one day, truncated toward zero: a birthday 100.5 days ahead
            // gives -100, and one 3.9 days past gives 3.
            todayFromBirthdayNum = (int)((todayCal.getTimeInMillis() - birthCal.getTimeInMillis())/(1000 * 60 * 60 * 24));//出生到今天间隔

            Log.i("芝士孕校_Tab_精选_出生",""+todayFromBirthdayNum+"天");

            // State 1 uses negative counts (days until birth). For example, -100 matches -294..0
            // and -210..-91, and none of the later ranges, giving "怀孕期,孕中期,". A boundary value
            // such as -210 matches both the early and the middle range.
            if(state == 1){
                if (todayFromBirthdayNum >= -294  && todayFromBirthdayNum <= 0) {
                    //怀孕期
                    periodArrayStr = periodArrayStr + "怀孕期,";
                }
                if (todayFromBirthdayNum >= -294 && todayFromBirthdayNum <= -210 ) {
                    //孕早期
                    periodArrayStr = periodArrayStr + "孕早期,";
                }
                if (todayFromBirthdayNum >= -210 && todayFromBirthdayNum <= -91) {
                    //孕中期
                    periodArrayStr = periodArrayStr + "孕中期,";
                }
                if (todayFromBirthdayNum >= -91 && todayFromBirthdayNum <= 0) {
                    //孕晚期
                    periodArrayStr = periodArrayStr + "孕晚期,";
                }
            }
            // State 2 uses days since birth. For example, 20 matches 0..28 and 0..365, then the
            // -98..5696 range below, giving "新生儿期,哺乳期,儿童期,".
            if(state == 2){
                //哺乳期
                if (todayFromBirthdayNum >= 0 && todayFromBirthdayNum <= 28) {
                    //新生儿期
                    periodArrayStr = periodArrayStr + "新生儿期,";
                }
                if (todayFromBirthdayNum >= 28 && todayFromBirthdayNum <= 365) {
                    //婴儿期
                    periodArrayStr = periodArrayStr + "婴儿期,";
                }
                if (todayFromBirthdayNum >= 0 && todayFromBirthdayNum <= 365) {
                    //哺乳期
                    periodArrayStr = periodArrayStr + "哺乳期,";
                }
                if (todayFromBirthdayNum >= 365 && todayFromBirthdayNum <= 1095) {
                    //幼儿期
                    periodArrayStr = periodArrayStr + "幼儿期,";
                }
                if (todayFromBirthdayNum >= 1095 && todayFromBirthdayNum <= 2190) {
                    //学龄前
                    periodArrayStr = periodArrayStr + "学龄前,";
                }
                if (todayFromBirthdayNum >= 2190 && todayFromBirthdayNum <= 4380) {
                    //学龄期
                    periodArrayStr = periodArrayStr + "学龄期,";
                }
                if (todayFromBirthdayNum >= 4380 && todayFromBirthdayNum <= 5840) {
                    //青春期
                    periodArrayStr = periodArrayStr + "青春期,";
                }

            }
            // These two ranges are checked for every state, including states other than 1 and 2.
            // An empty birthday (count 0) therefore always adds "儿童期," and "围产期,".
            if (todayFromBirthdayNum >= -98 && todayFromBirthdayNum <= 5696) {
                //儿童期
                periodArrayStr = periodArrayStr + "儿童期,";
            }

            if (todayFromBirthdayNum >= -98 && todayFromBirthdayNum <= 7) {
                //围产期
                periodArrayStr = periodArrayStr + "围产期,";
            }
        }catch(ParseException e){
            // A bad birthday format lands here before any label is added, so periodArrayStr stays
            // empty.
            e.printStackTrace();
        }
    }

    /**
     *最热课程  3
     */
    public void requestHotCheese() {
        // Fresh token for this request, captured by getParams.
        final String token = UserManager.getInstance(mContext).getToken();

        // All three lesson lists use this same address and differ only in their form parameters.
        String url = NetworkUrl.queryQualityLessonUrl;

        Log.i("zhishi",url);
        CStringRequest request = new CStringRequest(mContext, com.android.volley.Request.Method.POST, url
                , new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    Boolean success = json.getBoolean("success");
                    Log.i("芝士孕校_Tab_精选_最热_返回值", ""+s);
                    if(success) {
                        Log.i("hot", "success");
                        // A missing data array throws and is logged below, which leaves the
                        // section as it was.
                        JSONArray jsonArray = json.getJSONArray("data");

                        // Created on first use, then cleared, so each response replaces the hot
                        // list instead of adding to it.
                        if (mHotCheeses == null) {
                            mHotCheeses = new ArrayList<>();
                        }
                        mHotCheeses.clear();

                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject studypageJson = jsonArray.getJSONObject(i);
                            ExtLesson extLesson = gson.fromJson(studypageJson.toString(), ExtLesson.class);
                            mHotCheeses.add(extLesson);
                        }

                        // Redraws the section from the newly filled list.
                        refreshHotCheese();

                    }else {
                        // When success is false, the server's message is shown as a toast.
                        String str = json.getString("message");
                        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Log.i("api failure", e.toString());
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Same toast handling as the marquee request: no connection and timeout each get a
                // short message.
                if (volleyError instanceof NoConnectionError) {
                    Toast.makeText(mContext, "请检查网络链接", Toast.LENGTH_SHORT).show();
                }
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(mContext, "请求超时", Toast.LENGTH_SHORT).show();
                } else if (volleyError.networkResponse != null) {
                    String str = new String(volleyError.networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(str);
                    } catch (Exception e1) {
                        return;
                    }
                }
            }
        }) {
            //在这里设置需要post的参数
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                // Asks for the first page of three items, with materialType "0" and orderBy "1";
                // requestNewCheese sends the same set except orderBy "2".
                params.put("pageSize","3");
                params.put("pageNumber","1");
                params.put("materialType","0");
                params.put("orderBy","1");
                // An empty period is sent here, unlike the recommended request, which sends
                // periodArrayStr.
                params.put("applicablePeriod","");



                Log.i("芝士孕校_Tab_精选_最热_参数",paramsForLog(params));
                return params;
            }
        };

        mQueue.add(request);
    }

    /**
     * Removes the old rows, then adds one per lesson and flags only the last one; for three
     * lessons, indexes 0 and 1 get false and index 2 gets true. An empty list leaves the section
     * blank.
     */
    private void refreshHotCheese() {
        mHotContentLayout.removeAllViews();
        for(int i=0;i<mHotCheeses.size();i++){
            if(i == mHotCheeses.size()-1){
                mHotContentLayout.addView(itemHotCheeseView(i,true));
            }else {
                mHotContentLayout.addView(itemHotCheeseView(i,false));
            }
        }
    }

    /**
     * The local mView hides the fragment's root view inside this method; it is a fresh row
     * inflated with no parent.
     */
    private View itemHotCheeseView(final int index, Boolean isLastItem) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.activity_hostpital_courselist_item, null);
        final ExtLesson lesson = mHotCheeses.get(index);

        // firstView and lastView are hidden on every row; whiteView is shown on every row except
        // the last.
        mView.findViewById(R.id.firstView).setVisibility(View.GONE);
        mView.findViewById(R.id.lastView).setVisibility(View.GONE);
        if(isLastItem){
            mView.findViewById(R.id.whiteView).setVisibility(View.GONE);
        }else{
            mView.findViewById(R.id.whiteView).setVisibility(View.VISIBLE);
        }

        ImageView image = (ImageView) mView.findViewById(R.id.item_cheese_image);
        // When the image address is null or empty, no load is started and the row keeps the image
        // from its layout.
        if(lesson.getImg() != null && ! lesson.getImg().equals("")){
            Picasso.with(mContext).load(lesson.getImg()).into(image);
        }

        final Material material = lesson.getMaterial();
        TextView item_cheese_teche = (TextView) mView.findViewById(R.id.item_cheese_teche);
        if(material != null){
            ImageView type_Img = (ImageView) mView.findViewById(R.id.item_right_icon);
            // Type 1 gets the video icon and types 2 and 3 the document icon; any other type keeps
            // the layout's default icon.
            if(material.getMaterialType() == 1){
                type_Img.setImageResource(R.drawable.cheese_syllabus_icon_video);
            }
            if(material.getMaterialType() == 3||material.getMaterialType() == 2){
                type_Img.setImageResource(R.drawable.cheese_syllabus_icon_doc);
            }

            // A null or empty lecturer name, or a missing material, shows "无".
            String name = material.getLecturerName();
            if(name == null || name.isEmpty()){
                name = "无";
            }
            item_cheese_teche.setText(name);
        }else {
            item_cheese_teche.setText("无");
        }

        TextView title_TV = (TextView) mView.findViewById(R.id.item_cheese_name);
        // A null lesson name shows as empty text.
        title_TV.setText(lesson.getName()==null?"":lesson.getName());

        // Tap routing: type 1 goes to CheeseDetailActivity, types 2 and 3 and a null material go
        // to PictureWordActivity, and any other type opens nothing.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(material != null ){
                    if(material.getMaterialType() == 1){
                        Intent intent = new Intent(mContext, CheeseDetailActivity.class);
                        Gson gson = new Gson();
                        intent.putExtra("lesson", gson.toJson(lesson));
                        MainActivity.currentChoose = "1";
                        mContext.startActivity(intent);
                    }
                    if(material == null || material.getMaterialType() == 3|| material.getMaterialType() == 2){
                        Intent intent = new Intent(mContext, PictureWordActivity.class);
                        Gson gson = new Gson();
                        intent.putExtra("lesson", gson.toJson(lesson));
                        MainActivity.currentChoose = "1";
                        mContext.startActivity(intent);
                    }
                }else{
                    //防止material为null
                    Intent intent = new Intent(mContext, PictureWordActivity.class);
                    Gson gson = new Gson();
                    intent.putExtra("lesson", gson.toJson(lesson));
                    MainActivity.currentChoose = "1";
                    mContext.startActivity(intent);
                }

            }
        });




        return mView;
    }



    /**
     *最新课程  3
     */
    public void requestNewCheese() {
        // Fresh token for this request, captured by getParams.
        final String token = UserManager.getInstance(mContext).getToken();

        String url = NetworkUrl.queryQualityLessonUrl;
        Log.i("zhishi: ",url);
        CStringRequest request = new CStringRequest(mContext, com.android.volley.Request.Method.POST, url
                , new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    Boolean success = json.getBoolean("success");
                    Log.i("芝士孕校_Tab_精选_最新_返回值", ""+s);
                    if(success) {
                        // Same parsing as the hot list, but it fills mNewCheeses and then redraws
                        // the new section.
                        JSONArray jsonArray = json.getJSONArray("data");
                        if (mNewCheeses == null) {
                            mNewCheeses = new ArrayList<>();
                        }
                        mNewCheeses.clear();

                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject studypageJson = jsonArray.getJSONObject(i);
                            ExtLesson extLesson = gson.fromJson(studypageJson.toString(), ExtLesson.class);
                            mNewCheeses.add(extLesson);
                        }

                        refreshNewCheese();

                    }else {
                        String str = json.getString("message");
                        // On a failed result, the request address is logged before the server's
                        // message is shown.
                        Log.i("api failure", url);
                        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Log.i("api failure", e.toString());
                }
            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Same toast handling as the other list requests.
                if (volleyError instanceof NoConnectionError) {
                    Toast.makeText(mContext, "请检查网络链接", Toast.LENGTH_SHORT).show();
                }
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(mContext, "请求超时", Toast.LENGTH_SHORT).show();
                } else if (volleyError.networkResponse != null) {
                    String str = new String(volleyError.networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(str);
                    } catch (Exception e1) {
                        return;
                    }
                }
            }
        }) {
            //在这里设置需要post的参数
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("token", token);
                params.put("pageSize","3");
                params.put("pageNumber","1");
                params.put("materialType","0");
                // orderBy "2" with an empty period; the recommended request uses the same order
                // but adds periodArrayStr.
                params.put("orderBy","2");
                params.put("applicablePeriod","");



                Log.i("芝士孕校_Tab_精选_最新_参数",paramsForLog(params));
                return params;
            }
        };

        mQueue.add(request);
    }

    /**
     * Same rebuild as refreshHotCheese, applied to the new section; only the last row hides its
     * whiteView.
     */
    private void refreshNewCheese() {
        mNewContentLayout.removeAllViews();
        for(int i=0;i<mNewCheeses.size();i++){
            if(i == mNewCheeses.size()-1){
                mNewContentLayout.addView(itemNewCheeseView(i,true));
            }else {
                mNewContentLayout.addView(itemNewCheeseView(i,false));
            }
        }
    }

    /**
     * Builds a row the same way as itemHotCheeseView, reading from mNewCheeses.
     */
    private View itemNewCheeseView(final int index, Boolean isLastItem) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.activity_hostpital_courselist_item, null);
        final ExtLesson lesson = mNewCheeses.get(index);

        mView.findViewById(R.id.firstView).setVisibility(View.GONE);
        mView.findViewById(R.id.lastView).setVisibility(View.GONE);
        if(isLastItem){
            mView.findViewById(R.id.whiteView).setVisibility(View.GONE);
        }else{
            mView.findViewById(R.id.whiteView).setVisibility(View.VISIBLE);
        }

        ImageView image = (ImageView) mView.findViewById(R.id.item_cheese_image);
        if(lesson.getImg() != null && ! lesson.getImg().equals("")){
            Picasso.with(mContext).load(lesson.getImg()).into(image);
        }

        TextView item_cheese_teche= (TextView) mView.findViewById(R.id.item_cheese_teche);
        final Material material = lesson.getMaterial();
        if(material != null){
            ImageView type_Img = (ImageView) mView.findViewById(R.id.item_right_icon);
            if(material.getMaterialType() == 1){
                // Loading the drawable through Resources shows the same icon that setImageResource
                // shows in the hot list.
                type_Img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cheese_syllabus_icon_video));
            }
            if(material.getMaterialType() == 3||material.getMaterialType() == 2){
                type_Img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cheese_syllabus_icon_doc));
            }

            String name = material.getLecturerName();
            if(name == null || name.isEmpty()){
                name = "无";
            }
            item_cheese_teche.setText(name);
        }else {
            item_cheese_teche.setText("无");
        }

        TextView title_TV = (TextView) mView.findViewById(R.id.item_cheese_name);
        title_TV.setText(lesson.getName()==null?"":lesson.getName());

        // Same routing as the hot rows: type 1 goes to detail, types 2 and 3 and a null material
        // go to PictureWordActivity, and other types do nothing.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(material != null ){
                    if(material.getMaterialType() == 1){
                        Intent intent = new Intent(mContext, CheeseDetailActivity.class);
                        Gson gson = new Gson();
                        intent.putExtra("lesson", gson.toJson(lesson));
                        MainActivity.currentChoose = "1";
                        mContext.startActivity(intent);
                    }

                    if(material.getMaterialType() == 3||material.getMaterialType() == 2){
                        Intent intent = new Intent(mContext, PictureWordActivity.class);
                        Gson gson = new Gson();
                        intent.putExtra("lesson", gson.toJson(lesson));
                        MainActivity.currentChoose = "1";
                        mContext.startActivity(intent);
                    }
                }else{
                    //防止material为null
                    Intent intent = new Intent(mContext, PictureWordActivity.class);
                    Gson gson = new Gson();
                    intent.putExtra("lesson", gson.toJson(lesson));
                    MainActivity.currentChoose = "1";
                    mContext.startActivity(intent);
                }

            }
        });


        return mView;
    }


    /**
     *  孕程推荐
     */
    public void requestRecommendCheese() {
        // Fresh token for this request, captured by getParams.
        final String token = UserManager.getInstance(mContext).getToken();

        String url = NetworkUrl.queryQualityLessonUrl;
        Log.i("zhishi: ",url);
        CStringRequest request = new CStringRequest(mContext, com.android.volley.Request.Method.POST, url
                , new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    Boolean success = json.getBoolean("success");
                    Log.i("芝士孕校_Tab_精选_推荐_返回值", ""+s);
                    if(success) {
                        // Parsed like the other lists; exceptions in this handler are caught with
                        // no log line, so a bad response simply leaves the section unchanged.
                        JSONArray jsonArray = json.getJSONArray("data");
                        if (mRecommendCheeses == null) {
                            mRecommendCheeses = new ArrayList<>();
                        }
                        mRecommendCheeses.clear();

                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject studypageJson = jsonArray.getJSONObject(i);
                            ExtLesson extLesson = gson.fromJson(studypageJson.toString(), ExtLesson.class);
                            mRecommendCheeses.add(extLesson);
                        }

                        // Redraws the recommended section from mRecommendCheeses.
                        refreshRecommendCheese();

                    }else {
                        String str = json.getString("message");
                        // On a failed result, the request address is logged and the server's
                        // message is shown as a toast.
                        Log.i("api failure", url);
                        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                }
            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Same toast handling as the other list requests.
                if (volleyError instanceof NoConnectionError) {
                    Toast.makeText(mContext, "请检查网络链接", Toast.LENGTH_SHORT).show();
                }
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(mContext, "请求超时", Toast.LENGTH_SHORT).show();
                } else if (volleyError.networkResponse != null) {
                    String str = new String(volleyError.networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(str);
                    } catch (Exception e1) {
                        return;
                    }
                }
            }
        }) {
            //在这里设置需要post的参数
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("token", token);
                params.put("pageSize","3");
                params.put("pageNumber","1");
                params.put("materialType","0");
                params.put("orderBy","2");
                // Reads periodArrayStr at the moment the body is built, for example "怀孕期,孕中期,"; it
                // is empty when the birthday could not be parsed.
                params.put("applicablePeriod",""+ periodArrayStr);

                Log.i("芝士孕校_Tab_精选_推荐_参数",paramsForLog(params));
                return params;
            }
        };

        mQueue.add(request);
    }

    /**
     * Same rebuild as the other two sections, applied to mRecommendCheeses and the recommended
     * layout.
     */
    private void refreshRecommendCheese() {
        mRecommendContentLayout.removeAllViews();
        for(int i=0;i<mRecommendCheeses.size();i++){
            if(i == mRecommendCheeses.size()-1){
                mRecommendContentLayout.addView(itemRecommendCheeseView(i,true));
            }else {
                mRecommendContentLayout.addView(itemRecommendCheeseView(i,false));
            }
        }
    }

    /**
     * Builds a recommended row with the same image, icon, lecturer and title rules as the other
     * two lists.
     */
    private View itemRecommendCheeseView(final int index, Boolean isLastItem) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.activity_hostpital_courselist_item, null);
        final ExtLesson lesson = mRecommendCheeses.get(index);

        mView.findViewById(R.id.firstView).setVisibility(View.GONE);
        mView.findViewById(R.id.lastView).setVisibility(View.GONE);
        if(isLastItem){
            mView.findViewById(R.id.whiteView).setVisibility(View.GONE);
        }else{
            mView.findViewById(R.id.whiteView).setVisibility(View.VISIBLE);
        }

        ImageView image = (ImageView) mView.findViewById(R.id.item_cheese_image);
        if(lesson.getImg() != null && ! lesson.getImg().equals("")){
            Picasso.with(mContext).load(lesson.getImg()).into(image);
        }

        final Material material = lesson.getMaterial();
        TextView item_cheese_teche= (TextView) mView.findViewById(R.id.item_cheese_teche);
        if(material != null){
            ImageView type_Img = (ImageView) mView.findViewById(R.id.item_right_icon);
            if(material.getMaterialType() == 1){
                type_Img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cheese_syllabus_icon_video));
            }
            if(material.getMaterialType() == 3||material.getMaterialType() == 2){
                type_Img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cheese_syllabus_icon_doc));
            }

            String name = material.getLecturerName();
            if(name == null || name.isEmpty()){
                name = "无";
            }
            item_cheese_teche.setText(name);
        }else {
            item_cheese_teche.setText("无");
        }

        TextView title_TV = (TextView) mView.findViewById(R.id.item_cheese_name);
        title_TV.setText(lesson.getName()==null?"":lesson.getName());



        // Same routing as the other rows: type 1 goes to detail, types 2 and 3 and a null material
        // go to PictureWordActivity, and any other type opens nothing.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(material != null ){
                    if(material.getMaterialType() == 1){
                        Intent intent = new Intent(mContext, CheeseDetailActivity.class);
                        Gson gson = new Gson();
                        intent.putExtra("lesson", gson.toJson(lesson));
                        MainActivity.currentChoose = "1";
                        mContext.startActivity(intent);
                    }
                    if(material.getMaterialType() == 3||material.getMaterialType() == 2){
                        Intent intent = new Intent(mContext, PictureWordActivity.class);
                        Gson gson = new Gson();
                        intent.putExtra("lesson", gson.toJson(lesson));
                        MainActivity.currentChoose = "1";
                        mContext.startActivity(intent);
                    }
                }else{
                    //防止material为null
                    Intent intent = new Intent(mContext, PictureWordActivity.class);
                    Gson gson = new Gson();
                    intent.putExtra("lesson", gson.toJson(lesson));
                    MainActivity.currentChoose = "1";
                    mContext.startActivity(intent);
                }


            }
        });


        return mView;
    }


}
