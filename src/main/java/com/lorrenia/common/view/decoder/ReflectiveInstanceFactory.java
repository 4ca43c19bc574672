/*
 * Creates instances of a given class by reflection, passing a Bitmap.Config to the constructor
 * when one was given.
 */
package com.lorrenia.common.view.decoder;

import android.graphics.Bitmap;

import java.lang.reflect.InvocationTargetException;

public class ReflectiveInstanceFactory<T> implements InstanceFactory<T> {
    private final Class<? extends T> instanceClass;
    private final Bitmap.Config config;

    public ReflectiveInstanceFactory(Class<? extends T> instanceClass) {
        this(instanceClass, null);
    }

    public ReflectiveInstanceFactory(Class<? extends T> instanceClass, Bitmap.Config config) {
        this.instanceClass = instanceClass;
        this.config = config;
    }

    @Override
    public T create()
            throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        // Without a config, the public no-argument constructor is used. With a config, the class
        // needs a public constructor taking only a Bitmap.Config, or getConstructor throws
        // NoSuchMethodException.
        if (config == null) {
            return instanceClass.newInstance();
        }
        return instanceClass.getConstructor(Bitmap.Config.class).newInstance(config);
    }
}
