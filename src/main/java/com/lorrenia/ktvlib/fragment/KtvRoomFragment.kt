package com.lorrenia.ktvlib.fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.View
import com.lorrenia.framework.base.PresenterFragment
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.ktvlib.KtvBaseActivity
import com.lorrenia.ktvlib.LobbyActivity
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.log.RoomTraceBean
import com.lorrenia.ktvlib.helper.PartyStatusUtils
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.quasato.general.event.EmptyHolderU
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.bean.RoomExtraBean
import com.lorrenia.quasato.online.badge.FragmentUtils
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * Base for room screens: it registers with the host activity's helper to receive and post room
 * messages, reads the shared room state from KtvRoomManager, and exposes the room's roles and id
 * to the user-info panel through RoomActionListener.
 */
open class KtvRoomFragment: PresenterFragment(), LogRecordSource, UserInfoAdvanceFragment.RoomActionListener {


    private var loadingDialog: ProgressDialog? = null
    /**
     * Weak handle to the host activity, set in onAttach only when the host is a KtvBaseActivity;
     * while it is null or cleared, every send method below returns without doing anything.
     */
    @JvmField
    var hostRef: WeakReference<KtvBaseActivity<*, *>>? = null
    /**
     * Taken once when the fragment is constructed, so every room getter here reads the same state
     * object.
     */
    val roomManager = KtvRoomManager.getRoomState()
    @JvmField
    protected val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Built on first access only, so screens that never show the quit dialog never create it.
     */
    val partyQuitDialog : PartyQuitDialogFragment by lazy {
        PartyQuitDialogFragment()
    }

    private var listener : RoomFragmentListener?  = null

    fun setListener(listener: RoomFragmentListener?) {
        this.listener = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity is KtvBaseActivity<*, *>) {
            hostRef = WeakReference(activity as KtvBaseActivity<*, *>)
            hostRef?.get()?.helper?.addListener(this)
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        routePath.append(this::class.java.simpleName).append(":onCreate")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removing before adding keeps this fragment from being registered twice when onAttach
        // already added it; onDestroyView removes it again, so a recreated view registers once
        // more here.
        hostRef?.get()?.helper?.removeListener(this)
        hostRef?.get()?.helper?.addListener(this)
        listener?.onViewReady(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        listener?.onResumed()
    }

    override fun onDestroyView() {
        hostRef?.get()?.helper?.removeListener(this)
        super.onDestroyView()
    }

    open fun onMessageReceived(msg: Message?) {
    }

    /**
     * Page and source for logging come from the host activity when it is a LogRecordSource,
     * otherwise null.
     */
    override fun getPage(): String? {
        if (activity is LogRecordSource) {
            return (activity as LogRecordSource).getPage()
        }
        return null
    }

    override fun getSource(): String? {
        if (activity is LogRecordSource) {
            return (activity as LogRecordSource).getSource()
        }
        return null
    }

    open fun onPostRunnable(runnable: Runnable?) {

    }

    protected fun isViewReady(): Boolean {
        return isAdded && view != null
    }

    /**
     * A tag counts as shown if either the parent or the child fragment manager holds a visible
     * fragment with it.
     */
    protected fun hasFragmentWithTag(tag: String): Boolean {
        return FragmentUtils.isFragmentVisible(fragmentManager, tag) || FragmentUtils.isFragmentVisible(childFragmentManager, tag)
    }

    open fun showLoading() {
        // The null check allows only one dialog at a time; a second call does nothing until
        // dismissLoading clears the field.
        if (ActivityUtils.isActivityAlive(activity) && loadingDialog == null) {
            // API 21 gets an explicit dialog style; every other level uses the default theme.
            loadingDialog = if (Build.VERSION.SDK_INT == 21) ProgressDialog(
                activity,
                R.style.PinkProgressDialog
            ) else ProgressDialog(activity)
            loadingDialog?.setTitle("")
            loadingDialog?.setMessage(ResourceUtils.getString(R.string.common_loading))
            loadingDialog?.setCanceledOnTouchOutside(false)
            loadingDialog?.show()
        }
    }

    open fun dismissLoading() {
        try {
            // The reference is cleared whether or not the dialog was still showing, so later
            // showLoading calls can create a new one.
            if (loadingDialog != null) {
                if (loadingDialog?.isShowing == true) {
                    loadingDialog?.dismiss()
                }
                loadingDialog = null
            }
        } catch (e: Exception) {
            // Dismiss failures are printed and swallowed so the caller's flow continues.
            e.printStackTrace()
        }
    }

    open fun shouldInterceptBack(): Boolean {
        return false
    }

    open fun exitRoom() {
        val activity: Activity? = activity
        if (activity == null) {
            return
        }
        val intent = Intent()
        // Only when this room is the root of its task does leaving it open another screen: the
        // splash link for a logged-out user, the lobby otherwise, so the user never ends up with
        // an empty task.
        if (activity.isTaskRoot) {
            if (!UserManager.isLoggedIn()) {
                DeepLinkHandler.openUrl(activity, SmLinks.splashPage())
            } else {
                intent.setClass(activity, LobbyActivity::class.java)
                activity.startActivity(intent)
            }
        }
        // The result carries code 10001 and the intent even when no screen was launched, in which
        // case the intent is empty.
        activity.setResult(10001, intent)
        activity.finish()
    }

    open fun onMessage(message: Message?) {

    }

    override fun onDestroy() {
        // Subscriptions are cancelled before the host handle is cleared, so a pending emission
        // cannot reach a host that is already gone.
        disposables.clear()
        hostRef?.clear()
        routePath.append(this::class.java.simpleName).append(":onDestroy")
        super.onDestroy()
    }

    /**
     * 派发通知
     */
    protected fun sendHostEvent(what: Int) {
        hostRef?.get()?.helper?.sendEmpty(what)
    }

    fun sendMessage(what: Int, any: Any? = null, arg1: Int = 0, arg2: Int = 0) {
        val helper = hostRef?.get()?.helper ?: return
        val handler = helper.handler ?: return
        // obtainMessage fills what, arg1, arg2 and obj from the parameters, e.g. sendMessage(5,
        // null, 2) gives arg1 = 2 and arg2 = 0; nothing is sent if the host or its handler is
        // missing.
        helper.dispatch(handler.obtainMessage(what, arg1, arg2, any))
    }

    fun sendMessageWhat(what: Int) {
        sendMessage(what)
    }

    fun sendMessageWithArg(what: Int, any: Int) {
        // The integer travels in arg1, not in obj.
        sendMessage(what, null, any, 0)
    }

    fun sendMessageWithObject(what: Int, any: Any?) {
        sendMessage(what, any)
    }

    fun sendFragmentMessage(fragment: KtvRoomFragment, what: Int, any: Any? = null, arg1: Int = 0, arg2: Int = 0) {
        val helper = hostRef?.get()?.helper ?: return
        val handler = helper.handler ?: return
        // The given fragment is passed as the sender, so the helper can route the message to the
        // other fragments.
        helper.postToOthers(fragment, handler.obtainMessage(what, arg1, arg2, any))
    }



    /** Posts from this fragment to the other room fragments. */
    fun sendFragmentMessage(what: Int, any: Any? = null, arg1: Int = 0, arg2: Int = 0) = sendFragmentMessage(this, what, any, arg1, arg2)

    fun sendFragmentWhat(fragment: KtvRoomFragment,what: Int) {
        sendFragmentMessage(fragment,what)
    }



    open val advanceCallback: UserInfoAdvanceFragment.RoomActionListener? = null
    /**
     * Never returns null: when the room state is missing it schedules exitRoom on the UI thread,
     * reports the call stack and routePath, and hands back a placeholder with id 0L, which
     * isRoomIdEmpty then treats as empty.
     */
    protected val roomBean: RoomBean get() {
        var room = roomManager.room
        if (room == null) {
            // Room state is gone: leave the room and report the fragment route
            activity?.runOnUiThread {
                exitRoom()
            }
            val sb = PartyStatusUtils.getCallStack()
            val map: MutableMap<String, String> = HashMap<String, String>()
            map["RoutePath"] = routePath.toString()
            AppRouter.reportErrorWithDetail("103006008", sb, map)
            room = RoomBean()
            room.id = 0L
        }
        return room
    }

    protected fun getRoomExtraBean(): RoomExtraBean? {
        var extraBean = roomManager.roomExtra
        // Unlike roomBean, a missing extra bean yields null with no report, so callers must handle
        // null.
        if (extraBean == null) {
            activity?.runOnUiThread {
                exitRoom()
            }
            return null
        }
        return extraBean
    }

    protected fun isRoomIdEmpty(): Boolean{
        return roomBean.id == 0L
    }

    protected fun getRoomState(): RoomTraceBean {
        // Falls back to a new empty trace, so logging code always gets an object.
        return roomManager.logExtras ?: RoomTraceBean()
    }

    companion object {

        /**
         * Shared by all instances of this class and its subclasses and never cleared here; entries
         * are appended with no separator, e.g.
         * "KtvRoomFragment:onCreateKtvRoomFragment:onDestroy".
         */
        private var routePath = StringBuilder()
    }

    var timeoutDisposable : Disposable? =null
        private set

    // After 30 seconds in the room, posts the event to the bus
    protected fun startTimeoutCheck() {
        // Runs only when purseMissionRegister is 1 and purseMissionKtv is 0; delay without a
        // scheduler uses RxJava's computation scheduler, so the cache write happens off the main
        // thread.
        if(UserPreferences.purseMissionRegister == 1 && UserPreferences.purseMissionKtv == 0) {
            timeoutDisposable = Observable.just(0)
                .delay(30, TimeUnit.SECONDS)
                .subscribe(Consumer<Int> { integer ->
                    CacheManager.getInstance().put(EmptyHolderU())
                })
            // Handing the timer to addDisposable lets it be cancelled with the fragment's other
            // subscriptions if the user leaves before 30 seconds.
            addDisposable(timeoutDisposable)
        }
    }

    override fun isAtForbidden(): Boolean {
        return false
    }

    override fun isRoomAdminOnly(): Boolean {
       // Admin-only in this sense means the co-founder relation, separate from isAdmin3.
       return roomManager.roomRelation.isCoFounder
    }

    override fun isOwner(): Boolean {
        return roomManager.roomRelation.isFounder
    }

    override fun isAdmin3(): Boolean {
        return roomManager.roomRelation.isAdmin
    }

    override fun getRoomId(): Long {
        return roomBean.id
    }

    override fun kickUser(userID: String) {
        // Removes the user through the room manager's singer removal, not through a message to the
        // host.
        KtvRoomManager.removeSinger(userID)
    }

    override fun getMemberCount(): Long {
        return roomBean.level.toLong()
    }

    override fun getSeatMode(): Int {
        return roomBean.roomMode
    }

    /**
     * Called from onViewCreated after the helper registration and from onResume after the base
     * class has resumed.
     */
    interface RoomFragmentListener {
        fun onResumed()
        fun onViewReady(view: View, savedInstanceState: Bundle?)
    }
}
