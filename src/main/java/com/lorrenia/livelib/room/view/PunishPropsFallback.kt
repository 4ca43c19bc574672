/*
 * Error handler for the props database lookup in LiveRoomPkView.setPunishPropsData. It ignores the
 * throwable and instead derives props from the sticker.
 */
package com.lorrenia.livelib.room.view

import com.lorrenia.livelib.bean.LivePkAnchorSticker
import com.lorrenia.livelib.props.LivePkPropsHelper
import io.reactivex.functions.Consumer

internal class PunishPropsFallback(private val data:LivePkAnchorSticker,private val view: LiveRoomPkView):Consumer<Throwable> {
    override fun accept(t: Throwable) {
        fallbackToPropsDb(t)
    }

    fun fallbackToPropsDb(throwable: Throwable) {
        val item = LivePkPropsHelper.getStickerProps(data)
        // When LivePkPropsHelper finds no props for the sticker, nothing is stored or downloaded.
        if(item!=null){
            view.setAndDownloadProps(item)
        }
    }
}
