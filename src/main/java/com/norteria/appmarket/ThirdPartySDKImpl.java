/*
 * Hands out one process-wide ISDKFunction proxy that forwards every interface call to a single
 * YWThirdPartySDKImpl. The private enum SDK holds that proxy. Its only constant is built when the
 * enum is first initialized, which the JVM does once and thread-safely on the first getInstance
 * call. The handler reflects each call onto the implementation, so callers only ever see the
 * interface type.
 */
package com.norteria.appmarket;

import com.norteria.initsdk.sdk.YWThirdPartySDKImpl;
import com.norteria.sdkpubliclib.isdk.ISDKFunction;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class ThirdPartySDKImpl {

    public static ISDKFunction getInstance() {
        return SDK.instance.getInstance();
    }

    private enum SDK{
        /**
         * The single constant. Its constructor wraps the implementation object it is given in the
         * proxy.
         */
        instance(new YWThirdPartySDKImpl());
        private SDK(final YWThirdPartySDKImpl sdkInterface) {
            // The proxy class is defined in the enum's own class loader and implements only
            // ISDKFunction.
            instanceSDK = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{ISDKFunction.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            try {
                                // A null or empty args array means a no-argument method. Any
                                // failure is printed and rethrown, the implementation's own
                                // exception as itself.
                                return (args == null || args.length == 0) ?method.invoke(sdkInterface):method.invoke(sdkInterface,args);
                            } catch (Exception e) {
                                e.printStackTrace();
                                throw e instanceof InvocationTargetException ? e.getCause() : e;
                            }
                        }
                    });
        }
        /**
         * Kept as Object because Proxy.newProxyInstance returns Object; getInstance casts it back
         * to the interface.
         */
        private final Object instanceSDK;

        public ISDKFunction getInstance(){
            return (ISDKFunction) instanceSDK;
        }
    }

}
