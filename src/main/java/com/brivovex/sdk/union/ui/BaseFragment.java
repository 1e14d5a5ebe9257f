/*
 * Base class for the SDK's fragments. When it is attached, it stores the host activity, the host's
 * package name, and the host cast to the back-press, fragment-switch and float-widget interfaces,
 * so subclasses can drive the host through them. The host must implement all three, otherwise
 * attaching fails with a ClassCastException. The init callback and the extra Bundle are static, so
 * one value is shared by every fragment and the last setter call wins.
 */
package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.ui.iapi.IBackPress;
import com.brivovex.sdk.union.ui.iapi.IFragmentChange;
import com.brivovex.sdk.union.ui.iapi.IShowFloatWidget;

public class BaseFragment extends Fragment {
    protected static final String TAG = "NORTERIA";
    /**
     * Fragment绑定的Activity
     */
    protected Activity activity;
    /**
     * activity的后退事件封装接口
     */
    protected IBackPress backPress;
    /**
     * activity的fragment切换封装接口
     */
    protected IFragmentChange fragmentChange;
    /**
     * activity的浮标显示接口
     */
    protected IShowFloatWidget floatWidget;

    /**
     * 全局应用包名
     */
    protected String packageName;
    /**
     * 初始化callback回调
     */
    protected static ICallback callback;
    /**
     * Activity切换时的附加参数
     */
    private static Bundle extra;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        try {
            // Each fragment keeps the activity it is attached to.
            this.activity = activity;
            this.fragmentChange = (IFragmentChange) activity;
            this.backPress = (IBackPress) activity;
            this.packageName = activity.getPackageName();
            this.floatWidget = (IShowFloatWidget) activity;
        }catch (ClassCastException e){
            // Rethrows with the host's name added; any fields assigned before the failing cast
            // keep their values.
            throw new ClassCastException(activity.toString() + " must implement IFragmentChange and IBackPress");
        }
    }
    public static void setCallback(ICallback callback){
        BaseFragment.callback = callback;
    }

    /**
     * Returns null until setExtra has been called, and keeps the last Bundle set until it is
     * replaced.
     */
    public static Bundle getExtra() {
        return extra;
    }

    public static void setExtra(Bundle extra) {
        BaseFragment.extra = extra;
    }
}
