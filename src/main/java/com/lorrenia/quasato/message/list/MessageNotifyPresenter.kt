package com.lorrenia.quasato.message.list

import android.os.SystemClock
import android.text.format.DateUtils
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.message.bean.MessageAggregationResponseBean
import com.lorrenia.quasato.message.bean.MessageLiveStatusResponseBean
import com.lorrenia.quasato.message.bean.MessageNotificationBean
import com.lorrenia.quasato.message.bean.UnReadNumEvent
import com.lorrenia.quasato.message.contract.AggregationMessageContract
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class MessageNotifyPresenter : AggregationMessageContract.AggregationMessagePresenter() {
    private var lastNotifyTime: Long = 0
    private var lastLiveStatusTime: Long = 0
    private var aggregationResponse: MessageAggregationResponseBean? = null
    val httpClient: HttpClient by lazy { QuasaToApplication.getAppComponent().apiService }

    override fun getViewClass(): Class<*> {
        return AggregationMessageContract.AggregationMessageView::class.java
    }

    override fun attachView(view: AggregationMessageContract.AggregationMessageView) {
        super.attachView(view)
        subscribeEvents()
    }

    private fun subscribeEvents() {
        CacheManager.getInstance()
                .observe(UnReadNumEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view?.showUnread(it.model)
                }.let { addDisposable(it) }
        CacheManager.getInstance()
                .observe(RefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view?.showEmpty()
                }.let { addDisposable(it) }
        CacheManager.getInstance()
                .observe(CosCredentialProvider::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view?.showLoading()
                }
                .let { addDisposable(it) }
    }

    override fun refresh() {
        ChatManager.getConversationUnreadCount()
                ?.compose(RxCache.getWriteThroughTransformer())
                ?.subscribe(object : Observer<Int> {
                    override fun onError(e: Throwable) {
                        view?.setUnreadCount(0)
                    }

                    override fun onSubscribe(d: Disposable) {
                        d?.let { addDisposable(d) }
                    }

                    override fun onNext(t: Int) {
                        view?.setUnreadCount(t ?: 0)
                    }

                    override fun onComplete() {
                    }

                })
    }

    override fun loadData() {
        if (SystemClock.elapsedRealtime() - lastLiveStatusTime < 60 * 1000) {
            return
        }
        val observer: ApiObserver<MessageLiveStatusResponseBean> = object : ApiObserver<MessageLiveStatusResponseBean>() {
            override fun showError(errorCode: Int, errorMessage: String?) {

            }

            override fun onSuccess(t: MessageLiveStatusResponseBean?) {
                lastLiveStatusTime = SystemClock.elapsedRealtime()
                view?.showParties(t?.recommendList ?: emptyList())
            }

            override fun onNetError() {
            }

            override fun onFinish() {
            }
        }
        httpClient.api().getFriendLiveStatus()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    override fun markRead() {
        val observer = object : ApiObserver<MessageAggregationResponseBean>() {
            override fun showError(errorCode: Int, errorMessage: String?) {
            }

            override fun onSuccess(modelList: MessageAggregationResponseBean) {
                aggregationResponse = modelList
                var unreadTip = false
                modelList.aggregationList?.forEach {
                    when (it.type) {
                        "system" -> {
                            view?.showAggregation(it)
                        }
                        "event" -> {
                            view?.bindAggregation(it)
                        }
                        "visitor" -> {
                            unreadTip = true
                            view?.bindUnread(it)
                        }
                    }
                }
                if (!unreadTip) {
                    view?.bindUnread(null)
                }
            }

            override fun onNetError() {
            }

            override fun onFinish() {
            }
        }
        httpClient.api().getMessageLast()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    override fun onDestroy() {
        if (System.currentTimeMillis() - lastNotifyTime < DateUtils.MINUTE_IN_MILLIS * 5) {
            return
        }
        lastNotifyTime = System.currentTimeMillis()
        val observer = object : ApiObserver<MessageNotificationBean>() {
            override fun showError(errorCode: Int, errorMessage: String?) {
                lastNotifyTime = 0
            }

            override fun onSuccess(model: MessageNotificationBean) {
                if (!model.text.isNullOrEmpty()) {
                    view?.showNotification(model)
                }
            }

            override fun onNetError() {
                lastNotifyTime = 0
            }

            override fun onFinish() {
            }
        }
        httpClient.api().notificationMessage
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    override fun onPause() {
        aggregationResponse?.aggregationList?.forEach {
            when (it.type) {
                "system" -> {
                    it.unReadCount = 0
                }
            }
        }
    }

    override fun onResume() {
        aggregationResponse?.aggregationList?.forEach {
            when (it.type) {
                "visitor" -> {
                    it.unReadCount = 0
                }
            }
        }
    }

    companion object

}
