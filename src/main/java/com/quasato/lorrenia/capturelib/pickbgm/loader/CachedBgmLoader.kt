/*
 * Supplies paged recording data. A load-more always requests userId's recordings through
 * RxCache.loadCacheOrNetworkTransformer, under a key built from the prefix and an MD5 of userId. A
 * first load requests the given key's recordings, and currentKey is the only state kept between
 * calls.
 */
package com.quasato.lorrenia.capturelib.pickbgm.loader

import com.quasato.lorrenia.capturelib.network.CaptureApiHolder
import com.quasato.lorrenia.capturelib.pickbgm.mapper.RecordingResMapper as BgmConvertMapper
import com.quasato.lorrenia.capturelib.pickbgm.model.BgmRecordingRes
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.PageResponse
import io.reactivex.Observable
import java.security.MessageDigest

class CachedBgmLoader(
    private val userId: String? = "",
    private val cacheSuffix: String? = "",
) : DataSource<Any> {


    /**
     * With cacheSuffix "x" and userId "u", the cache key reads pick_bgm_data_x_ followed by the
     * MD5 of "u". A null suffix puts the text null into the prefix.
     */
    private val cacheKeyPrefix: String = "pick_bgm_data_$cacheSuffix"
    private var currentKey: String? = ""

    override fun fetch(
        isMore: Boolean,
        key: String?,
        vararg args: Any,
    ): Observable<PageResponse<Any>> {
        val observable =
            if (isMore) {
                CaptureApiHolder.captureApi.getBgmRecording(userId)
                    .compose(RxCache.loadCacheOrNetworkTransformer(
                        "${cacheKeyPrefix}_${md5(userId)}",
                        BgmRecordingRes::class.java))
            } else {
                // The same key asked for twice in a row ends paging
                if (currentKey == key) {
                    // Clearing currentKey means a third request with the same key goes to the
                    // network again.
                    currentKey = null
                    Observable.empty<BgmRecordingRes>()
                } else {
                    currentKey = key
                    CaptureApiHolder.captureApi.getBgmRecording(key)
                }
            }
        return observable.map(BgmConvertMapper())
    }

    /**
     * Returns the lowercase hex of the MD5 digest, 32 characters, or an empty string if hashing
     * throws.
     */
    private fun md5(key: String?): String {
        var md5Str = ""
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(key?.toByteArray())
            val messageDigest = digest.digest()
            md5Str = messageDigest.joinToString("") {
                String.format("%1\$02x", it)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return md5Str
    }
}
