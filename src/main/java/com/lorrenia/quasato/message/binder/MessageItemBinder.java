package com.lorrenia.quasato.message.binder;

/**
 * Holds the model of a message item, keyed by the lego factory.
 */
public class MessageItemBinder {

    public static class MessageItemModel {
        public String id;
    }
}
