/*
 * Confirm-button listener for the closure dialog. When pressed, it asks KtvRoomManager to finish
 * the current singer's turn and subscribes quietly to the result. It does this only when a singer
 * exists and its singing_id is nonzero.
 */
package com.lorrenia.ktvlib.element

import android.content.DialogInterface
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.ktvlib.message.KtvRoomManager

internal object ClosureConfirmListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        KtvRoomManager.roomState.getSinger()?.takeIf { it.singing_id != 0L }?.let {
            KtvRoomManager.finishSinging(it).subscribeQuietly()
        }
    }
}
