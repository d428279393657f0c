/*
 * Builds a page with an auto-scrolling banner and three video lists, all filled from one network
 * request. onCreateView inflates the views, sizes the text-view icons and attaches three adapters
 * that start empty. onResume calls getData on every resume, and its response swaps a new list into
 * each adapter and into the banner adapter. Tapping a list row reads the row's id from that list's
 * adapter and opens VideoActivity with it. The three "more" text views send their clicks to
 * onClick, which opens a matching list activity.
 */
package com.tordetix.cheeseschool.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordetix.cheeseschool.Activity.More_dyActivity;
import com.tordetix.cheeseschool.Activity.More_fxActivity;
import com.tordetix.cheeseschool.Activity.More_ysActivity;
import com.tordetix.cheeseschool.Activity.VideoActivity;
import com.tordetix.cheeseschool.Adapter.MyStaticPagerAdapter;
import com.tordetix.cheeseschool.CustomView.MyListView;
import com.tordetix.cheeseschool.CustomView.ViewHolder.Item_Listview_one;
import com.tordetix.cheeseschool.Models.Gson_new.BabySchoolList;
import com.tordetix.cheeseschool.Models.Gson_new.PublicResourcelist;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkMethods;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;
import com.tordetix.cheeseschool.Utils.Constants;
import com.tordetix.cheeseschool.Utils.Mylog;

import java.util.ArrayList;
import java.util.List;

public class BabySchoolFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Taken from the app-wide VolleySingleton, so requests from this fragment share one queue with
     * the rest of the app.
     */
    private RequestQueue requestQueue;
    private RollPagerView mRollViewPager;
    private MyStaticPagerAdapter myStaticPagerAdapter;
    private TextView tv_dy,tv_ys,tv_fx,tv_gd_1,tv_gd_2,tv_gd_3;
    private LinearLayout layout_default;
    private MyListView listview_dy, listview_ys, listview_fx;
    private ListviewAdapter_dy listviewAdapter_dy;
    private ListviewAdapter_ys listviewAdapter_ys;
    private ListviewAdapter_fx listviewAdapter_fx;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_babyschool, container, false);
        requestQueue = VolleySingleton.getInstance(getContext()).getRequestQueue();
        mRollViewPager = (RollPagerView) inflate.findViewById(R.id.rollpagerview);
        //设置播放时间间隔
        mRollViewPager.setPlayDelay(3000);
        // Each banner page change animates over 500 ms, inside the 3000 ms play delay.
        mRollViewPager.setAnimationDurtion(500);

        //设置适配器
        myStaticPagerAdapter = new MyStaticPagerAdapter();
        mRollViewPager.setAdapter(myStaticPagerAdapter);

        //设置圆点指示器颜色
        mRollViewPager.setHintView(new ColorPointHintView(getActivity(), Color.YELLOW, Color.WHITE));
        tv_dy = (TextView) inflate.findViewById(R.id.tv_dy);
        tv_ys = (TextView) inflate.findViewById(R.id.tv_ys);
        tv_fx = (TextView) inflate.findViewById(R.id.tv_fx);
        layout_default=(LinearLayout)inflate.findViewById(R.id.layout_default);
        tv_gd_1=(TextView)inflate.findViewById(R.id.tv_gd_1);
        tv_gd_2=(TextView)inflate.findViewById(R.id.tv_gd_2);
        tv_gd_3=(TextView)inflate.findViewById(R.id.tv_gd_3);

        // setCompoundDrawables keeps each drawable's own bounds, so the bounds are set by hand
        // first. Index 0 is the left drawable, and 41x35 here fixes its drawn size in pixels. The
        // layout must give these three views a left drawable and the three more-links a right
        // drawable (index 2), or setBounds has nothing to act on.
        Drawable[] drawables = tv_dy.getCompoundDrawables();
        drawables[0].setBounds(0, 0, 41, 35);
        tv_dy.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        drawables = tv_ys.getCompoundDrawables();
        drawables[0].setBounds(0, 0, 32, 41);
        tv_ys.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        drawables = tv_fx.getCompoundDrawables();
        drawables[0].setBounds(0, 0, 46, 38);
        tv_fx.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

        // Index 2 is the right-hand drawable; all three more-links get the same 40x41 size.
        drawables=tv_gd_1.getCompoundDrawables();
        drawables[2].setBounds(0,0,40,41);
        tv_gd_1.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        drawables=tv_gd_2.getCompoundDrawables();
        drawables[2].setBounds(0,0,40,41);
        tv_gd_2.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        drawables=tv_gd_3.getCompoundDrawables();
        drawables[2].setBounds(0,0,40,41);
        tv_gd_3.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

        // All three more-links share this fragment as listener, and onClick tells them apart by
        // view id.
        tv_gd_1.setOnClickListener(this);
        tv_gd_2.setOnClickListener(this);
        tv_gd_3.setOnClickListener(this);


        listview_dy = (MyListView) inflate.findViewById(R.id.listview_dy);
        listview_ys = (MyListView) inflate.findViewById(R.id.listview_ys);
        listview_fx = (MyListView) inflate.findViewById(R.id.listview_fx);

        // The adapter field is read when the click happens, not when the listener is made. So it
        // is already set by the assignments below, and it always reflects the list most recently
        // loaded by getData.
        listview_dy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String video_id=listviewAdapter_dy.getId(i);
                Intent intent=new Intent(getContext(), VideoActivity.class);
                intent.putExtra("video_id",video_id);
                startActivity(intent);
            }
        });
        listview_ys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String video_id=listviewAdapter_ys.getId(i);
                Intent intent=new Intent(getContext(), VideoActivity.class);
                intent.putExtra("video_id",video_id);
                startActivity(intent);
            }
        });
        listview_fx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String video_id=listviewAdapter_fx.getId(i);
                Intent intent=new Intent(getContext(), VideoActivity.class);
                intent.putExtra("video_id",video_id);
                startActivity(intent);
            }
        });

        // Each adapter starts with an empty list, so the lists show no rows until the first
        // getData response arrives.
        listviewAdapter_dy = new ListviewAdapter_dy();
        listviewAdapter_ys = new ListviewAdapter_ys();
        listviewAdapter_fx = new ListviewAdapter_fx();
        listview_dy.setAdapter(listviewAdapter_dy);
        listview_ys.setAdapter(listviewAdapter_ys);
        listview_fx.setAdapter(listviewAdapter_fx);

        return inflate;

    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first. Coming back from VideoActivity therefore sends
        // a new request, and the watched markers and lists are reloaded.
        getData();
    }

    /**
     * Adapter for the first list. Its rows hide the lecturer name and position lines that the
     * other two adapters fill in.
     */
    private class ListviewAdapter_dy extends BaseAdapter {
        private List<PublicResourcelist.ListBean> hospitalguide = new ArrayList<>();

        /**
         * Keeps the given list itself rather than a copy. Callers must call notifyDataSetChanged
         * afterwards for the ListView to redraw.
         */
        public void setHospitalguide(List<PublicResourcelist.ListBean> hospitalguide) {
            this.hospitalguide = hospitalguide;
        }

        @Override
        public int getCount() {
            return hospitalguide.size();
        }

        @Override
        public Object getItem(int i) {
            return hospitalguide.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is just the position; the server id comes from getId instead.
            return i;
        }
        /**
         * Maps a tapped position to the bean's id string for the VideoActivity extra. The position
         * must be within the current list.
         */
        public String getId(int postion){
            return  hospitalguide.get(postion).getId();
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Item_Listview_one is both the row view and its holder. A recycled row of that type
            // is reused and refilled; anything else causes a new row to be built.
            Item_Listview_one viewHolder = null;
            if (view instanceof Item_Listview_one) {
                viewHolder = (Item_Listview_one) view;
            } else {
                viewHolder = new Item_Listview_one(getContext());
            }
            PublicResourcelist.ListBean listBean = hospitalguide.get(i);
            ImageLoader.getInstance().displayImage(listBean.getImg(), viewHolder.iv_ico, Constants.options);
            // The watched flag picks the corner marker: yk when watched, nl otherwise.
            if(listBean.isIf_watched()){
                viewHolder.iv_img.setImageResource(R.drawable.yk);
            }else{
                viewHolder.iv_img.setImageResource(R.drawable.nl);
            }
            // Rows are recycled only inside one ListView, so the GONE state set here never reaches
            // rows of the other two lists.
            viewHolder.tv_name.setVisibility(View.GONE);
            viewHolder.lecturer_position.setVisibility(View.GONE);
            viewHolder.iv_video.setVisibility(View.VISIBLE);
            viewHolder.tv_title.setText(listBean.getTitle());
            return viewHolder;
        }
    }

    /**
     * Adapter for the second list. Unlike the first, each row shows the lecturer name after a
     * fixed label prefix, plus the lecturer position.
     */
    private class ListviewAdapter_ys extends BaseAdapter {
        private List<PublicResourcelist.ListBean> doctorlist = new ArrayList<>();

        public void setDoctorlist(List<PublicResourcelist.ListBean> doctorlist) {
            this.doctorlist = doctorlist;
        }

        @Override
        public int getCount() {
            return doctorlist.size();
        }

        @Override
        public Object getItem(int i) {
            return doctorlist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
        public String getId(int postion){
            return  doctorlist.get(postion).getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Item_Listview_one viewHolder = null;
            if (view instanceof Item_Listview_one) {
                viewHolder = (Item_Listview_one) view;
            } else {
                viewHolder = new Item_Listview_one(getContext());
            }
            PublicResourcelist.ListBean listBean = doctorlist.get(i);
            ImageLoader.getInstance().displayImage(listBean.getImg(), viewHolder.iv_ico, Constants.options);
            if(listBean.isIf_watched()){
                viewHolder.iv_img.setImageResource(R.drawable.yk);
            }else{
                viewHolder.iv_img.setImageResource(R.drawable.nl);
            }
            viewHolder.iv_video.setVisibility(View.VISIBLE);
            viewHolder.tv_title.setText(listBean.getTitle());
            viewHolder.tv_name.setText("讲师："+listBean.getLecturer_name());
            viewHolder.lecturer_position.setText(listBean.getLecturer_position());

            return viewHolder;
        }
    }

    /**
     * Adapter for the third list; it fills rows the same way as ListviewAdapter_ys.
     */
    private class ListviewAdapter_fx extends BaseAdapter {
        private List<PublicResourcelist.ListBean> sharelist = new ArrayList<>();

        public void setSharelist(List<PublicResourcelist.ListBean> sharelist) {
            this.sharelist = sharelist;
        }

        @Override
        public int getCount() {
            return sharelist.size();
        }
        @Override
        public Object getItem(int i) {
            return sharelist.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        public String getId(int postion){
            return  sharelist.get(postion).getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Item_Listview_one viewHolder = null;
            if (view instanceof Item_Listview_one) {
                viewHolder = (Item_Listview_one) view;
            } else {
                viewHolder = new Item_Listview_one(getContext());
            }
            PublicResourcelist.ListBean listBean = sharelist.get(i);
            ImageLoader.getInstance().displayImage(listBean.getImg(), viewHolder.iv_ico, Constants.options);
            if(listBean.isIf_watched()){
                viewHolder.iv_img.setImageResource(R.drawable.yk);
            }else{
                viewHolder.iv_img.setImageResource(R.drawable.nl);
            }
            viewHolder.iv_video.setVisibility(View.VISIBLE);
            viewHolder.tv_title.setText(listBean.getTitle());
            viewHolder.tv_name.setText("讲师："+listBean.getLecturer_name());
            viewHolder.lecturer_position.setText(listBean.getLecturer_position());
            return viewHolder;
        }
    }


    /**
     * Sends one request whose JSON response holds all three lists and the banner list. Gson parses
     * the whole body into BabySchoolList. Failures are passed to NetworkMethods.errorHandler, and
     * the current lists stay on screen.
     */
    public void getData() {
        CStringRequest request = NetworkMethods.getPublishResourceIndex(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Mylog.i("===response",""+response);
                BabySchoolList babySchoolList = new Gson().fromJson(response, BabySchoolList.class);

                // Only the first list has an empty state. With, say, 0 items, its more-link turns
                // INVISIBLE (keeping its space), the placeholder layout shows and the list is
                // removed. With 1 or more items this flips back.
                if(babySchoolList.getHospitalguide().size()>0){
                    tv_gd_1.setVisibility(View.VISIBLE);
                    layout_default.setVisibility(View.GONE);
                    listview_dy.setVisibility(View.VISIBLE);
                }else{
                    tv_gd_1.setVisibility(View.INVISIBLE);
                    layout_default.setVisibility(View.VISIBLE);
                    listview_dy.setVisibility(View.GONE);
                }
                // Each list must be swapped in before its notifyDataSetChanged, or the ListView
                // would redraw from the old list.
                listviewAdapter_dy.setHospitalguide(babySchoolList.getHospitalguide());
                listviewAdapter_ys.setDoctorlist(babySchoolList.getDoctorlist());
                listviewAdapter_fx.setSharelist(babySchoolList.getSharelist());
                listviewAdapter_dy.notifyDataSetChanged();
                listviewAdapter_ys.notifyDataSetChanged();
                listviewAdapter_fx.notifyDataSetChanged();

                // The banner gets the marquee list from the same response, so banner and lists
                // always change together.
                myStaticPagerAdapter.setList(babySchoolList.getHospitalMarqueelist());
                myStaticPagerAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                NetworkMethods.errorHandler(volleyError);
            }
        });
        requestQueue.add(request);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id set in the layout. Any other view id falls through and does
        // nothing.
        switch (view.getId()){
            case R.id.tv_gd_1:
                startActivity(new Intent(getContext(), More_dyActivity.class));
                break;
            case R.id.tv_gd_2:
                startActivity(new Intent(getContext(), More_ysActivity.class));
                break;
            case R.id.tv_gd_3:
                startActivity(new Intent(getContext(), More_fxActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

}
