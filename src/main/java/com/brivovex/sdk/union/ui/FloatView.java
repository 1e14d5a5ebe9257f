/*
 * Draggable floating button whose position is kept as moveX/moveY, measured from the screen
 * centre. Each touch event runs through onTouchEvent into three steps. moveListener tracks the
 * finger once it leaves a dead zone of half the button size. clickListener reports a click for a
 * short press that did not move. autoToSide cancels any snap while touching and schedules one 1500
 * ms after the last finger lifts. The snap animates the button to the nearer side or to the bottom
 * edge over 800 ms, then slides it half out of view. Subclasses provide the view, the button size
 * and the screen rectangle.
 */
package com.brivovex.sdk.union.ui;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brivovex.sdk.union.common.Log;

public abstract class FloatView extends FrameLayout {

    private static final String TAG = "浮球";

    /**
     * Default no-op, so a click never meets a null listener unless null is passed to
     * setOnClickListener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
        }
    };

    private Handler handler;
    private Runnable autoMoveToSide;

    /**
     * Position relative to the screen centre; the pair (0,0) is treated as "not yet positioned" by
     * onTouchEvent.
     */
    private volatile float moveX;
    private volatile float moveY;

    private float downX;
    private float downY;
    private long downTime;

    private AnimatorSet animatorSet;

    private boolean isLandscapeOrientation;

    /**
     * initView runs inside the superclass constructor, before a subclass's own field initializers,
     * so subclass fields are still at their defaults there.
     */
    public FloatView(Context context) {
        super(context);
        handler = new Handler();
        autoMoveToSide = null;
        moveX = 0;
        moveY = 0;
        downX = 0;
        downY = 0;
        isLandscapeOrientation = true;
        initView(context);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        autoMoveToSide = null;
        moveX = 0;
        moveY = 0;
        downX = 0;
        downY = 0;
        isLandscapeOrientation = true;
        initView(context);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
        autoMoveToSide = null;
        moveX = 0;
        moveY = 0;
        downX = 0;
        downY = 0;
        isLandscapeOrientation = true;
        initView(context);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        handler = new Handler();
        autoMoveToSide = null;
        moveX = 0;
        moveY = 0;
        downX = 0;
        downY = 0;
        isLandscapeOrientation = true;
        initView(context);
    }

    protected abstract void initView(Context context);

    protected abstract float floatSize();

    protected abstract Rect screenRect();

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Seeds the position from the first touch while it is still at the origin; a button
        // resting exactly at (0,0) is also reseeded.
        if (0.0f == moveX && 0.0f == moveY) {
            updateParams(getX(motionEvent), getY(motionEvent));
        }
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            downX = getX(motionEvent);
            downY = getY(motionEvent);
        }
        moveListener(motionEvent);
        clickListener(motionEvent);
        autoToSide(motionEvent);
        return super.onTouchEvent(motionEvent);
    }

    private float getX(MotionEvent motionEvent) {
        Rect screenRect = screenRect();
        // Example: with a screen width of 1080, floatSize 100 and rawX 540, the result is 540 -
        // 540 - 50 = -50. X is not clamped.
        return motionEvent.getRawX() - screenRect.width() / 2.0f - floatSize() / 2;
    }

    private float getY(MotionEvent motionEvent) {
        // Only the top is clamped. Example: with a height of 1920 (half 960) and floatSize 100,
        // rawY 0 gives -960, minY is 100 - 960 = -860, so -860 is returned.
        float height = screenRect().height() / 2.0f;
        float rawY = motionEvent.getRawY() - height;
        float minY = floatSize() - height;
        if (rawY < minY) {
            return minY;
        }
        return rawY;
    }

    private void moveListener(MotionEvent motionEvent) {
        float x = getX(motionEvent);
        float y = getY(motionEvent);
        // Dead zone: within floatSize/2 of the down point on both axes, for example 50 px for size
        // 100, the position is left unchanged. When both downX and downY are 0, there is no dead
        // zone.
        if ((0.0f != downX || 0.0f != downY) && Math.abs(x - downX) <= floatSize() / 2.0f && Math.abs(y - downY) <= floatSize() / 2.0f) {
            return;
        }
        updateParams(getX(motionEvent), getY(motionEvent));
    }

    private void clickListener(MotionEvent motionEvent) {
        float x;
        float y;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                return;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // If a move cleared downTime to 0, the elapsed time is the whole epoch time, so no
                // click fires.
                if (System.currentTimeMillis() - downTime < 600) {
                    clickListener.onClick(this);
                }
                downTime = 0;
                return;
            case MotionEvent.ACTION_MOVE:
                x = getX(motionEvent);
                y = getY(motionEvent);
                // Leaving the dead zone turns the gesture into a drag and cancels the pending
                // click.
                if (Math.abs(x - downX) > floatSize() / 2.0f || Math.abs(y - downY) > floatSize() / 2.0f) {
                    downTime = 0;
                    return;
                }
                return;
            case MotionEvent.ACTION_POINTER_DOWN:
                downTime = System.currentTimeMillis();
                return;
            default:
                return;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void updateParams(float x, float y) {
        this.moveX = x;
        this.moveY = y;
    }

    /**
     * autoToSide overwrites this flag on every snap, so the value set here lasts only until the
     * next snap.
     */
    public void setLandscapeOrientation(boolean isLandscapeOrientation) {
        this.isLandscapeOrientation = isLandscapeOrientation;
    }

    private void autoToSide(final MotionEvent motionEvent) {
        // Built once and reused, so removeCallbacks and postDelayed always refer to the same
        // instance; it reads moveX/moveY when it runs, not when it is posted.
        if (autoMoveToSide == null) {
            // Snaps the float to the nearest screen edge once the touch has been idle
            autoMoveToSide = new Runnable() {
                public void run() {
                    final float x = FloatView.this.moveX;
                    final float y = FloatView.this.moveY;
                    animatorSet = new AnimatorSet();
                    Rect screenRect = FloatView.this.screenRect();
                    // Integer halves of the screen size. Example: with width 1080, height 1920, x
                    // 400 and y 0, side is 540 - 400 = 140 and bottom is 960, so the button snaps
                    // to the side.
                    float distanceToBottom = Math.abs(screenRect.height() / 2 - y);
                    float distanceToSide = Math.abs(screenRect.width() / 2 - Math.abs(x));
                    isLandscapeOrientation = distanceToSide < distanceToBottom;
                    if (isLandscapeOrientation) {
                        // The sign of x picks the edge; x equal to 0 goes to the left edge (-540
                        // for width 1080).
                        float edgeX = screenRect.width() / 2 * (x > 0.0f ? 1.0f : -1.0f);
                        ValueAnimator moveAnimator = ValueAnimator.ofFloat(new float[]{x, edgeX});
                        moveAnimator.setDuration(800);
                        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                // Skips updates once the view has been detached, because the
                                // animator may outlive it.
                                if (getParent() != null) {
                                    updateParams(((Float) valueAnimator.getAnimatedValue()).floatValue(), y);
                                }
                            }
                        });
                        // Runs after the move and shifts the view outward by half its size,
                        // leaving half of it past the edge; it uses the animator's default
                        // duration.
                        ValueAnimator hideAnimator = ValueAnimator.ofFloat(new float[]{0.0f, (FloatView.this.floatSize() / 2.0f) * (x > 0.0f ? 1.0f : -1.0f)});
                        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                if (getParent() != null) {
                                    setTranslationX(((Float) valueAnimator.getAnimatedValue()).floatValue());
                                }
                            }
                        });
                        animatorSet.play(moveAnimator).before(hideAnimator);
                    } else {
                        // The vertical case always targets the bottom edge (+height/2), never the
                        // top.
                        float edgeY = screenRect().height() / 2.0f;
                        ValueAnimator moveAnimator = ValueAnimator.ofFloat(new float[]{y, edgeY});
                        moveAnimator.setDuration(800);
                        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                if (getParent() != null) {
                                    updateParams(x, ((Float) valueAnimator.getAnimatedValue()).floatValue());
                                }
                            }
                        });
                        ValueAnimator hideAnimator = ValueAnimator.ofFloat(new float[]{0.0f, FloatView.this.floatSize() / 2.0f});
                        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                if (getParent() != null) {
                                    setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
                                }
                            }
                        });
                        animatorSet.play(moveAnimator).before(hideAnimator);
                    }
                    // Starts only while attached; any exception from starting is printed and
                    // swallowed.
                    try {
                        if (getParent() != null) {
                            animatorSet.start();
                        } else {
                            Log.d(TAG, "未显示，不启动动画");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Any new touch cancels the pending or running snap and undoes the half-hidden
                // offset so the whole button can be dragged.
                handler.removeCallbacks(autoMoveToSide);
                stopAction();
                if (getTranslationX() != 0.0f) {
                    setTranslationX(0.0f);
                }
                if (getTranslationY() != 0) {
                    setTranslationY(0.0f);
                    return;
                }
                return;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Schedules the snap only when the last finger lifts, so a multi-touch release
                // does not snap early.
                if (motionEvent.getPointerCount() <= 1) {
                    handler.postDelayed(autoMoveToSide, 1500);
                    return;
                }
                return;
            default:
        }
    }

    /**
     * Cancelling leaves the translation where it stopped; autoToSide resets it right after calling
     * this.
     */
    public void stopAction() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }
}
