/*
 * Holds one public, mutable on/off value that is given at construction.
 */
package com.lorrenia.quasato.liveinterfacelib.model;

public class LiveFlag {

    public boolean enabled;

    public LiveFlag(boolean enabled){
        this.enabled = enabled;
    }

}
