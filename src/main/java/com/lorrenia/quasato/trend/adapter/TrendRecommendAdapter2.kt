/*
 * Shows recommended users in a RecyclerView, each row with avatar, name, reason, delete icon and
 * follow button, forwarding taps to two optional listeners and to logging helpers. Each row's
 * model is stored as a view tag in bindHolder, and the click handlers, created once per holder in
 * createHolder, read that tag back, so they act on whatever item the holder currently shows.
 * setItems replaces the list and resets paging. Deleting a row can fetch more "following_pyml"
 * users, skipping ids already seen, and append them. Additions and removals are reported through
 * DataChangeListener, and updateFollowState flips the follow flag of matching rows.
 */
package com.lorrenia.quasato.trend.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.comment.CommentCountListener
import com.lorrenia.quasato.trend.adapter2.PymkVerticalItem
import com.lorrenia.quasato.trend.bean.TrendRecommendItem
import com.lorrenia.quasato.user.guide.logClose
import com.lorrenia.quasato.user.guide.logFollow
import com.lorrenia.quasato.user.guide.logUserItemClick
import com.lorrenia.quasato.user.guide.logUserItemExpose
import com.lorrenia.quasato.user.model.RecommendFriendItem
import com.lorrenia.quasato.user.view.UserNameView

/**
 * 趋势推荐的用户数据适配器
 */
class TrendRecommendAdapter2 constructor(
    private var itemClickListener: PymkVerticalItem.PymkListener?,
    private var recommendListener: RecommendItemListener?
) : RecyclerView.Adapter<TrendRecommendAdapter2.ViewHolder>() {

    /**
     * Null until setFollowListener is called; it is only passed through to
     * recommendListener.onFollowClicked.
     */
    private var followListener: CommentCountListener? = null
    /**
     * Sent as the source with every log call in this adapter.
     */
    val source = "people_you_may_know"

    private var dataListener: DataChangeListener? = null

    /**
     * Blocks overlapping fetches: set before subscribing and cleared only in onFinish.
     */
    private var loading: Boolean = false
    /**
     * Next page to request: reset to 2 by setItems, incremented after each successful fetch, and
     * set to -1 once a response has no data, which stops further fetches.
     */
    private var page: Int = 2

    /**
     * Ids from every setItems call and every appended item; it is never cleared, so a user once
     * listed is never appended again by a fetch.
     */
    private val addedIds = mutableSetOf<Long>()

    private val mItems: MutableList<TrendRecommendItem> by lazy { mutableListOf<TrendRecommendItem>() }

    private val mHttpClient: HttpClient by lazy { QuasaToApplication.getAppComponent().apiService }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    private fun createHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_recommend_vertical_list_item, parent, false))
        holder.followTxt.setStyle(QuasaToButton.Style.getGray())
        // The listener gets a 1-based position while the log gets the raw index, e.g. the third
        // row sends 3 to onItemClicked and index 2 to the log.
        holder.itemView.setOnClickListener {
            val model = it.getTag(R.id.key_model)
            if (model is TrendRecommendItem) {
                recommendListener?.onItemClicked(holder.adapterPosition + 1, model.id.toString(), model.recommendSource)
                itemClickListener?.onOpenProfile(it.context, model.id.toString())
                logUserItemExpose(model.id.toString(), source, StateManager.getInstance().userId, model.rInfo, ArrayMap<String, Any>().apply {
                    put("index", holder.adapterPosition)
                })
            }
        }
        // Opens the profile like a row tap but does not call recommendListener.onItemClicked.
        holder.usernameTxt.setOnClickListener {
            val model = it.getTag(R.id.key_model)
            if (model is TrendRecommendItem) {
                itemClickListener?.onOpenProfile(it.context, model.id.toString())
                logUserItemExpose(model.id.toString(), source, StateManager.getInstance().userId, model.rInfo, ArrayMap<String, Any>().apply {
                    put("index", holder.adapterPosition)
                })
            }
        }

        // Looks the model up by equality. After a removal it tries a refill, which only runs if
        // five or fewer items remain, e.g. 6 rows minus 1 leaves 5 and triggers a fetch.
        holder.deleteImg.setOnClickListener {
            val model = it.getTag(R.id.key_model)
            if (model is TrendRecommendItem) {
                if (mItems.isEmpty()) return@setOnClickListener
                val idx = mItems.indexOf(model)
                if (idx >= 0) {
                    mItems.remove(model)
                    notifyItemRemoved(idx)
                    itemClickListener?.onFollowChanged(holder.adapterPosition, model.id.toString())
                    // 直接补充当前列表
                    loadRecommendFriends()
                }
                // The close log and the data-change callback run even when the tagged item was
                // already gone from the list.
                logClose(model.id.toString(), source, StateManager.getInstance().userId, model.rInfo, ArrayMap<String, Any>().apply {
                    put("index", holder.adapterPosition)
                })
                notifyDataChanged()
            }
        }

        // Only forwards and logs; the label changes only after isFollow is updated, e.g. via
        // updateFollowState, and the row is rebound.
        holder.followTxt.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(v: View) {
                val model = holder.followTxt.getTag(R.id.key_model)
                if (model is TrendRecommendItem) {
                    recommendListener?.onFollowClicked(model, holder.adapterPosition, followListener)
                    logFollow(model.id.toString(), source, StateManager.getInstance().userId, model.rInfo, ArrayMap<String, Any>().apply {
                        put("index", holder.adapterPosition)
                    })
                }
            }
        })
        return holder
    }

    private fun bindHolder(holder: ViewHolder, position: Int) {
        // The model may be null, so every field below is read with safe calls and falls back to
        // null or 0.
        val model = CollectionUtils.getItemAt(mItems, position)
        holder.itemView.setTag(R.id.key_model, model)
        holder.usernameTxt.setTag(R.id.key_model, model)
        holder.deleteImg.setTag(R.id.key_model, model)
        holder.followTxt.setTag(R.id.key_model, model)
        holder.avatarImg.setBadgeDataFull(
            model?.profileImage,
            model?.verifiedInfoModel?.verifiedType,
            model?.portraitInfo?.url,
            model?.portraitInfo?.type
        )
        holder.usernameTxt.setUserInfo(model?.stageName, 0, model?.vipLevel ?: 0)
        holder.usernameTxt.setFamilySlogan(model?.family)
        holder.reasonTxt.text = model?.reason

        // A followed user shows FOLLOWING with the button still clickable but given the
        // non-clickable style; anyone else shows FOLLOW.
        if (model?.isFollow == true) {
            holder.followTxt.text = ResourceUtils.getString3(R.string.FOLLOWING)
            holder.followTxt.setClickAble(true)
            holder.followTxt.setClickAbleStyle(false)
        } else {
            holder.followTxt.text = ResourceUtils.getString3(R.string.FOLLOW)
            holder.followTxt.setClickAble(true)
        }
    }

    /**
     * Called from outside when a row appears; isShowed makes it fire once per item object, with
     * the same 1-based and 0-based position split as row taps.
     */
    fun trackItemShown(holder: ViewHolder, position: Int) {
        val model = CollectionUtils.getItemAt(mItems, position)
        if (model != null && !model.isShowed) {
            model.isShowed = true
            recommendListener?.onItemShown(holder.adapterPosition + 1, model.id.toString(), model.recommendSource)
            logUserItemClick(model.id.toString(), source, StateManager.getInstance().userId, model.rInfo, ArrayMap<String, Any>().apply {
                put("index", holder.adapterPosition)
            })
        }
    }

    /**
     * A null list clears the rows. Ids are only added to addedIds, so users from earlier lists
     * stay excluded from later fetches.
     */
    fun setItems(items: List<TrendRecommendItem>?) {
        items?.let {
            it.forEach { add ->
                addedIds.add(add.id)
            }
        }
        page = 2
        mItems.clear()
        if (items != null) {
            mItems.addAll(items)
        }
        notifyDataChanged()
    }

    fun setFollowListener(followListener: CommentCountListener) {
        this.followListener = followListener
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    private fun loadRecommendFriends() {
        // Skips the request while one is running, while more than five items remain, or after an
        // empty page.
        if (loading || mItems.size > 5 || page == -1) return
        loading = true
        mHttpClient.apiService.getFindFriendList("following_pyml", page)
            .compose(RxCache.getWriteThroughTransformer())
            .map {
                // The user list is taken from the response's third component.
                var data: List<RecommendFriendItem>?
                it.apply {
                    data = component3()
                }
                // An empty or null list ends paging but still produces an empty result, which is
                // appended as zero rows.
                if (CollectionUtils.isNullOrEmpty(data)) {
                    page = -1
                }
                val result = arrayListOf<TrendRecommendItem>()
                // Drops users already in addedIds, which also removes duplicates within the same
                // page.
                data?.map { item ->
                    TrendRecommendItem.fromUserBean(item).also { item ->
                        if (!addedIds.contains(item.id)) {
                            result.add(item)
                            addedIds.add(item.id)
                        }
                    }
                }
                result
            }
            .subscribe(object : ApiObserver<List<TrendRecommendItem>>() {
                override fun onSuccess(model: List<TrendRecommendItem>) {
                    appendItems(model)
                }
                private fun appendItems(model: List<TrendRecommendItem>) {
                    // The page advances even if every user was filtered out.
                    page++
                    val start = mItems.size
                    mItems.addAll(model)
                    // Inserts at the old end, e.g. 4 existing rows plus 3 new ones notify
                    // positions 4 to 6.
                    notifyItemRangeInserted(start, model.size)
                }

                override fun onDestroy2() {
                }

                override fun showError(errorCode: Int, message: String) {
                }

                // Clears loading so a later delete can fetch again, then reports the current list.
                override fun onFinish() {
                    loading = false
                    notifyDataChanged()
                }
            })
    }

    /**
     * A non-numeric userID becomes null and matches no row; every row with the matching id is
     * updated and redrawn.
     */
    fun updateFollowState(userID: String, isFollow: Boolean) {
        mItems.forEachIndexed { index, item ->
            if (item.id == userID.toLongOrNull()) {
                item.isFollow = isFollow
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Only calls the external listener; RecyclerView updates are sent separately by the callers.
     */
    private fun notifyDataChanged() {
        dataListener?.onItemsChanged(mItems)
    }

    fun setDataListener(callback: DataChangeListener) {
        dataListener = callback
    }

    class ViewHolder constructor(private var rootView: View) : RecyclerView.ViewHolder(rootView) {
        val avatarImg by bindView<BadgeAvatarView>(R.id.item_recommend_card_avatar)
        val deleteImg by bindView<AppCompatImageView>(R.id.item_recommend_card_delete)
        val followTxt by bindView<QuasaToButton>(R.id.item_recommend_card_follow)
        val usernameTxt by bindView<UserNameView>(R.id.item_recommend_card_username)
        val reasonTxt by bindView<AppCompatTextView>(R.id.item_recommend_card_reason)
    }

    /**
     * onItemClicked and onItemShown receive 1-based positions; onFollowClicked receives the raw
     * adapter position.
     */
    interface RecommendItemListener {
        fun onItemClicked(pos: Int, userID: String, source: String?)
        fun onItemShown(pos: Int, userID: String, source: String?)
        fun onFollowClicked(item: TrendRecommendItem, pos: Int, followListener: CommentCountListener?)
    }

    interface DataChangeListener {
        fun onItemsChanged(items: List<TrendRecommendItem>)
    }

    companion object
}
