/*
 * Header for a lesson detail view: a vertical LinearLayout that inflates header_view and fills it
 * from one ExtLesson in the constructor. It shows the name, watch count, creation date, teacher or
 * lecturer, expert photo and bio, and the material's HTML content in a WebView. The bio starts
 * collapsed behind a toggle. MyOpenTask waits for layout to read the bio's real line count, which
 * decides whether the toggle shows and how many lines the expanded bio uses. The static
 * MainActivity.currentChoose is read once, at construction, to choose the teacher line.
 */
package com.tordetix.cheeseschool.CustomView;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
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

public class MyHeaderView extends LinearLayout {

    private Context mContext;


    private RoundedImageView mLecturerImage;

    private TextView mTeacherInfo;

    private RelativeLayout mRoundLayout;

    private MyOpenTask task;

    private RelativeLayout checkMore;

    /**
     * Full line count of the bio, set in onPostExecute and reused when the bio is expanded; it is
     * 0 until then.
     */
    private int lineCount;

    private RelativeLayout lookMore;

    private LinearLayout hideInfo;

    private ExtLesson  myLesson;





    public MyHeaderView(Context c, ExtLesson lesson) {
        super(c);
        mContext = c;
        myLesson = lesson;
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(mContext).inflate(R.layout.header_view, null);
        addView(view);
        initdata(view);
    }

    private void initdata(View view) {
        TextView textView = (TextView) view.findViewById(R.id.lesson_Name);
        textView.setText(myLesson.getName());
        TextView watchView = (TextView) view.findViewById(R.id.video_watchCount);
        TextView mTech = (TextView) view.findViewById(R.id.item_cheese_teche);
        // When currentChoose is "0" the lesson's teacher is shown; otherwise the material's
        // lecturer name is shown. Both fall back to "无" when missing or empty.
        if("0".equals(MainActivity.currentChoose)){
            String teacher = myLesson.getTeacher();
            if (teacher == null || teacher.isEmpty()) {
                teacher = "无";
            }
            mTech.setText(teacher);
        }else{
            Material material = myLesson.getMaterial();
            if(material != null && material.getLecturerName()!=null && !material.getLecturerName().equals("")){
                mTech.setText(material.getLecturerName());
            }else{
                mTech.setText("无");
            }
        }
        mLecturerImage = (RoundedImageView) view.findViewById(R.id.lecturerImage);
        //expertImg
        String expertImg = myLesson.getExpertImg();
        if (expertImg!=null && !expertImg.equals("")){
            // Looked up on this header rather than on view, which works because view was already
            // added as a child. The block stays hidden unless an expert image or description
            // exists.
            findViewById(R.id.teacher_info_layout).setVisibility(VISIBLE);
            Picasso.with(mContext).load(expertImg).error(R.drawable.temp_test).into(mLecturerImage);
        }
        watchView.setText(myLesson.getWatchCount() + "");
        //刷新时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TextView refresh_TV = (TextView) findViewById(R.id.cheese_intro_refreshDate);

               /*已创建*/
        try {
            // Expects "yyyy-MM-dd HH:mm:ss" and shows only the date as year, month and day
            // followed by 年, 月 and 日. On a null or unparseable value the label keeps its layout
            // text.
            Date create = format.parse(myLesson.getCreatedTime());
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日");
            refresh_TV.setText(format1.format(create));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRoundLayout = (RelativeLayout)view.findViewById(R.id.round_layout);



        mTeacherInfo  = (TextView)view.findViewById(R.id.lecturerInfo);

        if (myLesson.getExpertDescription()!=null && !myLesson.getExpertDescription().equals("")){
            findViewById(R.id.teacher_info_layout).setVisibility(VISIBLE);
            mTeacherInfo.setText(myLesson.getExpertDescription());
        }

        checkMore = (RelativeLayout)view.findViewById(R.id.check_more);

        lookMore = (RelativeLayout)view.findViewById(R.id.lookMore);

        hideInfo = (LinearLayout)view.findViewById(R.id.hideInfo);


        // The same params object that mRoundLayout holds, shared with the click listener below.
        // The cast needs mRoundLayout's parent to be a LinearLayout.
        final LayoutParams layoutParams = (LayoutParams) mRoundLayout.getLayoutParams();
        // The task defers the line-count check until the bio text has been set and laid out.
        task = new MyOpenTask();
        task.start();
        //监听事件
        checkMore.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getMaxLines tells the state, because setLines sets both minimum and maximum: 3
                // means collapsed. For a 7-line bio, the first tap wraps the height and shows all
                // 7 lines. The next tap sees 7 and restores the dimen height, three lines and an
                // end ellipsis.
                int lines = mTeacherInfo.getMaxLines();
                if (lines == 3){
                    layoutParams.height = LayoutParams.WRAP_CONTENT;
                    mRoundLayout.setLayoutParams(layoutParams);
                    mTeacherInfo.setEllipsize(null);
                    mTeacherInfo.setLines(lineCount);
                    lookMore.setVisibility(View.GONE);
                    hideInfo.setVisibility(View.VISIBLE);
                }else {
                    layoutParams.height = (int) getResources().getDimension(R.dimen.round_layout_height);
                    mRoundLayout.setLayoutParams(layoutParams);
                    mTeacherInfo.setLines(3);
                    mTeacherInfo.setEllipsize(TextUtils.TruncateAt.END);
                    hideInfo.setVisibility(View.GONE);
                    lookMore.setVisibility(View.VISIBLE);
                }
            }
        });

        //html 头部与图片居中脚本
        Material material = myLesson.getMaterial();
        if (material != null) {
            String intro = material.getContent();

            // Wraps the material content in a page that caps images at the container width. Its
            // script centres each image by styling the image's parent when that parent is a P, and
            // the grandparent otherwise.
            intro = "<!DOCTYPE html><head><meta charset=\"UTF-8\"><style type=\"text/css\">"
                    + "html{margin:0;padding:0;}"
                    + "img{position: relative;top: 0;bottom: 0;left: 0;right: 0;margin: auto;max-width: 100%;}</style></head>"
                    + "<body style=\"background-color: #ffffff;\">"
                    + "<span>" + intro + "</span></body></html>"
                    + "<script type=\"text/javascript\">"
                    + "var imgs = document.getElementsByTagName('img');"
                    + "for(var i = 0;i<imgs.length;i++){"
                    + "if(imgs[i].parentElement.tagName=='P'){"
                    + "imgs[i].parentElement.setAttribute('style','line-height: 0; text-indent:0;text-align:center;text-indent:0;');}"
                    + "else{imgs[i].parentElement.parentElement.setAttribute('style','line-height: 0; text-indent:0;text-align:center;text-indent:0;');}}"
                    + "</script>";


            //一个布局文件WebView
            final WebView intro_WebView = (WebView) view.findViewById(R.id.cheese_intro_detail);
            // Transparent, so the page's white body shows instead of the WebView's default
            // background.
            intro_WebView.setBackgroundColor(Color.TRANSPARENT);

            final WebSettings webSettings = intro_WebView.getSettings();
            // Needed so the centring script in the page runs.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDomStorageEnabled(true);

            try {
                intro_WebView.loadDataWithBaseURL(null, intro, "text/html", "utf-8", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Uses AsyncTask only to get back onto the main thread after layout. doInBackground does
     * nothing, and onPostExecute reads the line count. An AsyncTask runs once, so start can be
     * called only once per instance.
     */
    private class MyOpenTask extends AsyncTask<Integer, Integer, Integer> {

        private int[] location = new int[2];

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        public void start() {

            // Posted to the bio view, so it runs once the view is attached and laid out.
            mTeacherInfo.post(new Runnable() {
                @Override
                public void run() {
                    execute(0);
                }
            });
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            final LayoutParams layoutParams = (LayoutParams) mRoundLayout.getLayoutParams();

             // The task starts after the bio view's layout, so getLineCount is its full count.
             lineCount = mTeacherInfo.getLineCount();
            Log.e("MvDetail","linecount1::"+lineCount);
            // A bio over three lines is clipped to three with an ellipsis, and the toggle is
            // shown. A bio of three lines or fewer gets no toggle, and its box wraps the content.
            if (lineCount > 3){
                lookMore.setVisibility(VISIBLE);
                mTeacherInfo.setLines(3);
                mTeacherInfo.setEllipsize(TextUtils.TruncateAt.END);
            }else {
                lookMore.setVisibility(GONE);
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                mRoundLayout.setLayoutParams(layoutParams);
            }
        }
    }
}
