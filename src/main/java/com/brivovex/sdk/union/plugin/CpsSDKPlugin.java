package com.brivovex.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.norteria.sdkpubliclib.UserParameter;
import com.norteria.sdkpubliclib.cps.AbstractCPSImpl;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.sdkpubliclib.cps.CPSType;
import com.norteria.sdkpubliclib.cps.LoginParameter;
import com.norteria.sdkpubliclib.cps.PayParameter;

import java.lang.reflect.InvocationTargetException;

import site.melradex.tools.sdk.Auto;

/**
 * Access to the optional CPS (media attribution) SDK. It is looked up by class name at runtime,
 * like the ad and third-party plug-ins, so the union SDK builds without it. When it is absent,
 * a no-op implementation stands in, so getCpsSDK never returns null.
 */
public final class CpsSDKPlugin {

    private static final String TAG = "CpsSDKPlugin";
    private static final String CPS_CLASS = "com.brivovex.sdk.cps.CPSTools";

    /**
     * Set once under the class lock in getCpsSDK; it is never null after that call returns.
     */
    private static CPSSDKInterface cpsSDK;

    private CpsSDKPlugin() {
    }

    public static synchronized CPSSDKInterface getCpsSDK() {
        if (cpsSDK == null) {
            try {
                cpsSDK = Auto.instanceThrow(CPSSDKInterface.class, CPS_CLASS, "getInstance");
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                Log.v(TAG, "NOT FOUND: " + CPS_CLASS);
            }
            // This also covers a lookup that returned null without throwing.
            if (cpsSDK == null) {
                cpsSDK = new EmptyCPSImpl();
            }
        }
        return cpsSDK;
    }

    /**
     * Runs the listener only when a real CPS SDK is present.
     */
    public static void getCpsSdkNoEmpty(NoEmptyUseListener listener) {
        CPSSDKInterface sdk = getCpsSDK();
        if (!(sdk instanceof EmptyCPSImpl)) {
            listener.noEmpty(sdk);
        }
    }

    public interface NoEmptyUseListener {
        void noEmpty(CPSSDKInterface cpsSdkInterface);
    }

    /**
     * Stand-in used when no CPS SDK is packaged: every event is dropped.
     */
    private static final class EmptyCPSImpl extends AbstractCPSImpl {

        @Override
        public void init(Application application) {
        }

        @Override
        public void registerEvent(boolean isSuccess, CPSType.RegisterType type, String userId, UserParameter userParameter, String channelId) {
        }

        @Override
        public void loginEvent(String userId, String accessToken, CPSType.LoginState state, LoginParameter loginParameter) {
        }

        @Override
        public void payResultEvent(String transactionId, boolean ret, double amount, CPSType.PayType money_type, PayParameter payParameter) {
        }

        @Override
        public void payTrainEvent(String orderId, double amount, PayParameter payParameter) {
        }

        @Override
        public void logoutEvent() {
        }

        @Override
        public void initAct(Activity activity) {
        }
    }
}
