/*
 * Robolectric tests for the personal centre. Each test logs in a fresh user, drives the app's
 * screens with taps, typed text and finger drags on date wheels, and then checks what the screens
 * show, what they start and what the server holds. Server work goes through the static TestSupport
 * helpers: post sends a request directly, state reads the server's stored data as JSON, and
 * smsCode reads an issued code. waitUntil and serverSays are given the condition that the
 * following steps rely on. The helpers at the top turn view ids and entry titles into taps and
 * wheel moves. The job tests each follow one flow, and the rule tests check limits and refusals.
 */
package com.tordetix.cheeseschool;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordetix.cheeseschool.Activity.CurrentStateActivity_1;
import com.tordetix.cheeseschool.Activity.CurrentStateActivity_2;
import com.tordetix.cheeseschool.Activity.CurrentStateActivity_3;
import com.tordetix.cheeseschool.Activity.Guide.GuideActivity_1;
import com.tordetix.cheeseschool.Activity.Guide.MomGuideActivity;
import com.tordetix.cheeseschool.Activity.Guide.PregnantGuideActivity;
import com.tordetix.cheeseschool.Activity.MainActivity;
import com.tordetix.cheeseschool.Activity.MyCenterActivity;
import com.tordetix.cheeseschool.Activity.MySetting.AboutActivity;
import com.tordetix.cheeseschool.Activity.MySetting.CommentInputActivity;
import com.tordetix.cheeseschool.Activity.MySetting.MobileBindActivity;
import com.tordetix.cheeseschool.Activity.MySetting.StateGuideActivity;
import com.tordetix.cheeseschool.Activity.MySetting.UpdateNickNameActivity;
import com.tordetix.cheeseschool.Application.CheeseApplication;
import com.tordetix.cheeseschool.CustomView.wheelview.WheelView;
import com.tordetix.cheeseschool.Models.Lottery.ExtLottery;
import com.tordetix.cheeseschool.Models.Lottery.LotteryManager;
import com.tordetix.cheeseschool.Models.User.UserManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static com.tordetix.cheeseschool.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre's screens (issue 5), run against the API replacement. */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {
	/**
	 * Number of the account made in login; later tests use it as a number already held by another
	 * account.
	 */
	private String mobile;

	@Before
	public void login() throws Exception {
		// Runs before every test, so each one starts logged in as a newly made account.
		mobile = loginNewUser().getMobile();
	}

	// ---------- helpers ----------
	private static void type(Activity a, int id, String s) {
		EditText et = (EditText) a.findViewById(id);
		// Focus is set both on the view and in the shadow activity, so the screen's current focus
		// is the field being typed into, as after a real tap.
		et.requestFocus();
		shadowOf(a).setCurrentFocus(et);
		et.setText(s);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		waitUntil(() -> true);
	}

	/** Taps the centre's entry with this title and returns the screen it asked for. */
	private static Intent centreEntry(MyCenterActivity centre, String title) {
		// Every child is cast to TextView, and each one whose text equals the title is clicked; if
		// nothing matches, nothing is clicked.
		ViewGroup entries = (ViewGroup) centre.findViewById(R.id.center_entries);
		for (int i = 0; i < entries.getChildCount(); i++) {
			TextView v = (TextView) entries.getChildAt(i);
			if (v.getText().toString().equals(title)) v.performClick();
		}
		return next(centre);
	}

	/** Opens the centre and taps one of its entries. */
	private static Intent fromCentre(String title) {
		return centreEntry(start(MyCenterActivity.class), title);
	}

	/** Drags a wheel with the finger, a pixel at a time, until it has moved one item (dir > 0: later); false if it stays. */
	private static boolean dragOne(WheelView w, int dir) {
		int from = w.getCurrentItem();
		long t = SystemClock.uptimeMillis();
		float x = w.getWidth() / 2f, y = w.getHeight() / 2f;
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 0; i < 500 && w.getCurrentItem() == from; i++)
			w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y -= Math.signum(dir), 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		return w.getCurrentItem() != from;
	}

	private static void drag(WheelView w, int items) {
		// Each of the |items| steps must move the wheel. For example, -2 drags two items earlier
		// and fails if the wheel stops first.
		for (int i = 0; i < Math.abs(items); i++) assertTrue(dragOne(w, items));
	}

	/** Drags a wheel to its first (to < 0) or last item: until it stops, or, on a wheel that goes round, until it wraps and back one. */
	private static void dragToEnd(WheelView w, int to) {
		for (int from = w.getCurrentItem(); dragOne(w, to); from = w.getCurrentItem()) {
			// A move against the direction of to means a wheel that goes round has wrapped. For
			// example, going from last index 11 to 0 with to = 1 gives (0 - 11) * 1 < 0, so the
			// wheel steps back one and the loop stops.
			if ((w.getCurrentItem() - from) * to < 0) {
				dragOne(w, -to);
				return;
			}
		}
	}

	private static void dragAllToEnd(Activity a, int to) {
		// Year first, then month, then day, so each wheel is pushed to its end after the wheels
		// above it are set.
		for (int id : new int[] {R.id.year, R.id.month, R.id.day}) dragToEnd((WheelView) a.findViewById(id), to);
	}

	private static String day(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	// ---------- jobs ----------

	/** Job 2: the centre opens the state page by the user's state (none: the state picker); _1 and _3 show the server's babies; the button leads to the state change. */
	@Test
	public void currentStatePagesFollowTheUsersState() throws Exception {
		// The fresh account has no state yet, so the entry opens the state picker.
		assertOpens(GuideActivity_1.class, fromCentre("当前状态"));
		post("updateUserInfo.htm", "token", token(), "id", mobile, "state", "1");
		// Key 1 is a born baby with sex 2 and state 1; key 2 is an expected baby with only a due
		// date and state 0.
		post("updatePregnant.htm", "token", token(), "babyinfo",
				"{1:{\"action\":\"new\",\"birthday\":\"2020-05-06\",\"sex\":2,\"state\":1},2:{\"action\":\"new\",\"prebirthday\":\"2027-03-01\",\"state\":0}}");
		MyCenterActivity centre = start(MyCenterActivity.class);
		// Waiting until the cached user holds state 1 keeps the tap below from acting on the old
		// state.
		waitUntil(() -> UserManager.getInstance(centre).getUser().getState() == 1);
		Intent next = centreEntry(centre, "当前状态");
		assertOpens(CurrentStateActivity_1.class, next);

		CurrentStateActivity_1 page = start(CurrentStateActivity_1.class, next);
		// The expected baby's due date fills the header, rewritten from dashed form into 年/月/日
		// form.
		waitUntil(() -> text(page, R.id.tv_birthday).equals("2027年03月01日"));
		assertEquals("否", text(page, R.id.tv_no));
		ListView lv = (ListView) page.findViewById(R.id.lv);
		// Only the born baby is listed, and sex 2 is shown as 小公主.
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("2020年05月06日", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
		assertEquals("小公主", ((TextView) row.findViewById(R.id.tv_nan)).getText().toString());

		click(page, R.id.bt_csubmit);
		// The change-state button goes back to the state picker.
		assertOpens(GuideActivity_1.class, next(page));
		post("updateUserInfo.htm", "token", token(), "id", mobile, "state", "3");
		MyCenterActivity centre3 = start(MyCenterActivity.class);
		waitUntil(() -> UserManager.getInstance(centre3).getUser().getState() == 3);
		// State 3 opens the second state page.
		assertOpens(CurrentStateActivity_2.class, centreEntry(centre3, "当前状态"));

		post("updateUserInfo.htm", "token", token(), "id", mobile, "state", "2");
		MyCenterActivity centre2 = start(MyCenterActivity.class);
		waitUntil(() -> UserManager.getInstance(centre2).getUser().getState() == 2);
		CurrentStateActivity_3 kids = start(CurrentStateActivity_3.class, centreEntry(centre2, "当前状态"));
		ListView lv3 = (ListView) kids.findViewById(R.id.lv);
		// State 2's page lists both babies, the born one first.
		assertEquals(2, lv3.getAdapter().getCount());
		assertEquals("2020年05月06日", ((TextView) lv3.getAdapter().getView(0, null, lv3).findViewById(R.id.tv_date)).getText().toString());

		// The babies come from CheeseApplication.useinfo, so an empty object there gives an empty
		// list.
		CheeseApplication.useinfo = new JSONObject(); // no user-info reply yet: no babys
		assertEquals(0, ((ListView) start(CurrentStateActivity_3.class).findViewById(R.id.lv)).getAdapter().getCount());
	}

	/** Job 3: 我的状态 from the profile: 怀孕 picks the last due date the wheels allow, 宝宝 a birthday and sex; 直接进入 elsewhere saves state 4, sends the profile lottery and opens MainActivity. */
	@Test
	public void stateGuideSavesStatesWithTheWheels() throws Exception {
		Intent fromProfile = fromCentre("我的状态");
		// The profile entry marks its screens with loadActivity 4, and the guide passes it on to
		// the pregnancy page.
		assertEquals(4, fromProfile.getIntExtra("loadActivity", 0));
		StateGuideActivity guide = start(StateGuideActivity.class, fromProfile);
		click(guide, R.id.guide_pregnant);
		ShadowActivity.IntentForResult req = shadowOf(guide).getNextStartedActivityForResult();
		assertOpens(PregnantGuideActivity.class, req.intent);
		assertEquals(4, req.intent.getIntExtra("loadActivity", 0));

		PregnantGuideActivity pregnant = start(PregnantGuideActivity.class, req.intent);
		// Every wheel at its last item gives the latest due date allowed, 280 days after today.
		dragAllToEnd(pregnant, 1);
		click(pregnant, R.id.pregnant_Commit_Btn);
		waitUntil(pregnant::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pregnant).getResultCode());
		assertEquals("1", shadowOf(pregnant).getResultIntent().getStringExtra("userCategory"));
		Calendar last = Calendar.getInstance();
		last.add(Calendar.DAY_OF_MONTH, 280);
		JSONObject user = state().getJSONObject("user");
		assertEquals(1, user.getInt("state"));
		// The server keeps the due date in birthday. Only its day prefix is compared, and on
		// failure the message shows the stored value.
		assertTrue(user.getString("birthday"), user.getString("birthday").startsWith(day(last)));
		// Handing the result back finishes the guide.
		shadowOf(guide).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(pregnant).getResultIntent());
		assertTrue(guide.isFinishing());

		StateGuideActivity guide2 = start(StateGuideActivity.class, fromProfile);
		// Reopened after state 1 was saved, the guide marks pregnancy as the current choice.
		assertEquals(View.VISIBLE, guide2.findViewById(R.id.guide_pregnant_selected).getVisibility());
		click(guide2, R.id.guide_mommy);
		MomGuideActivity mom = start(MomGuideActivity.class, shadowOf(guide2).getNextStartedActivityForResult().intent);
		// Only the year wheel moves, two items back, so the test expects today's month and day two
		// years earlier.
		drag((WheelView) mom.findViewById(R.id.year), -2);
		click(mom, R.id.sex_girl_content);
		click(mom, R.id.mommy_Commit_Btn);
		waitUntil(mom::isFinishing);
		Calendar born = Calendar.getInstance();
		born.add(Calendar.YEAR, -2);
		user = state().getJSONObject("user");
		assertEquals(2, user.getInt("state"));
		// Tapping the girl choice saves babyGendar 2.
		assertEquals(2, user.getInt("babyGendar"));
		assertTrue(user.getString("birthday"), user.getString("birthday").startsWith(day(born)));

		// Without the profile's extra, the guide's enter button saves state 4 and opens
		// MainActivity.
		StateGuideActivity launch = start(StateGuideActivity.class);
		click(launch, R.id.guide_Into);
		waitUntil(launch::isFinishing);
		assertOpens(MainActivity.class, next(launch));
		assertEquals(4, state().getJSONObject("user").getInt("state"));
		// The lottery request is sent in the background, so the test waits for the server's count
		// before reading the entry's type.
		serverSays(() -> state().getInt("lottery") == 1);
		assertEquals("info", state().getJSONArray("lotteries").getJSONObject(0).getString("type"));
	}

	/** Job 4: the nickname is saved on the server and on the cached user; an empty one is refused. */
	@Test
	public void nicknameIsSavedAndEmptyRefused() throws Exception {
		UpdateNickNameActivity page = start(UpdateNickNameActivity.class, fromCentre("昵称"));
		// Spaces alone count as empty: a dialog refuses them and the page stays open.
		type(page, R.id.nickName_ET, "   ");
		click(page, R.id.title_commit);
		assertEquals("昵称不能为空", dialogText());
		assertFalse(page.isFinishing());

		type(page, R.id.nickName_ET, "芝士小妈");
		click(page, R.id.title_commit);
		waitUntil(page::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals("芝士小妈", state().getJSONObject("user").getString("nickName"));
		assertEquals("芝士小妈", UserManager.getInstance(page).getUser().getNickName());
	}

	/** Job 5: the code the server sent binds the number and logs in under it, with 绑定成功 and the day's login lottery; in sign-up mode 跳过 goes on to GuideActivity. */
	@Test
	public void mobileIsBoundWithTheSmsCode() throws Exception {
		String newMobile = newMobile();
		// Kept to check that binding logs in again under a new token.
		String oldToken = token();
		MobileBindActivity bind = start(MobileBindActivity.class, fromCentre("绑定手机"));
		type(bind, R.id.mobile_ET, newMobile);
		click(bind, R.id.code_Request_Btn);
		waitUntil(() -> "验证码请求成功，请稍候！".equals(toast()));
		// smsCode reads the code the server issued for this number.
		type(bind, R.id.code_ET, smsCode(newMobile));
		click(bind, R.id.commit_Btn);
		waitUntil(bind::isFinishing);
		assertEquals("绑定成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		// A different token after binding shows the app logged in again under the new number.
		assertFalse(oldToken.equals(token()));
		assertEquals(newMobile, UserManager.getInstance(bind).getUser().getMobile());
		assertEquals(newMobile, state().getJSONObject("user").getString("mobile"));
		serverSays(() -> state().getInt("lottery") == 1);
		assertEquals("login", state().getJSONArray("lotteries").getJSONObject(0).getString("type"));

		// Sign-up mode, started directly rather than from the centre.
		Intent sign = new Intent(RuntimeEnvironment.getApplication(), MobileBindActivity.class).putExtra(MobileBindActivity.kStateAction, MobileBindActivity.USERSTATE_SIGN);
		MobileBindActivity signBind = start(MobileBindActivity.class, sign);
		assertEquals("下一步", text(signBind, R.id.commit_Btn));
		click(signBind, R.id.title_commit);
		Intent next = next(signBind);
		assertOpens(GuideActivity_1.class, next);
		// The skip path opens the state picker with loadActivity 2 and closes the bind page.
		assertEquals(2, next.getIntExtra("loadActivity", 0));
		assertTrue(signBind.isFinishing());
	}

	/** A code asked for again after an interrupted countdown starts a new one. */
	@Test
	public void codeCountdownRunsAgainAfterAnInterruptedOne() throws Exception {
		MobileBindActivity bind = start(MobileBindActivity.class);
		type(bind, R.id.mobile_ET, newMobile());
		click(bind, R.id.code_Request_Btn);
		waitUntil(() -> text(bind, R.id.code_Request_Btn).endsWith("秒 后重发"));
		// A number too short to be valid interrupts the running countdown and resets the button
		// label.
		type(bind, R.id.mobile_ET, "123");
		click(bind, R.id.code_Request_Btn);
		waitUntil(() -> text(bind, R.id.code_Request_Btn).equals("获取验证码"));
		type(bind, R.id.mobile_ET, newMobile());
		click(bind, R.id.code_Request_Btn);
		// The third request must start a fresh countdown rather than stay on the reset label.
		waitUntil(() -> text(bind, R.id.code_Request_Btn).endsWith("秒 后重发"));
	}

	/** Job 6: a suggestion is kept on the server and the page says 提交成功; empty text is not sent. */
	@Test
	public void suggestionIsSent() throws Exception {
		CommentInputActivity page = start(CommentInputActivity.class, fromCentre("意见反馈"));
		assertEquals("跪求建议", text(page, R.id.title_label));
		type(page, R.id.comment_Content_ET, "  ");
		click(page, R.id.title_commit);
		// Whitespace-only text shows the no-content dialog and sends nothing, which the count of
		// one below confirms.
		assertEquals(View.VISIBLE, page.findViewById(R.id.no_Content_Dialog).getVisibility());

		type(page, R.id.comment_Content_ET, " 希望多些产后恢复的课程 ");
		click(page, R.id.title_commit);
		waitUntil(() -> "提交成功".equals(dialogText()));
		waitUntil(page::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals(1, state().getJSONArray("suggestions").length());
		// The stored text is trimmed of the spaces typed around it.
		assertEquals("希望多些产后恢复的课程", state().getJSONArray("suggestions").getJSONObject(0).getString("content"));
	}

	/** Job 7: the version from the manifest and the coloured read-more text. */
	@Test
	public void aboutShowsVersionAndColouredText() {
		AboutActivity about = start(AboutActivity.class, fromCentre("关于"));
		assertEquals("关于芝士孕校", text(about, R.id.title_label));
		assertEquals("版本:   V1.0", text(about, R.id.about_version_name));
		Spanned more = (Spanned) ((TextView) about.findViewById(R.id.read_more_tv)).getText();
		ForegroundColorSpan[] spans = more.getSpans(0, more.length(), ForegroundColorSpan.class);
		// Exactly one coloured span, covering only the bracketed school name.
		assertEquals(1, spans.length);
		assertEquals(0xffff8960, spans[0].getForegroundColor());
		assertEquals("「芝士孕校」", more.subSequence(more.getSpanStart(spans[0]), more.getSpanEnd(spans[0])).toString());
	}

	// ---------- rules ----------

	/** The due-date wheels start today (their end, 280 days on, is job 3's), also for a stored due date already past; the birthday wheels run from 1950-01-01 to today. */
	@Test
	public void wheelsKeepTheirDateRange() throws Exception {
		PregnantGuideActivity pregnant = start(PregnantGuideActivity.class, new Intent(RuntimeEnvironment.getApplication(), PregnantGuideActivity.class).putExtra("loadActivity", 4));
		String today = day(Calendar.getInstance());
		// All wheels at their first items give the earliest due date, which is today.
		dragAllToEnd(pregnant, -1);
		click(pregnant, R.id.pregnant_Commit_Btn);
		waitUntil(pregnant::isFinishing);
		assertTrue(state().getJSONObject("user").getString("birthday").startsWith(today));

		// Birthday wheels at both ends: the first items give the earliest allowed day, and the
		// last items give today.
		for (int end : new int[] {-1, 1}) {
			MomGuideActivity mom = start(MomGuideActivity.class);
			dragAllToEnd(mom, end);
			click(mom, R.id.mommy_Commit_Btn);
			waitUntil(mom::isFinishing);
			assertTrue(state().getJSONObject("user").getString("birthday").startsWith(end < 0 ? "1950-01-01" : today));
		}

		// A due date already past is put on the cached user, and the next getUser call writes it
		// to preferences.
		UserManager.getInstance(pregnant).getUser().setBirthday("2025-06-05 10:00:00");
		PregnantGuideActivity past = start(PregnantGuideActivity.class, new Intent(RuntimeEnvironment.getApplication(), PregnantGuideActivity.class).putExtra("loadActivity", 4));
		click(past, R.id.pregnant_Commit_Btn);
		waitUntil(past::isFinishing);
		String saved = state().getJSONObject("user").getString("birthday");
		// Committed without a drag, the page still saves today, so the wheels hold a past due date
		// at their start.
		assertTrue(saved, saved.startsWith(today));
	}

	/** Binding: a wrong code and a number another account holds give the app's messages and bind nothing. */
	@Test
	public void bindRefusesWrongCodeAndBoundNumber() throws Exception {
		String taken = mobile;
		// A second account logs in, so the first account's number is now held by another account.
		String mine = loginNewUser().getMobile();
		String wanted = newMobile();
		MobileBindActivity bind = start(MobileBindActivity.class);
		type(bind, R.id.mobile_ET, wanted);
		click(bind, R.id.code_Request_Btn);
		waitUntil(() -> "验证码请求成功，请稍候！".equals(toast()));
		String code = smsCode(wanted);
		// Picks a code that differs from the issued one, whatever that one is.
		type(bind, R.id.code_ET, code.equals("000000") ? "111111" : "000000");
		click(bind, R.id.commit_Btn);
		waitUntil(() -> "验证码错误，请重新输入".equals(toast()));
		assertFalse(bind.isFinishing());
		// The failed attempt must leave no pending number on the server.
		serverSays(() -> state().isNull("pendingMobile"));
		assertEquals(mine, state().getJSONObject("user").getString("mobile"));

		type(bind, R.id.mobile_ET, taken);
		// The code value does not matter here; the refusal expected is for the number already
		// held.
		type(bind, R.id.code_ET, "123456");
		click(bind, R.id.commit_Btn);
		waitUntil(() -> "该手机号已被其他账户绑定！".equals(toast()));
		assertFalse(bind.isFinishing());
		assertFalse(taken.equals(state().getJSONObject("user").getString("mobile")));
	}

	/** The login lottery comes once a day: the app asks for none at a second binding the same day. */
	@Test
	public void loginLotteryOnceADay() throws Exception {
		for (int i = 0; i < 2; i++) {
			String m = newMobile();
			MobileBindActivity bind = start(MobileBindActivity.class);
			type(bind, R.id.mobile_ET, m);
			// Asks the server for a code directly, so the bind page's countdown plays no part.
			post("getCode_Pregnant_School_Type.htm", "mobile", m, "type", "2", "deviceId", "");
			type(bind, R.id.code_ET, smsCode(m));
			click(bind, R.id.commit_Btn);
			waitUntil(bind::isFinishing);
			assertEquals("绑定成功", toast());
			// The count is already 1 from the first bind, so this check alone cannot show that no
			// second request was sent.
			serverSays(() -> state().getInt("lottery") == 1);
		}
		// Gives a late second lottery request time to reach the server before requests are
		// counted.
		Thread.sleep(500);
		waitUntil(() -> true);
		// One add-lottery request in total across both binds.
		assertEquals(1, state().getInt("lotteryAsks"));
	}

	/** The lottery entries kept on the device are written as entries, one each. */
	@Test
	public void lotteriesAreStoredOneEach() throws Exception {
		LotteryManager lotteries = LotteryManager.getInstance(RuntimeEnvironment.getApplication());
		lotteries.setLotteries(new ArrayList<>(Arrays.asList(new ExtLottery(), new ExtLottery())));
		// The list is written as one JSON array of two objects under kLotterySP, and an empty
		// entry is written as {}.
		assertEquals("[{},{}]", lotteries.sharedPreferences.getString("kLotterySP", ""));
	}
}
