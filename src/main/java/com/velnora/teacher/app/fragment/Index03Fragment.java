package com.velnora.teacher.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.event.MainTabEvent;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.personal.UserInfo;
import com.velnora.teacher.app.module.personal.UserCollectActivity;
import com.velnora.teacher.app.module.personal.UserFocusActivity;
import com.velnora.teacher.app.module.personal.UserFriendsActivity;
import com.velnora.teacher.app.module.personal.UserInfoActivity;
import com.velnora.teacher.app.module.personal.UserMessageActivity;
import com.velnora.teacher.app.module.personal.UserVideoActivity;
import com.velnora.teacher.app.ui.MainActivity;
import com.velnora.teacher.app.ui.setting.SettingActivity;
import com.velnora.teacher.app.ui.setting.SuggestActivity;
import com.velnora.teacher.app.ui.widget.CircleImageView;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.UIHelper;
import com.wbteam.mayi.base.BaseFragmentV4;
import com.wbteam.mayi.file.cache.Imageloader;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.NetUtils;
import com.wbteam.mayi.utils.StringUtils;
import com.wbteam.mayi.utils.ViewUtils;

import de.greenrobot.event.EventBus;

/**
 * 个人中心模块
 * 
 */
public class Index03Fragment extends BaseFragmentV4 implements OnClickListener {
	private UserInfo mUserInfo = null;
	private Imageloader mImageloader = null;
	private LinearLayout ll_userinfo, ll_user_attention, ll_user_friend;
	private TextView tv_user_name, tv_yaoqingma, tv_accept_count, tv_medal_count, tv_menu_message,
			tv_menu_collect, tv_menu_video, tv_menu_setting, tv_menu_opinion, tv_unred_num;

	private CircleImageView iv_avatar;
	private RelativeLayout user_menu_message, user_menu_collect, user_menu_video, user_menu_setting,
			user_menu_opinion;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_index_03, container, false);
	}

	@Override
	public void initView(View currentView) {
		mImageloader = Imageloader.getInstance(getActivity());
		mUserInfo = AppContext.getInstance().getUserInfo();
		if (mUserInfo == null) {
			UIHelper.userLoginError(getActivity());
			return;
		}
		ll_userinfo = (LinearLayout) currentView.findViewById(R.id.ll_userinfo);
		ll_user_attention = (LinearLayout) currentView.findViewById(R.id.ll_user_attention);
		ll_user_friend = (LinearLayout) currentView.findViewById(R.id.ll_user_friend);
		iv_avatar = (CircleImageView) currentView.findViewById(R.id.iv_avatar);
		tv_user_name = (TextView) currentView.findViewById(R.id.tv_user_name);
		tv_yaoqingma = (TextView) currentView.findViewById(R.id.tv_yaoqingma);
		tv_accept_count = (TextView) currentView.findViewById(R.id.tv_accept_count);
		tv_medal_count = (TextView) currentView.findViewById(R.id.tv_medal_count);

		user_menu_message = (RelativeLayout) currentView.findViewById(R.id.user_menu_message);
		user_menu_collect = (RelativeLayout) currentView.findViewById(R.id.user_menu_collect);
		user_menu_video = (RelativeLayout) currentView.findViewById(R.id.user_menu_video);
		user_menu_setting = (RelativeLayout) currentView.findViewById(R.id.user_menu_setting);
		user_menu_opinion = (RelativeLayout) currentView.findViewById(R.id.user_menu_opinion);
		tv_menu_message = (TextView) user_menu_message.findViewById(R.id.user_menu_left_text);
		tv_unred_num = (TextView) user_menu_message.findViewById(R.id.tv_unred_num);

		tv_menu_collect = (TextView) user_menu_collect.findViewById(R.id.user_menu_left_text);
		tv_menu_video = (TextView) user_menu_video.findViewById(R.id.user_menu_left_text);
		tv_menu_setting = (TextView) user_menu_setting.findViewById(R.id.user_menu_left_text);
		tv_menu_opinion = (TextView) user_menu_opinion.findViewById(R.id.user_menu_left_text);
	}

	@Override
	public void initData() {
		if (mUserInfo == null) {
			return;
		}
		if (StringUtils.notBlank(mUserInfo.getPic())) {
			mImageloader.DisplayImage("http://www.media.example" + mUserInfo.getPic(), iv_avatar);
		}
		tv_user_name.setText(mUserInfo.getRealname());
		if (StringUtils.notBlank(mUserInfo.getYaoqingma())) {
			tv_yaoqingma.setText("邀请码：" + mUserInfo.getYaoqingma());
		} else {
			tv_yaoqingma.setText("邀请码：暂无");
		}
		tv_accept_count.setText(mUserInfo.getMyFocus());
		tv_medal_count.setText(mUserInfo.getMyFriends());
		tv_menu_message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.userinfo_menu_message, 0, 0, 0);
		tv_menu_collect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.userinfo_menu_collect, 0, 0, 0);
		tv_menu_video.setCompoundDrawablesWithIntrinsicBounds(R.drawable.userinfo_menu_video, 0, 0, 0);
		tv_menu_setting.setCompoundDrawablesWithIntrinsicBounds(R.drawable.userinfo_menu_setting, 0, 0, 0);
		tv_menu_opinion.setCompoundDrawablesWithIntrinsicBounds(R.drawable.userinfo_menu_opinion, 0, 0, 0);

		tv_menu_message.setText(getString(R.string.tv_user_message_messa));
		tv_menu_collect.setText(getString(R.string.tv_user_collect_hint));
		tv_menu_video.setText(getString(R.string.tv_user_video_hint));
		tv_menu_setting.setText(getString(R.string.tv_user_setting_hint));
		tv_menu_opinion.setText(getString(R.string.tv_user_opinion_hint));
	}

	@Override
	public void initListener() {
		if (mUserInfo == null) {
			return;
		}
		ll_userinfo.setOnClickListener(this);
		ll_user_attention.setOnClickListener(this);
		ll_user_friend.setOnClickListener(this);
		user_menu_message.setOnClickListener(this);
		user_menu_collect.setOnClickListener(this);
		user_menu_video.setOnClickListener(this);
		user_menu_setting.setOnClickListener(this);
		user_menu_opinion.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppContext.getInstance().getUserInfo() == null) {
			MainTabEvent mainTabEvent = new MainTabEvent();
			mainTabEvent.setIndex(MainActivity.index_1);
			EventBus.getDefault().post(mainTabEvent);
		} else {
			loadUserInfo();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_userinfo: // 个人资料
			startActivity(new Intent(getActivity(), UserInfoActivity.class));
			break;
		case R.id.ll_user_attention: // 我的关注
			startActivity(new Intent(getActivity(), UserFocusActivity.class));
			break;
		case R.id.ll_user_friend: // 我的好友
			startActivity(new Intent(getActivity(), UserFriendsActivity.class));
			break;
		case R.id.user_menu_message: // 我的消息
			startActivity(new Intent(getActivity(), UserMessageActivity.class));
			break;
		case R.id.user_menu_collect: // 我的收藏
			startActivity(new Intent(getActivity(), UserCollectActivity.class));
			break;
		case R.id.user_menu_video: // 我的课堂
			startActivity(new Intent(getActivity(), UserVideoActivity.class));
			break;
		case R.id.user_menu_setting: // 系统设置
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.user_menu_opinion: // 意见反馈
			startActivity(new Intent(getActivity(), SuggestActivity.class));
			break;
		}
	}

	/**
	 * 获取个人信息，再获取消息数量
	 */
	private void loadUserInfo() {
		if (NetUtils.isConnected(getActivity()) && mUserInfo != null) {
			QinshengApi.getUserInfo(1, mUserInfo.getId(), new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult response) {
					try {
						Logger.e("TAG", "获取个人信息：" + JSON.toJSONString(response));
						if (response != null && response.isState()) {
							mUserInfo = JSON.parseObject(response.getData(), UserInfo.class);
							AppContext.doLogin(getActivity(), mUserInfo);// 登录状态处理
							initData();
							// 获取消息数量
							QinshengApi.getMessageNum(mUserInfo.getUsername(), new JsonResponseCallback<BizResult>() {
								@Override
								public void onSuccess(int statusCode, BizResult response) {
									Logger.e("TAG", "获取个人信息总数：" + JSON.toJSONString(response));
									if (response != null && response.isState()) {
										int unreadNum = Integer.valueOf(response.getData());
										if (unreadNum > 0) {
											ViewUtils.setVisible(tv_unred_num);
											if (unreadNum > 99) {
												tv_unred_num.setText("99+");
											} else {
												tv_unred_num.setText(String.valueOf(unreadNum));
											}
										} else {
											ViewUtils.setGone(tv_unred_num);
										}
									}
								}

								@Override
								public void onFailure(String errorMsg) {

								}
							});
						}
						DialogUtil.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
						DialogUtil.dismiss();
					}
				}

				@Override
				public void onFailure(String errorMsg) {

				}
			});
		}
	}
}
