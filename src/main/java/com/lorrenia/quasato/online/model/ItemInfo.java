/*
 * Holds an item's id, name and enabled flag. They are set only through the constructors and read
 * through getters.
 */
package com.lorrenia.quasato.online.model;

public class ItemInfo {
    private String name;
    private long id;
    private boolean enabled;


    /**
     * The two-argument form leaves the item disabled, so enabled is false unless the
     * three-argument constructor is used.
     */
    public ItemInfo(long id, String name) {
        this.id = id;
        this.name = name;
        this.enabled = false;
    }

    public ItemInfo(long id, String name, boolean enabled) {
        this.id = id;
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
