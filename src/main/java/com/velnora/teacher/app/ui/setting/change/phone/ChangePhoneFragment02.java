/*
 * Lets the user enter a new number and tap to request a code. The server's reply carries the code,
 * which is kept in requestCheckNumber together with the number it was sent to. Tapping confirm
 * compares the typed code with the kept one. On a match, changePhone sends the user's id and the
 * kept number to the server. On success the number is written into the shared UserInfo and the
 * activity closes.
 */
package com.velnora.teacher.app.ui.setting.change.phone;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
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
import com.wbteam.mayi.utils.ViewUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述:更改电话号码第二步，验证新号码后提交
 */
public class ChangePhoneFragment02 extends BaseFragmentV4 implements View.OnClickListener {

    /**
     * Captcha type for a number that is not bound to any account yet (2 and 3 are for the bound
     * number).
     */
    private static final int CAPTCHA_TYPE_NEW_PHONE = 1;

    /**
     * These views are looked up in initView, so they are null until then, and initListener must
     * run after it.
     */
    private HeaderLayout header_layout;
    private EditText editText_phone;
    private EditText editText_captcha;
    private TextView tv_check_number;
    private TextView tv_check_number_select;
    private Button button_sure;

    /**
     * The number the last code was sent to; it is the one submitted, whatever the field holds now.
     */
    private String cellPhone = null;
    /**
     * The code returned by the server; it stays null until a send succeeds, and while it is null
     * the confirm button asks for a code first.
     */
    private String requestCheckNumber = null;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_phone02, container, false);
    }

    @Override
    public void initView(View currentView) {
        header_layout = (HeaderLayout) currentView.findViewById(R.id.header_layout);
        editText_phone = (EditText) currentView.findViewById(R.id.editText_phone);
        editText_captcha = (EditText) currentView.findViewById(R.id.editText_captcha);
        tv_check_number = (TextView) currentView.findViewById(R.id.tv_check_number);
        tv_check_number_select = (TextView) currentView.findViewById(R.id.tv_check_number_select);
        button_sure = (Button) currentView.findViewById(R.id.button_sure);
    }

    @Override
    public void initListener() {
        header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                getActivity().finish();
            }
        });
        tv_check_number.setOnClickListener(this);
        button_sure.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_number://获取验证码
                // Declared final so the response handler can store it as cellPhone once the send
                // succeeds.
                final String phone = editText_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(getActivity(), "手机号码不能为空");
                    return;
                }
                // Only the length is checked here, not whether the text is all digits: any 11
                // characters pass, while 10 or 12 stop here.
                if (phone.length() != 11) {
                    ToastUtils.showToast(getActivity(), "请输入正确的手机号");
                    return;
                }
                if (NetUtils.isConnected(getActivity())) {
                    DialogUtil.showProgressDialogWithMessage(getActivity(), "正在获取验证码");
                    // The 60-second countdown starts before the reply arrives, so the request
                    // button stays hidden for that time whether the send succeeds or fails.
                    startCountDown();
                    QinshengApi.getCaptchaCode(phone, CAPTCHA_TYPE_NEW_PHONE, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // The reply is JSON whose boolean "type" marks success and whose
                                // "info" holds the code; a missing key or a non-JSON body throws
                                // JSONException and shows the failure toast.
                                if (json.getBoolean("type")) {
                                    cellPhone = phone;
                                    requestCheckNumber = json.getString("info");
                                    ToastUtils.showToast(getActivity(), "验证码已发送！");
                                } else {
                                    ToastUtils.showToast(getActivity(), "验证码发送失败！");
                                }
                            } catch (JSONException e) {
                                ToastUtils.showToast(getActivity(), "验证码发送失败！");
                                e.printStackTrace();
                            }
                            // The dialog is dismissed after both branches, including after a parse
                            // error.
                            DialogUtil.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                            // Any HTTP failure, whatever its status, is reported with the
                            // no-network message.
                            ToastUtils.showToast(getActivity(), "当前无网络连接");
                            DialogUtil.dismiss();
                        }
                    });
                } else {
                    ToastUtils.showToast(getActivity(), "当前无网络连接");
                }
                break;
            case R.id.button_sure:
                String checkNumber = editText_captcha.getText().toString().trim();
                if (TextUtils.isEmpty(checkNumber)) {
                    ToastUtils.showToast(getActivity(), "验证码不能为空！");
                } else if (TextUtils.isEmpty(requestCheckNumber)) {
                    ToastUtils.showToast(getActivity(), "请先获取验证码!");
                } else if (!requestCheckNumber.equals(checkNumber)) {
                    ToastUtils.showToast(getActivity(), "请输入正确的验证码！");
                } else {
                    changePhone();
                }
                break;

            default:
                break;
        }
    }

    /**
     * On success the stored user gets the new number, so every screen shows it at once.
     */
    private void changePhone() {
        if (!NetUtils.isConnected(getActivity())) {
            ToastUtils.showToast(getActivity(), "当前无网络连接");
            return;
        }
        DialogUtil.showProgressDialogWithMessage(getActivity(), "正在提交");
        // Captured before the request so that the callback updates the same object it took the id
        // from.
        final UserInfo userInfo = AppContext.getInstance().getUserInfo();
        QinshengApi.changePhone(userInfo.getId(), cellPhone, new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int statusCode, BizResult body) {
                DialogUtil.dismiss();
                // A null body or a false state counts as failure; when there is a body, the
                // server's own message is shown.
                if (body != null && body.isState()) {
                    userInfo.setPhone(cellPhone);
                    AppContext.doLogin(getActivity(), userInfo);
                    ToastUtils.showToast(getActivity(), "手机号码修改成功");
                    // finish is called only on success, so after a failure the user can retry with
                    // the same code and number.
                    getActivity().finish();
                } else {
                    ToastUtils.showToast(getActivity(), body == null ? "失败！" : body.getMessage());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                DialogUtil.dismiss();
                ToastUtils.showToast(getActivity(), "当前无网络连接");
            }
        });
    }

    /**
     * 获取验证码倒计时
     **/
    private void startCountDown() {
        // Ticks once a second for 60 seconds; millisUntilFinished / 1000 is integer division, so
        // 59,400 ms left shows as 59.
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_check_number_select.setText(millisUntilFinished / 1000 + "秒后重发");
                // Each tick hides the request button and shows the label, and onFinish swaps them
                // back, so a new request is possible only after the full minute.
                ViewUtils.setInVisible(tv_check_number);
                ViewUtils.setVisible(tv_check_number_select);
            }

            @Override
            public void onFinish() {
                ViewUtils.setGone(tv_check_number_select);
                ViewUtils.setVisible(tv_check_number);
            }
        }.start();
    }

}
