/*
 * Shows a draggable floating button in its own window over the app, with a side panel of menu rows
 * that widens the window when it opens. getInstance records the activity and the shared
 * WindowManager, so it must be called before anything else; createFloatView then builds the window
 * and wires up touch and click handling. Dragging moves the window by rewriting wmParams.
 * Releasing snaps the window to the nearer screen edge and places the panel on the inner side, and
 * a tap toggles the panel. Row clicks open web view pages, and the lifecycle methods show, hide or
 * remove the window.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.webview.WebViewActivityManager;

import org.json.JSONObject;

/**
 * Used as one eagerly created instance; the activity, window manager, root layout and panel are
 * static, so every caller shares them.
 */
public class FloatDialogService {

    private static final String TAG = "FloatDialogService";
    /**
     * Replaced on every getInstance call, so resources and the web view context always come from
     * the latest activity passed in.
     */
    private static Activity mActivity;
    private static WindowManager mWindowManager;
    /**
     * True while the panel is open; the drag handler returns early while it is set.
     */
    private static boolean isDetailShowed;

    /**
     * Offset of the finger inside the button at ACTION_DOWN. It is subtracted from raw coordinates
     * so the grab point stays under the finger, and it is reset to 0 after each release.
     */
    private float mTouchX;
    private float mTouchY;

    private int screenWidth;
    private int screenHeight;

    /**
     * Latest finger position in screen pixels, with y already reduced by the status bar height;
     * the release step overwrites x with the snap target.
     */
    private float x;
    private float y;
    /**
     * Finger position at ACTION_DOWN, used to tell a tap from a drag.
     */
    private float mStartX;
    private float mStartY;
    private WindowManager.LayoutParams wmParams;
    private ImageButton mFloatView;
    private static RelativeLayout mFloatLayout;
    private static LinearLayout detailView;
    /**
     * Created when the class loads, so it posts to the looper of the thread that loaded it.
     */
    private static Handler autoHideFloatHandler = new Handler();
    /**
     * Guards autoHideFloatView so that only one delayed hide is pending at a time.
     */
    private boolean isAutoHideFinished = true;

    private static FloatDialogService instance = new FloatDialogService();

    private LinearLayout layoutAccount;
    private LinearLayout layoutGift;
    private LinearLayout layoutActivity;
    private LinearLayout layoutWebsite;
    private LinearLayout layoutNewGame;

    private static String userCenterUrl = "";
    private static String activityUrl = "";
    private static String giftUrl = "";
    private static String homePageUrl = "";


    /**
     * The window manager is fetched from the application context only on the first call; later
     * calls just swap the stored activity.
     */
    public static FloatDialogService getInstance(Activity activity) {
        mActivity = activity;
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mActivity.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
        }
        return instance;
    }

    /**
     * Screen size is read again on each resume, so snapping uses the current width after a
     * rotation.
     */
    public void onResume() {
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        screenHeight = mWindowManager.getDefaultDisplay().getHeight();
        showFloatView();
    }

    public void onStop() {
        hideFloatView();
    }

    /**
     * 创建悬浮窗所有组件
     */
    public void createFloatView() {

        // A fresh params object replaces any earlier one; the drag, snap and panel code all edit
        // this same object.
        wmParams = new WindowManager.LayoutParams();
        Log.i("mWindowManager--->" + mWindowManager);

        // TYPE_PHONE puts the button in an overlay window. Not focusable plus not touch modal
        // means key input stays with the app and touches outside the window reach the app beneath.
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        Display display = mWindowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        /** 调整悬浮窗显示的停靠位置为左侧置顶 */
        wmParams.gravity = Gravity.START | Gravity.TOP;

        /** 以屏幕左上角为原点，设置x、y初始值 */
        wmParams.x = 0;
        // Starts at the left edge, halfway down the screen; with START|TOP gravity, x and y are
        // offsets from the top left corner.
        wmParams.y = screenHeight / 2;

        Log.i("screenWidth: " + screenWidth + ", screenHeight: " + screenHeight);
        LayoutInflater inflater = LayoutInflater.from(mActivity.getApplication());

        // The layout and view ids are looked up by name at runtime through getIdentifier, so those
        // names must exist in the host package's resources.
        mFloatLayout = (RelativeLayout) inflater.inflate(mActivity.getResources().getIdentifier("jh_float_widget", "layout", mActivity.getPackageName()), null);

        mFloatLayout.setVisibility(View.VISIBLE);


        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Added at wrap-content size; showDetailView and hideDetailView later resize the window by
        // setting an explicit width and height.
        mWindowManager.addView(mFloatLayout, wmParams);

        // 获取需要控制的view
        mFloatView = mFloatLayout.findViewById(mActivity.getResources().getIdentifier("jh_widget_image_btn_float", "id", mActivity.getPackageName()));

        detailView = mFloatLayout.findViewById(mActivity.getResources().getIdentifier("jh_widget_content_layout", "id", mActivity.getPackageName()));

        layoutAccount = detailView.findViewById(mActivity.getResources().getIdentifier("yw_jh_widget_content_layout_account", "id", mActivity.getPackageName()));

        layoutGift = detailView.findViewById(mActivity.getResources().getIdentifier("yw_jh_widget_content_layout_gift", "id", mActivity.getPackageName()));

        layoutActivity = detailView.findViewById(mActivity.getResources().getIdentifier("yw_jh_widget_content_layout_activity", "id", mActivity.getPackageName()));

        layoutWebsite = detailView.findViewById(mActivity.getResources().getIdentifier("yw_jh_widget_content_layout_website", "id", mActivity.getPackageName()));

        layoutNewGame = detailView.findViewById(mActivity.getResources().getIdentifier("yw_jh_widget_content_layout_new_game", "id", mActivity.getPackageName()));

        layoutAccount.setOnClickListener(noDoubleClickListener);
        layoutActivity.setOnClickListener(noDoubleClickListener);
        layoutGift.setOnClickListener(noDoubleClickListener);
        layoutWebsite.setOnClickListener(noDoubleClickListener);
        layoutNewGame.setOnClickListener(noDoubleClickListener);

        // Measured with no limits so sizes are available before the first layout pass.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        /** 设置监听浮动窗口的触摸移动 */

        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // While the panel is open the window is not dragged; returning false still lets
                // the click listener close the panel.
                if (isDetailShowed) {
                    return false;
                }
                // Any touch restores full opacity after an auto-hide has dimmed the button.
                setFloatViewNormal();

                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                Rect frame = new Rect();
                // 获取状态栏高度
                mFloatView.getWindowVisibleDisplayFrame(frame);
                // frame.top is the top of the visible display frame; it is taken as the status bar
                // height and removed from y.
                int statusHeight = frame.top;

                x = event.getRawX();
                y = event.getRawY() - statusHeight;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // getX and getY are relative to the button, which gives the grab offset.
                        mTouchX = event.getX();
                        mTouchY = event.getY();
                        mStartX = x;
                        mStartY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateViewPosition();
                        break;

                    case MotionEvent.ACTION_UP:
                        // Compares the window's left position with half the screen. With width
                        // 1080, a finger at 700 and an offset of 40 give 660 > 540, so the window
                        // snaps right. A finger at 500 gives 460, so it snaps left.
                        if (x - mTouchX <= screenWidth / 2) {

                            // Setting x to the offset makes updateViewPosition write wmParams.x =
                            // 0.
                            x = mTouchX;

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    mFloatView.getLayoutParams().width,
                                    mFloatView.getLayoutParams().height);
                            // On the left edge the button sits at the left of the root and the
                            // panel opens to its right.
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                            RelativeLayout.LayoutParams layoutParamsDetail = new RelativeLayout.LayoutParams(
                                    detailView.getLayoutParams().width,
                                    detailView.getLayoutParams().height);
                            layoutParamsDetail.addRule(RelativeLayout.RIGHT_OF, mFloatView.getId());
                            mFloatView.setLayoutParams(layoutParams);
                            detailView.setLayoutParams(layoutParamsDetail);
                        } else {

                            // Setting x to the offset plus the width makes wmParams.x equal the
                            // screen width; the panel then opens to the left of the button.
                            x = mTouchX + screenWidth;

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    mFloatView.getLayoutParams().width,
                                    mFloatView.getLayoutParams().height);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                            RelativeLayout.LayoutParams layoutParamsDetail = new RelativeLayout.LayoutParams(
                                    detailView.getLayoutParams().width,
                                    detailView.getLayoutParams().height);
                            layoutParamsDetail.addRule(RelativeLayout.LEFT_OF, mFloatView.getId());
                            mFloatView.setLayoutParams(layoutParams);
                            detailView.setLayoutParams(layoutParamsDetail);
                        }
                        updateViewPosition();

                        // Offsets are cleared only after the snap update has used them.
                        mTouchX = mTouchY = 0;
                        // A movement under 5 px either way from the down point counts as a tap;
                        // x already holds the snap value, so the finger's raw x is compared.
                        if ((Math.abs(event.getRawX() - mStartX) < 5) && (Math.abs(y - mStartY) < 5)) {
                            noDoubleClickListener.onClick(v);
                        } else {
                            // A drag: the button is no longer pressed, so its click does not fire.
                            v.setPressed(false);
                        }
                        break;
                }
                // Returning false lets the button's own click listener get a tap.
                return false;
            }
        });

        // Opens or closes the panel based on isDetailShowed. This still runs while the panel is
        // open, because the touch handler then returns false without consuming the event.
        mFloatView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!isDetailShowed) {
                    showDetailView();
                } else {
                    hideDetailView();
                }
            }
        });


        // Default rows and the auto-hide timer are set up only after all views and listeners
        // exist.
        initDefaultSetting();
        initServerSetting();
    }

    private void initServerSetting() {
    }

    /**
     * Maps the clicked row's id to a web view page type. A view that matches no row, such as the
     * new-game row or the button itself, keeps -1 and opens nothing.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {

            int pageType = -1;

            // 事实上，若是玩家乱点界面空白处，则不能进入
            int id = v.getId();
            String url;
            if (id == layoutAccount.getId()) {
                url = userCenterUrl;
                pageType = WebViewActivityManager.PAGE_USER_CENTER;
                Log.i("open user center");
            } else if (id == layoutActivity.getId()) {
                url = activityUrl;
                pageType = WebViewActivityManager.PAGE_ACTIVITY;
            } else if (id == layoutGift.getId()) {
                url = giftUrl;
                pageType = WebViewActivityManager.PAGE_GIFT;
            } else if (id == layoutWebsite.getId()) {
                url = homePageUrl;
                pageType = WebViewActivityManager.PAGE_HOME_PAGE;
            }

            if (pageType != -1) {
                Log.i("float button call webview");
                // Started with the application context and an empty callback, so the result is
                // ignored.
                WebViewActivityManager.getInstance().startWebViewActivity(mActivity.getApplicationContext(), pageType, null, new ICallback() {
                    @Override
                    public void onFinished(int i, JSONObject jsonObject) {
                    }
                });
            }
        }
    };

    /**
     * Alpha values are out of 255; a touch restores these, and auto-hide later drops the button to
     * 140.
     */
    private void setFloatViewNormal() {
        Log.i("setFloatViewNormal");
        detailView.getBackground().setAlpha(220);
        mFloatView.getBackground().setAlpha(240);

    }

    /**
     * Posts one hide that runs 4000 ms later, and further calls while it is pending do nothing.
     * When it fires it closes the panel and dims the button.
     */
    private void autoHideFloatView() {
        Log.i("autoHideFloatView");

        if (isAutoHideFinished) {
            isAutoHideFinished = false;
            autoHideFloatHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    hideDetailView();
                    mFloatView.getBackground().setAlpha(140);
                    isAutoHideFinished = true;
                }
            }, 4000);
        }
    }

    /**
     * 刷新悬浮窗在屏幕中的位置
     */
    private void updateViewPosition() {

        // The window position is the finger position minus the grab offset. A finger at (300, 900)
        // with an offset of (40, 30) places the window at (260, 870).
        wmParams.x = (int) (x - mTouchX);
        wmParams.y = (int) (y - mTouchY);

        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
    }


    // 初始化默认设置
    private void initDefaultSetting() {

        layoutAccount.setVisibility(View.VISIBLE);
        layoutWebsite.setVisibility(View.GONE);
        layoutGift.setVisibility(View.GONE);
        layoutActivity.setVisibility(View.GONE);
        layoutNewGame.setVisibility(View.GONE);

        setFloatViewNormal();
        autoHideFloatView();
    }

    /**
     * Each flag switches its row between VISIBLE and GONE; GONE rows give up their space, so the
     * panel shrinks.
     */
    private void setDetailView(boolean isShowAccount, boolean isShowGift, boolean isShowActivity, boolean isShowWebsite, boolean isShowNewGame) {

        if (isShowAccount) {
            layoutAccount.setVisibility(View.VISIBLE);
        } else {
            layoutAccount.setVisibility(View.GONE);
        }

        if (isShowGift) {
            layoutGift.setVisibility(View.VISIBLE);
        } else {
            layoutGift.setVisibility(View.GONE);
        }

        if (isShowActivity) {
            layoutActivity.setVisibility(View.VISIBLE);
        } else {
            layoutActivity.setVisibility(View.GONE);
        }

        if (isShowWebsite) {
            layoutWebsite.setVisibility(View.VISIBLE);
        } else {
            layoutWebsite.setVisibility(View.GONE);
        }

        if (isShowNewGame) {
            layoutNewGame.setVisibility(View.VISIBLE);
        } else {
            layoutNewGame.setVisibility(View.GONE);
        }
    }


    private void disableFloatView() {
        hideFloatView();
    }


    public void showDetailView() {
        try {
            Log.i("showDetailView");
            if (detailView != null) {
                // Window width grows to panel plus button, and height is set to the button's
                // width, so the button is treated as square. The flag changes only after the
                // update succeeds, so a failed update leaves it unchanged.
                wmParams.width = detailView.getWidth() + mFloatView.getWidth();
                wmParams.height = mFloatView.getWidth();
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                isDetailShowed = true;
                detailView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideDetailView() {
        try {
            Log.i("FloatDialogService hideDetailView");
            if (detailView != null) {
                // Shrinks the window back to a square the size of the button's width before hiding
                // the panel.
                wmParams.width = mFloatView.getWidth();
                wmParams.height = mFloatView.getWidth();
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                detailView.setVisibility(View.INVISIBLE);
                detailView.setVisibility(View.GONE);
                isDetailShowed = false;
            }
        } catch (Exception e) {
            // Exceptions, such as updating a window that is no longer attached, are printed and
            // ignored.
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        destroyFloatView();
    }

    /**
     * Closes the panel first so the window is back to button size, then hides the layout while
     * leaving it attached.
     */
    public void hideFloatView() {
        if (mFloatLayout != null) {
            hideDetailView();
            mFloatLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing until createFloatView has built the layout.
     */
    public void showFloatView() {
        if (mFloatLayout != null) {
            mFloatLayout.setVisibility(View.VISIBLE);
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the window from the window manager; any error is printed and ignored.
     */
    public void destroyFloatView() {
        try {
            if (mFloatLayout != null) {
                mWindowManager.removeView(mFloatLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
