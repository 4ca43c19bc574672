package com.lorrenia.common.view.avatar.loader

import com.lorrenia.common.view.avatar.decoration.AvatarFrame
import com.lorrenia.common.view.avatar.decoration.DefaultAvatarDecoration

/** The frame that the app's start registers as decoration 1: the default decoration. */
class AvatarLoader : AvatarFrame by DefaultAvatarDecoration()
