package com.brivovex.sdk.union.pay;

import com.norteria.sdkpubliclib.isdk.ICallback;

import java.util.HashMap;

/**
 * Holds the order being paid and the game's pay callback while the pay page is open.
 * CoreUnionSDK.onPay fills both; the pay page's JS bridge reads them.
 */
public final class PayManager {

    /**
     * Created with the class, so getInstance never returns null.
     */
    private static final PayManager instance = new PayManager();

    /**
     * Nothing in this class clears these fields; each holds its value until it is set again.
     */
    private HashMap<String, Object> basicParams;
    private ICallback payCallback;

    private PayManager() {
    }

    public static PayManager getInstance() {
        return instance;
    }

    /**
     * The order sent to the pay page; null when no pay was started.
     */
    public HashMap<String, Object> getBasicParams() {
        return basicParams;
    }

    /**
     * The map is stored as given, not copied, so later changes by the caller show through.
     */
    public void setBasicParams(HashMap<String, Object> basicParams) {
        this.basicParams = basicParams;
    }

    /**
     * Codes sent: 25 order placed, 32 success, 33 failure, 34 cancelled.
     */
    public ICallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(ICallback payCallback) {
        this.payCallback = payCallback;
    }
}
