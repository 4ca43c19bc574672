/*
 * An abstract LinearLayout that inflates a layout chosen by its subclass and holds two buttons,
 * both gated by login: one opens a LiveDrawerDialog of room tools, the other is a connect button
 * whose visibility follows the room's state. Most clicks and drawer entries become integer
 * messages sent through the LiveRoomPage delegate. handleMessage takes incoming message codes and
 * updates the connect button's visibility, count badge and animation, or closes the drawer. A
 * LiveEmptyEvent subscription toggles the drawer icon's dot, and release() must be called to
 * dispose subscriptions, close dialogs and drop the delegate.
 */
package com.lorrenia.livelib.room.view

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.lorrenia.common.view.LiveBadgeIconTextView
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.livelib.LiveNavigator
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveDrawerItemBean
import com.lorrenia.livelib.cache.LivePrefs
import com.lorrenia.livelib.event.LiveEmptyEvent
import com.lorrenia.livelib.room.delegate.LiveRoomPage
import com.lorrenia.livelib.room.dialog.LiveDrawerDialog
import com.lorrenia.livelib.room.drawer.DrawerEntryAdapter
import com.lorrenia.livelib.room.pk.PkManager
import com.lorrenia.livelib.room.sdk.StreamTypeSupport
import com.lorrenia.livelib.room.videocall.LiveCallManager
import com.lorrenia.live.module.audioeffect.AudioEffectDialog
import com.lorrenia.live.module.audioeffect.SoundEffectEntity
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.online.roomsong.RoomSongManager
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import java.util.HashMap

/**
 * getLayoutId is called from init, during construction, so a subclass must return its id without
 * relying on its own fields.
 */
abstract class LiveRoomDrawerView constructor(context: Context, attrs: AttributeSet?, defStyle:Int, delegate: LiveRoomPage?):
    LinearLayout(context, attrs, defStyle), View.OnClickListener {

    private val drawerIcon by bindView<LiveBadgeIconTextView>(R.id.live_drawer_enter)
    private val btnConnect by bindView<LiveBadgeIconTextView>(R.id.img_connect)
    /**
     * 订阅事件统一退订
     */
    private var disposables: io.reactivex.disposables.CompositeDisposable? = null
    private var drawerDialog: LiveDrawerDialog? = null
    /**
     * Tracks the mirroring state this view last sent; it starts false and flips on each tap, so it
     * is local to this instance.
     */
    private var mirroring = false
    var delegate:LiveRoomPage? = null
    /**
     * Created on the first sounds request, then reused, and dismissed and released in release().
     */
    private var moduleController: AudioEffectDialog? = null
    abstract fun getLayoutId():Int

    init {
        this.delegate = delegate
        val layoutId = getLayoutId()
        // Attaching to this view puts the layout's children inside this LinearLayout;
        // refreshConnectButton comes after this because it touches btnConnect.
        LayoutInflater.from(this.context).inflate(layoutId, this, true)
        refreshConnectButton()
        drawerIcon.setOnClickListener(this)
        btnConnect.setOnClickListener(this)
        drawerIcon.setNum(-1)
        // The event's payload is ignored; the dot depends only on LiveDrawerDialog.hasNewItems(),
        // checked on the main thread because the callback changes views.
        val disposable = CacheManager.getInstance().observe(LiveEmptyEvent::class.java)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { event ->
                if (LiveDrawerDialog.hasNewItems()) {
                    drawerIcon.showDot()
                } else {
                    drawerIcon.hideDot()
                }
            }
        // Registered so that release() disposes the subscription.
        addDisposable(disposable)
    }

    override fun onClick(v: View?) {
        if(v == null){
            return
        }
        when(v.id){
            R.id.live_drawer_enter->{
                // The drawer opens only when the login result is true; a false result does
                // nothing.
                RxLoginHelper(context).requestLogin(true, null).subscribe(
                    { isLogin ->
                        if (isLogin) {
                            showDrawerDialog()
                        }
                    }
                )
            }
            R.id.img_connect->{
                RxLoginHelper(context).requestLogin(true, null).subscribe(
                    { isLogin ->
                        if (isLogin) {
                            logConnect()
                            // With no delegate, as after release(), the message is dropped, but
                            // the event is still only logged when a delegate model exists.
                            delegate?.sendLiveMessage(5004)
                        }
                    }
                )
            }
        }
    }

    fun handleMessage(message:Message) {
        // Codes not listed are ignored; 7 and 7002 both close the drawer, and 71, 77 and 79 all
        // re-evaluate the connect button.
        when (message.what) {
            // 模式一下隐藏连麦按钮
            76 -> {
                val livemodel = LiveRoomState.instance.isRoomModeOne
                if (livemodel) {
                    // This branch only hides; the button becomes visible again only through
                    // refreshConnectButton.
                    setConnectBtnVisible(View.GONE)
                }
            }
            // 更新请求人数
            46 -> {
                // The badge shows LiveCallManager's total count.
                setConnectNumber(LiveCallManager.instance.getTotalCount())
            }
            // 刷新连麦按钮
            71, 79 -> {
                refreshConnectButton()
            }
            // 显示旋转的连接图标
            112 -> {
                // The rotating icon is set before the animation starts; 113 stops the animation
                // before restoring the normal icon.
                btnConnect.setBadgeIcon(R.drawable.live_call_connecting_rotate_icon)
                btnConnect.startBadgeAnim()
            }
            // 恢复连麦按钮图标
            113 -> {
                btnConnect.stopBadgeAnim()
                btnConnect.setBadgeIcon(R.drawable.live_anchor_connect_button_drawable)
            }
            // 关闭菜单
            7 -> dismissDrawerDialog()
            77 -> refreshConnectButton()
            7002 -> dismissDrawerDialog()
        }
    }

    private fun setConnectNumber(count: Int) {
        btnConnect.setNum(count)
    }

    private fun setConnectBtnVisible(visible: Int) {
        btnConnect.visibility = visible
    }


    /**
     * 根据当前直播间配置刷新连麦入口的显示状态
     */
    fun refreshConnectButton () {
        val liveModel = LiveRoomState.instance.liveModel
        // Without a room model the button keeps its current visibility.
        liveModel?:return
        // rtc_type wins when it is non-empty; for example rtc_type "" with stream_type "zego"
        // gives "zego".
        val streamType = liveModel?.rtc_type?.takeIf { it.isNotEmpty() }?:liveModel?.stream_type

        // A missing stream type becomes "" and a missing call_limit becomes 1, and a limit of 1
        // always hides the button.
        val liveReasonable = isConnectSupported(streamType?:"", liveModel?.call_limit?:1)
        if (liveReasonable) setConnectBtnVisible(View.VISIBLE) else setConnectBtnVisible(View.GONE)
    }

    private fun isConnectSupported(stream:String, limit: Int): Boolean {
        // The first matching branch decides: the limit must be exactly 2, the API level at least
        // JELLY_BEAN_MR2 and the type accepted by StreamTypeSupport. "3T" and the zego types also
        // need a non-x86 device, so limit 2 with "zego" on x86 gives false.
        return when{
            limit != 2-> false
            Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 -> false
            // PK中不让连麦
            LiveRoomState.instance.isRoomModeOne && PkManager.instance.isPkActive -> false
            !StreamTypeSupport.isSupported(stream) -> false
            stream == "3T" || stream == "zego" || stream == "zego_hybrid" -> !DeviceUtils2.isX86()
            else -> true
        }
    }

    /**
     * A null creator uid yields 0L.
     */
    private val creatorUid get() = LiveRoomState.instance.creatorUid?.toLong()?:0L

    private fun logConnect(){
        // Only logged while the delegate has a room model; live_id and broadcaster_id fall back to
        // 0 when unknown.
        if(delegate?.liveModel != null){
            val extras = HashMap<String, Any>()
            extras["network"] = com.lorrenia.framework.utils.NetworkUtils2.getNetworkType2(App.INSTANCE)
            extras["live_id"] = liveId
            extras["broadcaster_id"] = creatorUid
            extras["user_id"] = UserManager.getCurrentUserId()!!
            EventLogger.getInstance().logEvent(
                "live_room",
                "connect",
                null,
                extras
            )
        }
    }
    /**
     * Subscriptions are disposed first so no dot updates arrive, then the delegate is cleared so
     * later login or sound callbacks send nothing.
     */
    fun release() {
        disposeAll()
        dismissDrawerDialog()
        delegate = null
        moduleController?.let {
            it.dismiss()
            it.release()
            moduleController = null
        }
    }

    /**
     * 0 when the delegate is null.
     */
    private val liveId get() = delegate?.liveId?:0L

    /**
     * 显示菜单界面
     */

    private fun showDrawerDialog() {
        // A new dialog replaces any earlier reference each time; the FragmentActivity cast
        // requires the host Activity to be one.
        if (ActivityUtils.isContextAlive(context) && context is Activity) {
            val activity = context as Activity
            drawerDialog = LiveDrawerDialog.newInstance()
            drawerDialog?.setCallback(object : DrawerEntryAdapter.EntryClickListener{
                override fun onItemClick(item: LiveDrawerItemBean) {
                    handleDrawerItem(activity, item)
                }
            })

            drawerDialog?.let {
                val manager  = (activity as FragmentActivity).supportFragmentManager
                it.showAllowingStateLoss(manager, LiveDrawerDialog::class.java.simpleName)
            }
        }
    }


    /**
     * 具体entry跳转
     */
    private fun handleDrawerItem(activity: Activity, item: LiveDrawerItemBean?) {
        // A null item does nothing and leaves the drawer open.
        if (item == null) return

        var needDismissDialog = true
        // Limited entries show their tip and return early, so the drawer stays open.
        if (item.limit == 1) { // 入口不可点击
            ToastUtils.showToast(item.limitTip)
            return
        }

        when (item.type) {
            "effects" -> delegate?.sendLiveMessage(5007)
            //美化、美型
            "beauty_magic" -> delegate?.sendLiveMessage(3009)
            // 镜像
            "mirroring" -> {
                // Flipped before sending, so the message carries the new state: 1 for on, 0 for
                // off.
                mirroring = !mirroring
                delegate?.sendLiveMessage(3008, if (mirroring) 1 else 0)
            }
            //滤镜
            "filter" -> delegate?.sendLiveMessage(3011)
            //音效
            "sounds" -> showSoundsPanel()
            // 面具
            "mask" -> delegate?.sendLiveMessage(3016)
            "flip_camera" -> delegate?.sendLiveMessage(3006)
            "h5" -> {
                var url = item.linkUrl
                // Each placeholder is replaced literally; with liveId 42, "a?id={live_id}" becomes
                // "a?id=42".
                url = url.replace("{live_id}", liveId.toString())
                url = url.replace("{user_id}", UserManager.getCurrentUserId()!!)
                url = url.replace("{broadcaster_uid}", LiveRoomState.instance.creatorUid!!)

                // Any showStyle other than 0 or 1 opens nothing, but the drawer still closes.
                when(item.showStyle){
                    // 0 外跳 1 H5
                    0 ->DeepLinkHandler.openUrl(activity, url)
                    1 -> delegate?.sendLiveMessage(82, url)
                }
            }
            "noble" -> {
                // XXXXXX becomes the live id and YYYYYY becomes "1", the same as for "shop".
                val link = item.linkUrl.replace("XXXXXX", liveId.toString()).replace("YYYYYY", "1")
                DeepLinkHandler.openUrl(activity, link)
            }
            "shop" -> {
                val link =item.linkUrl.replace("XXXXXX", liveId.toString()).replace("YYYYYY", "1")
                DeepLinkHandler.openUrl(activity, link)
            }
            "share" -> {
                delegate?.run {
                    // 5002 goes out whenever a delegate exists; the tracking below also needs a
                    // room model.
                    sendLiveMessage(5002)
                    if (delegate?.liveModel != null) {
                        val model = delegate?.liveModel!!
                        val extras = mutableMapOf<String, Any?>()
                        // song_id is 0 when no song is playing.
                        extras["song_id"] = if (RoomSongManager.getPlayingSongValue() != null) RoomSongManager.getPlayingSongValue()!!.id else 0
                        extras["follow_state"] = if (model.isFollow) "followed" else "unfollow"
                        LiveRoomState.instance.reporter?.putInto(extras)
                        trackEvent("live_room", "share", extras)
                    }
                }
            }
            "lyric" -> {
                // 歌词
                LivePrefs.isLyricShow = !LivePrefs.isLyricShow
                // The dialog stays open and reloads to show the toggled preference before the
                // delegate is notified.
                drawerDialog?.reload()
                delegate?.sendLiveMessage(5009)
                needDismissDialog = false
            }
            // 直播间管理
            "admin_list" -> {
                delegate?.liveModel?.let {
                    LiveNavigator.jumpToAdminList(context,it,it.roomId)
                }
            }
        }
        // Also runs for unknown types, so any unhandled entry just closes the drawer.
        if (needDismissDialog) {
            dismissDrawerDialog()
        }
    }


    /**
     * 显示音效面板
     */
    private fun showSoundsPanel() {
        if (ActivityUtils.isContextAlive(context) && context is Activity) {
            if(moduleController == null){
                moduleController = AudioEffectDialog(context)
            }
            // The listener is set again on every show; the chosen sound, which may be null, is
            // sent with 5006.
            moduleController?.let {
                it.setListener( object : AudioEffectDialog.OnSoundChosenListener{
                    override fun onSoundChosen(sound: SoundEffectEntity?) {
                        delegate?.sendLiveMessage(5006, sound)
                    }
                })
                it.showAt(10)
            }
        }
    }

    private fun dismissDrawerDialog() {
        // The reference is cleared only for a dialog that was added; otherwise it stays until the
        // next showDrawerDialog replaces it.
        if (drawerDialog?.isAdded == true) {
            drawerDialog?.dismissAllowingStateLoss()
            drawerDialog = null
        }
    }

    /**
     * 处理订阅
     */
    fun addDisposable(disposable:io.reactivex.disposables.Disposable){
        // Created lazily, including again after disposeAll clears it, so additions after release
        // go into a fresh container.
        if(disposables==null){
            disposables = io.reactivex.disposables.CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    private fun disposeAll(){
        // Skipped when the container is missing or already disposed; otherwise it is disposed and
        // cleared.
        disposables?.takeIf { !it.isDisposed }?.run {
            dispose()
            disposables = null
        }
    }
}
