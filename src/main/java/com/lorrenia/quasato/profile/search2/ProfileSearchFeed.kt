/*
 * Supplies the trend tab base with a search feed scoped to one keyword and one user, fetched
 * through searchProfileFeed and mapped with tweet cards hidden in feed mode.
 */
package com.lorrenia.quasato.profile.search2

import com.lorrenia.quasato.trend.bean.TrendResponseModel
import com.lorrenia.quasato.trend.subpage.TrendTabFeedBase
import com.lorrenia.quasato.trend.transform.TrendResponseMapper
import com.lorrenia.quasato.trend.transform.TrendTabFlags
import io.reactivex.Observable

/**
 * 用户主页的动态搜索
 */
class ProfileSearchFeed(private var keyWord: String = "", private var targetUid: String = "") : TrendTabFeedBase() {
    /**
     * Built once per instance from the keyword and the construction time, so keyword "cat" at 1000
     * ms gives the literal text "profile_search_cat?: tweet_1000", which getRequestUrl returns as
     * this feed's request key.
     */
    private val searchTag = "profile_search_$keyWord?: tweet_${System.currentTimeMillis()}"

    override fun getPageType(): TrendResponseMapper {
        return TrendResponseMapper(TrendTabFlags(
            showTweetCard = false, feedMode = true
        ))
    }

    override fun getDataObservable(): Observable<TrendResponseModel> {
        return mHttpClient.searchProfileFeed(keyWord, targetUid)
    }

    override fun getRequestUrl(): String {
        return searchTag
    }

    /**
     * getPage and getSource2 both report the same "moments_search" value.
     */
    override fun getPage(): String = "moments_search"

    override fun getSource2(): String {
        return "moments_search"
    }
}
