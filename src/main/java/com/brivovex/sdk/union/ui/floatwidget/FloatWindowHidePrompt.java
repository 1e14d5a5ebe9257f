/*
 * Builds a full-width bar with a drop target at the bottom: an icon over the text 拖到此处隐藏 ("drag
 * here to hide"). It exposes the target's size and position to callers. The inner box is measured
 * once at construction, so getViewWidth and getViewHeight work before the view is attached.
 * updateView switches the icon and text colour between the idle and the touched state.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovex.sdk.union.ui.res.UIManager;

public class FloatWindowHidePrompt extends LinearLayout {
    private Context mContext;
    private LinearLayout layout;
    private ImageView iv;
    private TextView tv;
    /**
     * Reused buffer for getLocationOnScreen.
     */
    private int[] location;
    private Vibrator vibrator;
    private static boolean touch=false;
    public FloatWindowHidePrompt(Context context) {
        super(context);
        mContext = context;
        location=new int[2];
        initView();
    }

    public void initView() {

        // Full screen width; the height wraps, so it comes from the background.
        LayoutParams params = new LayoutParams(ScreenUtils.getScreenWidth(mContext), LayoutParams.WRAP_CONTENT);

        LinearLayout linBlank = new LinearLayout(mContext);
        linBlank.setBackgroundResource(UIManager.getDrawable(mContext,"yw_float_hide_prompt_bg"));
        // Bottom and centre gravity puts the target box at the bottom middle of the bar.
        linBlank.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        linBlank.setLayoutParams(params);
        LayoutParams params2 = new LayoutParams(dip2px(mContext, 130), dip2px(mContext, 80));
        layout = new LinearLayout(mContext);
        layout.setOrientation(VERTICAL);

        layout.setLayoutParams(params2);
        layout.setGravity(Gravity.CENTER);
        LayoutParams tvparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams ivparam = new LayoutParams(dip2px(mContext, 50), dip2px(mContext, 50));
        iv = new ImageView(mContext);
        iv.setImageResource(UIManager.getDrawable(mContext,"yw_float_hide_prompt_01"));
        iv.setLayoutParams(ivparam);

        tv = new TextView(mContext);
        tv.setText("拖到此处隐藏");
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(tvparam);
        layout.addView(iv);
        layout.addView(tv);
        linBlank.addView(layout);
        addView(linBlank);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Only the inner box is measured, with no limits; its measured size is what the width and
        // height getters return.
        layout.measure(widthMeasureSpec, heightMeasureSpec);
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public int getViewWidth() {
        return layout.getMeasuredWidth();
    }

    public int getViewHeight() {
        return layout.getMeasuredHeight();
    }

    /**
     * Screen x of the inner box's left edge, meaningful only once the view has been laid out on
     * screen.
     */
    public float getViewX() {
        layout.getLocationOnScreen(location);
        return location[0];
    }

    /**
     * Returns the full screen height, not the box's own top.
     */
    public float getViewY() {
        return ScreenUtils.getScreenHeight(mContext);
    }

    /**
     * Same rounding as the dialog's converter: 50 dp at density 1.5 gives 75.5, truncated to 75.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The parameter shadows the static touch field. false restores white text and the first icon;
     * true shows orange text and the second icon.
     */
    public void updateView(boolean touch) {
        if (!touch){
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            iv.setImageResource(UIManager.getDrawable(mContext,"yw_float_hide_prompt_01"));
            return;
        }
        tv.setTextColor(Color.parseColor("#FD8700"));
        iv.setImageResource(UIManager.getDrawable(mContext,"yw_float_hide_prompt_02"));
    }
}
