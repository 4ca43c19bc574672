/*
 * Resolves the Class objects of a component's first and second generic type arguments for each
 * concrete component class, and memoizes them in two maps keyed by that runtime class. Each lookup
 * checks its map first. Only on a miss does it ask TypeReflector for the generic types and convert
 * the chosen one, so a successful resolution runs once per class. One lazily created shared
 * instance holds both maps.
 */
package com.quavarex.lego.util;

import android.util.Log;

import com.quavarex.lego.LegoComponent;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Caches the classes of the first two generic type arguments per component class.
 */
public class GenericClassCache {

    public static final String TAG = GenericClassCache.class.getSimpleName();

    /**
     * Keyed by component.getClass(), so each subclass of a component gets its own entry.
     */
    private HashMap<Class, Class> firstClassCache = new HashMap<>();

    private HashMap<Class, Class> secondClassCache = new HashMap<>();

    private GenericClassCache(){}

    public static GenericClassCache instance;

    public static GenericClassCache getInstance() {
        if (instance == null) {
            synchronized (GenericClassCache.class) {
                if (instance == null) {
                    instance = new GenericClassCache();
                }
            }
        }

        return instance;
    }

    public Class getFirstClass(LegoComponent component) {
        Class firstClass = firstClassCache.get(component.getClass());
        // A null result is stored but reads back the same as a miss, so a class that fails to
        // resolve is resolved again on every call.
        if (firstClass == null) {
            firstClass = resolveFirstClass(component);
            firstClassCache.put(component.getClass(), firstClass);
        }

        return firstClass;
    }

    public Class getSecondClass(LegoComponent component) {
        Class secondClass = secondClassCache.get(component.getClass());
        if (secondClass == null) {
            secondClass = resolveSecondClass(component);
            secondClassCache.put(component.getClass(), secondClass);
        }

        return secondClass;
    }

    private Class resolveFirstClass(LegoComponent component) {
        Type[] types = TypeReflector.getGenericTypes(component);
        // Both resolvers need at least two generic arguments; with fewer, null is returned even
        // for the first one.
        if (types.length < 2) {
            return null;
        }

        try {
            return TypeReflector.toClass(types[0]);
        } catch (ClassNotFoundException ex) {
            // A failed conversion is logged and becomes null instead of propagating.
            Log.e(TAG, "get class error", ex);
            return null;
        }
    }

    private Class resolveSecondClass(LegoComponent component) {
        Type[] types = TypeReflector.getGenericTypes(component);
        if (types.length < 2) {
            return null;
        }

        try {
            return TypeReflector.toClass(types[1]);
        } catch (ClassNotFoundException ex) {
            Log.e(TAG, "get class error", ex);
            return null;
        }

    }
}
