/*
 * Holds one message string, set by the constructor and publicly writable.
 */
package com.lorrenia.quasato.bean;

public class CallStatus {

    public CallStatus(String msg) {
        message = msg;
    }

    public String message;
}
