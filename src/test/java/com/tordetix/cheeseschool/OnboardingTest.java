/*
 * Walks a new user through the way into the app under Robolectric: the launcher screen, sign-up
 * and login by SMS code, third-party sign-in, state and child details, interest tags, hospital
 * choice, and the push client id. Each test drives the real activities, then checks both the next
 * started intent and what the server now holds, read back through getUserInfo.htm with the saved
 * token. Frames are paused before every test, so await, settle and idleMs move the main looper
 * clock by hand. stubSettings writes settings files into a temporary folder named by the stubs.dir
 * system property, which restoreStubs clears after each test.
 */
package com.tordetix.cheeseschool;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordetix.cheeseschool.Activity.CityActivity;
import com.tordetix.cheeseschool.Activity.CityActivity_1;
import com.tordetix.cheeseschool.Activity.FirstOpenActivity;
import com.tordetix.cheeseschool.Activity.FocusActivity;
import com.tordetix.cheeseschool.Activity.Guide.GuideActivity_1;
import com.tordetix.cheeseschool.Activity.Guide.PregnantGuideActivity_1;
import com.tordetix.cheeseschool.Activity.Guide.PregnantGuideActivity_2;
import com.tordetix.cheeseschool.Activity.Guide.PregnantGuideActivity_2_1;
import com.tordetix.cheeseschool.Activity.Hospital.SelectHostpitalActivity;
import com.tordetix.cheeseschool.Activity.Hospital.SelectProvinceActivity;
import com.tordetix.cheeseschool.Activity.LoginActivity;
import com.tordetix.cheeseschool.Activity.MainActivity;
import com.tordetix.cheeseschool.Activity.MyCenterActivity;
import com.tordetix.cheeseschool.Activity.OtherCityActivity;
import com.tordetix.cheeseschool.Activity.ProtocolActivity;
import com.tordetix.cheeseschool.Activity.SignActivity;
import com.tordetix.cheeseschool.Adapter.Focus_labelAdapter;
import com.tordetix.cheeseschool.Application.CheeseApplication;
import com.tordetix.cheeseschool.Models.AllTags;
import com.tordetix.cheeseschool.Models.User.User;
import com.tordetix.cheeseschool.Models.User.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static com.tordetix.cheeseschool.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 2, jobs 1-12: the way into the app, through the real screens and the API replacement. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
	/**
	 * The Robolectric application, used to start screens, read started intents and reach
	 * UserManager.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Time passes only when a test says so, as on a device: animations run while a reply is awaited. */
	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void restoreStubs() {
		// Removes the folder setting so later tests run without this test's settings.
		System.clearProperty("stubs.dir");
	}

	// ---------- helpers ----------
	/**
	 * TestSupport.waitUntil with the clock moving one frame per poll: frames are paused (see pauseFrames), and a
	 * pending layout pass holds back the looper's other messages (Volley replies) until its frame has run.
	 */
	private static void await(BooleanSupplier cond) {
		waitUntil(() -> {
			// Each poll advances the clock 16 ms, about one frame, before the condition is read.
			idleMs(16);
			return cond.getAsBoolean();
		});
	}

	/** Lets frames run, 100 ms of clock at a time (at most 10 s), until an animation-driven condition holds. */
	private static void settle(BooleanSupplier cond) {
		// At most 100 steps of 100 ms; the assertion then fails with a message if the condition
		// still does not hold.
		for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) idleMs(100);
		assertTrue("still running after 10 s", cond.getAsBoolean());
	}

	private Intent next() {
		// peek waits without consuming, and get then removes the intent, so each call returns the
		// next started screen in start order.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void waitToast(String text) {
		await(() -> ShadowToast.showedToast(text));
	}

	private static void idleMs(long ms) {
		// Runs every main looper task that falls due within the given span of clock time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A phone account made through the API, not signed in on the device: {mobile, token}. */
	private static String[] account() throws Exception {
		String m = newMobile();
		post("getCode_Pregnant_School.htm", "mobile", m);
		// Registers with type 1 and the code the server issued for this mobile, and returns the
		// mobile and the new account's token.
		return new String[]{m, post("register.htm", "id", m, "type", "1", "code", smsCode(m), "mobile", m).getString("token")};
	}

	private static JSONObject userInfo(String token) throws Exception {
		return post("getUserInfo.htm", "token", token);
	}

	/** Logs in on LoginActivity with a code asked for through the API; returns the screen after the animation. */
	private Intent loginOnScreen(String mobile) throws Exception {
		// The code is asked for through the API with type 1, the same call the login screen's own
		// button makes.
		post("getCode_Pregnant_School_Type.htm", "mobile", mobile, "type", "1");
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.mobile_ET, mobile);
		type(login, R.id.code_ET, smsCode(mobile));
		login.findViewById(R.id.commit_Btn).performClick();
		// The saved user's mobile switches once the login reply is handled.
		await(() -> mobile.equals(UserManager.getInstance(app).getUser().getMobile()));
		// No screen is started yet, because navigation waits for the login dialog's animation to
		// end.
		assertNull(shadowOf(app).peekNextStartedActivity());
		Dialog spinner = ShadowDialog.getLatestDialog();
		settle(() -> !spinner.isShowing()); // the login dialog's animation ends, then startLoginIntent runs
		return next();
	}

	/** Accounts for the ShareSDK stand-in and the place for the AMap one, in a folder of this run. */
	private static void stubSettings(String tag) throws Exception {
		File dir = Files.createTempDirectory("stubs").toFile();
		// The tag goes into every platform id, so each run signs in as accounts the server has not
		// seen.
		Files.write(new File(dir, "sharesdk.properties").toPath(), ("QQ.id=qq" + tag + "\nQQ.nickname=QQ妈妈\nSinaWeibo.id=wb" + tag
				+ "\nSinaWeibo.nickname=微博妈妈\nWechat.id=wx" + tag + "\nWechat.nickname=微信妈妈\n").getBytes(StandardCharsets.UTF_8));
		// The location file names the province, city and district that location lookups report.
		Files.write(new File(dir, "location.properties").toPath(), "province=广东省\ncity=广州市\ndistrict=天河区\n".getBytes(StandardCharsets.UTF_8));
		// The folder is published through the stubs.dir system property, and restoreStubs clears
		// it after the test.
		System.setProperty("stubs.dir", dir.getPath());
	}

	/** Picks a date in the shown DatePickerDialog and confirms it. */
	private static void pickDate(int y, int m, int d) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are passed 1-based and converted to the dialog's 0-based month, so pickDate(2030,
		// 10, 1) sets October.
		dialog.updateDate(y, m - 1, d);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// One frame lets the dialog's confirmation reach the screen.
		idleMs(16);
	}

	private static View row(ListView lv, int position) {
		// Builds a fresh row each call, so clicks act on a new view bound to the same adapter
		// item.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static int rowOf(ListView lv, String key, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			// JSONObject items are matched on the given key; any other item is matched on the
			// text1 label of a built row, and the key is then unused, so callers pass null.
			String s = o instanceof JSONObject ? ((JSONObject) o).optString(key) : ((TextView) row(lv, i).findViewById(R.id.text1)).getText().toString();
			if (name.equals(s)) return i;
		}
		// A missing name fails the test instead of returning a position.
		throw new AssertionError(name + " not listed");
	}

	private static long ms(String date) throws Exception {
		// Parses at midnight in the default time zone, giving epoch milliseconds to compare with
		// the server's stored dates.
		return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
	}

	// ---------- jobs ----------

	/** Job 1: the launcher is FirstOpenActivity; its buttons work once the launch animation has ended. */
	@Test
	public void startShowsFirstOpenWhoseButtonsOpenSignAndLogin() {
		// The package's launch intent must resolve to FirstOpenActivity.
		assertOpens(FirstOpenActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		FirstOpenActivity first = start(FirstOpenActivity.class);
		first.findViewById(R.id.sign_Btn).performClick();
		// A tap before the launch animation ends starts nothing.
		assertNull(shadowOf(app).peekNextStartedActivity());
		// Frames run until my_layout's animation has ended; only then do the buttons respond.
		settle(() -> first.findViewById(R.id.my_layout).getAnimation().hasEnded());
		first.findViewById(R.id.sign_Btn).performClick();
		assertOpens(SignActivity.class, next());
		first.findViewById(R.id.login_Btn).performClick();
		assertOpens(LoginActivity.class, next());
	}

	/** Job 2: the SMS code the server sent registers the account; token and user are kept; GuideActivity opens. */
	@Test
	public void registerWithPhoneAndSmsCode() throws Exception {
		String mobile = newMobile();
		SignActivity sign = start(SignActivity.class);
		type(sign, R.id.mobile_ET, mobile);
		sign.findViewById(R.id.code_Request_Btn).performClick();
		// The code request succeeds before the SMS code is typed.
		waitToast("验证码请求成功，请稍候！");
		type(sign, R.id.code_ET, smsCode(mobile));
		sign.findViewById(R.id.commit_Btn).performClick();
		assertOpens(GuideActivity_1.class, next());
		assertEquals(mobile, UserManager.getInstance(app).getUser().getMobile());
		// The account exists on the server under this mobile, read back with the saved token.
		assertEquals(mobile, userInfo(token()).getJSONObject("user").getString("mobile"));
	}

	/** Job 3: phone login keeps token and user; when the animation ends a user without state goes to GuideActivity. */
	@Test
	public void loginWithPhoneAndSmsCode() throws Exception {
		String mobile = account()[0];
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.mobile_ET, mobile);
		login.findViewById(R.id.code_Request_Btn).performClick();
		waitToast("验证码请求成功，请稍候！");
		type(login, R.id.code_ET, smsCode(mobile));
		login.findViewById(R.id.commit_Btn).performClick();
		// A non-empty token shows the login reply has been handled.
		await(() -> !token().isEmpty());
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertNull(shadowOf(app).peekNextStartedActivity());
		// Navigation waits until the spinner dialog has closed after its animation.
		settle(() -> !spinner.isShowing());
		assertOpens(GuideActivity_1.class, next());
		// The login screen closes once it has routed the user.
		assertTrue(login.isFinishing());
		assertEquals(mobile, UserManager.getInstance(app).getUser().getMobile());
		assertEquals(mobile, userInfo(token()).getJSONObject("user").getString("mobile"));
	}

	/** Job 4: QQ, Weibo and WeChat through the ShareSDK stand-in: new accounts register with just the platform's data, a known one is routed. */
	@Test
	public void signInWithQqWeiboAndWechat() throws Exception {
		String tag = "" + System.nanoTime();
		stubSettings(tag);
		// A phone user with a birthday and hospital is signed in first, so the QQ account can be
		// checked for carrying none of them over.
		User before = loginNewUser(); // a phone user signed in on this device before
		before.setBirthday("2020-02-29");
		before.setHospitalId(13L);
		start(LoginActivity.class).findViewById(R.id.login_qq).performClick();
		Intent guide = next();
		assertOpens(GuideActivity_1.class, guide);
		// A new third-party account reaches GuideActivity_1 with loadActivity 2.
		assertEquals(2, guide.getIntExtra("loadActivity", 0));
		start(GuideActivity_1.class, guide).findViewById(R.id.guide_Into).performClick();
		assertOpens(PregnantGuideActivity_1.class, next());
		JSONObject qq = userInfo(token()).getJSONObject("user");
		assertEquals("qq" + tag, qq.getString("regId"));
		// The new QQ account holds only the platform's data: an empty birthday and hospital 0.
		assertEquals("", qq.getString("birthday"));
		assertEquals(0, qq.getLong("hospitalId"));

		start(SignActivity.class).findViewById(R.id.login_weibo).performClick();
		guide = next();
		assertOpens(GuideActivity_1.class, guide);
		assertEquals(2, guide.getIntExtra("loadActivity", 0));
		start(GuideActivity_1.class, guide).findViewById(R.id.guide_Into).performClick();
		assertOpens(PregnantGuideActivity_1.class, next());
		// The Weibo account takes its nickname from the settings file.
		assertEquals("微博妈妈", userInfo(token()).getJSONObject("user").getString("nickName"));
		start(SignActivity.class).findViewById(R.id.login_weibo).performClick();
		// Signing in again with the now known Weibo account goes straight to
		// SelectHostpitalActivity.
		assertOpens(SelectHostpitalActivity.class, next()); // known, with a nickname and a state: into the app

		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.login_weixin).performClick();
		// With no WeChat package installed, the screen only shows a toast.
		waitToast("您还没有安装微信，请先安装微信客户端");
		// Registering a package named com.tencent.mm makes the install check pass.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		login.findViewById(R.id.login_weixin).performClick();
		assertOpens(GuideActivity_1.class, next());
		// Giving the account state 2 routes the next WeChat sign-in to PregnantGuideActivity_2,
		// without the loadActivity extra.
		post("updateUserInfo.htm", "token", token(), "state", "2");
		start(LoginActivity.class).findViewById(R.id.login_weixin).performClick();
		Intent known = next();
		assertOpens(PregnantGuideActivity_2.class, known);
		assertFalse(known.hasExtra("loadActivity"));
		assertEquals("wx" + tag, UserManager.getInstance(app).getUser().getRegId());
	}

	/** Job 5: 用户协议 from the sign-up screen shows the bundled agreement. */
	@Test
	public void readTheUserAgreement() throws Exception {
		start(SignActivity.class).findViewById(R.id.protocol_btn).performClick();
		Intent i = next();
		assertOpens(ProtocolActivity.class, i);
		ProtocolActivity protocol = start(ProtocolActivity.class, i);
		assertEquals("用户协议", text(protocol, R.id.title_label));
		// The agreement is loaded from the bundled asset.
		assertEquals("file:///android_asset/agreement.htm", shadowOf((WebView) protocol.findViewById(R.id.agreement_webview)).getLastLoadedUrl());
		// The asset itself contains the agreement's title.
		assertTrue(new String(app.getAssets().open("agreement.htm").readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
	}

	/** Job 6: the chosen state is saved on the server; 备孕 (3) goes on to the personal centre. */
	@Test
	public void pickAState() throws Exception {
		loginNewUser();
		GuideActivity_1 guide = start(GuideActivity_1.class);
		// guide_pregnant picks state 3 on the server and leads to MyCenterActivity.
		guide.findViewById(R.id.guide_pregnant).performClick();
		guide.findViewById(R.id.guide_Into).performClick();
		assertOpens(MyCenterActivity.class, next());
		assertEquals(3, userInfo(token()).getJSONObject("user").getInt("state"));
	}

	/** Job 7: due date and an older child are kept by the server; the user reaches the personal centre. */
	@Test
	public void pregnantDueDateAndOlderChildren() throws Exception {
		loginNewUser();
		// State 1 puts the user on the pregnant path that this screen serves.
		post("updateUserInfo.htm", "token", token(), "state", "1");
		PregnantGuideActivity_1 pregnant = start(PregnantGuideActivity_1.class);
		pregnant.findViewById(R.id.tv_birthday).performClick();
		pickDate(2030, 10, 1);
		// The picked date is shown as year, month and day with zero-padded month and day.
		assertEquals("2030年10月01日", text(pregnant, R.id.tv_birthday));
		// After tv_no, the list's first row takes the older child's birthday and sex.
		pregnant.findViewById(R.id.tv_no).performClick();
		ListView lv = pregnant.findViewById(R.id.lv);
		row(lv, 0).findViewById(R.id.tv_date).performClick();
		pickDate(2027, 3, 15);
		row(lv, 0).findViewById(R.id.tv_nan).performClick();
		pregnant.findViewById(R.id.guide_Into).performClick();
		Intent center = next();
		assertOpens(MyCenterActivity.class, center);
		assertTrue(center.getBooleanExtra("isLogin", false));
		// Backing out of the centre at the end of sign-up opens MainActivity with
		// FLAG_ACTIVITY_CLEAR_TASK.
		start(MyCenterActivity.class, center).onBackPressed(); // the end of signing up leads into the app
		Intent main = next();
		assertOpens(MainActivity.class, main);
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		JSONArray babys = userInfo(token()).getJSONArray("babys");
		// The server keeps two entries: the older child first, with sex 1 from tv_nan, then the
		// expected baby, whose date is stored as prebirthday.
		assertEquals(2, babys.length());
		assertEquals(ms("2027-03-15"), babys.getJSONObject(0).getLong("birthday"));
		assertEquals(1, babys.getJSONObject(0).getInt("sex"));
		assertEquals(ms("2030-10-01"), babys.getJSONObject(1).getLong("prebirthday"));
	}

	/** Job 8: each child's birthday and sex are kept; 我生了 goes on to the tags with isLogin. */
	@Test
	public void hadABabyChildrenBirthdaysAndSex() throws Exception {
		loginNewUser();
		post("updateUserInfo.htm", "token", token(), "state", "2");
		// With isSign false and an empty useinfo the screen starts from no server data, and the
		// children are saved with state 0.
		CheeseApplication.isSign = false;
		CheeseApplication.useinfo = new JSONObject();
		PregnantGuideActivity_2 born = start(PregnantGuideActivity_2.class);
		ListView lv = born.findViewById(R.id.lv);
		row(lv, 0).findViewById(R.id.tv_date).performClick();
		pickDate(2020, 5, 20);
		row(lv, 0).findViewById(R.id.tv_nv).performClick();
		// guide_Into_add adds a second row, which gets only a sex.
		born.findViewById(R.id.guide_Into_add).performClick();
		row(lv, 1).findViewById(R.id.tv_nan).performClick();
		born.findViewById(R.id.guide_Into).performClick();
		Intent focus = next();
		assertOpens(FocusActivity.class, focus);
		assertTrue(focus.getBooleanExtra("isLogin", false));
		// The tags screen opens with isLogin true and clears the task.
		assertTrue((focus.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		waitToast("保存成功");
		JSONArray babys = userInfo(token()).getJSONArray("babys");
		assertEquals(2, babys.length());
		assertEquals(ms("2020-05-20"), babys.getJSONObject(0).getLong("birthday"));
		// tv_nv is stored as sex 2 and tv_nan as sex 1.
		assertEquals(2, babys.getJSONObject(0).getInt("sex"));
		assertEquals(0, babys.getJSONObject(0).getInt("state"));
		assertEquals(1, babys.getJSONObject(1).getInt("sex"));
	}

	/** Job 9: tags come from the server; the chosen ones and an own label are bound; with isLogin on to CityActivity. */
	@Test
	public void chooseInterestTags() throws Exception {
		loginNewUser();
		FocusActivity focus = start(FocusActivity.class, new Intent(app, FocusActivity.class).putExtra("isLogin", true));
		RecyclerView rv = focus.findViewById(R.id.rv_bq);
		await(() -> rv.getAdapter().getItemCount() > 0);
		// A short idle lets the RecyclerView lay out its children so getChildAt finds them.
		idleMs(50);
		// The first and third chips are chosen, and the server stores them as tag ids "1" and "3".
		rv.getChildAt(0).findViewById(R.id.tv_biaoqian).performClick();
		rv.getChildAt(2).findViewById(R.id.tv_biaoqian).performClick();
		type(focus, R.id.et_label, "胎教");
		focus.findViewById(R.id.bt_csubmit).performClick();
		assertOpens(CityActivity.class, next());
		JSONObject info = userInfo(token());
		assertEquals("[\"1\",\"3\"]", info.getJSONArray("tags").toString());
		// The typed label is stored as the user's otherTag.
		assertEquals("胎教", info.getJSONObject("user").getString("otherTag"));
	}

	/** A tag added after a chip shows right after it; a tag put first leaves each chip toggling its own tag. */
	@Test
	public void addedTagsShowWhereTheyGoAndChipsKeepTheirTag() throws Exception {
		loginNewUser();
		FocusActivity focus = start(FocusActivity.class);
		RecyclerView rv = focus.findViewById(R.id.rv_bq);
		Focus_labelAdapter tags = (Focus_labelAdapter) rv.getAdapter();
		// Waits until every item has a laid-out child, so view holders can be looked up by
		// position.
		await(() -> tags.getItemCount() > 0 && rv.getChildCount() == tags.getItemCount());
		// Position 0 inserts the new tag right after the first chip, where it must show at
		// position 1.
		tags.addItem(new Gson().fromJson("{\"id\":11,\"name\":\"双胎\"}", AllTags.TagListBean.class), 0);
		await(() -> rv.getChildCount() == tags.getItemCount());
		assertEquals("双胎", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.tv_biaoqian));
		// Position -1 puts the tag first, shifting every chip down by one.
		tags.addItem(new Gson().fromJson("{\"id\":12,\"name\":\"二胎\"}", AllTags.TagListBean.class), -1);
		await(() -> rv.getChildCount() == tags.getItemCount());
		// After the shift, clicking the chip at position 1 must toggle only list item 1 and leave
		// item 0 unbound.
		rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_biaoqian).performClick();
		assertTrue(tags.getLists().get(1).isIfbind());
		assertFalse(tags.getLists().get(0).isIfbind());
	}

	/** Job 10: province (CityActivity_1), then city, district and hospital (CityActivity): the hospital is bound, MainActivity opens. */
	@Test
	public void chooseHospitalByProvinceCityAndDistrict() throws Exception {
		loginNewUser();
		CityActivity_1 provinces = start(CityActivity_1.class);
		ListView lv = provinces.findViewById(R.id.lv_1);
		await(() -> lv.getAdapter().getCount() > 0);
		clickRow(lv, rowOf(lv, "province_name", "广东省"));
		Intent i = next();
		assertOpens(CityActivity.class, i);
		CityActivity city = start(CityActivity.class, i);
		assertEquals("广东省", text(city, R.id.tv_city));
		ListView hospitals = city.findViewById(R.id.lv_3);
		// The hospital list holds more than one row once a city's hospitals load, since the 其他 row
		// stays on its own otherwise.
		await(() -> hospitals.getAdapter().getCount() > 1);
		// The first city and first district of the chosen province are preselected.
		assertEquals("广州市", ((JSONObject) ((ListView) city.findViewById(R.id.lv_1)).getAdapter().getItem(0)).getString("city_name"));
		assertEquals("天河区", ((JSONObject) ((ListView) city.findViewById(R.id.lv_2)).getAdapter().getItem(0)).getString("district_name"));
		ListView cityList = city.findViewById(R.id.lv_1);
		// A city without districts empties the district list and leaves 其他 as the only hospital
		// row.
		clickRow(cityList, rowOf(cityList, "city_name", "东莞市")); // a city without districts: only 其他 is left
		await(() -> ((ListView) city.findViewById(R.id.lv_2)).getAdapter().getCount() == 0 && hospitals.getAdapter().getCount() == 1);
		clickRow(cityList, 0);
		await(() -> hospitals.getAdapter().getCount() > 1);
		clickRow(hospitals, rowOf(hospitals, "name", "天河妇产医院"));
		assertOpens(MainActivity.class, next());
		assertTrue(city.isFinishing());
		// Hospital 12 is bound both locally and on the server.
		assertEquals(12L, (long) UserManager.getInstance(app).getUser().getHospitalId());
		assertEquals(12, userInfo(token()).getJSONObject("user").getInt("hospitalId"));
	}

	/** Job 11: the lists follow the stand-in's place; another province comes from SelectProvinceActivity; the choice is saved. */
	@Test
	public void chooseHospitalByLocation() throws Exception {
		stubSettings("" + System.nanoTime());
		loginNewUser();
		// Granted location permissions let the screen look up the place from the settings file at
		// once.
		shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
		SelectHostpitalActivity select = start(SelectHostpitalActivity.class,
				new Intent(app, SelectHostpitalActivity.class).putExtra("loadActivity", 1));
		ListView cities = select.findViewById(R.id.LVCity), hospitals = select.findViewById(R.id.LVHospitals);
		await(() -> hospitals.getVisibility() == View.VISIBLE);
		// The province button shows the province name without its 省 suffix.
		assertEquals("广东", text(select, R.id.SelectProvinceSpinnerBtn));
		assertEquals("天河妇产医院", ((TextView) row(hospitals, 1).findViewById(R.id.text1)).getText().toString());
		// The province from the settings file gives two cities, and its hospital list has 天河妇产医院
		// at row 1.
		assertEquals(2, cities.getAdapter().getCount());

		select.findViewById(R.id.SelectProvinceSpinnerBtn).performClick();
		Intent ask = next();
		assertOpens(SelectProvinceActivity.class, ask);
		SelectProvinceActivity province = start(SelectProvinceActivity.class, ask);
		ListView lv = province.findViewById(R.id.lv_1);
		await(() -> lv.getAdapter().getCount() > 0);
		// Five provinces are listed, and 四川省 is left out because it has no hospital.
		assertEquals(5, lv.getAdapter().getCount()); // 四川省 has no hospital
		clickRow(lv, rowOf(lv, null, "浙江省"));
		assertEquals(Activity.RESULT_OK, shadowOf(province).getResultCode());
		// The returned ProvinceName drops the 省 suffix, as the button does.
		assertEquals("浙江", shadowOf(province).getResultIntent().getStringExtra("ProvinceName"));
		// The result is handed back by hand, because the picker runs as a separate activity under
		// the test.
		shadowOf(select).receiveResult(ask, Activity.RESULT_OK, shadowOf(province).getResultIntent());
		await(() -> cities.getAdapter().getCount() > 0 && "杭州".equals(((TextView) row(cities, 0).findViewById(R.id.text1)).getText().toString()));
		assertEquals("浙江", text(select, R.id.SelectProvinceSpinnerBtn));

		int h = rowOf(hospitals, null, "西湖妇幼保健院");
		clickRow(hospitals, h);
		Intent main = next();
		assertOpens(MainActivity.class, main);
		// Choosing a hospital here opens MainActivity with currentChoose set to "0".
		assertEquals("0", MainActivity.currentChoose);
		assertEquals(9, userInfo(token()).getJSONObject("user").getInt("hospitalId"));
	}

	/** A denial at the prompt asks no more, a grant starts location; after a failed fix a chosen province lists its hospitals; a name two cities share binds the picked one. */
	@Test
	public void locationPromptFailedFixAndSharedHospitalNames() throws Exception {
		stubSettings("" + System.nanoTime());
		loginNewUser();
		String[] perms = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
		// Permissions start denied, so the screen asks for them on start.
		shadowOf(app).denyPermissions(perms);
		Intent open = new Intent(app, SelectHostpitalActivity.class).putExtra("loadActivity", 1);
		SelectHostpitalActivity select = start(SelectHostpitalActivity.class, open);
		ShadowActivity.PermissionsRequest asked = shadowOf(select).getLastRequestedPermission();
		// A denial at the prompt must not trigger a new request, so the last request stays the
		// same object.
		select.onRequestPermissionsResult(asked.requestCode, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertSame(asked, shadowOf(select).getLastRequestedPermission());
		shadowOf(app).grantPermissions(perms);
		// A grant starts location, and the hospital list appears from the place in the settings
		// file.
		select.onRequestPermissionsResult(asked.requestCode, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		await(() -> select.findViewById(R.id.LVHospitals).getVisibility() == View.VISIBLE);
		assertEquals("广东", text(select, R.id.SelectProvinceSpinnerBtn));
		// Drops the intents started so far, so the next call to next reads the province picker.
		shadowOf(app).clearNextStartedActivities(); // the permission request's intent

		// An empty location file gives no place, so the lookup fails.
		Files.write(new File(System.getProperty("stubs.dir"), "location.properties").toPath(), new byte[0]); // no place: the fix fails
		SelectHostpitalActivity failed = start(SelectHostpitalActivity.class, open);
		ListView cities = failed.findViewById(R.id.LVCity), hospitals = failed.findViewById(R.id.LVHospitals);
		// Gives the failed lookup time to run before the province is picked.
		idleMs(100);
		failed.findViewById(R.id.SelectProvinceSpinnerBtn).performClick();
		// The province picker's answer is delivered directly, as if 广东 had been chosen.
		shadowOf(failed).receiveResult(next(), Activity.RESULT_OK, new Intent().putExtra("ProvinceName", "广东"));
		await(() -> hospitals.getVisibility() == View.VISIBLE);
		clickRow(cities, rowOf(cities, null, "深圳"));
		// The name is picked from 深圳's list, and the bound id must be that city's hospital, 15.
		clickRow(hospitals, rowOf(hospitals, null, "安和妇儿医院"));
		assertOpens(MainActivity.class, next());
		assertEquals(15, userInfo(token()).getJSONObject("user").getInt("hospitalId"));
	}

	/** Job 12: the push client id from PushDemoReceiver is the deviceId the next login sends. */
	@Test
	public void pushClientIdIsSentWithTheNextLogin() throws Exception {
		String mobile = account()[0];
		String cid = "cid-" + System.nanoTime();
		// Sends the broadcast PushDemoReceiver listens for, with the action code and client id
		// that its client-id message carries.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.cheeseschool").putExtra("action", 10002).putExtra("clientid", cid));
		// Idling delivers the broadcast before the stored id is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(cid, UserManager.getInstance(app).getClientId());
		loginOnScreen(mobile);
		// The login sends the stored client id, and the server saves it as deviceId.
		assertEquals(cid, userInfo(token()).getJSONObject("user").getString("deviceId"));
	}

	// ---------- rules the jobs rest on ----------

	/** The sign-up and login screens' own checks, and a wrong code: nothing is registered, nobody logged in. */
	@Test
	public void signAndLoginRejectBadInput() throws Exception {
		SignActivity sign = start(SignActivity.class);
		sign.findViewById(R.id.commit_Btn).performClick();
		// An empty mobile is refused before anything is sent.
		assertEquals("手机号不能为空", toast());
		type(sign, R.id.mobile_ET, "12345");
		type(sign, R.id.code_ET, "123456");
		sign.findViewById(R.id.commit_Btn).performClick();
		// A mobile of the wrong format is refused even with a well-formed code.
		assertEquals("手机格式不正确", toast());
		String mobile = newMobile();
		type(sign, R.id.mobile_ET, mobile);
		sign.findViewById(R.id.code_Request_Btn).performClick();
		waitToast("验证码请求成功，请稍候！");
		type(sign, R.id.code_ET, "123");
		sign.findViewById(R.id.commit_Btn).performClick();
		// A code that is too short is refused before it is sent.
		assertEquals("验证码格式错误", toast());
		// Picks whichever of two codes differs from the real one, so the code sent is always
		// wrong.
		type(sign, R.id.code_ET, smsCode(mobile).equals("000000") ? "111111" : "000000");
		sign.findViewById(R.id.commit_Btn).performClick();
		waitToast("验证码错误");
		assertNull(shadowOf(app).peekNextStartedActivity());
		assertEquals("", token());
		// The failed sign-up leaves the mobile unregistered on the server.
		assertEquals("该手机号未注册", post("getCode_Pregnant_School_Type.htm", "mobile", mobile, "type", "1").getString("message"));

		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.mobile_ET, "1234");
		login.findViewById(R.id.code_Request_Btn).performClick();
		// The login screen checks the mobile's format before asking for a code.
		assertEquals("手机格式不正确", toast());
		String known = account()[0];
		post("getCode_Pregnant_School_Type.htm", "mobile", known, "type", "1");
		type(login, R.id.mobile_ET, known);
		type(login, R.id.code_ET, smsCode(known).equals("000000") ? "111111" : "000000");
		login.findViewById(R.id.commit_Btn).performClick();
		await(() -> ShadowToast.showedToast("验证码错误"));
		assertEquals("", token());
		assertNull(shadowOf(app).peekNextStartedActivity());
		// A wrong code keeps the login screen open with no token.
		assertFalse(login.isFinishing());

		login.findViewById(R.id.commit_Btn).performClick(); // tapped twice before the first reply: each spinner closes
		login.findViewById(R.id.commit_Btn).performClick();
		// Two quick taps each open a spinner, and every spinner must close once the replies come
		// in.
		await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** startLoginIntent: complete profile → MainActivity page "1"; state 1 → PregnantGuideActivity_1; state 2 → _2. */
	@Test
	public void loginRoutesByTheUsersState() throws Exception {
		String[] done = account();
		post("updateUserInfo.htm", "token", done[1], "state", "3");
		// Resetting the field proves that the login itself sets it to "1".
		MainActivity.currentChoose = null;
		// State 3 counts as a complete profile and leads into MainActivity.
		assertOpens(MainActivity.class, loginOnScreen(done[0]));
		assertEquals("1", MainActivity.currentChoose);
		String[] one = account();
		post("updateUserInfo.htm", "token", one[1], "state", "1");
		assertOpens(PregnantGuideActivity_1.class, loginOnScreen(one[0]));
		String[] two = account();
		post("updateUserInfo.htm", "token", two[1], "state", "2");
		assertOpens(PregnantGuideActivity_2.class, loginOnScreen(two[0]));
	}

	/** GuideActivity: 怀孕 (also the default) → PregnantGuideActivity_1, 生娃 → _2_1; a success:false reply shows its message. */
	@Test
	public void guideRoutesEachStateAndShowsARefusal() throws Exception {
		loginNewUser();
		GuideActivity_1 guide = start(GuideActivity_1.class);
		// With nothing chosen the guide saves state 1 and opens PregnantGuideActivity_1.
		guide.findViewById(R.id.guide_Into).performClick();
		assertOpens(PregnantGuideActivity_1.class, next());
		assertEquals(1, userInfo(token()).getJSONObject("user").getInt("state"));
		guide.findViewById(R.id.guide_mommy).performClick();
		// guide_mommy saves state 2 and opens PregnantGuideActivity_2_1.
		guide.findViewById(R.id.guide_Into).performClick();
		assertOpens(PregnantGuideActivity_2_1.class, next());
		assertEquals(2, userInfo(token()).getJSONObject("user").getInt("state"));
		// An unknown token makes the server refuse, and the refusal shows in the app's dialog with
		// no navigation.
		UserManager.getInstance(app).setToken("no-such-token");
		guide.findViewById(R.id.guide_pregnant).performClick();
		guide.findViewById(R.id.guide_Into).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("请先登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cheese_dialog_message)).getText().toString());
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	/** Children: from sign-up every row is new; from the centre (_2_1) rows update the server's list and extra ones are deleted. */
	@Test
	public void childRowsFollowSignUpOrTheServersList() throws Exception {
		loginNewUser();
		post("updateUserInfo.htm", "token", token(), "state", "2");
		// One child exists on the server before the screen opens.
		post("updatePregnant.htm", "token", token(), "babyinfo", "{1:{\"action\":\"new\",\"birthday\":\"2019-01-01\",\"sex\":1,\"state\":1}}");
		// With isSign true, as in sign-up, every row is sent as a new child.
		CheeseApplication.isSign = true;
		CheeseApplication.useinfo = userInfo(token());
		PregnantGuideActivity_2 born = start(PregnantGuideActivity_2.class);
		born.findViewById(R.id.guide_Into_add).performClick();
		born.findViewById(R.id.guide_Into).performClick();
		next();
		JSONArray signed = userInfo(token()).getJSONArray("babys");
		assertEquals(2, signed.length());
		assertEquals(1, signed.getJSONObject(0).getInt("state")); // every row goes as a new child (state 1)

		// The centre screen reads the server's current children from useinfo.
		CheeseApplication.useinfo = userInfo(token());
		PregnantGuideActivity_2_1 center = start(PregnantGuideActivity_2_1.class);
		ListView lv = center.findViewById(R.id.lv);
		row(lv, 0).findViewById(R.id.tv_date).performClick();
		pickDate(2018, 8, 8);
		center.findViewById(R.id.guide_Into).performClick();
		Intent i = next();
		assertOpens(MyCenterActivity.class, i);
		assertTrue(i.getBooleanExtra("isLogin", false));
		JSONArray babys = userInfo(token()).getJSONArray("babys");
		// After saving from the centre the server holds one child, carrying the date picked on its
		// first row.
		assertEquals(1, babys.length());
		assertEquals(ms("2018-08-08"), babys.getJSONObject(0).getLong("birthday"));
	}

	/** Tags outside the login flow: submitting only confirms and closes; 跳过 in the login flow goes on to CityActivity. */
	@Test
	public void tagsOutsideTheLoginFlowOnlyConfirm() throws Exception {
		loginNewUser();
		FocusActivity focus = start(FocusActivity.class);
		await(() -> ((RecyclerView) focus.findViewById(R.id.rv_bq)).getAdapter().getItemCount() > 0);
		// Opened without isLogin, submitting only confirms with a toast and closes, starting no
		// screen.
		focus.findViewById(R.id.bt_csubmit).performClick();
		waitToast("提交成功！");
		assertTrue(focus.isFinishing());
		assertNull(shadowOf(app).peekNextStartedActivity());
		FocusActivity login = start(FocusActivity.class, new Intent(app, FocusActivity.class).putExtra("isLogin", true));
		// In the login flow, skipping goes on to CityActivity and closes the tags screen.
		login.findViewById(R.id.bt_next).performClick();
		assertOpens(CityActivity.class, next());
		assertTrue(login.isFinishing());
	}

	/** 其他: an own hospital needs a name, is added and bound; 跳过 opens MainActivity without one. */
	@Test
	public void ownHospitalNeedsANameAndIsBound() throws Exception {
		loginNewUser();
		CityActivity city = start(CityActivity.class);
		// Without a chosen province the city screen starts on 北京市.
		assertEquals("北京市", text(city, R.id.tv_city));
		ListView hospitals = city.findViewById(R.id.lv_3);
		await(() -> hospitals.getAdapter().getCount() > 1);
		clickRow(hospitals, rowOf(hospitals, "name", "其他"));
		Intent i = next();
		assertOpens(OtherCityActivity.class, i);
		OtherCityActivity other = start(OtherCityActivity.class, i);
		// The own-hospital screen shows the region picked on the city screen.
		assertEquals("区域    北京市->东城区", text(other, R.id.tv_city));
		other.findViewById(R.id.bt_csubmit).performClick();
		// An empty hospital name is refused.
		assertEquals("请输入正确的医院名称", toast());
		type(other, R.id.et_label, "自选妇产医院");
		other.findViewById(R.id.bt_csubmit).performClick();
		assertOpens(MainActivity.class, next());
		long id = UserManager.getInstance(app).getUser().getHospitalId();
		// The added hospital gets a new id above 14, bound both locally and on the server.
		assertTrue(id > 14);
		assertEquals(id, userInfo(token()).getJSONObject("user").getLong("hospitalId"));
		// bt_next on the own-hospital screen opens MainActivity without adding a hospital.
		start(OtherCityActivity.class, i).findViewById(R.id.bt_next).performClick();
		assertOpens(MainActivity.class, next());
	}

	/** 没有我的医院 from the login path opens MainActivity on the featured page "1". */
	@Test
	public void noHospitalOpensTheFeaturedPage() throws Exception {
		loginNewUser();
		SelectHostpitalActivity select = start(SelectHostpitalActivity.class,
				new Intent(app, SelectHostpitalActivity.class).putExtra("loadActivity", 1));
		// choiceTab_goto_TV skips the choice and sets currentChoose to "1".
		select.findViewById(R.id.choiceTab_goto_TV).performClick();
		assertOpens(MainActivity.class, next());
		assertEquals("1", MainActivity.currentChoose);
	}
}
