/*
 * Lets the user edit the education value of a UserInfo passed in the fragment arguments and save
 * it to the server. initView loads that object through initIntent before binding views, so
 * initData, which prefills the EditText from it, needs initView to have run first.
 * EducationWatcher and the clear control keep that control visible only while the field holds
 * non-blank text. The header's right button saves the trimmed education value alone; on success it
 * is written into the same UserInfo, which is handed to AppContext.doLogin before the activity
 * closes.
 */
package com.velnora.teacher.app.module.personal.change;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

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
import com.wbteam.mayi.utils.ViewUtils;

public class ChangeEducationFragment extends BaseFragmentV4 implements
		View.OnClickListener {
	
	/**
	 * Filled from the arguments in initIntent and changed in place only after a successful save.
	 */
	private UserInfo userInfo = null;

	/********* UI declaration *********/

	private HeaderLayout headerLayout; // 页面头部
	private EditText editText_education; // 学历
	private RelativeLayout education_clear; // 清除学历按键

	/********* Override super method *********/

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false for attachToRoot returns the layout unattached; container only supplies
		// layout parameters.
		return inflater.inflate(R.layout.fragment_change_education, container,
				false);
	}

	/********* Custom method *********/
	
	/** Intent init */
	
	private void initIntent() {
		// Requires an arguments Bundle; the object must be stored under "BUNDLE_KEY_ARGS".
		userInfo = (UserInfo) getArguments().getSerializable("BUNDLE_KEY_ARGS");
		if (userInfo == null) {
			ToastUtils.showToast(getActivity(), "程序内部错误");
			// finish() only asks the activity to close; execution continues with the view lookups
			// in initView.
			getActivity().finish();
		}
	}

	@Override
	public void initView(View currentView) {
		initIntent();
		headerLayout = (HeaderLayout) currentView.findViewById(R.id.header);
		editText_education = (EditText) currentView.findViewById(R.id.editText_education);
		// onClick matches this same id to recognise the clear control.
		education_clear = (RelativeLayout) currentView.findViewById(R.id.relativeLayout_username_clear);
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

		editText_education.addTextChangedListener(new EducationWatcher());
		education_clear.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// A blank value such as "   " takes the else branch, so the clear control starts hidden.
		if (StringUtils.notBlank(userInfo.getEducation())) {
			String education = userInfo.getEducation();
			editText_education.setText(education);
			// 设置默认光标位于结尾
			editText_education.setSelection(education.length());
			ViewUtils.setVisible(education_clear);
		} else {
			ViewUtils.setGone(education_clear);
		}
	}
	
	/** 监听学历输入框 */
	protected class EducationWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
			// Uses notBlank rather than plain emptiness, so a field holding only spaces keeps the
			// clear control hidden.
			if (StringUtils.notBlank(s.toString())) {
				ViewUtils.setVisible(education_clear);
			} else {
				ViewUtils.setGone(education_clear);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/** 保存信息 */
	private void saveChangeInfo() {
		if (NetUtils.isConnected(getActivity())) {
			// Trimming sends "  Master  " as "Master" and turns an all-space entry into "", which
			// is rejected below.
			final String education = editText_education.getText().toString()
					.trim();
			if (StringUtils.isEmpty(education)) {
				ToastUtils.showToast(getActivity(), "请输入您的学历");
				return;
			} else {
				if (NetUtils.isConnected(getActivity())) {
					// 正在保存信息
					DialogUtil.showProgressDialogWithMessage(getActivity(), "正在修改信息");
					RequestParams params = new RequestParams();
					params.put("education", education);
					// The id comes from the user held by AppContext, not from the argument object;
					// the request carries only the "education" field.
					QinshengApi.editUserInfo(AppContext.getInstance().getUserInfo().getId(), params, new JsonResponseCallback<BizResult>() {
						@Override
						public void onSuccess(int statusCode, BizResult body) {
							// The progress dialog is closed on every outcome before the body is
							// inspected.
							DialogUtil.dismiss();
							if (body != null) {
								if (body.isState()) {
									ToastUtils.showToast(getActivity(), body.getMessage());
									// Written back only after the server reports success, so a
									// rejected or failed save leaves userInfo unchanged.
									userInfo.setEducation(education);
									AppContext.doLogin(getActivity(), userInfo);
									getActivity().finish();
								} else {
									ToastUtils.showToast(getActivity(), body.getMessage());
								}
							} else {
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
			// Reached before the field is read, so without a connection no empty-input prompt is
			// shown.
			ToastUtils.showToast(getActivity(), "当前无网络连接");
		}
	}

	/** 单击事件 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout_username_clear:
			// Setting empty text also fires EducationWatcher, which hides the control too.
			editText_education.setText("");
			ViewUtils.setGone(education_clear);
			break;
		default:
			break;
		}
	}

}
