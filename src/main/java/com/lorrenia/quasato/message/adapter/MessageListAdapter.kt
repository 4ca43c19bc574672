/*
 * Builds the message list's adapter. The constructor registers binders for message, system notice,
 * live room, notice, ranking, follow recommendation, ad, loading and end-of-list rows, and hands
 * the optional MessageListener to most of them. After that the rows are driven from outside:
 * addMainItems swaps in a whole page, addAdItem either registers an extra ad binder or updates one
 * row, and setLoadingMore toggles a trailing loading row. In this class the UserActionListener
 * goes only to the follow row adapter, while the MessageListener goes to the message binders.
 */
package com.lorrenia.quasato.message.adapter

import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.view.recyclerview.helper.VisibilityLegoAdapter
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.magicad.AdNoCoverBinder
import com.lorrenia.quasato.message.binder.AskVoterProgressBinder
import com.lorrenia.quasato.message.binder.AskVoterStartBinder
import com.lorrenia.quasato.message.binder.CommentImageBinder
import com.lorrenia.quasato.message.binder.CommentPraisedBinder
import com.lorrenia.quasato.message.binder.CommentRepliedDelegate
import com.lorrenia.quasato.message.binder.CommentRepostDelegate
import com.lorrenia.quasato.message.binder.CommentTextBinder
import com.lorrenia.quasato.message.binder.CommentVideoBinder
import com.lorrenia.quasato.message.binder.FriendShareRecordingBinder
import com.lorrenia.quasato.message.binder.InvitedCollaborationBinder
import com.lorrenia.quasato.message.binder.LikeImageItemBinder
import com.lorrenia.quasato.message.binder.LikeRepostItemBinder
import com.lorrenia.quasato.message.binder.LikeTextBinder
import com.lorrenia.quasato.message.binder.LikeVideoBinder
import com.lorrenia.quasato.message.binder.MentionedByFriendDelegate
import com.lorrenia.quasato.message.binder.MultiFollowAggregationBinder
import com.lorrenia.quasato.message.binder.NewFansDelegate
import com.lorrenia.quasato.message.binder.NewLikeBinder
import com.lorrenia.quasato.message.binder.PickVocalDelegate
import com.lorrenia.quasato.message.binder.ReceiveGiftAggregationDelegate
import com.lorrenia.quasato.message.binder.ReceiveGiftDelegate
import com.lorrenia.quasato.message.binder.RecommendFacebookBinder
import com.lorrenia.quasato.message.binder.RecommendFollowBinder
import com.lorrenia.quasato.message.binder.RecommendPymkBinder
import com.lorrenia.quasato.message.binder.RecordingCommentedBinder
import com.lorrenia.quasato.message.binder.RecordingSharedItemBinder
import com.lorrenia.quasato.message.binder.RelivePushItemBinder
import com.lorrenia.quasato.message.binder.ReliveShareItemBinder
import com.lorrenia.quasato.message.binder.RepostImageItemBinder
import com.lorrenia.quasato.message.binder.RepostRepostItemBinder
import com.lorrenia.quasato.message.binder.RepostTextItemBinder
import com.lorrenia.quasato.message.binder.RepostVideoItemBinder
import com.lorrenia.quasato.message.binder.SingleFollowBinder
import com.lorrenia.quasato.message.binder.UserJoinCollaborationBinder
import com.lorrenia.quasato.message.binder2.AskFollowerVotesBinder
import com.lorrenia.quasato.message.binder2.AskVotesAgainBinder
import com.lorrenia.quasato.message.binder2.EnterBestSoloBinder
import com.lorrenia.quasato.message.binder2.EnterGiftRankingBinder
import com.lorrenia.quasato.message.binder2.EnterShareRankingBinder
import com.lorrenia.quasato.message.binder2.EnterStarRankingBinder
import com.lorrenia.quasato.message.binder2.FollowUserBinder
import com.lorrenia.quasato.message.binder2.LikeRecordImageAdapter
import com.lorrenia.quasato.message.binder2.LikeRecordMultiImageAdapter
import com.lorrenia.quasato.message.binder2.MultiGiftAdapter
import com.lorrenia.quasato.message.binder2.NewRecordBinder
import com.lorrenia.quasato.message.binder2.PostCollaborationBinder
import com.lorrenia.quasato.message.binder2.PostRecordCommentBinder
import com.lorrenia.quasato.message.binder2.PraiseRecordCommentBinder
import com.lorrenia.quasato.message.binder2.RepostRecordBinder
import com.lorrenia.quasato.message.binder2.ReplyCommentAggregationBinder
import com.lorrenia.quasato.message.binder2.ReplyRecordCommentImageAdapter
import com.lorrenia.quasato.message.binder2.SingleGiftBinder
import com.lorrenia.quasato.message.binder2.StarCollabBinder
import com.lorrenia.quasato.message.binder3.CommonMessageBinder
import com.lorrenia.quasato.message.binder3.FriendRecommendTitleBinder
import com.lorrenia.quasato.message.binder.rank.RecordingOnTheListDelegate
import com.lorrenia.quasato.message.binder.system.BestSoloImageDelegate
import com.lorrenia.quasato.message.binder.system.EmptyMessageDelegate
import com.lorrenia.quasato.message.binder.system.EnterStarRankingProvider
import com.lorrenia.quasato.message.binder.system.FreeGiftProvider
import com.lorrenia.quasato.message.binder.system.OutGiftRankingProvider
import com.lorrenia.quasato.message.binder.system.OutStarRankingProvider
import com.lorrenia.quasato.message.binder.system.ShareRankingProvider
import com.lorrenia.quasato.message.binder.system.SongOnTrendingDelegate
import com.lorrenia.quasato.message.binder.system.SystemCommonProvider
import com.lorrenia.quasato.message.binder.system.SystemEnterSongTopBinder
import com.lorrenia.quasato.message.binder.top.MessageKtvBinder
import com.lorrenia.quasato.message.binder.top.MessageLiveBinder
import com.lorrenia.quasato.nativead.adapter.NativeAdAdapter
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter
import com.lorrenia.quasato.user.model.FollowResponseBean

/**
 * Both listeners may be null and are passed on as given, so each binder receives the same possibly
 * null reference.
 */
class MessageListAdapter(listener: MessageListener?, userActionListener: UserActionListener?) :
    VisibilityLegoAdapter() {

    /**
     * In this adapter onFollowed and onUnfollowed are called from the follow row wiring in
     * addUserItems, and onAdClick is never called. FollowListAdapter calls onAdClick from its
     * native ad close callback.
     */
    interface UserActionListener {

        fun onUnfollowed(uid: String?)

        fun onFollowed(uid: String?)

        fun onAdClick(position: Int)
    }

    /**
     * Its methods cover avatar, user and action taps, a follow request whose response goes to the
     * ApiObserver the caller passes in, sending a message, and passing report parameters.
     */
    interface MessageListener {

        fun onAvatarClick(userId: String)

        fun onActionClick(position: Int, userId: String?)

        fun onFollowRequest(position: Int, userId: String?, observer: ApiObserver<FollowResponseBean>)

        fun onUserClick(userId: String)

        fun onMessageSend(sessionId: String, type: String, id: String)

        fun onParamsReport(params: HashMap<String, Any?>?)
    }


    /**
     * The list has no header or footer: loading and no-more-data rows are registered as ordinary
     * items. The registration order below is kept as written. If two binders could accept the
     * same item, moving a register call might change which one renders it.
     */
    init {
        // Each helper here only calls register, so the order of these calls is the overall
        // registration order that the comment above refers to.
        addMainItems(listener)
        addSystemItems(listener)
        addLiveItems(listener)
        addNoticeItems(listener)
        addRankingItems(listener)
        // CommonMessageBinder goes after the specific message binders and before the user rows.
        register(CommonMessageBinder(listener))
        // The follow rows get the UserActionListener instead of the MessageListener.
        addUserItems(userActionListener)
        // AdNoCoverBinder is always registered. NativeAdAdapter binders arrive only through
        // addAdItem, after NoMoreDataItemBinder.
        register(AdNoCoverBinder())
        // setLoadingMore appends and removes rows of this binder's LoadingModel type.
        register(LoadingItemBinder())
        register(NoMoreDataItemBinder())
    }

    /**
     * Its MessageListener? parameter sets it apart from the public addMainItems(List<Any>?), so
     * the call in init resolves here.
     */
    private fun addMainItems(listener: MessageListener?) {
        register(NewFansDelegate(listener))
        register(NewLikeBinder(listener))
        register(InvitedCollaborationBinder(listener))
        register(RecordingSharedItemBinder(listener))
        register(RecordingCommentedBinder(listener))
        register(CommentRepliedDelegate(listener))
        register(CommentPraisedBinder(listener))
        register(RecommendFollowBinder(listener))
        register(RecommendFacebookBinder(listener))
        register(RecommendPymkBinder(listener))
        register(RelivePushItemBinder(listener))
        register(ReliveShareItemBinder(listener))
        register(FriendShareRecordingBinder(listener))
        register(MentionedByFriendDelegate(listener))

        register(ReceiveGiftDelegate(listener))
        register(AskVoterStartBinder(listener))
        register(AskVoterProgressBinder(listener))
        register(ReceiveGiftAggregationDelegate(listener))
        register(UserJoinCollaborationBinder(listener))
        register(MultiFollowAggregationBinder())
        register(SingleFollowBinder(listener))
        // The repost, comment and like binders from here down, and PickVocalDelegate, are built
        // without the listener, as is MultiFollowAggregationBinder above.
        register(RepostImageItemBinder())
        register(RepostVideoItemBinder())
        register(RepostTextItemBinder())
        register(RepostRepostItemBinder())
        register(CommentImageBinder())
        register(CommentVideoBinder())
        register(CommentTextBinder())
        register(CommentRepostDelegate())
        register(LikeImageItemBinder())
        register(LikeVideoBinder())
        register(LikeTextBinder())
        register(LikeRepostItemBinder())
        register(PickVocalDelegate())
    }

    private fun addSystemItems(listener: MessageListener?) {
        // Five of these ten system binders receive the listener. EnterStarRankingProvider,
        // EmptyMessageDelegate, OutStarRankingProvider, OutGiftRankingProvider and
        // FreeGiftProvider do not.
        register(SystemCommonProvider(listener))
        register(SongOnTrendingDelegate(listener))
        register(BestSoloImageDelegate(listener))
        register(SystemEnterSongTopBinder(listener))
        register(EnterStarRankingProvider())
        register(EmptyMessageDelegate())
        register(ShareRankingProvider(listener))
        register(OutStarRankingProvider())
        register(OutGiftRankingProvider())

        register(FreeGiftProvider())
    }

    private fun addLiveItems(listener: MessageListener?) {
        // Both room binders receive the listener and sit between the system and notice groups.
        register(MessageLiveBinder(listener))
        register(MessageKtvBinder(listener))
    }

    private fun addNoticeItems(listener: MessageListener?) {

        // Every binder in this group receives the listener except FollowUserBinder,
        // MultiGiftAdapter, EnterStarRankingBinder and EnterGiftRankingBinder.
        register(NewRecordBinder(listener))
        register(LikeRecordImageAdapter(listener))
        register(LikeRecordMultiImageAdapter(listener))
        register(FollowUserBinder())
        register(PostRecordCommentBinder(listener))
        register(ReplyRecordCommentImageAdapter(listener))
        register(PraiseRecordCommentBinder(listener))
        register(PostCollaborationBinder(listener))
        register(AskFollowerVotesBinder(listener))
        register(AskVotesAgainBinder(listener))
        register(SingleGiftBinder(listener))
        register(MultiGiftAdapter())
        register(RepostRecordBinder(listener))
        register(StarCollabBinder(listener))
        register(EnterBestSoloBinder(listener))
        register(EnterStarRankingBinder())
        register(EnterGiftRankingBinder())
        register(EnterShareRankingBinder(listener))
        register(ReplyCommentAggregationBinder(listener))
    }

    private fun addRankingItems(listener: MessageListener?) {
        register(RecordingOnTheListDelegate(listener))
    }

    /**
     * A call with a NativeAdAdapter picks this overload over addAdItem(Any) because its parameter
     * type is more specific. The adapter is therefore registered as a binder and not added as a
     * row, and it lands after NoMoreDataItemBinder in the registration order.
     */
    fun addAdItem(adItemComponent: NativeAdAdapter) {
        register(adItemComponent)
    }

    /** The rows shown, in order. */
    val items: MutableList<Any>
        get() = data

    /**
     * Shows a loaded page in place of the rows shown before.
     */
    fun addMainItems(items: List<Any>?) {
        data.clear()
        // A null page leaves the list empty; the old rows are dropped either way.
        items?.let { data.addAll(it) }
        // The old and new lists are not compared, so every row is redrawn.
        notifyDataSetChanged()
    }

    /**
     * Redraws a row that is in the list, or appends it when it is not.
     */
    fun addAdItem(item: Any) = f(item)

    /**
     * Shows or hides the loading row at the end of the list.
     */
    fun setLoadingMore(loading: Boolean) {
        // Only the last row is checked, so a LoadingModel that is not last goes unseen and another
        // may be appended.
        val showing = data.lastOrNull() is LoadingItemBinder.LoadingModel
        // Each branch is guarded by the current state, so repeating the same value changes
        // nothing.
        if (loading && !showing) {
            // The label is read from the load_more string each time the row is added.
            data.add(LoadingItemBinder.LoadingModel(ResourceUtils.getString(R.string.load_more)))
            // The new row sits at the last index: with 10 rows it is added at index 10, which is
            // data.size - 1 once the size is 11.
            notifyItemInserted(data.size - 1)
        } else if (!loading && showing) {
            data.removeAt(data.size - 1)
            // After removeAt the size has already dropped, so data.size equals the removed row's
            // old index. With 11 rows, index 10 is removed, the size becomes 10 and position 10 is
            // reported.
            notifyItemRemoved(data.size)
        }
    }

    /**
     * These are registered after CommonMessageBinder. The calls use ?., so with a null
     * UserActionListener the follow events are dropped.
     */
    private fun addUserItems(userActionListener: UserActionListener?) {
        val followAdapter = FollowFriendAdapter()
        followAdapter.listener = object : FollowFriendAdapter.FollowActionListener {
            override fun onFollow(uid: String) {
                userActionListener?.onFollowed(uid)
            }

            override fun onItemClick(uid: String) {
                userActionListener?.onUnfollowed(uid)
            }
        }
        register(followAdapter)
        register(FriendRecommendTitleBinder())
    }
}
