/*
 * Drives the connect screen: it pages recommended friends into the caller's observer, builds the
 * four find-friend type entries from the given titles and icons, and uploads the phone's filtered
 * contacts. Both requests go through the lazily resolved API client and RxCache's write-through
 * transformer.
 */
package com.lorrenia.quasato.connect.presenter

import android.graphics.drawable.Drawable
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.connect.ConnectContract
import com.lorrenia.quasato.connect.contacts.PhoneContactsHelper
import com.lorrenia.quasato.user.adapter.FindFriendAdapter
import com.lorrenia.quasato.user.model.RecommendFriendModel

class ConnectFriendsPresenter : ConnectContract.ConnectPresenter() {
    private val mHttpClient: HttpClient by lazy { QuasaToApplication.getAppComponent().apiService }

    override fun getViewClass(): Class<*> {
        return ConnectContract.ConnectView::class.java
    }

    override fun loadRecommendFriends(page: Int, observer: ApiObserver<RecommendFriendModel>) {
        mHttpClient.apiService.getFindFriendList("findfriends", page)
                .compose(RxCache.getWriteThroughTransformer<RecommendFriendModel>())
                .subscribe(observer)
    }

    override fun bindContacts(typeTile: Array<String>, typeIcon: Array<Drawable>) {
        val items = ArrayList<FindFriendAdapter.FindFriendItem>()
        // 0..3 is inclusive, so four items with types 0 to 3 are built, and both arrays need at
        // least four entries or indexing throws.
        for (i in 0..3) {
            val item = FindFriendAdapter.FindFriendItem()
            item.type = i
            item.text = typeTile[i]
            item.icon = typeIcon[i]
            items.add(item)
        }
        view?.showFriends(items)
    }

    override fun refresh() {
        val context = StateManager.getInstance().getCurrentActivity()
        val model = PhoneContactsHelper.loadContacts(context)
        // Only contacts with a non-blank name and at least one phone are kept, so of three
        // contacts where one has a blank name and one has no numbers, one remains.
        val models = model.contactUserList.filter {
            !it.name.isNullOrBlank() && it.phoneList.isNotEmpty()
        }
        model.contactUserList = models
        // Nothing is sent when no contact survives the filter.
        if (model.contactUserList.size == 0)
            return

        mHttpClient.apiService.uploadContacts(model.toTypedByteArray())
                .compose(RxCache.getWriteThroughTransformer<EmptyResponse>())
                .subscribe(ContactsUploadObserver())
    }

}
