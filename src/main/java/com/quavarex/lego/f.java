package com.quavarex.lego;

/**
 * A lego factory: the table, written per model class, that tells the adapter which item is which
 * (its key), whether two items show the same content, and a content feature of an item.
 * Factories are registered with {@link c#f(Class)}.
 */
public interface f {

    /** The model classes this factory has rules for. */
    Class[] f();

    /** The key of instance seen as the model class cls; null when cls is not in the table. */
    Object f(Object instance, Class cls);

    /** Content equality of two values of any kind (models, lists, arrays, plain values). */
    boolean f(Object o1, Object o2);

    /** Content equality of two instances of the model class cls. */
    boolean f(Object o1, Object o2, Class cls);

    /** The content feature of an instance, by its runtime class; 0 for null. */
    double f(Object instance);

    /** The content feature of an instance seen as cls; -1 when cls is not in the table. */
    double c(Object instance, Class cls);
}
