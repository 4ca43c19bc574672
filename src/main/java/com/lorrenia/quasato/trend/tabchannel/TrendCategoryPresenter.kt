/*
 * Drives the tab editor. It keeps the user's selection as TabCategoryBean copies and the remaining
 * server tabs as TabCategoryItem, and moves tabs between the two lists on add and remove. After
 * each load, add or remove it rebuilds one flat display list and hands it to the view. Submitting
 * emits a TabSelectedEvent and closes the view.
 */
package com.lorrenia.quasato.trend.tabchannel

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import java.util.Collections

class TrendCategoryPresenter(mViewer: TabManagerContract.TabManagerView) :
    TabManagerContract.TabManagerPresenter {

    private val mHttpClient: HttpClient by lazy { QuasaToApplication.getAppComponent().apiService }
    private val viewer: TabManagerContract.TabManagerView = mViewer
    private var currentCategory: TabItemBase? = null

    private val selectedTabs = ArrayList<TabCategoryBean>()
    private val originalTabs = ArrayList<TabCategoryBean>()
    private var defaultTabs = ArrayList<TabCategoryItem>()
    private val displayItems = ArrayList<Any>()

    fun loadTabs() {
        // Requests tabs for the billboard country through RxCache transformers keyed "trend_tabs".
        // The error callbacks are empty, so a failure leaves the view as it was.
        mHttpClient.getTrendTabs(AppPreferences2.getBillBoardCountry())
            .compose(RxCache.getWriteThroughTransformer<CountryListModel>())
            .compose(
                RxCache.loadCacheOrNetworkTransformer(
                    "trend_tabs",
                    TabConfigTypeToken().type
                )
            )
            .subscribe(object : ApiObserver<CountryListModel>() {
                override fun onSuccess(t: CountryListModel?) {
                    originalTabs.clear()
                    // A null model or null tabs gives an empty list, and copying leaves the
                    // model's own list unchanged.
                    defaultTabs = ArrayList<TabCategoryItem>(t?.tabs ?: arrayListOf<TabCategoryItem>())
                    // Drops server tabs that are already selected. Each is converted to a bean and
                    // found with equals, which TabItemBase bases on id and name, so id 7 "News"
                    // matches a selected id 7 "News".
                    defaultTabs.removeAll { item ->
                        selectedTabs.contains(TabItemBase.TabCategoryFactory.toDiyTab(item))
                    }
                    viewer.showTabs(buildDisplayItems())
                }

                override fun onFinish() {
                }

                override fun onNetError() {
                }

                override fun onApiError(code: Int, message: String?) {
                }
            })
    }

    fun submitIfChanged() {
        // Submitting also resets the shared editing flag and emits the event; an unchanged list
        // only closes.
        if (!CollectionUtils.hasSameContent(selectedTabs, originalTabs)) {
            submitTabs()
        } else {
            viewer.close()
        }
    }

    private fun submitTabs() {
        TabCategoryViewHolder.isEditing = false
        val result = ArrayList<TabItemBase>()
        // Copied so that the event does not follow later changes to selectedTabs.
        result.addAll(selectedTabs)
        CacheManager.getInstance().emit(CountryListModel.TabSelectedEvent(result, currentCategory))
        viewer.close()
    }

    private fun buildDisplayItems(): List<Any> {
        // Returns the displayItems field itself, so the list the view received is cleared and
        // refilled by the next rebuild.
        displayItems.clear()
        if (selectedTabs.isNotEmpty()) {
            displayItems.addAll(selectedTabs)
        }
        if (!CollectionUtils.isEmpty(defaultTabs)) {
            displayItems.add(DefaultTitleAdapter.DefaultTitleItem())
            displayItems.addAll(defaultTabs)
        }
        return displayItems
    }

    fun addTab(tabCategory: TabItemBase) {
        // The cast throws unless the caller passes a TabCategoryItem. The tab is removed from
        // defaultTabs by id and name and appended to the selection as a new bean.
        val tab = tabCategory as TabCategoryItem
        currentCategory = tabCategory
        defaultTabs.remove(tab)
        selectedTabs.add(TabItemBase.TabCategoryFactory.toDiyTab(tab))
        viewer.showTabs(buildDisplayItems())
    }

    fun removeTab(tabCategory: TabItemBase) {
        // Expects a TabCategoryBean; the tab goes back to the front of the unselected list as a
        // new item.
        val tab = tabCategory as TabCategoryBean
        selectedTabs.remove(tab)
        defaultTabs.add(0, TabItemBase.TabCategoryFactory.toDefaultTab(tab))
        viewer.showTabs(buildDisplayItems())
    }

    /**
     * 交换
     */
    fun swapTabs(srcPos: Int, dstPos: Int) {
        var srcIndex = srcPos
        var dstIndex = dstPos
        // An index equal to the list size is pulled back to the last slot, so with three tabs
        // swapTabs(3, 0) swaps indices 2 and 0. Larger indices still make Collections.swap throw,
        // and the view is not refreshed.
        if (srcIndex == selectedTabs.size) {
            srcIndex = selectedTabs.size - 1
        }
        if (dstIndex == selectedTabs.size) {
            dstIndex = selectedTabs.size - 1
        }

        Collections.swap(selectedTabs, srcIndex, dstIndex)
    }


    override fun start4() {

    }

    override fun destroy() {

    }

    private class TabConfigTypeToken :
        TypeToken<CountryListModel>() {}
}
