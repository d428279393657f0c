package com.tordetix.cheeseschool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordetix.cheeseschool.Models.User.User;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: waits on the main looper, talks to the API replacement, signs a fresh user in, reads the screens. */
public final class TestSupport {
	private static int counter;

	/** Idles the main looper until cond holds (Volley replies arrive on it), at most 15 s. */
	public static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting");
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Waits until the API answers what the check expects. */
	public static void serverSays(Callable<Boolean> check) {
		waitUntil(() -> {
			try {
				return check.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** A mobile number no account has yet. */
	public static String newMobile() {
		return "13" + String.format("%09d", (System.currentTimeMillis() * 10 + counter++) % 1000000000L);
	}

	/** POSTs form fields to the API (file name under /zsmm/api/) and returns the reply. */
	public static JSONObject post(String file, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		return new JSONObject(http(NetworkUrl.HOST + NetworkUrl.API_Dir + file, body.toString()));
	}

	/** post() with the signed-in user's token first. */
	public static JSONObject api(String file, String... kv) throws Exception {
		String[] all = new String[kv.length + 2];
		all[0] = "token";
		all[1] = token();
		System.arraycopy(kv, 0, all, 2, kv.length);
		return post(file, all);
	}

	/** The server's record of the signed-in user (user, babys, lotteries, suggestions, logs...). */
	public static JSONObject state() throws Exception {
		return api("stub/state.htm");
	}

	public static String token() {
		return UserManager.getInstance(RuntimeEnvironment.getApplication()).getToken();
	}

	/** The SMS code the server last sent to this number. */
	public static String smsCode(String mobile) throws Exception {
		return new JSONObject(http("https://localhost/stub/sms?mobile=" + mobile, null)).getString("code");
	}

	/** Registers a new phone account through the API and keeps its token and user as the app does. */
	public static User loginNewUser() throws Exception {
		String mobile = newMobile();
		post("getCode_Pregnant_School.htm", "mobile", mobile, "deviceId", "");
		String token = post("register.htm", "id", mobile, "type", "1", "code", smsCode(mobile), "mobile", mobile).getString("token");
		UserManager um = UserManager.getInstance(RuntimeEnvironment.getApplication());
		um.setToken(token);
		User user = new Gson().fromJson(post("getUserInfo.htm", "token", token).getJSONObject("user").toString(), User.class);
		um.setUser(user);
		return um.getUser();
	}

	/** Starts the screen with this intent (null: one naming the class) and runs it to resumed. */
	public static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent == null ? new Intent(RuntimeEnvironment.getApplication(), c) : intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> c) {
		return start(c, null);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The message of the latest CheeseDialog, "" if there is none. */
	public static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || d.findViewById(R.id.cheese_dialog_message) == null ? "" : text(d.getWindow().getDecorView(), R.id.cheese_dialog_message);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	public static void assertOpens(Class<?> c, Intent intent) {
		assertEquals(c.getName(), intent.getComponent().getClassName());
	}

	public static void clickRow(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private static String http(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString("UTF-8");
		}
	}
}
