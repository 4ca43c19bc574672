/*
 * Turns upload results and bus events into refresh requests that show NotifyCheckDialog. A publish
 * listener posts a RefreshEvent when a task reaches the publish-success state. Consumers
 * subscribed in register and observeEvents each call postRefresh with a type code, and postRefresh
 * wraps that code and an optional callback in a runnable for MainThreadUtils. register and
 * unregister pair up around one shared listener instance.
 */
package com.lorrenia.quasato.task.helper

import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.quasato.event.TweetItemWrapper
import com.lorrenia.quasato.general.bean.ChatFinishEvent
import com.lorrenia.quasato.message.fragment.NotifyCheckDialog
import com.lorrenia.quasato.publish.upload.PublishTaskListener
import com.lorrenia.quasato.publish.upload.PublishTaskManager
import com.lorrenia.quasato.publish.upload.UploadState
import com.lorrenia.quasato.user.state.UserGuideStateManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ChatTaskHelper {
    companion object {
        private val uploadListener: PublishTaskListener = object : PublishTaskListener {
            override fun onStateChanged(taskId: Long, state: UploadState?) {
                // The check compares by reference, so only the STATE_PUBLISH_SUCCESS constant
                // triggers a refresh; a null state or any other state is ignored.
                if (state === UploadState.STATE_PUBLISH_SUCCESS) {
                    RxBus.getDefault().put(
                        RefreshEvent()
                    )
                }
            }

            override fun onProgressChanged(taskId: Long, progress: Int) {

            }

        }

        /**
         * Returns the same shared instance every time, so unregister removes exactly the listener
         * that register added.
         */
        fun getUploadListener(): PublishTaskListener {
            return uploadListener
        }

        /**
         * Each call opens two new subscriptions, so calling it twice delivers every
         * ChatFinishEvent and PublishEvent twice.
         */
        fun register() {
            PublishTaskManager.getInstance().addListener(getUploadListener())

            RxBus.getDefault().observe(
                ChatFinishEvent::class.java
            )
                .subscribe(ChatFinishConsumer)

            RxBus.getDefault().observe(
                PublishEvent::class.java
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PublishEventConsumer)
        }

        /**
         * Routes TweetItemWrapper and RefreshEvent to type-0 refreshes on the main thread, and
         * hands both Disposables to UserGuideStateManager.
         */
        fun observeEvents() {
            UserGuideStateManager.addDisposable(
                RxBus.getDefault().observe(TweetItemWrapper::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(StateEventConsumer)
            )
            UserGuideStateManager.addDisposable(
                RxBus.getDefault().toObservable(
                    RefreshEvent::class.java
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RefreshEventConsumer)
            )
        }

        fun unregister() {
            PublishTaskManager.getInstance().removeListener(getUploadListener())
        }

        private object PublishEventConsumer : Consumer<PublishEvent> {
            override fun accept(e: PublishEvent) {
                // PublishEvent uses refresh type 2, while the tweet and refresh paths use 0.
                postRefresh(2)
            }
        }

        private object StateEventConsumer : Consumer<TweetItemWrapper> {
            override fun accept(e: TweetItemWrapper) {
                postRefresh(0)
            }
        }

        private object RefreshEventConsumer : Consumer<RefreshEvent> {
            override fun accept(e: RefreshEvent) {
                postRefresh(0)
                // Drops the RefreshEvent entry from RxBus once it has been handled, after
                // postRefresh has been queued.
                RxBus.getDefault().remove(
                    RefreshEvent::class.java
                )
            }
        }

        /**
         * Goes through MainThreadUtils.runOnMainThread instead of calling the dialog directly.
         * This matters for the ChatFinishEvent subscription, which has no observeOn.
         */
        fun postRefresh(type: Int, run: Runnable? = null) {
            MainThreadUtils.runOnMainThread(PostRefreshRunnable(type, run))
        }

        private class PostRefreshRunnable(private val type: Int, private val run: Runnable?) : Runnable {
            override fun run() {
                NotifyCheckDialog.showIfNeeded(type, run)
            }
        }

        /** 聊天完成的事件  */
        private object ChatFinishConsumer : Consumer<ChatFinishEvent> {
            @Throws(Exception::class)
            override fun accept(event: ChatFinishEvent) {
                // Sets received on the shared event object before the refresh is queued.
                event.received = true
                val reason = event.type
                // Maps the finish reason to a dialog type: 0 and unknown values give 1, 1 and 3
                // give 4, and 2 gives 3. For example, reason 2 posts type 3 with event.action as
                // the callback.
                val type: Int = when (reason) {
                    0 -> 1
                    1 -> 4
                    2 -> 3
                    3 -> 4
                    else -> 1
                }
                postRefresh(type, event.action)
            }
        }
    }

    class PublishEvent

    //发布成功后发送，用于触发刷新
    class RefreshEvent

    interface SubscriptionRegistrar {
        fun addDisposable(disposable: Disposable)
    }
}
