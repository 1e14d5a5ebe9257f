/*
 * Reflection and dynamic-proxy helpers. They fetch an object from a named class's method, build a
 * java.lang.reflect.Proxy for one interface, and wrap a target so that listeners run before,
 * after, or around each interface call. Each addListener overload builds its proxy through proxy()
 * and forwards the call through methodInvoke, and each overload sets its own hook order.
 */
package site.melradex.tools.sdk;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class Auto {
    /**
     * Does the same lookup as instanceThrow, but each of the four checked reflective exceptions is
     * printed and becomes a null result; unchecked exceptions, AutoException among them, still
     * propagate.
     */
    public static <T> T instance(Class<T> interClass, String className, String methodName) {
        T value;
        try {
            value = instanceThrow(interClass, className, methodName);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            value = null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            value = null;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            value = null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            value = null;
        }
        return value;
    }


    /**
     * Loads className, finds its public no-argument method methodName and invokes it with a null
     * receiver, so that method must be static. The result is cast to T without a check, and
     * interClass only fixes T.
     */
    public static <T> T instanceThrow(Class<T> interClass, String className, String methodName) throws AutoException, InvocationTargetException, IllegalAccessException, NoSuchMethodException, ClassNotFoundException {
        return (T) Class.forName(className).getMethod(methodName).invoke(null);
    }


    /** 创建代理对象 */
    public static <T> T proxy(Class<T> interClass, InvocationHandler invocationHandler) {
        return (T) Proxy.newProxyInstance(Auto.class.getClassLoader(), new Class[]{interClass}, invocationHandler);
    }


    /** 调用原方法 */
    public static Object methodInvoke(Object target, Method method, Object[] args) throws InvocationTargetException, IllegalAccessException {
        Object value;
        // A proxy passes null args for no-argument methods, so both null and empty arrays take the
        // no-argument call.
        if (args != null && args.length != 0)
            value = method.invoke(target, args);
        else
            value = method.invoke(target);
        return value;
    }


    public static <T, O extends T> T addListener(Class<T> interClass, O obj, BeginListener<O> beginListener) {
        return proxy(interClass, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                beginListener.invoke(obj, proxy, method, args);
                return methodInvoke(obj, method, args);
            }
        });
    }


    public static <T, O extends T> T addListener(Class<T> interClass, O obj, FinishListener<O> finishListener) {
        return proxy(interClass, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // The finish hook sees the target's return value and is skipped if the target
                // throws.
                Object value = methodInvoke(obj, method, args);
                finishListener.invoke(obj, value, proxy, method, args);
                return value;
            }
        });
    }


    /**
     * A Listener matches the parameter types of all three overloads, but this one is the most
     * specific, so a Listener gets both hooks.
     */
    public static <T, O extends T> T addListener(Class<T> interClass, O obj, Listener<O> listener) {
        return proxy(interClass, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                listener.invoke(obj, proxy, method, args);
                Object value = methodInvoke(obj, method, args);

                listener.invoke(obj, value, proxy, method, args);
                return value;
            }
        });
    }


    public interface Listener<T> extends BeginListener<T>, FinishListener<T> {
    }

    public interface BeginListener<T> {
        void invoke(T obj, Object proxy, Method method, Object[] args);
    }

    public interface FinishListener<T> {
        void invoke(T obj, Object result, Object proxy, Method method, Object[] args);
    }


}
