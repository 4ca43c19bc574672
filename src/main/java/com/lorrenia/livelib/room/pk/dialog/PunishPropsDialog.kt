/*
 * Shows a bottom-sheet panel where a punishment sticker is picked during a PK, and afterwards
 * shows the sticker each side picked. The presenter is given the PK id, and the panel data comes
 * back through showPropsInfo. That call fills the horizontal sticker list, applies both anchors'
 * existing stickers, sets the alternative-punishment text and then lets refreshChooseView switch
 * between the picking layout and the result layout. Tapping a sticker posts a choose request, and
 * on success the same state and layouts are updated and the external listener is told.
 * selectedPropsId is the shared state: it is seeded from the arguments and later overwritten by
 * server data or a successful pick, and 0 means nothing is chosen.
 */
package com.lorrenia.livelib.room.pk.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.live.model.response.BaseResponse
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LivePkAnchorSticker
import com.lorrenia.livelib.bean.LivePkPunishPropsBean
import com.lorrenia.livelib.bean.LivePkPunishPropsChooseRequest
import com.lorrenia.livelib.cache.LivePrefs
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.room.LiveLogReporter
import com.lorrenia.livelib.room.pk.PkManager
import com.lorrenia.livelib.room.pk.adapter.LivePkPunishPropsAdapter
import com.lorrenia.livelib.room.pk.adapter.PkPunishPropsAdapter
import com.lorrenia.livelib.room.pk.contract.PkPunishPropsContract
import com.lorrenia.livelib.room.pk.presenter.PunishPropsPresenterImpl
import com.lorrenia.livelib.room.view.LivePkPropsView
import com.lorrenia.quasato.general.jump.createMessageDialog
import com.lorrenia.quasato.general.props.model.Props
import com.lorrenia.quasato.live.state.LiveRoomState

import org.jetbrains.anko.backgroundResource

/**
 * Acts both as the MVP view that receives presenter results and as the click listener for sticker
 * items in the adapter.
 */
class PunishPropsDialog : MvpFragment<PkPunishPropsContract.Presenter, PkPunishPropsContract.View2>(),
    PkPunishPropsContract.View2, PkPunishPropsAdapter.OnPropsClickListener {
    override fun createPresenter(): PkPunishPropsContract.Presenter {
        return PunishPropsPresenterImpl()
    }

    /**
     * Created on first access. onViewCreated registers this fragment as its click listener before
     * attaching it to the RecyclerView.
     */
    val adapter: LivePkPunishPropsAdapter by lazy {
        LivePkPunishPropsAdapter()
    }
    private lateinit var punishPropsLayout: View
    private lateinit var punishWaysLayout: View
    private lateinit var helpIcon: ImageView
    private lateinit var tvContent: TextView
    private lateinit var tvOtherWays: TextView
    private lateinit var chooseLayout: View
    private lateinit var rivalProps: LivePkPropsView
    private lateinit var resultRivalProps: LivePkPropsView
    private lateinit var resultMyProps: ImageView
    private lateinit var resultRivalAvatar: AvatarView
    private lateinit var resultMyAvatar: AvatarView
    private lateinit var resultRivalText: TextView
    private lateinit var resultMyText: TextView
    private lateinit var resultLayout: View
    private var propsList: RecyclerView? = null
    private lateinit var autoShowLayout: View
    private lateinit var cbAutoShow: View
    private lateinit var punishWaysBack: ImageView
    private lateinit var punishWaysContent: TextView
    /**
     * 0 means no sticker is chosen. refreshChooseView reads it, and onPropsClick treats a clicked
     * id of 0 as "close" rather than as a real sticker.
     */
    private var selectedPropsId = 0
    /**
     * Stays null until showPropsInfo runs, so the help and other-ways taps fall back to a
     * network-error toast before data arrives.
     */
    private var punishData: LivePkPunishPropsBean? = null
    private var listener: PropsSelectListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style set here is the theme that onCreateDialog later passes to BottomSheetDialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.live_bottom_dialog)
        // A missing bundle or key gives 0, so the dialog starts in the no-choice state.
        selectedPropsId = arguments?.getInt("select_props_id") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.live_pk_punish_fragment, container)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        punishPropsLayout = view.findViewById(R.id.live_pk_punish_props_layout)
        punishWaysLayout = view.findViewById(R.id.live_pk_punish_ways_layout)
        helpIcon = view.findViewById(R.id.live_iv_pk_punish_props_help)
        tvContent = view.findViewById(R.id.live_tv_pk_punish_content)
        tvOtherWays = view.findViewById(R.id.live_tv_pk_punish_other_ways)
        chooseLayout = view.findViewById(R.id.live_pk_punish_props_choose_layout)
        rivalProps = view.findViewById(R.id.live_iv_punish_props_rival_choice)
        propsList = view.findViewById(R.id.rv_content_live_dialog_props)
        resultLayout = view.findViewById(R.id.live_pk_punish_props_result_layout)
        resultRivalProps = view.findViewById(R.id.live_iv_punish_props_rival_choice_result)
        resultMyProps = view.findViewById(R.id.live_iv_punish_props_my_choice_result)
        resultRivalAvatar = view.findViewById(R.id.live_iv_punish_props_rival_avatar)
        resultMyAvatar = view.findViewById(R.id.live_iv_punish_props_my_avatar)
        resultRivalText = view.findViewById(R.id.live_iv_punish_props_rival_choice_text)
        resultMyText = view.findViewById(R.id.live_iv_punish_props_my_choice_text)
        autoShowLayout = view.findViewById(R.id.live_pk_punish_props_auto_show_layout)
        cbAutoShow = view.findViewById(R.id.live_cb_complete_auto_show)
        punishWaysBack = view.findViewById(R.id.live_pk_punish_ways_back)
        punishWaysContent = view.findViewById(R.id.live_tv_pk_punish_method_content)
        // The back arrow on the other-ways panel returns to the sticker panel and slides the ways
        // panel out.
        punishWaysBack.setOnClickListener { showPropsPanel() }
        propsList?.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        adapter.setListener(this)
        propsList?.adapter = adapter
        // In this mode the help, other-ways and auto-show controls are active. Otherwise they are
        // hidden, and both result avatars are shown with plain choice captions.
        if (LiveRoomState.instance.isRoomModeOne) {
            helpIcon.setOnClickListener {
                // Help opens only when instructions text is present. A null bean or empty text
                // both end in the network-error toast.
                if (punishData != null && !punishData?.stickerInstructions.isNullOrEmpty()) {
                    showInstructionsDialog()
                } else {
                    ToastUtils.show(R.string.network_error)
                }
            }
            if (!LiveRoomState.instance.isAutoShowStickerPanel) {
                autoShowLayout.visibility = View.GONE
            } else {
                autoShowLayout.setOnClickListener {
                    cbAutoShow.isSelected = !cbAutoShow.isSelected
                    LivePrefs.isAutoShowPkPunishProps = !cbAutoShow.isSelected
                }
            }
            // Assigning flags replaces the whole paint flag set with the underline flag alone.
            tvOtherWays.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            tvOtherWays.setOnClickListener {
                // The log event is sent only when the panel actually opens, not when the text is
                // missing.
                if (punishData != null && !punishData?.otherPunishWay.isNullOrEmpty()) {
                    showWaysPanel()
                    val map = PkManager.instance.buildLogMap()
                    LiveLogReporter.logPageEvent("live_entertainment", "other_punish", map)
                } else {
                    ToastUtils.show(R.string.network_error)
                }
            }
            cbAutoShow.isSelected = !LivePrefs.isAutoShowPkPunishProps
        } else {
            helpIcon.visibility = View.GONE
            tvContent.text = ResourceUtils.getString(R.string.live_pk_punish_panel_content_viewer)
            tvOtherWays.visibility = View.INVISIBLE
            autoShowLayout.visibility = View.GONE
            resultRivalAvatar.visibility = View.VISIBLE
            resultRivalAvatar.loadAvatar(PkManager.instance.getPeerUserInfo()?.profile_image)
            resultMyAvatar.visibility = View.VISIBLE
            resultMyAvatar.loadAvatar(LiveRoomState.instance.hostProfile?.user?.avatar)
            resultRivalText.text = ResourceUtils.getString(R.string.live_pk_punish_props_choice)
            resultMyText.text = ResourceUtils.getString(R.string.live_pk_punish_props_choice)
        }
        // Puts a default circular icon in my result slot. showMyPropsIcon replaces it once a
        // sticker is known.
        GlideSdk.getRequestManager(context!!).load(R.drawable.live_icon_props_normal).transform(CircleCrop())
            .into(resultMyProps)
        // Runs once here with the argument-seeded id, and again after data or a successful pick
        // changes the state.
        refreshChooseView()
        // Hands the current PK id to the presenter.
        presenter.showError(PkManager.instance.pkId)
    }

    override fun onDestroy() {
        // Closes the instructions dialog, if one is still showing, so it does not outlive this
        // fragment.
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        rivalProps.release()
        resultRivalProps.release()
        // Dropping the listener keeps a late network success from calling back into a finished
        // caller.
        listener = null
        super.onDestroy()
    }

    /**
     * Holds only the most recent instructions dialog created by showInstructionsDialog.
     */
    private var dialog: Dialog? = null

    private fun showInstructionsDialog() {
        punishData?.let { punishData ->
            if (!ActivityUtils.isFinishing(activity)) {
                dialog = createMessageDialog(
                    activity,
                    ResourceUtils.getString(R.string.live_pk_punish_props_instructions),
                    punishData.stickerInstructions,
                    ResourceUtils.getString(R.string.OK), DismissClickListener
                )
                dialog?.show()
            }
        }
    }

    private fun refreshChooseView() {
        // The picking layout shows only when all three hold: this room mode, no chosen id, and not
        // a star PK. For example, an id of 5 from the arguments goes straight to the result
        // layout.
        if (LiveRoomState.instance.isRoomModeOne && selectedPropsId == 0 && !PkManager.instance.isStarPk()) {
            chooseLayout.visibility = View.VISIBLE
            resultLayout.visibility = View.GONE
        } else {
            chooseLayout.visibility = View.GONE
            resultLayout.visibility = View.VISIBLE
        }
    }

    private fun showPropsPanel() {
        punishPropsLayout.visibility = View.VISIBLE
        punishWaysLayout.visibility = View.GONE
        // slideOutView sets the view to GONE again and then plays the exit translation on it.
        slideOutView(punishWaysLayout)
    }

    private fun showWaysPanel() {
        punishPropsLayout.visibility = View.GONE
        punishWaysLayout.visibility = View.VISIBLE
        slideInView(punishWaysLayout)
    }

    /**
     * The data can be null, and then the list holds only the trailing closing item.
     */
    override fun showPropsList(data: List<Props>?) {
        val list = mutableListOf<PkPunishPropsAdapter.PropsItem>()
        data?.let {
            for (props in data) {
                // Ids are narrowed to Int, because the adapter items and the choose request both
                // carry Int ids.
                list.add(PkPunishPropsAdapter.PropsItem(props.propsId.toInt(), props.iconUrl))
            }
        }
        // trailing item with id 0 closes the panel when clicked
        list.add(PkPunishPropsAdapter.PropsItem(0, null))
        adapter.setList(list)
    }

    override fun showPropsInfo(data: LivePkPunishPropsBean) {
        this.punishData = data
        // The sticker list is built before the stickers are applied, and refreshChooseView runs
        // last. The layout choice therefore sees any id that updateRivalStickers took from the
        // server.
        showPropsList(data.props)
        updateRivalStickers(data.anchorSticker)
        punishWaysContent.text = data.otherPunishWay
        refreshChooseView()
    }

    fun updateRivalStickers(stickers: List<LivePkAnchorSticker>?) {
        // Each sticker is matched by uid: the room creator's sticker becomes my selection and
        // icon, and the peer's sticker is loaded into both rival views. Stickers from any other
        // uid are ignored.
        stickers?.forEach { sticker ->
            if (sticker.uid == LiveRoomState.instance.creatorUid?.toLong()) {
                // Overwrites the id from the arguments, so server data decides whether the picking
                // layout stays visible.
                selectedPropsId = sticker.propsId.toInt()
                showMyPropsIcon(sticker.iconUrl)
            } else if (sticker.uid == PkManager.instance.getPeerUserId()) {
                val isRoomMode1 = LiveRoomState.instance.isRoomModeOne
                // The same sticker is shown in the picking layout and in the result layout, so
                // whichever one is visible stays current.
                rivalProps.loadSticker(sticker, isRoomMode1)
                rivalProps.backgroundResource = R.drawable.live_pk_punish_props_rival_bg
                resultRivalProps.loadSticker(sticker, isRoomMode1)
                resultRivalProps.backgroundResource = R.drawable.live_pk_punish_props_rival_bg
            }
        }
    }

    /**
     * Skipped when the fragment has no context. The background drawable is still applied.
     */
    private fun showMyPropsIcon(iconUrl: String?) {
        context?.let {
            GlideSdk.getRequestManager(it).load(iconUrl).transform(CircleCrop()).into(resultMyProps)
        }
        resultMyProps.backgroundResource = R.drawable.live_pk_punish_props_my_bg
    }

    override fun showError(message: String?) {
        ToastUtils.show(message)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The theme is the one chosen in onCreate through setStyle.
        val dialog = BottomSheetDialog(context!!, theme)
        // The fullscreen flag is added only on devices without a notch.
        if (!DeviceUtils2.hasNotch(context)) {
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        dialog.setCanceledOnTouchOutside(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.window?.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }
        val window: Window? = dialog.window
        val params = window?.attributes
        params?.windowAnimations = R.style.BottomDialogAnim
        // The changed attributes are assigned back to the window so the animation style takes
        // effect.
        if (params != null) {
            dialog.window?.attributes = params
        }
        return dialog
    }


    private fun slideOutView(vFrom: View) {
        // The view is GONE before the animation starts. The animation then moves it from x = 0 to
        // one full view width to the right.
        vFrom.visibility = View.GONE
        val anim: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        val lir: LinearInterpolator = LinearInterpolator()
        anim.interpolator = lir
        anim.startOffset = 0
        anim.duration = 200
        vFrom.startAnimation(anim)
    }

    private fun slideInView(vTo: View) {
        vTo.visibility = View.VISIBLE
        // Starts one full view width to the right and slides to its resting position over 200 ms
        // at constant speed.
        val anim: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        val lir: LinearInterpolator = LinearInterpolator()
        anim.interpolator = lir
        anim.startOffset = 0
        anim.duration = 200
        vTo.startAnimation(anim)
    }

    override fun onPropsClick(propsId: Int, iconUrl: String?) {
        // Id 0 is the trailing item added in showPropsList, so tapping it only dismisses the
        // dialog.
        if (propsId == 0) {
            dismiss()
        } else {
            val observer = object : ApiObserver<BaseResponse?>() {
                override fun onSuccess(data: BaseResponse?) {
                    if (data != null) {
                        // dm_error 0 is the success case. Only then is the id stored, the icon
                        // swapped, the layout refreshed and the listener called. Any other code
                        // goes to showError with the server message.
                        if (data.dm_error == 0) {
                            selectedPropsId = propsId
                            showMyPropsIcon(iconUrl)
                            refreshChooseView()
                            ToastUtils.show(R.string.live_pk_punish_props_choose_successfully)
                            listener?.onPropsSelected(propsId)
                        } else {
                            showError(data.dm_error, data.error_msg)
                        }
                    } else {
                        ToastUtils.show(R.string.network_error)
                    }
                }

                override fun showError(code: Int, msg: String?) {
                    ToastUtils.show(msg)
                }

                override fun onDestroy2() {
                    // Shows the timeout string.
                    ToastUtils.show(R.string.net_work_timeout)
                }

                override fun onFinish() {

                }
            }
            val pkBean = PkManager.instance
            // The request carries the PK id, the chosen id, and both the inviting and the invited
            // live and user ids from PkManager.
            LiveApiRepository.api.choosePkSticker(
                LivePkPunishPropsChooseRequest(
                    pkBean.pkId, propsId, pkBean.getInviteLiveId(),
                    pkBean.getBeinviteLiveId(), pkBean.getInviteUserId(), pkBean.getBeinviteUserId()
                )
            ).compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
            // The subscription is handed to addDisposable from the base fragment.
            addDisposable(observer.disposable)
            val map = PkManager.instance.buildLogMap()
            // The log is sent right after subscribing, whatever the server answers. Picking id 12
            // adds punishsticker_id = 12 to the map.
            map.put("punishsticker_id", propsId)
            LiveLogReporter.logPageEvent("live_entertainment", "punish_sticker", map)
        }
    }

    fun setListener(listener: PropsSelectListener?) {
        this.listener = listener
    }

    fun getListener(): PropsSelectListener? = listener

    /**
     * Has no state, so one shared instance serves as the OK button handler for every instructions
     * dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface?, i: Int) {
            dialogInterface?.dismiss()
        }
    }

    /**
     * Called only after the server accepts a pick, with the id that was chosen.
     */
    interface PropsSelectListener {
        fun onPropsSelected(propsId: Int)
    }

    companion object {
        /**
         * A null id is stored as 0, meaning no choice yet. The listener is kept only in the field,
         * not in the arguments bundle.
         */
        fun newInstance(propsId: Int?, listener: PropsSelectListener?): PunishPropsDialog {
            val fragment = PunishPropsDialog()
            val bundle = Bundle()
            bundle.putInt("select_props_id", propsId ?: 0)
            fragment.arguments = bundle
            fragment.listener = listener
            return fragment
        }
    }
}
