package com.quavarex.anonymousproxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** Keeps the do-nothing instances that f hands out, one per interface; clear() drops them. */
public final class AnonymousProxyManager {

    private static final Map<Class<?>, Object> PROXIES = new HashMap<>();

    private static final InvocationHandler EMPTY = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return proxy.getClass().getName();
                }
            }
            return emptyValue(method.getReturnType());
        }
    };

    private AnonymousProxyManager() {
    }

    static synchronized Object get(Class<?> type) {
        Object proxy = PROXIES.get(type);
        if (proxy == null) {
            proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, EMPTY);
            PROXIES.put(type, proxy);
        }
        return proxy;
    }

    public static synchronized void clear() {
        PROXIES.clear();
    }

    private static Object emptyValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
