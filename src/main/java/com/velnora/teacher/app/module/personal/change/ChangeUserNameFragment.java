/*
 * Lets the user edit their real name. The UserInfo passed in the fragment arguments fills the text
 * field, and a clear button shows only while the field holds non-blank text. The header's right
 * button sends the trimmed name to the server, and the left button just closes the host activity.
 * On a successful save the same UserInfo object gets the new name and is passed to
 * AppContext.doLogin before the activity closes.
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

public class ChangeUserNameFragment extends BaseFragmentV4 implements View.OnClickListener {

	/**
	 * Profile read from the arguments under "BUNDLE_KEY_ARGS". It is also the object that gets the
	 * new name after a successful save.
	 */
	private UserInfo userInfo = null;
	private HeaderLayout headerLayout;
	private EditText editText_username;
	private RelativeLayout username_clear;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_change_username, container, false);
	}

	private void initIntent() {
		// Without a UserInfo in the arguments there is nothing to edit, so an error toast is shown
		// and the host activity is finished.
		userInfo = (UserInfo) getArguments().getSerializable("BUNDLE_KEY_ARGS");
		if (userInfo == null) {
			ToastUtils.showToast(getActivity(), "程序内部错误");
			getActivity().finish();
		}

	}

	@Override
	public void initView(View currentView) {
		// The arguments are read here, so userInfo is set as soon as the view is created.
		initIntent();
		headerLayout = (HeaderLayout) currentView.findViewById(R.id.header);
		editText_username = (EditText) currentView.findViewById(R.id.editText_username);
		username_clear = (RelativeLayout) currentView.findViewById(R.id.relativeLayout_username_clear);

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
		editText_username.addTextChangedListener(new UserNameWatcher());
		username_clear.setOnClickListener(this);
	}

	@Override
	public void initData() {
		if (StringUtils.notBlank(userInfo.getRealname())) {
			String userName = userInfo.getRealname();
			editText_username.setText(userName);
			// Puts the cursor after the last character, so for a four-letter name the selection
			// index is 4.
			editText_username.setSelection(userName.length());
			ViewUtils.setVisible(username_clear);
		} else {
			ViewUtils.setGone(username_clear);
		}
	}

	private void saveChangeInfo() {
		// When offline, only the no-connection toast is shown, and nothing is validated or sent.
		if (NetUtils.isConnected(getActivity())) {
			// Surrounding spaces are dropped, so input made only of spaces counts as empty and
			// gets the enter-real-name prompt.
			final String userName = editText_username.getText().toString().trim();
			if (StringUtils.isEmpty(userName)) {
				ToastUtils.showToast(getActivity(), "请输入真实姓名");
				return;
			}

			if (NetUtils.isConnected(getActivity())) {
				DialogUtil.showProgressDialogWithMessage(getActivity(), "正在修改信息");
				RequestParams params = new RequestParams();
				params.put("realname", userName);
				// The request uses the id of the user held by AppContext, not of the passed-in
				// userInfo. Only the realname field is sent.
				QinshengApi.editUserInfo(AppContext.getInstance().getUserInfo().getId(), params, new JsonResponseCallback<BizResult>() {

					@Override
					public void onSuccess(int statusCode, BizResult body) {
						// Each callback outcome dismisses the progress dialog before showing its
						// toast.
						DialogUtil.dismiss();
						if (body != null) {
							// Only a true state counts as saved. In both cases the server's own
							// message is toasted.
							if (body.isState()) {

								ToastUtils.showToast(getActivity(), body.getMessage());
								userInfo.setRealname(userName);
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
		} else {
			ToastUtils.showToast(getActivity(), "当前无网络连接");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout_username_clear:
			// Clearing the text also fires UserNameWatcher, which hides the button as well.
			editText_username.setText("");
			ViewUtils.setGone(username_clear);
			break;
		default:
			break;
		}
	}

	protected class UserNameWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// The clear button is shown only while notBlank accepts the current text, and is
			// hidden otherwise.
			if (StringUtils.notBlank(s.toString())) {
				ViewUtils.setVisible(username_clear);
			} else {
				ViewUtils.setGone(username_clear);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	}

}
