package com.lorrenia.quasato.lofter.composer.state;

/**
 * Holds the state model of a composer item, keyed and compared by the lego factory.
 */
public class ComposerStateBinder {

    public static class LofterComposerState {
        public long id;
        public int type;
        public int position;
        public int count;
        public int start;
        public int end;
        public int duration;
    }
}
