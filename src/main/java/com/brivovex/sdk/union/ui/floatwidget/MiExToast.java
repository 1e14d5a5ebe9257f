/*
 * Shows an inflated floating layout as an overlay window by driving the Toast's private mTN object
 * through reflection instead of calling Toast.show. initTN fetches that object, its show and hide
 * methods and its window LayoutParams once. show attaches the layout, calls TN's show and, for a
 * positive duration, posts hideRunnable on a Handler; hide cancels that post and calls TN's hide.
 * The isShow flag keeps show and hide paired. Touches on the layout rewrite the shared params and
 * push them to the WindowManager, so dragging relies on a successful initTN.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.res.UIManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MiExToast implements View.OnTouchListener{
    private static final String TAG = "ExToast";

    /**
     * Durations are in seconds: show posts hideRunnable after mDuration * 1000 ms, so LENGTH_SHORT
     * hides after 2000 ms and LENGTH_LONG after 4000 ms. LENGTH_ALWAYS, or any value not above
     * zero, leaves the view up until hide is called.
     */
    public static final int LENGTH_ALWAYS = 0;
    public static final int LENGTH_SHORT = 2;
    public static final int LENGTH_LONG = 4;
    private int mDuration = LENGTH_SHORT;
    /**
     * -1 keeps TN's own window animation. Any other value is copied into params.windowAnimations
     * only during the first successful initTN, so it must be set before the first show.
     */
    private int animations = -1;

    private Context mContext;

    private WindowManager mWM;

    private Toast toast;
    private View mView;
    /**
     * Fetched once by initTN and reused for every show, hide and drag, together with the two
     * methods and params below.
     */
    private Object mTN;
    private Method showMethod;
    private Method hideMethod;
    private WindowManager.LayoutParams params;
    private boolean isShow = false;

    private Handler handler = new Handler();

    public MiExToast(Context context) {
        mContext = context;
        if(toast == null) {
            toast = new Toast(context);
        }

        // Inflated with no parent. It becomes the toast's view on each show, and its touches drive
        // dragging through onTouch.
        mView = ((LayoutInflater)mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(UIManager.getLayout(mContext,"yw_float_window"), null);
        mView.setOnTouchListener(this);
    }

    private boolean isInit = false;
    /** 显示toast */
    public void show() {
        // A second show while visible is ignored, so the hide timer is never posted twice.
        if (isShow) {
            return;
        }

        mView.findViewById((UIManager.getID(mContext,"small_window_layout")));

        toast.setView(mView);
        initTN();

        try {
            // If reflection failed in initTN, showMethod is null and this throws; the exception is
            // printed and isShow still becomes true.
            showMethod.invoke(mTN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isShow = true;

        if (mDuration > 0) {
            handler.postDelayed(hideRunnable, mDuration * 1000);
        }
    }

    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            hide();
        }
    };

    /** 隐藏toast */
    public void hide() {
        // Without this guard a second hide would call TN.hide again.
        if (!isShow) {
            return;
        }
        // A manual hide drops the pending delayed hide, so it cannot end a later showing early.
        handler.removeCallbacks(hideRunnable);

        try {
            hideMethod.invoke(mTN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isShow = false;
    }

    public void setView(View view) {
        toast.setView(view);
    }

    public View getView() {
        return toast.getView();
    }

    /** 设置显示时长 */
    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setMargin(float horizontalMargin, float verticalMargin) {
        toast.setMargin(horizontalMargin, verticalMargin);
    }

    public float getHorizontalMargin() {
        return toast.getHorizontalMargin();
    }

    public float getVerticalMargin() {
        return toast.getVerticalMargin();
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public int getGravity() {
        return toast.getGravity();
    }

    public int getXOffset() {
        return toast.getXOffset();
    }

    public int getYOffset() {
        return toast.getYOffset();
    }

    public static MiExToast makeText(Context context, CharSequence text,
                                     int duration) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        MiExToast exToast = new MiExToast(context);
        // The text toast from Toast.makeText replaces the one the constructor made. show still
        // sets the inflated float layout as its view, which replaces the text view.
        exToast.toast = toast;
        exToast.mDuration = duration;
        return exToast;
    }

    public static MiExToast makeText(Context context, int resId, int duration)
            throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId),
                duration);
    }

    public void setText(int resId) {
        setText(mContext.getText(resId));
    }

    public void setText(CharSequence s) {
        toast.setText(s);
    }

    public int getAnimations() {
        return animations;
    }

    public void setAnimations(int animations) {
        this.animations = animations;
    }

    private void initTN() {
        if (!isInit) {
            try {
                // If any field or method lookup below throws, isInit stays false and the next show
                // tries the whole lookup again.
                Field tnField = toast.getClass().getDeclaredField("mTN");
                tnField.setAccessible(true);
                mTN = tnField.get(toast);
                showMethod = mTN.getClass().getMethod("show");
                hideMethod = mTN.getClass().getMethod("hide");

                Field tnParamsField = mTN.getClass().getDeclaredField("mParams");
                tnParamsField.setAccessible(true);
                params = (WindowManager.LayoutParams) tnParamsField.get(mTN);
                if(animations != -1) {
                    params.windowAnimations = animations;
                }

                // TN's show displays the view held in mNextView, so that field is set to the view
                // show just attached.
                Field tnNextViewField = mTN.getClass().getDeclaredField("mNextView");
                tnNextViewField.setAccessible(true);
                tnNextViewField.set(mTN, toast.getView());

                mWM = (WindowManager) mContext.getApplicationContext().getSystemService(
                        Context.WINDOW_SERVICE);
                isInit = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
             // Sits outside the try, so it runs on every attempt, including ones where reflection
             // failed.
             setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0); // 设置左对齐居中
        }
    }
    private float mTouchStartX;
    private float mTouchStartY;
    private float x;
    private float y;
    /**
     * Moves the window so the point first touched stays under the finger. With the touch started
     * at (20, 30) inside the view and the finger now at raw (300, 500), params becomes (280, 470).
     */
    private void updateViewPosition(){
        //更新浮动窗口位置参数
        params.x=(int)(x-mTouchStartX);  //相对于屏幕左上角的x坐标值
        params.y=(int)(y-mTouchStartY);  //相对于屏幕左上角的y坐标值
        mWM.updateViewLayout(toast.getView(), params);  //刷新显示
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        x = event.getRawX();
        y = event.getRawY();
        Log.i("currP currX"+x+"====currY"+y);
        // DOWN only records the offset, while MOVE and UP both reposition. Returning true keeps
        // this view receiving the rest of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;
            case MotionEvent.ACTION_DOWN:
                // 获取相对View的坐标，即以此View左上角为原点
                mTouchStartX =  event.getX();
                mTouchStartY =  event.getY();
                Log.i("startP startX"+ mTouchStartX +"====startY"+ mTouchStartY);
                break;
            case MotionEvent.ACTION_UP:
                updateViewPosition();
                break;
        }
        return true;
    }
}
