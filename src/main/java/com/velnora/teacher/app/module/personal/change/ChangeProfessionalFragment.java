/*
 * Lets the user edit the professional title of a UserInfo passed in the fragment arguments and
 * save it to the server. initView loads that object through initIntent before binding views, so
 * initData, which prefills the EditText and sets the clear control's visibility, needs initView to
 * have run first. ProfessionalWatcher and onClick keep the clear control shown only while the
 * field holds non-blank text. The header's right button saves the trimmed title alone; on success
 * it is stored back into the same UserInfo, passed to AppContext.doLogin, and the activity closes.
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

public class ChangeProfessionalFragment extends BaseFragmentV4 implements
		View.OnClickListener {
	
	/**
	 * Set in initIntent and updated in place only once the server accepts the new title.
	 */
	private UserInfo userInfo = null;

	/********* UI declaration *********/

	private HeaderLayout headerLayout; // 页面头部
	private EditText editText_professional; // 职称
	private RelativeLayout professional_clear; // 清除职称按键

	/********* Override super method *********/

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// false for attachToRoot leaves attaching the inflated layout to the caller; container
		// only supplies layout parameters.
		return inflater.inflate(R.layout.fragment_change_professional, container,
				false);
	}

	/********* Custom method *********/
	
	/** Intent init */
	private void initIntent() {
		// getArguments() must be non-null and hold the object under "BUNDLE_KEY_ARGS".
		userInfo = (UserInfo) getArguments().getSerializable("BUNDLE_KEY_ARGS");
		if (userInfo == null) {
			ToastUtils.showToast(getActivity(), "程序内部错误");
			// finish() only requests closing; initView still goes on to bind the views.
			getActivity().finish();
		}
	}

	@Override
	public void initView(View currentView) {
		initIntent();
		headerLayout = (HeaderLayout) currentView.findViewById(R.id.header);
		editText_professional = (EditText) currentView.findViewById(R.id.editText_professional);
		// onClick compares against this same id to recognise the clear control.
		professional_clear = (RelativeLayout) currentView.findViewById(R.id.relativeLayout_professional_clear);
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

		editText_professional.addTextChangedListener(new ProfessionalWatcher());
		professional_clear.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// A stored title of only spaces counts as blank, so the field stays empty and the clear
		// control starts hidden.
		if (StringUtils.notBlank(userInfo.getProfessional())) {
			String professional = userInfo.getProfessional();
			editText_professional.setText(professional);
			// 设置默认光标位于结尾
			editText_professional.setSelection(professional.length());
			ViewUtils.setVisible(professional_clear);
		} else {
			ViewUtils.setGone(professional_clear);
		}
	}
	
	/** 监听职称输入框 */
	protected class ProfessionalWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
			// Runs on every edit; "  " hides the control while "A" shows it.
			if (StringUtils.notBlank(s.toString())) {
				ViewUtils.setVisible(professional_clear);
			} else {
				ViewUtils.setGone(professional_clear);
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
			// Trimming means "  Lecturer " is sent as "Lecturer"; whitespace alone becomes "" and
			// triggers the prompt below.
			final String professional = editText_professional.getText().toString()
					.trim();
			if (StringUtils.isEmpty(professional)) {
				ToastUtils.showToast(getActivity(), "请输入职称");
				return;
			} else {
				if (NetUtils.isConnected(getActivity())) {
					// 正在保存信息
					DialogUtil.showProgressDialogWithMessage(getActivity(), "正在修改信息");
					
					RequestParams params = new RequestParams();
					params.put("professional", professional);
					// Uses the id of the user held by AppContext rather than the argument object;
					// only the "professional" field is sent.
					QinshengApi.editUserInfo(AppContext.getInstance().getUserInfo().getId(), params, new JsonResponseCallback<BizResult>() {
						@Override
						public void onSuccess(int statusCode, BizResult body) {
							// The progress dialog is closed first so no outcome leaves it on
							// screen.
							DialogUtil.dismiss();
							if (body != null) {
								if (body.isState()) {
									ToastUtils.showToast(getActivity(), body.getMessage());
									// Updated only after a success flag, so a rejected or failed
									// save leaves userInfo as it was.
									userInfo.setProfessional(professional);
									AppContext.doLogin(getActivity(), userInfo);
									getActivity().finish();
								} else {
									ToastUtils.showToast(getActivity(), body.getMessage());
								}
							} else {
								// A null body is treated as a failure even though the call itself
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
			// Checked before the field is read, so offline taps never show the empty-input prompt.
			ToastUtils.showToast(getActivity(), "当前无网络连接");
		}
	}

	/** 单击事件 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout_professional_clear:
			// Clearing the text also fires ProfessionalWatcher, which hides the control as well.
			editText_professional.setText("");
			ViewUtils.setGone(professional_clear);
			break;
		default:
			break;
		}
	}

}
