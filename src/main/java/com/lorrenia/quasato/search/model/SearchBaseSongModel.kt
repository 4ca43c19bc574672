/*
 * Abstract base that exposes one SearchSong as value to its subclasses.
 */
package com.lorrenia.quasato.search.model

import com.lorrenia.quasato.general.bean.SearchSong

abstract class SearchBaseSongModel(val value: SearchSong)
