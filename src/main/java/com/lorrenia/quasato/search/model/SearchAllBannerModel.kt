/*
 * Holds one SearchBannerBean as an immutable search result model.
 */
package com.lorrenia.quasato.search.model

import com.lorrenia.quasato.general.bean.SearchBannerBean

class SearchAllBannerModel(
    val bannerBean: SearchBannerBean
)
