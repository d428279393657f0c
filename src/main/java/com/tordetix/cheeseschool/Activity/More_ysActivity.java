/*
 * Shows four expert-doctor tabs, each a PagerFragment_zjys built with its own category code, in a
 * ViewPager under a tab indicator. onCreate builds the titles and the fragments together, wraps
 * the fragments in an adapter, then links the indicator to the pager, starting at the first tab.
 */
package com.tordetix.cheeseschool.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordetix.cheeseschool.CustomView.ViewPagerIndicator;
import com.tordetix.cheeseschool.Fragment.PagerFragment_zjys;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.R;

import java.util.ArrayList;
import java.util.List;

public class More_ysActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager viewpager_ys;
    private ViewPagerIndicator viewpager_indicator;
    private FragmentPagerAdapter mAdapter;
    private ImageView iv_left;
    private ImageView iv_right;
    /**
     * Titles and category codes are parallel arrays: entry i of one belongs with entry i of the
     * other. The loop walks tabnames, so both arrays must keep the same length.
     */
    private String[] tabnames = {"备孕指南","孕期指导","育儿喂养","产后保健"};
    private int[] tabCotegory = {NetworkUrl.BYZN, NetworkUrl.YQZD, NetworkUrl.YEWY, NetworkUrl.CHBJ};
    private List<String> tablist = new ArrayList<String>();
    /**
     * Fragments are created once and held here; the adapter hands out these same instances.
     */
    private ArrayList<PagerFragment_zjys> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_more_ys);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        TextView tv_conter_title = (TextView) findViewById(R.id.tv_title);
        tv_conter_title.setText("专家医生");
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);
        viewpager_indicator = (ViewPagerIndicator) findViewById(R.id.viewpager_indicator);
        viewpager_ys = (ViewPager) findViewById(R.id.viewpager_ys);
        for (int i = 0; i < tabnames.length; i++) {
            tablist.add(tabnames[i]);
            fragments.add(new PagerFragment_zjys(tabCotegory[i]));
        }
        // Must come before setAdapter, since mAdapter stays null until this runs.
        initAdapter();
        // The visible tab count equals the title count, so every tab is shown at once.
        viewpager_indicator.setVisibleTabCount(tablist.size());
        viewpager_indicator.setTabItemTitles(tablist);
        viewpager_ys.setAdapter(mAdapter);
        viewpager_indicator.setViewPager(viewpager_ys, 0);
        // A limit equal to the tab count keeps every page in memory once it has been created, so
        // switching tabs does not recreate them.
        viewpager_ys.setOffscreenPageLimit(tablist.size());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                this.finish();
            default:
                break;
        }
    }

    private void initAdapter() {
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
    }
}
