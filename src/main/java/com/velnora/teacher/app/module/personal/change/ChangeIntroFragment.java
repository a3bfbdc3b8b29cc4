/*
 * Lets the user edit the personal intro of a UserInfo passed in the fragment arguments and save it
 * to the server. initView loads that object through initIntent before binding views, and initData
 * then prefills the EditText from it, so the two must run in that order. The header's right button
 * saves the trimmed intro alone. On success the value is written into the same UserInfo, which
 * goes to AppContext.doLogin before the activity closes; this screen has no clear control or text
 * watcher.
 */
package com.velnora.teacher.app.module.personal.change;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.personal.UserInfo;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.ToastUtils;
import com.wbteam.mayi.base.BaseFragmentV4;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.utils.NetUtils;
import com.wbteam.mayi.utils.StringUtils;

public class ChangeIntroFragment extends BaseFragmentV4 {
	
	/**
	 * Set from the arguments in initIntent and changed in place only after a successful save.
	 */
	private UserInfo userInfo = null;

	/********* UI declaration *********/

	private HeaderLayout headerLayout; // 页面头部
	private EditText editText_intro; // 个人简介

	/********* Override super method *********/

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_change_intro, container, false);
	}

	/********* Custom method *********/
	
	/** Intent init */
	
	private void initIntent() {
		// Requires an arguments Bundle; the object must be stored under "BUNDLE_KEY_ARGS".
		userInfo = (UserInfo) getArguments().getSerializable("BUNDLE_KEY_ARGS");
		if (userInfo == null) {
			ToastUtils.showToast(getActivity(), "程序内部错误");
			getActivity().finish();
		}
	}

	@Override
	public void initView(View currentView) {
		initIntent();
		headerLayout = (HeaderLayout) currentView.findViewById(R.id.header);
		editText_intro = (EditText) currentView.findViewById(R.id.editText_intro);
	}

	@Override
	public void initListener() {
		headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

			@Override
			public void onClick() {
				getActivity().finish();
			}
		});

		headerLayout.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {

			@Override
			public void onClick() {
				saveChangeInfo();
			}
		});

	}

	@Override
	public void initData() {
		// A blank intro leaves the field as inflated, and the cursor is not moved.
		if (StringUtils.notBlank(userInfo.getIntro())) {
			String intro = userInfo.getIntro();
			editText_intro.setText(intro);
			// 设置默认光标位于结尾
			editText_intro.setSelection(intro.length());
		}
	}

	/** 保存信息 */
	private void saveChangeInfo() {
		if (NetUtils.isConnected(getActivity())) {
			// trim() strips surrounding spaces and line breaks, so an entry made only of them
			// becomes "" and is rejected below.
			final String intro = editText_intro.getText().toString()
					.trim();
			if (StringUtils.isEmpty(intro)) {
				ToastUtils.showToast(getActivity(), "请输入您的个人简介");
				return;
			} else {
				if (NetUtils.isConnected(getActivity())) {
					// 正在保存信息
					DialogUtil.showProgressDialogWithMessage(getActivity(), "正在修改信息");
					RequestParams params = new RequestParams();
					params.put("intro", intro);
					// Targets the id of the user held by AppContext; the request carries only the
					// "intro" field.
					QinshengApi.editUserInfo(AppContext.getInstance().getUserInfo().getId(), params, new JsonResponseCallback<BizResult>() {
						@Override
						public void onSuccess(int statusCode, BizResult body) {
							DialogUtil.dismiss();
							if (body != null) {
								if (body.isState()) {
									ToastUtils.showToast(getActivity(), body.getMessage());
									// Written back only after the server reports success, so a
									// rejected or failed save leaves the argument object as it
									// was.
									userInfo.setIntro(intro);
									AppContext.doLogin(getActivity(), userInfo);
									getActivity().finish();
								} else {
									ToastUtils.showToast(getActivity(), body.getMessage());
								}
							} else {
								// A null body counts as failure even though the HTTP call itself
								// returned.
								ToastUtils.showToast(getActivity(), "修改信息失败");
							}
						}
						@Override
						public void onFailure(String errorMsg) {
							DialogUtil.dismiss();
							ToastUtils.showToast(getActivity(), "修改信息失败");
						}
					});
				}
			}
		} else {
			// The connection check runs before the field is read, so no input check happens while
			// offline.
			ToastUtils.showToast(getActivity(), "当前无网络连接");
		}
	}
}
