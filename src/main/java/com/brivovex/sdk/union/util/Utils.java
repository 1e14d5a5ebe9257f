/*
 * Shared static helpers for the SDK: saving a remote image to the gallery, resolving the channel
 * id, a key-value preferences store, screen and navigation-bar measurements, a debug-only setup
 * dialog, and list and dimension formatting. The Exit enum keeps a set of activities that callers
 * register and unregister, and exitGameProcess later finishes them and ends the app's processes.
 * Most helpers catch their own exceptions and fall back to a default value (0, false, or the
 * stored channel).
 */
package com.brivovex.sdk.union.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.hzwx.android.util.picture.loader.Picture;
import com.meituan.android.walle.WalleChannelReader;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.plugin.CpsSDKPlugin;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public final class Utils {

    private static final String TAG = "utils";

    public static final String YW_JH_CHANNEL_KEY="YW_JH_CHANNEL";
    public static final String SAVE_SP_KEY="";

    /**
     * Picture.getFile blocks and may throw ExecutionException or InterruptedException, so it runs
     * on a new thread. Inserting into MediaStore and showing the Toast are posted back to the UI
     * thread. The gallery title is "yw" plus the last URL segment, so ".../img/cat.png" becomes
     * "ywcat.png". If insertImage returns null, no scan broadcast or toast follows.
     */
    public static void downloadForPhoto(final Activity activity, final String imgUrl) {
        Log.d(TAG, "downloadForPhoto: 下载 "+imgUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = Picture.getInstance().getFile(imgUrl);
                    final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final String[] segments = imgUrl.split("/");
                            if (MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                                    "yw" + segments[segments.length - 1], null) == null) {
                                return;
                            }
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            Toast.makeText(activity, "图片保存成功！请到相册中查看", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException ei) {
                    ei.printStackTrace();
                }
            }
        }).start();
    }

    public static String getChannelId(Context context) {
        return getChannelId(context,"debug");
    }

    /**
     * The CPS plugin decides the source: its own channel id, or the Walle channel read from the
     * APK with defaultValue as fallback. A non-empty result that differs from defaultValue is
     * saved under YW_JH_CHANNEL_KEY. For example, if Walle yields "abc", it is saved and returned.
     * If it yields "debug" (the default), nothing is saved and the stored value is returned
     * instead.
     */
    public static String getChannelId(Context context,String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        String channelStr=null;
        try {
            //1.由CPS SDK决定是否使用其渠道号
            if(CpsSDKPlugin.getCpsSDK().useChannelId(context)){
                String channelId=CpsSDKPlugin.getCpsSDK().channelId(context);
                channelStr=channelId;
                if(channelId!=null &&!"".equals(channelId)){
                    if(defaultValue==null||"".equals(defaultValue)||!defaultValue.equals(channelId))
                        sharedPreferences.edit().putString(YW_JH_CHANNEL_KEY, channelStr).apply();
                }
            }else{
                //1.读取Walle渠道号
                channelStr=WalleChannelReader.getChannel(context.getApplicationContext(),defaultValue);
                if(channelStr!=null&&!"".equals(channelStr)){
                    if(defaultValue==null||"".equals(defaultValue)||!defaultValue.equals(channelStr))
                        sharedPreferences.edit().putString(YW_JH_CHANNEL_KEY,channelStr).apply();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        //2. 如果是测试模式则读取聚合记录
        if(channelStr==null || "".equals(channelStr) || "debug".equals(channelStr))
            channelStr= sharedPreferences.getString(YW_JH_CHANNEL_KEY,defaultValue);
        return channelStr;
    }

    /**
     * Reads the label resource first; when labelRes cannot be resolved, it uses the application's
     * non-localized label.
     */
    public static synchronized String getAppName(Context context) {
        String name = "";
        try {
            name = context.getResources().getString(context.getApplicationInfo().labelRes);
        } catch (Resources.NotFoundException e) {
            name = String.valueOf(context.getApplicationInfo().nonLocalizedLabel);
        }
        return name;
    }

    /**
     * saveSp, getSp and clearSp all use the one preferences file named by SAVE_SP_KEY. A value
     * written by saveSp is read back by getSp under the same key. apply() writes asynchronously.
     */
    public static void saveSp(Context context, String key, String name) {
        SharedPreferences.Editor edit = context.getSharedPreferences(SAVE_SP_KEY, Context.MODE_PRIVATE).edit();
        edit.putString(key, name);
        edit.apply();
    }

    public static String getSp(Context context, String name, String defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SAVE_SP_KEY, Context.MODE_PRIVATE);
        return sharedPreferences.getString(name, defValue);
    }

    public static void clearSp(Context context, String key) {
        SharedPreferences.Editor edit = context.getSharedPreferences(SAVE_SP_KEY, Context.MODE_PRIVATE).edit();
        edit.remove(key);
        edit.apply();
    }

    /**
     * Reads the framework's internal status_bar_height dimen id by reflection and converts it to
     * pixels. Any reflection or resource failure returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // 反射
            Class< ? > c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 检查是否有虚拟导航栏
     */
    @SuppressWarnings("deprecation")
    public static boolean checkNavigationBarShow(Context context) {
        boolean show = false;
        Resources resources = context.getResources();
        //获取NavigationBar是否显示的资源id
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");

        if(id > 0){
            show = resources.getBoolean(id);
        }
        try {
            Class<?> c =  Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class);
            // The override rules: "1" from qemu.hw.mainkeys, or a navigationbar_is_min setting of
            // 1, forces false. "0" forces true. Any other value keeps the framework flag.
            String navBarOverride = (String) m.invoke(c,"qemu.hw.mainkeys");
            int navigationBarMin=1;
            // The navigationbar_is_min value is read from Settings.System before Lollipop and from
            // Settings.Global from Lollipop on. A missing setting reads as 0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                navigationBarMin = Settings.System.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
            }else{
                navigationBarMin = Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
            }
            if("1".equals(navBarOverride)||1==navigationBarMin){
                show = false;
            }
            else if("0".equals(navBarOverride)){
                show = true;
            }
        } catch (Exception e) {
        }
        return show;
    }

    /**
     * 计算显示虚拟导航栏的时候 底部应该+高度
     */
    public static int getBottomStatusHeightOnShow(Context context) {
        // Returns 0 without measuring when checkNavigationBarShow reports no bar.
        if(!checkNavigationBarShow(context)) return 0;
        return getBottomStatusHeight(context);
    }
    /**
     * 计算显示虚拟导航栏的时候 底部应该+高度
     */
    public static int getBottomStatusHeight(Context context) {
        // The bar height is the real display height minus the app's display-metrics height. For
        // example, 2340 − 2210 gives 130 px.
        int totalHeight = getRealScreenHeight(context);
        Log.d(TAG, "--显示虚拟导航了--");
        int contentHeight = getScreenHeight(context);
        return totalHeight - contentHeight;
    }

    /**
     * 获取屏幕原始尺寸高度，包括虚拟功能键高度
     */
    public static int getRealScreenHeight(Context context){
        int height = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        // getRealMetrics is called through reflection. On failure, height stays 0.
        try{
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics",DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            height=displayMetrics.heightPixels;
        }catch(Exception e){
            e.printStackTrace();
        }
        return height;
    }

    /**
     * 获取屏幕分辨率高度 不包含任何虚拟按键
     */
    public static int getScreenHeight(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();//获得手机的像素dm
        return dm.heightPixels;
    }


    /**
     * The dialog appears only when the CURRENT_MODE meta-data equals "debug"; otherwise the call
     * does nothing. Because the dialog cannot be cancelled or dismissed by an outside touch, one
     * of its two buttons must be tapped.
     */
    public static void showTips(Context context, String message) {
        String mode = Util.getMetaData(context, "CURRENT_MODE");
        if (!TextUtils.isEmpty(mode) && "debug".equals(mode)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("接入错误：");
            builder.setMessage(message).setPositiveButton("好的,我检查一下", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).setNegativeButton("我已传入", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Toast.makeText(context, "请在对接群联系SDK技术排查处理", Toast.LENGTH_SHORT).show();
                    dialogInterface.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    public static final class Str {

        /**
         * Copies the collection, then strips every space and bracket from its toString form. So
         * ["a", "b c"] becomes "a,bc", because spaces inside elements are removed too.
         */
        public static <T> String formatList(Collection<T> list){
            return new ArrayList<>(list).toString().replace(" ","").replace("[","").replace("]","");
        }
    }

    public static final class View{

        /**
         * Converts dp to px using the current density. For example, 10 dp at density 2.0 gives
         * 20.0 px.
         */
        public static float dp2px(Context context, int value){
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        }

        public static float dimension(Context context, int id){
            return context.getResources().getDimension(id);
        }

        /**
         * Looks up a dimen resource by name in the app's own package, then delegates to the id
         * overload.
         */
        public static float dimension(Context context, String name){
            return dimension(context, context.getResources().getIdentifier(name, "dimen", context.getPackageName()));
        }
    }

    /**
     * A single-constant enum serving as a process-wide holder for the activity set used by
     * exitGameProcess.
     */
    public enum Exit{
        Single;

        /**
         * Activities are added by recordActivity and removed by removeActivity. A duplicate add
         * leaves one entry.
         */
        Set<Activity> activities = Collections.newSetFromMap(new HashMap<Activity, Boolean>());

        /**
         * 记录Activity
         * */
        public static void recordActivity(Activity activity){
            Single.activities.add(activity);
        }

        /**
         * 移除Activity
         * */
        public static void removeActivity(Activity activity){
            Single.activities.remove(activity);
        }

        /**
         * Returns null when the system reports no running processes, so callers must check for
         * null.
         */
        private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfos(Context context){
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
            if(runningAppProcesses == null || runningAppProcesses.isEmpty()){
                return null;
            }
            return runningAppProcesses.iterator();
        }

        /**
         * Collects only processes whose name exactly equals the package name. Processes with a
         * suffix such as "pkg:remote" are not included. The list is empty when there are none.
         */
        private static List<Integer> getGameProcessId(Context context){
            List<Integer> idList = new ArrayList<Integer>();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = getRunningAppProcessInfos(context);
            if(iterator != null){
                ActivityManager.RunningAppProcessInfo processInfo = null;
                String packageName = context.getPackageName();
                while (iterator.hasNext()){
                    processInfo = iterator.next();
                    if(processInfo.processName.equals(packageName)){
                        idList.add(processInfo.pid);
                    }
                }
            }
            return idList;
        }

        /**
         * 防止遗留进程
         * 关闭游戏
         * */
        public static void exitGameProcess(Context context){
            try{
                // Finishes every recorded activity that is not already finishing. A failure on one
                // activity does not stop the loop.
                for (Activity activity :Single.activities) {
                    if(activity == null){
                        continue;
                    }
                    if(activity.isFinishing()){
                        continue;
                    }
                    try{
                        activity.finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // The pid list is gathered before the context activity is finished. A pid of 0 is
                // skipped, then each remaining pid is killed and System.exit(0) ends the current
                // process. Any exception in the sequence is swallowed.
                List<Integer> idList = getGameProcessId(context);
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
                for(int id :idList){
                    if(id != 0){
                        android.os.Process.killProcess(id);
                    }
                }
                System.exit(0);
            }catch (Exception e){}
        }
    }
}
