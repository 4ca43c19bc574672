/*
 * Loads locker suggestions as one Single list and saves suggestions one at a time.
 */
package com.lorrenia.quasato.locker.domain.repository

import com.lorrenia.quasato.locker.domain.model.LockSuggest
import io.reactivex.Single

/**
 * 锁屏界面的推荐接口
 */
interface SuggestRepository {

    fun getSuggests(): Single<List<LockSuggest>>

    fun saveSuggest(model: LockSuggest)
}
