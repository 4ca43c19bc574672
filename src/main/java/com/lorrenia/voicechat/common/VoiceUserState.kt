/*
 * Holds one user's voice room state (uid, room, role, connection and mute flags), which module
 * code changes directly through internal fields.
 */
package com.lorrenia.voicechat.common

class VoiceUserState {
    internal var uid: Long = 0
    internal var roomId: Long = 0
    internal var role: Int = 0
    internal var connected: Boolean = false
    internal var muted: Boolean = false

    private var mode: Int = 0

    internal constructor(mode: Int) {
        this.mode = mode
        reset()
    }

    /**
     * Sets the five internal fields back to zero or false and leaves mode untouched; the
     * constructor calls it after storing mode.
     */
    internal fun reset() {
        uid = 0
        roomId = 0
        role = 0
        connected = false
        muted = false
    }

    override fun toString(): String {
        return "uid: " + uid + ", roomId:" + roomId + ", role: " + role + ", connected: " + connected + ", mute: " + muted
    }


}
