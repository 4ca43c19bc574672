package com.quavarex.anonymousproxy;

/**
 * Stands in for an object of an interface type when the real one is gone (a presenter's view
 * after it was detached): f() gives an instance whose methods do nothing and return the type's
 * empty value (null, 0, false). Instances are shared per type through AnonymousProxyManager.
 */
public class f<T> {

    private final Class<?> type;

    public f(Class<?> type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public T f() {
        return (T) AnonymousProxyManager.get(type);
    }
}
