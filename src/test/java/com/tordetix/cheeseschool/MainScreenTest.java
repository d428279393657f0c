package com.tordetix.cheeseschool;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordetix.cheeseschool.Activity.CurrentStateActivity_1;
import com.tordetix.cheeseschool.Activity.CurrentStateActivity_2;
import com.tordetix.cheeseschool.Activity.CurrentStateActivity_3;
import com.tordetix.cheeseschool.Activity.FocusActivity;
import com.tordetix.cheeseschool.Activity.Hospital.SelectHostpitalActivity;
import com.tordetix.cheeseschool.Activity.MainActivity;
import com.tordetix.cheeseschool.Activity.MyCenterActivity;
import com.tordetix.cheeseschool.Activity.MySetting.AboutActivity;
import com.tordetix.cheeseschool.Activity.MySetting.CommentInputActivity;
import com.tordetix.cheeseschool.Activity.MySetting.MineCollectActivity;
import com.tordetix.cheeseschool.Activity.MySetting.MobileBindActivity;
import com.tordetix.cheeseschool.Activity.MySetting.StateGuideActivity;
import com.tordetix.cheeseschool.Activity.MySetting.UpdateNickNameActivity;
import com.tordetix.cheeseschool.Models.User.User;
import com.tordetix.cheeseschool.Models.User.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.tordetix.cheeseschool.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's pages and tabs, and the personal centre's entries. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private static ViewGroup tabs(MainActivity main) {
		return (ViewGroup) main.findViewById(R.id.main_tabs);
	}

	@Test
	public void mainOpensThePageCurrentChooseNamesAndMyTabOpensTheCentre() throws Exception {
		User user = loginNewUser();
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

	@Test
	public void withoutHospitalTheHospitalTabAsksForOne() throws Exception {
		loginNewUser();
		MainActivity.currentChoose = "0";
		MainActivity main = start(MainActivity.class);
		assertEquals(1, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
		tabs(main).getChildAt(0).performClick();
		Intent next = next(main);
		assertOpens(SelectHostpitalActivity.class, next);
		assertEquals(SelectHostpitalActivity.Load_Tab_NoHospital, next.getIntExtra(SelectHostpitalActivity.kLoadActivity, 0));
	}

	@Test
	public void centreShowsTheUserAndEachEntryOpensItsScreen() throws Exception {
		User user = loginNewUser();
		post("modifyUser.htm", "token", token(), "id", user.getRegId(), "nickName", "小芝士", "state", "2");
		MyCenterActivity centre = start(MyCenterActivity.class);
		final TextView nick = (TextView) centre.findViewById(R.id.center_nickname);
		waitUntil(() -> "小芝士".equals(nick.getText().toString()));
		assertEquals(user.getMobile(), ((TextView) centre.findViewById(R.id.center_mobile)).getText().toString());
		Class<?>[] screens = {CurrentStateActivity_3.class, StateGuideActivity.class, SelectHostpitalActivity.class, FocusActivity.class,
				MineCollectActivity.class, UpdateNickNameActivity.class, MobileBindActivity.class, CommentInputActivity.class, AboutActivity.class};
		ViewGroup entries = (ViewGroup) centre.findViewById(R.id.center_entries);
		assertEquals(screens.length, entries.getChildCount());
		for (int i = 0; i < screens.length; i++) {
			entries.getChildAt(i).performClick();
			assertOpens(screens[i], next(centre));
		}
		UserManager.getInstance(centre).getUser().setState(1);
		entries.getChildAt(0).performClick();
		assertOpens(CurrentStateActivity_1.class, next(centre));
		UserManager.getInstance(centre).getUser().setState(3);
		entries.getChildAt(0).performClick();
		assertOpens(CurrentStateActivity_2.class, next(centre));
	}
}
