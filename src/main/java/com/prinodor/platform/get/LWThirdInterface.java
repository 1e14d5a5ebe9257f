/*
 * Hands out a single LWPlatform whose calls are all forwarded by reflection to one
 * YWThirdSDKProjectImpl. The enum constant is built once, when the JVM initialises the enum, and
 * the dynamic proxy sits between callers and the implementation.
 */
package com.prinodor.platform.get;

import com.prinodor.baselibrary.project.LWPlatform;
import com.norteria.third.appmarket.YWThirdSDKProjectImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class LWThirdInterface {
    public static LWPlatform getInstance() {
        return SDK.instance.getInstance();
    }

    private enum SDK {
        instance(new YWThirdSDKProjectImpl());
        private final Object instanceSDK;
        SDK(final YWThirdSDKProjectImpl sdkInterface) {
            instanceSDK = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{LWPlatform.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        // Proxy passes null args for no-argument methods, which selects the
                        // single-argument invoke. Method.invoke requires sdkInterface to be an
                        // instance of the method's declaring type, and this includes equals,
                        // hashCode and toString calls made through the proxy.
                        return args == null || args.length == 0 ? method.invoke(sdkInterface) : method.invoke(sdkInterface, args);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The exception is logged and rethrown; a failure inside the
                        // implementation reaches callers as its original exception.
                        throw e instanceof InvocationTargetException ? e.getCause() : e;
                    }
                }
            });
        }

        public LWPlatform getInstance() {
            return (LWPlatform) instanceSDK;
        }

    }
}
