/*
 * Fills a ListView with one row per ExtLesson. Each row shows a cover image (loaded by Picasso, or
 * a placeholder), the lesson name, an icon chosen from the material type, a teacher line and a
 * weekly time line. getView reuses the row view the list hands back and sets each field it
 * touches, so a recycled row does not keep another lesson's values. Which name fills the teacher
 * line depends on the type of the hosting Activity. That type is found by casting the Context
 * given to the constructor.
 */
package com.tordetix.cheeseschool.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tordetix.cheeseschool.Activity.Cheese.CheeseCommentActivity;
import com.tordetix.cheeseschool.Activity.Cheese.CheeseCommentSuccessActivity;
import com.tordetix.cheeseschool.Activity.MainActivity;
import com.tordetix.cheeseschool.Activity.MySetting.MineCollectActivity;
import com.tordetix.cheeseschool.Models.Material;
import com.tordetix.cheeseschool.Models.lesson.ExtLesson;
import com.tordetix.cheeseschool.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HostpitalCourseListAdapter extends BaseAdapter {

    private Context mContext;
    private Activity mActivity;
    private List<ExtLesson> mResults;
    /**
     * Material type value that selects the video icon in getView.
     */
    private long videoType = 1;
    private String[] WKS = {"一", "二", "三", "四", "五", "六", "日"};

    public HostpitalCourseListAdapter(Context c, List<ExtLesson> results) {
        mContext = c;
        mResults = results;
    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself rather than the ExtLesson at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflating with a null parent means the row root's layout_ attributes are not applied
            // as layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_hostpital_courselist_item, null);
        }

        View whiteView = convertView.findViewById(R.id.whiteView);
        View lastView = convertView.findViewById(R.id.lastView);
        View firstView = convertView.findViewById(R.id.firstView);
        // On the last row both whiteView and lastView are hidden. On every other row whiteView is
        // shown, so lastView ends up hidden in every case.
        if (position == mResults.size() - 1) {
            whiteView.setVisibility(View.GONE);
            lastView.setVisibility(View.GONE);
        } else {
            lastView.setVisibility(View.GONE);
            whiteView.setVisibility(View.VISIBLE);
        }
        if (mResults.size() == 0) {
            convertView = null;
        } else {

            ExtLesson lesson = mResults.get(position);
            //item_图片
            ImageView item_cheese_image = (ImageView) convertView.findViewById(R.id.item_cheese_image);
            // Picasso is only asked to load a non-empty URL. Otherwise the placeholder is set,
            // which also replaces the image a recycled row still shows.
            if (lesson.getImg() != null && !lesson.getImg().isEmpty()) {
                //网络图片加载
                Picasso.with(mContext).load(lesson.getImg()).into(item_cheese_image);
            } else {
                //默认图片
                item_cheese_image.setImageResource(R.drawable.image_temp);
            }
            //item_ （课程名）
            TextView item_cheese_name = (TextView) convertView.findViewById(R.id.item_cheese_name);
            item_cheese_name.setText(lesson.getName());

            ImageView item_right_icon = (ImageView) convertView.findViewById(R.id.item_right_icon);
            Material material = lesson.getMaterial();

            TextView item_cheese_teche = (TextView) convertView.findViewById(R.id.item_cheese_teche);

            // The layout's document icon first, so a recycled row never keeps another lesson's icon.
            item_right_icon.setImageResource(R.drawable.cheese_syllabus_icon_doc);
            if (material != null) {
                // Type 1 (videoType) gets the video icon and types 2 and 3 get the document icon.
                if (material.getMaterialType() == videoType) {
                    item_right_icon.setImageResource(R.drawable.cheese_syllabus_icon_video);
                }
                if (material.getMaterialType() == 3 || material.getMaterialType() == 2) {
                    item_right_icon.setImageResource(R.drawable.cheese_syllabus_icon_doc);
                }

                // If the Context is not an Activity, the cast throws and the exception is dropped.
                // mActivity then keeps its earlier value, null at first, and since instanceof is
                // false for null, the lecturer-name branch below is taken.
                try {
                    mActivity = (Activity) mContext;
                } catch (Exception e) {

                }

                String teacher = lesson.getTeacher();
                String lecturerName = material.getLecturerName();


                // On MainActivity, MineCollectActivity and the two comment screens, the lesson's
                // own teacher is shown; elsewhere the material's lecturer name is shown. Either
                // one falls back to "无" when it is null or empty.
                if (mActivity instanceof MainActivity || mActivity instanceof MineCollectActivity
                        || mActivity instanceof CheeseCommentActivity
                        || mActivity instanceof CheeseCommentSuccessActivity) {
                    if (teacher == null || teacher.isEmpty()) {
                        teacher = "无";
                    }
                    item_cheese_teche.setText(teacher);
                } else {
                    if (lecturerName == null || lecturerName.isEmpty()) {
                        lecturerName = "无";
                    }
                    item_cheese_teche.setText(lecturerName);
                }


            } else {
                // A lesson without material always shows "无", whatever the host screen.
                item_cheese_teche.setText("无");
            }
            //播出时间
            TextView item_cheese_weekday = (TextView) convertView.findViewById(R.id.item_cheese_weekday);

            // Start and end are parsed and reformatted through "HH:mm", which keeps only hours and
            // minutes. For example, "18:30:00" parses (the trailing text is ignored) and prints as
            // "18:30", giving "每周" + weekday + " 18:30-20:00".
            SimpleDateFormat dateDetailFormat = new SimpleDateFormat("HH:mm");
            String starttime = lesson.getStartTime();
            String endTimeStr = lesson.getEndTime();
            // If either time is null or unparseable, the exception is printed and the weekday line
            // keeps whatever text it had before, including a recycled row's text.
            try {
                Date mdate = dateDetailFormat.parse(starttime);

                String times = dateDetailFormat.format(mdate);

                Date enddate = dateDetailFormat.parse(endTimeStr);

                String endtime = dateDetailFormat.format(enddate);

                item_cheese_weekday.setText("每周" + lesson.getWeekday() + " " + times + "-" + endtime);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }
}
