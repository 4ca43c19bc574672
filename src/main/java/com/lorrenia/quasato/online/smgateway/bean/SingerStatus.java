/*
 * Plain integer constants for a singer's state, numbered 0 to 3.
 */
package com.lorrenia.quasato.online.smgateway.bean;

public interface SingerStatus {
    int INIT = 0;
    int SINGING = 1;
    int FINISH = 2;
    int GIVEUP = 3;
}
