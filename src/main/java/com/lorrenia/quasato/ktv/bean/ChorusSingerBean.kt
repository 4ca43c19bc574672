/*
 * Orders chorus applicants. When both statuses are equal, applicants compare by ready_score if
 * isReady() is true for this one, or by score otherwise, lower first.
 */
package com.lorrenia.quasato.ktv.bean

import com.lorrenia.quasato.online.smgateway.bean.QueueExtra

data class ChorusSingerBean(val uid: Long, val extra: QueueExtra.ChorusApply) : Comparable<ChorusSingerBean> {
    override fun compareTo(other: ChorusSingerBean): Int {
        if (extra.status == other.extra.status) {
            if (extra.isReady()) {
                val result = extra.ready_score < other.extra.ready_score
                return if (result) -1 else if (extra.ready_score == other.extra.ready_score) 0 else 1
            } else {
                val result = extra.score < other.extra.score
                return if (result) -1 else if (extra.score == other.extra.score) 0 else 1
            }
        } else {
            // If statuses differ, this applicant sorts after the other when isReady() is true for
            // it, and before it otherwise.
            return if (extra.isReady()) 1 else -1
        }
    }
}
