/*
 * Share sheet that posts a content link to QQ, QZone, Sina Weibo, WeChat Moments or WeChat friends
 * through ShareSDK. Callers set id, name, img and type before the user taps a button. Each click
 * handler reads those fields at click time and builds a link from NetworkUrl.Share plus /backend/.
 * It then fills that platform's share parameters and calls share on the platform. onCreate sets
 * the layout, initialises ShareSDK, applies the window animation and then wires the buttons, and
 * the dialog registers itself as the result listener on every platform.
 */
package com.tordetix.cheeseschool.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.baseproject.utils.Profile;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.R;

import java.util.HashMap;

/**
 * 分享dialog
 */
public class ShareDialog extends Dialog implements PlatformActionListener {

	/**
	 * Appended as the id query parameter of the shared link.
	 */
	private String id;
	/**
	 * Appended after the fixed title prefix in every share.
	 */
	private String name;
	/**
	 * Passed as the thumbnail image URL on every platform.
	 */
	private String img;
	/**
	 * Selects the link page: 1 gives shareVideoResource.htm, 2 or 3 give shareArticleResource.htm,
	 * and any other value leaves the bare /backend/ path with no id.
	 */
	private long type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}

	/**
	 * Uses the transparent theme; the other two constructors take the theme or the cancel settings
	 * from the caller.
	 */
	public ShareDialog(Context context) {
		super(context, R.style.Theme_Transparent);
	}

	public ShareDialog(Context context, int theme) {
		super(context, theme);
	}

	protected ShareDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);

		// 让窗口可获得焦点并可弹出输入法
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// 隐藏输入法并调整窗口大小
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Initialised here, before any click handler asks ShareSDK for a platform.
		ShareSDK.initSDK(getContext());// 初始化ShareSDK
		setCancelable(true);
		// Window setup and listener wiring run after setContentView, since initDialog's
		// findViewById calls need the inflated layout.
		windowDeploy();
		initDialog();

	}

	/**
	 * Attaches one listener per button. Share parameters are built inside each click, not here, so
	 * field changes made after the dialog opens still apply.
	 */
	private void initDialog() {
		findViewById(R.id.detail_share_Cancel_Btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dismiss();
					}
				});

		/**
		 * 分享-QQ
		 */
		findViewById(R.id.dialog_Share_QQFriends_Btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Log.i("zhishi qq clicked", "qq  clicked");
						QQ.ShareParams sp = new QQ.ShareParams();
						
						// Example: type 1 and id 42 give NetworkUrl.Share +
						// /backend/shareVideoResource.htm?id=42. The two type checks never match
						// together, so at most one page name is appended.
						String url = NetworkUrl.Share + "/backend/";
						if(type == 2 || type == 3){
							url += "shareArticleResource.htm?id=" + id;
							Log.i("QQ分享_芝士详情页_文章_URL:",url);
						}
						if(type == 1){
							url += "shareVideoResource.htm?id=" + id;
							Log.i("QQ分享_芝士详情页_视频_URL:",url);
						}
						
						
						// QQ takes the title, the title link, the text and the image URL as
						// separate fields.
						sp.setTitle("终于找到你！纯干货!——>" + name);
						sp.setTitleUrl(url); // 标题的超链接
						sp.setText("这里生产有爱有温度的芝（zhi）士（shi）");
						sp.setImageUrl(img + ""); // 缩略图
						Platform qqFriends = ShareSDK.getPlatform(QQ.NAME);
						qqFriends.setPlatformActionListener(ShareDialog.this); // 设置分享事件回调
						// 执行图文分享
						qqFriends.share(sp);
					}
				});

		/**
		 * 分享-QQ空间
		 */
		findViewById(R.id.dialog_Share_QQZoom_Btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Log.i("zhishi qq clicked", "qq clicked");

						QZone.ShareParams sp = new QZone.ShareParams();
						
						String url = NetworkUrl.Share + "/backend/";
						if(type == 2 || type == 3){
							url += "shareArticleResource.htm?id=" + id;
							Log.i("QQ空间分享_芝士详情页_文章_URL:",url);
						}
						if(type == 1){
							url += "shareVideoResource.htm?id=" + id;
							Log.i("QQ空间分享_芝士详情页_视频_URL:",url);
						}
						
						
						
						sp.setTitle("终于找到你！纯干货!——>" + name);
						sp.setTitleUrl(url); // 标题的超链接
						sp.setText("这里生产有爱有温度的芝（zhi）士（shi）");
						// QZone also takes a site name and a site URL, and the site URL is the
						// same link as the title.
						sp.setSite("芝士孕校");
						sp.setSiteUrl(url);
						sp.setImageUrl(img + ""); // 缩略图
						Platform qzone = ShareSDK.getPlatform(QZone.NAME);
						qzone.setPlatformActionListener(ShareDialog.this); // 设置分享事件回调
						// 执行图文分享
						qzone.share(sp);
					}
				});

		/**
		 * 分享-微博
		 */
		findViewById(R.id.dialog_Share_Weibo_Btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
						
						String url = NetworkUrl.Share + "/backend/";
						if(type == 2 || type == 3){
							url += "shareArticleResource.htm?id=" + id;
						}
						if(type == 1){
							url += "shareVideoResource.htm?id=" + id;
						}
						
						
						// These Weibo parameters set no title or link field, so the link is
						// appended to the text after a space.
						sp.setText("终于找到你！纯干货!——>" + name + " " + url);
						sp.setImageUrl(img + ""); // 缩略图
						Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
						weibo.setPlatformActionListener(ShareDialog.this); // 设置分享事件回调
						// 执行图文分享
						weibo.share(sp);
					}
				});

		/**
		 * 分享-微信朋友圈
		 */
		findViewById(R.id.dialog_Share_Friend_Btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {

						WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
						
						String url = NetworkUrl.Share + "/backend/";
						if(type == 2 || type == 3){
							url += "shareArticleResource.htm?id=" + id;
						}
						if(type == 1){
							url += "shareVideoResource.htm?id=" + id;
						}
						
						sp.setTitle("终于找到你！纯干货!——>" + name);
						sp.setText("这里生产有爱有温度的芝（zhi）士（shi）");
						sp.setImageUrl(img + ""); // 缩略图
						sp.setUrl(url);
						// Marks the share as a web page built from the title, text, image and url
						// set above.
						sp.setShareType(Platform.SHARE_WEBPAGE); // 网页分享
						// The platform is looked up with Profile.mContext rather than the dialog's
						// own context.
						Platform weixin = ShareSDK.getPlatform(Profile.mContext,
								WechatMoments.NAME);
						weixin.setPlatformActionListener(ShareDialog.this); // 设置分享事件回调
						// 执行图文分享
						weixin.share(sp);
					}
				});

		/**
		 * 分享-微信好友
		 */
		findViewById(R.id.dialog_Share_WeChat_Btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// WeChat friends use the same web page setup as Moments and differ only in
						// the Wechat platform name.
						WechatHelper.ShareParams sp = new WechatHelper.ShareParams();
						
						String url = NetworkUrl.Share + "/backend/";
						if(type == 2 || type == 3){
							url += "shareArticleResource.htm?id=" + id;
						}
						if(type == 1){
							url += "shareVideoResource.htm?id=" + id;
						}
						
						sp.setTitle("终于找到你！纯干货!——>" + name);
						sp.setText("这里生产有爱有温度的芝（zhi）士（shi）");
						sp.setImageUrl(img + ""); // 缩略图
						sp.setUrl(url);
						sp.setShareType(Platform.SHARE_WEBPAGE); // 网页分享
						Platform weixin = ShareSDK.getPlatform(Profile.mContext,
								Wechat.NAME);
						weixin.setPlatformActionListener(ShareDialog.this); // 设置分享事件回调
						// 执行图文分享
						weixin.share(sp);
					}
				});

	}

	/**
	 * Applies the dialogWindowAnim style to the window and writes its current layout attributes
	 * back as read.
	 */
	public void windowDeploy() {
		Window window = getWindow(); // 得到对话框
		window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setAttributes(wl);
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {

	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {

	}

	@Override
	public void onCancel(Platform platform, int i) {

	}
}
