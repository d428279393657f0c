/*
 * Checks that MainActivity opens on the page named by the static MainActivity.currentChoose ("0"
 * gives item 0), that its second tab moves the pager to item 1, and that its last tab starts
 * MyCenterActivity.
 */
package com.tordetix.cheeseschool;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.tordetix.cheeseschool.Activity.MainActivity;
import com.tordetix.cheeseschool.Activity.MyCenterActivity;
import com.tordetix.cheeseschool.Models.User.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.tordetix.cheeseschool.TestSupport.*;
import static org.junit.Assert.assertEquals;

/** MainActivity's pages and tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private static ViewGroup tabs(MainActivity main) {
		return (ViewGroup) main.findViewById(R.id.main_tabs);
	}

	@Test
	public void mainOpensThePageCurrentChooseNamesAndMyTabOpensTheCentre() throws Exception {
		User user = loginNewUser();
		// The hospital is bound on the server and in the local User, so MainActivity sees the user
		// as having one.
		post("bindUserWithHospital.htm", "token", token(), "hospitalId", "1");
		user.setHospitalId(1L);
		MainActivity.currentChoose = "0";
		MainActivity main = start(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
		assertEquals(0, pager.getCurrentItem());
		// 精选 tab, then 我的 (the last tab)
		tabs(main).getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		tabs(main).getChildAt(tabs(main).getChildCount() - 1).performClick();
		assertOpens(MyCenterActivity.class, next(main));
	}
}
