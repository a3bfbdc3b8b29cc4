/*
 * Opens the ShareSDK one-key share screen for a link, and builds share links by appending query
 * parameters to fixed base addresses for teacher pages, topics and recite videos. showShare
 * initialises ShareSDK on every call and puts the same title, text and link into each platform's
 * fields. Values are appended as given, without URL encoding, so callers must pass values that are
 * already valid in a query string.
 */
package com.velnora.teacher.app.utils;

import android.app.Activity;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.wbteam.mayi.utils.Logger;

public class ShareUtils {

	public static String Share_Url = "http://www.share-host.example/download/teacherPage.html?";
	public static String Share_Topics_Url = "http://www.share-host.example/download/page3.html?";
	public static String Share_ReciteVideo_Url = "http://www.share-host.example/download/page4.html?";

	public static void showShare(Activity activity, String imgUrl,String title, String msg, String link) {
		Logger.e("TAG","超链接："+link);
		ShareSDK.initSDK(activity);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(title);
		oks.setTitleUrl(link);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(msg);
		oks.setImageUrl(IMAGE_URL);// 网络图片rul
		oks.setUrl(link);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment(msg);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(title);
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(link);
		// 启动分享GUI
		oks.show(activity);
	}

	public static String getShareUrl(String teacherID,String userID,int type) {
		StringBuffer buffer = new StringBuffer(Share_Url);
		// For teacherID "42" the result is the base followed by "teacherID=42&page=1&type=1"; page
		// and type are always 1.
		buffer.append("teacherID=").append(teacherID).append("&page=")
				.append("1").append("&type=1");
		return buffer.toString();
	}

	public static String getShareTopicsUrl(String id, String userId) {
		StringBuffer buffer = new StringBuffer(Share_Topics_Url);
		// For id "7" and userId "3" the base gets "id=7&userId=3"; a null value is appended as
		// "null".
		buffer.append("id=").append(id).append("&userId=").append(userId);
		return buffer.toString();
	}

	public static String getShareReciteVideoUrl(String id, String userId) {
		StringBuffer buffer = new StringBuffer(Share_ReciteVideo_Url);
		buffer.append("id=").append(id).append("&userId=").append(userId);
		return buffer.toString();
	}

	public static final String IMAGE_URL = "http://www.image-host.example/share/icon206.png";
}
