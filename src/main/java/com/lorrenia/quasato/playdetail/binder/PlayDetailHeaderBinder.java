package com.lorrenia.quasato.playdetail.binder;

/**
 * Holds the model of the play detail header, registered with the lego factory.
 */
public class PlayDetailHeaderBinder {

    public static class PlayDetailHeaderModel {
    }
}
