/*
 * Exposes one shared CPSSDKInterface backed by a TTSDKImpl: the nested enum wraps that object once
 * in a dynamic proxy, and each interface call on the proxy is forwarded by reflection to the
 * matching method on the wrapped object.
 */
package com.brivovex.sdk.cps;

import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.yw.du.tt_zb.TTSDKImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class CPSTools {

    public static CPSSDKInterface getInstance(){
        return SDK.instance.getInstance();
    }

    private enum SDK {
        /**
         * The constant and its TTSDKImpl are built when SDK is first initialized, on the first
         * getInstance call, and the JVM runs that only once.
         */
        instance(new com.yw.du.tt_zb.TTSDKImpl());

        private final Object instanceSDK;

        SDK(final TTSDKImpl sdkInterface) {
            instanceSDK = Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[]{CPSSDKInterface.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try{
                        // A no-argument call reaches the proxy with null args, so that case
                        // invokes without an argument array.
                        return args == null || args.length == 0 ? method.invoke(sdkInterface) : method.invoke(sdkInterface, args);
                    }catch (Exception e){
                        // Exceptions are printed and rethrown; a failure inside the SDK reaches
                        // callers as the SDK's original exception.
                        e.printStackTrace();
                        throw e instanceof InvocationTargetException ? e.getCause() : e;
                    }
                }
            });
        }

        public CPSSDKInterface getInstance(){
            return (CPSSDKInterface) instanceSDK;
        }
    }
}
