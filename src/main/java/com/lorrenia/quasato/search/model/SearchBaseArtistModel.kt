/*
 * Abstract base that exposes one SearchArtist as value to its subclasses.
 */
package com.lorrenia.quasato.search.model

import com.lorrenia.quasato.general.bean.SearchArtist

abstract class SearchBaseArtistModel(val value: SearchArtist)
