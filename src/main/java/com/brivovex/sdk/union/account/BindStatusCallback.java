/*
 * Turns the server's reply to a phone-binding status check into a result code for an ICallback.
 * The code is chosen from the reply's msg text, not from its ret field. Transport errors and
 * unparseable replies both end in onError, which reports -1 with a fixed message.
 */
package com.brivovex.sdk.union.account;

import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class BindStatusCallback extends StringCallback {

    final UserAction userAction;
    final ICallback callback;

    BindStatusCallback(UserAction action, ICallback callback) {
        this.userAction = action;
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        e.printStackTrace();
        JSONObject data;
        try {
            data = new JSONObject();
            data.put("msg", "访问失败");
            callback.onFinished(-1, data);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response, int id) {
        JSONObject result;
        try {
            result = new JSONObject(response);
            // Both ret and msg are read with getString, so a reply missing either one throws and
            // is reported as -1, even when msg would have matched a known text.
            String ret = result.getString("ret");
            String msg = result.getString("msg");
            // Only these two exact texts select a bind status. Any other msg is forwarded
            // unchanged under code 0 in a new object.
            switch (msg) {
                case "账号未绑定但刚注册":
                    callback.onFinished(Constants.User.NO_BIND_TEL, new JSONObject());
                    break;
                case "账号已绑定":
                    callback.onFinished(Constants.User.BINDED_TEL, new JSONObject());
                    break;
                default:
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg", msg);
                    callback.onFinished(0, jsonObject);
                    break;
            }
        } catch (JSONException e) {
            onError(null, e, id); // prints it and answers -1
        }
    }
}
