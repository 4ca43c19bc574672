package com.lorrenia.quasato.playdetail.component;

/**
 * Holds the model of a play detail item, keyed and compared by the lego factory.
 */
public class PlayDetailItemBinder {

    public static class PlayDetailItemModel {
        public long id;
        public String itemId;
        public int position;
        public boolean isChecked;
        public Object data;
    }
}
