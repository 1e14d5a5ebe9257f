/*
 * Fetches an age-rating for an app key from a web endpoint and overlays a clickable age badge on
 * the activity's decor view. The singleton keeps the most recent badge in one field, which
 * closeSuitAge and showSuitAgeAgain hide and re-show. Tapping the badge opens a non-cancelable
 * dialog with the server's tip text.
 */
package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SuitAgeUtil {
    /**
     * Created eagerly at class load, so every caller shares one badge field.
     */
    private static SuitAgeUtil instance = new SuitAgeUtil();
    private String TAG = "SuitAgeUtil";
    private ImageView imageView;

    private SuitAgeUtil() {
    }

    public static SuitAgeUtil getInstance() {
        return instance;
    }


    /**
     * Ages below 8 show nothing. Only 8, 12 and 16 set a picture, so any other age of 8 or more
     * adds an ImageView with no image.
     */
    private void showSuitAge(Activity activity, int age, String tips) {
        if (age < 8) {
            return;
        }
        Log.i(TAG, "showSuitAge: " + age);

        if (age >= 8) {
            // The field keeps only the latest badge, so an earlier one is taken off its window first.
            if (imageView != null && imageView.getParent() != null) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
            imageView = new ImageView(activity);
            if (age == 8) {
                imageView.setImageResource(UIManager.getDrawable(activity, "yw_age_eight"));
            }
            if (age == 12) {
                imageView.setImageResource(UIManager.getDrawable(activity, "yw_age_twelve"));
            }
            if (age == 16) {
                imageView.setImageResource(UIManager.getDrawable(activity, "yw_age_sixteen"));
            }
            // Places the badge near the bottom-right corner. For example, at density 3 on a
            // 1080-wide screen, width is 216 px and x is 1080 − 216 − 30 = 834. Height is 264 px,
            // so y is screenHeight − 304.
            int screenWidth = ScreenUtils.getScreenWidth(activity);
            int screenHeight = ScreenUtils.getScreenHeight(activity);
            int width = UIManager.dip2px(activity, 72);
            int height = UIManager.dip2px(activity, 88);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.rightMargin = UIManager.dip2px(activity, 25);
            imageView.setLayoutParams(layoutParams);
            imageView.setX(screenWidth - width - 30);
            imageView.setY(screenHeight - height - 40);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("适龄提示")
                            .setCancelable(false)
                            .setMessage(tips)
                            .setNegativeButton("我已阅读", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    builder.show().dismiss();
                                }
                            }).create();
                    builder.show();
                }
            });
            // The decor view is cast to FrameLayout, so the badge floats above the activity's
            // content rather than taking part in its layout.
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            decorView.addView(imageView);
        }
    }

    /**
     * Only hides the stored badge without removing it, and does nothing if no badge has been shown
     * yet.
     */
    public void closeSuitAge(Activity activity) {
        if (imageView!=null){
            if (imageView.isShown()){
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Re-shows a badge hidden by closeSuitAge; isShown is false for a GONE view.
     */
    public void showSuitAgeAgain(Activity activity){
        if (imageView!=null){
            if (!imageView.isShown()){
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An empty app key sends no request, and network errors are ignored, so no badge appears in
     * either case.
     */
    public void getSuitAge(Activity activity, String appKey) {
        if (TextUtils.isEmpty(appKey)) return;
        OkHttpUtils.post().url(COMMON_URL.SUIT_AGE).addParams("appkey", appKey)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("SuitAge", "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply nests a second JSON document as a string in "content". The badge
                    // shows only when "ret" is 1 and the inner "status" is 1, and missing fields
                    // read as 0 or an empty string.
                    if (jsonObject.optInt("ret") == 1) {
                        String content = jsonObject.optString("content");
                        if (!TextUtils.isEmpty(content)) {
                            JSONObject json = new JSONObject(content);
                            int status = json.optInt("status");
                            if (status == 1) {
                                int age = json.optInt("suit_age");
                                String tips = json.optString("content");
                                showSuitAge(activity,age,tips);
                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
