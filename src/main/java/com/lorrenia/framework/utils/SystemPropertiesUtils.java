/*
 * Reads Android system properties through reflection on android.os.SystemProperties. Each Method
 * is looked up once and cached in a volatile static field with double-checked locking. Any
 * failure, from a missing class to a failed invoke, is printed and the caller's default is
 * returned.
 */
package com.lorrenia.framework.utils;

import java.lang.reflect.Method;

public class SystemPropertiesUtils {

    private static volatile Method getStringMethod ;
    private static volatile Method getIntMethod ;
    private static volatile Method getBooleanMethod;

    public static String getSystemProperty(String key) {
        // Uses "" as the default for a missing property.
        return getSystemProperty(key, "");
    }


    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            if (getStringMethod == null) {
                synchronized (SystemPropertiesUtils.class) {
                    if (getStringMethod == null) {
                        Class<?> c = Class.forName("android.os.SystemProperties");
                        getStringMethod = c.getDeclaredMethod("get", new Class[]{String.class, String.class});
                    }
                }
            }
            // The default is also passed to the platform method, so it applies both when the
            // property is unset and when reflection fails.
            value = (String) (getStringMethod.invoke(null, new Object[]{key, defaultValue}));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int getSystemPropertyInt(String key, int defaultValue) {
        int value = defaultValue;
        try {
            if (getIntMethod == null) {
                synchronized (SystemPropertiesUtils.class) {
                    if (getIntMethod == null) {
                        Class<?> c = Class.forName("android.os.SystemProperties");
                        // getInt takes a primitive int, so int.class, not Integer.class, must be
                        // given for the lookup to succeed.
                        getIntMethod = c.getDeclaredMethod("getInt", String.class, int.class);
                    }
                }
            }
            // The boxed Integer result is unboxed on assignment. If the call fails, the default
            // already stored in value is returned.
            value = (Integer) (getIntMethod.invoke(null,
                    new Object[]{key, defaultValue}));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

}
