/*
 * Supplies one process-wide Connection proxy backed by the ywsdk platform Connection
 * implementation. The enum constant is created once, when SDK is first initialized on the first
 * getInstance call. Its handler forwards every call reflectively to that implementation, so
 * callers see only the core Connection interface.
 */
package com.norteria.core.conf.host;

import com.norteria.core.Connection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class Host {

    public static Connection getInstance() {
        return SDK.instance.getInstance();
    }

    private enum SDK{
        /**
         * The fully qualified name is needed because com.norteria.core.Connection is imported
         * under the same simple name.
         */
        instance(new com.norteria.platform.ywsdk.Connection());
        private SDK(final com.norteria.platform.ywsdk.Connection sdkInterface) {
            instanceSDK = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{Connection.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            try {
                                // A null or empty args array is treated as a no-argument call.
                                // Exceptions are printed and rethrown, the implementation's own as itself.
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
         * to Connection.
         */
        private final Object instanceSDK;

        public Connection getInstance(){
            return (Connection) instanceSDK;
        }
    }
}
