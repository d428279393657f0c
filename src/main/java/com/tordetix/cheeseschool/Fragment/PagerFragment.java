/*
 * Shows one category of resources as a paged list with pull-to-refresh and load-more, and opens
 * GraphicActivity for the tapped item. The category travels in the fragment arguments and is read
 * in onCreateView, which wires the refresh view and adapter and then starts the first fetch. Every
 * fetch goes through getPublicResourcelist. Its success callback replaces the adapter's list when
 * the page counter is 0 and appends otherwise, then advances the counter. The first load, refresh
 * and load-more therefore all share the index field and the adapter's item count.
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
import com.tordetix.cheeseschool.Activity.GraphicActivity;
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

public class PagerFragment extends Fragment implements XRefreshView.XRefreshViewListener,AdapterView.OnItemClickListener {
    /**
     * Category sent with every list request. It only holds a real value after onCreateView has
     * read it from the arguments.
     */
    private int COTEGORY;
    private RequestQueue requestQueue;
    private XRefreshView xrefreshview_pagerfragment;
    private ListView listview_pagerfragment;
    private ListviewAdapter listviewAdapter;
    public PagerFragment(){
    }
    /**
     * The category goes into the argument bundle instead of a field, so it is still there when the
     * framework recreates the fragment through the empty constructor.
     */
    public PagerFragment(int cotegory){
        Bundle arguments=new Bundle();
        arguments.putInt("COTEGORY",cotegory);
        setArguments(arguments);
    }
    /**
     * Page counter. At 0 the next successful response replaces the list, and each success adds
     * one. Failures leave it unchanged, so the same page is asked for again.
     */
    private int index;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate= inflater.inflate(R.layout.fragment_pagerfragment,container,false);
        // getArguments() returns null when no arguments were set, so a fragment built with the
        // empty constructor fails here.
        COTEGORY=getArguments().getInt("COTEGORY");
        requestQueue= VolleySingleton.getInstance(getContext()).getRequestQueue();
        xrefreshview_pagerfragment = (XRefreshView) inflate.findViewById(R.id.xrefreshview_pagerfragment);
        listview_pagerfragment = (ListView) inflate.findViewById(R.id.listview_pagerfragment);
        listview_pagerfragment.setOnItemClickListener(this);


        xrefreshview_pagerfragment.setCustomHeaderView(new MyXrefreshHeadView(getContext()));
        xrefreshview_pagerfragment.setCustomFooterView(new MyXrefreshFootView(getContext()));
        xrefreshview_pagerfragment.setPullRefreshEnable(true);
        xrefreshview_pagerfragment.setPullLoadEnable(true);
        // Lets load-more start when the end of the list is reached, not only after a pull gesture.
        xrefreshview_pagerfragment.setAutoLoadMore(true);
        xrefreshview_pagerfragment.setXRefreshViewListener(this);
        listviewAdapter = new ListviewAdapter();
        listview_pagerfragment.setAdapter(listviewAdapter);

        // Reset before the first fetch so its response clears the adapter first. The view can be
        // created again for the same instance while the counter still holds an old value.
        index =0;
        getPublicResourcelist();
        return inflate;

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView has no header views, so the position is used directly as the adapter index.
        String listBean_id = listviewAdapter.getlistBeanId(position);
        Intent intent=new Intent(getContext(), GraphicActivity.class);
        intent.putExtra("ID",listBean_id);
        // GraphicActivity gets type 1 from this list, while SmallClassFragment sends 0 to the same
        // activity.
        intent.putExtra("type",1);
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
        // Setting the counter back to 0 makes the coming response clear the list before adding to
        // it, which turns the fetch into a full reload.
        index =0;
        getPublicResourcelist();
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // Keeps the current counter, so the response is appended after the rows already shown.
        getPublicResourcelist();
    }

    public void getPublicResourcelist(){
        // Sends the category, the page counter, the number of rows already shown and date
        // ordering. The callbacks run later and read index and the adapter as they are at that
        // time.
        CStringRequest cStringRequest = NetworkMethods.getPublicResourcelist(COTEGORY, index,
                listviewAdapter.getCount(), NetworkUrl.ORDERBY_DATE, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        PublicResourcelist resourcelist = new Gson().fromJson(response, PublicResourcelist.class);
                        List<PublicResourcelist.ListBean> list = resourcelist.getList();
                        if (index == 0) {
                            listviewAdapter.CleanList();
                        }
                        listviewAdapter.addList(list);
                        listviewAdapter.notifyDataSetChanged();
                        index++;
                        xrefreshview_pagerfragment.stopRefresh(true);
                        xrefreshview_pagerfragment.stopLoadMore(true);
                        // Fewer than 15 rows is treated as the last page. For example, a first
                        // load of 15 rows gives 15 rows, index 1, and load-more stays on. A next
                        // load of 7 rows gives 22 rows, index 2, and load-more is switched off.
                        xrefreshview_pagerfragment.setPullLoadEnable(list.size() >= 15);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Both are stopped because either a refresh or a load-more may be waiting.
                        // The rows and index stay as they were.
                        xrefreshview_pagerfragment.stopRefresh(false);
                        xrefreshview_pagerfragment.stopLoadMore(false);
                        NetworkMethods.errorHandler(error);
                    }
                }
        );
        requestQueue.add(cStringRequest);
    }
    /**
     * Holds rows in memory. They grow only through addList and are emptied by CleanList, and each
     * change must be followed by notifyDataSetChanged.
     */
    private class ListviewAdapter extends BaseAdapter{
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
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change whenever the list is rebuilt.
            return position;
        }

        public String getlistBeanId(int position){

            return list.get(position).getId();


        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Item_Listview_one view;
            // A recycled row is reused only when it is the expected row type. Anything else gets a
            // fresh row.
            if(convertView instanceof Item_Listview_one){
                view= (Item_Listview_one) convertView;
            }else {
                view = new Item_Listview_one(getContext());
            }
            PublicResourcelist.ListBean listBean = list.get(position);
            ImageLoader.getInstance().displayImage(listBean.getImg(),view.iv_ico, Constants.options);

            // Rows are recycled, so these fields are set on every bind. This listing shows neither
            // the second image nor the lecturer position.
            view.iv_img.setVisibility(View.GONE);
            view.lecturer_position.setVisibility(View.GONE);
            view.tv_title.setText(listBean.getTitle());
            view.tv_name.setText(listBean.getTitle2());
            return view;
        }
    }

}
