/*
 * Per-player game props (sequence, blood, relay counts, status) copied from an
 * ItemMessages.ItemData by covert. clone makes a field-by-field copy through Object.clone, which
 * copies fully here because every field is a primitive. GameStatus lists the status codes 0, 1 and
 * 2.
 */
package com.lorrenia.quasato.online.smgateway.bean.vocal

import com.lorrenia.framework.smgateway.chat.ItemMessages

open class VocalUserProp : Cloneable {
    var user_id: Long = 0
    var seqId: Int = 0
    var blood: Int = 0
    var relayCnt: Int = 0
    var relaySucCnt: Int = 0
    var gameStatus: Int = 0

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): VocalUserProp {
        return super.clone() as VocalUserProp
    }

    interface GameStatus {
        companion object {
            // 出局
            const val OUT = 0
            // 正常
            const val NORMAL = 1
            // 断线
            const val DISCONNECTED = 2
        }
    }
    override fun toString(): String {
        return "VocalUserProp(user_id=$user_id, seqId=$seqId, blood=$blood, relayCnt=$relayCnt, relaySucCnt=$relaySucCnt, gameStatus=$gameStatus)"
    }

    companion object {
        /**
         * Builds a new instance and copies each of the six fields from the message by name.
         */
        fun covert(vocalUserProp: ItemMessages.ItemData): VocalUserProp {
            return VocalUserProp().apply {
                user_id = vocalUserProp.user_id
                seqId = vocalUserProp.seqId
                blood = vocalUserProp.blood
                relayCnt = vocalUserProp.relayCnt
                relaySucCnt = vocalUserProp.relaySucCnt
                gameStatus = vocalUserProp.gameStatus
            }

        }
    }
}
