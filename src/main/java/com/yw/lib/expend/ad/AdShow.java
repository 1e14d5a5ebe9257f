package com.yw.lib.expend.ad;

import android.app.Activity;
import android.content.Context;

public interface AdShow {

    /**
     * 初始化广告SDK
     * @param context
     * @param config
     */
    void init(Context context, Config config);

    /**
     * 展示激励广告
     *
     * @param activity    传递上下文
     * @param params      装载参数
     * @param orientation 旋转方向
     */
    void showStimulateAd(Activity activity, RequestParams params, Orientation orientation);


    /**
     * No-op fallback, so code can call init and showStimulateAd without null checks when no ad
     * module is present.
     */
    class EmptyAdShow implements AdShow{

        @Override
        public void init(Context context, Config config) {

        }

        @Override
        public void showStimulateAd(Activity activity, RequestParams params, Orientation orientation) {

        }
    }
}
