package com.lorrenia.quasato.sing.adapter;

/**
 * Holds the model of an accompaniment item, compared by the lego factory.
 */
public class SingAccompanimentDelegate {

    public static class SingAccompanimentModel {
        public Object item;
        public String name;
    }
}
