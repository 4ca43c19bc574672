package com.lorrenia.quasato.playdetail.collab;

/**
 * Holds the model of a play detail collab item, keyed by the lego factory.
 */
public class PlayDetailCollabBinder {

    public static class PlayDetailCollabModel {
        public long id;
    }
}
