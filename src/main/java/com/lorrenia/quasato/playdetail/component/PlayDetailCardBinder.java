package com.lorrenia.quasato.playdetail.component;

/**
 * Holds the model of a play detail card, keyed and compared by the lego factory.
 */
public class PlayDetailCardBinder {

    public static class PlayDetailCardModel {
        public long id;
        public String cardId;
        public Object data;
    }
}
