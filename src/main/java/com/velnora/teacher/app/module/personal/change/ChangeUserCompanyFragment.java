/*
 * Lets the user edit the company value of a UserInfo passed in the fragment arguments and save it
 * to the server. initView loads that object through initIntent before binding views, so initData,
 * which prefills the EditText and sets the clear control's visibility, needs initView to have run
 * first. CompanyWatcher and onClick keep the clear control shown only while the field holds
 * non-blank text. The header's right button saves the trimmed company alone; on success it is
 * stored in the same UserInfo, passed to AppContext.doLogin, and the activity closes.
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

public class ChangeUserCompanyFragment extends BaseFragmentV4 implements
		View.OnClickListener {
	
	/**
	 * Read from the arguments in initIntent and changed in place only after a successful save.
	 */
	private UserInfo userInfo = null;

	/********* UI declaration *********/

	private HeaderLayout headerLayout; // 页面头部
	private EditText editText_company; // 所在单位
	private RelativeLayout company_clear; // 清除所在单位按键

	/********* Override super method *********/

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With attachToRoot false the layout is returned unattached; container only supplies
		// layout parameters.
		return inflater.inflate(R.layout.fragment_change_usercompany, container,
				false);
	}

	/********* Custom method *********/
	
	/** Intent init */
	
	private void initIntent() {
		// Needs an arguments Bundle with the object stored under "BUNDLE_KEY_ARGS".
		userInfo = (UserInfo) getArguments().getSerializable("BUNDLE_KEY_ARGS");
		if (userInfo == null) {
			ToastUtils.showToast(getActivity(), "程序内部错误");
			// finish() only asks the activity to close; initView still binds the views afterwards.
			getActivity().finish();
		}
	}

	@Override
	public void initView(View currentView) {
		initIntent();
		headerLayout = (HeaderLayout) currentView.findViewById(R.id.header);
		editText_company = (EditText) currentView.findViewById(R.id.editText_company);
		// onClick matches this same id to recognise the clear control.
		company_clear = (RelativeLayout) currentView.findViewById(R.id.relativeLayout_company_clear);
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

		editText_company.addTextChangedListener(new CompanyWatcher());
		company_clear.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// A blank stored company takes the else branch, leaving the field empty and the clear
		// control hidden.
		if (StringUtils.notBlank(userInfo.getCompany())) {
			String company = userInfo.getCompany();
			editText_company.setText(company);
			// 设置默认光标位于结尾
			editText_company.setSelection(company.length());
			ViewUtils.setVisible(company_clear);
		} else {
			ViewUtils.setGone(company_clear);
		}
	}
	
	/** 监听所在单位输入框 */
	protected class CompanyWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
			// notBlank means an entry of only spaces hides the control, the same rule initData
			// applies.
			if (StringUtils.notBlank(s.toString())) {
				ViewUtils.setVisible(company_clear);
			} else {
				ViewUtils.setGone(company_clear);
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
			// Trimming sends " Central School " as "Central School"; whitespace alone becomes ""
			// and is rejected below.
			final String company = editText_company.getText().toString()
					.trim();
			if (StringUtils.isEmpty(company)) {
				ToastUtils.showToast(getActivity(), "请输入所在单位");
				return;
			} else {
				if (NetUtils.isConnected(getActivity())) {
					// 正在保存信息
					DialogUtil.showProgressDialogWithMessage(getActivity(), "正在修改信息");
					
					RequestParams params = new RequestParams();
					params.put("company", company);
					// The id is taken from the user held by AppContext; the request carries only
					// the "company" field.
					QinshengApi.editUserInfo(AppContext.getInstance().getUserInfo().getId(), params, new JsonResponseCallback<BizResult>() {
						@Override
						public void onSuccess(int statusCode, BizResult body) {
							// Dismissed before the body is checked so every outcome closes the
							// progress dialog.
							DialogUtil.dismiss();
							if (body != null) {
								if (body.isState()) {
									ToastUtils.showToast(getActivity(), body.getMessage());
									// Written back only on a success flag, so a rejected or failed
									// save leaves userInfo unchanged.
									userInfo.setCompany(company);
									AppContext.doLogin(getActivity(), userInfo);
									getActivity().finish();
								} else {
									ToastUtils.showToast(getActivity(), body.getMessage());
								}
							} else {
								// A null body is treated as a failed save.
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
			// Reached before the field is read, so no input check happens without a connection.
			ToastUtils.showToast(getActivity(), "当前无网络连接");
		}
	}

	/** 单击事件 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout_company_clear:
			// Setting empty text also fires CompanyWatcher, which hides the control too.
			editText_company.setText("");
			ViewUtils.setGone(company_clear);
			break;
		default:
			break;
		}
	}

}
