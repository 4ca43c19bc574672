/*
 * Concrete song model that passes its SearchSong to SearchBaseSongModel.
 */
package com.lorrenia.quasato.search.model

import com.lorrenia.quasato.general.bean.SearchSong

class SearchSongModel(value: SearchSong) : SearchBaseSongModel(value)
