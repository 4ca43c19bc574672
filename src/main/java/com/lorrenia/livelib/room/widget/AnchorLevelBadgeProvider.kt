/*
 * Supplies a tail-light badge item that inflates an anchor-level image view filled from the given
 * AnchorLevelModel and sorts by the value in config.anchorLevel.
 */
package com.lorrenia.livelib.room.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.livelib.R
import com.lorrenia.livelib.view.AnchorLevelImageView
import com.lorrenia.quasato.general.view.taillight.item.TailLightItem
import com.lorrenia.quasato.user.model.AnchorLevelModel

class AnchorLevelBadgeProvider(private val levelModel: AnchorLevelModel) : TailLightItem() {

    override fun createView(inflater: LayoutInflater?, group: ViewGroup?): View {
        val view = inflater?.inflate(R.layout.anchor_level_icon_layout, group, false)
        // The layout's root must be an AnchorLevelImageView and the inflater non-null; otherwise
        // this cast throws.
        return (view as AnchorLevelImageView).apply { setLiveLevelInfo(levelModel) }
    }

    override fun getSortOrder(): Int = config.anchorLevel
}
