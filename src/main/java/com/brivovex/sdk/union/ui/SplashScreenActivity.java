/*
 * Runs a full-screen splash that ends by passing a result to its own onActivityResult and
 * finishing. onCreate reads a manifest meta-data flag and picks one of two paths. One path plays
 * an orientation-specific raw video. The other loads numbered PNGs from assets and steps through
 * them with a Handler, fading each in and out. Both paths, and an empty image list, end in
 * onTimeout, and the back key is swallowed while the splash shows.
 */
package com.brivovex.sdk.union.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.ui.res.UIManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SplashScreenActivity extends Activity {

    /**
     * Index of the next image the handler will show; it only increases, and the first index past
     * the list ends the splash.
     */
    private int currentImage = 0;
    private ImageView imgView = null;

    // 动画
    private ValueAnimator fadeIn = ValueAnimator.ofFloat(0, 1);
    private ValueAnimator fadeOut = ValueAnimator.ofFloat(1, 0);

    // 图片
    private ArrayList<Drawable> mListImages;
    /**
     * Parallel to mListImages: entry n is how long image n stays up, in milliseconds.
     */
    private ArrayList<Integer> mListDurations;


    private boolean landscape;

    /**
     * Rounds dp to the nearest pixel by adding 0.5 before truncating, e.g. 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5F);
    }

    /**
     * Half of time is spent fading in, and the end listener starts outAlphaAnim with the other
     * half, so one image fades fully in and out within its slot. For example, 1500 ms gives 750 ms
     * in and 750 ms out.
     */
    private void enterAlphaAnim(final View view, final int time) {
        fadeIn.setTarget(view);
        fadeIn.setDuration(time / 2).start();
        // The animators are shared fields, so the previous image's listeners are removed before
        // this image's are added.
        fadeIn.removeAllUpdateListeners();
        fadeIn.removeAllListeners();
        fadeIn.addUpdateListener(valueAnimator -> {
            view.setAlpha((Float) valueAnimator.getAnimatedValue());
        });

        fadeIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                outAlphaAnim(view, time);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    /**
     * Only update listeners are reset here because fadeOut never gets a lifecycle listener; the
     * image is left at alpha 0 until the next fade-in.
     */
    private void outAlphaAnim(final View view, final int time) {
        fadeOut.setTarget(view);
        fadeOut.setDuration(time / 2).start();

        fadeOut.removeAllUpdateListeners();
        fadeOut.addUpdateListener(valueAnimator -> {
            view.setAlpha((Float) valueAnimator.getAnimatedValue());
        });
    }


    /**
     * Opens splash/splashscreen_0.png, _1, _2 and so on until open throws IOException, so
     * numbering must be contiguous from 0. Returns the total time, e.g. three files give 3 × 1500
     * = 4500 ms. Any other exception returns 0 but keeps the images already loaded.
     */
    private int initFromAsset() {
        int duration = 1500;
        mListImages = new ArrayList<>();
        mListDurations = new ArrayList<>();
        int i = 0;

        try {
            for (i = 0; ; i++) {
                InputStream ins = getAssets().open(String.format("splash/splashscreen_%d.png", i));
                Drawable drawable = Drawable.createFromStream(ins, null);
                mListImages.add(drawable);
                mListDurations.add(duration);
            }

        } catch (IOException e1) {
            // 没有找到文件就终止
            return i * duration;
        } catch (Exception e) {
            e.printStackTrace();
            com.brivovex.sdk.union.common.Log.e("Fail to load splash screen: " + e.getMessage());
            return 0;
        }
    }


    /**
     * Each message shows image currentImage, starts its fade and schedules the next message after
     * that image's duration. Once the index passes the end, get throws and the catch ends the
     * splash. With three images that happens at 4500 ms.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                imgView.setImageDrawable(mListImages.get(currentImage));
                enterAlphaAnim(imgView, mListDurations.get(currentImage));
                handler.sendEmptyMessageDelayed(0, mListDurations.get(currentImage));
                currentImage++;
            } catch (Exception e) {
                onTimeout();
            }
        }
    };

    /**
     * 回传结果并结束自己
     */
    private void finishWithResult() {
        // Uses SplashCode as both request and result code, with an empty Intent.
        onActivityResult(Constants.SplashCode, Constants.SplashCode, new Intent());
        finish();
    }


    /**
     * Left empty so the back key cannot skip the splash.
     */
    @Override
    public void onBackPressed() {

    }

    private VideoView videoView;
    private MediaPlayer mediaPlayer;

    private SoundPool soundPool;
    private int soundID;

    /**
     * Fullscreen is set before any content view, which both splash paths create later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String isShowAnimSplash = Util.getMetaData(this, "IS_SHOW_ANMI_SPLASH");
        landscape = ScreenUtils.getLandscape(this);

        // Only the exact string "true" selects the video; a missing or other value falls back to
        // asset images.
        if (!TextUtils.isEmpty(isShowAnimSplash) && isShowAnimSplash.equals("true")) {
            showAnimSplash();
        } else {
            initFromAsset();
            showImageSplash();
        }
    }

    /**
     * The video box spans the long side in landscape and half of it in portrait, with the short
     * side as height. For example, 1920×1080 gives 1920×1080 in landscape and 960×1080 in
     * portrait.
     */
    private void showAnimSplash() {
        Log.d("TAG", "showAnimSplash: 0");
        int maxWidth = Math.max(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
        int minWidth = Math.min(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
        int width;
        if (landscape) {
            width = maxWidth;
        } else {
            width = maxWidth / 2;
        }
        int height = minWidth;

        videoView = new VideoView(this);
        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(videoView, lp);
        setContentView(layout);

        // The controller is attached but hidden, so no playback controls appear over the splash.
        MediaController mediaController = new MediaController(this); //控制器
        mediaController.setVisibility(View.GONE);
        videoView.setMediaController(mediaController); //videoView设置控制器
        // Builds an android.resource URI from the raw resource id returned for the landscape or
        // portrait video name.
        String url = "android.resource://" + this.getPackageName() + "/" + UIManager.getRaw(this, "wx_splash_l");
        if (!landscape) {
            url = "android.resource://" + this.getPackageName() + "/" + UIManager.getRaw(this, "wx_splash_p");
        }
        videoView.setVideoURI(Uri.parse(url));
        try {
            videoView.start();
        } catch (Exception e) {
            Log.e("无法播放", "showAnimSplash: " + e);
        }


        videoView.requestFocus();
        // When the video finishes, the splash ends the same way as the image path.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                onTimeout();
            }
        });

    }

    /**
     * The local currentImage is only the message code sent to the handler, which does not read it.
     * The handler uses the field instead.
     */
    private void showImageSplash() {

        int currentImage = 0;

        // 显示图片
        if (mListImages.size() > 0) {


            int maxWidth = Math.max(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            int minWidth = Math.min(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            double iconWidth;
            if (landscape) {
                iconWidth = maxWidth / 1.0;
            } else {
                // Portrait shrinks the width, e.g. 1920 / 1.7 = 1129.4, truncated to 1129 px,
                // while the height stays the short side (1080).
                iconWidth = maxWidth / 1.7;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) iconWidth, (int) (minWidth / 1.0));
            imgView = new ImageView(this);

            LinearLayout layout = new LinearLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setBackgroundColor(Color.WHITE);
            layout.setGravity(Gravity.CENTER);
            layout.addView(imgView, layoutParams);
            setContentView(layout);
            handler.sendEmptyMessage(currentImage);
        } else {
            // 不存在启动图片，立即结束
            onTimeout();
        }
    }

    /**
     * finish() is called a second time here after finishWithResult has already called it.
     */
    private void onTimeout() {
        finishWithResult();
        finish();
    }

    /**
     * Reads the "landscape" or "portrait" typed array as resource ids, with -1 for entries that
     * are not resources. The array is recycled before returning.
     */
    private int[] getRes() {
        Log.d("TAG", "showAnimSplash: 2");
        TypedArray ar;
        if (landscape) {
            ar = getResources().obtainTypedArray(UIManager.getArrayRes(this, "landscape"));
            Log.d("TAG", "showAnimSplash: 3");
        } else {
            ar = getResources().obtainTypedArray(UIManager.getArrayRes(this, "portrait"));
            Log.d("TAG", "showAnimSplash: 4");
        }
        int len = ar.length();
        int[] resIds = new int[len];

        for (int i = 0; i < len; i++)
            resIds[i] = ar.getResourceId(i, -1);
        ar.recycle();
        return resIds;
    }
}
