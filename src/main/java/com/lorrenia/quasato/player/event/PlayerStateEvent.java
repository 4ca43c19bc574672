/*
 * Wraps an int flag; isActive is true only for 1, any other value inactive.
 */
package com.lorrenia.quasato.player.event;

public class PlayerStateEvent {
    private int flag;

    public PlayerStateEvent(int flag) {
        this.flag = flag;
    }

    public boolean isActive(){
        return flag == 1;
    }
}
