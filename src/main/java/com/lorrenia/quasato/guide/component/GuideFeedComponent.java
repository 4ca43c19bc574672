package com.lorrenia.quasato.guide.component;

/**
 * Holds the state model of a guide feed item, keyed and compared by the lego factory.
 */
public class GuideFeedComponent {

    public static class GuideFeedState {
        public long id;
        public String title;
        public String subtitle;
        public String actionUrl;
        public int type;
        public int index;
        public int state;
        public int rank;
        public int weight;
        public boolean selected;
        public Object data;
    }
}
