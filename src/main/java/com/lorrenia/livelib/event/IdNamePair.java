/*
 * Holds a long id and a name, both set by the constructor and exposed only through getters.
 */
package com.lorrenia.livelib.event;

public class IdNamePair {
    private long id;
    private String name;

    public IdNamePair(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
