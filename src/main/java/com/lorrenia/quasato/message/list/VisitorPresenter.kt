/*
 * Builds the visitor list on top of MessageListPresenter. fillTopList turns a response into a
 * header with the total, the returned visitors and, for users who are neither VIP nor unlocked, a
 * trailing prompt to see more; it also records the unlock flag that isNoMoreEnabled reads.
 * onResume compares VIP status with the value taken at construction and asks the view to retry
 * once when the user has become VIP.
 */
package com.lorrenia.quasato.message.list

import com.lorrenia.quasato.message.bean.MessageResponseBean
import com.lorrenia.quasato.message.contract.MessageListContract
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.visitor.VisitorHeadModel
import com.lorrenia.quasato.message.model.visitor.VisitorModel
import com.lorrenia.quasato.message.model.visitor.VisitorViewOtherModel
import com.lorrenia.quasato.message.case_.MessageKeys
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import java.util.ArrayList

/**
 * 我的访客列表的presenter
 */
class VisitorPresenter() : MessageListPresenter() {
    /**
     * Set from the last response in fillTopList, so it is false until data has loaded.
     */
    private var unlocked = false
    /**
     * Captures isVip() when the presenter is created, not login state; onResume compares against
     * it.
     */
    private var loggedInAtStart = UserManager.instance.isVip()
    override val responseType: Class<*>
        get() = MessageListContract.MessageListView::class.java

    override val cacheKey: String
        get() = MessageKeys.visitorKey

    override fun loadNetwork(hasCache: Boolean): Observable<MessageResponseBean> {
        return mHttpClient.getAggregateVisitorMessage(hasCache)
    }

    /**
     * Example: total 10, three visitors, non-VIP, not unlocked gives a header with 10, the three
     * visitors, then a VisitorViewOtherModel with size 3. A null or empty list gives an empty
     * result even when total is above 0, and a null total counts as 0.
     */
    override fun fillTopList(data: MessageResponseBean): ArrayList<BaseModel> {
        val list = data.visitorList
        val total = data.total ?: 0
        unlocked = data.isUnlock()
        val result = arrayListOf<BaseModel>()
        list?.takeIf { it.isNotEmpty() }?.let {
            result.add(VisitorHeadModel(total))
            result.addAll(it)
            // The prompt needs more than 3 visitors in total, so a total of exactly 3 never shows
            // it.
            if (total > 3 && !UserManager.instance.isVip() && !unlocked) {
                result.add(VisitorViewOtherModel(list.size, data.vipDesc, data.vipDesc2, data.isShowAd(), data.adTitle, data.adContent, data.adKey))
            }
        }
        return result
    }

    /**
     * The no-more footer is enabled only when all visitors are visible, meaning the user is VIP or
     * the list is unlocked.
     */
    override fun isNoMoreEnabled(): Boolean {
        return UserManager.instance.isVip() || unlocked
    }

    override fun onResume() {
        super.onResume()
        // Setting the flag to true makes the retry fire only once, on the first resume after the
        // user becomes VIP.
        if (!loggedInAtStart && UserManager.instance.isVip()) {
            loggedInAtStart = true
            view?.showRetry()
        }
    }
}
