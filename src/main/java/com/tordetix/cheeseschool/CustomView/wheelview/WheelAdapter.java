/*
 * Text wheel data source: item count, item string by index, maximum display length.
 */
package com.tordetix.cheeseschool.CustomView.wheelview;

public interface WheelAdapter {
	/*
	 * 获取数据长度。
	 */
    int getItemsCount();
    
    /*
     * 获取轮盘中的一项。
     */
    String getItem(int index);
    
    /*
     * 获取显示的最大字符数。
     */
    int getMaximumLength();
}
