/*
 * Models one CDN configuration entry read from JSON: an origin domain, a test path, a type of
 * "static" or "api", and weighted candidate domains. isValid decides which fields an entry must
 * have, and getWeight looks up a candidate's weight by its domain.
 */
package com.lorrenia.quasato.general.network.multicdn.model

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.extensions.CollectionUtils

data class CdnConfig(
    @SerializedName("domain") val domain: String?,
    @SerializedName("test_path") val testPath: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("candidates") val candidates: List<Candidates>? = null
) {
    companion object {
        private const val TYPE_STATIC = "static"
        private const val TYPE_API = "api"
    }


    /**
     * Returns the weight of the first candidate whose domain equals the argument, or null when
     * candidates is null, nothing matches, or the matching weight is null.
     */
    fun getWeight(domain: String): Long? {
        return candidates?.firstOrNull {
            it.domain == domain
        }?.weight
    }

    fun isApiType(): Boolean {
        return type == TYPE_API
    }

    fun isStaticType(): Boolean {
        return type == TYPE_STATIC
    }

    /**
     * An "api" entry needs only a domain and candidates, so it is valid without testPath; a
     * "static" entry also needs testPath. A null or unknown type is always invalid.
     */
    fun isValid(): Boolean {
        when (type) {
            TYPE_API -> {
                if (domain.isNullOrEmpty() || CollectionUtils.isNullOrEmpty(candidates)) {
                    return false
                }
            }
            TYPE_STATIC -> {
                if (domain.isNullOrEmpty()) {
                    return false
                }
                if (testPath.isNullOrEmpty() || CollectionUtils.isNullOrEmpty(candidates)) {
                    return false
                }
            }
            else -> {
                return false
            }
        }
        return true
    }

    data class Candidates(@SerializedName("domain") var domain: String?, @SerializedName("weight") var weight: Long?) {

        /**
         * Requires a non-empty domain and a non-null weight.
         */
        fun isValid(): Boolean {
            return !domain.isNullOrEmpty() && weight != null
        }
    }
}
