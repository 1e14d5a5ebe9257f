/*
 * Loads a device-identifier library by reflection and reports OAID, VAID and AAID to a caller's
 * listener, handling three library layouts that it detects by probing class names. getDid takes
 * the newer path when MainMdidSdk is present and the older path otherwise. Both paths build a
 * Proxy for the library's listener interface, call its InitSdk and return the int status. When the
 * library calls that proxy, the supplier object goes to makeResult, which reads ids through
 * getReturnValue. mdidInit runs the older layout's InitEntry setup and logs which layout it found.
 */
package site.melradex.yw.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class Device {
    /**
     * Marker type with no methods. makeResult picks which ids to read by checking which
     * sub-interfaces a listener implements, so a bare ResultListener receives nothing.
     */
    public interface ResultListener {

    }

    public interface MdidResultListener extends ResultListener {
        void support(String oaid);
    }

    public interface VaidResultListener extends ResultListener {
        void supportForVaid(String vaid);
    }

    public interface AaidResultListener extends ResultListener {
        void supportForAaid(String aaid);
    }

    public interface AllResultListener extends MdidResultListener, VaidResultListener, AaidResultListener {

    }
    public static final String TAG = "DEVICE_UTIL";

    /**
     * If MainMdidSdk is present, the newest layout is assumed and no entry call is made. Otherwise
     * JLibrary must exist, and its static InitEntry(Context) is invoked before the supplier
     * package is probed, a probe that only affects logging.
     */
    public static void mdidInit(Context context) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        try {
            Class.forName("com.bun.miitmdid.core.MainMdidSdk");
            Log.i(TAG, "version: 1.0.25");
        } catch (ClassNotFoundException e) {
            Class clazz = null;
            try {
                clazz = Class.forName("com.bun.miitmdid.core.JLibrary");
            } catch (ClassNotFoundException e1) {
                throw new RuntimeException("必须依赖Mdid的库10、13和25中任意一个版本", e1);
            }
            Method initEntryMethod = clazz.getDeclaredMethod("InitEntry", Context.class);
            initEntryMethod.invoke(null, context);
            // The com.bun.supplier package marks the 13 layout and com.bun.miitmdid.supplier the
            // 10 layout; if neither is found, only a log line results.
            try {
                Class.forName("com.bun.supplier.IIdentifierListener");
                Class.forName("com.bun.supplier.IdSupplier");
                Log.i(TAG, "version: " + "1.0.13");
            } catch (ClassNotFoundException e1) {
                try {
                    Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                    Class.forName("com.bun.miitmdid.supplier.IdSupplier");
                    Log.i(TAG, "version: " + "1.0.10");
                } catch (ClassNotFoundException e2) {
                    Log.i(TAG, "no select");
                }
            }

        }
    }

    /** 获取Mdid
     *
     * @param context 上下文
     * @param listener 返回值
     * @return 状态码
     */
    @Deprecated
    public static int getDid(Context context, MdidResultListener listener) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The cast is needed: without it, overload resolution would pick this same
        // MdidResultListener method again and recurse without end.
        return getDid(context, (ResultListener) listener);
    }

    public static int getDid(Context context, ResultListener listener) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        try {
            Class.forName("com.bun.miitmdid.core.MainMdidSdk");
        } catch (ClassNotFoundException e) {
            return makeMdid10And13(context, listener);
        }
        return makeMdid25(context, listener);
    }


    private static int makeMdid25(Context context, final ResultListener listener) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
            Class<?> mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class<?> iIdentifierListenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            final Class<?> idSupplierClass = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
            InvocationHandler invocationHandler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // Only two-argument calls are taken as the id callback, with the supplier as
                    // the second argument; any other call reaching the proxy returns null.
                    if (args.length != 2) return null;
                    Object idSupplier = args[1];
                    makeResult(listener, idSupplierClass, idSupplier);
                    return null;
                }
            };
            Object object = Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[]{iIdentifierListenerClass}, invocationHandler);

            Method method = mdidSdkHelperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, iIdentifierListenerClass);

            // Method.invoke ignores the receiver if InitSdk is static, but newInstance still runs
            // first and needs an accessible no-argument constructor.
            Object result = method.invoke(mdidSdkHelperClass.newInstance(), context, true, object);

            // The boxed Integer is unboxed here, so a null or non-Integer result would throw.
            return (int) result;

    }

    private static int makeMdid10And13(Context context, final ResultListener listener) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class<?> mdidSdkClass = Class.forName("com.bun.miitmdid.core.MdidSdk");

        Object object = mdidSdkClass.newInstance();
        Class<?> iIdentifierListenerClass = null;
        Class<?> idSupplierClass = null;
        // Example: if the 13 listener loads but its supplier does not, the catch retries both 10
        // names. If the 10 listener then fails too, the 13 listener stays set while the supplier
        // stays null, and the check below throws.
        try {
            //mdid13
            iIdentifierListenerClass = Class.forName("com.bun.supplier.IIdentifierListener");
            idSupplierClass = Class.forName("com.bun.supplier.IdSupplier");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "getDid: 未找到mdid13的库");
            try {
                //mdid10
                iIdentifierListenerClass = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                idSupplierClass = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
            } catch (ClassNotFoundException e1) {
                Log.d(TAG, "getDid: 未找到mdid10的库");
            }
        }
        // NoClassDefFoundError is an Error, so it passes outside the method's declared checked
        // exceptions.
        if (iIdentifierListenerClass == null || idSupplierClass == null) throw new NoClassDefFoundError("没有找到Mdid的库");
        // A copy is needed because idSupplierClass is reassigned, so the anonymous handler cannot
        // capture it.
        final Class<?> finalIdSupplierClass = idSupplierClass;
        InvocationHandler invocationHandler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Object idSupplier = args[1];

                makeResult(listener, finalIdSupplierClass, idSupplier);
                return null;
            }
        };
        Object resultObj = Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[]{iIdentifierListenerClass}, invocationHandler);
        Method method = mdidSdkClass.getDeclaredMethod("InitSdk", Context.class, iIdentifierListenerClass);
        return (int) method.invoke(object, context, resultObj);
    }

    private static void makeResult(ResultListener listener, Class<?> finalIdSupplierClass, Object idSupplier) {
        // AllResultListener is tested first because it is also an instance of each single-id
        // interface. A listener implementing two single interfaces gets only the first match: one
        // implementing Mdid and Vaid receives only the OAID.
        if (listener instanceof AllResultListener) {
            String mdid = getReturnValue(finalIdSupplierClass, idSupplier, "getOAID");
            String vaid = getReturnValue(finalIdSupplierClass, idSupplier, "getVAID");
            String aaid = getReturnValue(finalIdSupplierClass, idSupplier, "getAAID");
            AllResultListener allResultListener = (AllResultListener) listener;
            allResultListener.support(mdid);
            allResultListener.supportForVaid(vaid);
            allResultListener.supportForAaid(aaid);
            return;
        }
        if (listener instanceof MdidResultListener) {
            String mdid = getReturnValue(finalIdSupplierClass, idSupplier, "getOAID");
            ((MdidResultListener) listener).support(mdid);
            return;
        }
        if (listener instanceof VaidResultListener) {
            String vaid = getReturnValue(finalIdSupplierClass, idSupplier, "getVAID");
            ((VaidResultListener) listener).supportForVaid(vaid);
            return;
        }
        if (listener instanceof AaidResultListener) {
            String aaid = getReturnValue(finalIdSupplierClass, idSupplier, "getAAID");
            ((AaidResultListener) listener).supportForAaid(aaid);
            return;
        }
    }

    /**
     * A null identifier and a reflective failure both give null.
     */
    private static String getReturnValue(Class<?> idSupplierClass, Object idSupplier, String methodName) {
        String id;
        try {
            // getDeclaredMethod finds only methods declared on idSupplierClass itself, not
            // inherited ones; a non-null value becomes text through String.valueOf.
            Method getter = idSupplierClass.getDeclaredMethod(methodName);
            Object value = getter.invoke(idSupplier);
            id = value == null ? null : String.valueOf(value);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
            e.printStackTrace();
            id = null;
        }
        return id;
    }
}
