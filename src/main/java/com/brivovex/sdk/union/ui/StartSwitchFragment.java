/*
 * Shows a two-button screen inside its host activity. It records in ActivityContainer whether the
 * user chose to switch accounts, then finishes the activity. Choosing to switch first turns off a
 * stored login flag, closes the floating widget and clears the current user's access token.
 */
package com.brivovex.sdk.union.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norteria.sdkpubliclib.utils.BasePreference;
import com.brivovex.sdk.union.CUSDK;
import com.brivovex.sdk.union.account.UserManager;

public class StartSwitchFragment extends BaseFragment {

    private static Button btnContinueGame;
    private static Button btnStartSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are looked up by name at runtime through getIdentifier, so the
        // resources must exist under these names.
        View view = inflater.inflate(getResources().getIdentifier("iyw_fragment_start_switch", "layout", activity.getPackageName()), container, false);
        btnContinueGame = view.findViewById(getResources().getIdentifier("yw_jh_start_switch_btn_continue", "id", activity.getPackageName()));
        btnStartSwitch = view.findViewById(getResources().getIdentifier("yw_jh_start_switch_btn_switch", "id", activity.getPackageName()));
        btnContinueGame.setOnClickListener(noDoubleClickListener);
        btnStartSwitch.setOnClickListener(noDoubleClickListener);
        return view;
    }

    /**
     * Dispatches on the clicked view's id, so both buttons must carry distinct ids.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == btnContinueGame.getId()) {
                ActivityContainer.setIsStartSwitch(false);
                activity.finish();

            } else if (id == btnStartSwitch.getId()) {
                BasePreference basePreference=new BasePreference(getActivity());
                basePreference.setBoolean("canYsdkLogin",false);
                CUSDK.getInstance().onCloseFloatWidget();
                // User info may be absent when no one is logged in, so the token is cleared only
                // when it exists.
                if (UserManager.getInstance().getUserInfo()!=null){
                    UserManager.getInstance().getUserInfo().setAccessToken(null);
                }
                ActivityContainer.setIsStartSwitch(true);
                activity.finish();

            }
        }
    };
}
