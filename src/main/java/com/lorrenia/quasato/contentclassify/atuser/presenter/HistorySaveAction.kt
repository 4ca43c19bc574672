/*
 * Records one selected user's stage name, url and id in HashtagCache, as an RxJava Action that
 * Completable.fromAction can run off the main thread.
 */
package com.lorrenia.quasato.contentclassify.atuser.presenter

import com.lorrenia.baserecord.model.AtUserRecordModel
import com.lorrenia.quasato.hashtag.HashtagCache
import io.reactivex.functions.Action

/**
 * 保存选中的用户到历史记录
 */
internal class HistorySaveAction(private val model: AtUserRecordModel) : Action {

    override fun run() {
        HashtagCache.recordAtUser(model.stageName, model.url, model.id)
    }
}
