/*
 * List presenter for billboard pages. Items come from a BillboardRepository built with the given
 * URL provider and are wrapped by wrapModel. Like events (TextFlagPair), observed on the main
 * thread from attachView, keep tweet cards in step. Each load first runs
 * UserManager.ensureAnonymousLogin and calls the base ListPresenter load only when that reports
 * true, showing errors as toasts.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.list.ListPresenter
import com.lorrenia.quasato.general.event.TextFlagPair
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers

open class TrendBillboardPresenter(firstUrl: () -> String) : ListPresenter<Any, TrendBillboardView>(BillboardRepository(firstUrl), { wrapModel(it) }, null) {
    override fun attachView(view: TrendBillboardView) {
        super.attachView(view)
        addDisposable(CacheManager.getInstance().observe(TextFlagPair::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    updateLikeStatus(event.text, event.isFlag)
                })
    }

    // A null id does nothing. Otherwise the id is matched against each TweetCardModel's own tweet
    // first, then its repost, and other item types are skipped.
    private fun updateLikeStatus(tweetId: String?, like: Boolean) {
        if (tweetId == null) return
        dataList.forEach { data ->
            when (data) {
                is TweetCardModel -> {
                    if (tweetId == data.tweetBean.tweetId) {
                        updateTweetLike(data.tweetBean, data, like)
                    } else if (tweetId == data.tweetBean.repost?.tweetId) {
                        updateTweetLike(data.tweetBean.repost, data, like)
                    }
                }
            }
        }
    }

    private fun updateTweetLike(tweetBean: TweetBean?, data: TweetCardModel, like: Boolean) {
        tweetBean?.let {
            tweetBean.isLiked = like
            // The count moves by one and is floored at zero; for example, unliking a tweet showing
            // 0 likes gives -1, which is stored as 0.
            tweetBean.likeNum = if (like) tweetBean.likeNum + 1 else tweetBean.likeNum - 1
            if (tweetBean.likeNum < 0) {
                tweetBean.likeNum = 0
            }
            // Only the changed card is passed to showData.
            view?.showData(data)
        }
    }

    override fun load(refresh: Boolean, vararg args: Any) {
        val observer = object : ApiObserver<Any>() {

            override fun onFinish() {
            }

            override fun onSuccess(value: Any) {
                // The login result is cast to Boolean, and false leaves the list unchanged without
                // any message.
                onLikeResult(value as Boolean)
            }

            private fun onLikeResult(isSuccess: Boolean) {
                if (isSuccess) {
                    super@TrendBillboardPresenter.load(refresh, *args)
                }
            }

            override fun showError(code: Int, message: String?) {
                // A null or empty message falls back to the unknown-error text.
                ToastUtils.show(if (message.isNullOrEmpty()) ResourceUtils.getString(R.string.tip_unknown_error) else message!!)
            }

            override fun onNetError() {
                ToastUtils.show(R.string.network_error_toast)
            }
        }
        UserManager.ensureAnonymousLogin(false).compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        // The observer's disposables are registered with the presenter through addDisposable.
        addDisposable(observer.disposeAll())
    }

}
