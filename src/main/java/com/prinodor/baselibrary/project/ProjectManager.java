/*
 * Chooses the platform object the SDK talks to. A lazily built singleton holds a map from channel
 * keys to implementation class names, filled once in the constructor. getProject asks getPlatform
 * first and only falls back to the map when that gives null. The fallback loads the named class by
 * reflection and calls its static getInstance, so each mapped class must be on the classpath,
 * extend Project and declare that no-argument static method.
 */
package com.prinodor.baselibrary.project;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

import site.melradex.tools.sdk.Auto;

public class ProjectManager {
    private final String TAG = getClass().getSimpleName();
    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a
     * half-built instance.
     */
    private static volatile ProjectManager INSTANCE;
    private HashMap<String, String> projectBeans = new HashMap<>();

    private ProjectManager() {
        loadProjectBeans();
    }

    public static ProjectManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ProjectManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building one.
                if (INSTANCE == null) {
                    INSTANCE = new ProjectManager();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * Static and independent of the map; getProject prefers any non-null result over the channel
     * key.
     */
    public static LWPlatform getPlatform() {
        return Auto.instance(
                LWPlatform.class,
                "com.prinodor.platform.get.LWThirdInterface",
                "getInstance"
        );
    }
    /**
     * 加载项目
     */
    private void loadProjectBeans() {

        projectBeans.put("norteria", "com.prinodor.norteria.YWSDKProjectImpl");
        projectBeans.put("yuewanyyb", "com.prinodor.yuewanyyb.YWSDKProjectImpl");
        projectBeans.put("norteria9Game", "com.prinodor.yuewanninegame.YW9GameSDKProjectImpl");
        projectBeans.put("bingguo", "com.prinodor.bingguosdklibrary.BingGuoSDKProjectImpl");
        projectBeans.put("zjtd", "com.prinodor.zijietiaodonglibrary.ZJTDSDKProjectImpl");
        projectBeans.put("miui", "com.prinodor.norteria_miui.YWMiUISDKProjectImpl");
        projectBeans.put("huawei", "com.prinodor.norteria_huawei.YWHuaweiSDKProjectImpl");
        projectBeans.put("oppo", "com.prinodor.norteria_oppo.YWOppoSDKProjectImpl");
        projectBeans.put("vivo", "com.prinodor.norteria_vivo.YWVivoSDKProjectImpl");
        projectBeans.put("360", "com.prinodor.norteria360library.YW360SDKProjectImpl");
        projectBeans.put("meizu", "com.prinodor.yuewanmeizulibrary.YWMeizuSDKProjectImpl");
        projectBeans.put("lenovo", "com.prinodor.yuewanlenovolibrary.YWLenovoSDKProjectImpl");
        projectBeans.put("jinli", "com.prinodor.norteria_jinli_library.YWJinLiSDKProjectImpl");
        projectBeans.put("baidu", "com.prinodor.norteria_baidu_library.YWBaiduSDKProjectImpl");
        projectBeans.put("coolpad", "com.prinodor.norteria_coolpad_library.YWCoolpadSDKProjectImpl");
        projectBeans.put("sanxing", "com.prinodor.norteria.samsunglibrary.YWSamsungSDKProjectImpl");
        projectBeans.put("appMarket", "com.norteria.third.appmarket.YWThirdSDKProjectImpl");
        projectBeans.put("ximi","com.norteria.fx.jh.yuedong.YDJHSDKProjectImpl");
        projectBeans.put("qd3_jsdk_yz","com.qd3.jsdk.yzlibrary.YW2YZQD3SDKProjectImpl");
    }

    /**
     * 获取项目
     *
     * @param className
     */
    public LWPlatform getProject(String className) {
        try {
            LWPlatform platform = ProjectManager.getPlatform();
            if (platform != null) {
                return platform;
            }
            if (className == null) {
                return null;
            }
            String implClassName = projectBeans.get(className);
            if (implClassName == null) {
                return null;
            }
            // getDeclaredMethod finds only a method declared on that class itself, and invoke with
            // a null target needs it to be static; for example the key norteria loads
            // com.prinodor.norteria.YWSDKProjectImpl.
            Method method = Class.forName(implClassName).getDeclaredMethod("getInstance");
            Log.d(TAG, "getProject(" + className + ")" + " Class.forName(" + implClassName + ")");
            // The cast is to Project, so an instance that only implements LWPlatform throws
            // ClassCastException and ends in the catch.
            return (Project) method.invoke(null);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
