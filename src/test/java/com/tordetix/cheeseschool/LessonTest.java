package com.tordetix.cheeseschool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.tordetix.cheeseschool.Activity.Cheese.CheeseDetailActivity;
import com.tordetix.cheeseschool.Activity.MainActivity;
import com.tordetix.cheeseschool.Activity.PictureWordActivity;
import com.tordetix.cheeseschool.CustomView.ZrcListView.ZrcListView;
import com.tordetix.cheeseschool.Fragment.HospitalFragment;
import com.tordetix.cheeseschool.Models.User.UserManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lesson half (issue 3): hospital and featured tabs, lesson pages, comments, quiz, rating. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {
	private String token;

	@Before
	public void login() throws Exception {
		TestSupport.loginNewUser();
		token = UserManager.getInstance(RuntimeEnvironment.getApplication()).getToken();
	}

	private JSONObject api(String file, String... kv) throws Exception {
		String[] all = new String[kv.length + 2];
		all[0] = "token"; all[1] = token;
		System.arraycopy(kv, 0, all, 2, kv.length);
		return TestSupport.post(file, all);
	}

	private String lesson(long id) throws Exception {
		return api("queryLessonDetail.htm", "lessonId", "" + id).getJSONObject("data").toString();
	}

	private static View header(ZrcListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void job1HospitalCourseList() throws Exception {
		api("bindUserWithHospital.htm", "hospitalId", "1");
		UserManager.getInstance(RuntimeEnvironment.getApplication()).getUser().setHospitalId(1L);
		api("modifyExamScore.htm", "lessonId", "2", "score", "100");
		MainActivity.currentChoose = "0";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitUntil(() -> main.getSupportFragmentManager().getFragments().size() > 0);
		HospitalFragment page = (HospitalFragment) main.getSupportFragmentManager().getFragments().get(0);
		View v = page.getView();
		TestSupport.waitUntil(() -> page.mResults.size() == 6 && text(v, R.id.test_Finish).equals("1"));
		assertEquals("北京东城妇产医院", text(v, R.id.TVHospitalName));
		assertEquals("6", text(v, R.id.test_Total));
		ZrcListView list = (ZrcListView) v.findViewById(R.id.courselist_ZrcListView);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CheeseDetailActivity.class.getName(), next.getComponent().getClassName());
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(PictureWordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, new JSONObject(next.getStringExtra("lesson")).getLong("id"));
	}
}
