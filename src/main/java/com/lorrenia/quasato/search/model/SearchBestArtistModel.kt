/*
 * Concrete artist model that differs from SearchArtistModel only by its type.
 */
package com.lorrenia.quasato.search.model

import com.lorrenia.quasato.general.bean.SearchArtist

class SearchBestArtistModel(value: SearchArtist) : SearchBaseArtistModel(value)
