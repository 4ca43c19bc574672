package com.lorrenia.common.view.decoder;

import java.lang.reflect.InvocationTargetException;

/**
 * A interface for creating new instances of classes.
 */
public interface InstanceFactory<T> {
    /**
     * Implementations pass reflective failures to the caller through these checked exceptions.
     */
    T create()
            throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException;
}
