/*
 * Shows one lesson in a header above a paged comment list, and lets the user favorite it, share
 * it, open its review quiz or write a comment. onCreate parses the lesson JSON from the intent and
 * then calls init, which queues the lesson-detail request, builds the comment list and header,
 * wires the quiz entry and share buttons, fills the header and queues the favorite check. Every
 * server call is a form-encoded POST on the shared Volley queue. Each response handler updates
 * shared fields such as mLesson, isFavor, mDiscuss, mCommentTag and mReceived before touching
 * views. onResume and onRestart fetch the lesson and comments again. Share results come back
 * through the PlatformActionListener callbacks and reach handleMessage as Messages.
 */
package com.tordetix.cheeseschool.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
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
import com.umeng.analytics.MobclickAgent;
import com.tordetix.cheeseschool.Activity.Cheese.CheeseCommentActivity;
import com.tordetix.cheeseschool.Activity.Cheese.CheeseTestActivity;
import com.tordetix.cheeseschool.Adapter.AdatperClickListener;
import com.tordetix.cheeseschool.Adapter.CheeseDiscussAdapter;
import com.tordetix.cheeseschool.CustomView.PictureHeaderView;
import com.tordetix.cheeseschool.CustomView.ZrcListView.ZrcListView;
import com.tordetix.cheeseschool.CustomView.ZrcListView.util.SimpleFooter;
import com.tordetix.cheeseschool.CustomView.ZrcListView.util.SimpleHeader;
import com.tordetix.cheeseschool.Dialog.CheeseDialog;
import com.tordetix.cheeseschool.Interface.ShareCallBack;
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
 * 芝士学校图文成员
 */
public class PictureWordActivity extends Activity implements PlatformActionListener, Handler.Callback {

    /**
     * Extra key under which the lesson id is passed to CheeseTestActivity.
     */
    public static final String INTENT_LESSONID = "INTENT_LESSONID";

    //region 图文对象
    public static final String kLesson = "lesson";
    /**
     * The lesson on screen. It is first parsed from the kLesson extra and later replaced by the
     * object parsed in getLesson's response. Every request reads its id, and the header, share
     * links and quiz count read its other fields.
     */
    ExtLesson mLesson;

    private String mVedio_ID;
    //endregion
    private PictureHeaderView myHeaderView;
    //评论
    private LinearLayout comment_layout;
    /**
     * Gets 50 dp of bottom padding whenever getLesson or getPrivateComment makes comment_layout
     * visible.
     */
    private RelativeLayout comment_list;
    //评论标签
    private ArrayList<ArrayList<CommentTag>> mCommentTag;
    //评论
    private ArrayList<ExtComments> mDiscuss;
    //服务器返回的评论数，含已删除的；分页按它计算
    private int mReceived;
    //评论列表View
    public ZrcListView mDiscussListView;
    //评论适配器
    private CheeseDiscussAdapter mDiscussAdapter;
    /**
     * Read and then cleared to false in queryCheeseComment's success path.
     */
    private boolean isDelete = false;
    //点赞图案
    private ImageView favorImg;
    //分享、收藏图案
    private RelativeLayout mShareLayout, mCollection;
    //推出页面
    private ImageView back_btn;
    //发布评论布局
    private RelativeLayout mCommentBtn;
    /**
     * Divider that getLesson hides when the lesson has no questions and getPrivateComment hides
     * when the user has already commented.
     */
    private ImageView middleLine;
    /**
     * Looked up and hidden in onResume. The cancel button hides it again, and onResume always runs
     * before the user can tap that button.
     */
    private RelativeLayout mLessonDialog;
    /**
     * Cancel and look buttons. Only the cancel button gets a listener, in initDialog.
     */
    private Button mLesson_cancel, mLesson_look;

    //是否已收藏
    private boolean isFavor;
    //是否选择复习题
    private boolean isChoose = false;
    //是否点击视频类的题目
    private boolean isVideo = false;

    /**
     * Starts with a sliding offset of 200. A touch on the comment bar raises the offset to
     * 1000000.
     */
    private SlidingLayout mSlingLayout;

    private LinearLayout mLinerLayout;
    private View mView;
    //向上平移
    private TranslateAnimation mShowAnimation;
    //向下平移
    private TranslateAnimation mHideAnimation;

    private boolean isClick = false;
    // 分享
    private View mShare, mShareContent;
    // 导航界面
    private View mNavView;
    // 请求处理队列
    private RequestQueue mQueue;
    /**
     * Set to this in onCreate so anonymous listeners can build dialogs and look up platforms
     * without qualifying the outer class.
     */
    private Context mContext;
    private TextView mTitle;
    /**
     * Shows the share message it receives in a CheeseDialog.
     */
    ShareCallBack mShareCallBack = new ShareCallBack() {
        @Override
        public void onShare(String msg) {
            new CheeseDialog.Builder(mContext).setMessage(msg).create().show();
        }
    };


    /**
     * Views needed by init are looked up before it runs, because getLesson's and
     * getPrivateComment's handlers use comment_list, comment_layout and mCommentBtn.
     */
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // requestWindowFeature must come before setContentView. Android rejects the call once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_picture);
        mContext = this;
        // Every request in this activity goes through this one queue from the singleton.
        mQueue = VolleySingleton.getInstance(this).getRequestQueue();
        // ShareSDK is initialised before any share button can be tapped, and it is stopped in
        // onDestroy.
        ShareSDK.initSDK(this);

        // The caller must put the lesson as JSON under kLesson. With no extra, Gson returns null
        // for a null string, and the first mLesson.getId() call in init would fail.
        String lessonStr = getIntent().getStringExtra(kLesson);
        Gson gson = new Gson();
        mLesson = gson.fromJson(lessonStr, ExtLesson.class);
        // Both lists are created once and handed to each adapter built in initDiscuss. Clearing
        // and filling them changes what the list shows after notifyDataSetChanged.
        mCommentTag = new ArrayList();
        mDiscuss = new ArrayList<>();
        // mShare is the overlay whose visibility onBackPressed tests. mShareContent is the panel
        // animated inside it.
        mShare = findViewById(R.id.dialog_Share);
        mShareContent = findViewById(R.id.dialog_Share_Content);
        mCommentBtn = (RelativeLayout) findViewById(R.id.detail_comment);
        comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
        comment_list = (RelativeLayout) findViewById(R.id.comment_list_layout);
        init();
    }

    /**
     * The order matters. initDiscuss creates myHeaderView, which refreshUI, the share dialog and
     * onCollectCallBack all read, so it must run before refreshUI and before any request response.
     * getLesson and checkFavor only queue requests. Their handlers run later on the main thread,
     * after init has also assigned middleLine.
     */
    private void init() {
        getLesson(mLesson.getId() + "");
        initDiscuss();
        initNav();
        initDialog();
        refreshUI();
        checkFavor(); // 检查是否收藏
        // The back arrow goes through onBackPressed, so an open share overlay closes first instead
        // of the page finishing.
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //中间夹线
        middleLine = (ImageView) findViewById(R.id.middle_line);
        // Sliding offset of 200 while reading the lesson. The comment-bar touch listener below
        // changes it.
        mSlingLayout = (SlidingLayout) findViewById(R.id.slidingLayout);
        mSlingLayout.setSlidingOffset(200);
        mSlingLayout.setSlidingListener(new SlidingLayout.SlidingListener() {
            @Override
            public void onSlidingOffset(View view, float offset) {
            }

            @Override
            public void onSlidingStateChange(View view, int state) {
            }

            @Override
            public void onSlidingChangePointer(View view, int pointerIndex) {
            }
        });
        // Touching the comment bar raises the sliding offset. Returning false leaves the event
        // unconsumed, so the view's own touch handling still runs.
        findViewById(R.id.comment_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSlingLayout.setSlidingOffset(1000000);
                return false;
            }
        });

        // Found here and kept in fields for later use.
        mLinerLayout = (LinearLayout) findViewById(R.id.discuss_text);
        mView = findViewById(R.id.View);


        // Slides from one own height above into place in 10 ms. mHideAnimation below is the
        // reverse movement.
        mShowAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        mShowAnimation.setDuration(10);

        mHideAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f
        );
        mHideAnimation.setDuration(10);
    }

    /**
     * Results come from CheeseCommentActivity, which getPrivateComment starts with RequestCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful new comment, page one of the comments is queried again and the list
        // and header are rebuilt, so the new comment can appear.
        if (requestCode == CheeseCommentActivity.RequestCode && resultCode == RESULT_OK) {
            queryCheeseComment();
            mDiscussAdapter.notifyDataSetChanged();
            initDiscuss();

        }
        // A RESULT_OK for the RequestCodeAccu request only shows a confirmation dialog.
        if (requestCode == CheeseCommentActivity.RequestCodeAccu && resultCode == RESULT_OK) {
            new CheeseDialog.Builder(mContext).setMessage("提交成功").create().show();

        }
    }

    /**
     * Wires the lesson dialog's cancel button and the share overlay. Each share button builds a
     * link from the lesson and hands it to one platform.
     */
    private void initDialog() {
        mLesson_cancel = (Button) findViewById(R.id.lesson_cancel);
        mLesson_look = (Button) findViewById(R.id.lesson_look);
        // Hides the lesson dialog that onResume looks up.
        mLesson_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLessonDialog.setVisibility(View.GONE);
            }
        });

        //分享关闭
        findViewById(R.id.detail_share_Cancel_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShareDialog();
            }
        });

        // QQ 好友
        findViewById(R.id.dialog_Share_QQFriends_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Log.i("zhishi qq clicked", "qq  clicked");

                // The link is the share base plus "/backend/share" plus a page chosen by material
                // type, with no separator in between. For example, type 1 and id 42 give
                // NetworkUrl.Share + "/backend/shareVideoLesson.htm?id=42". Any type other than 1,
                // 2 or 3 leaves the link ending at "/backend/share".
                QQ.ShareParams sp = new QQ.ShareParams();

                String url = NetworkUrl.Share + "/backend/share";
                long type = mLesson.getMaterial().getMaterialType();

                // Types 2 and 3 both go to the ArticleLesson page. Type 1 goes to the VideoLesson
                // page.
                if (type == 2 || type == 3) {
                    url += "ArticleLesson.htm?id=" + mLesson.getId();
                    Log.i("QQ空间分享_芝士详情页_文章_URL:", url);

                }
                if (type == 1) {
                    url += "VideoLesson.htm?id=" + mLesson.getId();
                    Log.i("QQ空间分享_芝士详情页_视频_URL:", url);

                }

                Log.i("分享_qq空间_url:", url + "");

                // For QQ the link goes in as the title URL. The lesson image comes from its img
                // field.
                sp.setTitle("终于找到你！纯干货!——>" + mLesson.getName());
                sp.setTitleUrl(url);
                sp.setText("这里生产有爱有温度的芝（zhi）士（shi）");
                sp.setImageUrl(mLesson.getImg());

                // Share results come back to this activity's onComplete, onError or onCancel.
                Platform qqFriends = ShareSDK.getPlatform(QQ.NAME);
                qqFriends.setPlatformActionListener(PictureWordActivity.this);
                qqFriends.share(sp);
            }
        });

        //点击QQ控件事件
        findViewById(R.id.dialog_Share_QQZoom_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("zhishi qq clicked", "qq clicked");
                // Same link rule as QQ friends. Qzone also gets a site name, and its site URL is
                // set to the same share link.
                QZone.ShareParams sp = new QZone.ShareParams();

                String url = NetworkUrl.Share + "/backend/share";
                long type = mLesson.getMaterial().getMaterialType();

                if (type == 2 || type == 3) {
                    url += "ArticleLesson.htm?id=" + mLesson.getId();
                    Log.i("QQ空间分享_芝士详情页_文章_URL:", url);

                }
                if (type == 1) {
                    url += "VideoLesson.htm?id=" + mLesson.getId();
                    Log.i("QQ空间分享_芝士详情页_视频_URL:", url);

                }

                Log.i("分享_qq空间_url:", url + "");

                sp.setTitle("终于找到你！纯干货!——>" + mLesson.getName());
                sp.setTitleUrl(url);
                sp.setText("这里生产有爱有温度的芝（zhi）士（shi）");
                sp.setSite("芝士孕校");
                sp.setSiteUrl(url);
                sp.setImageUrl(mLesson.getImg());

                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.setPlatformActionListener(PictureWordActivity.this);

                qzone.share(sp);
            }
        });

        // 新浪微博
        findViewById(R.id.dialog_Share_Weibo_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Weibo share has no separate link field, so the link is appended to the text
                // after a space.
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

                String url = NetworkUrl.Share + "/backend/share";
                long type = mLesson.getMaterial().getMaterialType();

                if (type == 2 || type == 3) {
                    url += "ArticleLesson.htm?id=" + mLesson.getId();

                }
                if (type == 1) {
                    url += "VideoLesson.htm?id=" + mLesson.getId();

                }

                // Example text: the slogan, then the lesson name, then a space and the share link.
                sp.setText("终于找到你！纯干货!——>" + mLesson.getName() + " " + url);
                sp.setImageUrl(mLesson.getImg());


                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(PictureWordActivity.this); // 设置分享事件回调
                // 执行图文分享
                weibo.share(sp);
            }
        });

        // 朋友圈
        findViewById(R.id.dialog_Share_Friend_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // SHARE_WEBPAGE makes the link the subject of the Moments post, with the title,
                // text and image shown around it.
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
                sp.setShareType(Platform.SHARE_WEBPAGE);


                // This platform lookup passes mContext, unlike the QQ and Weibo lookups.
                Platform weixin = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
                weixin.setPlatformActionListener(PictureWordActivity.this); // 设置分享事件回调
                // 执行分享
                weixin.share(sp);
            }
        });

        // 微信好友
        findViewById(R.id.dialog_Share_WeChat_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Friend sharing uses WechatHelper's params with the same fields and webpage type
                // as Moments, sent through the Wechat platform.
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
                weixin.setPlatformActionListener(PictureWordActivity.this); // 设置分享事件回调
                // 执行分享
                weixin.share(sp);
            }
        });
    }

    // 隐藏分享Dialog
    private void hideShareDialog() {

        // Re-enables the header share button that showShareDialog disabled.
        myHeaderView.findViewById(R.id.share_Btn).setClickable(true);
        final Animation fadeout_bottom_Anim = AnimationUtils.loadAnimation(this,
                R.anim.anim_fadeout_bottom);

        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
        // mShare only becomes GONE when the content panel's fade-out ends. Until then it stays
        // VISIBLE, so onBackPressed still treats the overlay as open.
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
        // The overlay runs push_up_out while its content panel runs anim_fadeout_bottom, so both
        // leave together.
        mShare.startAnimation(animation);
        findViewById(R.id.dialog_Share_Content).startAnimation(fadeout_bottom_Anim);
    }

    // 显示分享Dialog
    private void showShareDialog() {
        // Disabling the button keeps repeat taps from restarting the entry animation while the
        // overlay is open.
        myHeaderView.findViewById(R.id.share_Btn).setClickable(false);
        // The overlay is made visible before its animations start, because a view that is GONE
        // does not draw an animation.
        mShare.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
        Animation animation_content = AnimationUtils.loadAnimation(this, R.anim.show_dialog_content);
        mShare.startAnimation(animation);
        mShareContent.startAnimation(animation_content);
    }

    /**
     * Shows the quiz entry and opens CheeseTestActivity only when the lesson has questions.
     */
    private void initNav() {
        mNavView = findViewById(R.id.detail_Nav);
        // 复习题
        final View ask_nav = findViewById(R.id.detail_test);
        // Shown here, and hidden later by getLesson if the fetched lesson has no questions.
        ask_nav.setVisibility(View.VISIBLE);
        ask_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the current mLesson, which may already be the server copy from getLesson,
                // so an empty question list only shows a toast.
                if (mLesson.getQstList().size() <= 0) {
                    Toast.makeText(PictureWordActivity.this, "该课程无复习题", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(PictureWordActivity.this, CheeseTestActivity.class);
                    intent.putExtra(INTENT_LESSONID, mLesson.getId());
                    // Forwards the original lesson JSON from this activity's own intent, not a
                    // copy of the refreshed mLesson.
                    intent.putExtra(kLesson, getIntent().getStringExtra(kLesson));

                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Rebuilds the adapter and the list header from the current mLesson and isFavor, then reloads
     * page one. It is called from init, onResume, onRestart, onActivityResult and addWatchCount's
     * response, so it must tolerate repeated calls.
     */
    private void initDiscuss() {


        // The adapter shares mDiscuss and mCommentTag with this activity, so the comment handlers
        // fill the lists the adapter reads. It also receives the current mLesson.
        mDiscussAdapter = new CheeseDiscussAdapter(this, mDiscussListView, mDiscuss, mCommentTag, mLesson, new AdatperClickListener() {
            @Override
            public void onBtnClick(int position, int type) {

            }
        });
        mDiscussListView = (ZrcListView) findViewById(R.id.item_discuss_Content_ListView);
        mDiscussListView.setAdapter(mDiscussAdapter);
        // Removes the header from any earlier call before a new one is added, so repeated calls do
        // not stack headers.
        mDiscussListView.removeHeaderView(myHeaderView);
        // A fresh header is built from mLesson, so favorites, share and other header views are
        // looked up again below.
        myHeaderView = new PictureHeaderView(mContext, mLesson);
        final LinearLayout hasTestLayout = (LinearLayout) myHeaderView.findViewById(R.id.hasTested_Layout);
        // The list's tag holds the header's tested-results layout.
        mDiscussListView.setTag(hasTestLayout);
        mDiscussListView.addHeaderView(myHeaderView);
        favorImg = (ImageView) myHeaderView.findViewById(R.id.collection_src);
        // The new header starts with a default icon, so the icon is set from the isFavor value
        // known so far.
        if (isFavor) {
            favorImg.setImageResource(R.drawable.collection_click);
        } else {
            favorImg.setImageResource(R.drawable.collection);
        }

        //分享
        mShareLayout = (RelativeLayout) myHeaderView.findViewById(R.id.share);
        mCollection = (RelativeLayout) myHeaderView.findViewById(R.id.collection);

        mShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        // isFavor picks add or cancel. It changes only when the server reports success, so the
        // icon and the next tap follow the server state.
        mCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFavor) // 还没收藏过
                {
                    addFavor();
                } else { // 如果收藏过
                    cancelFavor();
                }

            }
        });

        // Pull-to-refresh header and load-more footer, both in grey.
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(Color.parseColor("#aaaaaa"));
        header.setCircleColor(Color.parseColor("#aaaaaa"));
        mDiscussListView.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(Color.parseColor("#aaaaaa"));
        mDiscussListView.setFootable(footer);
        // Pulling down reloads page one and pulling up asks for the next page. The paging rule is
        // in queryMoreCheeseComment.
        mDiscussListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                queryCheeseComment();
            }
        });
        mDiscussListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                queryMoreCheeseComment();
            }
        });
        // Page one is requested on every call, so a rebuild always starts the list from the top.
        queryCheeseComment();
    }

    /**
     * Fills the header's title, HTML body and date from mLesson. The outer try means any failure
     * is only logged and leaves the remaining fields as they were.
     */
    private void refreshUI() {
        try {
            //1.课程标题
            String name = mLesson.getName();
            TextView name_TV = (TextView) myHeaderView.findViewById(R.id.lesson_Name);
            // A null name shows as empty text.
            if (name == null) {
                name = "";
            }
            name_TV.setText(name);

            //2.标签
            String tag = mLesson.getSecondTag();
            String str = "";
            // Takes the part before the first comma. For "A,B" that is "A". indexOf > 0 means a
            // tag with no comma, or one starting with a comma, leaves str empty.
            if (tag != null && (tag.indexOf(',') > 0)) {
                str = tag.substring(0, tag.indexOf(','));
            }

            //4.添加HTML
            Material material = mLesson.getMaterial();
            // Without material the web view is left unloaded.
            if (material != null) {
                String intro = material.getContent();
                // Wraps the lesson body in a page whose CSS caps images at 100% width. The script
                // then gives the wrapper of each image zero line height and centred text: a P
                // parent if there is one, otherwise the grandparent.
                intro = "<!DOCTYPE html><head><meta charset=\"UTF-8\"><style type=\"text/css\">"
                        + "html{margin:0;padding:0;}"
                        + "img{position: relative;top: 0;bottom: 0;left: 0;right: 0;margin: auto;max-width: 100%;}"
                        + "</style></head><body style=\"background-color: #ffffff;\"><span>"
                        + intro
                        + "</span></body></html>"
                        + "<script type=\"text/javascript\">"
                        + "var imgs = document.getElementsByTagName('img');"
                        + "for(var i = 0;i<imgs.length;i++){"
                        + "if(imgs[i].parentElement.tagName=='P'){imgs[i].parentElement.setAttribute('style','line-height: 0; text-indent:0;text-align:center;text-indent:0;');}"
                        + "else{imgs[i].parentElement.parentElement.setAttribute('style','line-height: 0; text-indent:0;text-align:center;text-indent:0;');}"
                        + "}"
                        + "</script>";
                WebView intro_WebView = (WebView) myHeaderView.findViewById(R.id.cheese_intro_detail);
                // Color 0 is fully transparent, so the header background shows through.
                intro_WebView.setBackgroundColor(0); // 设置背景色

                WebSettings settings = intro_WebView.getSettings();
                // JavaScript must be on, or the centring script appended to the page would not
                // run.
                settings.setJavaScriptEnabled(true);

                try {
                    // A null base URL loads the string as inline data with no origin of its own.
                    intro_WebView.loadDataWithBaseURL(null, intro, "text/html", "utf-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            //5.创建时间
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Turns "yyyy-MM-dd HH:mm:ss" into "yyyy年MM月dd日". A null or unparsable time only
            // prints a stack trace and leaves the date text unchanged.
            TextView refresh_TV = (TextView) myHeaderView.findViewById(R.id.cheese_intro_refreshDate);
            try {
                Date create = format.parse(mLesson.getCreatedTime());
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日");
                refresh_TV.setText(format1.format(create));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {

            Log.i("芝士孕校_图文_error", ex.getLocalizedMessage());
        }

    }

    /**
     * Asks the server to add this lesson to the user's favorites. On success it sets isFavor,
     * switches the icon and confirms in a dialog. Otherwise it shows the server's message. Network
     * failures go to errorHandler.
     */
    private void addFavor() {
        // The token is read once, before the request is queued. getParams sends it together with
        // the current lesson id.
        final String token = UserManager.getInstance(this).getToken();
        try {
            String url = NetworkUrl.AddFavorURl;
            Log.i("zhishi addfavor", url);


            CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // A reply without a boolean "success" field throws into the catch below
                        // and is only logged.
                        boolean success = jsonObject.getBoolean("success");


                        if (success) {
                            isFavor = true;
                            onCollectCallBack(true);

                            Log.i("zhishi ", jsonObject.toString());
                            new CheeseDialog.Builder(mContext).setMessage("收藏成功").setTipResource(R.drawable.collection_click).create().show();

                            // Set on both a successful add and a successful cancel.
                            isChoose = true;
                        } else {
                            String msg = jsonObject.getString("message");
                            new CheeseDialog.Builder(PictureWordActivity.this).setMessage(msg).create().show();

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
                // Each request here declares a form-encoded UTF-8 body, matching the name=value
                // params returned by getParams.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    return headers;
                }


                @Override
                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", token);
                    params.put("lessonId", mLesson.getId() + "");
                    return params;
                }
            };
            mQueue.add(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //取消收藏
    private void cancelFavor() {
        final String token = UserManager.getInstance(this).getToken();
        try {
            String url = NetworkUrl.CancelFavorURl;
            Log.i("zhishi cancelFavor", url);

            CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        Log.i("zhishi cancelFavor", jsonObject.toString());
                        boolean success = jsonObject.getBoolean("success");


                        if (success) {
                            isFavor = false;
                            new CheeseDialog.Builder(PictureWordActivity.this.mContext).setMessage("取消收藏成功").setTipResource(R.drawable.collection).create().show();

                            onCollectCallBack(false);
                            Log.i("zhishi ", jsonObject.toString());
                            isChoose = true;
                        } else {
                            String msg = jsonObject.getString("message");
                            new CheeseDialog.Builder(PictureWordActivity.this.mContext).setMessage(msg).create().show();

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
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", token);
                    params.put("lessonId", mLesson.getId() + "");
                    return params;
                }
            };
            mQueue.add(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps the header icon in step with a favorite state: the filled icon for true, the plain
     * icon for false.
     */
    private void onCollectCallBack(boolean isOK) {
        if (isOK) {
            favorImg.setImageResource(R.drawable.collection_click);
        } else {
            favorImg.setImageResource(R.drawable.collection);
        }
    }

    /**
     * Reads this user's favorite state for the lesson and applies it to isFavor and the icon. A
     * reply without success changes nothing on screen.
     */
    private void checkFavor() {
        final String token = UserManager.getInstance(this).getToken();
        try {
            String url = NetworkUrl.CheckFavorURL;
            Log.i("zhishi checkFavor", url);
            CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        Log.i("zhishi checkFavor", jsonObject.toString());

                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            // The "favor" field is only read when success is true.
                            isFavor = jsonObject.getBoolean("favor");
                            onCollectCallBack(isFavor);
                        } else {
                            String msg = jsonObject.getString("message");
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
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", token);
                    params.put("lessonId", mLesson.getId() + "");
                    return params;
                }
            };
            mQueue.add(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads page one (15 comments) and replaces everything shown. Pull-to-refresh, initDiscuss,
     * onRestart and onActivityResult all use it.
     */
    private void queryCheeseComment() {
        final String token = UserManager.getInstance(this).getToken();
        String url = NetworkUrl.QueryCommentsForLessonURL;
        Log.i("zhishi", url);

        CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray datas = jsonObject.getJSONArray("data");
                        // Both lists and the received count are reset before the page is added, so
                        // a refresh replaces the comments instead of appending to them, and paging
                        // starts over at page 2.
                        mCommentTag.clear();
                        mDiscuss.clear();
                        mReceived = 0;

                        commentSuccessHandler(datas);
                        refreshDiscuss();

                        mDiscussAdapter.notifyDataSetChanged();
                        mDiscussListView.setRefreshSuccess();
                        if (isDelete == true) {
                            // In both branches the lesson's comment count comes from totalCount. A
                            // value that is not a number throws, and the catch below skips the
                            // remaining steps.
                            Long commentCount = Long.parseLong(jsonObject.getString("totalCount"));
                            mLesson.setCommentCount(commentCount);

                            isDelete = false;
                        } else {
                            Long commentCount = Long.parseLong(jsonObject.getString("totalCount"));
                            mLesson.setCommentCount(commentCount);
                        }
                        // With no comments at all, the pull-to-refresh header is removed. It stays
                        // off until initDiscuss sets a new one.
                        if (jsonObject.getString("totalCount").toString().equals("0")) {
                            mDiscussListView.setHeadable(null);
                        }
                        Log.i("cheese", mLesson.getCommentCount() + "");

                        // The adapter gets the lesson that now holds the updated comment count.
                        mDiscussAdapter.setmLesson(mLesson);
                        mDiscussAdapter.notifyDataSetChanged();
                        LinearLayout layout = (LinearLayout) findViewById(R.id.discuss_Exist);
                    } else {
                        String msg = jsonObject.getString("message");
                        new CheeseDialog.Builder(PictureWordActivity.this).setMessage(msg).create().show();

                    }
                } catch (Exception ex) {
                    Log.i("zhishi error", ex.getLocalizedMessage() + "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorHandler(volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("pageSize", "15");
                params.put("pageNumber", "1");
                params.put("lessonId", mLesson.getId() + "");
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

    //加载更多评论
    private void queryMoreCheeseComment() {

        // Paging rests on a page size of 15, which must stay the same here, in queryCheeseComment
        // and in commentSuccessHandler. A count of received comments (deleted ones included) that
        // is a multiple of 15 is taken to mean the last page came back full, so another page may
        // exist. Any other count means the end was reached.
        if (mReceived % 15 == 0) {
            // The next page number comes from the comments received so far. For example, 30
            // comments gives 30 / 15 + 1 = page 3, and 15 comments gives page 2.
            final int page = mReceived / 15 + 1;
            // page is final so that getParams in the request below, which runs later, still sends
            // the number computed here.
            final String token = UserManager.getInstance(this).getToken();
            String url = NetworkUrl.QueryCommentsForLessonURL;
            Log.i("zhishi: ", url);
            CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {

                            JSONArray data = jsonObject.getJSONArray("data");
                            commentSuccessHandler(data);
                            // Whatever the reply holds, both spinners are stopped below, so a
                            // failed or unparsable page does not leave the list loading.
                            mDiscussListView.setLoadMoreSuccess();
                        } else {
                            String msg = jsonObject.getString("message");
                            new CheeseDialog.Builder(PictureWordActivity.this).setMessage(msg).create().show();

                        }
                    } catch (Exception e) {
                        Log.i("zhishi error", e.getLocalizedMessage());
                    }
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
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", token);
                    params.put("pageSize", "15");
                    params.put("pageNumber", page + "");
                    params.put("lessonId", mLesson.getId() + "");
                    return params;
                }
            };
            mQueue.add(request);
        } else {
            // A count that is not a multiple of 15 means the last page came back short, so
            // load-more is closed without a request.
            mDiscussListView.setLoadMoreSuccess();
            mDiscussListView.stopLoadMore();
        }
    }

    /**
     * Appends one page of comments. An empty page closes load-more. Otherwise the received count
     * grows by the full page size, non-deleted comments are kept, and the load-more state is set
     * from the count.
     */
    private void commentSuccessHandler(JSONArray data) {

        if (data.length() == 0) {
            mDiscussListView.setLoadMoreSuccess();
            mDiscussListView.stopLoadMore();
        } else {
            // Deleted rows are counted before filtering, so the count matches the server's page
            // boundaries. A full page of 15 with 2 deleted adds 13 comments but 15 to mReceived,
            // and another page is still expected.
            mReceived += data.length();
            Gson gson = new Gson();
            try {
                // A parse failure stops the loop. Rows already added stay, and mReceived has
                // already counted the whole page.
                for (int i = 0; i < data.length(); i++) {
                    ExtComments comments = gson.fromJson(data.getJSONObject(i).toString(), ExtComments.class);
                    // Only comments not flagged deleted are kept. Each one's tags are added in the
                    // same step, so index i in mCommentTag belongs to index i in mDiscuss.
                    if (comments.isDelected() == false) {
                        mDiscuss.add(comments);
                        mCommentTag.add(comments.getTags());
                    }
                }
            } catch (Exception ex) {
            }

            // When no comment is visible, load-more is left as it was. Otherwise 37 received gives
            // 37 % 15 = 7, and load-more stops. 30 received gives 0, and load-more stays enabled.
            if (mDiscuss.size() > 0) {
                if ((mReceived % 15) != 0) {
                    mDiscussListView.stopLoadMore();
                } else {
                    mDiscussListView.startLoadMore();
                }
                refreshDiscuss();
            }
        }
    }

    /**
     * Shows the discuss_Exist block only when at least one comment is visible.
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

    //判断芝士下是否有用户自己写的评论
    private void getPrivateComment(final String mLeeonId) {
        final String token = UserManager.getInstance(PictureWordActivity.this).getToken();
        String url = NetworkUrl.queryCommentsByLessonAndUser;
        Log.i("zhishi test", url);
        CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {

                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray datas = jsonObject.getJSONArray("data");
                        // Any returned comment counts as having commented.
                        if (datas.length() != 0) {
                            Log.i("芝士孕校_图文详情页", "评论过了");
                            mCommentBtn.setVisibility(View.GONE);
                            middleLine.setVisibility(View.GONE);
                        } else {
                            Log.i("芝士孕校_图文详情页", "没评论过");
                            comment_list.setPadding(0, 0, 0, dip2px(mContext, 50));
                            comment_layout.setVisibility(View.VISIBLE);
                            mCommentBtn.setVisibility(View.VISIBLE);
                            middleLine.setVisibility(View.VISIBLE);
                            mCommentBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(PictureWordActivity.this, CheeseCommentActivity.class);
                                    Gson gson = new Gson();
                                    // Sends the id and the current lesson as JSON. RequestCode
                                    // ties the result back to onActivityResult's refresh.
                                    intent.putExtra("LessonId", mLesson.getId());
                                    intent.putExtra("mLesson", gson.toJson(mLesson));
                                    startActivityForResult(intent, CheeseCommentActivity.RequestCode);
                                }
                            });
                        }

                    }
                } catch (Exception ex) {
                    Log.i("zhishi test error", ex.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorHandler(volleyError);
            }
        }) {

            //设置请求头
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("lessonId", mLesson.getId() + "");
                return params;
            }
        };
        mQueue.add(request);
    }

    //查看是否有复习题
    private void getLesson(final String mLessonId) {
        final String token = UserManager.getInstance(PictureWordActivity.this).getToken();
        String url = NetworkUrl.LessonDetailURL;
        Log.i("zhishi test", url);
        CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {

                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        String json = jsonObject.getString("data");
                        Gson gson = new Gson();
                        // From here on every method reads the server copy, including the quiz
                        // check and the share links.
                        mLesson = gson.fromJson(json, ExtLesson.class);
                        View ask_nav = findViewById(R.id.detail_test);
                        if (mLesson.getQstList().size() <= 0) {
                            ask_nav.setVisibility(View.GONE);
                            middleLine.setVisibility(View.GONE);
                            Log.i("芝士孕校_图文详情页", "没有题目");
                        } else {
                            // Lessons with questions show the bottom bar, and the list gets 50 dp
                            // of padding below.
                            comment_list.setPadding(0, 0, 0, dip2px(mContext, 50));
                            comment_layout.setVisibility(View.VISIBLE);
                            ask_nav.setVisibility(View.VISIBLE);
                            Log.i("芝士孕校_图文详情页", "有题目");
                        }
                        mDiscussAdapter.notifyDataSetChanged();
                        // Chained here because refreshTestScore reads the score and question count
                        // of the refreshed mLesson.
                        queryLessonBrowse();
                    }
                } catch (Exception ex) {

                    Log.i("zhishi test error", ex.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorHandler(volleyError);
            }
        }) {

            //设置请求头
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("lessonId", mLesson.getId() + "");
                return params;
            }
        };
        mQueue.add(request);
    }

    //查询复习题用户答题次数
    private void queryLessonBrowse() {
        final String token = UserManager.getInstance(PictureWordActivity.this).getToken();
        String url = NetworkUrl.queryLessonBrowseUrl;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("芝士孕校_查询答题次数_返回值", "" + s);
                try {

                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray json = jsonObject.getJSONArray("data");
                        refreshTestScore(json);
                    }
                } catch (Exception ex) {
                    Log.i("zhishi test error", ex.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorHandler(volleyError);
            }
        }) {

            //设置请求头
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("lessonId", mLesson.getId() + "");
                Log.i("芝士孕校_查询答题次数_参数", "" + params);
                return params;
            }
        };
        // The log below prints the request object after it has been queued.
        mQueue.add(request);
        Log.i("芝士孕校_查询答题次数_url", "" + request);

    }

    //增加阅读次数
    private void addWatchCount() {

        final String token = UserManager.getInstance(this).getToken();
        try {
            String url = NetworkUrl.AddLessonWatchCount;
            Log.i("zhishi addWatch", url);

            CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {

                    initDiscuss();
                    Log.i("芝士孕校_芝士详情_增加图文阅读数返回值", "" + s);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    return headers;
                }


                @Override
                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", token);
                    params.put("lessonId", mLesson.getId() + "");
                    Log.i("芝士孕校_芝士详情_增加图文阅读数参数", params.toString());
                    return params;
                }
            };
            mQueue.add(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //刷新题目得分率
    private void refreshTestScore(JSONArray json) {

        final LinearLayout hasTestLayout = (LinearLayout) myHeaderView.findViewById(R.id.hasTested_Layout);//正确题目、错误题目布局
        TextView rightQuestionNum_tv = (TextView) myHeaderView.findViewById(R.id.corrent_Count);//正确题目TV
        TextView wrongQuestionNum_tv = (TextView) myHeaderView.findViewById(R.id.wrong_Count);//错误题目TV
        TextView neverTest_tv = (TextView) myHeaderView.findViewById(R.id.neverTest_TextView);//是否做过题目TV

        //百分比乘以题目数量为正确题目数量

        Log.i("芝士孕校_详情页_答题分数", "" + (int) ((mLesson.getScore().longValue() * 1.0)));
        // An empty array means no attempts, so the results layout is hidden.
        if (json.length() == 0) {
            Log.i("芝士孕校_没做题", "");

            neverTest_tv.setVisibility(View.VISIBLE);
            hasTestLayout.setVisibility(View.GONE);

        } else {

            int totalQuestionNum = mLesson.getQstList().size();//题目总数量
            // Rounds the correct share of questions half up. A score of 67 with 3 questions gives
            // 0.67 × 3 + 0.5 = 2.51, so 2 right and 1 wrong. A score of 50 with 3 questions gives
            // 1.5 + 0.5 = 2, so 2 right.
            int correctQuestionNum = (int) (mLesson.getScore() * 1.0 / 100 * totalQuestionNum + 0.5);
            int wrongQuestionNum = totalQuestionNum - correctQuestionNum;

            neverTest_tv.setVisibility(View.GONE);
            hasTestLayout.setVisibility(View.VISIBLE);
            rightQuestionNum_tv.setText("" + correctQuestionNum);
            wrongQuestionNum_tv.setText("" + wrongQuestionNum);
        }
    }

    /**
     * Shows a dialog for connection and timeout errors. Any other error with a server response
     * only has its body parsed, and the result is not used.
     */
    private void errorHandler(VolleyError volleyError) {
        if (volleyError instanceof NoConnectionError) {
            new CheeseDialog.Builder(this).setMessage("请检查网络链接").create().show();
        }
        // This is a separate if, so a connection error also reaches the else-if check on
        // networkResponse.
        if (volleyError instanceof TimeoutError) {
            new CheeseDialog.Builder(this).setMessage("请求超时").create().show();

        } else if (volleyError.networkResponse != null) {
            // The body bytes are decoded with the platform's default charset.
            String error = new String(volleyError.networkResponse.data);
            try {
                JSONObject jsonObject = new JSONObject(error);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Back first closes an open share overlay. Only when the overlay is not VISIBLE does the page
     * finish.
     */
    @Override
    public void onBackPressed() {
        Log.i("zhishi", "" + mShare.getVisibility());

        if (mShare.getVisibility() == View.VISIBLE) // 如果在分享状态，则收回
        {
            hideShareDialog();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Umeng session tracking: every onPause call is paired with the onResume call below.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Runs after onCreate on the first start as well, so the lesson and comment queries queued by
     * init are queued again here, together with the view count and the own-comment check.
     */
    @Override
    protected void onResume() {

        super.onResume();
        // The lesson dialog is looked up here, so it starts hidden each time the page returns to
        // the foreground.
        mLessonDialog = (RelativeLayout) findViewById(R.id.lessonDialog);
        mLessonDialog.setVisibility(View.GONE);
        getLesson(mLesson.getId() + "");
        addWatchCount();
        getPrivateComment(mLesson.getId() + "");
        mDiscussAdapter.notifyDataSetChanged();
        initDiscuss();

        MobclickAgent.onResume(this);
    }

    /**
     * onRestart runs before onResume when the page comes back from stopped, so both sets of
     * refreshes run on a return.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        queryCheeseComment();
        getLesson(mLesson.getId() + "");
        mDiscussAdapter.notifyDataSetChanged();
        mDiscussListView.setAdapter(mDiscussAdapter);
        initDiscuss();
    }

    /**
     * Without setIntent, getIntent keeps returning the first intent, so the kLesson extra read in
     * initNav is unchanged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


    }

    /**
     * Releases the SDK that onCreate initialised.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }

    /**
     * what 0 is ignored by handleMessage, so a cancelled share shows nothing.
     */
    @Override
    public void onCancel(Platform arg0, int arg1) {
        Message msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * what 2 marks success. arg2 carries the platform action, and obj carries the platform.
     */
    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        msg.what = 2;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * what 1 marks failure. The Throwable is not passed on.
     */
    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        Message msg = new Message();
        msg.what = 1;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Messages sent through UIHandler are handled here on the main thread, where the toasts can be
     * shown. Returning false reports the message as not handled.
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
     * Converts dp to whole pixels, rounding half up. At density 2.0, 50 dp gives 100.5, which
     * becomes 100. At density 1.5 it gives 75.5, which becomes 75.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);

    }
}
