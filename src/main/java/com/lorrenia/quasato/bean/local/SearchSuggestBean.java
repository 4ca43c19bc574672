package com.lorrenia.quasato.bean.local;

/**
 * One search suggestion: the suggested text, its kind (1 to 6, after the search options' lists it
 * came from; 6 for plain keyword items) and the server's r_info for the click log.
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
