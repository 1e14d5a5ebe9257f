/*
 * A LinearLayout that paints a red circle near its top-right corner after its normal drawing,
 * unless setHideRedPoint has hidden it. The dot shows by default, and its size and offset are
 * fixed dip values converted to pixels once at construction.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

/**
 * 右上角带红点的 LinearLayout
 */
public class RedLinearLayout extends LinearLayout {
    private final float radius;
    private final float radiusMarginTop;
    /**
     * Values in dip, turned into pixels once in the constructor.
     */
    private final float radiusDP = 4;
    private final float radiusMarginTopDP = 10;
    private boolean redPointHidden = false;
    private Paint redPaint = new Paint();

    public RedLinearLayout(Context context) {
        this(context, null);
    }

    public RedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        redPaint.setColor(Color.RED);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDP, getResources().getDisplayMetrics());
        radiusMarginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusMarginTopDP, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!redPointHidden) {
            // The center sits two radii in from the right edge at the top offset. At density 2 the
            // radius is 8 px and the center is (width - 16, 20).
            canvas.drawCircle(getWidth() - radius * 2, radiusMarginTop, radius, redPaint);
        }
    }

    public void setHideRedPoint(boolean hideRedPoint) {
        // Equal values return early, so repeated calls cause no redraw.
        if (hideRedPoint == redPointHidden) {
            return;
        }
        redPointHidden = hideRedPoint;
        // Triggers a redraw so the dot appears or disappears after the flag changes.
        invalidate();
    }
}
