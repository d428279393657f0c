// Stand-in for RollViewPager's hint view type (com.jude.rollviewpager): shows how many pages there are
// and which one is current.
package com.jude.rollviewpager;

public interface HintView {
	void initView(int length);

	void setCurrent(int current);
}
