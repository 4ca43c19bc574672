/*
 * Declares a vocal-pick message type by giving VocalTemplateMessageModel its type code and four
 * string resources. All other behaviour comes from that superclass.
 */
package com.lorrenia.quasato.message.model.me

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.model.base.VocalTemplateMessageModel

class PickVocalModel : VocalTemplateMessageModel() {
    override val type: Int get() = TYPE

    /**
     * These four overrides only return resource ids; the superclass decides which one a message
     * uses.
     */
    override fun vocalStrTwoResource(): Int {
        return R.string.content_message_you_pick_vocal_two
    }

    override fun vocalStrThreeResource(): Int {
        return R.string.content_message_you_pick_vocal_three
    }

    override fun vocalStrOtherResource(): Int {
        return R.string.content_message_you_pick_vocal_other
    }

    override fun vocalStrResource(): Int {
        return R.string.content_message_you_pick_vocal_one
    }


    companion object {
        const val TYPE = 34
    }

}
