/*
 * Receives an album load result for an audio row and, when the load succeeded with photos, hands
 * the album to the holder's controller and starts it.
 */
package com.lorrenia.quasato.detail.exhibit

import com.lorrenia.quasato.general.album.AlbumLoader
import com.lorrenia.quasato.general.bean.UserAlbum

class AudioAlbumLoadCallback<T>(private val holder: AudioExhibitBinder.AudioViewHolder) : AlbumLoader.AlbumLoadCallback<T> {

    override fun onAlbumLoadCallBack(successFlag: Boolean, haveData: Boolean, data: UserAlbum?, delaytime: Int, token: T) {
        handleAlbumLoaded(successFlag, haveData, data, delaytime, token as String?)
    }

    fun handleAlbumLoaded(successFlag: Boolean, haveData: Boolean, data: UserAlbum?, delaytime: Int, token: String?) {
        // The token is the recording id sent with the request, so a holder that was rebound to
        // another recording since then drops the result.
        if (holder.model.player?.recordingId == token) {
            if (successFlag && data?.hasPhotos() == true){
                holder.albumController.setAlbum(data)
                        .start()
            }
        }
    }
}
