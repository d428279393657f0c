/*
 * Lists one category of video resources with pull-to-refresh and paged load-more, and opens
 * VideoActivity with the tapped video's id. onCreateView reads the category from the arguments,
 * sets up the refresh view and adapter, and asks for the first page. getPublicResourcelist is the
 * single fetch path for the first load, refresh and load-more. On success it clears the adapter
 * when the page counter is 0, appends the rows, and increments the counter. Rows also show a
 * watched or unwatched image and the lecturer's name and position.
 */
package com.tordetix.cheeseschool.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordetix.cheeseschool.Activity.VideoActivity;
import com.tordetix.cheeseschool.CustomView.MyXrefreshFootView;
import com.tordetix.cheeseschool.CustomView.MyXrefreshHeadView;
import com.tordetix.cheeseschool.CustomView.ViewHolder.Item_Listview_one;
import com.tordetix.cheeseschool.Models.Gson_new.PublicResourcelist;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkMethods;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;
import com.tordetix.cheeseschool.Utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class PagerFragment_zjys extends Fragment implements XRefreshView.XRefreshViewListener, AdapterView.OnItemClickListener {
    /**
     * Category passed to every request. It is filled from the arguments in onCreateView, before
     * the first fetch.
     */
    private int COTEGORY;
    private RequestQueue requestQueue;
    private XRefreshView xrefreshview_pagerfragment;
    private ListView listview_pagerfragment;
    private ListviewAdapter listviewAdapter;

    public PagerFragment_zjys() {
    }

    /**
     * The category is kept in the argument bundle so it outlives a recreation of the fragment
     * through the no-argument constructor.
     */
    public PagerFragment_zjys(int cotegory) {
        Bundle arguments = new Bundle();
        arguments.putInt("COTEGORY", cotegory);
        setArguments(arguments);
    }

    /**
     * Page counter shared by all fetches. It is 0 for a replacing load, rises by one per
     * successful response, and is untouched on errors.
     */
    private int index;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_pagerfragment, container, false);
        // Requires arguments. Without them getArguments() is null and this line throws.
        COTEGORY = getArguments().getInt("COTEGORY");
        requestQueue = VolleySingleton.getInstance(getContext()).getRequestQueue();
        xrefreshview_pagerfragment = (XRefreshView) inflate.findViewById(R.id.xrefreshview_pagerfragment);
        listview_pagerfragment = (ListView) inflate.findViewById(R.id.listview_pagerfragment);
        listview_pagerfragment.setOnItemClickListener(this);


        xrefreshview_pagerfragment.setCustomHeaderView(new MyXrefreshHeadView(getContext()));
        xrefreshview_pagerfragment.setCustomFooterView(new MyXrefreshFootView(getContext()));
        xrefreshview_pagerfragment.setPullRefreshEnable(true);
        xrefreshview_pagerfragment.setPullLoadEnable(true);
        // Allows load-more to begin at the end of the list without a pull.
        xrefreshview_pagerfragment.setAutoLoadMore(true);
        xrefreshview_pagerfragment.setXRefreshViewListener(this);
        listviewAdapter = new ListviewAdapter();
        listview_pagerfragment.setAdapter(listviewAdapter);
        // A fresh view starts from page 0, so the first response replaces whatever the adapter
        // still holds.
        index = 0;
        getPublicResourcelist();
        return inflate;

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the adapter directly because the list has no headers.
        String video_id = listviewAdapter.getlistBeanId(position);
        Intent intent = new Intent(getContext(), VideoActivity.class);
        // VideoActivity reads the id under "video_id". This is a different key from the "ID" used
        // by the graphic lists.
        intent.putExtra("video_id", video_id);
        startActivity(intent);
    }

    //from XRefreshView.XRefreshViewListener
    @Override
    public void onRelease(float direction) {
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRefresh() {
        // With the counter at 0, the response empties the list before adding rows, which makes
        // this a reload.
        index = 0;
        getPublicResourcelist();
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The counter is left as it is, so the next page is requested and appended.
        getPublicResourcelist();
    }

    public void getPublicResourcelist() {
        // The request carries the category, page counter, current row count and date ordering.
        // index and the adapter are read again when the response arrives.
        CStringRequest cStringRequest = NetworkMethods.getPublicResourcelist(COTEGORY, index,
                listviewAdapter.getCount(), NetworkUrl.ORDERBY_DATE, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        PublicResourcelist resourcelist = new Gson().fromJson(response, PublicResourcelist.class);
                        List<PublicResourcelist.ListBean> list = resourcelist.getList();
                        // Only a counter of 0 clears the list. A refresh started while a load-more
                        // is pending can therefore have its rows mixed with the late page.
                        if (index == 0) {
                            listviewAdapter.CleanList();
                        }
                        listviewAdapter.addList(list);
                        listviewAdapter.notifyDataSetChanged();
                        index++;
                        xrefreshview_pagerfragment.stopRefresh(true);
                        xrefreshview_pagerfragment.stopLoadMore(true);
                        // A page shorter than 15 rows ends paging. For example, 15 rows then 4
                        // rows gives 19 rows with index 2 and load-more turned off.
                        xrefreshview_pagerfragment.setPullLoadEnable(list.size() >= 15);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Stops whichever indicator is running and reports the error. Rows and
                        // counter are kept, so a retry asks for the same page.
                        xrefreshview_pagerfragment.stopRefresh(false);
                        xrefreshview_pagerfragment.stopLoadMore(false);
                        NetworkMethods.errorHandler(error);
                    }
                }
        );
        requestQueue.add(cStringRequest);
    }

    /**
     * Keeps the rows shown by the list. Callers change them only through CleanList and addList,
     * then call notifyDataSetChanged.
     */
    private class ListviewAdapter extends BaseAdapter {
        List<PublicResourcelist.ListBean> list = new ArrayList<>();

        public void CleanList() {
            list.clear();
        }

        ;

        public void addList(List<PublicResourcelist.ListBean> moreList) {
            list.addAll(moreList);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions and carry no meaning across reloads.
            return position;
        }

        public String getlistBeanId(int position) {

            return list.get(position).getId();


        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Item_Listview_one view;
            // Only rows of the expected type are reused. Anything else gets a new row.
            if (convertView instanceof Item_Listview_one) {
                view = (Item_Listview_one) convertView;
            } else {
                view = new Item_Listview_one(getContext());
            }
            PublicResourcelist.ListBean listBean = list.get(position);
            ImageLoader.getInstance().displayImage(listBean.getImg(), view.iv_ico, Constants.options);
            // Both branches set the image, so a recycled row never keeps the previous item's
            // watched state.
            if (listBean.isIf_watched()) {
                view.iv_img.setImageResource(R.drawable.yk);
            } else {
                view.iv_img.setImageResource(R.drawable.nl);
            }
            // Forced visible on every bind so recycled rows always show the video marker.
            view.iv_video.setVisibility(View.VISIBLE);
            view.tv_title.setText(listBean.getTitle());
            // The fixed label is prepended to the lecturer name.
            view.tv_name.setText("讲师：" + listBean.getLecturer_name());
            view.lecturer_position.setText(listBean.getLecturer_position());
            return view;
        }
    }

}
