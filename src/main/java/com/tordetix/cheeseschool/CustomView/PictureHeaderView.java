/*
 * Builds a lesson-detail header from an ExtLesson. It fills in the name, watch count, lecturer,
 * expert image and bio, creation date, and an HTML intro shown in a WebView. The expert bio is
 * first laid out in full. MyOpenTask, posted to the bio view, then reads its line count and either
 * collapses it to three ellipsized lines with a "more" control, or hides that control and lets the
 * box wrap its content. The checkMore click listener switches between expanded and collapsed,
 * treating a maxLines of 3 as collapsed. lineCount is the state shared between the task, which
 * writes it, and the listener, which reads it.
 */
package com.tordetix.cheeseschool.CustomView;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.tordetix.cheeseschool.Activity.MainActivity;
import com.tordetix.cheeseschool.Models.Material;
import com.tordetix.cheeseschool.Models.lesson.ExtLesson;
import com.tordetix.cheeseschool.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PictureHeaderView extends LinearLayout {

    private Context mContext;
    private ExtLesson myLesson;
    private RoundedImageView mImageView;
    private RelativeLayout mRoundLayout;
    private TextView mTeacherInfo;
    private RelativeLayout checkMore;
    private RelativeLayout lookMore;
    private LinearLayout hideInfo;
    /**
     * Line count of the bio as first laid out; it stays 0 until the task's onPostExecute sets it,
     * and the expand click uses it to restore every line.
     */
    private int lineCount;

    public PictureHeaderView(Context c, ExtLesson lesson) {
        super(c);
        mContext = c;
        myLesson = lesson;
        // Inflated without a parent, so the XML root's own layout params are ignored; a vertical
        // parent gives it the default ones of a full-width row.
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(mContext).inflate(R.layout.picture_header_view, null);
        addView(view);
        initdata(view);
    }

    private void initdata(View view) {
        TextView textView = (TextView) view.findViewById(R.id.lesson_Name);
        textView.setText(myLesson.getName());

        TextView readCountTV = (TextView) view.findViewById(R.id.cheese_intro_readCount);
        readCountTV.setText(myLesson.getWatchCount() + "");
        String teacher;
        TextView mTech = (TextView) view.findViewById(R.id.item_cheese_teche);
        // In this branch the lecturer name comes from the lesson itself, otherwise from its
        // Material; both paths show 无 when the name is null or empty.
        if(MainActivity.currentChoose =="0"){
            teacher = myLesson.getTeacher();
            if (teacher == null || teacher.isEmpty()) {
                teacher = "无";
            }

            mTech.setText(teacher);
        }else{
            Material material = myLesson.getMaterial();
            if (material != null && material.getLecturerName()!=null&&!material.getLecturerName().equals(""))
                mTech.setText(material.getLecturerName());
            else
                mTech.setText("无");
        }

        // 专家信息

        mImageView = (RoundedImageView) view.findViewById(R.id.lecturerImage);
        String expertImg = myLesson.getExpertImg();
        // The teacher info block becomes visible if either an expert image or an expert
        // description is present. Picasso loads the image asynchronously and shows temp_test if
        // loading fails.
        if (expertImg != null && !expertImg.equals("")) {
            // 显示layout
            findViewById(R.id.teacher_info_layout).setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(expertImg).error(R.drawable.temp_test).into(mImageView);
        }


        // Converts the created time from a full date-time pattern to a year-month-day pattern with
        // Chinese unit characters. A value that cannot be parsed throws, is caught and logged, and
        // the date view keeps whatever the layout gave it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TextView refresh_TV = (TextView) findViewById(R.id.cheese_intro_refreshDate);
        try {
            Date create = format.parse(myLesson.getCreatedTime());
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日");
            refresh_TV.setText(format1.format(create));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRoundLayout = (RelativeLayout) view.findViewById(R.id.round_layout);
        mTeacherInfo = (TextView) view.findViewById(R.id.lecturerInfo);
        if (myLesson.getExpertDescription() != null && !myLesson.getExpertDescription().equals("")) {
            findViewById(R.id.teacher_info_layout).setVisibility(View.VISIBLE);
            mTeacherInfo.setText(myLesson.getExpertDescription());
        }

        checkMore = (RelativeLayout) view.findViewById(R.id.check_more);
        lookMore = (RelativeLayout) view.findViewById(R.id.lookMore);
        hideInfo = (LinearLayout) view.findViewById(R.id.hideInfo);

        // This same LayoutParams object is captured by the click listener and changed in place;
        // setLayoutParams is called after each change so the new height is applied.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRoundLayout.getLayoutParams();

        // onPostExecute runs on the UI thread only after the bio view has been laid out, so the
        // line count is read after its layout rather than during construction.
        task = new MyOpenTask();
        task.start();

        checkMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setLines(3), done by the task or by an earlier collapse click, makes maxLines 3,
                // which marks the collapsed state; any other value is handled as expanded and
                // collapses the bio.
                int lines = mTeacherInfo.getMaxLines();
                if (lines == 3) {
                    // 打开
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mRoundLayout.setLayoutParams(layoutParams);
                    mTeacherInfo.setEllipsize(null);
                    // Restores the count measured by the task. When that count is 3 or less the
                    // task hides lookMore, so expanding is meant for bios longer than 3 lines.
                    mTeacherInfo.setLines(lineCount);
                    lookMore.setVisibility(View.GONE);
                    hideInfo.setVisibility(View.VISIBLE);
                } else {
                    // 收起
                    // 动态设置值
                    int height = (int) getResources().getDimension(R.dimen.round_layout_height);
                    layoutParams.height = height;
                    mRoundLayout.setLayoutParams(layoutParams);
                    mTeacherInfo.setLines(3);
                    mTeacherInfo.setEllipsize(TextUtils.TruncateAt.END);
                    hideInfo.setVisibility(View.GONE);
                    lookMore.setVisibility(View.VISIBLE);
                }
            }
        });

        Material material = myLesson.getMaterial();
        if (material != null) {
            String intro = material.getContent();
            // Wraps the material content in a minimal page: images are centered and never wider
            // than the page. The script after the body gives each image's parent, or its
            // grandparent when the parent is not a P, centered text and zero line height, so it
            // needs JavaScript enabled below.
            intro = "<!DOCTYPE html><head><meta charset=\"UTF-8\"><style type=\"text/css\">" +
                    "html{margin:0;padding:0;}img{position: relative;top: 0;bottom: 0;left: 0;right: 0;margin: auto;max-width: 100%;}" +
                    "</style></head><body style=\"background-color: #ffffff;\">" +
                    "<span>" + intro + "</span></body></html>"
                    + "<script type=\"text/javascript\">"
                    + "var imgs = document.getElementsByTagName('img');"
                    + "for(var i = 0;i<imgs.length;i++){"
                    + "if(imgs[i].parentElement.tagName=='P')"
                    + "{imgs[i].parentElement.setAttribute('style','line-height: 0; " +
                    "text-indent:0;text-align:center;text-indent:0;');}"
                    + "else{imgs[i].parentElement.parentElement.setAttribute('style','line-height: 0; " +
                    "text-indent:0;text-align:center;text-indent:0;');}"

                    + "}"
                    + "</script>";

            WebView intro_WebView = (WebView) view.findViewById(R.id.cheese_intro_detail);
            intro_WebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
            intro_WebView.getSettings().setJavaScriptEnabled(true);// 开启JavaScript支持
            try {
                // A null base URL means relative links in the content have no server address to
                // resolve against.
                intro_WebView.loadDataWithBaseURL(null, intro, "text/html", "utf-8", null);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Created and started once in initdata; an AsyncTask instance can be executed only once.
     */
    private MyOpenTask task;

    private class MyOpenTask extends AsyncTask<Integer, Integer, Integer> {

        private int[] location = new int[2];

        public void start() {
            // Posted to the bio view, so it runs once the view is attached and laid out.
            mTeacherInfo.post(new Runnable() {
                @Override
                public void run() {
                    // Runs from the view's message queue on the UI thread, which AsyncTask.execute
                    // requires.
                    execute(0);
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // The background step does no work; its job is to bring onPostExecute back onto the UI
            // thread later.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRoundLayout.getLayoutParams();
            // getLineCount returns 0 if the TextView has no layout yet, which leads to the branch
            // for 3 or fewer lines.
            lineCount = mTeacherInfo.getLineCount();
            Log.e("MvDetail222222", "linecount1::" + lineCount);
            // For example, a bio that lays out to 5 lines is cut to 3 with an ellipsis and the
            // "more" control is shown, while lineCount keeps 5 for expanding. With 3 lines or
            // fewer the box wraps its content and the control stays hidden.
            if (lineCount > 3) {
                lookMore.setVisibility(View.VISIBLE);
                mTeacherInfo.setLines(3);
                mTeacherInfo.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                //隐藏更多
                lookMore.setVisibility(View.GONE);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mRoundLayout.setLayoutParams(layoutParams);
            }
        }
    }


}
