/*
 * Concrete artist model that passes its SearchArtist straight to SearchBaseArtistModel.
 */
package com.lorrenia.quasato.search.model

import com.lorrenia.quasato.general.bean.SearchArtist

class SearchArtistModel(value: SearchArtist) : SearchBaseArtistModel(value)
