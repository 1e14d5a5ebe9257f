package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.CUSDK;
import com.brivovex.sdk.union.ui.iapi.IBackPress;
import com.brivovex.sdk.union.ui.iapi.IFragmentChange;
import com.brivovex.sdk.union.ui.iapi.IShowFloatWidget;
import com.brivovex.sdk.union.ui.res.UIManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the SDK's native screens (FragmentID 18 to 25) as WebActivityContainer hosts the web
 * ones. The action passed to invokeAction is either one of those FragmentIDs or 35 (quit) or 39
 * (the sign-up prompt after the account screenshot was saved).
 */
public class ActivityContainer extends Activity implements IFragmentChange, IBackPress, IShowFloatWidget {

    private static final String TYPE = "TYPE";
    private static final String ACTION_PARAMS = "ACTION_PARAMS";
    public static final int ACTION_QUIT = 35;
    public static final int ACTION_SCREEN_SHOTS = 39;

    /**
     * The callback of the latest invokeAction; each screen answers it through BaseFragment's
     * callback (the quit screen with 27).
     */
    private static ICallback actionCallback;
    private static boolean isStartSwitch = false;
    private static boolean isLoginUIShowed = false;

    private int which;

    public static void invokeAction(Activity activity, int action, Bundle params, ICallback callback) {
        // This overwrites any earlier callback still waiting, so only the latest caller is
        // answered.
        actionCallback = callback;
        Intent intent = new Intent(activity, ActivityContainer.class);
        intent.putExtra(TYPE, action);
        // params may be null. onFragmentChange then skips setExtra, and BaseFragment keeps the
        // previous extra.
        intent.putExtra(ACTION_PARAMS, params);
        activity.startActivity(intent);
    }

    /**
     * Set by the start-switch screen: true when the player chose to switch accounts.
     */
    public static void setIsStartSwitch(boolean startSwitch) {
        isStartSwitch = startSwitch;
    }

    public static boolean isStartSwitch() {
        return isStartSwitch;
    }

    public static void setLoginUIStatus(boolean status) {
        isLoginUIShowed = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(UIManager.getLayout(this, "iyw_activity_container"));
        // A missing extra reads as 0 and goes to onFragmentChange like any other value.
        int action = getIntent().getIntExtra(TYPE, 0);
        Bundle params = getIntent().getBundleExtra(ACTION_PARAMS);
        switch (action) {
            // 35 and 39 are action codes rather than FragmentIDs, so they are mapped to their
            // screens first.
            case ACTION_QUIT:
                onFragmentChange(FragmentID.QUIT_FRAGMENT, params);
                break;
            case ACTION_SCREEN_SHOTS:
                onFragmentChange(FragmentID.SCREEN_SHOTS_FRAGMENT, params);
                break;
            default:
                onFragmentChange(action, params);
                break;
        }
    }

    @Override
    public void onFragmentChange(int which, Bundle bundle) {
        Fragment fragment;
        switch (which) {
            case FragmentID.FORGET_PWD_FRAGMENT:
                fragment = new ForgetPwdFragment();
                break;
            case FragmentID.QUIT_FRAGMENT:
                fragment = new QuitFragment();
                break;
            case FragmentID.PROTOCOL_FRAGMENT:
                fragment = new ProtocolFragment();
                break;
            case FragmentID.BIND_PHONE_FRAGMENT:
                fragment = new BindPhoneFragment();
                break;
            case FragmentID.SCREEN_SHOTS_FRAGMENT:
                fragment = new SignUpPromptFragment();
                break;
            case FragmentID.BULLETIN_FRAGMENT:
                fragment = new BulletinFragment();
                break;
            case FragmentID.START_SWI_FRAGMENT:
                // Cleared before the screen opens, so a choice from an earlier visit cannot answer
                // this one.
                isStartSwitch = false;
                fragment = new StartSwitchFragment();
                break;
            default:
                // Login and sign-up are web pages (WebActivityContainer); nothing to show here.
                finish();
                return;
        }
        // Recorded only when a screen is actually shown; onDestroy uses it to decide whether to
        // answer the start-switch caller.
        this.which = which;
        if (bundle != null) {
            // BaseFragment keeps these statically; a null bundle leaves the previous screen's
            // extra in place.
            BaseFragment.setExtra(bundle);
        }
        // Every screen gets the pending callback, which is null for the notice screen.
        BaseFragment.setCallback(actionCallback);
        getFragmentManager().beginTransaction()
                .replace(UIManager.getID(this, "yw_container_layout_main_frame"), fragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole container; no transaction is added to the back stack, so there is
        // nothing to pop.
        finish();
    }

    @Override
    public void onBackPress() {
        onBackPressed();
    }

    @Override
    public void onShowFloatWidget() {
        CUSDK.getInstance().onShowFloatWidget(this);
    }

    /**
     * Leaving the start-switch screen answers its caller: 1 with is_start_switch true when the
     * player chose to switch, 0 when they went on with the current account.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // which stays 0 when no screen was shown, so a container that finished early answers no
        // one.
        if (which == FragmentID.START_SWI_FRAGMENT && actionCallback != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("is_start_switch", isStartSwitch);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared before onFinished runs, so this caller is answered only once.
            ICallback callback = actionCallback;
            actionCallback = null;
            callback.onFinished(isStartSwitch ? 1 : 0, data);
        }
    }
}
