/*
 * Robolectric tests drive the lesson screens end to end: the hospital and featured tabs of
 * MainActivity, the video and picture lesson pages and their comment lists, sharing, favourites,
 * the review quiz and its report, and the rating page. Each test runs as a freshly logged-in user
 * and starts activities from intents built out of the api helper's lesson detail JSON. It waits
 * for asynchronous loads with waitUntil, then checks views, the intents the activity started, and
 * state read back through api or state(). The static MainActivity.currentChoose decides which tab
 * opens and which teacher name a lesson header shows, and tests leave it changed, so a test that
 * depends on it sets it first.
 */
package com.tordetix.cheeseschool;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.tordetix.cheeseschool.Activity.Cheese.CheeseCommentActivity;
import com.tordetix.cheeseschool.Activity.Cheese.CheeseCommentSuccessActivity;
import com.tordetix.cheeseschool.Activity.Cheese.CheeseDetailActivity;
import com.tordetix.cheeseschool.Activity.Cheese.CheeseTestActivity;
import com.tordetix.cheeseschool.Activity.Cheese.CheeseTestReportActivity;
import com.tordetix.cheeseschool.Activity.Choice.ChoiceCheeseActivity;
import com.tordetix.cheeseschool.Activity.Hospital.HospitalCourseListActivity;
import com.tordetix.cheeseschool.Activity.MainActivity;
import com.tordetix.cheeseschool.Activity.PictureWordActivity;
import com.tordetix.cheeseschool.CustomView.MyHeaderView;
import com.tordetix.cheeseschool.CustomView.MyRatingBar;
import com.tordetix.cheeseschool.CustomView.PictureHeaderView;
import com.tordetix.cheeseschool.CustomView.ZrcListView.ZrcListView;
import com.tordetix.cheeseschool.CustomView.flowlayout.TagFlowLayout;
import com.tordetix.cheeseschool.Fragment.ChoiceFragment;
import com.tordetix.cheeseschool.Fragment.HospitalFragment;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.Models.lesson.ExtLesson;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.youku.player.base.YoukuPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import static com.tordetix.cheeseschool.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lesson half (issue 3): hospital and featured tabs, lesson pages, comments, quiz, rating. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {
	@Before
	public void login() throws Exception {
		// Runs before every test, so no favourites, comments or scores carry over between tests;
		// pullReloadsComments logs in a second user partway through to post as someone else.
		loginNewUser();
	}

	private Intent lessonIntent(Class<?> c, long id) throws Exception {
		// The "lesson" extra is the data object of the lesson detail reply, as a JSON string,
		// which is the form lessonId reads back. For example,
		// lessonIntent(PictureWordActivity.class, 2) carries lesson 2's detail, so lessonId on
		// that intent gives 2.
		return new Intent(RuntimeEnvironment.getApplication(), c)
				.putExtra("lesson", api("queryLessonDetail.htm", "lessonId", "" + id).getJSONObject("data").toString());
	}

	/** The lesson header the page put above its comments (the list's own pull edge comes first). */
	private static View header(Activity a) {
		ZrcListView list = (ZrcListView) a.findViewById(R.id.item_discuss_Content_ListView);
		// Position 1, not 0, because the wrapper's first header is the list's own pull edge and
		// the lesson header comes after it. For a header position, HeaderViewListAdapter.getView
		// hands back the header view itself, so clicks on the result act on the live header.
		return ((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list);
	}

	/** The header's own layout is as wide as the row the list gives it. */
	private static void assertFillsTheList(View header) {
		// Waits for layout first, because before layout both widths are zero and the comparison
		// would pass without proving anything.
		waitUntil(() -> header.getWidth() > 0);
		// A first child laid out narrower than the row the list gives the header fails here.
		assertEquals(header.getWidth(), ((ViewGroup) header).getChildAt(0).getWidth());
	}

	private static int rows(ZrcListView list) {
		ListAdapter a = list.getAdapter();
		// Counts only data rows: when headers or footers wrap the adapter, the wrapped adapter's
		// count leaves them out, and a plain adapter is counted as it is. So the video page's
		// comment list reads 16 here, while the wrapper's getCount would add its header views.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	/** The list's load-more listener, as reaching the end of the list calls it. */
	private static void loadMore(ZrcListView list) throws Exception {
		// Reads the private listener field by reflection and calls onStart directly, which asks
		// for the next page without scrolling to the end of the list; renaming that field in
		// ZrcListView makes this throw NoSuchFieldException.
		Field f = ZrcListView.class.getDeclaredField("mOnLoadMoreStartListener");
		f.setAccessible(true);
		((ZrcListView.OnStartListener) f.get(list)).onStart();
	}

	private long detail(long id, String key) {
		try {
			// Reads one numeric field of a lesson's current detail and wraps checked exceptions in
			// RuntimeException, so it can be called inside waitUntil lambdas, as job5 does with
			// watchCount.
			return api("queryLessonDetail.htm", "lessonId", "" + id).getJSONObject("data").getLong(key);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static long lessonId(Intent i) {
		try {
			// The same unchecked wrapping lets job3's polling lambda call this for each intent
			// that is not a browser intent.
			return new JSONObject(i.getStringExtra("lesson")).getLong("id");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private <T> T page(MainActivity main, Class<T> c) {
		// Fragments may not be attached yet when start returns, so this polls until one of the
		// requested class exists before taking the first match; without the wait, get() on an
		// empty Optional would throw.
		waitUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(c::isInstance));
		return c.cast(main.getSupportFragmentManager().getFragments().stream().filter(c::isInstance).findFirst().get());
	}

	private void bindHospital() throws Exception {
		// Binds hospital 1 both through the api helper and in the locally held user, so the
		// hospital tab sees the binding without reloading the user.
		api("bindUserWithHospital.htm", "hospitalId", "1");
		UserManager.getInstance(RuntimeEnvironment.getApplication()).getUser().setHospitalId(1L);
	}

	@Test
	public void job1HospitalCourseListAndProgress() throws Exception {
		bindHospital();
		// With a score of 100 on lesson 2 and 50 on lesson 3, the tab is expected below to report
		// one finished lesson ("1", "1/6") out of six.
		api("modifyExamScore.htm", "lessonId", "2", "score", "100");
		api("modifyExamScore.htm", "lessonId", "3", "score", "50");
		// Tab "0" is the hospital tab, and the pager is checked to sit on item 0 to match.
		MainActivity.currentChoose = "0";
		MainActivity main = start(MainActivity.class, new Intent());
		HospitalFragment hos = page(main, HospitalFragment.class);
		assertEquals(0, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
		View v = hos.getView();
		// Waits on both the row count and the finished count, because the course rows and the
		// progress figures can arrive at different times.
		waitUntil(() -> hos.mResults.size() == 6 && text(v, R.id.test_Finish).equals("1"));
		assertEquals("北京东城妇产医院", text(v, R.id.TVHospitalName));
		assertEquals("三级甲等", text(v, R.id.hospital_level));
		assertEquals("6", text(v, R.id.test_Total));
		assertEquals("1/6", text(v, R.id.test_Notice_TV));
		ZrcListView list = (ZrcListView) v.findViewById(R.id.courselist_ZrcListView);
		// Item positions include header views, so adding getHeaderViewsCount clicks the first
		// course row; that row opens the video page for lesson 1, and the next row opens the
		// picture page.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent video = next(main);
		assertOpens(CheeseDetailActivity.class, video);
		assertEquals(1, lessonId(video));
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		assertOpens(PictureWordActivity.class, next(main));
		// Opening a lesson from the tab must leave currentChoose on the hospital tab.
		assertEquals("0", MainActivity.currentChoose);

		HospitalCourseListActivity course = start(HospitalCourseListActivity.class, new Intent());
		ZrcListView courseList = (ZrcListView) course.findViewById(R.id.courselist_ZrcListView);
		// The standalone course list is expected to show the same six courses and the same
		// finished count as the tab.
		waitUntil(() -> rows(courseList) == 6 && text(course, R.id.test_Finish).equals("1"));
		assertEquals("北京东城妇产医院", text(course, R.id.TVHospitalName));
	}

	@Test
	public void job2FeaturedListsAndMore() throws Exception {
		MainActivity.currentChoose = "1";
		MainActivity main = start(MainActivity.class, new Intent());
		ChoiceFragment choice = page(main, ChoiceFragment.class);
		assertEquals(1, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
		View v = choice.getView();
		ViewGroup hot = (ViewGroup) v.findViewById(R.id.cheeseMain_Hot_Content);
		ViewGroup fresh = (ViewGroup) v.findViewById(R.id.cheeseMain_New_Content);
		// The hot and new sections each fill with three lesson rows, and waiting on both counts
		// keeps the name checks from running before either reply lands.
		waitUntil(() -> hot.getChildCount() == 3 && fresh.getChildCount() == 3);
		assertEquals("母乳喂养入门", text(hot.getChildAt(0), R.id.item_cheese_name));
		assertEquals("学龄前儿童营养", text(fresh.getChildAt(0), R.id.item_cheese_name));
		v.findViewById(R.id.cheese_main_hot_title).performClick();
		Intent more = next(main);
		assertOpens(ChoiceCheeseActivity.class, more);
		// Tapping the hot section's title passes loadActivity 1 to the full list, and that same
		// intent starts the list below.
		assertEquals(1, more.getIntExtra("loadActivity", 0));

		ChoiceCheeseActivity list = start(ChoiceCheeseActivity.class, more);
		ZrcListView lv = (ZrcListView) list.findViewById(R.id.courselist_ZrcListView);
		// The first page holds 15 rows; one load-more adds 3, giving 18.
		waitUntil(() -> rows(lv) == 15);
		loadMore(lv);
		waitUntil(() -> rows(lv) == 18);
		list.findViewById(R.id.cheese_choice_pic_Btn).performClick();
		// Each filter button reloads the list to 9 rows. The wait also checks the first row's
		// name, because the count alone may still be 9 from the previous filter and would not show
		// that the new filter has applied.
		waitUntil(() -> rows(lv) == 9 && text(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), R.id.item_cheese_name).equals("母乳喂养入门"));
		list.findViewById(R.id.cheese_choice_video_Btn).performClick();
		waitUntil(() -> rows(lv) == 9 && text(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), R.id.item_cheese_name).equals("孕期营养怎么吃"));
		list.findViewById(R.id.cheese_choice_New_Btn).performClick();
		waitUntil(() -> rows(lv) == 9 && text(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), R.id.item_cheese_name).equals("宝宝睡眠习惯"));
		// A refresh after the New filter still yields 9 rows, and the first row then opens lesson
		// 17.
		lv.refresh();
		waitUntil(() -> rows(lv) == 9);
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent open = next(list);
		assertOpens(CheeseDetailActivity.class, open);
		assertEquals(17, lessonId(open));
	}

	@Test
	public void job3BannerOpensLessonOrBrowser() throws Exception {
		MainActivity.currentChoose = "1";
		MainActivity main = start(MainActivity.class, new Intent());
		ChoiceFragment choice = page(main, ChoiceFragment.class);
		ViewGroup slider = (ViewGroup) choice.getView().findViewById(R.id.IVHospitalImage);
		// The slider's first child is its pager, and three pages mean all three banners have
		// loaded.
		waitUntil(() -> ((ViewGroup) slider.getChildAt(0)).getChildCount() == 3);
		ViewGroup pager = (ViewGroup) slider.getChildAt(0);
		// Every page is clicked with no wait in between, so the started activities are collected
		// without relying on their order.
		for (int i = 0; i < pager.getChildCount(); i++) pager.getChildAt(i).performClick();
		List<String> opened = new ArrayList<>();
		waitUntil(() -> {
			// Each poll drains every intent started so far. A browser intent (ACTION_VIEW) is
			// recorded by its data string and any other by its target class name with the lesson
			// id appended, for example CheeseDetailActivity's name followed by 1.
			for (Intent i = next(main); i != null; i = next(main))
				opened.add(Intent.ACTION_VIEW.equals(i.getAction()) ? i.getDataString() : i.getComponent().getClassName() + lessonId(i));
			return opened.size() == 3;
		});
		assertTrue(opened.contains("http://www.school-host.example/activity.html"));
		assertTrue(opened.contains(CheeseDetailActivity.class.getName() + 1));
		assertTrue(opened.contains(PictureWordActivity.class.getName() + 4));
	}

	@Test
	public void job4WatchVideoLesson() throws Exception {
		MainActivity.currentChoose = "1";
		CheeseDetailActivity a = start(CheeseDetailActivity.class, lessonIntent(CheeseDetailActivity.class, 1));
		// Waits for the play button to get a listener as well as for the name, since performClick
		// on a button with no listener does nothing.
		waitUntil(() -> text(header(a), R.id.lesson_Name).equals("孕期营养怎么吃") && a.findViewById(R.id.playButton).hasOnClickListeners());
		assertEquals("王丽", text(header(a), R.id.item_cheese_teche));
		assertFillsTheList(header(a));
		a.findViewById(R.id.playButton).performClick();
		// The player class records each id it is asked to play, and the last entry must be this
		// lesson's video id.
		assertEquals("XNDAwMDAwMDAxMQ==", YoukuPlayer.played.get(YoukuPlayer.played.size() - 1));
		// Moves the main looper clock on by 700 ms, so that work posted with a delay after
		// playback runs before the follow-up dialog is awaited.
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
		waitUntil(() -> a.findViewById(R.id.lessonDialog).getVisibility() == View.VISIBLE);
		assertEquals("看完了营养课，再看看孕期产检时间表吧", text(a, R.id.box_message));
		JSONArray logs = state().getJSONArray("watchLogs");
		// The watch log stores the lesson id as a string, hence the quoted "1" in the match.
		assertTrue(logs.toString().contains("\"lessonId\":\"1\""));
		// The dialog's look button opens the suggested picture lesson, lesson 2.
		a.findViewById(R.id.lesson_look).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent box = next(a);
		assertOpens(PictureWordActivity.class, box);
		assertEquals(2, lessonId(box));
		// back on this page, 分享 and 收藏 still act on its own lesson
		ShareSDK.shared.clear();
		// Clearing the captured shares first makes the share below index 0.
		header(a).findViewById(R.id.share).performClick();
		a.findViewById(R.id.dialog_Share_QQFriends_Btn).performClick();
		assertTrue(ShareSDK.shared.get(0).getTitleUrl().endsWith("shareVideoLesson.htm?id=1"));
		header(a).findViewById(R.id.collection).performClick();
		waitUntil(() -> dialogText().equals("收藏成功"));
		assertTrue(api("queryFavorForLesson.htm", "lessonId", "1").getBoolean("favor"));
		// the back arrow leaves a fresh video page
		CheeseDetailActivity again = start(CheeseDetailActivity.class, lessonIntent(CheeseDetailActivity.class, 1));
		again.findViewById(R.id.back_arrow_btn).performClick();
		// isFinishing being true shows that the back arrow called finish on the page.
		assertTrue(again.isFinishing());
		// and a picture lesson's page
		CheeseDetailActivity picture = start(CheeseDetailActivity.class, lessonIntent(CheeseDetailActivity.class, 2));
		picture.findViewById(R.id.back_arrow_btn).performClick();
		assertTrue(picture.isFinishing());
	}

	@Test
	public void job5ReadPictureLesson() throws Exception {
		MainActivity.currentChoose = "0";
		PictureWordActivity a = start(PictureWordActivity.class, lessonIntent(PictureWordActivity.class, 2));
		ZrcListView list = (ZrcListView) a.findViewById(R.id.item_discuss_Content_ListView);
		// Waits for both the two comment-list rows and the neverTest label in the header, so the
		// header checks below read a fully filled header.
		waitUntil(() -> rows(list) == 2 && header(a).findViewById(R.id.neverTest_TextView).getVisibility() == View.VISIBLE);
		View h = header(a);
		assertFillsTheList(h);
		assertEquals("产检时间表", text(h, R.id.lesson_Name));
		assertEquals("李医生", text(h, R.id.item_cheese_teche));
		assertEquals(View.VISIBLE, a.findViewById(R.id.detail_test).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.detail_comment).getVisibility());
		// Opening the picture lesson is expected to raise its watch count above 210, and the wait
		// polls the lesson detail until that increase shows.
		waitUntil(() -> detail(2, "watchCount") > 210);
	}

	/** Both lesson headers fold a long lecturer bio to three lines and offer 查看更多. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured, so a long bio takes many lines
	public void lessonHeadersFoldALongBio() throws Exception {
		// Builds an ExtLesson straight from lesson 1's detail, with the bio repeated 100 times, so
		// both headers can be built without any lesson page.
		JSONObject data = api("queryLessonDetail.htm", "lessonId", "1").getJSONObject("data");
		data.put("expertDescription", "妇产科主任医师，从事孕期营养指导二十年。".repeat(100));
		ExtLesson lesson = new Gson().fromJson(data.toString(), ExtLesson.class);
		// A bare activity hosts each header in turn through setContentView.
		Activity host = Robolectric.setupActivity(Activity.class);
		for (View h : new View[]{new MyHeaderView(host, lesson), new PictureHeaderView(host, lesson)}) {
			host.setContentView(h);
			TextView bio = h.findViewById(R.id.lecturerInfo);
			// The loop stops in either state: the bio folded to three lines, or the round layout
			// left at wrap_content. The asserts then tell the two apart, so a header that never
			// folds fails on the assert.
			waitUntil(() -> bio.getMaxLines() == 3 || h.findViewById(R.id.round_layout).getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT);
			assertEquals(3, bio.getMaxLines());
			assertEquals(View.VISIBLE, h.findViewById(R.id.lookMore).getVisibility());
		}
	}

	@Test
	public void job6CommentsPageByFifteenUntilAShortPage() throws Exception {
		CheeseDetailActivity a = start(CheeseDetailActivity.class, lessonIntent(CheeseDetailActivity.class, 1));
		ZrcListView list = (ZrcListView) a.findViewById(R.id.item_discuss_Content_ListView);
		// 16 rows means the first data row, which holds the total of 17, plus a first page of 15
		// comments. Loading more adds the remaining 2, giving 18.
		waitUntil(() -> rows(list) == 16);
		assertEquals("17", text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.comment_count));
		loadMore(list);
		waitUntil(() -> rows(list) == 18);
		loadMore(list);
		// A third load after the short page must add nothing. The looper is idled, 500 ms of real
		// time lets any reply arrive, and it is idled again before the count is checked to still
		// be 18.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(18, rows(list));
		// Position header count + 17 is the last row, which is the 17th comment.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 17, null, list);
		assertEquals("讲得很清楚，收获很多", text(row, R.id.item_discuss_Content));
		assertEquals("谢谢支持", text(row, R.id.reply_text));
		// The reply row carries the commenter's five-star score in its rating bar.
		assertEquals(5, ((MyRatingBar) row.findViewById(R.id.lowerRatingBar)).getRating());
	}

	/** Issue 13: on both lesson pages a drag down from the top of the comments asks for them again. */
	@Test
	public void pullingTheCommentsDownReloadsThem() throws Exception {
		pullReloadsComments(CheeseDetailActivity.class, 3);
		pullReloadsComments(PictureWordActivity.class, 4);
	}

	/** Opens the lesson with at least one comment shown, then another user comments and the list is pulled down. */
	private void pullReloadsComments(Class<? extends Activity> c, long id) throws Exception {
		// Posts one comment as the current user first, so that the count row and at least one
		// comment row exist to read.
		api("createComments.htm", "lessonId", "" + id, "score", "4", "commentTags", "1", "content", "第一条");
		Activity a = start(c, lessonIntent(c, id));
		ZrcListView list = (ZrcListView) a.findViewById(R.id.item_discuss_Content_ListView);
		// Also waits for the list to have a height, so that the touch events below land on a
		// laid-out list.
		waitUntil(() -> rows(list) > 1 && list.getHeight() > 0);
		String before = text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.comment_count);
		// Switching user lets a second comment join the same lesson, so the count can be expected
		// to rise by one.
		loginNewUser();
		api("createComments.htm", "lessonId", "" + id, "score", "5", "commentTags", "1", "content", "又来一条");
		long t = SystemClock.uptimeMillis();
		// Simulates a finger drag down from y 10 to y 400 in steps of 10, starting at the top of
		// the list. All events share one timestamp.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 20; y <= 400; y += 10)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
		// The reload counts as done when the count row shows one more than before, for example "2"
		// after "1".
		waitUntil(() -> text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.comment_count)
				.equals("" + (Integer.parseInt(before) + 1)));
	}

	@Test
	public void job7CollectAndUncollect() throws Exception {
		PictureWordActivity a = start(PictureWordActivity.class, lessonIntent(PictureWordActivity.class, 4));
		waitUntil(() -> text(header(a), R.id.lesson_Name).equals("母乳喂养入门"));
		// The same collection button toggles. The first tap adds the favourite and the second
		// removes it, and each state is checked through queryFavorForLesson.
		header(a).findViewById(R.id.collection).performClick();
		waitUntil(() -> dialogText().equals("收藏成功"));
		assertTrue(api("queryFavorForLesson.htm", "lessonId", "4").getBoolean("favor"));
		header(a).findViewById(R.id.collection).performClick();
		waitUntil(() -> dialogText().equals("取消收藏成功"));
		assertFalse(api("queryFavorForLesson.htm", "lessonId", "4").getBoolean("favor"));
	}

	@Test
	public void job8ShareToEachPlatform() throws Exception {
		ShareSDK.shared.clear();
		CheeseDetailActivity a = start(CheeseDetailActivity.class, lessonIntent(CheeseDetailActivity.class, 1));
		waitUntil(() -> text(header(a), R.id.lesson_Name).length() > 0);
		header(a).findViewById(R.id.share).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.dialog_Share).getVisibility());
		// All five platform buttons are clicked in a row on the one open share dialog, and the
		// looper is then idled so every share is recorded.
		for (int id : new int[]{R.id.dialog_Share_QQFriends_Btn, R.id.dialog_Share_QQZoom_Btn, R.id.dialog_Share_Weibo_Btn,
				R.id.dialog_Share_Friend_Btn, R.id.dialog_Share_WeChat_Btn}) a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, ShareSDK.shared.size());
		String link = "https://app.school-host.example/zsmm/backend/shareVideoLesson.htm?id=1";
		for (Platform.ShareParams sp : ShareSDK.shared)
			assertTrue(sp.getPlatform(), link.equals(sp.getTitleUrl()) || link.equals(sp.getUrl()) || sp.getText().endsWith(link));
		assertEquals("分享成功", toast());

		PictureWordActivity p = start(PictureWordActivity.class, lessonIntent(PictureWordActivity.class, 2));
		waitUntil(() -> text(header(p), R.id.lesson_Name).length() > 0);
		// This button is clicked without opening the share dialog first. The sixth captured share
		// (index 5) must carry the article share link for lesson 2, not the video link.
		p.findViewById(R.id.dialog_Share_QQFriends_Btn).performClick();
		assertEquals("https://app.school-host.example/zsmm/backend/shareArticleLesson.htm?id=2", ShareSDK.shared.get(5).getTitleUrl());
	}

	@Test
	public void job9ReviewQuizCountsLogsAndReports() throws Exception {
		PictureWordActivity lesson = start(PictureWordActivity.class, lessonIntent(PictureWordActivity.class, 2));
		waitUntil(() -> text(header(lesson), R.id.lesson_Name).length() > 0);
		// The quiz entry opens CheeseTestActivity with the lesson id as the long extra
		// INTENT_LESSONID.
		lesson.findViewById(R.id.detail_test).performClick();
		Intent quiz = next(lesson);
		assertOpens(CheeseTestActivity.class, quiz);
		assertEquals(2, quiz.getLongExtra("INTENT_LESSONID", 0));

		CheeseTestActivity t = start(CheeseTestActivity.class, quiz);
		ViewGroup options = (ViewGroup) t.findViewById(R.id.test_options_layout);
		// Three option views mean the first of the lesson's two questions has loaded.
		waitUntil(() -> options.getChildCount() == 3);
		assertEquals("孕妇一般在孕几周建档？", text(t, R.id.test_question_textview));
		options.getChildAt(1).performClick(); // B, right
		// Only the first answer to a question counts: after the second tap the analysis still
		// reports a correct answer.
		options.getChildAt(0).performClick(); // a second choice does not count
		assertTrue(text(t, R.id.test_analysis_textview).startsWith("回答正确"));
		t.findViewById(R.id.test_next_Btn).performClick();
		// On the second question, option A is wrong. Because this is the last of the two
		// questions, the analysis names B and the next button becomes the score button.
		options.getChildAt(0).performClick(); // A, wrong (B)
		assertTrue(text(t, R.id.test_analysis_textview).startsWith("回答错误，正确答案：B"));
		assertEquals("查看成绩", ((TextView) t.findViewById(R.id.test_next_Btn)).getText().toString());
		t.findViewById(R.id.test_next_Btn).performClick();
		waitUntil(() -> shadowOf(t).peekNextStartedActivity() != null);
		Intent report = next(t);
		assertOpens(CheeseTestReportActivity.class, report);
		// The quiz finishes itself as it opens the report.
		assertTrue(t.isFinishing());
		// The report bundle carries the counts as strings: 2 questions, 1 right and 1 wrong. The
		// lesson score then reads 50, one browse record exists, and both answers are logged.
		assertEquals("2", report.getBundleExtra("bundle").getString("questionNumStr"));
		assertEquals("1", report.getBundleExtra("bundle").getString("rightNumStr"));
		assertEquals("1", report.getBundleExtra("bundle").getString("wrongNumStr"));
		assertEquals(50, detail(2, "score"));
		assertEquals(1, api("queryLessonBrowse.htm", "lessonId", "2").getJSONArray("data").length());
		assertEquals(2, state().getJSONArray("questionLogs").length());

		CheeseTestReportActivity r = start(CheeseTestReportActivity.class, report);
		assertEquals("2", text(r, R.id.test_report_whole_num_textview));
		assertEquals("1", text(r, R.id.test_report_right_num_textview));
		ShareSDK.shared.clear();
		r.findViewById(R.id.share_grade_Btn).performClick();
		r.findViewById(R.id.report_Share_QQFriends_Btn).performClick();
		// The grade share link carries the lesson id, the right and wrong counts and the total.
		assertTrue(ShareSDK.shared.get(0).getTitleUrl().endsWith("/backend/shareLessonQuestion.htm?lessonId=2&correct=1&unCorrect=1&sum=2"));
		r.findViewById(R.id.review_Btn).performClick();
		Intent again = next(r);
		assertOpens(CheeseTestActivity.class, again);
		assertEquals(2, again.getLongExtra("INTENT_LESSONID", 0));
		// A fresh report page is started for each remaining button, because the previous one has
		// already acted.
		r = start(CheeseTestReportActivity.class, report);
		r.findViewById(R.id.courst_list_goto_Btn).performClick();
		assertOpens(MainActivity.class, next(r));
		// Going to the course list selects tab 1.
		assertEquals("1", MainActivity.currentChoose);
		r = start(CheeseTestReportActivity.class, report);
		r.findViewById(R.id.listenAgain_Btn).performClick();
		assertTrue(r.isFinishing());
		PictureWordActivity after = start(PictureWordActivity.class, lessonIntent(PictureWordActivity.class, 2));
		// After the quiz, the lesson header shows the tested layout with one right and one wrong
		// answer.
		waitUntil(() -> header(after).findViewById(R.id.hasTested_Layout).getVisibility() == View.VISIBLE);
		assertEquals("1", text(header(after), R.id.corrent_Count));
		assertEquals("1", text(header(after), R.id.wrong_Count));
	}

	@Test
	public void job10RateAndComment() throws Exception {
		PictureWordActivity lesson = start(PictureWordActivity.class, lessonIntent(PictureWordActivity.class, 4));
		// Waits for the comment entry's listener, which is attached only once the page has loaded.
		waitUntil(() -> lesson.findViewById(R.id.detail_comment).hasOnClickListeners());
		lesson.findViewById(R.id.detail_comment).performClick();
		Intent rate = next(lesson);
		assertOpens(CheeseCommentActivity.class, rate);
		assertEquals(4, rate.getLongExtra("LessonId", 0));

		CheeseCommentActivity c = start(CheeseCommentActivity.class, rate);
		TagFlowLayout tags = (TagFlowLayout) c.findViewById(R.id.flow_layout);
		waitUntil(() -> tags.getChildCount() == 7);
		((ViewGroup) c.findViewById(R.id.lowerRatingBar)).getChildAt(3).performClick();
		assertEquals("很满意，但仍需要改善", text(c, R.id.comment_text));
		// Tags at positions 0 and 5 are expected to be stored as tag ids 1 and 6.
		tags.getChildAt(0).performClick();
		tags.getChildAt(5).performClick();
		((TextView) c.findViewById(R.id.comment_content)).setText("讲得很好");
		c.findViewById(R.id.commit_comment_btn).performClick();
		waitUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
		Intent done = next(c);
		assertOpens(CheeseCommentSuccessActivity.class, done);
		assertEquals(4, done.getIntExtra("comment_stars", 0));
		JSONObject mine = api("queryCommentsByLessonAndUser.htm", "lessonId", "4").getJSONArray("data").getJSONObject(0);
		assertEquals(4.0, mine.getDouble("score"), 0);
		assertEquals("讲得很好", mine.getString("content"));
		// The regex reduces each tag object to its id, so the stored tags compare as the plain
		// array [1,6].
		assertEquals("[1,6]", mine.getJSONArray("tags").toString().replaceAll("\\{\"id\":(\\d+)[^}]*\\}", "$1"));

		CheeseCommentSuccessActivity s = start(CheeseCommentSuccessActivity.class, done);
		TagFlowLayout shown = (TagFlowLayout) s.findViewById(R.id.flow_layout);
		waitUntil(() -> shown.getChildCount() == 7);
		assertEquals("讲得很好", text(s, R.id.comment_Textview));
		// Both buttons return to MainActivity with the clear-top and single-top flags and reset
		// currentChoose to the hospital tab. It is set to "1" before each click, so the reset is
		// seen for each button.
		for (int id : new int[]{R.id.goto_classList, R.id.goto_lesson}) {
			MainActivity.currentChoose = "1";
			s.findViewById(id).performClick();
			Intent back = next(s);
			assertOpens(MainActivity.class, back);
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
			assertEquals("0", MainActivity.currentChoose);
		}
		PictureWordActivity again = start(PictureWordActivity.class, lessonIntent(PictureWordActivity.class, 4));
		// Once this user has commented on the lesson, the comment entry is hidden.
		waitUntil(() -> again.findViewById(R.id.detail_comment).getVisibility() == View.GONE);
	}

	@Test
	public void currentChoosePicksTeacherOrLecturerAndMainOpensWithoutAHospital() throws Exception {
		MainActivity.currentChoose = "0";
		CheeseDetailActivity fromHospital = start(CheeseDetailActivity.class, lessonIntent(CheeseDetailActivity.class, 1));
		// Under "0" the header shows the hospital teacher's name, and under "1" the lecturer's
		// name is expected.
		assertEquals("王医生", text(header(fromHospital), R.id.item_cheese_teche));
		MainActivity.currentChoose = "1";
		PictureWordActivity fromChoice = start(PictureWordActivity.class, lessonIntent(PictureWordActivity.class, 2));
		assertEquals("李红", text(header(fromChoice), R.id.item_cheese_teche));
		// With no hospital id on the local user, MainActivity opens on tab 1 even though "0" was
		// asked for, and toasts that no hospital is bound.
		UserManager.getInstance(RuntimeEnvironment.getApplication()).getUser().setHospitalId(null);
		MainActivity.currentChoose = "0";
		MainActivity main = start(MainActivity.class, new Intent());
		page(main, HospitalFragment.class);
		assertEquals(1, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
		waitUntil(() -> "未绑定医院".equals(toast()));
	}

	@Test
	public void lessonWithoutQuestionsSaysWhyAndHidesTheEntry() throws Exception {
		PictureWordActivity a = start(PictureWordActivity.class, lessonIntent(PictureWordActivity.class, 6));
		// Lesson 6 has no review questions, so the quiz entry goes GONE. performClick still
		// reaches its listener on a gone view, and that listener only toasts and starts nothing.
		waitUntil(() -> a.findViewById(R.id.detail_test).getVisibility() == View.GONE);
		a.findViewById(R.id.detail_test).performClick();
		assertEquals("该课程无复习题", toast());
		assertNull(next(a));
	}

	@Test
	public void commentNeedsStarsAndATag() throws Exception {
		RequestQueue queue = VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
		// Stopping the shared request queue holds back the tag request, so the first submit
		// happens with neither tags nor stars.
		queue.stop(); // submit is tapped before the tags arrive
		// This page takes its lesson under the extra "mLesson".
		CheeseCommentActivity c = start(CheeseCommentActivity.class, new Intent().putExtra("mLesson",
				api("queryLessonDetail.htm", "lessonId", "5").getJSONObject("data").toString()));
		c.findViewById(R.id.commit_comment_btn).performClick();
		// With no rating, the page asks for one first.
		assertEquals("请先评价哦", text(c, R.id.animation_text));
		queue.start();
		TagFlowLayout tags = (TagFlowLayout) c.findViewById(R.id.flow_layout);
		waitUntil(() -> tags.getChildCount() == 7);
		// Tags have now loaded, but with still no stars chosen, the rating prompt shows again.
		c.findViewById(R.id.commit_comment_btn).performClick();
		assertEquals("请先评价哦", text(c, R.id.animation_text));
		((ViewGroup) c.findViewById(R.id.lowerRatingBar)).getChildAt(4).performClick();
		// Five stars (index 4) with no tag gives the tag prompt and the no-content dialog, and
		// then neither a started activity nor a stored comment follows.
		c.findViewById(R.id.commit_comment_btn).performClick();
		assertEquals("请选择标签", text(c, R.id.animation_text));
		assertEquals(View.VISIBLE, c.findViewById(R.id.no_Content_Dialog).getVisibility());
		assertNull(next(c));
		assertEquals(0, api("queryCommentsByLessonAndUser.htm", "lessonId", "5").getJSONArray("data").length());
	}
}
