/*
 * Shows a draggable floating button in the host activity's window through WindowManager, and docks
 * it half off the nearest side edge after a short idle countdown. Touches move the window. A tap
 * opens the menu supplied by FloatConfig. Dropping the button on a bottom "hide" zone hides it,
 * and shaking the device toggles it. Most state is static and shared by the one instance in
 * smallView, so showFloatWindow must run before the static onPause/onResume/onDestroy hooks. Those
 * hooks swallow exceptions, so calling them with no instance does nothing. FloatConfig calls back
 * into configChangeInvoke to choose between the built-in icon and a custom icon loaded from a URL.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.hzwx.android.util.picture.loader.Picture;
import com.hzwx.android.util.picture.loader.SyIMG;
import com.norteria.sdk.unionsdk.R;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.util.RomUtils;

import java.lang.reflect.Method;
import java.util.List;

public class FloatWindowSmallView extends LinearLayout implements FloatConfig.ConfigRegister {
    public static final String LogTag = "位置测试";
    public static final String TAG = "sy-float";

    /**
     * Static, so every caller in the process shares one activity, one window and one set of flags
     * with the single smallView instance.
     */
    private static Activity mActivity;
    private static Context mContext;
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams smallWindowParams;
    /**
     * Gates the idle countdown: while true, each startTime tick keeps counting; when false, the
     * pending tick stops the chain.
     */
    private static Boolean is_start_time = true;
    private static boolean isClick = true;
    private static boolean ishide = true;
    /**
     * Becomes true once a drag has moved 20 px from the touch-down point, and is reset on every
     * ACTION_UP.
     */
    private static boolean isMobileFloat = false;
    private static boolean isPause = false;
    /**
     * True while the dragged finger is outside the hide zone; false means a release will hide the
     * button.
     */
    private static boolean isPrompt = true;
    /**
     * True when the last drag left the window at or past a side edge and its content had to be
     * scrolled to match.
     */
    private static boolean isScroll = false;

    private static View view;
    private static FloatWindowSmallView smallView;

    private static FloatWindowHidePrompt hidePrompt;

    /**
     * Non-null only while a drag's hide prompt is shown, so showPromptWindow uses it as an
     * "already shown" flag.
     */
    private static PopupWindow hideWindow;

    private RedImageView float_widget;

    private ImageView floatTopWidget;

    private ImageView animationIcon;

    /**
     * Screen values are raw touch coordinates minus the status bar height. The InView values are
     * the finger's offset inside the view at touch-down, subtracted when positioning so the button
     * does not jump under the finger.
     */
    private float xDownInScreen;

    private float xInScreen;

    private float xInView;

    private float yDownInScreen;

    private float yInScreen;

    private float yInView;

    /**
     * Milliseconds counted by the idle countdown, growing 500 per tick; reaching 2000 triggers
     * docking.
     */
    private int time = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int statusBarHeight;

    /**
     * Width and height taken from the icon's layout params; the width is the slide distance when
     * docking and the margin of the hide-zone hit test.
     */
    private int float_widget_width;

    private int float_widget_height;

    private OnClickListener listener;

    private FrameLayout.LayoutParams linearParams;

    private static PopupWindow popupWindow;

    /**
     * False from the start of docking until 800 ms after the slide animation begins; meanwhile
     * drags do not move the window and taps do not open the menu.
     */
    private boolean is_float_mobile = true;

    /**
     * Set once docking reaches the screen edge; stops stopFloat from rescheduling itself and is
     * cleared with is_float_mobile.
     */
    private boolean animStart = false;

    private Vibrator vibrator;

    private SensorManager mSensorManager = null;

    private Sensor mSensor = null;

    private static ShakeListener shake;

    /**
     * Records which side the last docking step moved toward.
     */
    private boolean floatViewIsLeft = true;

    /**
     * The statics are assigned first because checkFloatWindowPermission and floatInit read
     * mContext and mActivity. location is final, so it is set here before floatInit.
     */
    public FloatWindowSmallView(Context context, Activity activity) throws Exception {
        super(context);
        mActivity = activity;
        mContext = context;
        checkFloatWindowPermission();
        windowManager = activity.getWindowManager();
        location = new int[2];
        setClipChildren(false);
        floatInit();
        setIsHideRedPoint();
    }

    public static FloatWindowSmallView getInstance() {
        return smallView;
    }

    /**
     * On API 23 and up this asks Settings.canDrawOverlays. On API 19–22 it defers to checkOps, and
     * below that it reports true.
     */
    public static boolean checkFloatWindowPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(mContext);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkOps();
        } else {
            return true;
        }
    }


    /**
     * Calls AppOpsManager.checkOp by reflection. It returns false when the service is missing,
     * reflection throws, or the op is not allowed on a ROM for which RomUtils.isDomesticSpecialRom
     * is true. Otherwise it returns true.
     */
    private static boolean checkOps() {
        try {
            Object appOps = mContext.getSystemService("appops");
            if (appOps == null) {
                return false;
            } else {
                Method method = appOps.getClass().getMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                // 24: OP_SYSTEM_ALERT_WINDOW
                return method == null ? false : (Integer) method.invoke(appOps, new Object[]{24, Binder.getCallingUid(), mContext.getPackageName()}) != AppOpsManager.MODE_ALLOWED && RomUtils.isDomesticSpecialRom() ? false : true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Static entry point that closes the menu popup and re-arms the idle countdown. It does
     * nothing when no popup is showing.
     */
    public static void onClosePopupWindow() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
                is_start_time = true;
                ishide = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the button and drops the shake listener; onResume registers a new one.
     */
    public static void onPause() {
        try {
            isPause = true;
            smallView.setVisibility(GONE);
            smallView.mSensorManager.unregisterListener(shake);
            shake = null;
        } catch (Exception e) {
            return;
        }
    }

    public static void onResume() {
        try {
            isPause = false;
            // Resuming re-arms the auto-hide timer and registers the shake listener again, since
            // onPause unregistered it and set shake to null.
            is_start_time = true;
            smallView.setVisibility(VISIBLE);
            smallView.startTime();
            smallView.registerShakeListener();
            FloatConfig.single().notifyChange();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Stops the countdown before removing the window, so pending ticks find is_start_time false
     * and end. It clears smallView so the next showFloatWindow builds a fresh instance.
     */
    public static void onDestroy() {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
                ishide = true;
            }
            if (smallView != null) {
                is_start_time = false;
                smallView.mSensorManager.unregisterListener(shake);
                windowManager.removeView(smallView);
                smallView = null;
            }

        } catch (Exception e) {
            return;
        }

    }

    /**
     * Creates and attaches the button on the first call; later calls only ask FloatConfig to
     * refresh it.
     */
    public static FloatWindowSmallView showFloatWindow(final Activity activity) throws Exception {
        if (smallView == null) {
            try {
                smallView = new FloatWindowSmallView(activity, activity);
                smallView.setOnBubbleClickListener(new OnClickListener() {
                    @Override
                    public void click() {
                    }
                });
                // smallWindowParams was built by floatInit inside the constructor, so it is ready
                // here.
                if (smallView.getParent() == null) {
                    windowManager.addView(smallView, smallWindowParams);
                }
            } catch (Exception e) {
                // If the constructor threw, smallView stays null. If addView threw, smallView is
                // set but unattached. Either value is returned after this toast.
                Toast.makeText(activity, "悬浮窗打开失败，请在设置或手机管家中打开游戏的悬浮窗权限", Toast.LENGTH_LONG).show();
                Log.e("悬浮窗打开失败: ", e.getMessage());
                e.printStackTrace();
            }
        } else {
            FloatConfig.single().notifyChange(smallView);
        }
        return smallView;
    }

    /**
     * Writes the tap debounce flag directly; false blocks taps from opening the menu until
     * something sets it true.
     */
    public static void hideFloatButton(Boolean is_click) {
        isClick = is_click;
    }

    public static void updateFunctions(Context context, List<FloatButtonView.BtnData> data) {

    }

    public static void setIsMenuClickState() {
    }

    /**
     * Asks FloatConfig to notify its registered listeners, which re-runs configChangeInvoke and
     * refreshes the icon's message state.
     */
    public void setIsHideRedPoint() {
        FloatConfig.single().notifyChange();
    }

    private final int[] location;

    /**
     * Inflates the layout, sizes the window from the root view's layout params, places it, starts
     * the countdown, and registers with FloatConfig so the icon is chosen at once.
     */
    private void floatInit() {
        registerShakeListener();
        vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        LayoutInflater.from(mContext).inflate(UIManager.getLayout(mActivity, "yw_float_window"), this);
        view = findViewById(UIManager.getID(mActivity, "small_window_layout"));
        float_widget = findViewById(UIManager.getID(mActivity, "float_widget"));
        floatTopWidget = findViewById(UIManager.getID(mActivity, "float_top_widget"));
        floatTopWidget.setVisibility(GONE);
        linearParams = (FrameLayout.LayoutParams) float_widget.getLayoutParams();
        float_widget_width = linearParams.width;
        float_widget_height = linearParams.height;
        smallWindowParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION attaches the window to the activity rather than the system overlay
        // layer. The two flags let touches outside the button reach the activity and keep focus
        // away from the button.
        smallWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        smallWindowParams.format = PixelFormat.RGBA_8888;
        smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
        smallWindowParams.width = view.getLayoutParams().width;
        smallWindowParams.height = view.getLayoutParams().height;
        // The extra 20 px only offsets the initial x; onTouchEvent overwrites this field with the
        // plain bar height.
        statusBarHeight = ScreenUtils.getStatusBarHeight(mContext) + 20;
        Log.e("状态栏高度>>>", "：" + statusBarHeight);
        smallWindowParams.x = statusBarHeight;
        // Starts three quarters down the screen, e.g. 1800 on a 2400 px tall screen.
        smallWindowParams.y = (int) (ScreenUtils.getScreenHeight(mContext) * 0.75);
        Log.e("屏幕高度Y总值>>>", "：" + ScreenUtils.getScreenHeight(mContext));
        is_start_time = true;
        // Seeds yInScreen because stopFloat derives the docked y from it before any touch has
        // happened.
        yInScreen = smallWindowParams.y; //修改小窗位置
        startTime(); //自动隐藏展示
        animationIcon = float_widget;
        FloatConfig.single().register(this);
        FloatConfig.single().notifyChange();
    }

    @Override
    public void configChangeInvoke() {
        // Called by FloatConfig on each notifyChange; the check result decides which of the two
        // icon views is visible and animated.
        FloatConfig.single().check(mActivity, new FloatConfig.ConfigCheckResult() {
            @Override
            public void iconMake(boolean isCustom, String floatCustomIconUrl, boolean isHasMessage, View.OnClickListener onClickListener) {
                // A custom icon whose URL is null leaves the current icon unchanged.
                if (isCustom) {
                    if (floatCustomIconUrl != null) {
                        int deficon = UIManager.getDrawable(mContext, "yw_float_top_icon");
                        int whdp = UIManager.dip2px(mContext, 76);
                        Picture.getInstance().with(mContext).load(floatCustomIconUrl).defaultRes(deficon).listener(new SyIMG.Config.Listener() {
                            @Override
                            public void loadFinish(final boolean isSuccess) {
                                // After the load finishes, the views are swapped 500 ms later. On
                                // success the button docks again 200 ms after that, so it uses the
                                // new icon's width.
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        float_widget.setVisibility(isSuccess ? GONE : VISIBLE);
                                        floatTopWidget.setVisibility(isSuccess ? VISIBLE : GONE);
                                        animationIcon = isSuccess ? floatTopWidget : float_widget;
                                        if (isSuccess) {
                                            mainHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    stopFloat();
                                                }
                                            }, 200);
                                        }
                                    }
                                }, 500);
                            }
                        }).fitCenter().into(floatTopWidget);
                    }
                } else {
                    float_widget.setVisibility(VISIBLE);
                    floatTopWidget.setVisibility(GONE);
                    animationIcon = float_widget;
                    // The built-in icon switches to its red variant while FloatConfig reports a
                    // message.
                    float_widget.setImageResource(isHasMessage ? R.drawable.yw_title_floatwindow_red : R.drawable.yw_title_floatwindow);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw Y is measured from the top of the screen and the window's y from below the status
        // bar, so the bar height is subtracted.
        statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
        // Every branch calls initFloatSetting on down or move, so touching stops the idle
        // countdown until release restarts it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initFloatSetting();
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                if (statusBarHeight < 0) {
                    yDownInScreen = event.getRawY();
                } else {
                    yDownInScreen = event.getRawY() - statusBarHeight;
                }
                isPrompt = true;
                break;
            case MotionEvent.ACTION_MOVE:
                initFloatSetting();
                xInScreen = event.getRawX();
                if (statusBarHeight < 0) {
                    yInScreen = event.getRawY();
                } else {
                    yInScreen = event.getRawY() - statusBarHeight;
                }
                // Absolute distances from the touch-down point on each axis.
                float x = Math.max(xDownInScreen, xInScreen) - Math.min(xDownInScreen, xInScreen);
                float y = Math.max(yDownInScreen, yInScreen) - Math.min(yDownInScreen, yInScreen);
                if (!isMobileFloat) {
                    // Movement below 20 px on both axes still counts as a tap; once past it, the
                    // button follows the finger.
                    if (x >= 20 || y >= 20) {
                        isMobileFloat = true;
                        updateViewPosition();
                    }
                } else {
                    updateViewPosition();
                    showPromptWindow();
                    if (hidePrompt != null && hidePrompt.isShown()) {
                        float hidex = hidePrompt.getViewX();
                        float hidey = hidePrompt.getViewY();
                        int hide_w = hidePrompt.getViewWidth();
                        int hide_h = hidePrompt.getViewHeight();
                        // Hit test: the finger x lies across the zone widened by half the icon
                        // width on each side, and the finger y is below the zone's y minus its
                        // height minus that half width.
                        if (xInScreen > hidex - float_widget_width / 2 && xInScreen < hidex + hide_w + float_widget_width / 2 && yInScreen > (hidey - hide_h) - float_widget_width / 2) {
                            hidePrompt.updateView(true);
                            // Vibrates only when crossing into or out of the zone; isPrompt
                            // remembers the last side.
                            if (isPrompt) {
                                vibrator.vibrate(60);
                                isPrompt = false;
                            }
                        } else {
                            hidePrompt.updateView(false);
                            if (!isPrompt) {
                                vibrator.vibrate(60);
                                isPrompt = true;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                hidePromptWindow();
                xInScreen = event.getRawX();
                if (statusBarHeight < 0) {
                    yInScreen = event.getRawY();
                } else {
                    yInScreen = event.getRawY() - statusBarHeight;
                }
                // x and y were declared in the MOVE case; switch scoping keeps them visible here,
                // and they are assigned before use.
                x = Math.max(xDownInScreen, xInScreen) - Math.min(xDownInScreen, xInScreen);
                y = Math.max(yDownInScreen, yInScreen) - Math.min(yDownInScreen, yInScreen);
                // A release with no drag in progress is treated as a tap.
                if ((x <= 40 && x >= 0 || y <= 40) && !isMobileFloat) {
                    if (listener != null && is_float_mobile) {
                        listener.click();
                        // isClick is a debounce: openFloatPage sets it back to true 1000 ms later,
                        // so at most one tap per second opens the menu. hideFloatButton can also
                        // set it directly.
                        if (isClick) {
                            isClick = false;
                            // A tap within 30 px of the right screen edge opens the menu 200 ms
                            // later instead of at once.
                            if (xDownInScreen > (ScreenUtils.getScreenWidth(mContext) - 30)) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        openFloatPage();
                                    }
                                }, 200);
                            } else {
                                openFloatPage();
                            }
                        }
                        // If FloatButtonView reports the widget disabled, the countdown is
                        // re-armed. No startTime call follows here, so counting resumes only when
                        // something else calls it.
                        if (!FloatButtonView.getIsFloatWidgetEnable()) {
                            is_start_time = true;
                        }
                    }
                } else {
                    is_start_time = true;
                    // Near either edge (250 px) time starts at 1300, so startTime ticks
                    // 1300→1800→2300 and docks about 1000 ms later instead of 2000.
                    if (smallWindowParams.x < 250 || smallWindowParams.x > ScreenUtils.getScreenWidth(mContext) - 250) {
                        time = 1300;
                    }
                    // A window left past an edge resets its scroll; time 2000 makes startTime dock
                    // on this very call.
                    if (isScroll) {
                        view.setScrollX(0);
                        time = 2000;
                    }
                    startTime();
                }
                isMobileFloat = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the window so the finger keeps its touch-down offset, and resets any docking offset of
     * the icon.
     */
    private void updateViewPosition() {
        if (is_float_mobile) {
            floatWidgetTranslation(0);
            smallWindowParams.x = (int) (xInScreen - xInView);
            smallWindowParams.y = (int) (yInScreen - yInView);
            windowManager.updateViewLayout(this, smallWindowParams);
            try {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Past the left edge the content scrolls by the overshoot, e.g. window x −15 gives
            // scrollX 15.
            if (smallWindowParams.x <= 0) {
                isScroll = true;
                int x = float_widget_width - (float_widget_width - smallWindowParams.x);
                view.setScrollX(-x);
            } else if (smallWindowParams.x >= (ScreenUtils.getScreenWidth(mContext) - float_widget_width)) {
                isScroll = true;
                // This reduces to screenWidth − width − x, which is negative here: on a 1080 px
                // screen with a 120 px icon, x 980 gives scrollX −20.
                int x = float_widget_width - (float_widget_width - (ScreenUtils.getScreenWidth(mContext) - float_widget_width - smallWindowParams.x));
                view.setScrollX(x);
            } else {
                isScroll = false;
                view.setScrollX(0);
            }
        }
    }

    /**
     * Docks toward the nearer half of the screen, moving 30 px per step every 10 ms. From x 200 it
     * takes seven steps: 170, 140 … 20, then −10, which clamps to 0.
     */
    private void stopFloat() {
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        if (animationIcon == null) {
            animationIcon = float_widget;
        }
        // The y is recomputed from the last touch so docking keeps the released height.
        smallWindowParams.y = (int) (yInScreen - yInView);
        if (smallWindowParams.x <= screenWidth / 2) {
            smallWindowParams.x -= 30;
            floatViewIsLeft = true;
            if (smallWindowParams.x < 1) {
                smallWindowParams.x = 0;
                animStart = true;
                startAnimation();
                // At the edge the icon shifts a sixth of its width further out. A 0 width, as
                // before layout, falls back to 20 dp.
                int shift = animationIcon.getWidth() / 6;
                if (shift == 0) {
                    floatWidgetTranslation(-20);
                } else {
                    floatWidgetTranslation(TypedValue.COMPLEX_UNIT_PX, -shift);
                }
            }
            try {
                windowManager.updateViewLayout(this, smallWindowParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (smallWindowParams.x > screenWidth / 2) {
            smallWindowParams.x += 30;
            floatViewIsLeft = false;
            if (smallWindowParams.x > screenWidth - 1) {
                smallWindowParams.x = screenWidth;
                animStart = true;
                startAnimation();
                int shift = animationIcon.getWidth() / 6;
                if (shift == 0) {
                    floatWidgetTranslation(20);
                } else {
                    floatWidgetTranslation(TypedValue.COMPLEX_UNIT_PX, shift);
                }
            }
            try {
                windowManager.updateViewLayout(this, smallWindowParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Until the edge is reached, this reschedules itself. Each step also calls
        // closePopupWindow, which dismisses the menu and re-arms the countdown.
        if (!animStart) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopFloat();
                    closePopupWindow();
                }
            }, 10);
        }
    }

    /**
     * Stops the countdown, resets it to zero, and restores the icon's original width.
     */
    public void initFloatSetting() {
        is_start_time = false;
        time = 0;
        linearParams.width = float_widget_width;
        float_widget.setLayoutParams(linearParams);
    }

    public void setFloatWidget(Drawable drawable) {
        float_widget.setImageDrawable(drawable);
    }

    /**
     * Self-rescheduling 500 ms countdown: from 0 it ticks 500, 1000, 1500, 2000 and docks on the
     * fifth call, about 2 s later. It docks only if the button is still movable.
     */
    public void startTime() {
        if (time >= 2000) {
            if (is_start_time && is_float_mobile) {
                is_float_mobile = false;
                stopFloat();
                closePopupWindow();
                if (getInstance() != null) {
                    getInstance().setIsHideRedPoint();
                }
            }
        } else {
            if (is_start_time) {
                time += 500;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTime();
                    }
                }, 500);
            }
        }
    }

    public void startAnimation() {
        if (animStart) {
            TranslateAnimation animation = null;
            View v = view;
            // The slide runs only when the window sits exactly at 0 or at screenWidth, which is
            // where stopFloat clamps it.
            if (smallWindowParams.x == ScreenUtils.getScreenWidth(mContext)) {
                animation = new TranslateAnimation(v.getX(), v.getX() + float_widget_width, v.getY(), v.getY());
            } else if (smallWindowParams.x == 0) {
                animation = new TranslateAnimation(v.getX(), v.getX() - float_widget_width, v.getY(), v.getY());
            }
            if (animation != null) {
                animation.setDuration(300);
                v.startAnimation(animation);
            }
            // The 300 ms match the slide duration; after 500 ms more, dragging and taps are
            // re-enabled.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContext.getResources();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            is_float_mobile = true;
                            animStart = false;
                        }
                    }, 500);
                }
            }, 300);
        }
    }

    /**
     * Refreshes the icon views and then runs the click action FloatConfig supplies, which opens
     * the menu. Taps are re-enabled 1000 ms later.
     */
    public void openFloatPage() {
        FloatConfig.single().notifyChange();
        FloatConfig.single().check(mActivity, new FloatConfig.ConfigCheckResult() {
            @Override
            public void iconMake(boolean isCustom, String floatCustomIconUrl, boolean isHasMessage, View.OnClickListener onClickListener) {
                float_widget.setVisibility(isCustom ? GONE : VISIBLE);
                floatTopWidget.setVisibility(isCustom ? VISIBLE : GONE);
                animationIcon = isCustom ? floatTopWidget : float_widget;
                // onClick is given null, so the supplied listener must not rely on its View
                // argument.
                onClickListener.onClick(null);
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClick = true;
            }
        }, 1000);
    }

    /**
     * Dismisses the menu popup without clearing the field, then re-arms the idle countdown.
     */
    private void closePopupWindow() {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            is_start_time = true;
            ishide = true;
            startTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown once per drag at the bottom centre of the activity's content, with a transparent
     * background.
     */
    public void showPromptWindow() {
        if (hideWindow == null) {
            hidePrompt = new FloatWindowHidePrompt(mContext);
            hideWindow = new PopupWindow(hidePrompt, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(0);
            hideWindow.setBackgroundDrawable(dw);
            hideWindow.update();
            hideWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            hideWindow.setTouchable(true);
            ViewGroup root = mActivity.findViewById(android.R.id.content);
            View rootView = root.getChildAt(0);
            hideWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Clears hideWindow so the next drag builds a new prompt. A release inside the zone hides the
     * button and shows the FloatWindowHideGif dialog.
     */
    public void hidePromptWindow() {
        try {
            if (hideWindow != null && hideWindow.isShowing()) {
                hideWindow.dismiss();
                hideWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isPrompt) {
            hideFloatWindow(true);
            new FloatWindowHideGif(mActivity).showDialog();
        }
    }

    public void setOnBubbleClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a new ShakeListener each call and registers it on the accelerometer at game rate;
     * shake is replaced, so onPause unregisters only the latest one.
     */
    public void registerShakeListener() {
        shake = ShakeListener.newInstance(mContext);
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(shake, mSensor, SensorManager.SENSOR_DELAY_GAME);
        shake.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                // Shakes are ignored while FloatWindowHideGif reports it has started.
                if (smallView != null && shake != null && !FloatWindowHideGif.isStart) {
                    if (smallView.getVisibility() == VISIBLE) {
                        smallView.setVisibility(GONE);
                        onClosePopupWindow();
                        is_start_time = false;
                    } else {
                        smallView.setVisibility(VISIBLE);
                        initFloatSetting();
                        is_start_time = true;
                        // Showing after a shake uses the same near-edge shortcut as a drag
                        // release, docking about 1000 ms later.
                        if (smallWindowParams.x < 250 || smallWindowParams.x > ScreenUtils.getScreenWidth(mContext) - 250) {
                            time = 1300;
                        }
                        startTime();
                    }
                    vibrator.vibrate(100);
                }
            }
        });
    }

    /**
     * true hides the button and stops the countdown 200 ms later. false shows it and restarts the
     * countdown, shortened near the edges.
     */
    public void hideFloatWindow(boolean is_hide) {
        if (is_hide) {
            smallView.setVisibility(GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    is_start_time = false;
                }
            }, 200);
        } else {
            smallView.setVisibility(VISIBLE);
            is_start_time = true;
            if (smallWindowParams.x < 250 || smallWindowParams.x > ScreenUtils.getScreenWidth(mContext) - 250) {
                time = 1300;
            }
            startTime();
        }
    }

    public interface OnClickListener {
        void click();
    }

    /**
     * Offsets the visible icon horizontally by x, given in dp.
     */
    private void floatWidgetTranslation(float x) {
        floatWidgetTranslation(TypedValue.COMPLEX_UNIT_DIP, x);
    }

    /**
     * 悬浮窗图片水平移动,单位由apply_type指定
     */
    private void floatWidgetTranslation(int apply_type, float x) {
        // Falls back to the built-in icon when no icon has been chosen yet.
        if (animationIcon == null) {
            animationIcon = float_widget;
        }
        animationIcon.setTranslationX(TypedValue.applyDimension(apply_type, x, getResources().getDisplayMetrics()));
    }

}
