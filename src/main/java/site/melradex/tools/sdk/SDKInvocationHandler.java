/*
 * Proxy handler that forwards every call to one fixed object. Any Exception from the reflective
 * call, including a target's exception wrapped in InvocationTargetException, is printed and turned
 * into a null return, while Errors still propagate.
 */
package site.melradex.tools.sdk;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class SDKInvocationHandler implements InvocationHandler {
    private final Object invokeObj;
    public SDKInvocationHandler(Object invokeObj) {
        this.invokeObj = invokeObj;
    }
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object value;
        try {
            if (args != null && args.length != 0)
                value = method.invoke(invokeObj, args);
            else
                value = method.invoke(invokeObj);
        } catch (Exception e) {
            e.printStackTrace();
            value = null;
        }
        return value;
    }
}
