/*
 * Creates a voice chat engine chosen by a numeric type and returns it only if its SDK
 * initialization succeeds. Each branch builds one implementation and calls its init method with
 * the mode and context. If that call fails, the branch destroys the engine, so callers get either
 * a ready engine or null.
 */
package com.lorrenia.voicechat.common

import android.content.Context
import com.lorrenia.voicechat.VoiceChatEngine
import com.lorrenia.voicechat.ttt.TTTVoiceChat
import com.lorrenia.voicechat.zego.ZegoVoiceChatImpl
import com.lorrenia.voicechat.zorro.ZorroVoiceChatImpl

object VoiceEngineFactory {

    /**
     * Returns null for any mode other than 0 or 1, for any type other than 1, 2 or 8, and when
     * initialization fails; for example, type 8 whose init returns false is destroyed and falls
     * through to the final null.
     */
    fun createEngine(mode: Int, type: Int, ctx: Context): VoiceChatEngine? {
        // only modes 0 and 1 are supported
        if (mode != 0 && mode != 1) {
            return null
        }
        // Zorro engine
        if (type == 2) {
            val zorroEngine = ZorroVoiceChatImpl()
            val res = zorroEngine.initSdk(mode, ctx)
            if (res) {
                return zorroEngine
            } else {
                zorroEngine.destroy()
            }
        }
        // Zego engine
        if (type == 8) {
            val zegoEngine = ZegoVoiceChatImpl()
            val res = zegoEngine.init(mode, ctx)
            if (res) {
                return zegoEngine
            } else {
                zegoEngine.destroy()
            }
        }
        // TTT engine
        if (type == 1) {
            val tttEngine = TTTVoiceChat()
            val res = tttEngine.initSdk(mode, ctx)
            if (res) {
                return tttEngine
            } else {
                tttEngine.destroy()
            }
        }
        return null
    }
}
