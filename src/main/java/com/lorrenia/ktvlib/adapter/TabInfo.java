/*
 * Pairs a tab id with its title, and QuickEntryPagerAdapter uses the id to choose a page's
 * fragment and the title for its label.
 */
package com.lorrenia.ktvlib.adapter;

class TabInfo {
    private int id;
    private String title;

    TabInfo(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
