/*
 * Shows KTV rooms the same way RoomBinder does, but marks a search keyword inside each row's index
 * and title. It asks the supplied KeywordLookup for the keyword on every bind, so a changed query
 * shows up when rows are rebound.
 */
package com.lorrenia.ktvlib.binder

import android.content.Context
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.binder.RoomBinder.RoomViewHolder
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback
import com.lorrenia.quasato.general.view.recyclerview.LongClickCallback
import com.lorrenia.quasato.ktv.bean.RoomBean

class KeywordRoomBinder @JvmOverloads constructor(context: Context, private val keywordLookup: KeywordLookup,
                        clickListener: ActionCallback?, longClickListener: LongClickCallback? = null) :
    RoomBinder<RoomViewHolder>(context, clickListener, longClickListener) {

  public interface KeywordLookup {
    fun getKeyword(): String?
  }

  /**
   * The base bind runs first because it writes plain index and title text; these two lines must
   * come after it so the highlighted text replaces the plain text.
   */
  override fun onBindViewHolder2(holder: RoomViewHolder, item: RoomBean) {
    super.onBindViewHolder2(holder, item)
    holder.index.text = StringUtils.highlightKeyword(item.index.toString(), keywordLookup.getKeyword(), R.color.control_tray_control, false)
    holder.title.text = StringUtils.highlightKeyword(item.name, keywordLookup.getKeyword(), R.color.control_tray_control, false)
  }
}
