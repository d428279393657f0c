/*
 * Shows a pull-to-refresh, paged list of lessons that the server returns for a chosen media filter
 * (all, video or picture) and ordering (hot, new or recommended). The starting ordering comes from
 * the launching intent, and the buttons change mType or mLoad. Each change restyles the buttons
 * through refreshType and reloads page one with requsetHeaderCheese. Scrolling to the end calls
 * requsetNextCheese, which works out the next page from how many lessons are already held. Both
 * requests append into the shared mResultLessons through successHandler, and that method also
 * decides from the list size whether more pages may exist.
 */
package com.tordetix.cheeseschool.Activity.Choice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.tordetix.cheeseschool.Activity.Cheese.CheeseDetailActivity;
import com.tordetix.cheeseschool.Activity.MainActivity;
import com.tordetix.cheeseschool.Activity.PictureWordActivity;
import com.tordetix.cheeseschool.Adapter.HostpitalCourseListAdapter;
import com.tordetix.cheeseschool.CustomView.ZrcListView.ZrcListView;
import com.tordetix.cheeseschool.CustomView.ZrcListView.util.SimpleFooter;
import com.tordetix.cheeseschool.CustomView.ZrcListView.util.SimpleHeader;
import com.tordetix.cheeseschool.Fragment.ChoiceFragment;
import com.tordetix.cheeseschool.Models.Material;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.Models.lesson.ExtLesson;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceCheeseActivity extends Activity implements View.OnClickListener{

	/**
	 * Intent extra key holding one of the Load_Choice_* values; when the extra is missing, mLoad
	 * is 0, which matches no ordering case in refreshType and is sent to the server as orderBy
	 * "0".
	 */
	public static final String kLoadActivity = "loadActivity";

	/**
	 * 加载的设置
	 */
	private int mLoad = 0;
	/**
	 * 加载类型 2 最新；1 最热；3 推荐
	 */
	public static final int Load_Choice_Hot = 1;
	public static final int Load_Choice_New = 2;
	/**
	 * Recommended mode hides the hot/new row and is sent to the server as orderBy 2, with
	 * applicablePeriod taken from ChoiceFragment.periodArrayStr.
	 */
	public static final int Load_Choice_Recommend = 3;

	/**
	 * 全部为 0
	 */
	public static final int CheeseType_VideoAndPic = 0;

	private RequestQueue mQueue;
	private Context mContext;

	private Button mHotBtn;
	private Button mNewBtn;
	private Button mWholeBtn;
	private Button mVideoBtn;
	private Button mPicBtn;
	private ImageView choiceHotImg;

	private ZrcListView mListView;
	/**
	 * Adapter built over mResultLessons itself, so changes to that list appear after
	 * notifyDataSetChanged in successHandler.
	 */
	public HostpitalCourseListAdapter mAdapter;

	/**
	 * 默认Type
	 */
	private int mType = CheeseType_VideoAndPic;
	/**
	 * Video 为 1
	 */
	public static final int CheeseType_Video = 1;
	/**
	 * Pic 为 2
	 */
	public static final int CheeseType_Pic = 2;
	/**
	 * Shared by both requests and the adapter; its size also sets the paging, since full pages are
	 * 15 items.
	 */
	private ArrayList<ExtLesson> mResultLessons = new ArrayList<ExtLesson>();

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		// requestWindowFeature must run before setContentView; setFeatureInt can only install the
		// custom title layout after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_cheese_choice);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_back_label_white);
		getWindow().findViewById(R.id.title_back)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChoiceCheeseActivity.this.onBackPressed();
					}
				});
		TextView title = (TextView) getWindow().findViewById(R.id.title_label);

		// The title, and whether the hot/new row is shown, are chosen from this value before
		// initUI uses it for the first request.
		mLoad = getIntent().getIntExtra(kLoadActivity, 0);
		if (mLoad == Load_Choice_Recommend) {
			title.setText("芝士推荐");
			findViewById(R.id.choice_newhot_type_layout).setVisibility(View.GONE);
		} else {
			title.setText("芝士精选");
			findViewById(R.id.choice_newhot_type_layout).setVisibility(
					View.VISIBLE);
		}

		mContext = this;
		// Both request methods add their requests to this queue.
		mQueue = VolleySingleton.getInstance(mContext).getRequestQueue();

		initUI();
	}

	private void initUI(){

		mHotBtn = (Button) findViewById(R.id.cheese_choice_Hot_Btn);
		mNewBtn = (Button) findViewById(R.id.cheese_choice_New_Btn);
		mWholeBtn = (Button) findViewById(R.id.cheese_choice_whole_Btn);
		mVideoBtn = (Button) findViewById(R.id.cheese_choice_video_Btn);
		mPicBtn = (Button) findViewById(R.id.cheese_choice_pic_Btn);
		choiceHotImg = (ImageView) findViewById(R.id.choice_hot_img);

		mListView = (ZrcListView) findViewById(R.id.courselist_ZrcListView);
		mAdapter = new HostpitalCourseListAdapter(mContext,mResultLessons);

		if (mLoad == Load_Choice_Hot) {
			Log.i("芝士孕校_芝士精选", "来自Hot页面");
		}
		if (mLoad == Load_Choice_New) {
			Log.i("芝士孕校_芝士精选", "来自New页面");
		}
		// Highlights the buttons for the starting state, then loads page one with
		// isPullDownRefresh false, so the list jumps to the top when the data arrives.
		refreshType(mType,mLoad);
		requsetHeaderCheese(mType, mLoad,false);

		Log.i("芝士孕校_精选芝士_mlesson", "" + mResultLessons);
		mListView.setAdapter(mAdapter);
		setListHeaderFooter(mListView);
		mListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
									int position, long id) {
				// Position indexes straight into mResultLessons. Material type 1 opens
				// CheeseDetailActivity, types 2 and 3 open PictureWordActivity, and any other type
				// does nothing. The lesson is passed as a Gson JSON string under "lesson", and
				// MainActivity.currentChoose is set to "1" before the activity starts.
				ExtLesson lesson = mResultLessons.get(position);
				Material material = lesson.getMaterial();
				Log.i("芝士孕校_芝士精选_素材类别",
						material.getMaterialType() == 1l ? "视频" : "图文");
				if (material.getMaterialType() == 1l) {
					Intent intent = new Intent(mContext,
							CheeseDetailActivity.class);
					intent.putExtra("lesson", new Gson().toJson(lesson));
					MainActivity.currentChoose = "1";
					mContext.startActivity(intent);
				}
				if (material.getMaterialType() == 3l
						|| material.getMaterialType() == 2l) {
					Intent intent = new Intent(mContext,
							PictureWordActivity.class);
					intent.putExtra("lesson", new Gson().toJson(lesson));
					MainActivity.currentChoose = "1";
					mContext.startActivity(intent);
				}
			}

		});
		mHotBtn.setOnClickListener(this);
		mNewBtn.setOnClickListener(this);
		mWholeBtn.setOnClickListener(this);
		mVideoBtn.setOnClickListener(this);
		mPicBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Each branch acts only when the selection really changes, so tapping the button that is
		// already active sends no request.
		switch (v.getId()) {
			case R.id.cheese_choice_whole_Btn:
				if (mType != CheeseType_VideoAndPic) {
					mType = CheeseType_VideoAndPic;
					refreshType(mType,mLoad);
					requsetHeaderCheese(mType, mLoad,false);
				}
				break;
			case R.id.cheese_choice_video_Btn:
				if (mType != CheeseType_Video) {
					mType = CheeseType_Video;
					refreshType(mType,mLoad);
					requsetHeaderCheese(mType, mLoad,false);
				}
				break;
			case R.id.cheese_choice_pic_Btn:
				if (mType != CheeseType_Pic) {
					mType = CheeseType_Pic;
					refreshType(mType,mLoad);
					requsetHeaderCheese(mType, mLoad,false);
				}
				break;
			case R.id.cheese_choice_Hot_Btn:
				if (mLoad != Load_Choice_Hot) {
					mLoad = Load_Choice_Hot;
					refreshType(mType,mLoad);
					requsetHeaderCheese(mType, mLoad,false);
				}
				break;
			case R.id.cheese_choice_New_Btn:
				if (mLoad != Load_Choice_New) {
					mLoad = Load_Choice_New;
					refreshType(mType,mLoad);
					requsetHeaderCheese(mType, mLoad,false);
				}
				break;
			default:
				break;
		}
	}

	private void setListHeaderFooter(ZrcListView zrcListView){
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(getResources().getColor(R.color.text_num_gray));
		header.setCircleColor(getResources().getColor(R.color.text_num_gray));
		zrcListView.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.text_num_gray));
		zrcListView.setFootable(footer);

		// Pull-to-refresh reloads page one with isPullDownRefresh true, so the list keeps its
		// scroll position instead of jumping to the top.
		zrcListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				Log.i("芝士孕校_精选芝士_上拉刷新","");
				requsetHeaderCheese(mType, mLoad,true);
			}
		});
		// Reaching the footer asks for the next page; requsetNextCheese sends nothing unless the
		// list holds only full pages.
		zrcListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				Log.i("芝士孕校_精选芝士_下拉刷新","");
				requsetNextCheese(mType, mLoad);
			}
		});
		// Turns the load-more footer on; the header-request response turns it on again, because
		// earlier responses may have stopped it.
		zrcListView.startLoadMore();
	}

	/**
	 * 精选芝士_ 请求头 15 个
	 *
	 * @param isPullDownRefresh 是否下拉刷新
	 */
	private void requsetHeaderCheese(final int mediaType, final int newHotType,final Boolean isPullDownRefresh) {
		// The token is captured here and read later by getParams inside the request.
		String token = UserManager.getInstance(mContext).getToken();

		String url = NetworkUrl.queryQualityLessonUrl;
		Log.i("zhishi", url);
		CStringRequest req = new CStringRequest(mContext,
				Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					boolean success = jsonObject.getBoolean("success");
					Log.i("芝士孕校_精选芝士_返回值", "" + s);
					if (success) {
						JSONArray array = jsonObject.getJSONArray("data");
						Log.i("芝士孕校_精选芝士_返回值data", "" + array);
						if(array.length() >= 0){
							// Clearing before successHandler appends means a page-one response
							// replaces the list instead of adding to it.
							mResultLessons.clear();
							successHandler(array, mResultLessons, newHotType);
							// Only button presses and the first load scroll to the top; a
							// pull-to-refresh keeps the scroll position.
							if(!isPullDownRefresh)mListView.setSelection(0);
						} else {
							mListView.stopLoadMore();
							SimpleFooter footer = new SimpleFooter(
									ChoiceCheeseActivity.this);
							footer.setCircleColor(getResources().getColor(
									R.color.white));
							mListView.setFootable(footer);
						}
					}
				} catch (Exception e) {
					// A body that is not JSON, or that has no "success" key, lands here. The calls
					// below still run, so the refresh and load-more indicators are always closed.
					Log.i("芝士孕校_芝士精选_error", e.toString());
				}
				// Turns load-more back on because a short earlier page made successHandler call
				// stopLoadMore; successHandler then decides again for this response.
				mListView.startLoadMore();
				mListView.setRefreshSuccess();
				mListView.setLoadMoreSuccess();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				errorHandler(volleyError);
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type",
						"application/x-www-form-urlencoded;charset=utf-8");

				return headers;
			}

			// Volley calls this when it builds the body, so mLoad is read at send time rather than
			// from newHotType. orderBy works out to hot 1 → "1", new 2 → "2", recommended 3 → "2".
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", token);
				params.put("pageSize", "15");
				params.put("pageNumber", "1");
				params.put("materialType", mediaType + "");
				params.put("orderBy", (mLoad == Load_Choice_Recommend ? 2 : mLoad) + "");
				if (mLoad == Load_Choice_Recommend) {
					params.put("applicablePeriod",
							"" + ChoiceFragment.periodArrayStr);
				} else {
					params.put("applicablePeriod", "");
				}
				// token is left out of the log
				Map<String, String> loggedParams = new HashMap<String, String>(params);
				loggedParams.remove("token");
				Log.i("芝士孕校_精选芝士_参数", loggedParams.toString());
				return params;
			}
		};
		mQueue.add(req);
	}

	/**
	 * 精选芝士_ 请求后续
	 */
	private void requsetNextCheese(final int mediaType, final int newHotType) {

		// Fetches only while the list holds whole pages. For example, 30 items gives page 3, 0
		// items gives page 1, and 37 items sends nothing because the last page was short.
		if(mResultLessons.size() % 15 == 0){
			final int page = (mResultLessons.size() / 15) + 1;

			String token = UserManager.getInstance(mContext).getToken();

			String url = NetworkUrl.queryQualityLessonUrl;
			Log.i("zhishi", url);
			CStringRequest req = new CStringRequest(mContext,
					Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					try {
						JSONObject jsonObject = new JSONObject(s);
						boolean success = jsonObject.getBoolean("success");
						Log.i("芝士孕校_精选芝士_后10条返回值",
								"" + s);
						if (success) {
							JSONArray array = jsonObject.getJSONArray("data");
							// An empty page means there is no more data, so load-more is stopped
							// and a white footer takes the place of the grey spinner.
							if(array.length() >0){
								successHandler(array, mResultLessons, newHotType);
							} else {
								mListView.stopLoadMore();
								SimpleFooter footer = new SimpleFooter(
										ChoiceCheeseActivity.this);
									footer.setCircleColor(getResources().getColor(
											R.color.white));
									mListView.setFootable(footer);
								}
						}
					} catch (Exception e) {
						Log.i("芝士孕校_芝士精选_error"
								, e.toString());
					}
					// Unlike the page-one response, this does not call startLoadMore again, so a
					// stop made by successHandler stays in place until the next page-one load.
					mListView.setRefreshSuccess();
					mListView.setLoadMoreSuccess();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					errorHandler(volleyError);
				}
			}) {

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Content-Type",
							"application/x-www-form-urlencoded;charset=utf-8");

					return headers;
				}

				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("token", token);
					params.put("pageSize", "15");
					// Same parameters as the page-one request except pageNumber, which is the page
					// computed from the current list size.
					params.put("pageNumber", (page + ""));
					params.put("materialType", mediaType + "");
					params.put("orderBy", (mLoad == Load_Choice_Recommend ? 2 : mLoad) + "");
					if (mLoad == Load_Choice_Recommend) {
						params.put(
								"applicablePeriod",
								"" + ChoiceFragment.periodArrayStr);
					} else {
						params.put("applicablePeriod", "");
					}
					// token is left out of the log
					Map<String, String> loggedParams = new HashMap<String, String>(params);
					loggedParams.remove("token");
					Log.i("芝士孕校_精选芝士_后10条参数",
							loggedParams.toString());
					return params;
				}
			};
			mQueue.add(req);
		}
	}

	/**
	 * 刷新 类型页面
	 */
	private void refreshType(final int mediaType,final int newHotType) {

		Log.i("芝士孕校_芝士精选_刷新", mediaType + "，" + newHotType);

		// Recommended (3) and 0 match no case, so the hot/new buttons keep their current styling;
		// for recommended, that row is hidden anyway.
		switch (newHotType) {
			case Load_Choice_Hot:
				setBtnOn(mHotBtn);
				setBtnOff(mNewBtn);
				// The hot image is shown only while ordering by hot.
				choiceHotImg.setVisibility(View.VISIBLE);
				break;
			case Load_Choice_New:
				setBtnOn(mNewBtn);
				setBtnOff(mHotBtn);
				choiceHotImg.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		switch (mediaType) {
			case CheeseType_VideoAndPic:
				setBtnOn(mWholeBtn);
				setBtnOff(mVideoBtn);
				setBtnOff(mPicBtn);
				break;
			case CheeseType_Video:
				setBtnOn(mVideoBtn);
				setBtnOff(mWholeBtn);
				setBtnOff(mPicBtn);
				break;
			case CheeseType_Pic:
				setBtnOn(mPicBtn);
				setBtnOff(mWholeBtn);
				setBtnOff(mVideoBtn);
				break;
			default:
				break;
		}
	}

	/**
	 * Selected look: rounded bordered background with dark text. setBtnOff below sets a
	 * transparent background and grey text.
	 */
	private void setBtnOn(Button btn) {
		btn.setBackgroundResource(R.drawable.radius25_border_gray_white_bg);
		btn.setTextColor(Color.parseColor("#232323"));
	}

	private void setBtnOff(Button btn) {
		btn.setBackgroundResource(R.color.alpha);
		btn.setTextColor(Color.parseColor("#999999"));
	}

	/**
	 * 处理网络返回成功
	 */
	private void successHandler(JSONArray array,
								ArrayList lessons, int newHotType) {
		// Each array element is turned back into an ExtLesson by Gson and appended to lessons,
		// which is always mResultLessons.
		Gson gson = new Gson();

		for (int i = 0; i < array.length(); i++) {
			JSONObject lessonJson = null;
			try {
				// If this call throws, lessonJson stays null, the toString below throws, and the
				// caller's catch ends processing of that response.
				lessonJson = array.getJSONObject(i);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			ExtLesson mLesson = gson.fromJson(lessonJson.toString(),
					ExtLesson.class);
			lessons.add(mLesson);
		}

		// A size that is a non-zero multiple of 15 may have more pages, so the grey footer stays;
		// for example 30 keeps load-more on, while 22 or 0 stops it and whitens the footer.
		if(lessons.size() % 15 == 0 && lessons.size() != 0){
			SimpleFooter footer = new SimpleFooter(ChoiceCheeseActivity.this);
			footer.setCircleColor(getResources().getColor(R.color.text_num_gray));
			mListView.setFootable(footer);
		} else {
			mListView.stopLoadMore();
			SimpleFooter footer = new SimpleFooter(ChoiceCheeseActivity.this);
			footer.setCircleColor(getResources().getColor(R.color.white));
			mListView.setFootable(footer);
		}

		// Redraws the list after all items are added and the footer is chosen.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 处理网络返回失败
	 */
	private void errorHandler(VolleyError volleyError) {
		// Both indicators are closed first so the list is not left spinning after a failure.
		mListView.setRefreshSuccess();
		mListView.setLoadMoreSuccess();
		if (volleyError instanceof NoConnectionError) {
			Toast.makeText(mContext, "请检查网络链接", Toast.LENGTH_SHORT).show();
		}
		// A timeout shows its own toast; for other failures with a response body, no message is
		// shown to the user.
		if (volleyError instanceof TimeoutError) {
			Toast.makeText(mContext, "请求超时", Toast.LENGTH_SHORT).show();
		} else if (volleyError.networkResponse != null) {
			String string = new String(volleyError.networkResponse.data);
			try {
				JSONObject object = new JSONObject(string);
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent analytics sessions expect an onResume and onPause call for each visible
		// period of this activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
