/*
 * Base click listener that forwards a click to onNoDoubleClick only when more than 2000 ms have
 * passed since the last accepted click.
 */
package com.brivovex.sdk.union.ui;

import android.view.View;

import java.util.Calendar;

/**
 * 通用组件，防重复点击监听器
 * @note: 重复点击时间在2秒内，不会进入onNoDoubleClick
 * */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 2000;//连续点击时间在2秒之内
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Rejected clicks do not move lastClickTime, and a click exactly 2000 ms later is still
        // dropped.
        if(currentTime - lastClickTime > MIN_CLICK_DELAY_TIME){//距上次点击超过2秒才执行
            lastClickTime = currentTime;
            if(v!=null){
                onNoDoubleClick(v);
            }
        }
    }

    public abstract void onNoDoubleClick(View v);//防止连续点击
}
