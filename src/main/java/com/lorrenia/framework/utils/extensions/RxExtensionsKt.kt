@file:JvmName("RxExtensionsKt")

package com.lorrenia.framework.utils.extensions

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * 静默订阅，过滤异常。
 */
fun <T> Observable<T>?.subscribeQuietly() {
    // A null receiver subscribes nothing; errors go to a consumer that drops them, so no
    // undeliverable-error path is reached.
    this?.subscribe(NoOpConsumerRaw, ErrorIgnoreConsumerRaw)
}

/**
 * Returns null when the receiver is null, otherwise the subscription handle so the caller can
 * dispose it.
 */
fun <T> Observable<T>?.subscribeWithDisposable(): Disposable? {
    return this?.subscribe(NoOpConsumer, ErrorIgnoreConsumer)
}

/** The same for a receiver that is there: the handle is never null. */
@JvmName("subscribeWithDisposableOf")
fun <T> Observable<T>.subscribeWithDisposable(): Disposable = subscribe(NoOpConsumer, ErrorIgnoreConsumer)

/** Subscribes, dropping items and errors, and gives the handle to dispose the subscription. */
fun <T> wrapDisposable(observable: Observable<T>): Disposable = observable.subscribe(NoOpConsumer, ErrorIgnoreConsumer)
