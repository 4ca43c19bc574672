/*
 * Creates and binds the row for a featured search user, and logs a click event and a one-time show
 * event for it. createHolder attaches the click handler once per holder. bind stores the current
 * SearchBestUserModel in the item view's tag, so the handler always reads the model bound at click
 * time. onItemVisible forwards to trackShow, which checks the model's isShow flag and the row's
 * window position before logging. Both events build the same parameter map from the current
 * keyword and the user's id, logIndex and rInfo.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.log.timing.LogTimestamp
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.SearchUser
import com.lorrenia.quasato.search.model.SearchBestUserModel
import com.lorrenia.quasato.search.viewholder.BestUserViewHolder

/**
 * 精选用户binder
 */
class SearchBestUserBinder(val listener: UserClickListener?, var keyword: String?) : VisibleItemComponent<RecyclerView.ViewHolder, Any>() {
    /**
     * The listener is nullable, so with no listener a click is still logged and nothing else
     * happens.
     */
    interface UserClickListener {
        fun onUserClick(user: SearchUser)
    }

    override fun onItemVisible(holder: RecyclerView.ViewHolder, item: Any) {
        trackShow(holder as BestUserViewHolder, item as SearchBestUserModel)
    }

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder = createHolder(parent)

    override fun f(holder: RecyclerView.ViewHolder, item: Any) = bind(holder as BestUserViewHolder, item as SearchBestUserModel)

    fun bind(holder: BestUserViewHolder,model: SearchBestUserModel) {
        // The click handler reads the model back from this tag, so a recycled holder reports the
        // model from its latest bind.
        holder.itemView.setTag(R.id.key_model, model)
        holder.bindItem(model, keyword)
    }

    fun createHolder(parent: ViewGroup): BestUserViewHolder {
        return BestUserViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_artist_best, parent, false)).apply {
            itemView.setOnClickListener {
                readModelTag(it, R.id.key_model)?.let {
                    val user = it.value
                    // search_key joins the keyword and LogTimestamp.timestamp with an underscore:
                    // keyword "cat" with timestamp 123 gives "cat_123", and a null keyword gives
                    // "null_123".
                    val params = CollectionUtils2.newMapOf<Any>("user_id", user.id,
                        "keyword", keyword,
                        "search_key", "${keyword}_${LogTimestamp.timestamp}",
                        "recommend", 0,
                        "tab", "all",
                        "index", user.logIndex)

                    LogBypassBean(user.rInfo, "search_result", user.logIndex.toString()).putInto(params)

                    EventLogger.getInstance().logEvent("search_result",
                        "search_item_artist",
                        null,
                        params)

                    // The listener is called only after the click event has been logged.
                    listener?.onUserClick(user)
                }
            }
        }
    }

    /**
     * 上报曝光
     */
    fun trackShow(holder: BestUserViewHolder, model: SearchBestUserModel) {
        // isShow lives on the user object inside the model, so each user is logged at most once
        // while the same object is reused across binds.
        if (model.value.isShow) {
            return
        }

        val location = IntArray(2)
        holder.itemView.getLocationInWindow(location)
        val itemViewHeight = holder.itemView.height
        val visibleHeight = DeviceUtils2.getVisibleHeight()
        val realHeigth = DeviceUtils2.getScreenHeight()

        // Skips rows whose top is at or below the visible height and whose bottom reaches the
        // screen height. With visible height 1800 and screen height 2000, a 300-pixel row at y
        // 1850 ends at 2150 and is skipped, while one at y 1700 is logged. A skipped row keeps
        // isShow false, so a later call can still log it.
        if (location[1] >= visibleHeight && location[1] + itemViewHeight >= realHeigth) return

        model.value.isShow = true
        val user = model.value

        val params = CollectionUtils2.newMapOf<Any>("user_id", user.id,
            "keyword", keyword,
            "search_key", "${keyword}_${LogTimestamp.timestamp}",
            "recommend", 0,
            "tab", "all",
            "index", user.logIndex)

        LogBypassBean(user.rInfo, "search_result", user.logIndex.toString()).putInto(params)

        EventLogger.getInstance().logShowEvent("search_result",
            "people_show",
            null,
            params)
    }

    private fun readModelTag(view: View, key: Int) = view.getTag(key) as? SearchBestUserModel
}
