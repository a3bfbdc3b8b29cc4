/*
 * Runs the feedback form. It trims the content and contact fields, requires both to be non-empty,
 * and requires the contact to match a cellphone, email or QQ pattern. It then requires a logged-in
 * user before sending. sendSuggestContent posts through QinshengApi.sendUserComplaint with the
 * user's id and shows a progress dialog that both callbacks close. The screen finishes only when
 * the response body reports a true state; any other outcome shows a failure toast and keeps the
 * form filled.
 */
package com.velnora.teacher.app.ui.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.ui.UserLoginActivity;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.ToastUtils;
import com.wbteam.mayi.base.BaseActivity;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.OnClick;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.utils.NetUtils;
import com.wbteam.mayi.utils.RegexValidateUtil;
import com.wbteam.mayi.utils.StringUtils;

@ContentView(R.layout.activity_suggest)
public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.button_send)
	private Button btn_send;
	@ViewInject(R.id.header)
    private HeaderLayout header_layout;
	@ViewInject(R.id.edit_content)
	private EditText edit_content;
	@ViewInject(R.id.edit_contact)
	private EditText edit_contact;
	
	@Override
	public void initIntent() {
	}

	@Override
	public void initListener() {
		header_layout.setOnLeftImageViewClickListener( new HeaderLayout.OnLeftClickListener() {
			@Override
			public void onClick() {
				SuggestActivity.this.finish();
			}
		});
		btn_send.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@OnClick(R.id.button_send)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_send:
			// The input is trimmed, so a field of only spaces counts as empty.
			String content = edit_content.getText().toString().trim();
			String contact = edit_contact.getText().toString().trim();
			if(StringUtils.isEmpty(content)){
				ToastUtils.showToast(context, "反馈内容不能为空！");
				return ;
			}
			if(StringUtils.isEmpty(contact)){
				ToastUtils.showToast(context, "联系方式不能为空！");
				return ;
			}
			// The contact is rejected only when it matches none of the three patterns; an email
			// address passes even though it fails the cellphone and QQ checks.
			if(!RegexValidateUtil.checkCellphone(contact)&&!RegexValidateUtil.checkEmail(contact)&&!RegexValidateUtil.checkQQ(contact)){
				ToastUtils.showToast(context, "请输入正确的联系方式");
				return ;
			}
			// A signed-out user is sent to login, as the settings screen does.
			if(AppContext.getInstance().getUserInfo() == null){
				startActivity(new Intent(context, UserLoginActivity.class));
				return ;
			}
			// Getting here means getUserInfo is non-null, which sendSuggestContent relies on when
			// it reads the id.
			sendSuggestContent(content,contact);
			break;
		}
	}

	
	private void sendSuggestContent(String content, String contact) {
		//建立网络链接,进行请求
		if(NetUtils.isConnected(this)){
			DialogUtil.showProgressDialogWithMessage(context,"正在发送反馈信息");
			QinshengApi.sendUserComplaint(AppContext.getInstance().getUserInfo().getId(), content, contact, new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					// A null body and a false state both count as failure.
					if(body != null && body.isState()){
                        ToastUtils.showToast(context, "提交成功，感谢你的关注与支持！");
						SuggestActivity.this.finish();
					}else{
						ToastUtils.showToast(context, "发送反馈信息失败！");
					}
					// Dismissed after either toast, so both outcomes close the progress dialog.
					DialogUtil.dismiss();
				}

				@Override
				public void onFailure(String errorMsg) {
					// A failed request gets the same message as a rejected result, and the form
					// stays open.
					ToastUtils.showToast(context, "发送反馈信息失败！");
					DialogUtil.dismiss();
				}
			});
		}else{
			ToastUtils.showToast(context, "当前无网络连接");
		}
	}
}
