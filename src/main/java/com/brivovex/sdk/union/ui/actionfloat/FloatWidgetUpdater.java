package com.brivovex.sdk.union.ui.actionfloat;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.brivovex.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.brivovex.sdk.union.util.SPUtil;

class FloatWidgetUpdater implements Runnable {

    /**
     * The drawable and the activity used in run.
     */
    final Drawable drawable;
    final Activity activity;

         FloatWidgetUpdater(Drawable drawable, Activity activity) {
            this.drawable = drawable;
            this.activity = activity;
        }

        /**
         * Sets the drawable on the small float widget, then records the action float state as on
         * for the activity.
         */
        @Override
        public void run() {
            FloatWindowSmallView.getInstance().setFloatWidget(drawable);
            SPUtil.setActionFloatState(activity, true);
        }
    }
