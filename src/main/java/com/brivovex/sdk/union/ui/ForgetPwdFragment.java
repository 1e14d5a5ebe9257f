/*
 * Drives a password reset for a phone-number account: the user requests an SMS code, then enters
 * it with a new password, and the code is checked remotely before the password is replaced.
 * Requesting a code calls sendSMSCode, which locks the get-code button for 45 seconds through
 * countDown and asks UserAction to send the code; only a success reply sets isSMSCodeSent. The OK
 * button then runs validateInput, checkSMSCode and, when the check passes, resetPassword, which
 * ends in backToLogin. The timer, the button label and isSMSCodeSent are shared state; the back
 * path and backToLogin restore the button before returning through backPress.
 */
package com.brivovex.sdk.union.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.util.Validator;

import org.json.JSONObject;

/**
 * 思路：
 * 使用CountDownTimer和TextView 结合，手机号输入栏会监听焦点改变，一旦失去焦点，就会检查手机号格式是否正确。
 * 获取验证码后45秒内不可重复获取。
 * 1.点击获取验证码的时候，调发送验证码接口。
 * 2.点击确定，先请求验证接口，如果通过，那么替换新密码，返回登录。
 *
 */
public class ForgetPwdFragment extends BaseFragment {

    /**
     * Views and the timer belong to this instance; the timer is cancelled when its view is
     * destroyed.
     */
    private Button btnOk;
    private Button btnBack;
    private Button btnGetCode;// 取验证码按钮
    private EditText etxTelNum;// 手机号码输入栏
    private EditText etxPassword;// 密码输入栏
    private EditText etxVerifyCode;// 验证码输入栏
    private CountDownTimer countDownTimer;
    /**
     * Set to true only by a successful send reply and never cleared in this class, so after one
     * successful send the OK path stays open for further attempts on this instance.
     */
    private boolean isSMSCodeSent = false;// 验证码是否已经通过短信发送成功了

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layout and view ids are looked up by name with getIdentifier against the host package
        // instead of R constants, so these names must exist in the app's resources.
        activity = getActivity();
        View rootView = inflater.inflate(
                getResources().getIdentifier("iyw_fragment_forgetpwd", "layout",
                        activity.getPackageName()), container, false);
        String packageName = activity.getPackageName();

        etxTelNum = rootView.findViewById(getResources().getIdentifier("yw_jh_forgetpwd_edit_text_tel",
                "id", packageName));
        etxPassword = rootView.findViewById(getResources().getIdentifier(
                "yw_jh_forgetpwd_edit_text_new_password", "id", packageName));
        etxVerifyCode = rootView.findViewById(getResources().getIdentifier(
                "yw_jh_forgetpwd_edit_text_verify_code", "id", packageName));
        btnGetCode = rootView.findViewById(getResources().getIdentifier("yw_jh_forgetpwd_btn_verify_code",
                "id", packageName));
        btnOk = rootView.findViewById(getResources().getIdentifier("yw_jh_forgetpwd_btn_ok", "id",
                packageName));
        btnBack = rootView.findViewById(getResources().getIdentifier("yw_jh_forgetpwd_btn_back", "id",
                packageName));

        // The phone is checked only when the field loses focus, and a bad number only produces a
        // toast without blocking input; validateInput checks it again before any request.
        etxTelNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String tel = etxTelNum.getText().toString();
                    if (!Validator.validatePhoneNum(tel)) {
                        Toast.makeText(activity, "手机号码是11位数字", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        etxVerifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String smsCode = etxVerifyCode.getText().toString();
                    // An empty field fails before validateSMSCode runs; the text is trimmed only
                    // for that call.
                    if (smsCode == null || smsCode.isEmpty() || !Validator.validateSMSCode(smsCode.trim())) {
                        Toast.makeText(activity, "验证码不对~", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        etxVerifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done in the code field resets the password directly once a code has been sent,
                // without the checkSMSCode request that the OK button makes; returning false lets
                // the editor also run its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (isSMSCodeSent) {
                        if (validateInput()) {
                            resetPassword();
                        }

                    }
                }
                return false;
            }
        });

        etxPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done in the password field requests a code when the phone number is valid and
                // returns false so the default action still runs; any other editor action returns
                // true and is consumed here.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (Validator.validatePhoneNum(etxTelNum.getText().toString())) {
                        sendSMSCode();
                    }
                    return false;
                }
                return true;
            }
        });

        // One NoDoubleClickListener serves all three buttons, so they share a single 2-second
        // window: a tap on any button within 2 seconds of an accepted tap on another is dropped.
        btnBack.setOnClickListener(noDoubleClickListener);
        btnGetCode.setOnClickListener(noDoubleClickListener);
        btnOk.setOnClickListener(noDoubleClickListener);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer exists only after the first countDown call, hence the null check; cancelling
        // stops onTick from writing to a button whose view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();// 取消计时
        }
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {

        @Override
        public void onNoDoubleClick(View v) {

            int id = v.getId();
            // Leaving cancels the countdown and restores the get-code button's label and clickable
            // state, so it is not left locked mid-countdown.
            if (id == btnBack.getId()) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();// 取消计时
                }
                btnGetCode.setClickable(true);
                btnGetCode.setText("获取验证码");
                backPress.onBackPress();

            } else if (id == btnGetCode.getId()) {
                // The number is checked untrimmed here, and sendSMSCode sends it untrimmed,
                // whereas validateInput, checkSMSCode and resetPassword trim it.
                if (Validator.validatePhoneNum(etxTelNum.getText().toString())) {
                    sendSMSCode();
                } else {
                    Toast.makeText(activity, "手机号码是11位数字", Toast.LENGTH_SHORT).show();
                }

            } else if (id == btnOk.getId()) {

                /*
                * 先验证验证码是否正确，验证成功重置密码
                * */
                if(isSMSCodeSent) {
                    // Without a successful send nothing is validated and the user is told to
                    // request a code first.
                    if (validateInput()) {
                        checkSMSCode();
                    }
                }else{
                    Toast.makeText(activity, "请先获取验证码", Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    /**
     * Trims all three fields, then returns false at the first failing rule with one toast, in the
     * order phone, password length, password characters, SMS code; " abc123 " therefore counts as
     * 6 characters.
     */
    private boolean validateInput() {
        // 从输入框里获得输入的内容并把头尾空格去掉
        String tel = etxTelNum.getText().toString().trim();
        String password = etxPassword.getText().toString().trim();
        String smsCode = etxVerifyCode.getText().toString().trim();
        if (!Validator.validatePhoneNum(tel)) {
            Toast.makeText(activity, "手机号码有误", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Both bounds are inclusive: lengths 6 and 20 pass, 5 and 21 fail. Length is tested before
        // validatePassword, so a 5-character password with bad characters shows only the length
        // message.
        if (password.length() < 6 || password.length() > 20) {
            Toast.makeText(activity, "密码 必须为6-20位", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!Validator.validatePassword(password)) {
            Toast.makeText(activity, "密码包含非法字符~", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!Validator.validateSMSCode(smsCode)) {
            Toast.makeText(activity, "验证码不对啊~", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 用于取验证码计时45秒不可获取，时间到恢复点击
     */
    private void countDown() {
        // The button is locked before the send request goes out, so another tap during the request
        // cannot send again.
        btnGetCode.setClickable(false); // 防止重复点击获取验证码
        if (countDownTimer != null) {
            // Cancelling the earlier timer keeps two timers from writing the label and an old
            // onFinish from unlocking the button early.
            countDownTimer.cancel();// 取消上一次计时
        }
        // 45000 ms in total with 1000 ms ticks; the label uses integer division, so a tick at
        // 30,600 ms left shows "30秒后重发". onFinish unlocks the button and offers a resend.
        countDownTimer = new CountDownTimer(45000, 1000) {
            public void onTick(long millisUntilFinished) {
                btnGetCode.setText((millisUntilFinished / 1000) + "秒后重发");
            }

            public void onFinish() {
                btnGetCode.setClickable(true);
                btnGetCode.setText("重新发送");
            }
        }.start();
    }

    /**
     * 获取验证码失败时（发送验证码失败、网络错误、参数错误），取消计时并恢复点击
     */
    private void resetGetSMSCode() {
        // No null check is needed on this path: sendSMSCode always calls countDown, which creates
        // the timer, before making the request whose failure leads here.
        countDownTimer.cancel();
        btnGetCode.setClickable(true);
        btnGetCode.setText("重新发送");
    }

    private void sendSMSCode() {
        String telNumber = etxTelNum.getText().toString();
        Log.i(ForgetPwdFragment.class.getSimpleName() + ", sendSMSCode telNumber: " + telNumber);
        // The countdown starts before the request, so the button is locked whatever the outcome;
        // each failure reply unlocks it through resetGetSMSCode, while success leaves the
        // 45-second lock running.
        countDown();
        UserAction.getInstance().requestSMSCode(telNumber, "reset", new ICallback() {
            public void onFinished(int retCode, JSONObject data) {
                Log.i(ForgetPwdFragment.class.getSimpleName() + ", sendSMSCode retCode: " + retCode + ", data: " + data);
                // A retCode matching none of the four cases is ignored: no toast, isSMSCodeSent
                // unchanged, and the button stays locked until the timer ends.
                switch (retCode) {
                    case Constants.User.SEND_SMS_CODE_SUCCESS:// 发送验证码成功
                        Toast.makeText(activity, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        isSMSCodeSent = true;
                        break;
                    case Constants.User.SEND_SMS_CODE_FAIL:// 发送验证码失败
                        resetGetSMSCode();
                        // The server's "msg" text is shown when present, otherwise the fixed
                        // fallback text.
                        Toast.makeText(activity,
                                data.optString("msg", "没有拿到验证码"), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case Constants.User.NET_WORK_REQUEST_FAIL:// 网络错误
                        resetGetSMSCode();
                        Toast.makeText(activity,
                                data.optString("msg", "网络出错啦"), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case Constants.INTERNAL_ERROR:// 请求参数错误
                        resetGetSMSCode();
                        Toast.makeText(activity,
                                data.optString("msg", "出错啦~"), Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }
        });
    }

    private void checkSMSCode(){
        String telNumber = etxTelNum.getText().toString().trim();
        // Trimmed as in validateInput and resetPassword.
        String smsCode = etxVerifyCode.getText().toString().trim();
        Log.i(ForgetPwdFragment.class.getSimpleName() + ", checkSMSCode, telNumber: " + telNumber + ", smsCode: " + smsCode);
        // Only VALIDATE_SMS_CODE_SUCCESS goes on to resetPassword; every failure shows a toast and
        // leaves the fields as they are for another try, and any other retCode is ignored.
        UserAction.getInstance().validateSMSCode(telNumber,smsCode,new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(ForgetPwdFragment.class.getSimpleName() + ", checkSMSCode retCode: " + retCode + ", data: " + data);
                switch (retCode){
                    case Constants.User.VALIDATE_SMS_CODE_SUCCESS:// 验证码校验成功
                        resetPassword();
                        break;
                    case Constants.User.VALIDATE_SMS_CODE_FAIL:// 验证码校验失败
                        Toast.makeText(activity,
                                data.optString("msg", "验证码不对啊~"), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case Constants.User.NET_WORK_REQUEST_FAIL:
                        Toast.makeText(activity,
                                data.optString("msg", "网络出错啦~"), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case Constants.INTERNAL_ERROR:
                        Toast.makeText(activity,
                                data.optString("msg", "出错啦~"), Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }
        });
    }


    private void resetPassword() {
        String telNumber = etxTelNum.getText().toString().trim();
        String smsCode = etxVerifyCode.getText().toString().trim();
        // The fields are read again at call time, and only the hashed value from generatePassword
        // is sent and passed to backToLogin; the plain text stays local.
        final String password = etxPassword.getText().toString().trim();// 新密码是自定义的
        final String md5password = UserAction.getInstance().generatePassword(password);// 加密后的新密码

        Log.i(ForgetPwdFragment.class.getSimpleName() + ", resetPassword telNumber: " + telNumber);
        // The SMS code is sent again with the new password, so the reset request carries the code
        // the user entered.
        UserAction.getInstance().resetPassword(telNumber, smsCode, md5password, new ICallback() {
            public void onFinished(int retCode, JSONObject data) {
                Log.i(ForgetPwdFragment.class.getSimpleName() + ", resetPassword retCode: " + retCode + ", data: " + data);
                // Failures show a toast and keep the user on this screen; any other retCode is
                // ignored.
                switch (retCode) {
                    case Constants.User.RESET_PASSWORD_SUCCESS:// 重置密码成功
                        backToLogin(telNumber, md5password);
                        break;

                    case Constants.User.RESET_PASSWORD_FAIL:// 重置密码失败
                        Toast.makeText(activity,
                                data.optString("msg", "重置密码粗错啦~"), Toast.LENGTH_SHORT).show();
                        break;

                    case Constants.User.NET_WORK_REQUEST_FAIL:
                        Toast.makeText(activity,
                                data.optString("msg", "网络出错啦~"), Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.INTERNAL_ERROR:
                        Toast.makeText(activity,
                                data.optString("msg", "出错啦~"), Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }

        });
    }

    /**
     * Shows the success toast, then cancels the timer and restores the get-code button exactly as
     * the back button does before leaving through backPress.
     */
    private void backToLogin(String username, String password) {
        Log.i("after resetPassword, autoLogin. telNumber: " + username);
        Toast.makeText(activity, "修改密码成功，请使用新密码登录", Toast.LENGTH_SHORT).show();
        if (countDownTimer != null) {
            countDownTimer.cancel();// 取消计时
        }
        btnGetCode.setClickable(true);
        btnGetCode.setText("获取验证码");
        backPress.onBackPress();
    }
}
