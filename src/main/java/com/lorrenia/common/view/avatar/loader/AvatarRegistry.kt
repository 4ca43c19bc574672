package com.lorrenia.common.view.avatar.loader

import com.lorrenia.common.view.avatar.decoration.AvatarFrame
import com.lorrenia.common.view.avatar.decoration.DecorationRegistry

/** The app's start registers avatar frames by id here; they live in [DecorationRegistry]. */
object AvatarRegistry {
    fun register(id: Int?, frame: AvatarFrame) = DecorationRegistry.registerDecoration(id, frame)
}
