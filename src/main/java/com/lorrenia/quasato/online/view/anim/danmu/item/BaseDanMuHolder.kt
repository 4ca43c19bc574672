package com.lorrenia.quasato.online.view.anim.danmu.item

import android.view.View
import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean
import com.lorrenia.quasato.online.view.anim.danmu.item.BaseDanMuView.DanMuSource

/**
 * Reads the source tag set by BaseDanMuView.refresh before bindView runs.
 */
abstract class BaseDanMuHolder(bean: DanMuAnimBean?, rootView: View) {
    // The source is stored as the root view's tag; KTV when none was set
    val source: DanMuSource = rootView.tag as? DanMuSource ?: DanMuSource.KTV
}
