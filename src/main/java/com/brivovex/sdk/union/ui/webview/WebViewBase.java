package com.brivovex.sdk.union.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;
import com.brivovex.sdk.union.ui.iapi.IImageChooser;

/**
 * The SDK's bridge web view (layout iyw_fragment_web_login): reports loading to an IPageLoader,
 * lets the page pick an image, clips its corners round and tells when it is scrolled to the top or
 * the end.
 */
public class WebViewBase extends JsWebviewBase {

    /**
     * Request code of the image picker; the host activity hands the result to the IImageChooser.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 10000;

    /**
     * null by default, and loading events are then dropped.
     */
    private IPageLoader pageLoader;
    private OnScrollChangeListener onScrollChangeListener;

    /**
     * Reused on every draw, so onDraw allocates nothing per frame.
     */
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    /**
     * 0 means the view's own width or height at draw time.
     */
    private int clipWidth;
    private int clipHeight;
    /**
     * 0 or less turns clipping off.
     */
    private float radius;

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        /** Scrolled to the end of the page. */
        void onPageEnd(int l, int t, int oldl, int oldt);

        /** Scrolled back to the top of the page. */
        void onPageTop(int l, int t, int oldl, int oldt);
    }

    public WebViewBase(Context context) {
        super(context);
    }

    public WebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Pages load inside this view; the page's progress and end go to the page loader, and a file
     * input opens an image picker in activity with request code 10000, its pending callback kept
     * in chooser until the activity gets the result.
     */
    public void initClient(final IImageChooser chooser, final Activity activity) {
        // Both clients are replaced on every call. Call this before loading a page, or its early
        // events are missed.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageLoader != null) {
                    pageLoader.onPageFinished();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (pageLoader != null) {
                    pageLoader.onProgressChanged(newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // The web view waits for this callback to be answered exactly once, with null if
                // the pick is cancelled. Until then the page's file input stops responding. The
                // activity holding chooser does the answering.
                chooser.setUploadMessageAboveL(filePathCallback);
                pickImage(activity);
                // true tells the web view that filePathCallback will be answered.
                return true;
            }

            /**
             * Web views before Android 5.0 call this by name.
             */
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // There is no @Override because this method is not in the public WebChromeClient
                // API. It is found only under this exact name and signature, so it must not be
                // renamed or removed by code shrinking.
                chooser.setUploadMessage(uploadMsg);
                pickImage(activity);
            }
        });
    }

    private static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // createChooser shows the picker list even when the user has a default app. The result
        // arrives in activity's onActivityResult with code 10000.
        activity.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_REQUEST_CODE);
    }

    /**
     * Rounds the corners of the visible width x height area (the view's own size when either is
     * 0) with the given radius in pixels.
     */
    public void setRadius(int width, int height, float radius) {
        this.clipWidth = width;
        this.clipHeight = height;
        this.radius = radius;
        // Redraw now so the new clip takes effect.
        invalidate();
    }

    public void setPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.onScrollChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            // Example: setRadius(0, 300, 24) on a 720 x 1000 view clips a 720 x 300 area with 24
            // px corners.
            int w = clipWidth > 0 ? clipWidth : getWidth();
            int h = clipHeight > 0 ? clipHeight : getHeight();
            // The canvas follows the scrolled content, so the clip moves with the scroll offset.
            clipRect.set(getScrollX(), getScrollY(), getScrollX() + w, getScrollY() + h);
            clipPath.reset();
            clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
            // The clip must be set before super.onDraw, or the content is drawn without it.
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener == null) {
            return;
        }
        // getContentHeight is in CSS pixels, and getScale turns it into view pixels, the unit of
        // getScrollY. Example: 1000 at scale 2.0 is 2000 px, so a 600 px view reaches the end at
        // scrollY 1400.
        float contentHeight = getContentHeight() * getScale();
        float viewBottom = getHeight() + getScrollY();
        // A gap under 1 px counts as the end, because the scaled height is fractional. The end is
        // checked first, so a page that exactly fits the view reports onPageEnd, not onPageTop.
        if (Math.abs(contentHeight - viewBottom) < 1) {
            onScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            onScrollChangeListener.onPageTop(l, t, oldl, oldt);
        } else {
            // Each scroll event calls exactly one of the three listener methods.
            onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
