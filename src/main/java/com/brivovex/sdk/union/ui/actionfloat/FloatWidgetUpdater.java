package com.brivovex.sdk.union.ui.actionfloat;

import com.brivovex.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.brivovex.sdk.union.util.SPUtil;

class FloatWidgetUpdater implements Runnable {

    /**
     * The owner supplies both the drawable and the activity used in run.
     */
    final 	ActionFloatView$2$1  	owner  ;

         FloatWidgetUpdater(ActionFloatView$2$1 o) {
            owner = o;
        }

        /**
         * Sets the owner's drawable on the small float widget, then records the action float state
         * as on for the owner's activity.
         */
        @Override
        public void run() {
            FloatWindowSmallView.getInstance().setFloatWidget(owner.drawable);
            SPUtil.setActionFloatState(owner.this$0.val$activity, true);
        }
    }
