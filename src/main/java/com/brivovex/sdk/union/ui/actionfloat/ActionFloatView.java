/*
 * Shows a floating activity icon inside an activity's window and keeps the data it needs. An enum
 * singleton holds the one view, the window manager and screen size from the last show, and a
 * shared ActionFloatSP. checkPopup copies the role into ActionFloatSP and builds its request from
 * it, then posts to activity/show. On success it saves the icon URL and sum_id; initView reads
 * that icon URL to draw the icon, and the next checkPopup sends the sum_id back as click_sum_id.
 * show attaches the view, and a click opens the stored float URL.
 */
package com.brivovex.sdk.union.ui.actionfloat;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hzwx.android.util.picture.loader.Picture;
import com.hzwx.android.util.picture.loader.SyIMG;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.cps.RoleParameter;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.FloatView;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.floatwidget.FloatConfig;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动图标视图
 *
 */
public class ActionFloatView extends FloatView {

    private static final String TAG = ActionFloatView.class.getName();
    /**
     * Created in initView and added or removed as a child by showRedPoint and dismissRedPoint; the
     * parent checks there make repeated calls harmless.
     */
    private View redPointView;

    public ActionFloatView(Context context) {
        super(context);
    }

    public ActionFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示浮标
     * @param activity
     */
    public static void show(final Activity activity) {
        // The returned view may be reused, so the red dot is re-added on every show and a dot
        // hidden earlier comes back.
        final ActionFloatView actionFloatView = SingleInstance.INSTANCE.showFloatView(activity);
        actionFloatView.showRedPoint();

        // The listener is set again on each show, replacing any earlier one. The URL is read at
        // click time, so a later saveFloatUrl takes effect without showing again.
        actionFloatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: to url->"+sp(activity).getFloatUrl());
                WebActivityContainer.actionFloatView(activity, sp(activity).getFloatUrl());
            }
        });
    }

    public static void dismiss() {
        ActionFloatView actionFloatView = SingleInstance.INSTANCE.getFloatView();
        // The window manager checked here is the one recorded by the last showFloatView call,
        // which is also the one that added the view.
        if (actionFloatView != null
                && actionFloatView.getParent() != null
                && SingleInstance.INSTANCE.windowManager != null) {

            actionFloatView.stopAction(); //取消动画
            SingleInstance.INSTANCE.windowManager.removeView(actionFloatView);
        }
    }

    /**
     * Every caller gets the same ActionFloatSP, built with the first context ever passed; contexts
     * passed later are ignored.
     */
    public static ActionFloatSP sp(Context context) {
        return SingleInstance.INSTANCE.getSP(context);
    }


    /**
     * 保存最新的角色信息，然后请求活动数据
     */
    public static void checkPopup(final Activity activity, RoleParameter roleParameter){
        final ActionFloatSP sp = sp(activity);
        // Must come before the reads below, since user id, role id, level and server time live
        // only in memory and are filled here.
        sp.setRoleParameter(roleParameter);

        final String serverCreatedAt;
        {
            String createdAt = sp.getServer_created_at();
            // A null or empty server time becomes "", so the request always sends a string for
            // server_created_at.
            if (createdAt == null || "".equals(createdAt)) {
                Log.w(TAG, "checkPopup(3843): 开服时间为空");
                createdAt = "";
            }

            serverCreatedAt = createdAt;
        }

        String yw_APPKEY = Util.getYW_APPKEY(activity);
        Log.d(TAG, "3843 req");
        String clickSumId;
        {
            String last_user = sp.getLastUserId();
            // The stored sum_id is sent back only when the current user matches the last recorded
            // user and a sum_id exists. For example, user "42" after "42" with stored id 7 gives
            // "7", and user "43" after "42" gives "".
            if (sp.getUserId() != null &&
                    sp.getUserId().equals(last_user)) {

                if (sp.getFloatSumId() != -1) {
                    clickSumId = String.valueOf(sp.getFloatSumId());
                } else {
                    clickSumId = "";
                }
            } else {
                clickSumId = "";
            }
            // Saved after the comparison, so the next call compares against this user.
            sp.saveLastUserId(sp.getUserId());
            android.util.Log.d(TAG, "checkPopup: click_sum_id:" + clickSumId);
        }
        // The request is sent to the common host plus "activity/show", with role values taken from
        // the in-memory fields set above.
        OkHttpUtils.post().url(COMMON_URL.getHostName() + "activity/show")
                .addParams("appkey", yw_APPKEY)
                //发送用户id
                .addParams("user_id", sp.getUserId())
                .addParams("server_created_at", serverCreatedAt)
                .addParams("level", sp.getLevel())
                .addParams("role_id", sp.getRoleId())
                .addParams("show_flash_id", Utils.Str.formatList(sp.getShowFlashIds()))
                .addParams("click_sum_id", clickSumId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the call only logs, and no stored value changes.
                        Log.e(TAG, "onError: " + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int ret = json.getInt("ret");
                            Log.d(TAG, "3843 onResponse: " + json.toString());
                            // Any ret other than 1 leaves every stored value as it was.
                            if (1 != ret) {
                                return;
                            }

                            /**
                             * 1. 保存浮标的图标地址和sum_id
                             * 2. 展示闪屏
                             */
                            JSONObject content = json.getJSONObject("content");

                            // A missing float_background or sum_id throws before anything is
                            // saved.
                            String iconUrl = content.getString("float_background");
                            final int sum_id = content.getInt("sum_id");

                            android.util.Log.d(TAG, "click_sum_id:" + sum_id);

                            //存储图标地址和sum_id
                            sp.saveFloatIconUrl(iconUrl);
                            // Both values are saved before activity, flash and float_type are
                            // read. If any of those is missing, the JSONException below skips the
                            // rest, but the new icon URL and sum_id are already stored.
                            sp.saveFloatSumId(sum_id);

                            //缺少activity字段时抛出异常
                            content.getInt("activity");

                            //判断是否有闪屏
                            int flash = content.getInt("flash");
                            int float_type = content.getInt("float_type");

                            android.util.Log.d(TAG, "float_type: " + float_type);

                            // The flash page comes from the URL saved by saveFlashUrl, not from
                            // this response; any link starting with "http", https included, is
                            // opened.
                            if (1 == flash) {
                                //优先展示闪屏
                                String flashUrl = sp(activity).getFlashUrl();
                                if (flashUrl != null && flashUrl.startsWith("http")) {
                                    WebActivityContainer.actionFloatView(activity, flashUrl);
                                } else {
                                    Log.e(TAG, "onResponse: 未找到闪屏链接");
                                }

                            }

                            // Only float_type 3 changes anything; 1, 2 and all other values leave
                            // the float config untouched.
                            switch (float_type) {
                                case 1:
                                case 2:

                                    break;

                                case 3:
                                    // The config gets the new icon at once, but listeners are
                                    // notified only when the preload reports success. After a
                                    // failed load the config holds the new values and no
                                    // notification is sent.
                                    FloatConfig.single().getActiveFloatConfig()
                                            .setSwitchIcon(true)
                                            .setIconUrl(iconUrl);

                                    Picture.getInstance().with(activity).load(iconUrl).listener(new SyIMG.Config.Listener() {
                                        @Override
                                        public void loadFinish(boolean b) {
                                            if (b) {
                                                FloatConfig.single().notifyChange();
                                            }
                                        }
                                    }).preload();
                                    break;

                                default:

                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Opens the URL stream and decodes it on the calling thread; returns null when opening the
     * stream throws an IOException.
     */
    private static Drawable loadImageFromNetwork(String url) {
        Drawable drawable = null;
        try {
            drawable = Drawable.createFromStream(new URL(url).openStream(),  null );
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (drawable != null) {
            return drawable;
        }
        return null;
    }

    public static void setDismissRedPoint() {
        // Does nothing until showFloatView has created a view.
        ActionFloatView floatView = SingleInstance.INSTANCE.getFloatView();
        if (floatView != null) {
            floatView.dismissRedPoint();
        }
    }

    @Override
    protected void initView(Context context) {
        // The layout is inflated straight into this view, since attachToRoot is true.
        LayoutInflater.from(context).inflate(UIManager.getLayout(context, "yw_action_float_view"),
                this, true);

        AppCompatImageView iconView = findViewById(UIManager.getID(context, "yw_action_float_icon"));

        //显示图标
        String floatIconUrl = sp(context).getFloatIconUrl();
        // The icon is loaded only when a URL has been saved, so before the first successful
        // checkPopup the layout's own image stays.
        if (floatIconUrl != null && !"".equals(floatIconUrl)) {
            Picture.getInstance().with(context).load(floatIconUrl).into(iconView);
        }

        redPointView = new View(context);
        redPointView.setBackgroundResource(
                UIManager.getDrawable(context, "yw_title_floatwindow_red_point"));

        // The dot is shown by default on every newly built view.
        showRedPoint();
    }

    public void showRedPoint() {
        if (redPointView.getParent() == null) {
            // The dot is a 5dp square with default FrameLayout params, so it sits in the top-left
            // corner.
            int size = (int) Utils.View.dp2px(getContext(), 5);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
            addView(redPointView, layoutParams);
        }
    }

    public void dismissRedPoint() {
        if (redPointView.getParent() != null) {
            removeView(redPointView);
        }
    }

    @Override
    protected Rect screenRect() {
        // The display size recorded by the last showFloatView; null before the first show.
        return SingleInstance.INSTANCE.getRect();
    }

    @Override
    protected float floatSize() {
        // The same dimension sets the window size in get(Context), so the view and its window
        // match.
        return Utils.View.dimension(getContext(), "ActionFloatSize");
    }

    /**
     * An enum with one constant gives a single process-wide holder for the view, window manager,
     * screen size and preferences.
     */
    private enum SingleInstance {
        INSTANCE;

        private ActionFloatSP sp;
        private ActionFloatView floatView;

        private WindowManager windowManager;
        private Rect rect;

        /**
         * A view in no window is created anew for the activity passed in, so it never outlives
         * that activity's window; a view still in a window is reused.
         */
        public ActionFloatView showFloatView(final Activity activity) {
            if (null == floatView || floatView.getParent() == null) {
                (floatView = new ActionFloatView(activity) {

                    @Override
                    public void updateParams(float screenX, float screenY) {
                        super.updateParams(screenX, screenY);
                        // Screen coordinates are truncated to int window offsets.
                        WindowManager.LayoutParams params = get(activity, screenX, screenY);
                        activity.getWindowManager().updateViewLayout(floatView, params);
                    }

                }).setLandscapeOrientation(false);
            }

            // Window manager and display size are refreshed on every call, even when the attached
            // view is reused.
            windowManager = activity.getWindowManager();
            rect = new Rect();
            windowManager.getDefaultDisplay().getRectSize(rect);

            //判断是否已经添加进去
            if (floatView.getParent() == null) {
                /*重新配置坐标*/
                int floatViewSize = (int) Utils.View.dimension(activity, "ActionFloatSize");
                WindowManager.LayoutParams params = get(activity);
                // With CENTER gravity, x is an offset from the screen centre, not from the left
                // edge.
                params.gravity = Gravity.CENTER;
                int width = (int) (rect.width() / 2f);
                // For a 1080px wide screen and a 100px icon, x = 540 + 50 = 590, putting the
                // icon's centre 590px right of the screen centre.
                params.x = width + floatViewSize / 2;
                windowManager.addView(floatView, params);

                // Half of floatSize; with a 100px icon the animation moves the view from 0 to 50px
                // further right.
                float hiddenOffset =  floatView.floatSize() /2;
                ValueAnimator showAnimator = ValueAnimator.ofFloat(0, hiddenOffset);
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float translationX = (float) animation.getAnimatedValue();
                        floatView.setTranslationX(translationX);
                    }
                });

                showAnimator.start();
            }
            return floatView;
        }

        public ActionFloatView getFloatView() {
            // Stays set after dismiss, so dismiss and setDismissRedPoint still find the detached
            // view.
            return floatView;
        }


        /**
         * A square window of the float size. FLAG_NOT_FOCUSABLE keeps input focus in the activity,
         * and FLAG_NOT_TOUCH_MODAL lets touches outside the icon reach the windows behind it.
         */
        public WindowManager.LayoutParams get(Context context) {
            int size = (int) Utils.View.dimension(context, "ActionFloatSize");
            return new WindowManager.LayoutParams(
                    size, size,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.RGBA_8888);
        }

        public WindowManager.LayoutParams get(Context context, float screenX, float screenY) {
            // Unlike the first placement in showFloatView, gravity is not set to CENTER here, so x
            // and y follow the default gravity.
            WindowManager.LayoutParams layoutParams = get(context);
            layoutParams.x = (int) screenX;
            layoutParams.y = (int) screenY;
            return layoutParams;
        }


        public Rect getRect() {
            return rect;
        }


        /*SharedPreferences to save data*/
        public ActionFloatSP getSP(Context context) {
            // Built once with the first context and then reused for the life of the process.
            if (sp == null) {
                sp = new ActionFloatSP(context);
            }
            return sp;
        }
    }


    /**
     * Disk
     */
    public static class ActionFloatSP {


        public static final String FLOAT_URL = "float_url";
        public static final String FLOAT_ICON_URL = "float_icon_url";

        public static final String ACTION_FLOAT_SUM_ID = "action_float_sum_id";

        public static final String FLASH_URL = "flash_url";
        public static final String LAST_USERID = "last_userid";

        /**
         * Backed by the private preferences file "ActionFloatSP"; only URLs, sum_id, last user id
         * and flash ids are written to it.
         */
        private final SharedPreferences sp;

        public static final String SERVER_CREATED_AT = "server_created_at";
        public static final String LEVEL = "level";
        public static final String ROLE_ID = "role_id";
        public static final String SHOW_FLASH_ID = "show_flash_id";


        /**
         * These four role values are memory-only: they start empty in each new process and are
         * filled only by setRoleParameter.
         */
        private String roleId = "";
        private String userId = "";
        private String server_created_at = "";
        private String level = "";

        /**
         * Loaded from preferences once at construction and kept in sync by addShowFlashId.
         */
        private final Set<String> showFlashIds;

        public ActionFloatSP(Context context) {
            sp = context.getSharedPreferences("ActionFloatSP", Context.MODE_PRIVATE);

            // A copy of the stored set is kept, so addShowFlashId changes it without touching the
            // preferences' own instance and each write is seen as a change.
            showFlashIds = new HashSet<String>(sp.getStringSet(SHOW_FLASH_ID, new HashSet<String>()));
        }

        public void saveFlashUrl(String url) {
            sp.edit().putString(FLASH_URL, url).apply();
        }

        public String getFlashUrl() {
            // Returns "" when no flash URL was saved, which checkPopup treats as a missing link.
            return sp.getString(FLASH_URL, "");
        }


        public void saveFloatUrl(String url) {
            sp.edit().putString(FLOAT_URL, url).apply();
        }

        public String getFloatUrl() {
            return sp.getString(FLOAT_URL, "");
        }

        public String getFloatIconUrl() {
            return sp.getString(FLOAT_ICON_URL, "");
        }

        public void saveFloatIconUrl(String url) {
            sp.edit().putString(FLOAT_ICON_URL, url).apply();
        }

        public int getFloatSumId() {
            // -1 means no sum_id has been saved yet; checkPopup then sends an empty click_sum_id.
            return sp.getInt(ACTION_FLOAT_SUM_ID, -1);
        }

        public void saveFloatSumId(int id) {
            sp.edit().putInt(ACTION_FLOAT_SUM_ID, id).apply();
        }

        public String getLastUserId() {
            // Returns "" when no user was recorded, so a first call never matches a user id.
            return sp.getString(LAST_USERID, "");
        }

        public void saveLastUserId(String uid) {
            sp.edit().putString(LAST_USERID, uid).apply();
        }

        public String getServer_created_at() {
            return server_created_at;
        }

        public void setServer_created_at(String server_created_at) {
            this.server_created_at = server_created_at;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public Set<String> getShowFlashIds() {
            // Returns the live set, so changes made through it skip the preferences until the next
            // addShowFlashId.
            return showFlashIds;
        }

        public void addShowFlashId(String id) {
            // A duplicate id leaves the set unchanged, but the whole set is still written again.
            showFlashIds.add(id);
            sp.edit().putStringSet(SHOW_FLASH_ID, showFlashIds).apply();
        }

        /**
         * Builds a JSON string from the memory-only role fields and the flash ids; the user id is
         * not included. Returns "" if building fails.
         */
        public String getRoleInfo() {
            try {
                JSONObject j = new JSONObject();
                j.put(SERVER_CREATED_AT, server_created_at);
                j.put(LEVEL, level);
                j.put(ROLE_ID, roleId);
                j.put(SHOW_FLASH_ID, new JSONArray(showFlashIds));
                return j.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getRoleId() {
            return roleId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        /**
         * Overwrites all four memory-only role fields at once, replacing whatever the previous
         * role set.
         */
        public void setRoleParameter(RoleParameter roleParameter) {
            setUserId(roleParameter.getUser_id());
            setRoleId(roleParameter.getRoleid());
            setServer_created_at(roleParameter.getServerCreatedTime());
            setLevel(roleParameter.getLevel());
        }
    }





}
