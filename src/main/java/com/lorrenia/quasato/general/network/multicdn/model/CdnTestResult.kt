/*
 * Holds the measured delay of one candidate CDN domain for an origin domain, ordered by the score
 * weight × delay, so an ascending sort puts the lowest score first.
 */
package com.lorrenia.quasato.general.network.multicdn.model

data class CdnTestResult(
    val originDomain: String,
    val candidateCdnDomain: String,
    val delay: Long = 0,
    val weight: Long?
) : Comparable<CdnTestResult> {

      private fun getScore(): Long{
        // A null weight scores 0 and sorts ahead of any positive score; for example, weight 2 with
        // delay 150 scores 300.
        if (weight == null) {
            return 0L
        }
        return weight * this.delay
    }


    override fun compareTo(other: CdnTestResult): Int {
        return getScore().compareTo(other.getScore())
    }
}
