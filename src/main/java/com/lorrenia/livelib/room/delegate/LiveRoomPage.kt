/*
 * Base for a live-room page: on construction it registers with its host, it reads the current room
 * from the shared LiveRoomState singleton, forwards Messages to the hosting activity, and reports
 * analytics and errors tagged with the host's page name and source. Room data is not kept per
 * page, since every getter and setLiveModel go to the same LiveRoomState instance, so a change
 * made by one page is seen by all. Rx subscriptions are collected until release(), which also
 * drops the host, so host-backed calls then return null or their defaults.
 */
package com.lorrenia.livelib.room.delegate

import android.app.Activity
import android.os.Message
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.App
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.NetworkUtil
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.livelib.room.LiveLogReporter
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider
import com.lorrenia.livelib.room.sdk.LiveStreamController
import com.lorrenia.livelib.signal.MessageCallback
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.live.model.LiveModel
import com.lorrenia.quasato.user.UserManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class LiveRoomPage(activity: Activity, host: LiveRoomInfoProvider?) : LiveRoomPresenter(activity), LogRecordSource {

    /**
     * Only this class can reassign host, and release() sets it to null, after which getRoomInfo
     * returns null and getPage and getSource return their defaults.
     */
    var host: LiveRoomInfoProvider? = host
    private set
    var className: String = javaClass.simpleName
    /**
     * Created lazily by addDisposable and set back to null once it has been disposed.
     */
    private var disposables: CompositeDisposable? = null
    init {
        // Registration happens during construction, before any subclass initializer has run.
        host?.addDelegate(this)
    }

    /**
     * Disposables are cleared before host is dropped and the superclass is released, so no pending
     * subscription outlives the page. release() is the page's own part alone: what a subclass adds to
     * release2 (LiveInputDelegate's input bar) stays until the room releases its pages.
     */
    override fun release2() = release()

    fun release() {
        clearDisposables()
        host = null
        super.release2()
    }

    /**
     * Empty by default, so messages handed to this page are ignored unless a subclass overrides
     * it.
     */
    override fun handleMessage2(message: Message?) {}

    /** A page that owns one view of the room binds it here; it becomes the page's root view. */
    open fun bindView(view: android.view.View) = setRootView(view)

    fun getContainer(): android.view.View? = rootView

    /** The page's view came into sight, or left it. */
    open fun onShown() {}

    open fun onHidden() {}

    val liveModel: LiveModel?
        get() {
            return LiveRoomState.instance.liveModel
        }

    val hasLiveModel: Boolean
        @JvmName("hasLiveModel") get() {
            return LiveRoomState.instance.liveModel != null
        }

    val liveId: Long
        get() {
            return LiveRoomState.instance.liveId
        }

    val hostId: Long
        get() {
            // creatorUid is held as a string in the shared state and is converted to a Long on
            // each read.
            return StringUtils.toLongSafe(LiveRoomState.instance.creatorUid)
        }

    fun isLive(): Boolean {
        return LiveRoomState.instance.isRoomModeOne
    }

    fun getRoomInfo(): LiveStreamController? {
        return host?.getStreamController()
    }


    val fragmentManager: FragmentManager?
        get() {
            // Null when the activity is gone or is not a FragmentActivity.
            val activity = activity as? FragmentActivity
            return activity?.supportFragmentManager
        }

    fun setLiveModel(liveModel: LiveModel) {
        LiveRoomState.instance.liveModel = liveModel
    }

    fun setEndType2(endType: Int) {
        // Does nothing when no model is set.
        liveModel?.setEndType(endType)
    }

    fun sendMessageToActivity(message: Message?) {
        // The message is delivered only if the activity implements MessageCallback; otherwise it
        // is dropped without notice.
        activity?.let { if (it is MessageCallback && message != null) (it).onMessage(message) }
    }

    fun sendLiveMessage(what: Int, arg1: Int? = null, arg2: Int? = null, args: Any? = null) {
        // No Message is built when the activity is gone. Null ints become 0, so a call with arg1 =
        // 3 and arg2 = null arrives as arg1 = 3, arg2 = 0.
        activity?.let {
            val message = Message()
            message.what = what
            message.arg1 = arg1 ?: 0
            message.arg2 = arg2 ?: 0
            message.obj = args
            sendMessageToActivity(message)
        }

    }

    /**
     * Every shorter overload ends in the four-argument form, passing 0 or null for missing ints;
     * null is then turned into 0 there.
     */
    fun sendLiveMessage(what: Int, args: Any? = null) {
        sendLiveMessage(what, 0, 0, args)
    }


    fun sendLiveMessage(what: Int, arg1: Int, args: Any? = null) {
        sendLiveMessage(what, arg1, 0, args)
    }

    fun sendLiveMessage(what: Int, arg1: Int, arg2: Int) {
        sendLiveMessage(what, arg1, arg2, null)
    }

    fun sendLiveMessage(what: Int, arg1: Int?) {
        sendLiveMessage(what, arg1, null, null)
    }

    fun sendLiveMessage(what: Int) {
        sendLiveMessage(what, null, null, null)
    }

    override fun getPage(): String {
        // Falls back to "live_room" when there is no host or the host returns null.
        return host?.getPageName() ?: "live_room"
    }

    override fun getSource(): String {
        return host?.getLiveSource() ?: ""
    }


    fun trackEvent(page: String, obj: String, extras: MutableMap<String, Any?>?) {
        // Each track method passes its arguments on unchanged and adds the source from
        // getSource(), which is empty without a host.
        LiveLogReporter.logPageEvent(page, obj, extras, getSource())
    }

    fun trackClick(page: String, obj: String, extras: MutableMap<String, Any?>?) {
        LiveLogReporter.logPageAction(page, obj, extras, getSource())
    }

    fun trackExposure(page: String, obj: String, extras: MutableMap<String, Any?>?) {
        LiveLogReporter.logPageExposure(page, obj, extras, getSource())
    }

    fun trackStay(page: String, obj: String, extras: MutableMap<String, Any?>?) {
        LiveLogReporter.logBroadcastingEvent(page, obj, extras, getSource())
    }

    fun reportError(errCode: String, message: String, addInfo: Map<String, Any?>?) {
        // Any exception from the router is printed and swallowed, so reporting never throws to the
        // caller.
        try {
            AppRouter.reportErrorWithDetail(errCode, message, addInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun reportLiveError(errCode: String, retCode: String, message: String) {
        try {
            val extras = HashMap<String, Any?>()
            liveModel?.let {
                // The !! throws if creatorUid is null, as does the one on the current user id; the
                // outer catch then drops the whole report.
                extras["host_id"] = LiveRoomState.instance.creatorUid!!
                // trailing empty parts are dropped, as Java's String.split does
                val result = it.room_addr.split(":".toRegex()).dropLastWhile { part -> part.isEmpty() }.toTypedArray()
                // For room_addr "abc:80" this gives ip "abc" and port "80"; with no colon in the
                // address, port is null.
                extras["ip"] = result.getOrNull(0)
                extras["port"] = result.getOrNull(1)
            }
            extras["user_id"] = UserManager.getCurrentUserId()!!
            extras["live_id"] = liveId
            extras["network"] = NetworkUtil.getNetworkType(App.INSTANCE)
            extras["retCode"] = retCode
            reportError(errCode, message, extras)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables!!.add(disposable)
    }

    fun clearDisposables() {
        disposables.let {
            // Disposing also nulls the field so the next addDisposable starts a fresh composite,
            // because a disposed CompositeDisposable disposes anything added to it at once. With
            // no composite, nothing happens.
            if (it?.isDisposed == false) {
                it.dispose()
                disposables = null
            }
        }
    }
}
