/*
 * Shows the quiz result screen for one lesson and lets the user share that result through ShareSDK
 * to QQ, QZone, Weibo, WeChat Moments and WeChat. onCreate reads the lesson id and the lesson JSON
 * from the launching intent. initUI wires the buttons and calls getQuestionNum, which fills the
 * three count fields and their TextViews from a "bundle" extra. initDialog then builds the share
 * listeners, which put those counts into each share link. ShareSDK reports results to this
 * activity, which forwards them through UIHandler to handleMessage to show a toast.
 */
package com.tordetix.cheeseschool.Activity.Cheese;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import com.google.gson.Gson;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;
import com.tordetix.cheeseschool.Activity.MainActivity;
import com.tordetix.cheeseschool.Models.lesson.ExtLesson;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.R;
import com.tordetix.cheeseschool.Utils.Mylog;

import java.util.HashMap;

public class CheeseTestReportActivity extends Activity implements PlatformActionListener, Handler.Callback {

    /**
     * Parsed from the kLesson extra; initDialog and every share click dereference it, so the
     * launcher must supply that extra.
     */
    ExtLesson mLesson;
    public static final String INTENT_LESSONID = "INTENT_LESSONID";
    private long mLessonId;
    private TextView mTitle;
    private Context mContext;
    /**
     * The three counts stay as strings exactly as received and are placed verbatim into the share
     * URL and the share text.
     */
    private String wrongNumStr;
    private String rightNumStr;
    private String questionNumStr;
    /**
     * The full-screen share overlay; showShareDialog looks it up again before showing it.
     */
    private View report_share_Dial;
    public static final String kLesson = "lesson";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cheese_test_report);
        mContext = this;
        // Defaults to 0 when the extra is absent; here it is used only for logging and for
        // forwarding to CheeseTestActivity.
        mLessonId = getIntent().getLongExtra(INTENT_LESSONID, 0);
        String lessonStr = getIntent().getStringExtra(kLesson);
        Gson gson = new Gson();
        mLesson = gson.fromJson(lessonStr, ExtLesson.class);
        report_share_Dial = findViewById(R.id.report_dialog_Share);

        Mylog.i("芝士学校_成绩单页面_拿到的LessonID", "" + mLessonId);
        Mylog.i("芝士学校_成绩单页_lessonStr", "" + lessonStr);

        initUI();
        initDialog();
    }

    private void initUI() {
        findViewById(R.id.share_grade_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
        findViewById(R.id.courst_list_goto_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CheeseTestReportActivity.this, MainActivity.class);
                // Sets a static field on MainActivity before it starts, so the value is in place
                // when the new activity is launched.
                MainActivity.currentChoose = "1";
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.listenAgain_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes this screen, which returns to whatever is beneath it in the back
                // stack.
                finish();
            }
        });
        findViewById(R.id.review_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheeseTestReportActivity.this, CheeseTestActivity.class);
                intent.putExtra(INTENT_LESSONID, mLessonId);
                // Forwards the original lesson JSON string unchanged rather than re-serialising
                // mLesson.
                intent.putExtra(kLesson, getIntent().getStringExtra(kLesson));
                startActivity(intent);
                finish();
            }
        });
        // Must run before any share click, because the share listeners read rightNumStr,
        // wrongNumStr and questionNumStr when they are clicked.
        getQuestionNum();
    }

    private void initDialog() {
        String teacherName = "";
        // A non-empty teacher name becomes a possessive prefix with "的" appended; a null or empty
        // name leaves the prefix blank, so the title starts with the lesson name.
        if (mLesson.getTeacher() != null && mLesson.getTeacher().length() > 0 && !mLesson.getTeacher().isEmpty()) {
            teacherName = mLesson.getTeacher() + "的";
        }
        // A final copy is needed so the anonymous click listeners below can capture it.
        final String finalTeacherName = teacherName;
        findViewById(R.id.report_share_Cancel_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideShareDialog();
                Mylog.i("芝士学校_成绩单", "点击取消");
            }
        });

        findViewById(R.id.report_Share_QQFriends_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Mylog.i("芝士学校_成绩单_分享", "点击QQ好友");
                QQ.ShareParams sp = new QQ.ShareParams();
                String url = NetworkUrl.Share + "/backend/share";
                // The base already ends in "/backend/share", so the path becomes
                // "/backend/shareLessonQuestion.htm". With lessonId 7 and counts 3 right, 2 wrong
                // and 5 total, the query is "?lessonId=7&correct=3&unCorrect=2&sum=5".
                url += "LessonQuestion.htm?lessonId=" + mLesson.getId() + "&correct=" + rightNumStr + "&unCorrect=" + wrongNumStr + "&sum=" + questionNumStr;
                Mylog.i("分享_qq空间_url:", "" + url);
                sp.setTitle(finalTeacherName + mLesson.getName() + "的课程");
                sp.setTitleUrl(url); // 标题的超链接
                sp.setText("我答对了" + rightNumStr + "题，你呢？");
                sp.setImageUrl(mLesson.getImg());
                Platform qqFriends = ShareSDK.getPlatform(QQ.NAME);
                // Registering this activity routes onComplete, onError and onCancel for this share
                // back here.
                qqFriends.setPlatformActionListener(CheeseTestReportActivity.this);
                qqFriends.share(sp);
            }
        });
        findViewById(R.id.report_Share_QQZoom_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Mylog.i("芝士学校_成绩单_分享", "点击QQ空间");
                QZone.ShareParams sp = new QZone.ShareParams();
                String url = NetworkUrl.Share + "/backend/share";
                url += "LessonQuestion.htm?lessonId=" + mLesson.getId() + "&correct=" + rightNumStr + "&unCorrect=" + wrongNumStr + "&sum=" + questionNumStr;
                Mylog.i("分享_qq空间_url:", "" + url);
                // For QZone the whole message goes into the title and the text stays empty. The
                // same link serves as both the title link and the site link.
                sp.setTitle(finalTeacherName + mLesson.getName() + "的课程，我答对了" + rightNumStr + "题，你呢？");
                sp.setTitleUrl(url); // 标题的超链接
                sp.setText("");
                sp.setSite("芝士学校");
                sp.setSiteUrl(url);
                sp.setImageUrl(mLesson.getImg());
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.setPlatformActionListener(CheeseTestReportActivity.this);
                qzone.share(sp);
            }
        });
        findViewById(R.id.report_Share_Weibo_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                String url = NetworkUrl.Share + "/backend/share";
                url += "LessonQuestion.htm?lessonId=" + mLesson.getId() + "&correct=" + rightNumStr + "&unCorrect=" + wrongNumStr + "&sum=" + questionNumStr;
                // Weibo params get no title or link field here, so the link is appended to the end
                // of the text.
                sp.setText(finalTeacherName + mLesson.getName() + "的课程，我答对了" + rightNumStr+"题，你呢？ " + url);
                sp.setImageUrl(mLesson.getImg());
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(CheeseTestReportActivity.this);
                weibo.share(sp);
            }
        });
        findViewById(R.id.report_Share_Friend_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                String url = NetworkUrl.Share + "/backend/share";
                url += "LessonQuestion.htm?lessonId=" + mLesson.getId() + "&correct=" + rightNumStr + "&unCorrect=" + wrongNumStr + "&sum=" + questionNumStr;
                sp.setTitle(finalTeacherName + mLesson.getName() + "的课程，我答对了" + rightNumStr + "题，你呢？");
                sp.setText("");
                sp.setImageUrl(mLesson.getImg());
                sp.setUrl(url);
                // SHARE_WEBPAGE makes WeChat Moments send a link card built from title, image and
                // url.
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform weixin = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
                weixin.setPlatformActionListener(CheeseTestReportActivity.this);
                weixin.share(sp);
            }
        });
        findViewById(R.id.report_Share_WeChat_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WechatHelper.ShareParams is used for the WeChat friend share. Title and text are
                // split the same way as the QQ share.
                WechatHelper.ShareParams sp = new WechatHelper.ShareParams();
                String url = NetworkUrl.Share + "/backend/share";
                url += "LessonQuestion.htm?lessonId=" + mLesson.getId() + "&correct=" + rightNumStr + "&unCorrect=" + wrongNumStr + "&sum=" + questionNumStr;
                sp.setTitle(finalTeacherName + mLesson.getName() + "的课程");
                sp.setText("我答对了" + rightNumStr + "题，你呢？");
                sp.setImageUrl(mLesson.getImg());
                sp.setUrl(url);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
                weixin.setPlatformActionListener(CheeseTestReportActivity.this);
                weixin.share(sp);
            }
        });
    }

    /**
     * 隐藏分享弹窗
     */
    private void hideShareDialog() {
        // Two animations run at once: push_up_out on the overlay and fadeout_bottom on the content
        // panel.
        Animation fadeout_bottom_Anim = AnimationUtils.loadAnimation(this, R.anim.anim_fadeout_bottom);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
        fadeout_bottom_Anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Only the content animation's end hides the overlay, so the overlay stays VISIBLE and
            // takes touches until that animation finishes.
            @Override
            public void onAnimationEnd(Animation animation) {
                report_share_Dial.setVisibility(View.GONE);
            }
        });
        report_share_Dial.startAnimation(animation);
        findViewById(R.id.dialog_Share_Content).startAnimation(fadeout_bottom_Anim);
    }

    /**
     * 显示分享弹窗
     */
    private void showShareDialog() {
        report_share_Dial = findViewById(R.id.report_dialog_Share);
        // Visibility is set before the animations start so that the animations have a visible view
        // to play on.
        report_share_Dial.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
        Animation animation_content = AnimationUtils.loadAnimation(this, R.anim.show_dialog_content);
        report_share_Dial.startAnimation(animation);
        findViewById(R.id.dialog_Share_Content).startAnimation(animation_content);
    }

    private void getQuestionNum() {
        //拿到数据
        Bundle bundle = getIntent().getBundleExtra("bundle");
        questionNumStr = bundle.getString("questionNumStr");
        rightNumStr = bundle.getString("rightNumStr");
        wrongNumStr = bundle.getString("wrongNumStr");

        Mylog.i("芝士学校_成绩单页面_拿到的LessonID", "" + mLessonId);
        Mylog.i("芝士学校_成绩单_总题数", "" + questionNumStr);

        TextView questionNumTextview = (TextView) findViewById(R.id.test_report_whole_num_textview);
        questionNumTextview.setText(questionNumStr);

        TextView rightNumTexiview = (TextView) findViewById(R.id.test_report_right_num_textview);
        // The "" + prefix turns a missing count into the literal text "null".
        rightNumTexiview.setText("" + rightNumStr);

        TextView wrongNumTexiview = (TextView) findViewById(R.id.test_report_wrong_num_textview);
        wrongNumTexiview.setText("" + wrongNumStr);
    }

    /**
     * Time in milliseconds of the last back press that was acted on; it starts at 0, so the first
     * press always counts.
     */
    long lastClick;

    public void onBackPressed() {
        // Back never calls super, so it never closes this screen. A press more than 1000 ms after
        // the last handled one only hides an open share dialog. For example, presses at t and
        // t+500 ms: the second one does nothing and leaves lastClick unchanged.
        if (System.currentTimeMillis() - lastClick > 1000) {
            lastClick = System.currentTimeMillis();
            if (report_share_Dial.getVisibility() == View.VISIBLE)
                hideShareDialog();
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so that Umeng analytics can time the page session.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onCancel(Platform plat, int action) {
        // 取消分享时被调用
        Message msg = new Message();
        // handleMessage has no branch for 0, so a cancelled share shows nothing.
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        // 分享成功时被调用
        // 显示分享成功提示
        Message msg = new Message();
        // arg1, arg2 and obj carry the result, platform and action, but handleMessage reads only
        // what.
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        msg.what = 2;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        // 分享发生错误时被调用
        // 显示分享失败提示
        Message msg = new Message();
        msg.what = 1;
        // The error is only logged; the message carries no detail, so the toast is generic.
        Log.i("芝士学校_分享失败_成绩单_报错:", "" + t);
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Runs on the UI thread via UIHandler, which is why the toasts are shown here and not in the
     * ShareSDK callbacks.
     */
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        if (what == 1) {
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        }
        if (what == 2) {
            Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
        }
        // Returning false reports the message as not handled, for any value of what.
        return false;
    }


}
