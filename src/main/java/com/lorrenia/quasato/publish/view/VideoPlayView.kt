package com.lorrenia.quasato.publish.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The video area of SaveLocalPostActivity, which binds it by id and calls no member of it; the
 * screen's player draws into its own views beside it.
 */
class VideoPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
