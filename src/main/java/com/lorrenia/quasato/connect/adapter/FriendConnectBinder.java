package com.lorrenia.quasato.connect.adapter;

/**
 * Holds the model of a friend connect item, keyed by the lego factory.
 */
public class FriendConnectBinder {

    public static class FriendConnectModel {
        public String id;
    }
}
