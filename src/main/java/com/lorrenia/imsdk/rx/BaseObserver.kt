/*
 * Observer base that keeps the Disposable from onSubscribe and leaves the other callbacks empty,
 * so subclasses override only what they need.
 */
package com.lorrenia.imsdk.rx

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal abstract class BaseObserver<T : Any> : Observer<T> {

    lateinit var disposable: Disposable
        private set

    override fun onSubscribe(d: Disposable) {
        disposable = d
    }

    override fun onNext(t: T) {

    }

    override fun onError(ex: Throwable) {

    }

    override fun onComplete() {

    }

}
