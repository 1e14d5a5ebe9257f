/*
 * Proxy handler that answers any Connection method whose name is a key in buildConfigMap with that
 * entry's string, as long as it is not null or empty, and logs the override. Every other call goes
 * to the wrapped Connection. For example, a "host" entry with a URL makes host() return that URL.
 */
package com.norteria.core;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

final class UrlOverrideHandler implements InvocationHandler {
    final Map buildConfigMap;
    final Connection connection;

    UrlOverrideHandler(Map buildConfigMap, Connection connection) {
        this.buildConfigMap = buildConfigMap;
        this.connection = connection;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        final String name = method.getName();
        if (buildConfigMap.containsKey(name)) {
            final String url = (String) buildConfigMap.get(name);
            if (url != null && !"".equals(url)) {
                Log.d(Connection.Interceptor.TAG, String.format("update url(%s) :%s", name, url));
                return url;
            }
        }
        // Reached when there is no entry for the name or the entry is null or empty.
        return method.invoke(connection, args);

    }
}
