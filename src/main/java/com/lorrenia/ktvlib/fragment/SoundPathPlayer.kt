/*
 * Single shared listener that passes a chosen sound effect's path to
 * PartyMultiChatStreamController.setMusicFile; a null or empty path is skipped.
 */
package com.lorrenia.ktvlib.fragment

import android.text.TextUtils
import com.lorrenia.ktvlib.party.PartyMultiChatStreamController
import com.lorrenia.live.module.audioeffect.AudioEffectDialog
import com.lorrenia.live.module.audioeffect.SoundEffectEntity

object SoundPathPlayer : AudioEffectDialog.OnSoundChosenListener {
    override fun onSoundChosen(entity: SoundEffectEntity) {
        if (!TextUtils.isEmpty(entity.soundPath)) {
            val path = entity.soundPath
            PartyMultiChatStreamController.setMusicFile(path)
        }
    }

}
