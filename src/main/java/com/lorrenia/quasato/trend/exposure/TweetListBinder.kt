/*
 * Keeps a caller-owned list of feed items in step with typed event streams from the default
 * CacheManager, changing items in place and reporting each change through InteractionListener.
 * bindRxBusEvents subscribes one handler per event type. Each handler finds items by tweet id, by
 * a repost's id, by user id or by a recording id, then updates counters and flags or removes the
 * item. Most helpers write a value both to the view model and to its tweetBean so the two stay
 * equal. Call bindRxBusEvents once, then clear to end all subscriptions.
 */
package com.lorrenia.quasato.trend.exposure

import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.comment.input.model.TextSpan
import com.lorrenia.quasato.detail.params.CommentItemParams
import com.lorrenia.quasato.detail.params.CommentParams
import com.lorrenia.quasato.detail.params.TweetCommentParams
import com.lorrenia.quasato.detail.params.TweetDetailParams
import com.lorrenia.quasato.event.PageState
import com.lorrenia.quasato.event.RecordingCoverChangeEvent
import com.lorrenia.quasato.event.TweetWithSource
import com.lorrenia.quasato.general.bean.tweet.TweetBaseViewModel
import com.lorrenia.quasato.general.event.TweetPinEvent
import com.lorrenia.quasato.general.event.TextFlagPair
import com.lorrenia.quasato.sharetip.model.ContentFlagData
import com.lorrenia.quasato.sharetip.model.LabelData
import com.lorrenia.quasato.sharetip.model.NameFlagData
import com.lorrenia.quasato.sharetip.model.TagData
import com.lorrenia.quasato.sharetip.model.TweetIdRef
import com.lorrenia.quasato.sharetip.model.ValueData
import com.lorrenia.quasato.user.model.FollowEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * mModels is the caller's own list, so removals and field changes here show up in it directly;
 * entries that are not TweetBaseViewModel are skipped by every handler.
 */
class TweetListBinder(
    private val mModels: MutableList<Any>,
    private val mInteraction: InteractionListener
) {
    /**
     * Callbacks from the handlers below. onItemUpdated always receives the outer list entry, even
     * when the change was made to that entry's repost.
     */
    interface InteractionListener {
        fun onItemUpdated(item: Any)
        fun onDataSetChanged()
        fun onItemRemoved(tweetId: String)
        fun onCoverChanged()
        fun onPublishBarChanged(isShow: Boolean, height: Int)
    }

    /**
     * Created lazily by addDisposable and reset to null by clear.
     */
    private var mCompositeDisposable: CompositeDisposable? = null

    /**
     * Each call adds a new set of subscriptions, so calling it twice without clear makes every
     * handler run twice per event.
     */
    fun bindRxBusEvents() {
        addDisposable(CacheManager.getDefault().toObservable(ContentFlagData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                val tweetId = event.content
                // Matches the outer tweet id or the repost id on tweetBean; the non-null checks
                // stop a null event content from matching an item whose id is also null.
                val target = mModels.firstOrNull { item ->
                    item is TweetBaseViewModel &&
                        ((item.tweetBean?.tweetId != null && tweetId == item.tweetBean?.tweetId) ||
                            (item.tweetBean?.repost?.tweetId != null && tweetId == item.tweetBean?.repost?.tweetId))
                }
                target?.let {
                    val matched = it as TweetBaseViewModel
                    // An outer-id match takes precedence; otherwise the hit came from the repost,
                    // so the flag is written to both the view model's repost and the bean's
                    // repost.
                    if (tweetId == matched.tweetBean?.tweetId) {
                        matched.isTop = event.enabled
                        matched.tweetBean?.isTop = event.enabled
                    } else {
                        matched.repost?.isTop = event.enabled
                        matched.tweetBean?.repost?.isTop = event.enabled
                    }
                    // Only the first matching entry is changed here, while the forEach helpers
                    // below change every match.
                    mInteraction.onItemUpdated(target)
                }
            })
        )
        addDisposable(CacheManager.getDefault().toObservable(TagData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                val tweetId = event.tag
                // Requires tweetBean.tweetId to be non-null, then compares the tag with the view
                // model's own tweetId; reposts are not checked.
                val target = mModels.firstOrNull { item ->
                    item is TweetBaseViewModel && item.tweetBean?.tweetId?.let { tweetId == item.tweetId } == true
                }
                target?.let {
                    // remove drops the first equal element; onDataSetChanged fires before
                    // onItemRemoved, and a null tag is passed on as an empty string.
                    mModels.remove(target)
                    mInteraction.onDataSetChanged()
                    mInteraction.onItemRemoved(event.tag.orEmpty())
                }
            })
        )
        // The event's contents are not read; any emission triggers the callback.
        addDisposable(CacheManager.getDefault().toObservable(RecordingCoverChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { coverChangeEvent ->
                mInteraction.onCoverChanged()
            })
        )
        addDisposable(CacheManager.getDefault().toObservable(TextFlagPair::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                updateLikedById(event.text, event.flag)
            })
        )
        // removeById returns early on a null or empty value, but onItemRemoved below still fires,
        // with an empty string when the value is null.
        addDisposable(CacheManager.getDefault().toObservable(ValueData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                removeById(event.value)
                mInteraction.onItemRemoved(event.value.orEmpty())
            })
        )
        addDisposable(CacheManager.getDefault().toObservable(NameFlagData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                updateFavoredById(event.name, event.visible)
            })
        )
        // Only position 0 marks the tweet public; position 1 or any other value gives isPublic
        // false.
        addDisposable(CacheManager.getDefault().toObservable(TweetIdRef::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                updatePublicById(event.tweetId, event.position == 0)
            })
        )
        addDisposable(CacheManager.getDefault().toObservable(LabelData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                removeById(event.label)
            })
        )
        // The event position is passed as the action code that applyCommentCount reads.
        addDisposable(CacheManager.getDefault().toObservable(CommentItemParams::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                val tweetId = event.comment?.tweetId
                updateCommentCountById(tweetId, event.position)
            })
        )
        addDisposable(CacheManager.getDefault().toObservable(CommentParams::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                val tweetId = event.comment?.tweetId
                updateCommentCountById(tweetId, event.position)
            })
        )
        // A single emission lowers the comment count by one on every matching entry.
        addDisposable(CacheManager.getDefault().toObservable(TweetCommentParams::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                decrementCommentById(event.tweetId)
            })
        )
        // The id used is the repost's id on the event tweet, so the count that rises is the one on
        // the tweet being reposted, not on the new tweet.
        addDisposable(CacheManager.getDefault().toObservable(TweetWithSource::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                incrementRepostById(event.tweet?.repost?.tweetId)
            })
        )
        addDisposable(CacheManager.getDefault().toObservable(TweetDetailParams::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                incrementRepostById(event.tweet?.repost?.tweetId)
            })
        )
        // loaded and pageIndex are passed, in that order, as isShow and height.
        addDisposable(CacheManager.getDefault().observeSticky(PageState::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { publishBarEvent ->
                mInteraction.onPublishBarChanged(publishBarEvent.loaded, publishBarEvent.pageIndex)
            })
        )
        // Visits every entry. The author and the repost author get the new follow state only when
        // userID matches. Still, every TweetBaseViewModel with a user is flagged isFromEventNotify
        // and reported, and every TweetBaseViewModel is reported again after the repost check, so
        // such an entry gets two callbacks.
        addDisposable(CacheManager.getDefault().toObservable(FollowEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                mModels.forEachIndexed { _, item ->
                    val user = (item as? TweetBaseViewModel)?.user
                    user?.let {
                        // The non-null check stops a null event userID from matching users that
                        // have no id.
                        if (user.userID != null && user.userID == event.userID) {
                            user.isFollowed = event.isFollow
                        }
                        if (item is TweetBaseViewModel) {
                            item.isFromEventNotify = true
                        }
                        mInteraction.onItemUpdated(item)
                    }
                    (item as? TweetBaseViewModel)?.let { model ->
                        model.tweetBean?.repost?.user?.let { user ->
                            if (user.userID != null && user.userID == event.userID) {
                                user.isFollowed = event.isFollow
                            }
                        }
                        mInteraction.onItemUpdated(item)
                    }
                }
            })
        )
        // With no observeOn, this handler and the next run on whatever thread the composed stream
        // emits on. The label is matched against recording ids, and position 0 means open.
        addDisposable(CacheManager.getDefault().toObservable(TextSpan::class.java)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(Consumer { commentStatusEvent ->
                setCommentOpenById(commentStatusEvent.label, commentStatusEvent.position == 0)
            })
        )
        addDisposable(CacheManager.getDefault().toObservable(TweetPinEvent::class.java)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(Consumer { pinEvent ->
                updateTopById(pinEvent.tweetId, pinEvent.isPinned)
            })
        )
    }

    /**
     * Changes every matching entry. Within one entry an outer-id match is used first and the
     * repost is tried only when it fails.
     */
    private fun updateLikedById(tweetId: String?, isLiked: Boolean) {
        if (tweetId == null) return
        mModels.forEach { item ->
            if (item is TweetBaseViewModel) {
                if (tweetId == item.tweetId) {
                    applyLiked(item, item, isLiked)
                } else if (tweetId == item.repost?.tweetId) {
                    applyLiked(item.repost, item, isLiked)
                }
            }
        }
    }

    /**
     * Changes source and reports item, so a repost's change shows up as an update to the entry
     * that holds it.
     */
    private fun applyLiked(source: TweetBaseViewModel?, item: TweetBaseViewModel, isLiked: Boolean) {
        if (source == null) return
        source.isLiked = isLiked
        // A null count counts as 0: liking with 4 gives 5, and unliking with 0 gives -1, which the
        // next check clamps to 0.
        val likeNum = if (isLiked) (source.likeNum ?: 0) + 1 else (source.likeNum ?: 0) - 1
        source.likeNum = likeNum
        if ((source.likeNum ?: 0) < 0) {
            source.likeNum = 0
        }
        // Copies the clamped count and flag onto the bean, with false for a null isLiked.
        source.tweetBean?.let {
            it.likeNum = source.likeNum ?: 0
            it.isLiked = source.isLiked ?: false
        }
        mInteraction.onItemUpdated(item)
    }

    /**
     * Removes only the first entry whose outer id matches; repost ids are not checked.
     */
    private fun removeById(tweetId: String?) {
        if (tweetId.isNullOrEmpty()) return
        val target = mModels.firstOrNull { item ->
            item is TweetBaseViewModel && item.tweetId != null && item.tweetId == tweetId
        }
        target?.let {
            mModels.remove(it)
            mInteraction.onDataSetChanged()
        }
    }

    /**
     * Sets isTop on the view model only, unlike the ContentFlagData handler, which also writes it
     * to tweetBean.
     */
    private fun updateTopById(tweetId: String?, isTop: Boolean) {
        if (tweetId.isNullOrEmpty()) return
        mModels.forEach { item ->
            if (item is TweetBaseViewModel) {
                if (tweetId == item.tweetId) {
                    item.isTop = isTop
                    mInteraction.onItemUpdated(item)
                } else if (tweetId == item.repost?.tweetId) {
                    item.repost?.isTop = isTop
                    mInteraction.onItemUpdated(item)
                }
            }
        }
    }

    private fun updatePublicById(tweetId: String?, isPublic: Boolean) {
        if (tweetId.isNullOrEmpty()) return
        mModels.forEach { item ->
            if (item is TweetBaseViewModel) {
                if (tweetId == item.tweetId) {
                    applyPublic(item, item, isPublic)
                } else if (tweetId == item.repost?.tweetId) {
                    applyPublic(item.repost, item, isPublic)
                }
            }
        }
    }

    /**
     * onItemUpdated fires even when source is null and nothing changed.
     */
    private fun applyPublic(source: TweetBaseViewModel?, item: TweetBaseViewModel, isPublic: Boolean) {
        source?.isPublic = isPublic
        source?.tweetBean?.isPublic = isPublic
        mInteraction.onItemUpdated(item)
    }

    private fun updateFavoredById(tweetId: String?, isFavored: Boolean) {
        if (tweetId.isNullOrEmpty()) return
        mModels.forEach { item ->
            if (item is TweetBaseViewModel) {
                if (tweetId == item.tweetId) {
                    applyFavored(item, item, isFavored)
                } else if (tweetId == item.repost?.tweetId) {
                    applyFavored(item.repost, item, isFavored)
                }
            }
        }
    }

    /**
     * When the stored value already equals isFavored, nothing is written and no callback fires.
     */
    private fun applyFavored(source: TweetBaseViewModel?, item: TweetBaseViewModel, isFavored: Boolean) {
        if (source != null && source.isFavored != isFavored) {
            source.isFavored = isFavored
            source.tweetBean?.isFavored = isFavored
            mInteraction.onItemUpdated(item)
        }
    }

    private fun incrementRepostById(tweetId: String?) {
        if (tweetId.isNullOrEmpty()) return
        mModels.forEach { item ->
            if (item is TweetBaseViewModel) {
                if (tweetId == item.tweetId) {
                    applyRepostCount(item, item)
                } else if (tweetId == item.repost?.tweetId) {
                    applyRepostCount(item.repost, item)
                }
            }
        }
    }

    /**
     * A null rePostNum becomes 1. The positive check matters only on overflow: Int.MAX_VALUE plus
     * 1 wraps to a negative number, which is stored as 0.
     */
    private fun applyRepostCount(source: TweetBaseViewModel?, item: TweetBaseViewModel) {
        source?.let {
            val repostNum = it.rePostNum ?: 0
            val incremented = repostNum + 1
            it.rePostNum = if (incremented > 0) incremented else 0
            it.tweetBean?.repostNum = it.rePostNum ?: 0
            mInteraction.onItemUpdated(item)
        }
    }

    private fun decrementCommentById(tweetId: String?) {
        if (tweetId.isNullOrEmpty()) return
        mModels.forEach { item ->
            if (item is TweetBaseViewModel) {
                if (tweetId == item.tweetId) {
                    decrementCommentCount(item, item)
                } else if (tweetId == item.repost?.tweetId) {
                    decrementCommentCount(item.repost, item)
                }
            }
        }
    }

    /**
     * Matches the event id against the recording id of the outer bean or of its repost; either way
     * the open flag is set on the outer entry.
     */
    private fun setCommentOpenById(tweetId: String?, isOpen: Boolean) {
        if (tweetId.isNullOrEmpty()) return
        mModels.forEach { item ->
            if (item is TweetBaseViewModel) {
                if (tweetId == item.tweetBean?.recoding?.recording?.id) {
                    item.isCommentOpen = isOpen
                    mInteraction.onItemUpdated(item)
                } else if (tweetId == item.tweetBean?.repost?.recoding?.recording?.id) {
                    item.isCommentOpen = isOpen
                    mInteraction.onItemUpdated(item)
                }
            }
        }
    }

    /**
     * Count 3 becomes 2. A count of 0, or a null count, becomes -1 and is stored as 0.
     */
    private fun decrementCommentCount(source: TweetBaseViewModel?, item: TweetBaseViewModel) {
        source?.let {
            val commentNum = (it.commentNum ?: 0) - 1
            it.commentNum = if (commentNum > 0) commentNum else 0
            it.tweetBean?.commentNum = it.commentNum ?: 0
            mInteraction.onItemUpdated(item)
        }
    }

    /**
     * Action 0 adds one comment. Any other action leaves the count unchanged, yet still clamps it
     * and fires a callback.
     */
    private fun updateCommentCountById(tweetId: String?, action: Int) {
        if (tweetId.isNullOrEmpty()) return
        mModels.forEach { item ->
            if (item is TweetBaseViewModel) {
                if (tweetId == item.tweetId) {
                    applyCommentCount(item, item, action)
                } else if (tweetId == item.repost?.tweetId) {
                    applyCommentCount(item.repost, item, action)
                }
            }
        }
    }

    /**
     * Example: a count of 5 with action 0 gives 6, and with action 1 stays 5. A stored negative
     * count or a null count is written back as 0.
     */
    private fun applyCommentCount(source: TweetBaseViewModel?, item: TweetBaseViewModel, action: Int) {
        source?.let {
            val commentNum = (it.commentNum ?: 0) + if (action == 0) 1 else 0
            it.commentNum = if (commentNum > 0) commentNum else 0
            it.tweetBean?.commentNum = it.commentNum ?: 0
            mInteraction.onItemUpdated(item)
        }
    }

    /**
     * Ends every subscription. Setting the field to null lets a later bindRxBusEvents build a new
     * container, because a disposed CompositeDisposable immediately disposes anything added to it.
     */
    fun clear() {
        mCompositeDisposable?.dispose()
        mCompositeDisposable = null
    }

    /**
     * Lazily creates the container so that subscribing after clear works.
     */
    private fun addDisposable(disposable: Disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable?.add(disposable)
    }
}
