/*
 * Reacts to a reward response by putting a new RecordPlaceholder into the cache. A response
 * without reward success leaves the cache unchanged.
 */
package com.lorrenia.recorder.recorderlib.preview.songedit

import com.lorrenia.baserecord.bean.BaseRecordPostRewardRes
import com.lorrenia.baserecord.placeholder.RecordPlaceholder
import com.lorrenia.framework.utils.cache.CacheManager
import io.reactivex.functions.Consumer

object PostRewardHandler : Consumer<BaseRecordPostRewardRes> {
    override fun accept(it: BaseRecordPostRewardRes) {
        if (it.isRewardSuccess) {
            CacheManager.getInstance().put(RecordPlaceholder())
        }
    }
}
