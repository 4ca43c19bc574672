/*
 * Incremental syncer that accepts a response's packets only when they were requested after the
 * current version. Packets of type "init" or "empty" update the server max version and then face
 * the superclass newness check. getSyncType returns a fixed code.
 */
package com.lorrenia.quasato.online.smgateway.sync

import android.text.TextUtils
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncPacket
import com.lorrenia.quasato.online.smgateway.bean.response.IncrSyncRes

abstract class SyncPacketFilter(roomId: Long) : IncrSyncer(roomId) {
    /**
     * Example: with version 40, a response with reqDataAfterVersion 38 is rejected whatever the
     * superclass says.
     */
    override fun hasPacketList(incrSyncRes: IncrSyncRes) = incrSyncRes.reqDataAfterVersion == version && super.hasPacketList(incrSyncRes)

    /**
     * 只针对有version的消息做重复判断
     */
    override fun isNewerPacket(packet: IncrSyncPacket): Boolean {
        val type = packet.type
        val noType = isInitType(type) || isEmptyType(packet.type)
        if (noType) {
            setServerMaxVersion(packet.version)
        }
        // Ordinary types return true without a version check; only "init" and "empty" packets
        // reach super.isNewerPacket.
        return !noType || super.isNewerPacket(packet)
    }

    private fun isInitType(type: String): Boolean {
        return TextUtils.equals(type, "init")
    }

    private fun isEmptyType(type: String): Boolean {
        return TextUtils.equals(type, "empty")
    }

    override fun getSyncType(): Int {
        return 33554945
    }
}
