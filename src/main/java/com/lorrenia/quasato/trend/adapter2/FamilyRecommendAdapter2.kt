/*
 * Builds and binds a feed card that shows a horizontal list of recommended family users and passes
 * that list's events on to an optional Listener. f(parent) sets up the inner RecyclerView and its
 * callbacks once per holder. f(holder, model) stores the bound model in the item view's tag under
 * R.id.key_model. Every callback reads the model back from that tag, so it acts on whatever model
 * the recycled holder shows now. Follow and remove callbacks rebuild model.users as a new list,
 * give it to the holder's adapter and then notify the Listener. Separately, onItemVisible marks
 * the model as shown after a delay.
 */
package com.lorrenia.quasato.trend.adapter2

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.quasato.app.ActivityUtils
import com.lorrenia.common.view.recyclerview.helper.VisibilityScrollListener
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.quasato.R
import com.lorrenia.quasato.familyinterface.bean.FamilyRecommendUser
import com.lorrenia.quasato.trend.adapter.TrendFamilyUserRecommendAdapter
import com.lorrenia.quasato.trend.bean.TrendRecommendFamilyViewModel
import com.lorrenia.quasato.trend.holder.FamilyRecommendViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Listener is optional and every forwarding call uses ?., so with a null listener the callbacks
 * only update the model and the inner list.
 */
class FamilyRecommendAdapter2(val listener: Listener? = null) :
    VisibleItemComponent<FamilyRecommendViewHolder, TrendRecommendFamilyViewModel>() {

    override fun f(parent: ViewGroup): FamilyRecommendViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_trend_user_family_recommend_list, parent, false)
        val holder = FamilyRecommendViewHolder(view, listener)
        val context = parent.context
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        // The 6dp gap becomes a pixel value here; SpacingDecoration splits it between neighbours,
        // so adjacent items end up one full gap apart.
        val spanSize = ActivityUtils.dp2px(parent.context, 6f)
        val spacingDecoration = SpacingDecoration(spanSize)
        holder.rvList.addItemDecoration(spacingDecoration)
        holder.rvList.layoutManager = linearLayoutManager
        // The cast throws if the inner list has no animator or one of another kind; turning off
        // change animations lets rebuilt rows redraw without a cross-fade.
        val itemAnimator = holder.rvList.itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        holder.rvList.adapter = holder.adapter
        holder.rvList.addOnScrollListener(VisibilityScrollListener())
        // This inner listener is created once and captures the holder, not a model, so each call
        // fetches the current model through readTagModel.
        holder.adapter.listener = object : TrendFamilyUserRecommendAdapter.Listener {
            override fun reportCustomLog(logParams: Map<String, Any>) {
                listener?.reportCustomLog(logParams)
            }

            override fun reportItemClick(logParams: Map<String, Any>) {
                listener?.reportItemClick(logParams)
            }

            override fun reportItemShow(logParams: Map<String, Any>) {
                listener?.reportItemShow(logParams)
            }

            override fun reportItemScroll(logParams: Map<String, Any>) {
                listener?.reportItemScroll(logParams)
            }

            override fun reportPageLog(logParams: Map<String, Any>) {
                listener?.reportPageLog(logParams)
            }

            override fun onFollowUser(uid: String?) {
                listener?.onFollowUser(uid)
            }

            override fun onUserFollowed(uid: String?) {
                // A null or empty uid stops here, before the model or the outer listener is
                // touched.
                if (uid.isNullOrEmpty()) {
                    return
                }
                val model = readTagModel(holder.itemView, R.id.key_model)
                if (model != null) {
                    // Every entry is copied in order and only matching FamilyRecommendUser entries
                    // get isFollowed set; the outer listener is told even when no model is tagged.
                    val newList = ArrayList<Any>()
                    model.users?.forEach { obj ->
                        newList.add(obj)
                        if (obj is FamilyRecommendUser) {
                            val userId = obj.familyMember?.user?.userID
                            if (userId == uid) {
                                obj.familyMember?.user?.isFollowed = true
                            }
                        }
                    }
                    model.users = newList
                    holder.adapter.c(newList)
                }

                listener?.onUserFollowed(uid)
            }

            // There is no empty check here: with a null uid, every FamilyRecommendUser whose
            // userID is also null is dropped. Entries of other types are always kept, and
            // onModelUpdated fires only when a model was found.
            override fun onUserRemoved(uid: String?) {
                val model = readTagModel(holder.itemView, R.id.key_model)
                if (model != null) {
                    val newList = ArrayList<Any>()
                    model.users?.forEach { obj ->
                        if (obj is FamilyRecommendUser) {
                            val userId = obj.familyMember?.user?.userID
                            if (userId != uid) {
                                newList.add(obj)
                            }
                        } else {
                            newList.add(obj)
                        }

                    }
                    model.users = newList
                    holder.adapter.c(newList)
                    listener?.onModelUpdated(uid, model)
                }
            }

            // Only users not yet followed are marked and collected, and a missing isFollowed
            // counts as not followed. If two of five users were already followed, onUsersFollowed
            // gets the other three.
            override fun onFollowAll() {
                val model = readTagModel(holder.itemView, R.id.key_model)
                if (model != null) {
                    val selectedUsers = ArrayList<Any>()
                    val newList = ArrayList<Any>()
                    model.users?.forEach { obj ->
                        newList.add(obj)
                        if (obj is TrendRecommendFamilyViewModel) {
                            obj.showFolled = true
                        }
                        if (obj is FamilyRecommendUser) {
                            if ((obj.familyMember?.user?.isFollowed ?: false).not()) {
                                obj.familyMember?.user?.isFollowed = true
                                selectedUsers.add(obj)
                            }
                        }
                    }
                    model.users = newList
                    holder.adapter.c(newList)
                    listener?.onUsersFollowed(selectedUsers)
                }
            }
        }

        // The header button calls the outer onFollowAll, not the inner callback above, and then
        // sends a header log built from the holder's current position.
        holder.txtAction.setOnClickListener {
            listener?.onFollowAll()
            val model = readTagModel(holder.itemView, R.id.key_model)
            if (model != null) {
                listener?.reportHeaderLog(createLogParams(holder, model))
            }
        }
        return holder
    }

    override fun f(holder: FamilyRecommendViewHolder, model: TrendRecommendFamilyViewModel) {
        // The tag is set before bind so that the callbacks wired in f(parent) see this model.
        holder.itemView.setTag(R.id.key_model, model)

        holder.bind(model)
    }

    private fun readTagModel(view: View, key: Int): TrendRecommendFamilyViewModel? {
        // Returns null when no tag is stored or when the tag is another type.
        val model = view.getTag(key) as? TrendRecommendFamilyViewModel
        return model

    }

    override fun onItemVisible(holder: FamilyRecommendViewHolder, model: TrendRecommendFamilyViewModel) {
        // Once isShow is true, the card is not checked again.
        if (model.isShow) return
        val location = IntArray(2)
        holder.itemView.getLocationInWindow(location)
        val viewHeight = holder.itemView.height
        val y = location[1]
        // The card counts as on screen if its top is above the visible height or its bottom is
        // above the screen height. For example, a 300px card at y 1900 on a 2000px screen ends at
        // 2200, so only the first test can pass.
        if (y < DeviceUtils2.getVisibleHeight() || y + viewHeight < DeviceUtils2.getScreenHeight()) {
            // mark the model as shown once the card is still attached after the configured delay
            cancelPendingTask(holder, "onViewVisible")
            holder.disposable = AndroidSchedulers.mainThread()
                .scheduleDirect({
                    // If the view was detached or lost its position before the delay ran out,
                    // isShow stays false and a later onItemVisible tries again.
                    if (holder.checkAttached() && holder.adapterPosition != RecyclerView.NO_POSITION) {
                        model.isShow = true
                    }
                }, AppPreferences2.getPopularShowLogDuration(), TimeUnit.MILLISECONDS)
        }
    }

    private fun cancelPendingTask(holder: FamilyRecommendViewHolder, prefix: String) {

        // Disposes only a live task, then clears the field so the next call finds nothing pending.
        holder.disposable?.takeIf {
            !it.isDisposed
        }?.run {
            holder.disposable?.dispose()
            holder.disposable = null
        }

    }

    @SuppressLint("ObsoleteSdkInt")
    private fun FamilyRecommendViewHolder.checkAttached() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        itemView.isAttachedToWindow
    } else {
        itemView.parent != null
    }

    private fun createLogParams(
        holder: FamilyRecommendViewHolder,
        model: TrendRecommendFamilyViewModel
    ): MutableMap<String, Any> {
        // Both keys carry the same adapterPosition, which is NO_POSITION (-1) if the holder is not
        // laid out.
        return androidx.collection.ArrayMap<String, Any>().apply {
            put("index", holder.adapterPosition)
            put("data_source_index", holder.adapterPosition)
        }
    }

    /**
     * With spacing 18, the first item gets 18 on the left and 9 on the right, the last gets 9 and
     * 18, and the others get 9 on each side, so neighbours sit 18 apart. An odd spacing such as 7
     * halves to 3, and a lone item takes the first-item branch.
     */
    class SpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val adapterPosition = parent.getChildAdapterPosition(view)
            // A view with no adapter position, such as one being removed, keeps the offsets that
            // super set.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return
            }
            val itemCount = state.itemCount
            if (adapterPosition == 0) {
                outRect.set(spacing, 0, spacing / 2, 0)
            } else if (itemCount > 0 && adapterPosition == itemCount - 1) {
                outRect.set(spacing / 2, 0, spacing, 0)
            } else {
                outRect.set(spacing / 2, 0, spacing / 2, 0)
            }
        }
    }

    /**
     * reportHeaderLog, onFollowAll, onUsersFollowed and onModelUpdated are raised by this class
     * itself; the other callbacks are passed on from the inner adapter.
     */
    interface Listener {

        fun reportCustomLog(params: Map<String, Any>)

        fun reportItemClick(params: Map<String, Any>)

        fun reportItemShow(params: Map<String, Any>)

        fun reportItemScroll(params: Map<String, Any>)

        fun reportPageLog(params: Map<String, Any>)

        fun reportHeaderLog(params: Map<String, Any>)

        fun onFollowUser(uid: String?)

        fun onUsersFollowed(users: List<Any>)

        fun onUserFollowed(uid: String?)

        fun onFollowAll()

        fun onModelUpdated(uid: String?, model: TrendRecommendFamilyViewModel)
    }

}
