/*
 * Exposes one Controller for the whole process. The single enum constant builds a dynamic proxy
 * around one SDK instance when the enum class initialises. Every Controller call on that proxy is
 * then forwarded to that instance by reflection.
 */
package com.norteria.platform.ywsdk;

import com.norteria.core.Controller;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class UnionSDK {

    public static Controller getInstance() {
        return SDK.instance.getInstance();
    }


    /**
     * The nested enum shadows the outer SDK class, which is why that class is written with its
     * full package name below.
     */
    private enum SDK {
        instance(new com.norteria.platform.ywsdk.SDK());

        //缓冲调用方法
        private final Object instanceSDK;

        SDK(final com.norteria.platform.ywsdk.SDK sdkInterface) {
            instanceSDK = Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[]{Controller.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        if (args == null || args.length == 0) {
                            // A proxy receives null args for methods that take no arguments, so
                            // this branch makes the call without any.
                            return method.invoke(sdkInterface);
                        }
                        // The Method comes from Controller, so this call succeeds only if the
                        // wrapped SDK object is a Controller at runtime.
                        return method.invoke(sdkInterface, args);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Unwraps InvocationTargetException so callers get the SDK's own
                        // exception, as if they had called it directly; other reflection errors
                        // are rethrown unchanged.
                        throw e instanceof InvocationTargetException ? e.getCause() : e;
                    }
                }
            });
        }

        public Controller getInstance() {
            return (Controller) instanceSDK;
        }
    }
}
