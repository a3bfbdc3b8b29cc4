/*
 * Lets the signed-in user set a new password after verifying a code sent to the phone number on
 * their profile. initView shows that number. Tapping tv_check_number sends it to
 * QinshengApi.getCaptchaCode, stores the code the server returns and starts a 60-second resend
 * countdown. The header's right button runs checkPassword, which checks the typed code against the
 * stored one and validates both password fields before changePassword submits the new password. A
 * successful change ends the session and opens the login screen. cellPhone and requestCheckNumber
 * carry state from the code request to the submit step.
 */
package com.velnora.teacher.app.ui.setting.change.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.ui.UserLoginActivity;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.ToastUtils;
import com.wbteam.mayi.base.AppManager;
import com.wbteam.mayi.base.BaseFragmentV4;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.NetUtils;
import com.wbteam.mayi.utils.StringUtils;
import com.wbteam.mayi.utils.ViewUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：修改密码
 */
public class ChangePasswordFragment extends BaseFragmentV4 implements View.OnClickListener {

    private HeaderLayout header_layout;
    private TextView textView_phone;
    private EditText editText_captcha;
    private TextView tv_check_number;
    private TextView tv_check_number_select;
    private EditText editText_password;
    private EditText editText_againpsw;

    /**
     * Number the code was requested for. It is set on each tap of tv_check_number and reused by
     * changePassword, so the password change targets the number the code was sent to.
     */
    private String cellPhone = null;
    /**
     * Code returned by the server in the "info" field. It stays null until a request succeeds, and
     * a later failed request leaves the previous value in place. checkPassword compares the typed
     * code with it.
     */
    private String requestCheckNumber = null;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void initView(View currentView) {
        header_layout = (HeaderLayout) currentView.findViewById(R.id.header_layout);
        textView_phone = (TextView) currentView.findViewById(R.id.textView_phone);
        editText_captcha = (EditText) currentView.findViewById(R.id.editText_captcha);
        tv_check_number = (TextView) currentView.findViewById(R.id.tv_check_number);
        tv_check_number_select = (TextView) currentView.findViewById(R.id.tv_check_number_select);
        editText_password = (EditText) currentView.findViewById(R.id.editText_password);
        editText_againpsw = (EditText) currentView.findViewById(R.id.editText_againpsw);

        // The code request reads the number back from this view, not from the user info.
        textView_phone.setText(AppContext.getInstance().getUserInfo().getPhone());
    }

    @Override
    public void initListener() {
        header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                getActivity().finish();
            }
        });
        // The right header button is the submit action. Nothing is sent to the server until every
        // check in checkPassword passes.
        header_layout.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {
            @Override
            public void onClick() {
                checkPassword();
            }
        });
        // Only tv_check_number is routed through onClick. tv_check_number_select has no listener
        // and only shows the countdown.
        tv_check_number.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_number://获取验证码
                // The value is trimmed, so a label holding only spaces counts as empty and no
                // request is made.
                cellPhone = textView_phone.getText().toString().trim();
                if (TextUtils.isEmpty(cellPhone)) {
                    ToastUtils.showToast(getActivity(), "手机号码不能为空");
                    return;
                }
                if (NetUtils.isConnected(getActivity())) {
                    DialogUtil.showProgressDialogWithMessage(getActivity(), "正在获取验证码");
                    // The countdown starts before the response arrives, so the resend button stays
                    // hidden for the full 60 seconds whatever the outcome.
                    startCountDown();
                    QinshengApi.getCaptchaCode(cellPhone, 2, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            try {
                                // Expects a JSON object whose boolean "type" marks success and
                                // whose "info" holds the code. A body that is not an object, or
                                // that lacks either key, throws JSONException and is reported as a
                                // send failure.
                                JSONObject json = new JSONObject(response);
                                if (json.getBoolean("type")) {
                                    requestCheckNumber = json.getString("info");
                                    ToastUtils.showToast(getActivity(), "验证码已发送！");
                                } else {
                                    ToastUtils.showToast(getActivity(), "验证码发送失败！");
                                }
                            } catch (JSONException e) {
                                ToastUtils.showToast(getActivity(), "验证码发送失败！");
                                e.printStackTrace();
                            }
                            // This call sits after the try/catch, so the progress dialog closes on
                            // success, on a false "type" and on a parse error alike.
                            DialogUtil.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                            // Every HTTP failure, whatever its status code, shows the same
                            // no-network message.
                            ToastUtils.showToast(getActivity(), "当前无网络连接");
                            DialogUtil.dismiss();
                        }
                    });
                } else {
                    ToastUtils.showToast(getActivity(), "当前无网络连接");
                }
                break;
            default:
                break;
        }
    }

    private void checkPassword() {
        // Checks run in a fixed order and stop at the first failure with a toast. The order is:
        // code present, code requested, code matches, new password present and at least six
        // characters, confirmation present and at least six characters, then the two passwords
        // equal. Lengths are measured after trim, so "  abcde  " becomes "abcde" (5 characters)
        // and is rejected.
        String checkNumber = editText_captcha.getText().toString().trim();
        String password = editText_password.getText().toString().trim();
        String againpsw = editText_againpsw.getText().toString().trim();

        // A non-empty requestCheckNumber means cellPhone was also set, because both are assigned
        // in the same request flow, and changePassword relies on that. The code match is an exact,
        // case-sensitive string comparison.
        if (TextUtils.isEmpty(checkNumber)) {
            ToastUtils.showToast(getActivity(), "验证码不能为空！");
            return;
        } else if (TextUtils.isEmpty(requestCheckNumber)) {
            ToastUtils.showToast(getActivity(), "请先获取验证码!");
            return;
        } else if (!requestCheckNumber.equals(checkNumber)) {
            ToastUtils.showToast(getActivity(), "请输入正确的验证码正确！");
            return;
        }else if (StringUtils.isEmpty(password)) {
            ToastUtils.showToast(getActivity(), "新密码不能为空！");
            return;
        }else if (password.length()<6) {
            ToastUtils.showToast(getActivity(), "新密码不能少于六个字符！");
            return;
        }else if (StringUtils.isEmpty(againpsw)) {
            ToastUtils.showToast(getActivity(), "确认密码不能为空！");
            return;
        }else if (againpsw.length()<6) {
            ToastUtils.showToast(getActivity(), "新密码不能少于六个字符！");
            return;
        } else {
            // This is reached only when both fields have passed the emptiness and length checks,
            // so the comparison is between trimmed values of six or more characters.
            if (!password.equals(againpsw)){
                ToastUtils.showToast(getActivity(), "两次密码不一致，请重新输入！");
                return;
            }
            changePassword(password);
        }

    }

    //修改密码
    private void changePassword(String str_newpwd) {
        // Connectivity is checked first, so no progress dialog appears when offline.
        if (NetUtils.isConnected(getActivity())) {
            DialogUtil.showProgressDialogWithMessage(getActivity(), "正在修改密码");
            QinshengApi.changePassword(cellPhone, str_newpwd, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult response) {
                    DialogUtil.dismiss();
                    Logger.e("TAG", "==========" + JSON.toJSONString(response));
                    // Success needs a non-null result whose isState() is true. A null result shows
                    // a generic failure toast, and otherwise the server's message is shown.
                    if (response != null && response.isState()) {
                        // The user must sign in again with the new password. So the session is
                        // cleared, exitSelf is called with the current activity, and the login
                        // screen is started.
                        ToastUtils.showToast(getActivity(), "密码修改成功，请重新登录");
                        //退出登录
                        AppContext.doLogout();
                        AppManager.getInstance().exitSelf(getActivity());
                        startActivity(new Intent(getActivity(),UserLoginActivity.class));
                    } else {
                        ToastUtils.showToast(getActivity(), response == null ? "失败！" : response.getMessage());
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    DialogUtil.dismiss();
                    ToastUtils.showToast(getActivity(), "当前无网络连接");
                }
            });
        } else {
            ToastUtils.showToast(getActivity(), "当前无网络连接");
        }
    }



    /**获取验证码倒计时**/
    private void startCountDown() {
        // Runs for 60000 ms in total with a 1000 ms tick. Each tick shows whole seconds left by
        // integer division, so 45500 ms shows "45秒后重发". It keeps tv_check_number invisible but
        // still taking up its space, and an invisible view receives no taps. onFinish removes the
        // countdown label from the layout and shows the button again.
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_check_number_select.setText(millisUntilFinished / 1000 + "秒后重发");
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
