/*
 * Builds the main screen from five content fragments in a ViewPager, with a row of text tabs below
 * it and a sixth tab that opens the personal center instead of a page. The static currentChoose
 * holds the selected position as a decimal string. The page-change listener writes it, and
 * choosePage reads it in onCreate, onResume and onNewIntent, so a value set elsewhere before
 * returning here picks the page. Position 0 is only reachable when the cached user has a positive
 * hospital id; otherwise its tab opens hospital selection and choosePage falls back to position 1.
 */
package com.tordetix.cheeseschool.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordetix.cheeseschool.Activity.Hospital.SelectHostpitalActivity;
import com.tordetix.cheeseschool.Fragment.BabySchoolFragment;
import com.tordetix.cheeseschool.Fragment.ChoiceFragment;
import com.tordetix.cheeseschool.Fragment.GraphicFragment;
import com.tordetix.cheeseschool.Fragment.HospitalFragment;
import com.tordetix.cheeseschool.Fragment.SmallClassFragment;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：ViewPager 中依次是 孕校("0")、精选("1")、宝贝学院、小班课堂、图文课堂，下方一排文字标签，
 * 另有"我的"标签打开个人中心。currentChoose 决定显示哪一页。
 */
public class MainActivity extends FragmentActivity {

    /** 用户所在的页："0" 孕校，"1" 精选，其后各页依次；翻页时写入，其他界面打开本界面前也可写入，回到本界面时据此选页 */
    public static String currentChoose = "1";

    /**
     * Kept in parallel, so index i of both lists is page i, tab i and ViewPager position i.
     */
    private final List<Fragment> mPages = new ArrayList<Fragment>();
    private final List<String> mTitles = new ArrayList<String>();
    private ViewPager mPager;
    private LinearLayout mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // 页面按此顺序加入
        addPage(new HospitalFragment(), "孕校");
        addPage(new ChoiceFragment(), "精选");
        addPage(new BabySchoolFragment(), "宝贝学院");
        addPage(new SmallClassFragment(), "小班课堂");
        addPage(new GraphicFragment(), "图文课堂");
        mPager = (ViewPager) findViewById(R.id.main_pager);
        mTabs = (LinearLayout) findViewById(R.id.main_tabs);
        // Tabs are added in page order, so child i of mTabs belongs to position i; markTab depends
        // on that match.
        for (int i = 0; i < mPages.size(); i++) {
            addTab(mTitles.get(i), i);
        }
        // Page -1 makes this the personal-center link; as child 5 it is never highlighted, because
        // positions only run from 0 to 4.
        addTab("我的", -1);
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mPages.get(position);
            }

            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // 孕校页在 setUserVisibleHint(true) 中使用自己的视图，视图建好后才通知它
                if (((Fragment) object).getView() != null) {
                    super.setPrimaryItem(container, position, object);
                }
            }
        });
        // 页面视图全部保留，翻页时不重建
        mPager.setOffscreenPageLimit(mPages.size());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 与各界面写入的字面量一样取常量池中的字符串（有处用 == 比较 "0"）
                currentChoose = String.valueOf(position).intern();
                markTab(position);
            }
        });
        choosePage();
    }

    private void addPage(Fragment page, String title) {
        mPages.add(page);
        mTitles.add(title);
    }

    /**
     * Each tab gets width 0 and weight 1, so the six tabs share the row equally; the 24 padding is
     * in raw pixels.
     */
    private void addTab(String title, final int page) {
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: a negative page opens MyCenterActivity, page 0 without a hospital
                // goes to selection and leaves the pager unchanged, and any other page switches
                // the pager.
                if (page < 0) {
                    startActivity(new Intent(MainActivity.this, MyCenterActivity.class));
                } else if (page == 0 && !hasHospital()) {
                    // 没有绑定医院时先去选择医院
                    Intent intent = new Intent(MainActivity.this, SelectHostpitalActivity.class);
                    intent.putExtra(SelectHostpitalActivity.kLoadActivity, SelectHostpitalActivity.Load_Tab_NoHospital);
                    startActivity(intent);
                } else {
                    mPager.setCurrentItem(page);
                }
            }
        });
        mTabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private boolean hasHospital() {
        Long hospitalId = UserManager.getInstance(this).getUser().getHospitalId();
        // A null, zero or negative id counts as no hospital; for example, 0 returns false.
        return hospitalId != null && hospitalId > 0;
    }

    private void markTab(int page) {
        // Highlights the child whose index equals page and greys all others; for example, page 2
        // colours child 2 #FF7A8C and children 0, 1, 3, 4 and 5 #666666.
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == page ? Color.parseColor("#FF7A8C") : Color.parseColor("#666666"));
        }
    }

    /** 按 currentChoose 选页；没有医院时不显示孕校页 */
    private void choosePage() {
        // currentChoose must hold a decimal integer, or parseInt throws NumberFormatException. For
        // example, "0" without a hospital selects 1, and "3" selects 3.
        int page = Integer.parseInt(currentChoose);
        // The false argument jumps without the scroll animation.
        mPager.setCurrentItem(page == 0 && !hasHospital() ? 1 : page, false);
        // Marks the pager's actual current item rather than page, so the highlight matches what is
        // shown.
        markTab(mPager.getCurrentItem());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent before the page is reselected.
        setIntent(intent);
        choosePage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        choosePage();
    }
}
