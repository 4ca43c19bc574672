/*
 * A RecyclerView adapter for a vertical list of recommended users, where each card can open a
 * profile, follow the user or be dismissed. setItems fills the list, and each dismissal removes a
 * card and calls loadMore. loadMore fetches the next friend-list page only when few cards remain,
 * drops users already seen and appends the rest. Clicks, follows, dismissals and impressions go to
 * the two listeners and are logged with sourceName, the current page name, rInfo and the card
 * index. ItemsCallback gets the list after setItems, after each dismissal and when a load
 * finishes.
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
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.comment.CommentCountListener
import com.lorrenia.quasato.trend.adapter2.TrendPymkAdapter
import com.lorrenia.quasato.trend.bean.TrendRecommendItem
import com.lorrenia.quasato.user.guide.logClose
import com.lorrenia.quasato.user.guide.logFollow
import com.lorrenia.quasato.user.guide.logUserItemClick
import com.lorrenia.quasato.user.guide.logUserItemExpose
import com.lorrenia.quasato.user.model.RecommendFriendModel
import com.lorrenia.quasato.user.view.UserNameView
import io.reactivex.functions.Function

class TrendRecommendAdapter(
    private var itemClickListener: TrendPymkAdapter.PymkActionListener?,
    private var actionListener: ItemActionListener?
) : RecyclerView.Adapter<TrendRecommendAdapter.ViewHolder>() {

    companion object

    interface ItemActionListener {
        fun onItemShow(position: Int, objectID: String, rInfo: String?)
        fun onItemClick(position: Int, objectID: String, rInfo: String?)
        fun onFollowClick(
            follow: TrendRecommendItem,
            position: Int,
            followListener: CommentCountListener?
        )
    }

    val sourceName = "people_you_may_know"
    /**
     * Next page to request; setItems resets it to 2 and each successful load moves it forward by
     * one.
     */
    private var page: Int = 2
    private var followListener: CommentCountListener? = null
    /**
     * Set while a request is in flight so repeated dismissals do not start overlapping loads;
     * cleared in onFinish.
     */
    private var isLoadingMore: Boolean = false
    private var itemsCallback: ItemsCallback? = null
    private val mItems: MutableList<TrendRecommendItem> by lazy { mutableListOf<TrendRecommendItem>() }
    private val mHttpClient: HttpClient by lazy { QuasaToApplication.getAppComponent().apiService }
    /**
     * Holds the id of every user added by setItems or loadMore. setItems never clears it, so a
     * user seen earlier is not added again by a later page.
     */
    private val seenIds: MutableSet<Long> = HashSet()

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_trend_recommend_vertical_list_item_small, parent, false
        )
        // Listeners are attached once per holder and read the bound item from the view tag, so a
        // recycled holder acts on whatever item it shows now.
        return ViewHolder(itemView).apply {
            followTxt.setStyle(QuasaToButton.Style.gray)

            itemView.setOnClickListener { view ->
                val item = view.getTag(R.id.key_model) as? TrendRecommendItem ?: return@setOnClickListener
                // The listener gets a 1-based position while the log gets the raw adapterPosition:
                // the third card reports 3 to onItemClick and index 2 to the log.
                actionListener?.onItemClick(adapterPosition + 1, item.id.toString(), item.recommendSource)
                val context = view.context
                itemClickListener?.onOpenProfile(context, item.id.toString())
                val pageValues = ArrayMap<String, Any>().apply { put("index", adapterPosition) }
                logUserItemExpose(
                    item.id.toString(),
                    sourceName,
                    StateManager.getInstance().getCurrentPageName(),
                    item.rInfo,
                    pageValues
                )
            }

            deleteImg.setOnClickListener { view ->
                val item = view.getTag(R.id.key_model) as? TrendRecommendItem ?: return@setOnClickListener
                if (mItems.isEmpty()) return@setOnClickListener
                // The card is found by matching the tagged item. If it is already gone, for
                // example after a double tap, indexOf returns -1 and nothing is removed, but the
                // callback below still runs.
                val position = mItems.indexOf(item)
                if (position >= 0) {
                    mItems.remove(item)
                    notifyItemRemoved(position)
                    itemClickListener?.onPageChanged(adapterPosition, item.id.toString())
                    val pageValues = ArrayMap<String, Any>().apply { put("index", adapterPosition) }
                    logClose(
                        item.id.toString(),
                        sourceName,
                        StateManager.getInstance().getCurrentPageName(),
                        item.rInfo,
                        pageValues
                    )
                    // Refills after a dismissal; loadMore does nothing unless five or fewer cards
                    // remain.
                    loadMore()
                }
                notifyItemsCallback()
            }

            followTxt.setListener(object : QuasaToButton.OnClickListener {
                override fun onClick(view: View) {
                    val item = followTxt.getTag(R.id.key_model) as? TrendRecommendItem ?: return
                    actionListener?.onFollowClick(item, adapterPosition, followListener)
                    val pageValues = ArrayMap<String, Any>().apply { put("index", adapterPosition) }
                    logFollow(
                        item.id.toString(),
                        sourceName,
                        StateManager.getInstance().getCurrentPageName(),
                        item.rInfo,
                        pageValues
                    )
                }
            })
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // All fields below are read with null-safe calls, so a position with no item binds an
        // empty name and a null reason.
        val item = CollectionUtils.getItemAt(mItems, position)
        holder.itemView.setTag(R.id.key_model, item)
        holder.deleteImg.setTag(R.id.key_model, item)
        holder.followTxt.setTag(R.id.key_model, item)

        holder.avatarImg.setBadgeDataFull(
            item?.profileImage,
            item?.verifiedInfoModel?.verifiedType,
            item?.portraitInfo?.url,
            item?.portraitInfo?.type
        )
        holder.usernameTxt.setName(item?.stageName ?: "")
        holder.reasonTxt.setText(item?.reason)

        // A followed user shows FOLLOWING with the button still clickable but in its non-clickable
        // style.
        if (item?.isFollow == true) {
            holder.followTxt.setText(ResourceUtils.getString(R.string.FOLLOWING))
            holder.followTxt.setClickAble(true)
            holder.followTxt.setClickAbleStyle(false)
        } else {
            holder.followTxt.setText(ResourceUtils.getString(R.string.FOLLOW))
            holder.followTxt.setClickAble(true)
        }
    }

    /**
     * Not called from onBindViewHolder; the caller decides when a card counts as shown. The
     * isShowed flag on the item makes this report once per item, however often the card is
     * rebound.
     */
    fun trackImpression(holder: ViewHolder, position: Int) {
        val item = CollectionUtils.getItemAt(mItems, position) ?: return
        if (item.isShowed) return
        item.isShowed = true
        actionListener?.onItemShow(holder.adapterPosition + 1, item.id.toString(), item.recommendSource)
        val pageValues = ArrayMap<String, Any>().apply { put("index", holder.adapterPosition) }
        logUserItemClick(
            item.id.toString(),
            sourceName,
            StateManager.getInstance().getCurrentPageName(),
            item.rInfo,
            pageValues
        )
    }

    /**
     * Replaces the whole list and restarts paging at page 2. The new ids are added to seenIds,
     * which keeps the old ones too.
     */
    fun setItems(data: List<TrendRecommendItem>?) {
        data?.forEach { seenIds.add(it.id) }
        page = 2
        mItems.clear()
        data?.let { mItems.addAll(it) }
        notifyItemsCallback()
    }

    fun setFollowListener(findCardItemFollowListener: CommentCountListener) {
        followListener = findCardItemFollowListener
    }

    private fun loadMore() {
        // With 6 cards no request is made; dismissing one leaves 5, so the next page is requested.
        if (isLoadingMore || mItems.size > 5 || page == -1) return
        isLoadingMore = true
        mHttpClient.apiService
            .getFindFriendList("following_pyml", page)
            .compose(RxCache.getWriteThroughTransformer())
            .map(Function<RecommendFriendModel, List<TrendRecommendItem>> { s ->
                val userList = s.component3()
                // an empty page means there is nothing more to load
                if (CollectionUtils.isNullOrEmpty(userList)) {
                    page = -1
                }
                mutableListOf<TrendRecommendItem>().apply {
                    userList?.forEach { userBean ->
                        val converted = TrendRecommendItem.fromUserBean(userBean)
                        // Only users not yet shown are kept. If a page returns ids 7, 8 and 9 and
                        // 8 is already shown, only 7 and 9 are added.
                        if (converted.id !in seenIds) {
                            add(converted)
                            seenIds.add(converted.id)
                        }
                    }
                }
            })
            .subscribe(object : ApiObserver<List<TrendRecommendItem>>() {
                override fun onSuccess(model: List<TrendRecommendItem>) {
                    // Only a success moves the page forward. Errors and network failures are
                    // ignored, so the same page is tried again on the next dismissal. A page whose
                    // users were all filtered out still counts as a success.
                    page += 1
                    // The start index is taken before addAll, so the insert notice covers exactly
                    // the new rows at the old end of the list.
                    val start = mItems.size
                    mItems.addAll(model)
                    notifyItemRangeInserted(start, model.size)
                }

                override fun onFinish() {
                    // Clears the guard so a later dismissal can start another request, and then
                    // reports the current list.
                    isLoadingMore = false
                    notifyItemsCallback()
                }

                override fun showError(errorCode: Int, message: String) {}
                override fun onNetError() {}
            })
    }

    /**
     * The id string is parsed to a Long, so a non-numeric id becomes null and matches no item.
     * Every item with a matching id is updated and rebound.
     */
    fun updateFollowState(userID: String, isFollow: Boolean) {
        mItems.forEachIndexed { index, item ->
            if (item.id == userID.toLongOrNull()) {
                item.isFollow = isFollow
                notifyItemChanged(index)
            }
        }
    }

    private fun notifyItemsCallback() {
        // The callback receives the adapter's live list, not a snapshot.
        itemsCallback?.onItemsUpdated(mItems)
    }

    fun setItemsCallback(callback: ItemsCallback) {
        itemsCallback = callback
    }

    interface ItemsCallback {
        fun onItemsUpdated(items: List<TrendRecommendItem>)
    }

    /**
     * The child views are looked up lazily through bindView on the first access to each property.
     */
    class ViewHolder(private var rootView: View) : RecyclerView.ViewHolder(rootView) {
        val avatarImg: BadgeAvatarView by bindView(R.id.item_recommend_card_avatar)

        val deleteImg: AppCompatImageView by bindView(R.id.item_recommend_card_delete)

        val followTxt: QuasaToButton by bindView(R.id.item_recommend_card_follow)

        val usernameTxt: UserNameView by bindView(R.id.item_recommend_card_username)

        val reasonTxt: AppCompatTextView by bindView(R.id.item_recommend_card_reason)
    }
}
