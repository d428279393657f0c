/*
 * Shows one lesson, parsed from the JSON in the "lesson" intent extra, either as a Youku video
 * with a cover and play button or as a picture, with an HTML intro, test results, favourite and
 * share controls in a list header above a paged list of comments. onCreate builds the views
 * through init, whose order matters because refreshUI and the player callbacks read the header
 * that initDiscuss creates; the first server calls are then posted back to the main thread. Every
 * request goes through one Volley queue, and the replies update shared fields (mLesson, mDiscuss,
 * mCommentTag, mReceived, isFavor) and often rebuild the list through initDiscuss. Each onResume
 * fetches the lesson again, counts a view and checks whether the user has commented. The player
 * manager gets lifecycle and key calls only for video lessons, and ShareSDK results come back
 * through UIHandler to handleMessage as toasts.
 */
package com.tordetix.cheeseschool.Activity.Cheese;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.mob.tools.utils.UIHandler;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.youku.player.base.YoukuBasePlayerManager;
import com.youku.player.base.YoukuPlayer;
import com.youku.player.base.YoukuPlayerView;
import com.youku.player.plugin.YoukuPlayerListener;
import com.tordetix.cheeseschool.Activity.PictureWordActivity;
import com.tordetix.cheeseschool.Adapter.AdatperClickListener;
import com.tordetix.cheeseschool.Adapter.CheeseDiscussAdapter;
import com.tordetix.cheeseschool.CustomView.MyHeaderView;
import com.tordetix.cheeseschool.CustomView.ZrcListView.ZrcListView;
import com.tordetix.cheeseschool.CustomView.ZrcListView.util.SimpleFooter;
import com.tordetix.cheeseschool.CustomView.ZrcListView.util.SimpleHeader;
import com.tordetix.cheeseschool.Dialog.CheeseDialog;
import com.tordetix.cheeseschool.Interface.ShareCallBack;
import com.tordetix.cheeseschool.Models.BombBox;
import com.tordetix.cheeseschool.Models.Comment.CommentTag;
import com.tordetix.cheeseschool.Models.Material;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.Models.lesson.ExtComments;
import com.tordetix.cheeseschool.Models.lesson.ExtLesson;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lib.homhomlib.design.SlidingLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the ShareSDK listener for all five share buttons and as the Handler.Callback that
 * turns those results into toasts, so the two interfaces work as a pair through UIHandler.
 */
public class CheeseDetailActivity extends Activity implements PlatformActionListener , Handler.Callback{

    /**
     * 视频的id
     */

    private String mVedio_ID;
    /**
     * Youku id that goPlay hands to playVideo; init and initVedio both set it from the material's
     * video id, falling back to a fixed id when that id is null or empty.
     */
    private String vid;

    /**
     * Player播放类
     */
    private YoukuBasePlayerManager basePlayerManager;

    /**
     * Extra key under which CheeseTestActivity receives the lesson id.
     */
    public static final String INTENT_LESSONID = "INTENT_LESSONID";
    /**
     * Extra key that holds the lesson as JSON; onCreate parses it, the test button forwards the
     * same string, and the lesson-box jump writes the literal "lesson", which is the same key.
     */
    public static final String kLesson = "lesson";

    private Context mContext;

    /**
     * Set in onInitializationSuccess; goPlay plays through it, so playback works only after the
     * player reports that it is ready.
     */
    private YoukuPlayer youkuPlayer;

    private boolean isDelete = false;

    private SlidingLayout mSlingLayout;

    private boolean isChoose = false;

    /**
     * Chosen from the material type in init, where 1 means video; it picks the player path in
     * initVedio and guards the lifecycle forwards to basePlayerManager.
     */
    private boolean isVideo = false;

    private boolean isClick = false;

    private RelativeLayout mYoukuTemp;

    private RequestQueue mQueue;

    /**
     * Whether the user has favourited this lesson. checkFavor, addFavor and cancelFavor set it
     * from server replies, initDiscuss picks the header icon from it, and the collection tap uses
     * it to choose between add and cancel.
     */
    private boolean isFavor;

    /**
     * List header that holds the intro WebView, the test score, and the share and collection
     * controls. initDiscuss replaces it on every call, so lookups through this field reach the
     * newest header.
     */
    private MyHeaderView myHeaderView;
    private View mView;
    private TranslateAnimation mShowAnimation;
    private TranslateAnimation mHideAnimation;

    private YoukuPlayerView mYoukuPlayerView;

    /**
     * Share overlay; its visibility decides whether back closes the panel or leaves the page.
     */
    private View mShare;
    private View mShareContent;

    private View mNavView;

    public ZrcListView mDiscussListView;

    private LinearLayout comment_layout;

    private CheeseDiscussAdapter mDiscussAdapter;

    /**
     * Holds each shown comment's tag list at the same index as that comment in mDiscuss;
     * commentSuccessHandler fills both together, a first-page load clears both together, and both
     * go to the adapter.
     */
    private ArrayList<ArrayList<CommentTag>>  mCommentTag;
    private ArrayList<ExtComments> mDiscuss;
    /**
     * Comments the server has sent, deleted ones included. Paging counts these, since mDiscuss
     * keeps only the comments that are shown.
     */
    private int mReceived;
    /**
     * Lesson on show. It is parsed from the intent first, then replaced by the server copy in
     * getLesson, and most requests read its id.
     */
    ExtLesson mLesson;

    private RelativeLayout comment_list;

    private LinearLayout mLinerLayout;

    private ImageButton playButton;

    private RelativeLayout mCommentBtn;
    private ImageView middleLine;

    //分享
    private RelativeLayout mShareLayout;
    private RelativeLayout mCollection;
    private ImageView favorImg;
    private TextView mTextView;

    private ImageView back_arrow_IV;

    /**
     * Pop-up box shown after a video ends. onResume hides it, and the back handlers close it
     * before they do anything else.
     */
    private RelativeLayout mLessonDialog;
    private Button mLesson_cancel;
    private Button mLesson_look;

    private boolean isbox = false;

    /**
     * Boxes from every checkBombBox reply. The list is never cleared here, and each reply's items
     * go in at the front, so after a non-empty reply index 0 holds that reply's first item.
     */
    private ArrayList<BombBox> lessonBox = new ArrayList<BombBox>();

    /**
     * Sets up the page in a fixed order: the views later steps need, the request queue and
     * ShareSDK, the lesson from the intent, the empty comment lists, and then init, which needs
     * all of them.
     */
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        // The no-title feature must be requested before setContentView, because the platform
        // refuses window features once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cheese_detail);
        // Removes the window's own background drawable, so only what the layout draws is shown.
        getWindow().setBackgroundDrawable(null);

        mYoukuTemp = (RelativeLayout) findViewById(R.id.youku_temp_back);

        back_arrow_IV = (ImageView) findViewById(R.id.back_arrow_btn);

        playButton = (ImageButton) findViewById(R.id.playButton);

        comment_layout = (LinearLayout) findViewById(R.id.comment_layout);

        mContext = CheeseDetailActivity.this;

        // One shared Volley queue carries every request this page sends.
        mQueue = VolleySingleton.getInstance(this).getRequestQueue();

        // ShareSDK starts here and stops in onDestroy, and the share buttons in between need it
        // running.
        ShareSDK.initSDK(this);

        Intent intent = getIntent();
        String lessonStr = intent.getStringExtra(CheeseDetailActivity.kLesson);
        Log.i("芝士孕校_芝士详情页_lessonStr", "" + lessonStr);
        Gson gson = new Gson();
        // Gson returns null for a missing extra, so the log on the next line, and everything after
        // it, requires the caller to pass lesson JSON.
        mLesson = gson.fromJson(lessonStr, ExtLesson.class);
        Log.i("myimg", "" + mLesson.getExpertImg());

        // Both lists must exist before init, because initDiscuss hands them to the adapter, which
        // then shares them with the comment loaders.
        mCommentTag = new ArrayList<ArrayList<CommentTag>>();
        mDiscuss = new ArrayList<ExtComments>();

        mShare = findViewById(R.id.dialog_Share);
        mShareContent = findViewById(R.id.dialog_Share_Content);

        mCommentBtn = (RelativeLayout) findViewById(R.id.detail_comment);
        middleLine = (ImageView) findViewById(R.id.middle_line);

        comment_list = (RelativeLayout) findViewById(R.id.comment_list_layout);

        init();

        // The new thread only posts back to this Handler, which was created on the main thread.
        // The three requests therefore run on the main thread after onCreate has returned, once
        // the views and the adapter exist.
        Handler mHandler = new Handler();
        Runnable mRunnable = new Runnable() {
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                        // Fetches the fresh lesson, page one of the comments and the favourite
                        // state; the three replies can arrive in any order.
                        getLesson(""+mLesson.getId());
                        queryCheeseComment();
                        checkFavor();
                    }
                });
            }
        };
        new Thread(mRunnable).start();

    }

    /**
     * Decides between video and picture, then builds the views in an order that matters:
     * initDiscuss creates myHeaderView, which refreshUI and the player's screen callbacks read,
     * and initDialog must run before the back handlers use mLessonDialog.
     */
    private void init() {

        try {
            // Material type 1 marks a video and any other type is shown as a picture. If the
            // material is missing, the exception is swallowed and isVideo stays false, so the page
            // falls back to the picture path.
            if (mLesson.getMaterial().getMaterialType() == 1) {
                isVideo = true;
                String videoId = mLesson.getMaterial().getVideoId();
                // A null or empty video id falls back to a fixed id, so that playVideo is never
                // handed nothing.
                if (videoId == null || videoId.isEmpty()) {
                    vid = "XMTM3MTQ5NDQ3Ng==";
                } else {
                    vid = mLesson.getMaterial().getVideoId();
                }
                Log.i("zhishi", "is video ");
            } else {
                isVideo = false;
                Log.i("zhishi", "is picture");
            }
        } catch (Exception e) {
        }

        initVedio();
        initDiscuss();
        initNav();
        initDialog();
        refreshUI();

        mSlingLayout = (SlidingLayout) findViewById(R.id.slidingLayout);
        // The sliding layout starts with an offset of 200.
        mSlingLayout.setSlidingOffset(200);
        mSlingLayout.setSlidingListener(new SlidingLayout.SlidingListener() {

            @Override
            public void onSlidingStateChange(View view, int state) {

            }

            @Override
            public void onSlidingOffset(View view, float slideOffset) {

            }

            @Override
            public void onSlidingChangePointer(View view, int pointerId) {
            }
        });

        // Any touch on the comment bar raises the offset to 1E+6 and lets the touch carry on,
        // because the listener returns false; nothing shown sets the offset back to 200.
        findViewById(R.id.comment_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSlingLayout.setSlidingOffset(1E+6f);
                return false;
            }
        });

        mLinerLayout = (LinearLayout)findViewById(R.id.discuss_text);
        mView = findViewById(R.id.View);
        // The show animation slides in from one own height above (-1.0 to 0) and the hide
        // animation does the reverse; both last 10 ms.
        mShowAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                mShowAnimation.setDuration(10);

            mHideAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
                    mHideAnimation.setDuration(10);

        // The arrow goes through onKeyDown instead of finishing directly. It therefore follows the
        // same order as the hardware key, under the same 1000 ms gate: share panel first, then the
        // lesson box, then the player or onBackPressed.
        back_arrow_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyEvent backEvent = new KeyEvent(KeyEvent.KEYCODE_BACK,KeyEvent.KEYCODE_BACK);
                onKeyDown(KeyEvent.KEYCODE_BACK,backEvent);
            }
        });
    }

    /**
     * Time in ms of the last accepted back action, shared by onKeyDown and onBackPressed; a second
     * action within 1000 ms is ignored. Example: with lastClick at 4000, a press at 4600 is 600 ms
     * later, so nothing happens.
     */
    long lastClick;

    /**
     * When called, shows the given share message in a CheeseDialog.
     */
    ShareCallBack mShareCallBack = new ShareCallBack() {

        @Override
        public void onShare(String msg) {
           new CheeseDialog.Builder(mContext).setMessage(msg).create().show();
        }
   };

    /**
     * An OK result for RequestCode from CheeseCommentActivity reloads page one of the comments and
     * rebuilds the list and header; an OK result for RequestCodeAccu only confirms with a dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CheeseCommentActivity.RequestCode && resultCode == RESULT_OK) {
            // The reload is asynchronous. initDiscuss rebuilds the adapter over the same lists
            // straight away, and the reply fills those lists later.
            queryCheeseComment();
            mDiscussAdapter.notifyDataSetChanged();
            initDiscuss();
        }
        if (requestCode == CheeseCommentActivity.RequestCodeAccu && resultCode == RESULT_OK) {
            new CheeseDialog.Builder(mContext).setMessage("提交成功").create().show();
        }
    }

    /**
     * For videos, this shows the Youku view, hides the picture, builds the player manager with its
     * callbacks, lays the cover and play button over the player once it is measured, and listens
     * for the end of playback. For pictures, it hides the player and the button and loads the
     * lesson image.
     */
    private void initVedio() {
        if (isVideo) {
            isClick = true;
            findViewById(R.id.vedio_youku).setVisibility(View.VISIBLE);
            ImageView cheese_Image = (ImageView)findViewById(R.id.cheese_Type_Doc);
            cheese_Image.setVisibility(View.GONE);
            mVedio_ID = mLesson.getMaterial().getVideoId();
            try {
                // The anonymous manager links player events to this page: initialisation enables
                // the play button, and the small-screen and full-screen callbacks show or hide the
                // borders around the player.
                basePlayerManager = new YoukuBasePlayerManager(this) {
                    @Override
                    public void setPadHorizontalLayout() {

                    }

                    @Override
                    public void onInitializationSuccess(YoukuPlayer player) {
                        // The play button gets its listener only here, so a tap before the player
                        // is ready does nothing in this class.
                        addPlugins();
                        CheeseDetailActivity.this.youkuPlayer = player;

                        playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap starts playback, hides the cover and the button, and logs
                                // the watch on the server; goPlay also posts postVideoWatch, so
                                // each tap sends two requests.
                                goPlay();
                                isClick = true;
                                playButton.setVisibility(View.GONE);
                                mYoukuTemp.setVisibility(View.GONE);
                                videoWatchLog();
                            }
                        });

                    }

                    @Override
                    public void onSmallscreenListener() {
                        // Small screen brings the borders back; two of them live in the header, so
                        // myHeaderView must already exist when the player switches modes.
                        CheeseDetailActivity.this.findViewById(R.id.view_border).setVisibility(View.VISIBLE);
                        CheeseDetailActivity.this.findViewById(R.id.border).setVisibility(View.VISIBLE);
                        myHeaderView.findViewById(R.id.white_border).setVisibility(View.VISIBLE);
                        CheeseDetailActivity.this.findViewById(R.id.View).setVisibility(View.VISIBLE);
                        myHeaderView.findViewById(R.id.image_border).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFullscreenListener() {
                        // Full screen hides the same five views that small screen shows.
                        CheeseDetailActivity.this.findViewById(R.id.view_border).setVisibility(View.GONE);
                        CheeseDetailActivity.this.findViewById(R.id.border).setVisibility(View.GONE);
                        myHeaderView.findViewById(R.id.white_border).setVisibility(View.GONE);
                        CheeseDetailActivity.this.findViewById(R.id.View).setVisibility(View.GONE);
                        myHeaderView.findViewById(R.id.image_border).setVisibility(View.GONE);
                    }
                };
                basePlayerManager.autoPaly = false;
                // The manager is created and started before the view below is initialised with it.
                basePlayerManager.onCreate();
            } catch (Exception e) {
                Log.e("cs", e.getLocalizedMessage());
                e.printStackTrace();
            }
            try {
                // Repeats the type check from init, so vid and isVideo are set from the material
                // again here; a failure is only printed.
                if (mLesson.getMaterial().getMaterialType() == 1) {
                    isVideo = true;
                    String videoId = mLesson.getMaterial().getVideoId();
                    if (videoId == null || videoId.isEmpty()) {
                        vid = "XMTM3MTQ5NDQ3Ng==";
                    } else {
                        vid = mLesson.getMaterial().getVideoId();
                    }
                    Log.i("zhishi", "is video ");
                } else {
                    isVideo = false;
                    Log.i("zhishi", "is picture");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        /* 在xml中创建或者代码创建YoukuPlayerView
         * 在这个View里面播放视频
         */
            try {
                mYoukuPlayerView = (YoukuPlayerView) findViewById(R.id.vedio_youku);
                // In small screen the player fills the width and wraps its height; in full screen
                // it fills both.
                mYoukuPlayerView.setSmallScreenLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                mYoukuPlayerView.setFullScreenLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Binds the view to the manager, which later reports back through
            // onInitializationSuccess.
            mYoukuPlayerView.initialize(basePlayerManager);
            // Posted so that it runs on a later pass of the main loop, when the player view has a
            // measured height.
            mYoukuPlayerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        playButton.setVisibility(View.VISIBLE);
                        mYoukuTemp.setVisibility(View.VISIBLE);
                        int height = mYoukuPlayerView.getMeasuredHeight();
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                height);
                        // The cover and the button take the player's height and a negative top
                        // margin of the same size, so they sit on top of the player. Example: a
                        // height of 540 px gives a top margin of -540.
                        lp.setMargins(0, height * -1, 0, 0);
                        LinearLayout.LayoutParams btnLP = (LinearLayout.LayoutParams) playButton.getLayoutParams();
                        btnLP.height = height;
                        btnLP.setMargins(0, height * -1, 0, 0);
                        mYoukuTemp.setLayoutParams(lp);
                        mYoukuTemp.getClass().getName();
                        mYoukuTemp.requestLayout();
                        playButton.setLayoutParams(btnLP);
                        playButton.requestLayout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            int height = mYoukuPlayerView.getMeasuredHeight();

        /* 设置播放监听器
         */
            basePlayerManager.setPlayerListener(new YoukuPlayerListener() {
                @Override
                public void onCompletion() {
                    super.onCompletion();
                    Log.i("qwer", "11111111");
                    checkBombBox();
                    Log.i("芝士孕校_视频详情","视频播放完毕了");
                }
                @Override
                public void onStartBuffering() {
                    super.onStartBuffering();

                }
            });

        } else if (!isVideo) {
            findViewById(R.id.vedio_youku).setVisibility(View.GONE);
            ImageView cheese_Image = (ImageView)findViewById(R.id.cheese_Type_Doc);
            cheese_Image.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);

            String link = mLesson.getImg();
            // The image loads with Picasso only when the link is non-null and non-empty; otherwise
            // the view keeps its layout image.
            if (null != link && 0 < link.length()) {
                Picasso.with(this).load(link).into(cheese_Image);
            }

        }
    }

    /**
     * Posts the token, the lesson id and action "1" to queryBombBoxForLesson. On success with at
     * least one box, it switches the player to small screen and shows the lesson box with the
     * first box's message and a look button.
     */
    private void checkBombBox() {
        String token = UserManager.getInstance(this).getToken();
        String url =NetworkUrl.queryBombBoxForLesson;
        CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Gson gson = new Gson();
                    BombBox bombBox = new BombBox();
                    if (jsonObject.getBoolean("success")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0 ; i <array.length(); i++) {
                            bombBox = gson.fromJson(array.get(i).toString(), BombBox.class);
                            // Inserting at i pushes older items back. Example: an earlier list [A,
                            // B] and a reply [C, D] give [C, D, A, B], so get(0) below is C.
                            lessonBox.add(i,bombBox);
                        }

                        if (lessonBox.size() > 0) {
                            // Switches the player to small-screen mode before the box is shown.
                            basePlayerManager.getMediaPlayerDelegate().goSmall();
                            mLessonDialog.setVisibility(View.VISIBLE);
                            final BombBox mBombBox = lessonBox.get(0);

                            mTextView = (TextView) findViewById(R.id.box_message);

                            mTextView.setText(mBombBox.getMessage());

                            mLesson_look = (Button) findViewById(R.id.lesson_look);
                            mLesson_look.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Type 1 loads the target lesson and opens a page for it, type
                                    // 2 opens the box URL in a viewer, and any other type does
                                    // nothing.
                                    if (mBombBox.getMaterialType() == 1) {
                                        //查询课程
                                        getIntentLesson("" + mBombBox.getMaterialId());
                                    } else if (mBombBox.getMaterialType() == 2) {
                                        //跳转uri
                                        String url = mBombBox.getUrl();
                                        if (url.startsWith("http")) {
                                            Uri uri = Uri.parse(url);
                                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(it);
                                        } else {
                                            Uri uri = Uri.parse("http://" + url);
                                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(it);
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorHandler(volleyError);
            }
        }) {
            // As in every request in this class, the body is declared as form-encoded UTF-8, to
            // match the key/value pairs from getParams.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("token",token);
                params.put("lessonId",""+mLesson.getId());
                params.put("action","1");
                return params;
            }
        };
        mQueue.add(request);

    }

    /**
     * Posts only the token to postQuestionDoUrl each time goPlay starts a video; the reply is
     * parsed, and a parse failure is logged.
     */
    private void postVideoWatch() {
        String token = UserManager.getInstance(this).getToken();
        String url = NetworkUrl.postQuestionDoUrl;
        Log.i("zhishi test", url);
        CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean isSucess = jsonObject.getBoolean("success");
                } catch (Exception e) {
                    Log.i("zhishi test error", e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorHandler(volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("token",token);

                return params;
            }
        };
        mQueue.add(request);
    }

    /**
     * Runs on every onResume and posts the token and lesson id to AddLessonWatchCount. Any reply
     * rebuilds the list, while errors are dropped without a dialog.
     */
    private void addWatchCount() {
        String token = UserManager.getInstance(this).getToken();
        try {
            String url = NetworkUrl.AddLessonWatchCount;
            Log.i("zhishi addWatch",url);
            CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // The body is only logged; success and failure replies alike lead to a rebuilt
                    // list and header.
                    initDiscuss();
                    Log.i("芝士孕校_芝士详情_增加阅读数返回值",""+s);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("token",token);
                    params.put("lessonId",""+mLesson.getId());
                    Log.i("芝士孕校_芝士详情_增加阅读数参数",""+params.get("lessonId"));

                    return params;
                }
            };
            mQueue.add(request);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Posts the token and lesson id to postVideoWatchUrl when the play button is tapped, using a
     * plain Volley StringRequest instead of CStringRequest; the reply is only logged.
     */
    private void videoWatchLog() {
        String url = NetworkUrl.postVideoWatchUrl;
        Log.i("zhishi videoWatchLog", url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Log.i("芝士孕校_芝士详情_增加视频观看次数返回值",""+s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorHandler(volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // The token is read here, when the queue builds the body, not when the request is
                // created.
                params.put("token", UserManager.getInstance(mContext).getToken());
                params.put("lessonId",""+mLesson.getId());
                Log.i("芝士孕校_芝士详情_增加视频观看次数参数",""+params.get("lessonId"));
                return params;
            }
        };
        mQueue.add(request);
    }
    /**
     * Wires the lesson box's cancel button and the share panel. Cancel hides the panel, and five
     * platform buttons each build their own share params and share through ShareSDK with this
     * activity as the listener.
     */
    private void initDialog() {
        mLessonDialog = (RelativeLayout) findViewById(R.id.lessonDialog);

        mLesson_cancel = (Button) findViewById(R.id.lesson_cancel);
        mLesson_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLessonDialog.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.detail_share_Cancel_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShareDialog();
            }
        });

        findViewById(R.id.dialog_Share_QQFriends_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("zhishi qq clicked", "qq  clicked");
                QQ.ShareParams sp = new QQ.ShareParams();
                // The share link is the share host plus a page chosen by material type: 1 appends
                // VideoLesson.htm?id=, 2 or 3 append ArticleLesson.htm?id=, and other types keep
                // the bare base path. No slash is added, so lesson 42 of type 1 ends in
                // .../backend/shareVideoLesson.htm?id=42.
                String url = NetworkUrl.Share + "/backend/share";
                long type = mLesson.getMaterial().getMaterialType();
                if (type == 2 || type == 3) {
                    url += "ArticleLesson.htm?id=" + mLesson.getId();
                    Log.i("QQ空间分享_芝士详情页_文章_URL:",url);
                }
                if (type == 1) {
                    url += "VideoLesson.htm?id=" + mLesson.getId();
                    Log.i("QQ空间分享_芝士详情页_视频_URL:",url);
                }
                Log.i("分享_qq空间_url:",""+url);
                sp.setTitle("终于找到你！纯干货!——>" + mLesson.getName());
                // On QQ the link goes in the title URL, with a fixed text line and the lesson
                // image.
                sp.setTitleUrl(url);
                sp.setText("这里生产有爱有温度的芝（zhi）士（shi）");
                sp.setImageUrl(mLesson.getImg());
                Platform qqFriends = ShareSDK.getPlatform(QQ.NAME);
                qqFriends.setPlatformActionListener(CheeseDetailActivity.this);
                qqFriends.share(sp);
            }
        });

        findViewById(R.id.dialog_Share_QQZoom_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("zhishi qq clicked", "qq clicked");
                QZone.ShareParams sp = new QZone.ShareParams();
                String url = NetworkUrl.Share + "/backend/share";
                long type = mLesson.getMaterial().getMaterialType();
                if (type == 2 || type == 3) {
                    url += "ArticleLesson.htm?id=" + mLesson.getId();
                    Log.i("QQ空间分享_芝士详情页_文章_URL:",url);
                }
                if (type == 1) {
                    url += "VideoLesson.htm?id=" + mLesson.getId();
                    Log.i("QQ空间分享_芝士详情页_视频_URL:",url);
                }
                Log.i("分享_qq空间_url:",""+url);
                sp.setTitle("终于找到你！纯干货!——>" + mLesson.getName());
                sp.setTitleUrl(url);
                sp.setText("这里生产有爱有温度的芝（zhi）士（shi）");
                // QZone also takes a site name and a site URL, and the same share link is used for
                // both the title and the site.
                sp.setSite("芝士孕校");
                sp.setSiteUrl(url);
                sp.setImageUrl(mLesson.getImg());
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.setPlatformActionListener(CheeseDetailActivity.this);
                qzone.share(sp);
            }
        });

        findViewById(R.id.dialog_Share_Weibo_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                String url = NetworkUrl.Share + "/backend/share";
                long type = mLesson.getMaterial().getMaterialType();
                if (type == 2 || type == 3) {
                    url += "ArticleLesson.htm?id=" + mLesson.getId();
                }
                if (type == 1) {
                    url += "VideoLesson.htm?id=" + mLesson.getId();
                }


                // Weibo gets only text and an image, so the link is placed inside the text, after
                // the lesson name and a space.
                sp.setText("终于找到你！纯干货!——>" + mLesson.getName() + " " + url);
                sp.setImageUrl(mLesson.getImg());
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(CheeseDetailActivity.this);
                weibo.share(sp);
            }
        });

        findViewById(R.id.dialog_Share_Friend_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                String url = NetworkUrl.Share + "/backend/share";
                long type = mLesson.getMaterial().getMaterialType();
                if (type == 2 || type == 3) {
                    url += "ArticleLesson.htm?id=" + mLesson.getId();
                }
                if (type == 1) {
                    url += "VideoLesson.htm?id=" + mLesson.getId();
                }
                sp.setTitle("终于找到你！纯干货!——>" + mLesson.getName());
                sp.setText("这里生产有爱有温度的芝（zhi）士（shi）");
                sp.setImageUrl(mLesson.getImg());
                sp.setUrl(url);
                // SHARE_WEBPAGE shares a web page built from the url, title, text and image set
                // above.
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform weixin = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
                weixin.setPlatformActionListener(CheeseDetailActivity.this);
                weixin.share(sp);
            }
        });

        findViewById(R.id.dialog_Share_WeChat_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The friend share uses the Wechat platform with the same fields and share type as
                // the moments button.
                WechatHelper.ShareParams sp = new WechatHelper.ShareParams();
                String url = NetworkUrl.Share + "/backend/share";
                long type = mLesson.getMaterial().getMaterialType();
                if (type == 2 || type == 3) {
                    url += "ArticleLesson.htm?id=" + mLesson.getId();
                }
                if (type == 1) {
                    url += "VideoLesson.htm?id=" + mLesson.getId();
                }
                sp.setTitle("终于找到你！纯干货!——>" + mLesson.getName());
                sp.setText("这里生产有爱有温度的芝（zhi）士（shi）");
                sp.setImageUrl(mLesson.getImg());
                sp.setUrl(url);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
                weixin.setPlatformActionListener(CheeseDetailActivity.this);
                weixin.share(sp);
            }
        });
    }

    /**
     * Re-enables the header's share button and runs the push-up-out and fade-out animations. The
     * overlay turns GONE only when the fade-out ends, so the panel stays visible while it animates
     * out.
     */
    private void hideShareDialog() {
        myHeaderView.findViewById(R.id.share_Btn).setClickable(true);
        Animation fadeout_bottom_Anim = AnimationUtils.loadAnimation(CheeseDetailActivity.this, R.anim.anim_fadeout_bottom);
        Animation animation = AnimationUtils.loadAnimation(CheeseDetailActivity.this, R.anim.push_up_out);
        fadeout_bottom_Anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mShare.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mShare.startAnimation(animation);
        findViewById(R.id.dialog_Share_Content).startAnimation(fadeout_bottom_Anim);
    }

    private void showShareDialog() {
        // The header's share button is disabled while the panel is open; hideShareDialog enables
        // it again.
        myHeaderView.findViewById(R.id.share_Btn).setClickable(false);
        // The overlay is made visible before its animations start, so that they are drawn.
        mShare.setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(CheeseDetailActivity.this, R.anim.push_up_in);
        final Animation animation_content = AnimationUtils.loadAnimation(CheeseDetailActivity.this, R.anim.show_dialog_content);
        mShare.startAnimation(animation);
        mShareContent.startAnimation(animation_content);
    }

    /**
     * Shows the test button. A tap with no questions gives a toast; otherwise it opens
     * CheeseTestActivity with the lesson id and the lesson JSON from the launching intent.
     */
    private void initNav() {
        mNavView = findViewById(R.id.detail_Nav);

        Animation mAnimation_fad_in = AnimationUtils.loadAnimation(CheeseDetailActivity.this, R.anim.anim_fadein_bottom);

        View ask_nav = findViewById(R.id.detail_test);
        ask_nav.setVisibility(View.VISIBLE);

        ask_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLesson.getQstList().size() <= 0) {
                    Toast.makeText(CheeseDetailActivity.this, "该课程无复习题", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(CheeseDetailActivity.this, CheeseTestActivity.class);
                    intent.putExtra(INTENT_LESSONID, mLesson.getId());
                    // This forwards the intent's original JSON, not the copy that getLesson
                    // fetched.
                    intent.putExtra(kLesson, getIntent().getStringExtra("lesson"));
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Rebuilds the adapter, the header and the list wiring from the current fields. It runs from
     * init, onResume, onRestart, onActivityResult and after the watch-count and favour replies, so
     * it must be safe to repeat.
     */
    private void initDiscuss() {
        mDiscussAdapter = new CheeseDiscussAdapter(this, mDiscussListView, mDiscuss, mCommentTag,mLesson, new AdatperClickListener() {

            @Override
            public void onBtnClick(int position, int tag) {

            }
        });
        mDiscussListView = (ZrcListView) findViewById(R.id.item_discuss_Content_ListView);
        mDiscussListView.setAdapter(mDiscussAdapter);
        // The previous header is removed before the new one is added, so repeated calls do not
        // stack headers.
        mDiscussListView.removeHeaderView(myHeaderView);
        myHeaderView = new MyHeaderView(mContext,mLesson);
        LinearLayout hasTestLayout = (LinearLayout) myHeaderView.findViewById(R.id.hasTested_Layout);
        // The list's tag holds the new header's test-result layout, replacing the one from the
        // previous header.
        mDiscussListView.setTag(hasTestLayout);
        mDiscussListView.addHeaderView(myHeaderView);

        //收藏
        favorImg = (ImageView)myHeaderView.findViewById(R.id.collection_src);
        // The icon comes from isFavor as it stands when the header is built; a later checkFavor
        // reply updates it through onCollectCallBack.
        if (isFavor) {
            favorImg.setImageResource(R.drawable.collection_click);

        } else {
            favorImg.setImageResource(R.drawable.collection);
        }
        mShareLayout = (RelativeLayout) myHeaderView.findViewById(R.id.share);
        mCollection = (RelativeLayout) myHeaderView.findViewById(R.id.collection);

        mShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        mCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap sends add or cancel according to the local flag; the flag changes only
                // when the reply arrives.
                if (!isFavor) {
                    addFavor();
                } else {
                    cancelFavor();
                }
            }
        });

        // Pull header and load-more footer are both drawn in #aaaaaa.
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(Color.parseColor("#aaaaaa"));
        header.setCircleColor(Color.parseColor("#aaaaaa"));
        mDiscussListView.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(Color.parseColor("#aaaaaa"));
        mDiscussListView.setFootable(footer);

        // Pulling down reloads page one; reaching the end asks for the next page through
        // queryMoreCheeseComment.
        mDiscussListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                queryCheeseComment();
            }
        });

        mDiscussListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener(){
            @Override
            public void onStart() {
                queryMoreCheeseComment();
            }
        });
    }

    /**
     * Fills in the lesson name, the HTML intro in the header's WebView and the created date. An
     * exception in the outer block silently skips the remaining steps.
     */
    private void refreshUI() {
        try {

            String name = mLesson.getName();
            TextView name_TV = (TextView) findViewById(R.id.lesson_Name);
            name_TV.setText(name != null ? name : "");

            String tag = mLesson.getSecondTag();
            if (tag != null && tag.indexOf(',') > 0) {
                tag =  tag.substring(0,tag.indexOf(','));
            }

            Material material = mLesson.getMaterial();
            if (material != null) {
                String intro = material.getContent();
                // Wraps the material content in a page whose CSS caps images at the view width and
                // centres them. The script after it sets line-height 0 and centred text on each
                // image's parent, or on the grandparent when the parent is not a P.
                intro = "<!DOCTYPE html><head><meta charset=\"UTF-8\"><style type=\"text/css\">" +
                        "html{margin:0;padding:0;}" +
                        "img{position: relative;" +
                        "top: 0;bottom: 0;left: 0;right: 0;margin: auto;max-width: 100%;}" +
                        "</style>" +
                        "</head>" +
                        "<body style=\"background-color: #ffffff;\"><span>"
                        + intro
                        + "</span></body>"
                        + "</html>"
                        + "<script type=\"text/javascript\">var imgs = document.getElementsByTagName('img');" +
                        "for(var i = 0;i<imgs.length;i++){" +
                        "if(imgs[i].parentElement.tagName=='P'){" +
                        "imgs[i].parentElement.setAttribute('style','line-height: 0; text-indent:0;text-align:center;text-indent:0;');" +
                        "}else{imgs[i].parentElement.parentElement.setAttribute('style','line-height: 0; text-indent:0;text-align:center;text-indent:0;');}}</script>";

                WebView intro_WebView = (WebView) myHeaderView.findViewById(R.id.cheese_intro_detail);
                // Colour 0 makes the WebView itself transparent, so the page's white body is what
                // shows.
                intro_WebView.setBackgroundColor(0);
                // JavaScript is enabled so that the inline centring script runs.
                intro_WebView.getSettings().setJavaScriptEnabled(true);
                try {
                    // With a null base URL, the content has no base for relative addresses, so
                    // only absolute image addresses resolve.
                    intro_WebView.loadDataWithBaseURL(null, intro, "text/html", "utf-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The created time is parsed as yyyy-MM-dd HH:mm:ss and shown as year, month and day
            // with Chinese unit characters; a string in any other form throws, and the field keeps
            // its earlier text.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            TextView refresh_TV = (TextView) findViewById(R.id.cheese_intro_refreshDate);
            try {
                Date create = format.parse(mLesson.getCreatedTime());
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日");
                refresh_TV.setText(format1.format(create));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Posts the token and lesson id to add a favourite. On success it sets isFavor, switches the
     * icon and confirms; on failure it shows the server message. The icon changes only after the
     * reply, so a second tap before then sends another add.
     */
    private void addFavor() {
        String token = UserManager.getInstance(this).getToken();
        try {
            String url = NetworkUrl.AddFavorURl;
            Log.i("zhishi addfavor",url);
            CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean isSucess = jsonObject.getBoolean("success");
                    if (isSucess) {
                        isFavor = true;
                        onCollectCallBack(true);
                        Log.i("zhishi ", jsonObject.toString());
                        // The confirmation dialog shows the filled collection icon.
                        new CheeseDialog.Builder(mContext).setMessage("收藏成功").setTipResource(R.drawable.collection_click).create().show();
                        isChoose = true;
                    } else {
                        String msg = jsonObject.getString("message");
                        new CheeseDialog.Builder(CheeseDetailActivity.this).setMessage(msg).create().show();
                    }
                } catch (Exception e) {
                    Log.i("zhishi error", e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorHandler(volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("token",token);
                params.put("lessonId",""+mLesson.getId());

                return params;
            }
        };
            mQueue.add(request);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirror of addFavor: on success it clears isFavor, confirms with the empty icon and switches
     * the header icon back; otherwise it shows the server message.
     */
    private void cancelFavor() {
        String token = UserManager.getInstance(this).getToken();
        try {
            String url = NetworkUrl.CancelFavorURl;
            Log.i("zhishi cancelFavor",url);
            CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        Log.i("zhishi cancelFavor",jsonObject.toString());
                        boolean isSucess = jsonObject.getBoolean("success");
                        if (isSucess) {
                            isFavor = false;
                            new CheeseDialog.Builder(mContext).setMessage("取消收藏成功").setTipResource(R.drawable.collection).create().show();
                            onCollectCallBack(false);
                            Log.i("zhishi ", jsonObject.toString());
                            isChoose = true;
                        } else {
                            String msg = jsonObject.getString("message");
                            new CheeseDialog.Builder(mContext).setMessage(msg).create().show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    errorHandler(volleyError);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    return headers;
                }
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("token",token);
                    params.put("lessonId",""+mLesson.getId());
                    return params;
                }
            };
            mQueue.add(request);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Changes only the favorImg of the current header; a header rebuilt later takes its icon from
     * isFavor instead.
     */
    private void onCollectCallBack(boolean isCollect) {
        if (isCollect == true) {
            favorImg.setImageResource(R.drawable.collection_click);
            Log.i("aaaaa","已设置");
        } else {
            favorImg.setImageResource(R.drawable.collection);
        }
    }

    /**
     * Asks whether this lesson is a favourite. On success it first rebuilds the list, which sets
     * the icon from the old isFavor, and then reads favor and sets the icon on the new header.
     */
    private void checkFavor() {
        final String token = UserManager.getInstance(this).getToken();
        try {
            String url = NetworkUrl.CheckFavorURL;
            Log.i("zhishi checkFavor",url);
            CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        Log.i("zhishi checkFavor",jsonObject.toString());
                        boolean isSucess = jsonObject.getBoolean("success");
                        if (isSucess) {
                            initDiscuss();
                            isFavor = jsonObject.getBoolean("favor");
                            onCollectCallBack(isFavor);
                        } else {
                            String msg = jsonObject.getString("message");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    errorHandler(volleyError);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    return headers;
                }
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("token",token);
                    params.put("lessonId",""+mLesson.getId());
                    return params;
                }
            };
            mQueue.add(request);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads page 1 of 15 comments and replaces the lists with it. The lists and mReceived are
     * cleared only after a successful reply, so a failed refresh keeps the comments already shown.
     */
    private void queryCheeseComment() {
        String token = UserManager.getInstance(this).getToken();
        String url = NetworkUrl.QueryCommentsForLessonURL;

        Log.i("zhishi", url);
        CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean isSucess = jsonObject.getBoolean("success");
                    if (isSucess) {
                        JSONArray datas = jsonObject.getJSONArray("data");
                        // The two parallel lists and the row count are reset together before the
                        // page is appended, so that paging starts again from 0.
                        mCommentTag.clear();
                        mDiscuss.clear();
                        mReceived = 0;
                        commentSuccessHandler(datas);
                        refreshDiscuss();
                        mDiscussAdapter.notifyDataSetChanged();
                        mDiscussListView.setRefreshSuccess();

                        if (isDelete) {
                            // totalCount comes as a string and is parsed into the lesson's comment
                            // count; a value that is not numeric throws and is logged.
                            Long commentCount = Long.parseLong(jsonObject.getString("totalCount"));
                            mLesson.setCommentCount(commentCount);
                            isDelete = false;
                        } else {
                            Long commentCount = Long.parseLong(jsonObject.getString("totalCount"));
                            mLesson.setCommentCount(commentCount);
                        }
                        // A total of "0" removes the pull header; the next initDiscuss call puts a
                        // new one in place.
                        if (jsonObject.getString("totalCount").toString().equals("0")) {
                            mDiscussListView.setHeadable(null);
                        }
                        Log.i("cheese", ""+mLesson.getCommentCount());
                        // The adapter gets the lesson carrying the new comment count.
                        mDiscussAdapter.setmLesson(mLesson);
                        mDiscussAdapter.notifyDataSetChanged();
                        LinearLayout layout = (LinearLayout) findViewById(R.id.discuss_Exist);

                    } else {
                        String msg = jsonObject.getString("message");
                        new CheeseDialog.Builder(CheeseDetailActivity.this).setMessage(msg).create().show();
                    }
                } catch (Exception e) {
                    Log.i("zhishi error", "" + e.getLocalizedMessage());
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
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("pageSize", "15");
                params.put("pageNumber", "1");
                params.put("lessonId", ""+ mLesson.getId());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }
        };
        mQueue.add(request);
    }

    private void queryMoreCheeseComment() {
        // Paging rests on pages of 15 rows. A count that is a multiple of 15 means the last page
        // came back full, so another is asked for. With 30 rows the next page is 30 / 15 + 1 = 3,
        // and with 0 rows it is page 1. Deleted comments are never added to mDiscuss, so the rows
        // the server sent are counted in mReceived instead.
        if (mReceived % 15  == 0) {
            int page = mReceived / 15 + 1;
            String token = UserManager.getInstance(this).getToken();
            String url = NetworkUrl.QueryCommentsForLessonURL;
            Log.i("zhishi: ", url);
            CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        boolean isSucess = jsonObject.getBoolean("success");
                        if (isSucess) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Appends without clearing; commentSuccessHandler increases mReceived,
                            // and that count picks the next page.
                            commentSuccessHandler(data);
                            mDiscussListView.setLoadMoreSuccess();
                        } else {
                            String msg = jsonObject.getString("message");
                            new CheeseDialog.Builder(CheeseDetailActivity.this).setMessage(msg).create().show();
                        }
                    } catch (Exception e) {
                        Log.i("zhishi error", e.getLocalizedMessage());
                    }
                    // The list states are reset after any reply, failed ones included, so the
                    // spinner stops.
                    mDiscussListView.setRefreshSuccess();
                    mDiscussListView.setLoadMoreSuccess();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    errorHandler(volleyError);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("token",token);
                    params.put("pageSize", "15");
                    params.put("pageNumber", "" + page);
                    params.put("lessonId", ""+mLesson.getId());
                    return params;
                }
            };
            mQueue.add(request);
        } else {
            // A count that is not a multiple of 15 means the last page came back short, so loading
            // stops without a request. Example: 37 rows give 37 % 15 = 7.
            mDiscussListView.setLoadMoreSuccess();
            mDiscussListView.stopLoadMore();
        }
    }

    /**
     * Appends one page. Every row counts toward mReceived, only comments not marked deleted are
     * kept (with their tags at the same index), and the list keeps loading only while the count is
     * a multiple of 15. An empty page stops loading and changes nothing else.
     */
    private void commentSuccessHandler(JSONArray data) {
        if (data.length() == 0) {
            mDiscussListView.setLoadMoreSuccess();
            mDiscussListView.stopLoadMore();
        } else {
            mReceived += data.length();
            Gson gson = new Gson();
            try {
                for (int i = 0; i < data.length(); i++) {
                    // Parsing stops at the first row that throws; rows added before it stay in the
                    // lists.
                    ExtComments comments = gson.fromJson(data.getJSONObject(i).toString(), ExtComments.class);
                    if (!comments.isDelected()) {
                        mDiscuss.add(comments);
                        mCommentTag.add(comments.getTags());
                    }
                }
            } catch (Exception e) {

            }
            // Example: after pages of 15 and 7 rows, mReceived is 22 and 22 % 15 = 7, so loading
            // stops; after one full page it is 15 and loading continues. If every row was deleted
            // and mDiscuss is still empty, the load state is left as it was.
            if (mDiscuss.size() > 0) {
                if (mReceived % 15 != 0) {
                    mDiscussListView.stopLoadMore();
                }else {
                    mDiscussListView.startLoadMore();
                }
                refreshDiscuss();
            }
        }
    }

    /**
     * Shows the comment section only while at least one comment is held.
     */
    private void refreshDiscuss() {
        LinearLayout discuss_Exist = (LinearLayout) findViewById(R.id.discuss_Exist);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.discuss_Nhg);
        mDiscussAdapter.notifyDataSetChanged();
        if (mDiscuss.size() <= 0) {
            discuss_Exist.setVisibility(View.GONE);
        } else {
            discuss_Exist.setVisibility(View.VISIBLE);
        }
    }

    //判断是否评论过
    private void getPrivateComment(String mLeeonId) {
        final String token = UserManager.getInstance(this).getToken();
        String url = NetworkUrl.queryCommentsByLessonAndUser;
        Log.i("zhishi test", url);
        CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getBoolean("success")) {
                        JSONArray datas = jsonObject.getJSONArray("data");

                        if (datas.length() != 0) {
                            //评论过
                            mCommentBtn.setVisibility(View.GONE);
                            middleLine.setVisibility(View.GONE);
                            Log.i("芝士孕校_视频详情页", "评论过了");

                        } else {
                            // The 50 dp padding keeps the last rows above the bar. Example: at
                            // density 3.0, dip2px gives 150 px.
                            comment_list.setPadding(0,0,0,dip2px(mContext, 50f));

                            Log.i("dimen",""+dip2px(mContext, 2.1312964E09F));
                            //没有评论过
                            comment_layout.setVisibility(View.VISIBLE);
                            mCommentBtn.setVisibility(View.VISIBLE);
                            middleLine.setVisibility(View.VISIBLE);
                            Log.i("芝士孕校_视频详情页", "没评论过");
                            mCommentBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(CheeseDetailActivity.this, CheeseCommentActivity.class);
                                    Gson gson = new Gson();
                                    intent.putExtra("LessonId", mLesson.getId());
                                    // The comment page gets the lesson id and the current mLesson
                                    // as JSON.
                                    intent.putExtra("mLesson", gson.toJson(mLesson));

                                    startActivityForResult(intent, CheeseCommentActivity.RequestCode);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    Log.i("zhishi test error", e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorHandler(volleyError);
            }
        }) {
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
                params.put("lessonId",""+mLesson.getId());

                return params;
            }
        };
        mQueue.add(request);
    }

    /**
     * Fetches the lesson and replaces mLesson with the server copy. It shows or hides the test
     * button by question count, refreshes the adapter, and then calls queryLessonBrowse, which
     * needs the new lesson's score and question list.
     */
    private void getLesson(String mLessonId) {
        final String token = UserManager.getInstance(this).getToken(); // 用户token
        String url = NetworkUrl.LessonDetailURL;
        Log.i("zhishi test", url);
        CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getBoolean("success")) {
                        String json = jsonObject.getString("data");
                        Gson gson = new Gson();
                        mLesson = gson.fromJson(json, ExtLesson.class);
                        View ask_nav = findViewById(R.id.detail_test);
                        // With no questions, the test button and the divider are hidden; with
                        // questions, the comment bar is shown and the list gets the same 50 dp
                        // padding as for an uncommented lesson.
                        if (mLesson.getQstList().size() <= 0) {
                            ask_nav.setVisibility(View.GONE);
                            middleLine.setVisibility(View.GONE);
                            Log.i("芝士孕校_视频详情页", "没有题目");
                        } else {
                            comment_list.setPadding(0,0,0,dip2px(mContext, 50f));

                            Log.i("dimen",""+dip2px(mContext, 2.1312964E09F));

                            comment_layout.setVisibility(View.VISIBLE);
                            ask_nav.setVisibility(View.VISIBLE);
                            Log.i("芝士孕校_视频详情页", "有题目");
                        }
                        mDiscussAdapter.notifyDataSetChanged();
                        queryLessonBrowse();
                    }
                } catch (Exception e) {
                    Log.i("zhishi test error", e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorHandler(volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("token",token);
                params.put("lessonId",""+mLesson.getId());
                return params;
            }
        };
        mQueue.add(request);
    }

    /**
     * Loads the lesson with the given id for a lesson box and opens it: type 1 in a new detail
     * page, every other type in PictureWordActivity.
     */
    private void getIntentLesson(String mLessonId) {
        final String token = UserManager.getInstance(this).getToken(); // 用户token
        String url = NetworkUrl.LessonDetailURL;
        Log.i("zhishi test", url);
        CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getBoolean("success")) {
                        String json = jsonObject.getString("data");
                        Gson gson = new Gson();
                        // The target lesson stays in a local; this page keeps its own lesson.
                        ExtLesson lesson = gson.fromJson(json, ExtLesson.class);
                        if (lesson.getMaterial().getMaterialType() == 1) {
                            //视频跳转
                            Intent intent = new Intent(mContext, CheeseDetailActivity.class);
                            intent.putExtra("lesson", gson.toJson(lesson));
                            mContext.startActivity(intent);
                        } else {
                            //图文跳转
                            Intent intent = new Intent(mContext, PictureWordActivity.class);
                            intent.putExtra("lesson", gson.toJson(lesson));
                            mContext.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    Log.i("zhishi test error", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorHandler(volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("token",token);
                params.put("lessonId",""+ mLessonId);
                return params;
            }
        };
        mQueue.add(request);
    }

    /**
     * Asks for the user's test records on this lesson and passes the data array to
     * refreshTestScore.
     */
    private void queryLessonBrowse() {
        final String token = UserManager.getInstance(this).getToken(); // 用户token
        String url = NetworkUrl.queryLessonBrowseUrl;

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Log.i("芝士孕校_查询答题次数_返回值",""+s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getBoolean("success")) {
                    JSONArray json = jsonObject.getJSONArray("data");

                    refreshTestScore(json);

                }
            } catch (Exception e) {
                Log.i("zhishi test error", e.getLocalizedMessage());
            }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorHandler(volleyError);
            }
        }) {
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
                params.put("lessonId",""+ mLesson.getId());
                Log.i("芝士孕校_查询答题次数_参数",""+params.get("lessonId"));
                return params;
            }
        };
        mQueue.add(request);
        Log.i("芝士孕校_查询答题次数_url",""+request);
    }

    /**
     * An empty record list shows the never-tested text. Otherwise the score, read as a percentage,
     * becomes a rounded count of correct answers out of the lesson's questions. Example: a score
     * of 67 with 3 questions gives 0.67 × 3 + 0.5 = 2.51, so 2 right and 1 wrong.
     */
    private void refreshTestScore(JSONArray json) {
        LinearLayout hasTestLayout = (LinearLayout) myHeaderView.findViewById(R.id.hasTested_Layout);
        TextView rightQuestionNum_tv = (TextView) myHeaderView.findViewById(R.id.corrent_Count);
        TextView wrongQuestionNum_tv = (TextView) myHeaderView.findViewById(R.id.wrong_Count);
        TextView neverTest_tv = (TextView) myHeaderView.findViewById(R.id.neverTest_TextView);

        Log.i("芝士孕校_详情页_答题分数",""+(int)(1.0 * mLesson.getScore().longValue()));
        if (json.length() == 0) {
            Log.i("芝士孕校_没做题","");
            neverTest_tv.setVisibility(View.VISIBLE);
            hasTestLayout.setVisibility(View.GONE);
        } else {
            int totalQuestionNum = mLesson.getQstList().size();
            // Adding 0.5 before the int cast rounds to the nearest whole number, and wrong answers
            // are the remainder of the question count.
            int correctQuestionNum = (int) ((1.0 * (mLesson.getScore().longValue())) / 100 * totalQuestionNum + 0.5);
            int wrongQuestionNum = totalQuestionNum - correctQuestionNum;
            neverTest_tv.setVisibility(View.GONE);
            hasTestLayout.setVisibility(View.VISIBLE);
            rightQuestionNum_tv.setText("" + correctQuestionNum);
            wrongQuestionNum_tv.setText("" + wrongQuestionNum);
        }
    }

    /**
     * Shows a dialog for no connection or for a timeout. For other errors that carry a response
     * body, it only tries to parse the body as JSON and shows nothing.
     */
    private void errorHandler(VolleyError volleyError) {

        if (volleyError instanceof NoConnectionError) {
            new CheeseDialog.Builder(this).setMessage("请检查网络链接").create().show();
        }
        if (volleyError instanceof TimeoutError) {
            new CheeseDialog.Builder(this).setMessage("请求超时").create().show();
        } else {
            if (volleyError.networkResponse != null) {
                String str = new String(volleyError.networkResponse.data);
                try {
                    JSONObject resultJson = new JSONObject(str);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Accepts one press per 1000 ms. It closes the lesson box if that is open, then hides the
     * share panel if it is shown; only when the panel is not shown does it go back, tell the
     * player, and finish.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastClick > 1000) {
            lastClick = System.currentTimeMillis();
            Log.i("zhishi",mShare.getVisibility()+"");
            if (mLessonDialog.getVisibility() == View.VISIBLE) {
                mLessonDialog.setVisibility(View.GONE);
            }
            if (mShare.getVisibility() == View.VISIBLE) {
                hideShareDialog();
            } else {
                super.onBackPressed();
                if (isVideo) {
                basePlayerManager.onBackPressed();
                }
                finish();
            }
        }
    }

    /**
     * While the cover over the player is visible, meaning playback has not started, the page is
     * forced back to portrait; otherwise the nav bar hides in landscape and shows in portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("zsmm", "onConfigurationChanged");
        if (isVideo) {
            basePlayerManager.onConfigurationChanged(newConfig);

            if (mYoukuTemp.getVisibility() == View.VISIBLE) {
                // Overwriting the orientation makes the check below treat this change as portrait,
                // so the nav bar stays visible.
                newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mNavView.setVisibility(View.GONE);
            } else {
                mNavView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (isVideo)
            basePlayerManager.onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the analytics session; onResume resumes it.
        MobclickAgent.onPause(this);

        if (isVideo)
            basePlayerManager.onPause();
    }

    /**
     * Runs on every return to the page. It hides the lesson box, fetches the lesson, counts a
     * view, checks whether the user has commented, and rebuilds the list; the replies arrive
     * later, in any order.
     */
    @Override
    protected void onResume() {
        super.onResume();


        if (isVideo) {
            isClick = true;
            basePlayerManager.onResume();
        }
        mLessonDialog = (RelativeLayout) findViewById(R.id.lessonDialog);
        mLessonDialog.setVisibility(View.GONE);

        getLesson(""+mLesson.getId());
       addWatchCount();
        getPrivateComment(""+mLesson.getId());
        mDiscussAdapter.notifyDataSetChanged();
        initDiscuss();
        Log.i("aaaaa","触发了");
        MobclickAgent.onResume(this);
    }

    /**
     * Runs before onStart and onResume on a return, so together with onResume the lesson is
     * fetched twice and the list is rebuilt twice; only this path reloads page one of the
     * comments.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isClick = false;
        queryCheeseComment();
        getLesson(""+mLesson.getId());
        mDiscussAdapter.notifyDataSetChanged();
        mDiscussListView.setAdapter(mDiscussAdapter);
        initDiscuss();

    }



    @Override
    public boolean onSearchRequested() {
        // For videos the player manager answers the search key; otherwise the default applies.
        return (isVideo) ? basePlayerManager.onSearchRequested() : super.onSearchRequested();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (isVideo) {
            basePlayerManager.onStart();        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isVideo) {
            basePlayerManager.onStop();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Plays vid through youkuPlayer, which onInitializationSuccess sets before the play button can
     * reach this, and then posts postVideoWatch.
     */
    private void goPlay() {
        if (isVideo) {
            Log.i("zhishi", "goPlay");
            youkuPlayer.playVideo(vid);
            postVideoWatch();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops ShareSDK, which onCreate started.
        ShareSDK.stopSDK(this);
        if (isVideo) {
            isClick = false;
            basePlayerManager.onDestroy();
            basePlayerManager.setPlayerFullScreen(true);
        }
    }

    /**
     * ShareSDK callbacks are forwarded through UIHandler to handleMessage: what 0 for cancel, 1
     * for an error, 2 for success, with the platform and action attached.
     */
    @Override
    public void onCancel(Platform arg0, int arg1) {
        Message msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        msg.what = 2;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

        Log.i("芝士孕校_分享失败_报错:",""+throwable);
        Message msg = new Message();
        msg.what = 1;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Cancel (0) shows nothing. Returning false leaves the message marked as not handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        if (what == 1) {
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        }
        if (what == 2) {
            Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Takes every key, not only back, under the shared 1000 ms gate: the share panel first, the
     * lesson box second, then the player for videos or onBackPressed for pictures. A key within
     * 1000 ms of the last accepted one returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        if (System.currentTimeMillis() - lastClick > 1000) {
            lastClick = System.currentTimeMillis();
            if (mShare.getVisibility() == View.VISIBLE) {
                hideShareDialog();
            } else if (mLessonDialog.getVisibility() == View.VISIBLE) {
                mLessonDialog.setVisibility(View.GONE);
            } else {
                if (isVideo) {
                    // The player handles the key first; when it asks for default handling, the
                    // activity's own result replaces its answer.
                    isBack = basePlayerManager.onKeyDown(keyCode, event);
                    if (basePlayerManager.shouldCallSuperKeyDown()) {
                        isBack = super.onKeyDown(keyCode, event);
                    }
                } else {
                    // onBackPressed() keeps the same gate, so the back key clears the time just set.
                    if (keyCode == KeyEvent.KEYCODE_BACK) lastClick = 0;
                    // For a key other than back, lastClick still holds the time just set, so the
                    // gate in onBackPressed makes the call do nothing, yet true is returned.
                    onBackPressed();
                    isBack = true;
                }
            }
        }
        return isBack;

    }

    /**
     * Converts dp to px with the screen density and rounds to the nearest pixel by adding 0.5
     * before truncating. Example: 50 dp at density 2.0 is 100.5, giving 100; at density 1.5 it is
     * 75.5, giving 75.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
