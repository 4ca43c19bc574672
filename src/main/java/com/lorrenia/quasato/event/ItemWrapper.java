/*
 * Holds one public, mutable StartupStep reference passed to the constructor.
 */
package com.lorrenia.quasato.event;

import com.lorrenia.quasato.config.StartupStep;

public class ItemWrapper {
    public ItemWrapper(StartupStep item) {
        this.item = item;
    }

    public StartupStep item;
}
