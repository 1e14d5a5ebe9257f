package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's notice (bulletin): its page address is fetched after init and kept in preferences;
 * the notice is shown after sign-up or binding, when there is one.
 */
public class BulletinFragment extends BaseFragment {

    private static final String SP_NAME = "NorteriaConfig";
    private static final String KEY_BULLETIN_URL = "bulletin_url";
    private static final String BULLETIN = "game/notice/bulletin";

    /**
     * Asks the server for the notice page of this app key. On ret 1 its address is stored, or
     * cleared when the server has none; a failed request keeps the address stored before.
     */
    public static void getBulletinUrl(final Context context) {
        OkHttpUtils.post().url(COMMON_URL.urlHost + BULLETIN)
                .addParams("appkey", SDKManager.getInstance().getAppKey())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network errors are only printed and nothing is retried; the stored address
                // stays.
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing ret throws and, like malformed JSON, is only printed. A ret other
                    // than 1 leaves the stored address as it was.
                    if (json.getInt("ret") == 1) {
                        JSONObject content = json.optJSONObject("content");
                        // optString gives "" for an absent key, so a ret 1 answer without content
                        // or an address clears the stored one.
                        String url = content == null ? "" : content.optString("bulletin_url");
                        // apply writes to disk in the background, but showBulletin reads the new
                        // value at once from memory.
                        sp(context).edit().putString(KEY_BULLETIN_URL, url).apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the notice in ActivityContainer; does nothing when no notice is stored.
     */
    public static void showBulletin(Activity activity) {
        if (TextUtils.isEmpty(sp(activity).getString(KEY_BULLETIN_URL, ""))) {
            Log.d(TAG, "showBulletin: no bulletin");
            return;
        }
        // No callback is passed, so the notice answers no one and any callback still waiting in
        // ActivityContainer is replaced by null.
        ActivityContainer.invokeAction(activity, FragmentID.BULLETIN_FRAGMENT, null, null);
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(UIManager.getLayout(activity, "yw_fragment_bulletin"), container, false);
        WebView webView = rootView.findViewById(UIManager.getID(activity, "yw_bulletin_webview"));
        Button btnClose = rootView.findViewById(UIManager.getID(activity, "yw_bulletin_btn_close"));
        btnClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                activity.finish();
            }
        });
        // The address is read again from preferences here, not passed in the bundle, so the latest
        // stored value is shown.
        webView.loadUrl(sp(activity).getString(KEY_BULLETIN_URL, ""));
        return rootView;
    }
}
