/*
 * Builds the small-class screen: an auto-playing image carousel above a paged list of small-class
 * resources. A tap on a list row opens GraphicActivity. The carousel is fetched again on every
 * resume through getPublicMarquee, and its adapter's list is replaced on each reply. The list is
 * filled only through refresh-view callbacks into getPublicResourcelist, which replaces rows when
 * the page counter is 0 and appends otherwise. Both requests go through one shared Volley queue
 * and one shared request field.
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
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordetix.cheeseschool.Activity.GraphicActivity;
import com.tordetix.cheeseschool.Adapter.MyStaticPagerAdapter;
import com.tordetix.cheeseschool.CustomView.MyXrefreshFootView;
import com.tordetix.cheeseschool.CustomView.MyXrefreshHeadView;
import com.tordetix.cheeseschool.CustomView.ViewHolder.Item_Listview_one;
import com.tordetix.cheeseschool.Models.Gson_new.MarqueeList;
import com.tordetix.cheeseschool.Models.Gson_new.PublicResourcelist;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkMethods;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;
import com.tordetix.cheeseschool.Utils.Constants;
import com.tordetix.cheeseschool.Utils.Mylog;

import java.util.ArrayList;
import java.util.List;

public class SmallClassFragment extends Fragment implements XRefreshView.XRefreshViewListener,AdapterView.OnItemClickListener {
    private RequestQueue requestQueue;
    /**
     * Holds whichever request was built last, carousel or list. Each is queued right after it is
     * built, so the field is never read later.
     */
    private CStringRequest cStringRequest;
    private RollPagerView mRollViewPager;
    private MyStaticPagerAdapter myStaticPagerAdapter;
    private ListView listview_smallclass;
    private ListviewAdapter listviewAdapter;
    /**
     * Page counter for the list. 0 means the next success replaces the rows, and each success adds
     * one while errors leave it alone.
     */
    private int index = 0;
    private XRefreshView xrefreshview_smallclass;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate= inflater.inflate(R.layout.fragment_smallclass,container,false);
        requestQueue= VolleySingleton.getInstance(getContext()).getRequestQueue();
        mRollViewPager = (RollPagerView) inflate.findViewById(R.id.rollpagerview);
        TextView tv_wqhg = (TextView) inflate.findViewById(R.id.tv_wqhg);
        listview_smallclass = (ListView)inflate.findViewById(R.id.listview_smallclass);
        xrefreshview_smallclass = (XRefreshView)inflate.findViewById(R.id.xrefreshview_smallclass);

        // Assumes the layout gives the text view a left drawable. A null first entry would throw
        // at setBounds.
        Drawable[] drawables = tv_wqhg.getCompoundDrawables();
        drawables[0].setBounds(0,0,37,34);
        // setCompoundDrawables draws each drawable with the bounds already on it, so the left icon
        // is shown 37 by 34 pixels.
        tv_wqhg.setCompoundDrawables(drawables[0],drawables[1],drawables[2],drawables[3]);

        //轮播
        mRollViewPager.setPlayDelay(3000);
        // Together with the 3000 ms play delay, each slide stays about three seconds and takes
        // half a second to slide over.
        mRollViewPager.setAnimationDurtion(500);
        myStaticPagerAdapter = new MyStaticPagerAdapter();
        mRollViewPager.setAdapter(myStaticPagerAdapter);
        // Page dots are yellow for the current slide and white for the rest.
        mRollViewPager.setHintView(new ColorPointHintView(getActivity(), Color.YELLOW, Color.WHITE));

        listviewAdapter = new ListviewAdapter();
        listview_smallclass.setAdapter(listviewAdapter);
        listview_smallclass.setOnItemClickListener(this);


        MyXrefreshHeadView headerView = new MyXrefreshHeadView(getContext());
        MyXrefreshFootView footerView = new MyXrefreshFootView(getContext());
        xrefreshview_smallclass.setCustomHeaderView(headerView);
        xrefreshview_smallclass.setCustomFooterView(footerView);
        xrefreshview_smallclass.setPullRefreshEnable(true);
        xrefreshview_smallclass.setPullLoadEnable(true);
        // The list is not fetched explicitly here. The automatic refresh is expected to arrive
        // through onRefresh, which starts page 0.
        xrefreshview_smallclass.setAutoRefresh(true);
        xrefreshview_smallclass.setXRefreshViewListener(this);


        return inflate;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(getContext(), GraphicActivity.class);
        // The adapter's getItem returns the row type directly, so the id is read without a cast.
        intent.putExtra("ID",listviewAdapter.getItem(position).getId());
        // Sends type 0 to GraphicActivity, where PagerFragment sends 1.
        intent.putExtra("type",0);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reloads the carousel while the list
        // keeps its rows.
        getPublicMarquee();

    }

    //from XRefreshView.XRefreshViewListener
    @Override
    public void onRefresh() {
        // Counter 0 makes the response clear the rows first, turning this into a full reload.
        index =0;
        getPublicResourcelist();
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // Uses the current counter, so the response is appended after the rows shown.
        getPublicResourcelist();
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }


    public void getPublicResourcelist(){
        // Uses the fixed small-class category with the page counter, current row count and date
        // ordering. index is read again when the response arrives.
        cStringRequest = NetworkMethods.getPublicResourcelist(NetworkUrl.SMALLCLASS, index, listviewAdapter.getCount(), NetworkUrl.ORDERBY_DATE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PublicResourcelist smllClasslist = new Gson().fromJson(response,PublicResourcelist.class);
                List<PublicResourcelist.ListBean> list = smllClasslist.getList();
                // Only page 0 empties the list, and every later page is added after the existing
                // rows.
                if(index==0) {
                    listviewAdapter.CleanList();
                }
                listviewAdapter.addList(list);
                listviewAdapter.notifyDataSetChanged();
                index++;
                xrefreshview_smallclass.stopRefresh(true);
                xrefreshview_smallclass.stopLoadMore(true);
                // Fewer than 15 rows marks the last page. For example, pages of 15 and 9 leave 24
                // rows, index 2 and load-more disabled.
                xrefreshview_smallclass.setPullLoadEnable(list.size() >= 15);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Either a refresh or a load-more may be waiting, so both are stopped. Rows and
                // counter stay as they were for a retry.
                xrefreshview_smallclass.stopRefresh(false);
                xrefreshview_smallclass.stopLoadMore(false);
                NetworkMethods.errorHandler(error);
            }
        });
        requestQueue.add(cStringRequest);
    }

    public void getPublicMarquee(){
        // Carousel request. On success the adapter's list is replaced wholesale, and on error the
        // old slides stay.
        cStringRequest = NetworkMethods.getPublicMarquee(NetworkUrl.SMALLCLASS_SHUFFLING, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MarqueeList marquee = new Gson().fromJson(response, MarqueeList.class);
                List<MarqueeList.ListBean> list = marquee.getList();
                Mylog.i("===MarqueeList",""+list.size());
                // setList takes the whole new list, so each resume shows only the latest slides.
                myStaticPagerAdapter.setList(list);
                myStaticPagerAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkMethods.errorHandler(error);
            }
        });
        requestQueue.add(cStringRequest);

    }

    /**
     * In-memory rows behind the ListView. Callers must call notifyDataSetChanged after CleanList
     * or addList.
     */
    private class ListviewAdapter extends BaseAdapter {
        List<PublicResourcelist.ListBean> list=new ArrayList<>();
        public void CleanList(){
            list.clear();
        };
        public void addList(List<PublicResourcelist.ListBean> moreList){
            list.addAll(moreList);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public PublicResourcelist.ListBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Item_Listview_one view;
            // A recycled row is reused only when it is the expected row type.
            if(convertView instanceof Item_Listview_one){
                view= (Item_Listview_one) convertView;
            }else {
                view = new Item_Listview_one(getContext());
            }
            PublicResourcelist.ListBean listBean = list.get(position);
            ImageLoader.getInstance().displayImage(listBean.getImg(),view.iv_ico, Constants.options);
            // Hidden on every bind because rows are recycled and this list never shows the second
            // image.
            view.iv_img.setVisibility(View.GONE);
            view.tv_title.setText(listBean.getTitle());
            // The lecturer name gets the fixed label in front, and the position is set beside it
            // on every bind.
            view.tv_name.setText("讲师：" + listBean.getLecturer_name());
            view.lecturer_position.setText(listBean.getLecturer_position());
            return view;
        }
    }
}
