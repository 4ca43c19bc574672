/*
 * Keeps a process-wide mapping from integer ids to AvatarFrame instances, where a null id is
 * ignored on register and yields null on lookup.
 */
package com.lorrenia.common.view.avatar.decoration

import android.util.SparseArray

/**
 * 管理[AvatarFrame]及其对应的ID的注册表
 */
object DecorationRegistry {

    private val mDecorations: SparseArray<AvatarFrame> by lazy {
        SparseArray<AvatarFrame>()
    }

    /**
     * Registering an id that is already present replaces the earlier frame.
     */
    fun registerDecoration(id: Int?, decoration: AvatarFrame) {
        id?.let { mDecorations.put(it, decoration) }
    }

    fun getDecoration(id: Int?): AvatarFrame? {
        return id?.let { mDecorations.get(it) }
    }

}
