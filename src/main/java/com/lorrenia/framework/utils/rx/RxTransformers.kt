package com.lorrenia.framework.utils.rx

import com.lorrenia.framework.utils.cache.RxCache
import io.reactivex.ObservableTransformer

/** Work on the io threads, results on the main thread, as RxCache's write-through transformer does. */
fun <T> writeThroughTransformer(): ObservableTransformer<T, T> = RxCache.getWriteThroughTransformer()
