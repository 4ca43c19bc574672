package com.quavarex.lego;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The registry of lego factories: each model class named by a registered factory is looked up
 * here by the adapters to key and compare their items. Models changed in place can be marked with
 * {@link #d(Object)} so that the next list update binds them again.
 */
public final class c {

    private static final String TAG = "Lego";

    private static final Map<Class, f> factories = new HashMap<>();

    private static final Set<Object> changed = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    private c() {
    }

    /** Registers a factory class (it needs a public no-arg constructor) for all its model classes. */
    public static synchronized void f(Class<? extends f> factoryClass) {
        try {
            f factory = factoryClass.newInstance();
            for (Class model : factory.f()) {
                factories.put(model, factory);
            }
        } catch (Exception ex) {
            Log.e(TAG, "register factory error", ex);
        }
    }

    /** The factory for a model class, or null. */
    public static synchronized f c(Class modelClass) {
        return modelClass == null ? null : factories.get(modelClass);
    }

    /** Marks a model that was changed in place, so the next diff binds it again. */
    public static synchronized void d(Object model) {
        if (model != null) {
            changed.add(model);
        }
    }

    /** Whether the model was marked changed; the mark is cleared. */
    static synchronized boolean e(Object model) {
        return model != null && changed.remove(model);
    }

    /** The key of a model from its factory, or null when its class has no factory. */
    static Object key(Object model) {
        f factory = model == null ? null : c(model.getClass());
        return factory == null ? null : factory.f(model, model.getClass());
    }

    /** The content feature of a model from its factory; 0 for null, -1 when it has no factory. */
    static double feature(Object model) {
        if (model == null) {
            return 0;
        }
        f factory = c(model.getClass());
        return factory == null ? -1 : factory.f(model);
    }

    /** Content equality of two models: by their factory, else by equals. */
    static boolean same(Object o1, Object o2) {
        if (o1 == o2) {
            return true;
        }
        if (o1 == null || o2 == null || o1.getClass() != o2.getClass()) {
            return false;
        }
        f factory = c(o1.getClass());
        return factory == null ? o1.equals(o2) : factory.f(o1, o2);
    }
}
