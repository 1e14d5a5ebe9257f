/*
 * Binds a phone number to the current account in two steps through UserAction. One button requests
 * an SMS code of bind type for the entered number. A second button checks the number, code and
 * password locally and, only when all of them pass, sends the bind. Both requests answer into one
 * shared callback, which shows a toast and closes the screen only on a successful bind.
 */
package com.brivovex.sdk.union.ui.floatbutton;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.util.Validator;

import org.json.JSONObject;

/**
 * Native bind-phone screen (the "Activity版" choice of debug builds): the phone number gets an SMS
 * code of type "bind", then number, code and password bind the phone to the account.
 */
public class BindPhoneActivity extends Activity {

    private EditText etxTelNum;
    private EditText etxVerifyCode;
    private EditText etxPassword;
    private Button btnGetCode;
    private Button btnBind;
    private Button btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(UIManager.getLayout(this, "yw_activity_bind_phone"));
        etxTelNum = findViewById(UIManager.getID(this, "yw_bind_phone_edit_text_tel"));
        etxVerifyCode = findViewById(UIManager.getID(this, "yw_bind_phone_edit_text_verify_code"));
        etxPassword = findViewById(UIManager.getID(this, "yw_bind_phone_edit_text_password"));
        btnGetCode = findViewById(UIManager.getID(this, "yw_bind_phone_btn_verify_code"));
        btnBind = findViewById(UIManager.getID(this, "yw_bind_phone_btn_bind"));
        btnClose = findViewById(UIManager.getID(this, "yw_bind_phone_btn_close"));
        // The listener is a field initialised during construction, before onCreate runs, so it
        // already exists here. It reads the button fields only at click time, after they have been
        // set.
        btnGetCode.setOnClickListener(noDoubleClickListener);
        btnBind.setOnClickListener(noDoubleClickListener);
        btnClose.setOnClickListener(noDoubleClickListener);
    }

    private final NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == btnClose.getId()) {
                finish();
            } else if (id == btnGetCode.getId()) {
                String tel = etxTelNum.getText().toString().trim();
                if (Validator.validatePhoneNum(tel)) {
                    UserAction.getInstance().requestSMSCode(tel, UserAction.PARAMS.TYPE_BIND, resultCallback);
                } else {
                    toast("手机号码是11位数字");
                }
            } else if (id == btnBind.getId()) {
                bind();
            }
        }
    };

    private void bind() {
        String tel = etxTelNum.getText().toString().trim();
        String code = etxVerifyCode.getText().toString().trim();
        String password = etxPassword.getText().toString().trim();
        // Checks run in order and stop at the first failure, so one tap shows one message: number,
        // then code, then length, then characters.
        if (!Validator.validatePhoneNum(tel)) {
            toast("手机号码有误");
        } else if (!Validator.validateSMSCode(code)) {
            toast("验证码不对啊~");
        } else if (password.length() < 6 || password.length() > 20) {
            toast("密码 必须为6-20位");
        } else if (!Validator.validatePassword(password)) {
            toast("密码包含非法字符~");
        } else {
            // bindTel receives what generatePassword returns for the typed password, not the typed
            // text itself.
            UserAction.getInstance().bindTel(tel, UserAction.getInstance().generatePassword(password), code, resultCallback);
        }
    }

    /**
     * Answers of the SMS-code request (22 sent, 21 not sent) and of the bind (32 bound, 33 not
     * bound), 170 network error, 240 bad request.
     */
    private final ICallback resultCallback = new ICallback() {
        @Override
        public void onFinished(int retCode, JSONObject data) {
            Log.i(BindPhoneActivity.class.getSimpleName() + ", retCode: " + retCode + ", data: " + data);
            // Only 22 and 32 have fixed messages. Every other code, such as 21, 33, 170 or 240,
            // shows the msg field of data, or the generic text when data is null or has no msg.
            switch (retCode) {
                case 22:
                    toast("验证码发送成功");
                    break;
                case 32:
                    toast("绑定成功");
                    // Only a successful bind closes the screen; after a failure the fields stay
                    // filled for another try.
                    finish();
                    break;
                default:
                    toast(data == null ? "出错啦~" : data.optString("msg", "出错啦~"));
                    break;
            }
        }
    };

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
