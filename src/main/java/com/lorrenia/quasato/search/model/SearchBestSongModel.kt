/*
 * Concrete song model that differs from SearchSongModel only by its type.
 */
package com.lorrenia.quasato.search.model

import com.lorrenia.quasato.general.bean.SearchSong

class SearchBestSongModel(value: SearchSong) : SearchBaseSongModel(value)
