/*
 * Runs a purchase of one sku through a headless fragment and exposes the outcome as an RxJava
 * Observable of Boolean. The fragment is looked up by the tag "RxWebPagePay" in the given
 * context's activity, or in StateManager's current activity, and added if absent. That lookup
 * happens lazily on the first purchase call and is reused afterwards. purchase passes a fresh
 * PublishSubject to launchPurchase and returns it wrapped with logging callbacks.
 */
package com.lorrenia.quasato.pay

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.lorrenia.framework.crash.postCatchedException
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.pay.fragment.SkuPurchaseFragment as RxWebPagePayFragment
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

/**
 * 用PublishSubject包装RxWebPagePayFragment，方便使用RxJava
 */
class RxWebPay(val context: Context?, private val sku: String) {
    /**
     * The lazy delegate also caches a null result, so after a failed lookup every later purchase
     * on this instance launches nothing.
     */
    private val mRxWebPagePayFragment: RxWebPagePayFragment? by lazy { obtainFragment(context) }

    fun purchase(): Observable<Boolean> {
        // A PublishSubject replays nothing, so a subscriber receives only values the fragment
        // emits after it subscribes.
        val subject = PublishSubject.create<Boolean>()
        // When no fragment was obtained, nothing ever emits on the subject, and the returned
        // observable neither emits nor terminates.
        mRxWebPagePayFragment?.launchPurchase(subject, sku)
        return subject
            .doOnSubscribe(SubscribeLogger)
            .doOnNext(NextLogger)
            .doOnError(ErrorLogger)
            .doOnComplete(CompleteLogger)
            .doOnDispose(DisposeLogger)
    }


    private fun findFragment(activity: FragmentActivity): RxWebPagePayFragment? {
        val tagFragment = activity.supportFragmentManager.findFragmentByTag("RxWebPagePay")
        return tagFragment as? RxWebPagePayFragment
    }

    private fun obtainFragment(context: Context?): RxWebPagePayFragment? {
        try {
            // Falls back to the current activity when the context is null or is not a
            // FragmentActivity.
            val activity = (context as? FragmentActivity) ?: (StateManager.getInstance().currentActivity as? FragmentActivity)
            if (activity == null) {
                return null
            }
            val fragment = findFragment(activity)
            if (fragment != null) {
                return fragment
            } else {
                val purchaseFragment = RxWebPagePayFragment.newInstance()
                // Added without a container, so the fragment has no view. The tag lets later
                // RxWebPay instances find and reuse it.
                activity.supportFragmentManager.beginTransaction()
                    .add(purchaseFragment, "RxWebPagePay")
                    .commit()
                return purchaseFragment
            }
        } catch (e: Exception) {
            // The exception is reported and swallowed, and the caller receives null.
            postCatchedException(e)
        }
        return null
    }

    /**
     * This and the following objects only log each stream event under the "webpay" tag.
     */
    private object SubscribeLogger : Consumer<Disposable> {
        override fun accept(t: Disposable) {
            LogUtils.warn("webpay", "doOnSubscribe: $t")
        }
    }

    private object NextLogger : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            LogUtils.warn("webpay", "doOnNext: $t")
        }
    }

    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            LogUtils.warn("webpay", "doOnError: $t")
        }
    }

    private object CompleteLogger : Action {
        override fun run() {
            LogUtils.warn("webpay", "doOnComplete")
        }
    }

    private object DisposeLogger : Action {
        override fun run() {
            LogUtils.warn("webpay", "doOnDispose")
        }
    }

    companion object
}
