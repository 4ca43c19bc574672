/*
 * Holds a mutable id and name pair with no validation; equals is not overridden, so two pairs are
 * equal only when they are the same object.
 */
package com.lorrenia.quasato;

/**
 * ID和名称对
 */

public class IdNamePair {

    /**
     * Both fields may be null.
     */
    private Long id;
    private String name;

    public IdNamePair(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public IdNamePair() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
