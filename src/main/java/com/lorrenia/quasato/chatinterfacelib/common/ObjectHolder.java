/*
 * Wraps a single mutable Object in a public field, so any holder of the wrapper can read or
 * reassign the value.
 */
package com.lorrenia.quasato.chatinterfacelib.common;

public class ObjectHolder {
    public Object value;

    public ObjectHolder(Object value)
    {
        this.value = value;
    }
}
