// Stand-in for the support library's android.support.v7.widget.GridLayoutManager, which only Google's repository
// serves: places the items in rows of spanCount equal columns, top to bottom (the vertical, non-reversed grid the
// tree asks for), each cell keeping the item decorations' offsets.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Measures the children in rows of spanCount equal columns and saves each child's top-left corner
 * in childLeft and childTop, which layout then uses, so measure must run first; unlike the
 * library's class, this stub has no scrolling, span sizes or view recycling.
 */
public class GridLayoutManager extends RecyclerView.LayoutManager {
    private final int spanCount;
    private int[] childLeft = new int[0];
    private int[] childTop = new int[0];

    /**
     * This stub ignores orientation and reverseLayout and always lays items out vertically from
     * the top, unlike the library's class, which follows both.
     */
    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        this.spanCount = spanCount;
    }

    @Override
    void measure(RecyclerView parent, int widthSpec, int heightSpec) {
        int count = parent.getChildCount();
        Rect[] insets = new Rect[count];
        for (int i = 0; i < count; i++) {
            insets[i] = parent.getItemDecorInsets(parent.getChildAt(i));
        }
        int padH = parent.getPaddingLeft() + parent.getPaddingRight();
        int width;
        if (View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.UNSPECIFIED) {
            // No width given: columns as wide as the widest item.
            int column = 0;
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), heightSpecFor(child));
                column = Math.max(column, child.getMeasuredWidth() + insets[i].left + insets[i].right);
            }
            width = padH + column * spanCount;
        } else {
            width = View.MeasureSpec.getSize(widthSpec);
        }
        int space = Math.max(0, width - padH);

        childLeft = new int[count];
        childTop = new int[count];
        int rowTop = parent.getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            int column = i % spanCount;
            if (column == 0 && i > 0) {
                rowTop += rowHeight;
                rowHeight = 0;
            }
            View child = parent.getChildAt(i);
            int cellLeft = parent.getPaddingLeft() + space * column / spanCount;
            int cellWidth = parent.getPaddingLeft() + space * (column + 1) / spanCount - cellLeft;
            int available = Math.max(0, cellWidth - insets[i].left - insets[i].right);
            child.measure(ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.EXACTLY),
                    0, child.getLayoutParams().width), heightSpecFor(child));
            childLeft[i] = cellLeft + insets[i].left;
            childTop[i] = rowTop + insets[i].top;
            rowHeight = Math.max(rowHeight, insets[i].top + child.getMeasuredHeight() + insets[i].bottom);
        }
        int height = rowTop + rowHeight + parent.getPaddingBottom();
        parent.setMeasured(View.resolveSize(width, widthSpec), View.resolveSize(height, heightSpec));
    }

    /** Rows take the height their items ask for: a fixed height, or else as much as the content needs. */
    private static int heightSpecFor(View child) {
        int h = child.getLayoutParams().height;
        return h >= 0 ? View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    void layout(RecyclerView parent) {
        int count = Math.min(parent.getChildCount(), childLeft.length);
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            child.layout(childLeft[i], childTop[i], childLeft[i] + child.getMeasuredWidth(),
                    childTop[i] + child.getMeasuredHeight());
        }
    }
}
