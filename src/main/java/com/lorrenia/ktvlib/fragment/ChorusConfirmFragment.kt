/*
 * Lets the current singer pick a chorus partner, choose to sing solo, or give up, all within a
 * countdown. onCreate gets the room state from the host activity, hands it to a
 * ChorusListPresenter and starts an Rx countdown; the presenter fills the list through showList.
 * Tapping a user opens a second page that shows both avatars, and tapping the placeholder row
 * opens a solo dialog. Each ending (confirm, solo, give up, countdown end, room notifyType 6) goes
 * through confirmSinger, whose confirmed flag lets only the first result reach a parent
 * PartyFragment.
 */
package com.lorrenia.ktvlib.fragment

import android.content.Context
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isActivityAlive
import com.lorrenia.ktvlib.PartyBaseActivity
import com.lorrenia.ktvlib.binder.ChorusConfirmSoloBinder
import com.lorrenia.ktvlib.binder.ChorusSingerBinder
import com.lorrenia.ktvlib.model.KtvPlaceholder
import com.lorrenia.ktvlib.presenter.ChorusListPresenter
import com.lorrenia.quasato.ktv.bean.ChorusSingerBean
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand
import com.lorrenia.quasato.user.model.UserModel
import java.util.concurrent.TimeUnit

class ChorusConfirmFragment : com.lorrenia.ktvlib.fragment.KtvRoomFragment(), android.view.View.OnClickListener, com.lorrenia.ktvlib.comment2.ListPageContract.ListPageView, com.lorrenia.quasato.general.view.recyclerview.ActionCallback {

    /**
     * Rows of ChorusSingerBean and KtvPlaceholder get their binders in onCreate, and both binders
     * report taps back to this fragment through onItemClick.
     */
    private val adapter = com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter()

    private val rootView: android.view.ViewGroup by bindView(com.lorrenia.ktvlib.R.id.chorus_confirm_root_layout)
    private val txtCancel: android.view.View by bindView(com.lorrenia.ktvlib.R.id.txt_cancel)
    private val txtCountdown: android.widget.TextView by bindView(com.lorrenia.ktvlib.R.id.txt_countdown)
    private val lytContent: android.widget.ViewAnimator by bindView(com.lorrenia.ktvlib.R.id.lyt_content)
    private val rccChorus: com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView by bindView(com.lorrenia.ktvlib.R.id.rcc_chorus)
    private val imgSinger0: android.widget.ImageView by bindView(com.lorrenia.ktvlib.R.id.img_chorus_singer_0)
    private val imgSinger1: android.widget.ImageView by bindView(com.lorrenia.ktvlib.R.id.img_chorus_singer_1)
    private val txtPrompt: android.widget.TextView by bindView(com.lorrenia.ktvlib.R.id.txt_prompt)
    private val btnBackward: android.widget.Button by bindView(com.lorrenia.ktvlib.R.id.btn_backward)
    private val btnConfirm: android.widget.Button by bindView(com.lorrenia.ktvlib.R.id.btn_confirm)

    private var presenter: com.lorrenia.ktvlib.comment2.ListPageContract.ListPagePresenter? = null
    private var dataList: MutableList<Any> = ArrayList()
    private var countdownDisposable: io.reactivex.disposables.Disposable? = null
    /**
     * Seconds already used before this fragment opened. It is read once in onCreate, so it must be
     * set before then to shorten the countdown.
     */
    var offset = 0
    private var roomProvider: com.lorrenia.ktvlib.room.RoomStateManager? = null
    /**
     * Set by the first confirmSinger call and never reset, so later outcomes are dropped.
     */
    private var confirmed = false
    private var timeoutDialog: android.app.Dialog? = null
    private var soloDialog: android.app.Dialog? = null

    /**
     * Partner picked on the confirm page. The -1 default is the same value that give-up and
     * timeout send.
     */
    private var selectedUid: Long = -1L
    private var selectedNickName: String = ""

    override fun getPresenter(): com.lorrenia.ktvlib.comment2.ListPageContract.ListPagePresenter? {
        return presenter
    }

    override fun setPresenter(presenter: com.lorrenia.ktvlib.comment2.ListPageContract.ListPagePresenter?) {
        bindPresenter(presenter)
    }

    override fun onCreate(bundle: android.os.Bundle?) {
        super.onCreate(bundle)

        // The host must be a PartyBaseActivity, or this cast throws. The same room state feeds the
        // presenter and every log event here.
        roomProvider = (activity as PartyBaseActivity<*, *>).chatSelectList
        bindPresenter(ChorusListPresenter(this, roomProvider))

        adapter.register(ChorusSingerBean::class.java, ChorusSingerBinder(context as Context, this))
        adapter.register(KtvPlaceholder::class.java, ChorusConfirmSoloBinder(context as Context, this))

        // With offset 0 this emits 31 ticks, 0 to 30, the first one at once and then one per
        // second. With offset 10 it emits 21 ticks, so the display runs from 20 down to 0.
        countdownDisposable = io.reactivex.Observable.intervalRange(0, 31 - offset.toLong(), 0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer<Long> {
                    // Remaining seconds are split into minutes and seconds for display, e.g. 75
                    // becomes 1 and 15.
                    val remaining = 30 - offset - it
                    txtCountdown.text = com.lorrenia.framework.utils.ResourceUtils.getFormattedString(com.lorrenia.ktvlib.R.string.time_format_short, *arrayOf(remaining / 60, remaining % 60))
                }, io.reactivex.functions.Consumer<Throwable> {
                    // errors of the countdown are ignored
                }, io.reactivex.functions.Action {
                    // Runs only after the last tick (remaining 0). Disposing in confirmSinger or
                    // onDestroyView stops the chain first, so a made choice never becomes a
                    // timeout.
                    showTimeoutDialog()
                })
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, group: android.view.ViewGroup?, bundle: android.os.Bundle?): android.view.View? {
        return inflater.inflate(com.lorrenia.ktvlib.R.layout.fragment_party_chorus_confirm, group, false)
    }

    override fun onViewCreated(view: android.view.View, bundle: android.os.Bundle?) {
        super.onViewCreated(view, bundle)

        txtCancel.setOnClickListener(this)
        // The list is shown whole, so refresh, load-more and the footer are all turned off.
        rccChorus.setAdapter(adapter)
        rccChorus.setPullRefreshEnabled(false)
        rccChorus.setLoadingMoreEnabled(false)
        rccChorus.hideFooter()

        // The left avatar is always the current user. The right one, imgSinger1, is filled when a
        // partner is tapped.
        val user = com.lorrenia.quasato.user.UserManager.currentUser as UserModel
        context?.let {
            com.lorrenia.glidesdk.GlideSdk.getRequestManager(it).load(user.avatar).placeholder(com.lorrenia.ktvlib.R.drawable.singer_place_holder).error(com.lorrenia.ktvlib.R.drawable.singer_place_holder).dontAnimate().into(imgSinger0)
        }

        btnBackward.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)

        // onClick has no branch for the root id, so taps on the background are taken and do
        // nothing.
        rootView.setOnClickListener(this)
    }

    /**
     * Results come back asynchronously through showList.
     */
    fun requestRefresh() {
        presenter?.onRequestList()
    }

    /**
     * UserInfo picks a partner and KtvPlaceholder offers solo. Other data types are ignored.
     */
    override fun onItemClick(view: android.view.View, data: Any?, vararg extra: Any?) {
        data?.run {
            when (this) {
                is com.lorrenia.quasato.online.smgateway.bean.UserInfo -> if (isAdded) {
                    // Only stored here. Nothing is sent until btn_confirm passes these to
                    // confirmSinger.
                    this@ChorusConfirmFragment.selectedUid = this.uid
                    this@ChorusConfirmFragment.selectedNickName = this.nickName
                    this@ChorusConfirmFragment.txtPrompt.text = com.lorrenia.framework.utils.ResourceUtils.getFormattedString(com.lorrenia.ktvlib.R.string.party_room_chorus_confirm, nickName)
                    context?.let {
                        com.lorrenia.glidesdk.GlideSdk.getRequestManager(it).load(this.profile_image).placeholder(com.lorrenia.ktvlib.R.drawable.singer_place_holder).error(com.lorrenia.ktvlib.R.drawable.singer_place_holder).dontAnimate().into(imgSinger1)
                    }
                    // Child 1 is the confirm page, and btn_backward returns to child 0. Going back
                    // keeps the selection until another user is tapped.
                    lytContent.displayedChild = 1

                    val params = hashMapOf<String, Any>()
                    // Missing room or singer data is logged as empty strings, so the event is
                    // still sent.
                    params["room_id"] = roomProvider?.room?.id ?: ""
                    params["room_index"] = roomProvider?.room?.index ?: ""
                    params["song_id"] = roomProvider?.getSinger()?.song_id ?: ""
                    params["media_type"] = "collab"
                    com.lorrenia.framework.log.EventLogger.getInstance().logEvent(roomProvider?.logExtras?.pageRecord?.getPage(), "choose_user", roomProvider?.logExtras?.pageRecord?.getSource(), params)
                }
                is com.lorrenia.ktvlib.model.KtvPlaceholder -> {
                    showSoloDialog()
                }
            }
        }
    }

    override fun onClick(view: android.view.View) {
        when (view.id) {
            com.lorrenia.ktvlib.R.id.txt_cancel -> showGiveUpDialog()
            com.lorrenia.ktvlib.R.id.btn_backward -> lytContent.displayedChild = 0
            com.lorrenia.ktvlib.R.id.btn_confirm -> confirmSinger(selectedUid, selectedNickName)
        }
    }

    /**
     * The give-up event ("none") is logged when the dialog is shown, not when the user confirms.
     */
    fun showGiveUpDialog() {
        context?.run {
            com.lorrenia.quasato.general.jump.createTwoButtonDialog(this,
                    null,
                    com.lorrenia.framework.utils.ResourceUtils.getString(com.lorrenia.ktvlib.R.string.party_room_chorus_give_up_tips),
                    com.lorrenia.framework.utils.ResourceUtils.getString(com.lorrenia.ktvlib.R.string.party_confirm),
                    android.content.DialogInterface.OnClickListener { dialog, _ ->
                        if (this@ChorusConfirmFragment.isAdded) {
                            // Sends -1, the same value as a timeout.
                            confirmSinger(-1, "")
                            dialog.dismiss()
                        }
                    },
                    com.lorrenia.framework.utils.ResourceUtils.getString(com.lorrenia.ktvlib.R.string.cancle),
                    android.content.DialogInterface.OnClickListener { dialog, _ ->
                        if (this@ChorusConfirmFragment.isAdded) {
                            dialog.dismiss()
                        }
                    }
            )?.show()

            val params = hashMapOf<String, Any>()
            params["room_id"] = roomProvider?.room?.id ?: ""
            params["room_index"] = roomProvider?.room?.index ?: ""
            params["song_id"] = roomProvider?.getSinger()?.song_id ?: ""
            params["media_type"] = "none"
            com.lorrenia.framework.log.EventLogger.getInstance().logEvent(roomProvider?.logExtras?.pageRecord?.getPage(), "choose_user", roomProvider?.logExtras?.pageRecord?.getSource(), params)
        }
    }

    /**
     * The dialog is kept in a field so confirmSinger can close it if the countdown or a room
     * command ends selection while it is open. The "solo" event is logged even when the context
     * check stops the dialog from showing.
     */
    private fun showSoloDialog() {
        context?.run {
            soloDialog = com.lorrenia.quasato.general.jump.createTwoButtonDialog(this,
                    null,
                    com.lorrenia.framework.utils.ResourceUtils.getString(com.lorrenia.ktvlib.R.string.party_room_chorus_solo_message),
                    com.lorrenia.framework.utils.ResourceUtils.getString(com.lorrenia.ktvlib.R.string.party_confirm),
                    android.content.DialogInterface.OnClickListener { dialog, _ ->
                        confirmSinger(0, "")
                        // The 0 sent just before this marks solo, as opposed to -1 for give-up or
                        // a partner uid.
                        dialog.dismiss()
                    },
                    com.lorrenia.framework.utils.ResourceUtils.getString(com.lorrenia.ktvlib.R.string.cancle),
                    android.content.DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    }
            )
            if (com.lorrenia.framework.utils.ActivityUtils.isContextValid(this)) {
                soloDialog?.show()
            }

            val params = hashMapOf<String, Any>()
            params["room_id"] = roomProvider?.room?.id ?: ""
            params["room_index"] = roomProvider?.room?.index ?: ""
            params["song_id"] = roomProvider?.getSinger()?.song_id ?: ""
            params["media_type"] = "solo"
            com.lorrenia.framework.log.EventLogger.getInstance().logEvent(roomProvider?.logExtras?.pageRecord?.getPage(), "choose_user", roomProvider?.logExtras?.pageRecord?.getSource(), params)
        }

    }

    /**
     * Idempotent. Only the first call disposes the countdown, closes the solo dialog and reports.
     * If the parent is not a PartyFragment, the result is dropped but confirmed still becomes
     * true.
     */
    private fun confirmSinger(duet: Long, nickName: String) {
        if (confirmed) {
            return
        }
        confirmed = true
        countdownDisposable?.dispose()
        soloDialog?.dismiss()
        (parentFragment as? PartyFragment)?.onChorusConfirmResult(duet, nickName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops ticks from writing to txtCountdown once the view is gone.
        countdownDisposable?.dispose()
    }

    fun bindPresenter(presenter: com.lorrenia.ktvlib.comment2.ListPageContract.ListPagePresenter?) {
        this.presenter = presenter
    }

    /**
     * The incoming list becomes the adapter's items directly. The cast throws if the presenter
     * passes a list that is not mutable.
     */
    override fun showList(data: List<Any>) {
        dataList = data as MutableList<Any>
        adapter.items = dataList

        adapter.notifyDataSetChanged()
    }

    /**
     * Only this what value is handled, and its obj must be a RoomMessageCommand or the cast
     * throws.
     */
    override fun onMessageReceived(msg: android.os.Message?) {
        msg?.what?.let {
            if (it == 900403) {
                handleRoomCommand(msg.obj as RoomMessageCommand)
            }
        }
    }

    private fun handleRoomCommand(command: RoomMessageCommand) {
        when (command.notifyType) {
            // notifyType 6 ends selection the same way the countdown does.
            6 -> showTimeoutDialog()
            else -> {
            }
        }
    }

    private fun showTimeoutDialog() {
        // Records a give-up first. If a result was already sent, this does nothing, but the dialog
        // below still shows.
        confirmSinger(-1, "")
        // Stops a second timeout dialog from stacking when both the countdown and the room command
        // arrive.
        if (timeoutDialog?.isShowing == true) {
            return
        }
        val activity = activity ?: return
        if (!activity.isActivityAlive()) {
            return
        }
        timeoutDialog = com.lorrenia.quasato.general.jump.createMessageDialog(activity,
                "",
                com.lorrenia.framework.utils.ResourceUtils.getString(com.lorrenia.ktvlib.R.string.party_chorus_choose_singer_timeout_tips),
                com.lorrenia.framework.utils.ResourceUtils.getString(com.lorrenia.ktvlib.R.string.OK),
                android.content.DialogInterface.OnClickListener { _, _ ->
                }
        )
        // Cannot be dismissed by back or an outside tap, so the user has to acknowledge the
        // timeout.
        timeoutDialog?.setCancelable(false)
        timeoutDialog?.show()
    }

    override fun showEmpty() {

    }

    companion object

}
