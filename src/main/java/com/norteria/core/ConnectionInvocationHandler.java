/*
 * Proxy handler that forwards each call to the wrapped Connection by reflection, passing the
 * arguments unchanged.
 */
package com.norteria.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class ConnectionInvocationHandler implements InvocationHandler {
    final Connection connection;

    ConnectionInvocationHandler(Connection connection) {
        this.connection = connection;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return method.invoke(connection, args);
    }
}
