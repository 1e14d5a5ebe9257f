/*
 * Draws an image and, unless the red point is hidden, overlays a red-dot drawable flush in its
 * top-right corner.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.brivovex.sdk.union.ui.res.UIManager;

/**
 * 自定义红点
 */
public class RedImageView extends ImageView {
    /**
     * Starts hidden. setHideRedPoint only changes the flag and requests no redraw, so the change
     * appears on the next draw.
     */
    private boolean isHideRedPoint = true;

    public RedImageView(Context context) {
        this(context, null);
    }

    public RedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isHideRedPoint) {
            float rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
            float topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
            Drawable dotDrawable = getContext().getResources().getDrawable(UIManager.getDrawable(getContext(),"yw_title_floatwindow_red_point"));
            // Both margins are 0 dip, so with width 100 and a 12 px wide dot the bounds run from x
            // 88 to 100 and from y 0 to the dot's minimum height.
            dotDrawable.setBounds((int) (getWidth() - dotDrawable.getIntrinsicWidth() - rightMargin), (int) topMargin,
                    (int) (getWidth() - rightMargin), (int) (dotDrawable.getMinimumHeight() + topMargin));
            dotDrawable.draw(canvas);
        }
    }

    public void setHideRedPoint(boolean hideRedPoint) {
        isHideRedPoint = hideRedPoint;
    }
}
