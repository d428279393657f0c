package com.tordetix.cheeseschool.CustomView.library.indicator;

import android.support.v4.view.ViewPager;

/**
 * PageIndicator 指隔滑动当前设为主页实现指示效果
 */

public interface PageIndicator extends ViewPager.OnPageChangeListener {

  /**
   * 绑定ViewPager
   */
	void setViewPager(ViewPager view);

  /**
   * @param initialPosition 设置当前item为主页
   */
	void setViewPager(ViewPager view, int initialPosition);

  /**
   * @param item 设置当前item
   */
	void setCurrentItem(int item);

  /**
   * 设置PageChangeListener
   */
	void addOnPageChangeListener(ViewPager.OnPageChangeListener listener);

  /**
   *  ViewPager变化刷新适配器
   */
	void notifyDataSetChanged();
}
