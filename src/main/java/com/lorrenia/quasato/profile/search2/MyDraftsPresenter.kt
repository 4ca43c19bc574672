/*
 * Shows the current user's recordings and pending tweet drafts in one list. refresh reads both
 * through DraftsSource, and onSuccess sorts the recordings into wrapped draft entries or plain
 * ones before handing the list to the viewer. start4 subscribes to event-bus updates for progress,
 * refresh requests and deletions, and those handlers look up recordings in items by id. All
 * subscriptions go into disposables, so after destroy clears them, start4 must run again before
 * events arrive.
 */
package com.lorrenia.quasato.profile.search2

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.MyRecordings
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.general.event.DraftRefreshEvent
import com.lorrenia.quasato.general.event.ProfileRefreshEvent
import com.lorrenia.quasato.general.event.RecordingDeleteEvent
import com.lorrenia.quasato.general.event.RecordingUpdateEvent
import com.lorrenia.quasato.profile.holder.ProfileHolder
import com.lorrenia.quasato.profile.contract.ProfileListContract
import com.lorrenia.quasato.tweet.dao.TweetDraft
import com.lorrenia.quasato.tweet.dao.getPendingDrafts
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class MyDraftsPresenter(private val viewer: ProfileListContract.ProfileListView) : ProfileListContract.ProfileListPresenter {
    private val disposables = CompositeDisposable()
    /**
     * Raw result of the last load. Update events pass indexes from this list to showCount. These
     * indexes match the shown list while every item is a MyRecordings or TweetDraft, since
     * onSuccess adds exactly one entry for each of those.
     */
    private val items = mutableListOf<Any>()

    override fun start4() {
        observeEvents()
    }


    override fun destroy() {
        // Drops every event subscription and any load started by loadDrafts. clear() rather than
        // dispose(), since the fragment calls this from onStop and subscribes again from
        // onStart (start4) and onResume (refresh).
        disposables.clear()
    }

    override fun refresh() {
        loadDrafts()
    }

    /**
     * Everything arrives in one load, so this only stops the loading indicator.
     */
    override fun loadMore() {
        viewer.setLoading(false)
    }


    private fun loadDrafts() {
        // Adding the subscription to disposables lets destroy cancel a load that is still in
        // flight.
        Observable.create(DraftsSource)
                .compose(RxCache.applyNetworkSchedulers())
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : ApiObserver<List<Any>>() {

                    override fun onNetError() {

                    }

                    override fun showError(code: Int, message: String?) {

                    }

                    override fun onSuccess(model: List<Any>) {
                        items.clear()
                        items.addAll(model)
                        if (items.isEmpty()) {
                            viewer.showError()
                        } else {
                            val data = mutableListOf<Any>()
                            for (i in 0 until items.size) {
                                val model = items[i]
                                if (model is MyRecordings) {
                                    // Example: a composing recording with progress 0 is wrapped in
                                    // a ProfileHolder. A non-composing one with saveDraftProgress
                                    // 40 and progress 0 is wrapped too, but with saveDraftProgress
                                    // 100 it stays a plain MyRecordings. Any recording with
                                    // progress 1 or more also stays plain.
                                    val holder = ProfileHolder()
                                    holder.myRecordings = model
                                    // Recordings that have not progressed yet are shown wrapped as drafts
                                    if (holder.myRecordings.isComposing && holder.myRecordings.progress < 1) {
                                        data.add(holder)
                                    } else if (!holder.myRecordings.isComposing && holder.myRecordings.saveDraftProgress != 100 && holder.myRecordings.progress < 1) {
                                        data.add(holder)
                                    } else {
                                        data.add(model)
                                    }

                                    // data[i] is the entry just added only while no earlier item
                                    // was skipped. enabled is true only where the kind switches
                                    // between plain and wrapped: plain, plain, wrapped gives
                                    // false, false, true. The first entry, or one that follows a
                                    // TweetDraft, gets false.
                                    if (i > 0 && data[i] is ProfileHolder) {
                                        (data[i] as ProfileHolder).myRecordings.enabled = data[i - 1] is MyRecordings
                                    } else if (i > 0 && data[i] is MyRecordings) {
                                        (data[i] as MyRecordings).enabled = data[i - 1] is ProfileHolder
                                    } else if (i == 0) {
                                        if (data[i] is MyRecordings) {
                                            (data[i] as MyRecordings).enabled = false
                                        } else {
                                            (data[i] as ProfileHolder).myRecordings.enabled = false
                                        }
                                    }

                                } else if (model is TweetDraft) {
                                    data.add(model)
                                }
                            }
                            viewer.showList(data, "0", false)
                        }
                    }

                    override fun onFinish() {
                        viewer.setLoading(false)
                        // onFinish runs after success too, so the empty view can show whenever
                        // isSuccess is false.
                        if (!this.isSuccess) {
                            viewer.showEmpty()
                        }
                    }

                })
    }


    /**
     * Runs on whatever thread the subscription uses and emits a single list, recordings before
     * pending drafts. A null or empty source is skipped, so when both are empty an empty list is
     * emitted. Nothing is emitted if the observer has already disposed, and an exception from
     * either query reaches the observer as an error through Observable.create.
     */
    private object DraftsSource : ObservableOnSubscribe<List<Any>> {
        override fun subscribe(emitter: ObservableEmitter<List<Any>>) {
            val data = mutableListOf<Any>()

            val records = RecordingRepository.getInstance().queryRecordings(UserManager.currentUserId)
            if (!CollectionUtils.isNullOrEmpty(records)) {
                data.addAll(records)
            }

            val pendingDrafts = getPendingDrafts()
            if (!CollectionUtils.isNullOrEmpty(pendingDrafts)) {
                data.addAll(pendingDrafts!!)
            }

            if (!emitter.isDisposed) {
                emitter.onNext(data)
                emitter.onComplete()
            }
        }
    }

    private fun observeEvents() {
        // Matches recordings whose id equals the event's timestamp and sets their progress to the
        // event's count. Plain entries in the shown list are these same objects, so showCount(i)
        // refers to the updated object. This event is observed non-sticky and never removed.
        disposables.add(CacheManager.getInstance().observe(RecordingUpdateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    for (i in 0 until items.size) {
                        val item = items[i]
                        if (item is MyRecordings && item.id != null && item.id!! == event.timestamp) {
                            (items[i] as MyRecordings).progress = event.count
                            viewer.showCount(i)
                        }
                    }
                })
        // Removing the stored event before refreshing keeps it from being delivered again when
        // start4 subscribes anew.
        disposables.add(CacheManager.getInstance().observeSticky(ProfileRefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    CacheManager.getInstance().remove(ProfileRefreshEvent::class.java)
                    refresh()
                })

        // This sticky event is removed once handled, like the profile refresh above.
        disposables.add(CacheManager.getInstance().observeSticky(DraftRefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    CacheManager.getInstance().remove(DraftRefreshEvent::class.java)
                    refresh()
                }))

        // Drops the first recording whose id equals startTime from items, so update events stop
        // matching it. It then reloads, which replaces items once the load succeeds.
        disposables.add(CacheManager.getInstance().observeSticky(RecordingDeleteEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    CacheManager.getInstance().remove(RecordingDeleteEvent::class.java)
                    val id = event.startTime

                    val each = items.iterator()
                    while (each.hasNext()) {
                        val model = each.next()
                        if (model is MyRecordings && model.id != null && model.id!! == id) {
                            each.remove()
                            break
                        }
                    }

                    loadDrafts()
                })
    }
}
