package com.brivovex.sdk.union.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.actionfloat.ActionFloatView;

/**
 * Opens the SDK's web pages by page type in WebActivityContainer.
 */
public class WebViewActivityManager {

    public static final int PAGE_USER_CENTER = 65;
    public static final int PAGE_BIND_PHONE = 66;
    public static final int PAGE_ACTIVITY = 67;
    public static final int PAGE_HOME_PAGE = 68;
    public static final int PAGE_GIFT = 69;

    /**
     * Created eagerly. The manager keeps no state, so one instance serves every caller.
     */
    private static final WebViewActivityManager instance = new WebViewActivityManager();

    private WebViewActivityManager() {
    }

    public static WebViewActivityManager getInstance() {
        return instance;
    }

    /**
     * @param pageType 65 user centre, 66 bind phone, 67 activity, 68 home page, 69 gift; other
     *                 types open nothing
     * @param extras   for 66, "user_name" is the account to bind; may be null
     * @param callback handed to the user centre (65), which answers through the login callback
     */
    public void startWebViewActivity(Context context, int pageType, Bundle extras, ICallback callback) {
        // Every start goes through launcher, so a non-activity context gets
        // FLAG_ACTIVITY_NEW_TASK. Preferences are still read through the original context.
        Context launcher = launcher(context);
        switch (pageType) {
            case PAGE_USER_CENTER:
                WebActivityContainer.invokeAction(launcher, PAGE_USER_CENTER, COMMON_URL.getUserCenter(), callback);
                break;
            case PAGE_BIND_PHONE: {
                // Binding is done on the user centre page, which gets the bind status and the
                // account.
                String url = COMMON_URL.getUserCenter();
                // extras is optional. A missing or empty user_name opens the plain user centre.
                String userName = extras == null ? null : extras.getString("user_name");
                if (!TextUtils.isEmpty(userName)) {
                    // Uri.encode keeps spaces or & in the name from breaking the query: "a b&c"
                    // becomes "a%20b%26c". The parameter is joined with &, so the user centre URL
                    // is taken to have a query already.
                    url += "&user_name=" + Uri.encode(userName);
                }
                // Opened as PAGE_USER_CENTER, not PAGE_BIND_PHONE, so the container handles it as
                // the user centre and passes callback on.
                WebActivityContainer.invokeAction(launcher, PAGE_USER_CENTER, url, callback);
                break;
            }
            case PAGE_ACTIVITY:
                // The activity page saved by the H5 bridge, the one the action float icon opens.
                WebActivityContainer.actionFloatView(launcher, ActionFloatView.sp(context).getFloatUrl());
                break;
            case PAGE_HOME_PAGE:
                // The float window's page, as the float ball opens it.
                String floatUrl = context.getSharedPreferences("JS_WEB_SP", Context.MODE_PRIVATE)
                        .getString("FLOAT_URL", "https://h5.sdkhost.example/h5sdk/floatWindow");
                WebActivityContainer.newFloatView(launcher, floatUrl);
                break;
            case PAGE_GIFT:
                WebActivityContainer.invokeAction(launcher, PAGE_GIFT, COMMON_URL.URL_GIFT, callback);
                break;
            default:
                // Any pageType other than 65 to 69 only logs and opens nothing.
                Log.e("WebViewActivityManager", "unknown page type " + pageType);
                break;
        }
    }

    /**
     * Outside an activity (for example the Application context) a new task is needed to start an
     * activity, so every start through the returned context adds FLAG_ACTIVITY_NEW_TASK.
     */
    private static Context launcher(Context context) {
        // An activity can start activities in its own task, so it is used unchanged.
        if (context instanceof Activity) {
            return context;
        }
        return new ContextWrapper(context) {
            @Override
            public void startActivity(Intent intent) {
                // The flag is set on the caller's own Intent, so that Intent keeps the flag if it
                // is used again.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                super.startActivity(intent);
            }
        };
    }
}
