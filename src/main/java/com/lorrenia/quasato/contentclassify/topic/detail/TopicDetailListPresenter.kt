/*
 * Builds the list for one feed tab of a topic detail page, using the shared trend feed base for
 * paging and requests. Each rebuild takes the loaded models and adds a loading footer or a no-more
 * footer. For page styles 2 and 3, it then keeps only music audio and video posts that are not
 * reposts, plus footers and spacers, and puts a spacer first. Any other style shows the list
 * unchanged.
 */
package com.lorrenia.quasato.contentclassify.topic.detail

import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.items.TrendSpaceBinder
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel
import com.lorrenia.quasato.trend.subpage.TrendTabFeedBase
import com.lorrenia.quasato.trend.transform.TrendResponseMapper
import com.lorrenia.quasato.trend.transform.TrendTabFlags
import com.lorrenia.framework.utils.Hasher

class TopicDetailListPresenter : TrendTabFeedBase() {
    /**
     * Set through setPageStyle; null or any value other than 2 or 3 leaves the list unfiltered.
     */
    private var pageStyle: Int? = 1

    /**
     * One lazily created spacer, reused on every rebuild so the contains check below can find it.
     */
    private val spaceComponentModel by lazy { TrendSpaceBinder.TrendSpaceModel("") }

    override fun getPageType(): TrendResponseMapper {
        return TrendResponseMapper(TrendTabFlags(true))
    }

    override fun notifyModelChanged(refresh: Boolean) {
        val dataList: MutableList<Any> = mutableListOf()
        val filterList: MutableList<Any> = mutableListOf()
        dataList.addAll(getModels())
        // The footer is added before filtering so it survives styles 2 and 3; with no next page
        // and no models, no footer is added.
        if (hasNextPage()) {
            dataList.add(getLoadingMoreModel())
        } else if (hasModels()) {
            dataList.add(getNoMoreModel())
        }
        when (pageStyle) {
            2, 3 -> {
                for (item in dataList) {
                    when (item) {
                        is TrendTweetMusicAudioViewModel -> if (item.repost == null) {
                            filterList.add(item)
                        }
                        is TrendTweetMusicVideoViewModel -> if (item.repost == null) {
                            filterList.add(item)
                        }
                        is LoadingItemBinder.LoadingModel,
                        is NoMoreDataItemBinder.NoMoreDataModel,
                        is TrendSpaceBinder.TrendSpaceModel -> {
                            filterList.add(item)
                        }

                    }
                }

                // An empty result gets no spacer, so a style 2 or 3 tab with no matching posts and
                // no footer shows nothing.
                if (!filterList.isNullOrEmpty() && !filterList.contains(spaceComponentModel)) {
                    filterList.add(0, spaceComponentModel)
                }
            }
            else -> filterList.addAll(dataList)
        }
        view?.showModels(filterList, refresh)
    }

    override fun getRequestUrl(): String {
        // Hashes a timestamped key, falling back to the plain millisecond time when the hash is
        // null.
        return Hasher().hash("trend_tab_" + System.currentTimeMillis()) ?: System.currentTimeMillis().toString()
    }

    fun setPageStyle(pageStyle: Int?) {
        this.pageStyle = pageStyle
    }

}
