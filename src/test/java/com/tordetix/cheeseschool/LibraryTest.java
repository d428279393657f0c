/*
 * Drives the resource-library screens under Robolectric and checks each one against the server's
 * JSON for the same request. A test first reads the expected data through TestSupport's api
 * helper, then starts or clicks through the real activities and waits with waitUntil for Volley
 * replies to fill their views. Each test starts as a freshly logged-in user with an emptied
 * ShareSDK.shared record. Helpers open MainActivity on a titled tab, keeping its controller in
 * mainController for later lifecycle steps, and find the current page, its banner ViewPager and
 * the row count of a ListView or RecyclerView. Likes, collections and questions are then checked
 * on the server as well as on screen.
 */
package com.tordetix.cheeseschool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.android.volley.RequestQueue;
import com.tordetix.cheeseschool.Activity.GraphicActivity;
import com.tordetix.cheeseschool.Activity.MainActivity;
import com.tordetix.cheeseschool.Activity.More_dyActivity;
import com.tordetix.cheeseschool.Activity.More_fxActivity;
import com.tordetix.cheeseschool.Activity.More_ysActivity;
import com.tordetix.cheeseschool.Activity.MyCenterActivity;
import com.tordetix.cheeseschool.Activity.MySetting.MineCollectActivity;
import com.tordetix.cheeseschool.Activity.ProblemActivity;
import com.tordetix.cheeseschool.Activity.VideoActivity;
import com.tordetix.cheeseschool.Activity.ZsmmZxActivity;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import static com.tordetix.cheeseschool.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The resource library (issue 4): 宝贝学院, 小班课堂, 图文课堂, resource pages, likes, collections, shares. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	@Before
	public void login() throws Exception {
		// Runs before every test, so no test sees another's likes, collections or questions.
		loginNewUser();
		// Emptying the record makes ShareSDK.shared positions count from 0 within one test, which
		// the share test relies on when it reads entries 0 to 5.
		ShareSDK.shared.clear();
	}

	/**
	 * Tests read data.meMaterial, data.lecturer, data.zan_num, questions and recorder from this
	 * reply; recorder holds this user's zan and collection flags as 0 or 1.
	 */
	private JSONObject detail(String id) throws Exception {
		return api("getPublishResourceDetail.htm", "id", id);
	}

	/** The whole category, read page by page (15 a page) as the lists do. */
	private JSONArray list(int cat, int orderby) throws Exception {
		// The row count so far gives both the page index and the offset: with 32 rows the requests
		// go out as index 0 count 0, index 1 count 15, then index 2 count 30.
		JSONArray all = new JSONArray(), page;
		// The loop stops on the first page shorter than 15 rows. With exactly 30 rows, a third
		// request returns an empty page and ends it.
		do {
			page = api("getPublicResourcelist.htm", "cat_id", "" + cat, "index", "" + all.length() / 15, "count", "" + all.length(), "orderby", "" + orderby).getJSONArray("list");
			for (int i = 0; i < page.length(); i++) all.put(page.get(i));
		} while (page.length() == 15);
		return all;
	}

	private static VideoActivity video(String id) {
		// The screen's title is filled only when the detail reply has been applied, so waiting on
		// it means the like count and other fields are ready for the caller.
		VideoActivity v = start(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("video_id", id));
		waitUntil(() -> text(v, R.id.tv_title).length() > 0);
		return v;
	}

	private static GraphicActivity graphic(String id, int type) {
		// The id travels under "ID". In these tests type is 0 for a lesson opened from the
		// small-class list and 1 for an article.
		GraphicActivity g = start(GraphicActivity.class, new Intent(RuntimeEnvironment.getApplication(), GraphicActivity.class).putExtra("ID", id).putExtra("type", type));
		waitUntil(() -> text(g, R.id.tv_content_title).length() > 0);
		return g;
	}

	/**
	 * Static so tests can later pause, restart or recreate the same MainActivity. Each mainOn call
	 * replaces it.
	 */
	private static ActivityController<MainActivity> mainController;

	/** Opens MainActivity on the page whose tab has this title. */
	private static MainActivity mainOn(String tab) {
		// setup() takes the activity through create, start and resume, as on a real launch.
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainController.get();
		ViewGroup tabs = main.findViewById(R.id.main_tabs);
		// Each tab is cast to TextView. A title that matches no tab clicks nothing and leaves the
		// pager where it opened.
		for (int i = 0; i < tabs.getChildCount(); i++)
			if (((TextView) tabs.getChildAt(i)).getText().toString().equals(tab)) tabs.getChildAt(i).performClick();
		// Lets the page switch run and the page's fragment view be made before the caller looks up
		// its views.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The view of MainActivity's current page (neighbour pages share ids such as rollpagerview). */
	private static View page(MainActivity main) {
		ViewPager pager = main.findViewById(R.id.main_pager);
		// The page's view is read from the fragment that the adapter's getItem returns for the
		// pager's current position.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	private static ViewPager banner(View page) {
		// The banner ViewPager is taken as the first child of the rollpagerview container.
		return (ViewPager) ((ViewGroup) page.findViewById(R.id.rollpagerview)).getChildAt(0);
	}

	private static int count(View list) {
		// Any view that is not a ListView is cast to RecyclerView, so only these two kinds may be
		// passed.
		return list instanceof ListView ? ((ListView) list).getAdapter().getCount() : ((RecyclerView) list).getAdapter().getItemCount();
	}

	@Test
	public void babySchoolShowsServerListsAndOpensScreens() throws Exception {
		// Expected lists are read before the screen opens, so the counts below compare the same
		// server data the screen asks for.
		JSONObject index = api("getPublishResourceIndex.htm");
		MainActivity main = mainOn("宝贝学院");
		View page = page(main);
		ListView dy = page.findViewById(R.id.listview_dy);
		// Rows appear only after the index reply arrives, so the checks below wait for the first
		// one.
		waitUntil(() -> count(dy) > 0);
		JSONArray guide = index.getJSONArray("hospitalguide");
		assertEquals(guide.length(), count(dy));
		assertEquals(guide.getJSONObject(0).getString("title"), text(dy.getAdapter().getView(0, null, dy), R.id.tv_title));
		assertEquals(index.getJSONArray("doctorlist").length(), count(page.findViewById(R.id.listview_ys)));
		assertEquals(index.getJSONArray("sharelist").length(), count(page.findViewById(R.id.listview_fx)));
		// Each of the page's lists and its banner must hold exactly as many items as the matching
		// index array.
		assertEquals(index.getJSONArray("hospitalMarqueelist").length(), banner(page).getAdapter().getCount());

		clickRow(dy, 0);
		// The first guide row must start VideoActivity with that row's id as video_id.
		Intent video = next(main);
		assertOpens(VideoActivity.class, video);
		assertEquals(guide.getJSONObject(0).getString("id"), video.getStringExtra("video_id"));
		// Pager item 2 is where the 宝贝学院 tab leads, so the page must survive a leave-and-return
		// cycle.
		mainController.pause().stop().restart().start().resume(); // Back from the video: the same page
		assertEquals(2, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
		// Each of the three more links opens its own More_ screen, read one intent at a time
		// through next.
		page.findViewById(R.id.tv_gd_1).performClick();
		assertOpens(More_dyActivity.class, next(main));
		page.findViewById(R.id.tv_gd_2).performClick();
		assertOpens(More_ysActivity.class, next(main));
		page.findViewById(R.id.tv_gd_3).performClick();
		assertOpens(More_fxActivity.class, next(main));
	}

	@Test
	public void videoPageShowsMaterialLecturerQuestionsAndLoadsThePlayer() throws Exception {
		VideoActivity v = video("4");
		JSONObject d = detail("4");
		JSONObject m = d.getJSONObject("data").getJSONObject("meMaterial");
		JSONObject lecturer = d.getJSONObject("data").getJSONObject("lecturer");
		assertEquals(m.getString("title"), text(v, R.id.tv_title));
		assertEquals(m.getString("content"), text(v, R.id.tv_content));
		assertEquals(lecturer.getString("name") + "  " + lecturer.getString("position"), text(v, R.id.tv_nameposition));
		ListView questions = v.findViewById(R.id.lv_problem);
		// Resource 4 carries two questions on the server, and the list must show both.
		assertEquals(2, count(questions));
		// The answer is shown with a fixed prefix and a line break ahead of the server's text.
		assertEquals("芝士妈妈答：\n" + d.getJSONArray("questions").getJSONObject(0).getString("answer"), text(questions.getAdapter().getView(0, null, questions), R.id.tv_answer));
		// The player page URL is built from the material's videoId with Uri.encode applied.
		assertEquals("http://app.videohost.example/player/yk.html?id=" + Uri.encode(m.getString("videoId")), shadowOf((WebView) v.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void questionIsKeptForTheResourceAndShownAmongItsQuestions() throws Exception {
		VideoActivity v = video("2");
		v.findViewById(R.id.tv_problem).performClick();
		Intent ask = next(v);
		assertOpens(ProblemActivity.class, ask);
		ProblemActivity p = start(ProblemActivity.class, ask);
		// The nanoTime suffix makes the question unique, so the last-question check cannot match
		// text from an earlier run.
		String question = "产检要空腹吗？" + System.nanoTime();
		((EditText) p.findViewById(R.id.et_problem)).setText(question);
		// The commit button is looked up through the window because it sits in the title bar,
		// outside the content view.
		p.getWindow().findViewById(R.id.title_commit).performClick();
		waitUntil(() -> "提问成功".equals(dialogText()));
		// Advances the clock one second so the delayed finish after the success dialog can run.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertTrue(p.isFinishing());

		JSONArray qs = detail("2").getJSONArray("questions");
		// A new question is appended last on the server, and the reopened page must list it at the
		// same position.
		assertEquals(question, qs.getJSONObject(qs.length() - 1).getString("content"));
		ListView shown = video("2").findViewById(R.id.lv_problem);
		assertEquals(question, text(shown.getAdapter().getView(qs.length() - 1, null, shown), R.id.tv_content));
	}

	@Test
	public void smallClassPagesByFifteenAndPlaysTheAudioLesson() throws Exception {
		// Category 8 is read whole in sort order 1 to give both the first row and the full length
		// the list must reach.
		JSONArray all = list(8, 1);
		MainActivity main = mainOn("小班课堂");
		ListView lv = main.findViewById(R.id.listview_smallclass);
		// The first load shows exactly one page of 15 rows.
		waitUntil(() -> count(lv) == 15);
		// The small-class banner comes from the marquee list of category 11.
		int banners = api("getPublicMarquee.htm", "cat_id", "11").getJSONArray("list").length();
		ViewPager banner = banner(page(main));
		waitUntil(() -> banner.getAdapter().getCount() == banners);
		XRefreshView refresh = main.findViewById(R.id.xrefreshview_smallclass);
		// Loading more must reach the full category length, a refresh must drop back to one page,
		// and loading more again must reach the full length once more.
		refresh.startLoadMore();
		waitUntil(() -> count(lv) == all.length());
		refresh.startRefresh();
		waitUntil(() -> count(lv) == 15);
		refresh.startLoadMore(); // the list started over, so it loads more again
		waitUntil(() -> count(lv) == all.length());

		clickRow(lv, 0);
		Intent open = next(main);
		assertOpens(GraphicActivity.class, open);
		String id = all.getJSONObject(0).getString("id");
		assertEquals(id, open.getStringExtra("ID"));
		// Lessons from this list open GraphicActivity with type 0.
		assertEquals(0, open.getIntExtra("type", -1));

		JSONObject m = detail(id).getJSONObject("data").getJSONObject("meMaterial");
		// Registers this mp3 URL with ShadowMediaPlayer so it can be prepared. The duration is
		// given in milliseconds from mp3_length seconds, so 90 becomes 90000.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m.getString("mp3_url")), new ShadowMediaPlayer.MediaInfo(m.getInt("mp3_length") * 1000, 0));
		// Threads are snapshotted before the screen starts, so the one new thread named like a
		// java.util.Timer thread afterwards is the screen's progress timer.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<GraphicActivity> controller = Robolectric.buildActivity(GraphicActivity.class, open).setup();
		GraphicActivity g = controller.get();
		// get() fails the test if the screen started no new timer thread.
		Thread timer = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
		// optString is used because the polled lambda cannot throw JSONException.
		waitUntil(() -> text(g, R.id.tv_content_title).equals(m.optString("title")));
		assertEquals("微课", text(g, R.id.tv_title));
		// The shown length must match the screen's own getTimeFromInt formatting of mp3_length.
		assertEquals(GraphicActivity.getTimeFromInt(m.getInt("mp3_length")), text(g, R.id.tv_length));
		ImageView play = g.findViewById(R.id.iv_play);
		play.performClick();
		// The play icon switches to zt while playing and back to bf when paused.
		assertEquals(R.drawable.zt, shadowOf(play.getDrawable()).getCreatedFromResId());
		// mediaPlayer is private, so it is read by reflection.
		MediaPlayer player = (MediaPlayer) field(g, "mediaPlayer");
		waitUntil(player::isPlaying);
		ProgressBar progress = g.findViewById(R.id.progressBar);
		// Moves the clock ten seconds so the timer's progress updates have posted something to the
		// progress bar.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		waitUntil(() -> progress.getProgress() > 0);
		play.performClick();
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.bf, shadowOf(play.getDrawable()).getCreatedFromResId());
		// leaving the screen releases the player; back on it, a tap plays again
		controller.pause().stop().restart().start().resume();
		play.performClick();
		// The field is re-read on every poll, because the player in place after the restart may be
		// a different object or null until the tap.
		waitUntil(() -> field(g, "mediaPlayer") != null && ((MediaPlayer) field(g, "mediaPlayer")).isPlaying());
		// closing the screen ends its progress timer
		controller.pause().stop().destroy();
		// Waits up to five seconds for the timer thread to end after destroy.
		timer.join(5000);
		assertFalse(timer.isAlive());
	}

	/**
	 * Looks only at fields declared on the object's own class, not on its superclasses, and opens
	 * private ones.
	 */
	private static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			// Reflection errors are rethrown unchecked so the helper can be used inside polled
			// lambdas.
			throw new RuntimeException(e);
		}
	}

	@Test
	public void graphicPageHasFourTabsEachItsOwnListAndOpensArticles() throws Exception {
		MainActivity main = mainOn("图文课堂");
		// The indicator and the inner pager are looked up through the current page, because
		// neighbour pages reuse ids.
		ViewGroup tabs = page(main).findViewById(R.id.viewpager_indicator);
		assertEquals(4, tabs.getChildCount());
		ViewPager pages = page(main).findViewById(R.id.viewpager_graphic);
		// Clicking the second indicator tab must move the inner pager to item 1.
		tabs.getChildAt(1).performClick();
		assertEquals(1, pages.getCurrentItem());
		Fragment tab = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1);
		// That tab's list must hold all of category 14 in sort order 1, read page by page.
		JSONArray nutrition = list(14, 1);
		// The tab's view may not exist yet when the wait starts, so it is null-checked on each
		// poll.
		waitUntil(() -> tab.getView() != null && count(tab.getView().findViewById(R.id.listview_pagerfragment)) == nutrition.length());
		ListView lv = tab.getView().findViewById(R.id.listview_pagerfragment);
		assertEquals(nutrition.getJSONObject(0).getString("title"), text(lv.getAdapter().getView(0, null, lv), R.id.tv_title));
		clickRow(lv, 0);
		Intent open = next(main);
		assertOpens(GraphicActivity.class, open);
		assertEquals(nutrition.getJSONObject(0).getString("id"), open.getStringExtra("ID"));
		// Articles open GraphicActivity with type 1.
		assertEquals(1, open.getIntExtra("type", -1));

		// The first entry of the category 12 marquee must open GraphicActivity with its
		// resource_id.
		JSONObject banner0 = api("getPublicMarquee.htm", "cat_id", "12").getJSONArray("list").getJSONObject(0);
		ViewPager banner = banner(page(main));
		// Banner pages are child views only after the banner adapter has filled, so the click
		// waits for one.
		waitUntil(() -> banner.getChildCount() > 0);
		banner.getChildAt(0).performClick();
		Intent fromBanner = next(main);
		assertOpens(GraphicActivity.class, fromBanner);
		assertEquals(banner0.getString("resource_id"), fromBanner.getStringExtra("ID"));

		GraphicActivity article = graphic(fromBanner.getStringExtra("ID"), fromBanner.getIntExtra("type", -1));
		assertEquals("图文", text(article, R.id.tv_title));
		// With type 1 the screen shows the 图文 title and hides layout_1.
		assertEquals(View.GONE, article.findViewById(R.id.layout_1).getVisibility());
		String content = detail(banner0.getString("resource_id")).getJSONObject("data").getJSONObject("meMaterial").getString("content");
		// The article body is loaded into the WebView with loadDataWithBaseURL, and the loaded
		// data must contain the server's content.
		assertTrue(shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains(content));

		// back on the page after another tab, it still has its four tabs
		ViewPager mainPager = main.findViewById(R.id.main_pager);
		// 图文课堂 is pager item 4, so this leaves it for item 1 and comes back.
		mainPager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		mainPager.setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, ((ViewGroup) page(main).findViewById(R.id.viewpager_indicator)).getChildCount());
	}

	/** The tab pages of 图文课堂 and 专家医生 come back with their own lists when the page's view or the screen is made again. */
	@Test
	public void tabPagesKeepTheirListsWhenMadeAgain() throws Exception {
		MainActivity main = mainOn("图文课堂");
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// this finds the 图文课堂 page at position 4.
		Fragment graphic = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":4");
		// Detaching and attaching with commitNow makes the fragment build its view again at once.
		main.getSupportFragmentManager().beginTransaction().detach(graphic).commitNow();
		main.getSupportFragmentManager().beginTransaction().attach(graphic).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, ((ViewGroup) graphic.getView().findViewById(R.id.viewpager_indicator)).getChildCount());
		// After the rebuild the inner pager must hold four child pages as well as four tabs.
		assertEquals(4, ((ViewPager) graphic.getView().findViewById(R.id.viewpager_graphic)).getChildCount());

		JSONArray nutrition = list(14, 1);
		// Recreating the activity rebuilds every fragment, and the inner tab is then found through
		// the page's child fragment manager.
		main = mainController.recreate().get();
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":4")
				.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_graphic + ":1");
		waitUntil(() -> tab.getView() != null && count(tab.getView().findViewById(R.id.listview_pagerfragment)) == nutrition.length());
		ListView lv = tab.getView().findViewById(R.id.listview_pagerfragment);
		assertEquals(nutrition.getJSONObject(0).getString("title"), text(lv.getAdapter().getView(0, null, lv), R.id.tv_title));

		JSONArray prep = list(NetworkUrl.BYZN, 1);
		// The doctor screen is recreated right after setup, so its first tab must refill from a
		// fresh start.
		More_ysActivity ys = Robolectric.buildActivity(More_ysActivity.class).setup().recreate().get();
		Fragment doctors = ys.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_ys + ":0");
		waitUntil(() -> doctors.getView() != null && count(doctors.getView().findViewById(R.id.listview_pagerfragment)) == prep.length());
		ListView dv = doctors.getView().findViewById(R.id.listview_pagerfragment);
		assertEquals(prep.getJSONObject(0).getString("title"), text(dv.getAdapter().getView(0, null, dv), R.id.tv_title));
	}

	@Test
	public void likeAndCollectOnTheVideoPageFollowOnTheServerAndGoBack() throws Exception {
		VideoActivity v = video("6");
		TextView zan = v.findViewById(R.id.tv_z);
		// The like count shown on the page is the baseline, and each step below is checked against
		// it on screen and on the server.
		int likes = Integer.parseInt(zan.getText().toString());
		zan.performClick();
		v.findViewById(R.id.tv_sc).performClick();
		// The shown count rises at once, before any server reply.
		assertEquals("" + (likes + 1), zan.getText().toString());
		// serverSays polls until the recorder shows both flags set for this user.
		serverSays(() -> detail("6").getJSONObject("recorder").getInt("zan") == 1 && detail("6").getJSONObject("recorder").getInt("collection") == 1);
		assertEquals(likes + 1, detail("6").getJSONObject("data").getInt("zan_num"));
		// The collected resource heads this user's collection list.
		assertEquals("6", api("queryUserCollections.htm").getJSONArray("collection_list").getJSONObject(0).getString("id"));

		// A second tap on each undoes it: the count returns to the baseline and both flags and the
		// collection list go back to empty.
		zan.performClick();
		v.findViewById(R.id.tv_sc).performClick();
		assertEquals("" + likes, zan.getText().toString());
		serverSays(() -> detail("6").getJSONObject("recorder").getInt("zan") == 0 && detail("6").getJSONObject("recorder").getInt("collection") == 0);
		assertEquals(likes, detail("6").getJSONObject("data").getInt("zan_num"));
		assertEquals(0, api("queryUserCollections.htm").getJSONArray("collection_list").length());
	}

	@Test
	public void shareSendsTheResourceLinkToEachPlatform() throws Exception {
		VideoActivity v = video("7");
		v.findViewById(R.id.tv_fx).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// The buttons are clicked in the same order as the platforms array below, so entry i of
		// the record matches platforms[i].
		int[] buttons = {R.id.dialog_Share_QQFriends_Btn, R.id.dialog_Share_QQZoom_Btn, R.id.dialog_Share_Weibo_Btn, R.id.dialog_Share_Friend_Btn, R.id.dialog_Share_WeChat_Btn};
		for (int b : buttons) share.findViewById(b).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String link = NetworkUrl.Share + "/backend/shareVideoResource.htm?id=7";
		assertEquals(5, ShareSDK.shared.size());
		String[] platforms = {"QQ", "QZone", "SinaWeibo", "WechatMoments", "Wechat"};
		for (int i = 0; i < 5; i++) {
			Platform.ShareParams sp = ShareSDK.shared.get(i);
			assertEquals(platforms[i], sp.getPlatform());
			// Each platform carries the link in one of three places: titleUrl, url, or the end of
			// the text after a space.
			assertTrue(link.equals(sp.getTitleUrl()) || link.equals(sp.getUrl()) || sp.getText().endsWith(" " + link));
		}
		// The QQ share title is a fixed prefix followed by the video's title.
		assertEquals("终于找到你！纯干货!——>" + text(v, R.id.tv_title), ShareSDK.shared.get(0).getTitle());

		GraphicActivity article = graphic("50", 1);
		article.findViewById(R.id.tv_fx).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Share_QQFriends_Btn).performClick();
		// Entry 5 is the article share, the sixth since the record was emptied, and it uses the
		// article link rather than the video one.
		assertEquals(NetworkUrl.Share + "/backend/shareArticleResource.htm?id=50", ShareSDK.shared.get(5).getTitleUrl());
	}

	@Test
	public void liveListSortsPagesAndTakesAConsultation() throws Exception {
		More_fxActivity fx = start(More_fxActivity.class);
		ListView lv = fx.findViewById(R.id.listview_dy);
		// The list first shows one page of 15, newest first, in category 3 with sort order 1.
		waitUntil(() -> count(lv) == 15);
		JSONArray newest = list(3, 1);
		assertEquals(newest.getJSONObject(0).getString("title"), text(lv.getAdapter().getView(0, null, lv), R.id.tv_title));
		XRefreshView refresh = fx.findViewById(R.id.xrefreshview_dy);
		refresh.startLoadMore();
		waitUntil(() -> count(lv) == newest.length());

		// tv_more_fx_zz switches to sort order 2 and must swap the marker icons shown.
		fx.findViewById(R.id.tv_more_fx_zz).performClick();
		JSONArray liked = list(3, 2);
		// Uses opt methods because the polled lambda cannot throw JSONException.
		waitUntil(() -> count(lv) == 15 && text(lv.getAdapter().getView(0, null, lv), R.id.tv_title).equals(liked.optJSONObject(0).optString("title")));
		assertEquals(View.VISIBLE, fx.findViewById(R.id.iv_more_fx_zz).getVisibility());
		assertEquals(View.GONE, fx.findViewById(R.id.iv_more_fx_zx).getVisibility());
		refresh.startLoadMore(); // a new sort starts over, so it loads more again
		waitUntil(() -> count(lv) == liked.length());
		clickRow(lv, 0);
		// Rows of this list open with video_id set to the row's resource id.
		assertEquals(liked.getJSONObject(0).getString("id"), next(fx).getStringExtra("video_id"));

		// tv_more_fx_tg opens the consultation screen, whose submission is checked in the stored
		// state.
		fx.findViewById(R.id.tv_more_fx_tg).performClick();
		Intent tg = next(fx);
		assertOpens(ZsmmZxActivity.class, tg);
		ZsmmZxActivity zx = start(ZsmmZxActivity.class, tg);
		((EditText) zx.findViewById(R.id.et_problem)).setText("想分享我的顺产经历");
		zx.getWindow().findViewById(R.id.title_commit).performClick();
		waitUntil(() -> "提交成功".equals(dialogText()));
		assertEquals("想分享我的顺产经历", state().getJSONArray("consultations").getJSONObject(0).getString("content"));
	}

	@Test
	public void myCollectionsListTheCollectedResourcesAndOpenEach() throws Exception {
		// Collections are added through the API in the order 48, 32, 1, 8, and the screen is
		// expected to list them newest first.
		for (String id : new String[]{"48", "32", "1", "8"}) api("addCollection.htm", "id", id);
		MyCenterActivity centre = start(MyCenterActivity.class);
		ViewGroup entries = centre.findViewById(R.id.center_entries);
		// Entries are matched by their text, so the row order of the centre does not matter.
		for (int i = 0; i < entries.getChildCount(); i++)
			if (((TextView) entries.getChildAt(i)).getText().toString().equals("我的收藏")) entries.getChildAt(i).performClick();
		Intent open = next(centre);
		assertOpens(MineCollectActivity.class, open);
		MineCollectActivity mine = start(MineCollectActivity.class, open);
		RecyclerView rv = mine.findViewById(R.id.collect_ListView);
		waitUntil(() -> count(rv) == 4);
		// With rows present, the empty-state icon stays hidden.
		assertEquals(View.GONE, mine.findViewById(R.id.collect_Null_Icon).getVisibility());
		// The RecyclerView is measured and laid out by hand so that view holders exist; without a
		// layout pass findViewHolderForAdapterPosition finds none.
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 4000);
		// newest first: 8 (share video), 1 (guide video), 32 (audio lesson), 48 (article)
		String[][] expect = {{VideoActivity.class.getName(), "video_id", "8"}, {VideoActivity.class.getName(), "video_id", "1"},
				{GraphicActivity.class.getName(), "ID", "32"}, {GraphicActivity.class.getName(), "ID", "48"}};
		// Each row must open its own screen, with the id under the extra that screen reads.
		for (int i = 0; i < 4; i++) {
			rv.findViewHolderForAdapterPosition(i).itemView.performClick();
			Intent row = next(mine);
			assertEquals(expect[i][0], row.getComponent().getClassName());
			assertEquals(expect[i][2], row.getStringExtra(expect[i][1]));
		}
		// Collected rows show their like count.
		assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_z).getVisibility());
	}

	@Test
	public void togglesGoBackOnTheArticlePageTheLiveRowsAndMyCollections() throws Exception {
		GraphicActivity g = graphic("52", 1);
		TextView zan = g.findViewById(R.id.tv_z);
		// Each tap toggles on the server, so two taps on a button must bring the value back to
		// where it started.
		int likes = Integer.parseInt(zan.getText().toString());
		zan.performClick();
		serverSays(() -> detail("52").getJSONObject("data").getInt("zan_num") == likes + 1);
		zan.performClick();
		serverSays(() -> detail("52").getJSONObject("data").getInt("zan_num") == likes);
		g.findViewById(R.id.tv_sc).performClick();
		serverSays(() -> api("queryUserCollections.htm").getJSONArray("collection_list").length() == 1);
		g.findViewById(R.id.tv_sc).performClick();
		serverSays(() -> api("queryUserCollections.htm").getJSONArray("collection_list").length() == 0);

		More_fxActivity fx = start(More_fxActivity.class);
		ListView lv = fx.findViewById(R.id.listview_dy);
		waitUntil(() -> count(lv) > 0);
		// The first live row is the newest item of category 3.
		String id = list(3, 1).getJSONObject(0).getString("id");
		// getView with a null convertView builds a fresh row bound to the adapter's data at that
		// position.
		View row = lv.getAdapter().getView(0, null, lv);
		row.findViewById(R.id.tv_sc).performClick();
		serverSays(() -> detail(id).getJSONObject("recorder").getInt("collection") == 1);
		int fxLikes = Integer.parseInt(text(row, R.id.tv_z));
		row.findViewById(R.id.tv_z).performClick();
		serverSays(() -> detail(id).getJSONObject("recorder").getInt("zan") == 1);
		// Building the row again must show the like state kept by the adapter, not the count the
		// row was first drawn with.
		View back = lv.getAdapter().getView(0, null, lv); // the row scrolled off and back
		assertEquals("" + (fxLikes + 1), text(back, R.id.tv_z));
		back.findViewById(R.id.tv_z).performClick();
		assertEquals("" + fxLikes, text(back, R.id.tv_z));
		serverSays(() -> detail(id).getJSONObject("recorder").getInt("zan") == 0);

		// Only the live row is still collected, because the article's collection was undone above.
		MineCollectActivity mine = start(MineCollectActivity.class);
		RecyclerView rv = mine.findViewById(R.id.collect_ListView);
		waitUntil(() -> count(rv) == 1);
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 2000);
		View mineRow = rv.findViewHolderForAdapterPosition(0).itemView;
		// A collected row shows the starl icon on its collect button.
		assertEquals(R.drawable.starl, shadowOf(((TextView) mineRow.findViewById(R.id.tv_sc)).getCompoundDrawables()[0]).getCreatedFromResId());
		TextView rowZan = mineRow.findViewById(R.id.tv_z);
		int rowLikes = Integer.parseInt(rowZan.getText().toString());
		rowZan.performClick();
		assertEquals("" + (rowLikes + 1), rowZan.getText().toString());
		serverSays(() -> detail(id).getJSONObject("recorder").getInt("zan") == 1);
		rowZan.performClick();
		serverSays(() -> detail(id).getJSONObject("recorder").getInt("zan") == 0);
		mineRow.findViewById(R.id.tv_sc).performClick();
		// Uncollecting from this screen empties the server's list.
		serverSays(() -> api("queryUserCollections.htm").getJSONArray("collection_list").length() == 0);
	}

	/** Taps on 收藏 and 赞 before the page's detail arrives are ignored; a page closed by then drops the reply. */
	@Test
	public void likeAndCollectWaitForTheDetailAndAClosedPageDropsIt() throws Exception {
		// Stopping the shared Volley queue holds every request until start(), so the detail
		// replies arrive only after the taps.
		RequestQueue queue = VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
		queue.stop(); // the details arrive after the taps
		VideoActivity v = start(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("video_id", "5"));
		GraphicActivity g = start(GraphicActivity.class, new Intent(RuntimeEnvironment.getApplication(), GraphicActivity.class).putExtra("ID", "51").putExtra("type", 1));
		for (Activity a : new Activity[]{v, g}) {
			// These taps come before any detail, and the test expects them to be ignored.
			a.findViewById(R.id.tv_sc).performClick();
			a.findViewById(R.id.tv_z).performClick();
		}
		// This page is destroyed before its detail reply arrives.
		Robolectric.buildActivity(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("video_id", "3"))
				.setup().pause().stop().destroy();
		AtomicInteger finished = new AtomicInteger();
		// Counts every request the queue finishes once it restarts.
		RequestQueue.RequestFinishedListener<Object> count = r -> finished.incrementAndGet();
		queue.addRequestFinishedListener(count);
		queue.start();
		// Waits for three finished requests, one detail per page started above, and for both open
		// pages to show their titles.
		waitUntil(() -> finished.get() == 3 && text(v, R.id.tv_title).length() > 0 && text(g, R.id.tv_content_title).length() > 0);
		queue.removeRequestFinishedListener(count);
		for (String id : new String[]{"5", "51"}) {
			// Neither early tap may have reached the server for either resource.
			assertEquals(0, detail(id).getJSONObject("recorder").getInt("zan"));
			assertEquals(0, detail(id).getJSONObject("recorder").getInt("collection"));
		}
	}

	@Test
	public void emptyListsAndEmptyTextsAreHandled() throws Exception {
		MineCollectActivity mine = start(MineCollectActivity.class);
		View none = mine.findViewById(R.id.collect_Null_Icon);
		// With no collections the empty icon appears and the list is hidden.
		waitUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, mine.findViewById(R.id.collect_ListView).getVisibility());

		// The question count before the attempt, so the check afterwards proves nothing was added.
		int asked = detail("3").getJSONArray("questions").length();
		ProblemActivity p = start(ProblemActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProblemActivity.class).putExtra("id", "3"));
		((EditText) p.findViewById(R.id.et_problem)).setText("   ");
		p.getWindow().findViewById(R.id.title_commit).performClick();
		assertEquals("问题不能为空", dialogText());
		assertFalse(p.isFinishing());
		assertEquals(asked, detail("3").getJSONArray("questions").length());

		ZsmmZxActivity zx = start(ZsmmZxActivity.class);
		// Submitting the consultation screen with nothing typed shows its own empty message.
		zx.getWindow().findViewById(R.id.title_commit).performClick();
		assertEquals("咨询内容不能为空", dialogText());
	}

	@Test
	public void shortPageEndsLoadingAndPullStartsOver() throws Exception {
		More_dyActivity dy = start(More_dyActivity.class);
		ListView lv = dy.findViewById(R.id.listview_dy);
		JSONArray guide = list(NetworkUrl.YYDY, 1);
		// The whole guide category fills the list on the first load, so it fits in one short page.
		waitUntil(() -> count(lv) == guide.length());
		XRefreshView refresh = dy.findViewById(R.id.xrefreshview_dy);
		// Loading more on a short page must end, then a pull to refresh must finish with its
		// header off the loading text and without repeated rows.
		refresh.startLoadMore();
		shadowOf(Looper.getMainLooper()).idle();
		refresh.startRefresh();
		waitUntil(() -> !"加载中...".equals(text(dy, R.id.head_tv)));
		assertEquals(guide.length(), count(lv));
		clickRow(lv, 1);
		assertEquals(guide.getJSONObject(1).getString("id"), next(dy).getStringExtra("video_id"));

		More_ysActivity ys = start(More_ysActivity.class);
		ViewPager pages = ys.findViewById(R.id.viewpager_ys);
		Fragment first = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0);
		// The doctor screen's first tab lists category NetworkUrl.BYZN, and its rows open
		// VideoActivity.
		JSONArray prep = list(NetworkUrl.BYZN, 1);
		waitUntil(() -> first.getView() != null && count(first.getView().findViewById(R.id.listview_pagerfragment)) == prep.length());
		ListView doctors = first.getView().findViewById(R.id.listview_pagerfragment);
		clickRow(doctors, 0);
		assertEquals(prep.getJSONObject(0).getString("id"), next(ys).getStringExtra("video_id"));
	}
}
