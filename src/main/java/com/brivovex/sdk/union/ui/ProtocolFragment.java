/*
 * Inflates the protocol layout and returns through backPress when its back button is tapped.
 */
package com.brivovex.sdk.union.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class ProtocolFragment extends BaseFragment {
    private Button mBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        View rootView = inflater.inflate(
                getResources().getIdentifier("iyw_fragment_protocol", "layout",
                        activity.getPackageName()), container, false);

        mBack = rootView.findViewById(getResources().getIdentifier(
                "yw_jh_protocol_btn_back", "id", activity.getPackageName()));
        // This listener is set on mBack alone, so the id check always passes; the 2-second
        // debounce stops repeated back presses.
        mBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (v.getId() == mBack.getId()) {
                    backPress.onBackPress();
                }
            }
        });
        return rootView;
    }

}
