/*
 * Builds a page with an auto-scrolling banner above a tab strip and a ViewPager of four
 * PagerFragment pages. Each page gets the category constant that shares its index in tabCotegory.
 * onCreateView builds the tabs, pages and adapter once per view. onResume calls getData on every
 * resume to reload the banner items. Tapping a banner item opens GraphicActivity with that item's
 * id.
 */
package com.tordetix.cheeseschool.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.tordetix.cheeseschool.Activity.GraphicActivity;
import com.tordetix.cheeseschool.Adapter.MyStaticPagerAdapter;
import com.tordetix.cheeseschool.CustomView.ViewPagerIndicator;
import com.tordetix.cheeseschool.Models.Gson_new.MarqueeList;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkMethods;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import java.util.ArrayList;
import java.util.List;

public class GraphicFragment extends Fragment {

    /**
     * Parallel to tabCotegory: index i pairs a tab title with a page category. The loop in
     * onCreateView runs over tabnames.length and indexes tabCotegory, so both arrays must keep the
     * same length.
     */
    private String[] tabnames = {"安心孕产", "精准营养", "宝宝健康", "产后保健"};
    private int[] tabCotegory = {NetworkUrl.AXYC, NetworkUrl.JZYY, NetworkUrl.BBJK, NetworkUrl.CHBJ_G};
    private List<String> tablist = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private RequestQueue requestQueue;

    private RollPagerView mRollViewPager;
    private MyStaticPagerAdapter myStaticPagerAdapter;
    private ViewPagerIndicator viewpager_indicator;
    private ViewPager viewpager_graphic;
    private FragmentPagerAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_graphic, container, false);
        requestQueue = VolleySingleton.getInstance(getContext()).getRequestQueue();

        mRollViewPager=(RollPagerView) view.findViewById(R.id.rollpagerview);
        viewpager_indicator=(ViewPagerIndicator)view.findViewById(R.id.viewpager_indicator);
        viewpager_graphic=(ViewPager)view.findViewById(R.id.viewpager_graphic);
        mRollViewPager.setPlayDelay(3000);
        mRollViewPager.setAnimationDurtion(500);
        myStaticPagerAdapter = new MyStaticPagerAdapter();
        myStaticPagerAdapter.setOnClickListener(new MyStaticPagerAdapter.MyOnClickListener() {
            @Override
            public void onClick(String id) {
                Intent intent=new Intent(getContext(), GraphicActivity.class);
                // The id is turned into a string by concatenation, so a null id arrives as the
                // text "null". A fixed type value of 1 is sent with it.
                intent.putExtra("ID", ""+id);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        mRollViewPager.setAdapter(myStaticPagerAdapter);
        mRollViewPager.setHintView(new ColorPointHintView(getActivity(), Color.YELLOW, Color.WHITE));
        // These lists are fields, so they survive when the fragment's view is destroyed and
        // rebuilt. Clearing them stops a second onCreateView from adding four more tabs and pages.
        tablist.clear();
        fragments.clear();
        for (int i=0;i<tabnames.length;i++){
            tablist.add(tabnames[i]);
            fragments.add(new PagerFragment(tabCotegory[i]));
        }
        // Must run before setAdapter below; until then mAdapter is null.
        initAdapter();
        // Sets the visible tab count to the number of tabs (4 here), so every tab fits in the
        // strip at once.
        viewpager_indicator.setVisibleTabCount(tablist.size());
        viewpager_indicator.setTabItemTitles(tablist);
        viewpager_graphic.setAdapter(mAdapter);
        viewpager_indicator.setViewPager(viewpager_graphic, 0);
        // A limit equal to the tab count (4) keeps every page alive while the user switches tabs,
        // instead of destroying and rebuilding pages.
        viewpager_graphic.setOffscreenPageLimit(tablist.size());

        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        getData();
    }
    /**
     * Fetches the banner list for this page. The response replaces the banner adapter's list, and
     * errors go to NetworkMethods.errorHandler.
     */
    private void getData() {
        CStringRequest request=NetworkMethods.getPublicMarquee(NetworkUrl.GRAPHIC_SHUFFLING, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                MarqueeList marqueeList=new Gson().fromJson(s,MarqueeList.class);
                List<MarqueeList.ListBean> list=marqueeList.getList();
                myStaticPagerAdapter.setList(list);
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
    private void initAdapter() {
        // Uses the child fragment manager because the pages live inside this fragment. getItem
        // returns the page built in onCreateView for that index, rather than making a new one.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                return fragments.get(arg0);
            }

        };
    }
}
