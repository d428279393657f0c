/*
 * Shows one published video lesson: onCreate reads the resource id from the intent, builds the
 * views, then sends one Volley request whose JSON reply fills the page and points the WebView at a
 * player page for the returned video id. The share, favourite, like and question controls act on
 * that same resource id; favourite and like keep their on/off state in the view tags, which
 * refreshView sets from the server. Fullscreen playback is handled by the inner chrome client,
 * which moves the player's custom view into video_fullView and changes orientation. The back key
 * and onDestroy undo that state and release the WebView.
 */
package com.tordetix.cheeseschool.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordetix.cheeseschool.Adapter.ProblemAdapter;
import com.tordetix.cheeseschool.CustomView.MyListView;
import com.tordetix.cheeseschool.Dialog.ShareDialog;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkMethods;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;
import com.tordetix.cheeseschool.Utils.Constants;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 视频播放窗口。
 */
public class VideoActivity extends Activity implements View.OnClickListener {
    /**
     * Resource id from the "video_id" extra; it is the key for the detail request, sharing,
     * favourites, likes and questions, while videoId is the server-supplied id used only in the
     * player page address.
     */
    private String ID;
    private WebView webView;
    private MyListView lv_problem;
    private ProblemAdapter problemAdapter;
    private TextView tv_content, tv_title, tv_updatetime;
    private ImageView iv_img;
    private TextView tv_nameposition, tv_description, tv_z, tv_sc, tv_fx, tv_problem, tv_mmname;
    private RequestQueue requestQueue;
    private CStringRequest cStringRequest;
    private String videoId;
    private ShareDialog shareDialog;
    /**
     * Icon pairs for the like (cl off, clr on) and favourite (stare off, starl on) states; their
     * bounds are set once in initview so they can be swapped in with setCompoundDrawables, which
     * uses the drawable's existing bounds.
     */
    private Drawable cl, clr, stare, starl;


    /**
     * Holds the player's custom view while in fullscreen; xCustomView being non-null is what marks
     * fullscreen.
     */
    private FrameLayout video_fullView;//全屏时视频加载view
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    /**
     * Only assigned in refreshView, so it exists only once the page data has loaded.
     */
    private myWebChromeClient xwebchromeclient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The WebView gets a plain client now and is reconfigured in refreshView. The detail
        // request must come after initview, because its callback writes to the views initview
        // looks up.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_smallclass);
        requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        ID = getIntent().getStringExtra("video_id");
        shareDialog = new ShareDialog(this);
        shareDialog.setId(ID);
        shareDialog.setType(1L);
        initview();
        getPublishResourceDetail();
    }

    /**
     * The annotation covers Context.getDrawable(int), which needs API level 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initview() {
        webView = (WebView) findViewById(R.id.webView);
        video_fullView = (FrameLayout) findViewById(R.id.video_fullView);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        tv_mmname = (TextView) findViewById(R.id.tv_mmname);
        tv_fx = (TextView) findViewById(R.id.tv_fx);
        tv_sc = (TextView) findViewById(R.id.tv_sc);
        tv_z = (TextView) findViewById(R.id.tv_z);
        tv_problem = (TextView) findViewById(R.id.tv_problem);
        // Each of these TextViews must have a left compound drawable in the layout, or index 0 is
        // null. Its bounds are reset so setCompoundDrawables draws it at that size.
        Drawable drawables[] = tv_fx.getCompoundDrawables();//获得Drawebles数组
        drawables[0].setBounds(0, 0, 40, 40);//设定图标所占大小
        tv_fx.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);//为textview设定Drawebles数组

        drawables = tv_sc.getCompoundDrawables();//获得Drawebles数组
        drawables[0].setBounds(0, 0, 42, 41);//设定图标所占大小
        tv_sc.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);//为textview设定Drawebles数组

        drawables = tv_z.getCompoundDrawables();//获得Drawebles数组
        drawables[0].setBounds(0, 0, 42, 38);//设定图标所占大小
        tv_z.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);//为textview设定Drawebles数组
        cl = getDrawable(R.drawable.cl);
        clr = getDrawable(R.drawable.clr);
        stare = getDrawable(R.drawable.stare);
        starl = getDrawable(R.drawable.starl);
        cl.setBounds(0, 0, 42, 41);
        clr.setBounds(0, 0, 42, 41);
        stare.setBounds(0, 0, 42, 41);
        starl.setBounds(0, 0, 42, 41);
        tv_fx.setOnClickListener(this);
        tv_sc.setOnClickListener(this);
        tv_z.setOnClickListener(this);
        tv_problem.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_updatetime = (TextView) findViewById(R.id.tv_updatetime);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_nameposition = (TextView) findViewById(R.id.tv_nameposition);
        tv_description = (TextView) findViewById(R.id.tv_description);
        lv_problem = (MyListView) findViewById(R.id.lv_problem);
        problemAdapter = new ProblemAdapter(getApplicationContext());
        lv_problem.setAdapter(problemAdapter);
    }

    @Override
    public void onClick(View v) {
        // Like and favourite toggle their icon and tag locally at once. Each click sends the same
        // request for both directions, so the server is assumed to flip the state itself.
        switch (v.getId()) {
            case R.id.tv_fx://分享按钮
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                } else {
                    shareDialog.show();
                }
                break;
            case R.id.tv_sc://收藏按钮
                // The tag stays null until refreshView has run, so taps before the data arrives
                // are ignored. After that, 0 means not favourited and 1 means favourited.
                if (tv_sc.getTag() == null) break;
                CStringRequest collectRequest = NetworkMethods.addCollection(ID);
                requestQueue.add(collectRequest);
                int flag = (int) tv_sc.getTag();
                if (flag == 0) {
                    tv_sc.setTag(1);
                    tv_sc.setCompoundDrawables(starl, null, null, null);
                } else {
                    tv_sc.setTag(0);
                    tv_sc.setCompoundDrawables(stare, null, null, null);
                }
                break;
            case R.id.tv_z://点赞按钮
                if (tv_z.getTag() == null) break;
                CStringRequest zanRequest = NetworkMethods.addZan(ID);
                requestQueue.add(zanRequest);
                int zflag = (int) tv_z.getTag();
                // The like count is read back from the displayed text. For example, with text "12"
                // and tag 0, a tap shows clr, sets tag 1 and displays "13". Tapping again sets tag
                // 0 and shows "12".
                int z = Integer.parseInt(tv_z.getText().toString());
                if (zflag == 0) {
                    tv_z.setCompoundDrawables(clr, null, null, null);
                    tv_z.setTag(1);
                    z++;
                    tv_z.setText(z + "");
                } else {
                    tv_z.setTag(0);
                    tv_z.setCompoundDrawables(cl, null, null, null);
                    z--;
                    tv_z.setText(z + "");
                }
                break;
            case R.id.tv_problem://提问
                // The question screen gets the same resource id under the key "id".
                Intent qintent = new Intent(getApplicationContext(), ProblemActivity.class);
                qintent.putExtra("id", ID);
                startActivity(qintent);
                break;
        }
    }

    /**
     * Expects data.meMaterial, data.lecturer and a top-level questions array; any getX call on a
     * missing key throws JSONException, which the caller catches. The view is then left partly
     * filled, and because the tags are set last, the like and favourite buttons stay inert.
     */
    private void refreshView(JSONObject response) throws JSONException {
        JSONObject meMaterial = response.getJSONObject("data").getJSONObject("meMaterial");
        videoId = meMaterial.getString("videoId");
        // The video id is URI-encoded before it is appended to the player page address as the id
        // query parameter.
        webView.loadUrl("http://app.videohost.example/player/yk.html?id=" + Uri.encode(videoId));
        WebSettings ws = webView.getSettings();
        ws.setBuiltInZoomControls(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        ws.setSavePassword(true);
        ws.setSaveFormData(true);
        ws.setJavaScriptEnabled(true);

        ws.setGeolocationEnabled(true);
        ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        ws.setDomStorageEnabled(true);

        ws.setSupportMultipleWindows(true);

        // The custom chrome client replaces the plain one from initview, so fullscreen handling
        // and the back-key path only work after the data has loaded.
        xwebchromeclient = new myWebChromeClient();
        webView.setWebChromeClient(xwebchromeclient);
        webView.setWebViewClient(new myWebViewClient());

        shareDialog.setImg(response.optJSONObject("data").optString("img"));
        shareDialog.setName(meMaterial.optString("title"));
        tv_title.setText(meMaterial.getString("title"));
        //时间替换
        SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd");
        // update_time is passed to the formatter as a Long, which is read as milliseconds since
        // the epoch and printed as a year-month-day date in the device time zone.
        String dateTime = dateFm.format(meMaterial.getLong("update_time"));
        tv_updatetime.setText("更新于：" + dateTime);
        tv_content.setText(meMaterial.getString("content"));
        JSONObject lecturer = response.getJSONObject("data").getJSONObject("lecturer");
        ImageLoader.getInstance().displayImage(lecturer.getString("img"), iv_img, Constants.options_rounded);
        tv_nameposition.setText(lecturer.getString("name") + "  " + lecturer.getString("position"));
        tv_description.setText(lecturer.getString("description"));
        JSONArray questions = response.getJSONArray("questions");
        problemAdapter.setQuestions(questions);
        problemAdapter.notifyDataSetChanged();
        tv_z.setText(response.optJSONObject("data").optString("zan_num"));
        tv_mmname.setText(response.optJSONObject("data").optString("view_num"));

        // recorder holds this user's state: a non-zero zan or collection shows the "on" icon and
        // sets tag 1; zero shows the "off" icon and sets tag 0.
        int zan = response.optJSONObject("recorder").optInt("zan");
        int collection = response.optJSONObject("recorder").optInt("collection");
        if (zan == 0) {
            tv_z.setTag(0);
            tv_z.setCompoundDrawables(cl, null, null, null);
        } else {
            tv_z.setTag(1);
            tv_z.setCompoundDrawables(clr, null, null, null);
        }
        if (collection == 0) {
            tv_sc.setTag(0);
            tv_sc.setCompoundDrawables(stare, null, null, null);
        } else {
            tv_sc.setTag(1);
            tv_sc.setCompoundDrawables(starl, null, null, null);
        }
    }

    //获取页面数据
    public void getPublishResourceDetail() {
        // The request is kept in a field so onDestroy can cancel it, so a late reply never reaches
        // views that are being torn down. A reply that cannot be parsed is only printed to the
        // log.
        cStringRequest = NetworkMethods.getPublishResourceDetail(ID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    refreshView(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                NetworkMethods.errorHandler(volleyError);
            }
        });
        requestQueue.add(cStringRequest);
    }

    /**
     * True while the chrome client has a fullscreen view attached.
     */
    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void hideCustomView() {
        // Only reached when inCustomView() is true, which can only happen after refreshView has
        // created xwebchromeclient.
        xwebchromeclient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.onResume();
        // Resumes the WebView's page and timers, which onPause halted. The portrait request is
        // skipped when landscape is already requested, so resuming during fullscreen keeps the
        // landscape view.
        webView.onResume();
        webView.resumeTimers();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        super.onDestroy();
        // cStringRequest is always set, because onCreate calls getPublishResourceDetail. Loading a
        // blank page before destroy stops any playing media, and clearing the clients drops their
        // references to this activity.
        cStringRequest.cancel();
        video_fullView.removeAllViews();
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;
    }

    public class myWebChromeClient extends WebChromeClient {
        /**
         * The loading view is inflated once, on first use, and the same instance is returned on
         * later calls.
         */
        private View xprogressvideo;

        // 播放网络视频时全屏会被调用的方法
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            //强制横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // 隐藏网页视图
            webView.setVisibility(View.INVISIBLE);
            // 加载自定义的view
            if (xCustomView != null) {
                // A second fullscreen request while one is already shown is refused at once
                // through its own callback. Orientation and WebView visibility have still been
                // changed above it.
                callback.onCustomViewHidden();
                return;
            } else {
                video_fullView.addView(view);
                xCustomView = view;
                xCustomViewCallback = callback;
                video_fullView.setVisibility(View.VISIBLE);
            }
        }

        // 视频播放退出全屏会被调用的
        @Override
        public void onHideCustomView() {
            // The early return makes repeat calls harmless, for example from hideCustomView after
            // the player already left fullscreen.
            if (xCustomView == null)// 不是全屏播放状态
                return;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            video_fullView.removeView(xCustomView);
            xCustomView = null;
            video_fullView.setVisibility(View.GONE);
            // The stored callback is told the view is gone only after it has been detached from
            // video_fullView, and the page is shown again last.
            xCustomViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }

        // 视频加载时进程loading
        @Override
        public View getVideoLoadingProgressView() {
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(VideoActivity.this);
                xprogressvideo = inflater.inflate(R.layout.video_loading_progress,
                        null);
            }
            return xprogressvideo;
        }
    }

    public class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The new address is loaded into the same WebView, so links never leave the activity.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during fullscreen only leaves fullscreen and consumes the key. Otherwise the page
        // is blanked to stop playback and the activity finishes. The method returns false for
        // every other key and for that finishing back press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inCustomView()) {
                hideCustomView();
                return true;
            } else {
                webView.loadUrl("about:blank");
                finish();
            }
        }
        return false;
    }
}
