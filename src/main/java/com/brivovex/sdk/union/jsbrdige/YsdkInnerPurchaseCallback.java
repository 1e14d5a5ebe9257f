/*
 * Forwards an in-app purchase result to the SDK pay callback: only mark 4352 is passed on, as code
 * 32 with a message built by the interface's jsonData; other marks are ignored.
 */
package com.brivovex.sdk.union.jsbrdige;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.pay.PayManager;

import org.json.JSONObject;

class YsdkInnerPurchaseCallback implements ICallback {

    final JsWebviewInterface jsInterface;

    YsdkInnerPurchaseCallback(JsWebviewInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void onFinished(int mark, JSONObject data) {
        if (mark == 4352) {
            PayManager.getInstance().getPayCallback().onFinished(32, jsInterface.jsonData("支付成功"));
        }
    }

}
