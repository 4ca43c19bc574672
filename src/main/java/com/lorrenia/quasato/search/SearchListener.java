/*
 * Declares the callbacks a search listener receives: a refresh, opening or showing a song, an
 * artist or a user, and opening or showing a keyword, with one variant that also carries an
 * integer index.
 */
package com.lorrenia.quasato.search;

import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.general.bean.SearchUser;

public interface SearchListener {

    void refresh();

    void openSong(SearchSong song);

    void openArtist(SearchArtist artist);

    void showUser(SearchUser user);

    void showArtist(SearchArtist artist);

    void showSong(SearchSong song);

    void openKeyword(String keyword);

    void showKeyword(String keyword);

    void openKeywordAt(String keyword, int index);
}
