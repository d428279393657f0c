/*
 * Adapter contract giving an icon resource per index and a count.
 */
package com.tordetix.cheeseschool.CustomView.library.indicator.ViewpagerIndicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
