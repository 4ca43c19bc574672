package com.lorrenia.quasato.bean.local;

/**
 * One search suggestion: the suggested words, what they name (1 artist, 2 song, 3 user, 4 tag,
 * 5 topic, 6 tagx, as SearchSuggestPresenter sorts the server's lists) and the server's r_info,
 * logged with the suggestion's tap.
 */
public class SearchSuggestBean {
    public String name;
    public int type;
    public String rInfo;

    public SearchSuggestBean(String name, int type, String rInfo) {
        this.name = name;
        this.type = type;
        this.rInfo = rInfo;
    }
}
