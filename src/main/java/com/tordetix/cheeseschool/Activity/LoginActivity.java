/*
 * Runs the sign-in screen, which offers two paths: a mobile number with an SMS code, or a QQ,
 * Weibo or WeChat account obtained through ShareSDK. A third-party result is posted to the login
 * endpoint with a platform type code. If the server rejects it, the same id is posted to the
 * registration endpoint. On success the token and a User go into UserManager, and flags in the
 * returned user JSON choose the next screen. The code-request button is driven by a background
 * countdown Runnable that shares the isClick flag and countDownThread with the click handlers and
 * request callbacks. Every request goes through the Volley queue that onCreate obtains.
 */
package com.tordetix.cheeseschool.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.tordetix.cheeseschool.Activity.Guide.GuideActivity_1;
import com.tordetix.cheeseschool.Activity.Guide.PregnantGuideActivity_1;
import com.tordetix.cheeseschool.Activity.Guide.PregnantGuideActivity_2;
import com.tordetix.cheeseschool.Application.CheeseApplication;
import com.tordetix.cheeseschool.Dialog.ProgersssDialog;
import com.tordetix.cheeseschool.Models.User.User;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;
import com.tordetix.cheeseschool.Utils.Constants;
import com.tordetix.cheeseschool.Utils.Mylog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends Activity {

	public static final int LOGIN_CODE = 1;

	/**
	 * Intent extra key that initData reads into loginMode.
	 */
	public static final String LOGIN_MODE = "LOGIN_MODE";
	public static final int LOGIN_MODE_NO_TOKEN = 1;

	public static final int BIND_CODE = 2;

	private Button code_Btn;
	private EditText mCode_ET, mMobile_ET;
	private Button mCommit_Btn;
	private ProgersssDialog mDialog;
	private User mUser;

	/**
	 * Filled from the launching intent in initData, with LOGIN_MODE_NO_TOKEN when the extra is
	 * absent.
	 */
	private int loginMode;

	/**
	 * Holds the "user" object from the last successful mobile login; startLoginIntent reads it, so
	 * that login must have succeeded before startLoginIntent is called.
	 */
	private JSONObject userJson;

	private Context mContext;

	SharedPreferences sharedPreferences;
	RequestQueue mQueue;

	/**
	 * Created on the main thread, so messages are handled there. The only message handled is what
	 * == 1, which onResume sends a second after resuming to turn fullscreen off; other values fall
	 * through to the superclass.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				full(false);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		// Enter animation slides the screen up from the bottom; onBackPressed plays the matching
		// slide-out to the top.
		overridePendingTransition(R.anim.anim_slide_bottom_in, R.anim.anim_none);
		super.onCreate(saveInstanceState);
		full(false);

		// Android requires the custom title feature to be requested before setContentView;
		// setFeatureInt afterwards installs the title layout whose back and sign views are wired
		// below.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_login);

		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_back_label_white_login);
		// The title views live in the custom title layout, so they are looked up through the
		// window.
		getWindow().findViewById(R.id.title_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		// SignActivity is started without finishing this screen, so backing out of it returns
		// here.
		getWindow().findViewById(R.id.title_sign).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						full(false);
						Intent intent = new Intent(LoginActivity.this,
								SignActivity.class);
						startActivity(intent);
					}
				});

		// Order matters: ShareSDK must be initialised and mQueue set before initUI attaches the
		// listeners that use them.
		sharedPreferences = Constants.getSharedPreferences(this);
		ShareSDK.initSDK(this);
		mContext = this;
        mQueue=VolleySingleton.getInstance(this).getRequestQueue();
		initData();
		initUI();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with ShareSDK.initSDK in onCreate.
		ShareSDK.stopSDK();
	}

	/**
	 * true sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; false clears both flags again.
	 */
	private void full(boolean enable) {
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("LoginActivity", "-->onActivityResult " + requestCode
				+ " resultCode=" + resultCode);
		// request codes used by the Tencent SDK for login results
		if (requestCode == 11101 ||
                requestCode == 10102) {
			// Tencent results are delivered to loginListener; every other request code only
			// reaches the superclass.
			Tencent.onActivityResultData(requestCode, resultCode, data,
					loginListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initData() {
		loginMode = getIntent().getIntExtra(LOGIN_MODE, LOGIN_MODE_NO_TOKEN);
	}

	private void initUI() {
		mMobile_ET = (EditText) findViewById(R.id.mobile_ET);
		mCode_ET = (EditText) findViewById(R.id.code_ET);

		code_Btn = (Button) findViewById(R.id.code_Request_Btn);
		// Gives press feedback only while isClick is true, that is while no countdown is running.
		// Down turns the text white and up turns it gray. A move keeps it white while the finger
		// is inside the button bounds and turns it gray outside them, so a move to x = -5 gives
		// gray. Returning false lets the click listener still fire.
		code_Btn.setOnTouchListener(new OnTouchListener() {
			@Override
			public  boolean onTouch(View view, MotionEvent motionEvent) {
				if (view.getId() == R.id.code_Request_Btn && isClick) {
					Resources resources = LoginActivity.this.getBaseContext().getResources();
					switch (motionEvent.getAction()) {
						case MotionEvent.ACTION_DOWN:
							Log.i("lalala","down");
							code_Btn.setText("获取验证码");
							code_Btn.setTextColor(resources.getColor(R.color.white));
							break;
						case MotionEvent.ACTION_UP:
							Log.i("lalala","up");
							code_Btn.setText("获取验证码");
							code_Btn.setTextColor(resources.getColor(R.color.text_gray));
							break;
						case MotionEvent.ACTION_MOVE:
							float moveX = motionEvent.getX();
							float moveY = motionEvent.getY();
							if (moveX > 0 && moveX < code_Btn.getWidth()
									   && moveY > 0 && moveY < code_Btn.getHeight()) {
								Log.i("lalala","cancel");
								code_Btn.setText("获取验证码");
								code_Btn.setTextColor(resources.getColor(R.color.white));
								break;
							}
							code_Btn.setText("获取验证码");
							code_Btn.setTextColor(resources.getColor(R.color.text_gray));
							break;

					}
				}
				return  false;
			}
		});
		code_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button is disabled and isClick cleared at once, so repeated taps and touch
				// feedback are ignored until a reset path re-enables it.
				code_Btn.setClickable(false);
				/*set button not clickable*/
				isClick = false;

				String mobile = mMobile_ET.getText().toString().trim();
				if (Constants.matchMobile(mobile)) {
					// A Thread cannot be restarted, so the old one is interrupted and a new one is
					// built from the same countDown Runnable. Interrupting wakes the old thread
					// from its sleep; countDown swallows the exception and ends without its own
					// reset.
					countDownThread.interrupt();
					countDownThread = new Thread(countDown);
					countDownThread.start();
					requestCode();
				} else {
					Toast.makeText(LoginActivity.this, "手机格式不正确",
							Toast.LENGTH_SHORT).show();
					// For a malformed number the button is re-enabled after a one-second pause.
					// The change is posted to the button because views may only be touched on the
					// main thread.
					countDownThread.interrupt();
					new Thread(
							new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(1000);
										code_Btn.post(new Runnable() {
											@Override
											public void run() {
												code_Btn.setText("获取验证码");
												code_Btn.setTextColor(Color
														.parseColor("#a7a7a7"));
												code_Btn.setClickable(true);
												/*set button clickable*/
												isClick = true;
											}
										});
										Thread.currentThread().interrupt();

									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}).start();
				}
			}
		});

		findViewById(R.id.login_qq).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// removeAccount drops any cached QQ authorisation, so showUser asks the user to
				// log in again rather than reusing an old account.
				final Platform qq = ShareSDK.getPlatform(QZone.NAME);
				qq.removeAccount();
				qq.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						Mylog.i("zhishi qq", "error");
					}

					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
						// Reads the nickname and figureurl_qq_2 keys from the result map; each
						// must be present, because toString is called on the value looked up. The
						// id comes from the platform database, and type 2 marks QQ at the server.
						Mylog.i("芝士孕校 qq登录_返回值", arg2.toString());
						User user = new User();
						user.setNickName(arg2.get("nickname").toString());
						Mylog.i("芝士孕校_qq登录_昵称", arg2.get("nickname").toString());
						user.setImg(arg2.get("figureurl_qq_2").toString());
						String id = qq.getDb().getUserId();
						user.setRegId(id);
						// The provisional user is stored before the server call so that
						// registerWithOtherPlatform can extend it if login fails.
						UserManager.getInstance(mContext).setUser(user);
						loginWithOtherPlatform(id, 2);

					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
						Mylog.i("zhishi qq", "cancel");
					}
				});
				// With a null account, showUser authorises and fetches the current user; the
				// result arrives in the listener set above.
				qq.showUser(null);
			}
		});

		findViewById(R.id.login_weibo).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same flow as QQ, but the Weibo map supplies name, avatar_large and id,
						// and type 3 is sent.
						final Platform weibo = ShareSDK
								.getPlatform(SinaWeibo.NAME);
						weibo.removeAccount();
						weibo.setPlatformActionListener(new PlatformActionListener() {

							@Override
							public void onError(Platform arg0, int arg1,
									Throwable arg2) {
							}

							@Override
							public void onComplete(Platform arg0, int arg1,
									HashMap<String, Object> arg2) {
								Mylog.i("芝士孕校 微博登录_返回值", arg2.toString());
								User user = new User();
								user.setNickName(arg2.get("name").toString());
								user.setImg(arg2.get("avatar_large").toString());
								Mylog.i("芝士孕校_微博登录_昵称", arg2.get("name").toString());
								user.setRegId(arg2.get("id").toString());
								UserManager.getInstance(mContext).setUser(user);
								loginWithOtherPlatform(arg2.get("id")
										.toString(), 3);

							}

							@Override
							public void onCancel(Platform arg0, int arg1) {
							}
						});
						weibo.showUser(null);

					}
				});

		findViewById(R.id.login_weixin).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// WeChat needs its client installed. This path does not call
						// removeAccount, and it reads nickname, headimgurl and openid, sending
						// openid as the id with type 5.
						if (isWeixinAvilible(mContext)) {
							Platform weixin = ShareSDK.getPlatform(
									mContext, Wechat.NAME);
							weixin.setPlatformActionListener(new PlatformActionListener() {

								@Override
								public void onError(Platform arg0, int arg1,
										Throwable arg2) {
									Mylog.i("zhishi weixin", "error");
								}

								@Override
								public void onComplete(Platform arg0, int arg1,
										HashMap<String, Object> arg2) {
									Mylog.i("芝士孕校 微信登录_返回值", arg2.toString());
									User user = new User();
									user.setNickName(arg2.get("nickname")
											.toString());
									Mylog.i("芝士孕校_微信登录_昵称:", arg2.get("nickname").toString());
									user.setImg(arg2.get("headimgurl")
											.toString());
									user.setRegId(arg2.get("openid").toString());
									UserManager.getInstance(mContext).setUser(
											user);
									loginWithOtherPlatform(arg2.get("openid")
											.toString(), 5);
									Mylog.i("zhishi weixin", arg2.toString());

								}

								@Override
								public void onCancel(Platform arg0, int arg1) {
									Mylog.i("zhishi weixin", "cancel");
								}
							});
							weixin.showUser(null);
						} else {
							Toast.makeText(mContext,
									"您还没有安装微信，请先安装微信客户端", Toast.LENGTH_LONG)
									.show();
						}
					}
				});

		mCommit_Btn = (Button) findViewById(R.id.commit_Btn);
		mCommit_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoginMobile();

			}
		});

	}



	/**
	 * Static, so it is shared by all instances; doComplete writes the openid and access token into
	 * it.
	 */
	private static Tencent mTencent;
	UserInfo userInfo;

	/**
	 * Receives Tencent login results forwarded by onActivityResult. A null or empty JSON response
	 * produces a toast, and anything else goes to doComplete.
	 */
	IUiListener loginListener = new IUiListener() {

		@Override
		public void onError(UiError arg0) {

		}

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Toast.makeText(LoginActivity.this, "返回为空", Toast.LENGTH_SHORT)
						.show();
			} else {
				JSONObject jsonResponse = (JSONObject) response;
				if (null != jsonResponse && jsonResponse.length() == 0) {
					Toast.makeText(LoginActivity.this, "返回为空",
							Toast.LENGTH_SHORT).show();
				} else {
					doComplete((JSONObject) response);
				}
			}
		}

		@Override
		public void onCancel() {

		}

		// A missing openid, access_token or expires_in key throws a JSONException; the empty catch
		// then swallows it, so neither the user-info request nor the success toast happens.
		protected void doComplete(JSONObject values) {
			try {
				String openID = values.getString("openid");
				String accessToken = values.getString("access_token");
				String expires = values.getString("expires_in");
				Log.e("QQ", values.toString());
				mTencent.setOpenId(openID);
				mTencent.setAccessToken(accessToken, expires);
				userInfo = new UserInfo(LoginActivity.this,
						mTencent.getQQToken());
				userInfo.getUserInfo(userInfoListener);
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
						.show();
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Logs the ret, nickname and gender fields; none of them is stored. A missing key ends the
	 * block in the empty catch.
	 */
	IUiListener userInfoListener = new IUiListener() {
		@Override
		public void onError(UiError arg0) {
		}

		@Override
		public void onComplete(Object arg0) {

			if (null != arg0) {
				try {
					JSONObject jo = (JSONObject) arg0;
					int ret = jo.getInt("ret");
					String nickName = jo.getString("nickname");
					String gender = jo.getString("gender");
					Log.e("QQ", jo.toString());

				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onCancel() {

		}
	};

	/**
	 * 判断是否安装了微信客户端
	 */
	public static boolean isWeixinAvilible(Context context) {
		// Scans every installed package for the WeChat client package name, so its cost grows with
		// the number of installed apps; a null package list gives false.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Posts the platform id to the login endpoint as a form. Type codes are 2 for QQ, 3 for Weibo
	 * and 5 for WeChat, while onLoginMobile sends 1 to the same URL. A rejected login falls
	 * through to registration with the same id and type.
	 */
	private void loginWithOtherPlatform(final String id, final long type) {

		final String url = NetworkUrl.LOGIN;
		Mylog.i("芝士孕校_登录_其他平台登录", url);
		StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject=new JSONObject(s);

                    // The raw response is published before success is checked, so it is set even
                    // when login fails.
                    CheeseApplication.useinfo = jsonObject;

					// A missing success key throws, and the catch below only logs it.
					boolean success=jsonObject.getBoolean("success");
					Mylog.i("芝士孕校_三方登录_suceess: ",jsonObject.toString());
					if (success) {
						String token=jsonObject.getString("token");
						Log.i("token",token);
						UserManager.getInstance(getApplicationContext()).setToken(token);
						JSONObject userJson=jsonObject.getJSONObject("user");
						User user = new User();
						// opt getters default to 0 or an empty string for absent keys, so a sparse
						// user object still builds a User.
						user.setId(userJson.optLong("id"));
						user.setRegId(userJson.optString("regId"));
						user.setPassword(userJson.optString("password"));
						user.setNickName(userJson.optString("nickName"));
						user.setMobile(userJson.optString("mobile"));
						user.setBirthday(userJson.optString("birthday"));
						user.setRegType(userJson.optLong("regType"));
						user.setImg(userJson.optString("img"));
						user.setHospitalId(userJson.optLong("hospitalId"));
						user.setState(userJson.optLong("state"));
						UserManager.getInstance(getApplicationContext()).setUser(user);

						// Routing: with ifhavestate 1, ifcompleteinfo 1 opens MainActivity.
						// Otherwise state 1, 3 or 2 opens PregnantGuideActivity_1, MainActivity
						// with isLogin, or PregnantGuideActivity_2. Example: ifhavestate 1,
						// ifcompleteinfo 0, state 2 gives PregnantGuideActivity_2. Any other state
						// starts nothing and the screen stays. Without ifhavestate 1,
						// GuideActivity_1 opens.
						if(userJson.optInt("ifhavestate")==1) {
							if(userJson.optInt("ifcompleteinfo")==1) {
								Intent intent3 = new Intent(
										getApplicationContext(),
										MainActivity.class);
								MainActivity.currentChoose="1";
								startActivity(intent3);
								finish();
							} else if(userJson.optInt("state")==1) {
								Intent intent3 = new Intent(
										getApplicationContext(),
										PregnantGuideActivity_1.class);
								startActivity(intent3);
								finish();
							}else if(userJson.optInt("state")==3) {
								Intent intent3 = new Intent(
										getApplicationContext(),
										MainActivity.class);
								intent3.putExtra("isLogin",true);
								startActivity(intent3);
								finish();
							}else if(userJson.optInt("state")==2) {
								Intent intent3 = new Intent(
										getApplicationContext(),
										PregnantGuideActivity_2.class);
								startActivity(intent3);
								finish();
							}

						}else {
							Intent intent3 = new Intent(
									getApplicationContext(),
									GuideActivity_1.class);
							startActivity(intent3);
							finish();
						}
					}else {
						// Relies on the provisional user stored in the platform callback being
						// present; its mobile is cleared before registration reuses it.
						UserManager.getInstance(mContext).getUser()
								.setMobile("");
						registerWithOtherPlatform(id, type);
						// Registration is already queued before this read, so a missing message
						// key only skips the log line.
						String msg=jsonObject.getString("message");
						Mylog.i("芝士孕校_三方登录失败 error:  ",msg);
					}

				} catch (Exception e) {
					Mylog.i("芝士孕校_error",e.getLocalizedMessage());

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				errorHandler(volleyError);
			}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Declares the form encoding that Volley uses for the getParams body.
				HashMap<String, String> headers=new HashMap<String, String>();
				headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> params = new HashMap<String, String>();

				Mylog.i("第三方登录","loginwithotherplatform");
				params.put("id", id);
				// The long type is sent as text, for example 3 becomes "3".
				params.put("type", type + "");
				params.put("deviceId", UserManager.getInstance(mContext).getClientId());
				params.put("phoneType", "1");
				
				Mylog.i("芝士孕校_三方登录_参数", params + "");
				return params;
			}
		};
		mQueue.add(request);
	}

	/**
	 * Posts the same id and type, plus deviceId, to the registration endpoint. On success it
	 * updates the stored user's regId, mobile and regType, saves the token, and opens
	 * GuideActivity_1 with the Load_Sign extra before finishing. A failed response or an exception
	 * shows its message as a toast.
	 */
	private void registerWithOtherPlatform(final String id, final long type) {
		String url = NetworkUrl.RegisterURL;
		StringRequest request= new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject=new JSONObject(s);
					Mylog.i("芝士孕校_三方注册_返回值",jsonObject.toString());

					boolean success=jsonObject.getBoolean("success");
					if (success) {
						String token=jsonObject.getString("token");
						Mylog.i("芝士孕校_三方注册后_token", token);
						User user = UserManager.getInstance(LoginActivity.this)
								.getUser();
						user.setRegId(id);
						user.setMobile("");
						user.setRegType(type);
						UserManager.getInstance(LoginActivity.this).setUser(user);
						UserManager.getInstance(LoginActivity.this).setToken(token);
						Intent intent = new Intent(LoginActivity.this,GuideActivity_1.class);
						intent.putExtra("loadActivity",GuideActivity_1.Load_Sign);
						startActivity(intent);
						finish();
					} else {
						String msg=jsonObject.getString("message");
						Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT)
								.show();
					}

				} catch (Exception e) {
					Toast.makeText(LoginActivity.this, e.getLocalizedMessage(),
							Toast.LENGTH_SHORT).show();

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				errorHandler(volleyError);
			}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers=new HashMap<String, String>();
				headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("id", id);
				params.put("type", type + "");
				params.put("deviceId",
						UserManager.getInstance(mContext).getClientId());

				Mylog.i("芝士孕校_三方注册_参数", params + "");
				return params;
			}
		};
		mQueue.add(request);
	}





    //计时器线程
    private boolean isClick=true;
    /**
     * Runs on a background thread and posts every view change to the button. Each of 60 passes
     * shows s - 1 and sleeps one second, so the label runs from 59 at s = 60 down to 0 at s = 1,
     * about a minute in all. The final post restores the idle state. An interrupt during a sleep
     * jumps to the empty catch and skips that restore, so whoever interrupts must reset the
     * button.
     */
    final Runnable countDown = new Runnable() {
		@Override
		public void run() {
			try {

				code_Btn.post(new Runnable() {
                    @Override
                    public void run() {
                        code_Btn.setClickable(false);
                        /*set button not clickable*/
                        isClick = false;
                    }
                });
				for (int second = 60; second > 0; second--) {
					// second changes on each pass, so a final copy is needed for the anonymous
					// Runnable to capture.
					final int s = second;
					code_Btn.post(new Runnable() {
						@Override
						public void run() {
							code_Btn.setBackgroundResource(R.drawable.btn_code_wait);
							code_Btn.setText((s-1) + "秒 后重发");
							code_Btn.setTextColor(Color.parseColor("#FFFFFF"));
						}
					});
					Thread.sleep(1000);
				}
				code_Btn.post(new Runnable() {
					@Override
					public void run() {
						code_Btn.setText("获取验证码");
						code_Btn.setClickable(true);
                        /*set button clickable*/
						isClick = true;
						code_Btn.setTextColor(Color.parseColor("#a7a7a7"));
						code_Btn.setBackgroundResource(R.drawable.btn_code);
					}
				});
				Thread.interrupted();

			} catch (Exception e) {
			}
		}
	};
    /**
     * Starts as an unstarted thread that the first valid tap replaces; interrupting it before then
     * has no effect.
     */
    Thread countDownThread = new Thread(countDown);


	/**
	 * 手机号+验证码 登录
	 */
	private void onLoginMobile() {
		// The checks run in order and the first failure shows its toast and returns: empty number,
		// empty code, bad number format, then a code shorter than 6 characters. Only a lower bound
		// is checked, so a 5-character code is rejected and a 7-character one passes.
		String mobile = mMobile_ET.getText().toString();
		final String code = mCode_ET.getText().toString();
		if (mobile==null || mobile.equals("")) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		final String myMobile=mobile;
		if (code==null || code.equals("")) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Constants.matchMobile(mobile)) {
			Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		if(code.length()<6){
			Toast.makeText(this, "验证码格式错误", Toast.LENGTH_SHORT).show();
			return;
		}

		mDialog = new ProgersssDialog(this);
		// Each request ends the dialog it opened, even when the user taps again before it answers.
		final ProgersssDialog dialog = mDialog;
		try {
			String url = NetworkUrl.LOGIN;

			StringRequest request= new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					try {
						JSONObject jsonObject=new JSONObject(s);

						boolean success=jsonObject.getBoolean("success");
						if (success) {
							String token=jsonObject.getString("token");
							Log.i("token",token);
							UserManager.getInstance(getApplicationContext()).setToken(token);
							// Kept in the field rather than a local so that startLoginIntent can
							// route from it later.
							userJson=jsonObject.getJSONObject("user");

							User user = new User();
							user.setId(userJson.optLong("id"));
							user.setRegId(userJson.optString("regId"));
							user.setPassword(userJson.optString("password"));
							user.setNickName(userJson.optString("nickName"));
							user.setMobile(userJson.optString("mobile"));
							user.setBirthday(userJson.optString("birthday"));
							user.setRegType(userJson.optLong("regType"));
							user.setImg(userJson.optString("img"));
							user.setHospitalId(userJson.optLong("hospitalId"));
							user.setState(userJson.optLong("state"));
							UserManager.getInstance(getApplicationContext()).setUser(user);
							
							// On success the dialog is only asked to close when its animation
							// ends; the failure and error branches also cancel it and clear
							// mDialog.
							dialog.closeWhenAnimationEnds();

						} else {
							String msg=jsonObject.getString("message");
							Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT)
									.show();
							dialog.closeWhenAnimationEnds();
							dialog.cancel();
							mDialog= null;
						}

					} catch (Exception e) {
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					errorHandler(volleyError);
					dialog.closeWhenAnimationEnds();
					dialog.cancel();
					mDialog= null;
				}
			}){
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers=new HashMap<String, String>();
					headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
					return headers;
				}

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					HashMap<String, String> params = new HashMap<String, String>();
					// The number is sent as both id and mobile. Type "1" marks a mobile login at
					// the same URL the third-party logins use.
					params.put("id", myMobile);
					params.put("type", "1");
					params.put("mobile", myMobile);
					params.put("code", code);
					params.put("deviceId",
							UserManager.getInstance(mContext).getClientId());
					params.put("phoneType","1");

					Mylog.i("芝士孕校_手机号登录_参数", params + "");
					return params;
				}
			};
			mQueue.add(request);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the same routing table as loginWithOtherPlatform, but to the userJson field saved by
	 * a successful mobile login.
	 */
	public void startLoginIntent() {
		if(userJson.optInt("ifhavestate")==1) {
			if(userJson.optInt("ifcompleteinfo")==1) {
				Intent intent3 = new Intent(
						getApplicationContext(),
						MainActivity.class);
				MainActivity.currentChoose="1";
				startActivity(intent3);
				finish();
			} else if(userJson.optInt("state")==1) {
				Intent intent3 = new Intent(
						getApplicationContext(),
						PregnantGuideActivity_1.class);
				startActivity(intent3);
				finish();
			}else if(userJson.optInt("state")==3) {
				Intent intent3 = new Intent(
						getApplicationContext(),
						MainActivity.class);
				intent3.putExtra("isLogin",true);
				startActivity(intent3);
				finish();
			}else if(userJson.optInt("state")==2) {
				Intent intent3 = new Intent(
						getApplicationContext(),
						PregnantGuideActivity_2.class);
				startActivity(intent3);
				finish();
			}

		}else {
			Intent intent3 = new Intent(
					getApplicationContext(),
					GuideActivity_1.class);
			startActivity(intent3);
			finish();
		}
	}

	/**
	 * On ACTION_UP with a focused view, the event is dispatched first. The keyboard stays up if
	 * focus stayed on that view and the touch lies inside its on-screen rectangle, or if focus
	 * moved to an EditText. Any other touch hides the keyboard and clears focus. Example: tapping
	 * blank space while typing the number hides the keyboard.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {

			View v = getCurrentFocus();

			if (v != null) {

				boolean ret = super.dispatchTouchEvent(event);

				// If the dispatch cleared focus entirely, the original view is treated as still
				// focused.
				View v2 = getCurrentFocus();

				if (v2 == null) {
					v2 = v;
				}

				if (v2.equals(v)) {
					Rect outRect = new Rect();
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					outRect.set(location[0], location[1],
							location[0] + v.getWidth(), location[1]
									+ v.getHeight());
					if (outRect.contains((int) event.getX(), (int) event.getY())) {
						return ret;
					}
				} else if (v2 instanceof EditText || v2 instanceof EditText) {
					return ret;
				}

				// touch ended outside the focused view: hide the keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v2.getWindowToken(), 0);
				v2.clearFocus();

				return ret;

			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Called only from the code button's click handler after the countdown has started. An empty
	 * number stops the countdown and restores the button after one second. Otherwise the number is
	 * posted with type 1 and the device id to the code-request endpoint.
	 */
	private void requestCode() {
		try {
		final String mobile = mMobile_ET.getText().toString();

			if (mobile==null || mobile.equals("")){
				Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				countDownThread.interrupt();
				new Thread(
						new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(1000);
									code_Btn.post(new Runnable() {
										@Override
										public void run() {
											code_Btn.setText("获取验证码");
											code_Btn.setTextColor(Color
													.parseColor("#a7a7a7"));
											code_Btn.setClickable(true);
											/*set button clickable*/
											isClick = true;
											code_Btn.setBackgroundResource(R.drawable.btn_code);

										}
									});
									Thread.currentThread().interrupt();

								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}).start();
				return;
			}

			final String url = NetworkUrl.RequestCodeTypeURL;
			Mylog.i("zhishi login", url);

			StringRequest request=new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					try {
						JSONObject jsonObject=new JSONObject(s);

						boolean success=jsonObject.getBoolean("success");
						// On success only a toast is shown and the countdown keeps running. On
						// failure the countdown is stopped and the button reset directly, since
						// Volley delivers responses on the main thread.
						if(success) {
							Toast.makeText(LoginActivity.this, "验证码请求成功，请稍候！", Toast.LENGTH_SHORT).show();
						} else {

							String msg=jsonObject.getString("message");
							Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
							countDownThread.interrupt();
							code_Btn.setClickable(true);
							/*set button clickable*/
							isClick = true;
							code_Btn.setTextColor(Color.parseColor("#a7a7a7"));
							code_Btn.setText("获取验证码");
							code_Btn.setBackgroundResource(R.drawable.btn_code);
						}
					} catch (Exception e) {
					}
				}
			},  new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// Chooses the toast by error type, then resets the button in the same way as a
					// rejected response, because the interrupted countdown will not restore it.
					if (volleyError instanceof NoConnectionError){
						Toast.makeText(LoginActivity.this,"请检查网络链接", Toast.LENGTH_SHORT).show();
					} else if (volleyError instanceof TimeoutError){
						Toast.makeText(LoginActivity.this,"请求超时", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(LoginActivity.this,
								"请求验证码失败", Toast.LENGTH_SHORT).show();
						if (volleyError.networkResponse!=null){
							String error= new String(volleyError.networkResponse.data);
							try {
								JSONObject e_json=new JSONObject(error);
							} catch (Exception e) {
							}
						}
					}
					countDownThread.interrupt();
					code_Btn.setClickable(true);
					/*set button clickable*/
					isClick = true;
					code_Btn.setTextColor(Color.parseColor("#a7a7a7"));
					code_Btn.setText("获取验证码");
					code_Btn.setBackgroundResource(R.drawable.btn_code);
				}
			}){
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers=new HashMap<String, String>();
					headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
					return headers;
				}

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					HashMap<String, String> params = new HashMap<String, String>();
					Mylog.i("请求验证码",
							("mobile:" + mobile + "deviceId"
									+ UserManager.getInstance(mContext)
									.getClientId()));
					params.put("mobile", mobile);
					params.put("type", "1");
					params.put("deviceId",
							UserManager.getInstance(mContext).getClientId());
					return params;
				}
			};
			mQueue.add(request);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	public void onBackPressed() {
		// super finishes the screen; the exit animation then slides it out to the top, matching
		// the enter animation from onCreate.
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_top_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The sign flag is cleared on every resume. A one-second delayed message then drops
		// fullscreen through mHandler on the main thread.
		CheeseApplication.isSign = false;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 1;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		thread.start();
		// The Umeng session started here is ended by the onPause call.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Shared by the login and registration error listeners. It shows one toast per VolleyError
	 * kind (no connection, timeout, anything else) and logs the response body when the server sent
	 * one.
	 */
	private void errorHandler(VolleyError volleyError){
		Mylog.i("zhishi", "error");
		if (volleyError instanceof NoConnectionError){
			Toast.makeText(LoginActivity.this,"请检查网络链接",Toast.LENGTH_SHORT).show();
		}else  if (volleyError instanceof TimeoutError){
			Toast.makeText(LoginActivity.this,"请求超时",Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(LoginActivity.this,"登录失败",Toast.LENGTH_SHORT).show();
			if (volleyError.networkResponse!=null){
				String error= new String(volleyError.networkResponse.data);
				Log.e("zhishi login", error);
				try {
					JSONObject e_json=new JSONObject(error);
				} catch (Exception e) {
				}
			}
		}
	}


}
