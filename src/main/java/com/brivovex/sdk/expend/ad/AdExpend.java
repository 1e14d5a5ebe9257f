/*
 * Hands out one shared AdShow proxy that forwards each interface call by reflection to a single
 * AdShowTools instance created when the enum is first initialized.
 */
package com.brivovex.sdk.expend.ad;

import com.yw.lib.ad.pangolin.AdShowTools;
import com.yw.lib.expend.ad.AdShow;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class AdExpend {

    public static AdShow getInstance() {
        return AdExpend.SDK.instance.getInstance();
    }

    private enum SDK {
        instance(new AdShowTools());

        private final Object instanceSDK;

        SDK(final AdShowTools sdkInterface) {
            instanceSDK = Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[]{AdShow.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        return args == null || args.length == 0 ? method.invoke(sdkInterface) : method.invoke(sdkInterface, args);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reflection wraps exceptions thrown by AdShowTools in
                        // InvocationTargetException; unwrapping lets callers see the original
                        // exception after its stack trace is printed.
                        throw e instanceof InvocationTargetException ? e.getCause() : e;
                    }
                }
            });
        }

        public AdShow getInstance() {
            // The cast holds because the proxy was created to implement AdShow.
            return (AdShow) instanceSDK;
        }
    }
}
