package com.lorrenia.framework.utils.cache

import io.reactivex.ObservableTransformer

/* RxCache's transformers as top-level functions: `.compose(applyNetworkSchedulers<T>())`. */

fun <T> applyNetworkSchedulers(): RxCache.SchedulersTransformer<T> = RxCache.applyNetworkSchedulers()

fun <T> writeThroughTransformer(): ObservableTransformer<T, T> = RxCache.getWriteThroughTransformer()
