/*
 * Wraps a single name string, set once at construction and only read afterwards.
 */
package com.lorrenia.quasato.comment.input.model;

public class NameHolder {

    private String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
