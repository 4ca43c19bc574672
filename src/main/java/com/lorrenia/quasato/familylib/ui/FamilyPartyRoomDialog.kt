/*
 * Shows a bottom-anchored dialog listing a group's party rooms and opens the room the user taps.
 * show() puts the group id into the fragment arguments; onViewCreated reads it back, binds the
 * views, gives the id to the presenter and starts the load. The presenter then calls the
 * PartyRoomView methods, and each one switches which of the loading view, the no-content view and
 * the room list is visible and fills the shared adapter. A room tap comes back through
 * onRoomClick, which logs an event, opens the room's deeplink and closes the dialog.
 */
package com.lorrenia.quasato.familylib.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.common.view.NoContentView
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.BaseRoomClickAdapter.OnRoomClickListener
import com.lorrenia.quasato.familylib.adapter2.EmptyRoomAdapter
import com.lorrenia.quasato.familylib.adapter2.FamilyRoomSingleAdapter
import com.lorrenia.quasato.familylib.adapter2.RoomDelegate
import com.lorrenia.quasato.familylib.bean.GroupChatPartyRoomBean
import com.lorrenia.quasato.familylib.presenter.PartyRoomPresenter
import com.lorrenia.quasato.familylib.presenter.PartyRoomView

class FamilyPartyRoomDialog : MvpFragment<PartyRoomPresenter, PartyRoomView>(), PartyRoomView, OnRoomClickListener {

    /**
     * Stays "" until onViewCreated reads the arguments, and stays "" if show() was not used to
     * create the dialog.
     */
    private var groupId: String = ""
    private lateinit var roomsRecycler: RecyclerView
    private lateinit var noContentView: NoContentView
    private lateinit var loadingView: STLoadingView
    private lateinit var groupRoomsLayout: RelativeLayout
    private lateinit var closeButton: ImageView


    /**
     * The only adapter attached to roomsRecycler; showRooms, showEmpty and showErrorMessage all
     * put their models into this same instance.
     */
    private val adapter: d = d()

    override fun createPresenter(): PartyRoomPresenter = PartyRoomPresenter()

    /**
     * Sets the hosting window to a transparent background with an alpha animation before
     * inflating; inflation passes false, so the view is not attached to container here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setWindowAnimations(R.style.FragmentDialogAlphaAnimation)
        return inflater.inflate(R.layout.dialog_family_party_room, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments or the key are missing, "" is used and still passed to setRoomId.
        groupId = arguments?.getString(KEY_GROUP_ID) ?: ""
        groupRoomsLayout = view.findViewById(R.id.grp_rooms)
        roomsRecycler = view.findViewById(R.id.family_rcc_rooms)
        noContentView = view.findViewById(R.id.no_content_view)
        loadingView = view.findViewById(R.id.loading_view)
        closeButton = view.findViewById(R.id.close)
        // 点击关闭按钮
        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        // Tapping outside the dialog closes it, the same as the close button.
        dialog?.setCanceledOnTouchOutside(true)
        // The group id is passed to the presenter before loadPartyRoom is called.
        presenter.setRoomId(groupId)
        presenter.loadPartyRoom()
        // Each of the three adapters is built with this fragment, which implements
        // OnRoomClickListener.
        adapter.f(FamilyRoomSingleAdapter(this))
        adapter.f(RoomDelegate(this))
        adapter.f(EmptyRoomAdapter(this))
        roomsRecycler.adapter = adapter
    }

    /**
     * Runs before super.onStart(): the window is anchored to the bottom, as wide as the display
     * and as tall as its content.
     */
    override fun onStart() {
        // 调整dialog 大小和样式
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }

    /**
     * Hides both other views, and hideLoading only hides the spinner. The list or the error view
     * reappears only when the presenter's next call is showRooms, showEmpty, showNetworkError or
     * showErrorMessage.
     */
    override fun showLoading() {
        loadingView.visibility = View.VISIBLE
        noContentView.visibility = View.GONE
        roomsRecycler.visibility = View.GONE
    }

    override fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    override fun showNetworkError() {
        roomsRecycler.visibility = View.GONE
        noContentView.visibility = View.VISIBLE
        noContentView.showNetworkError()
        noContentView.setNoContentText(ResourceUtils.getString3(R.string.network_error))
        noContentView.setButtonContent(ResourceUtils.getString3(R.string.common_reload))
        // The reload button calls loadPartyRoom again with the group id already set. Each network
        // error sets a new listener in place of the old one.
        noContentView.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(v: View) {
                presenter.loadPartyRoom()
            }
        })


    }

    /**
     * msg is never displayed. The result is the same as showEmpty: a one-item list holding an
     * EmptyRoomModel with the create-party deeplink.
     */
    override fun showErrorMessage(msg: String?) {
        roomsRecycler.visibility = View.VISIBLE
        noContentView.visibility = View.GONE
        adapter.c(listOf(EmptyRoomAdapter.EmptyRoomModel("-1", "sm://parties/create")))
    }

    override fun showRooms(model: GroupChatPartyRoomBean) {
        roomsRecycler.visibility = View.VISIBLE
        noContentView.visibility = View.GONE

        val roomList = model.items
        // With exactly one item, the list holds one SingleRoomModel. With 0 or 3 items, it holds 0
        // or 3 RoomItems. If items is null, null is passed on.
        if (roomList != null && roomList.size == 1) {
            // 使用只有一个房间的布局
            adapter.c(roomList.map { FamilyRoomSingleAdapter.SingleRoomModel(it) })
        } else {
            adapter.c(roomList?.map { RoomDelegate.RoomItem(it) })
        }
    }

    override fun showEmpty() {
        roomsRecycler.visibility = View.VISIBLE
        noContentView.visibility = View.GONE
        adapter.c(listOf(EmptyRoomAdapter.EmptyRoomModel("-1", "sm://parties/create")))
    }

    override fun onRoomClick(id: String, deeplink: String) {
        // The room id is logged before navigation. The dialog is dismissed whether or not
        // openUrlIfNetworkAvailable opens the link.
        val map: MutableMap<String, Any> = ArrayMap()
        map["room_id"] = id
        EventLogger.getInstance().logEvent("chat_conversation_party", "party_room", null, map)
        DeepLinkHandler.openUrlIfNetworkAvailable(context, deeplink)
        dismiss()
    }

    companion object {
        private const val KEY_GROUP_ID = "group_id"
        fun create(): FamilyPartyRoomDialog {
            return FamilyPartyRoomDialog()
        }

        /**
         * The group id goes in the fragment arguments, so it survives fragment recreation. The
         * transaction uses the class's simple name as its tag and is allowed to lose state.
         */
        fun show(supportFragmentManager: FragmentManager, groupId: String) {
            val dialog = create()
            dialog.arguments = Bundle().apply {
                putString(KEY_GROUP_ID, groupId)
            }
            dialog.showAllowingStateLoss(supportFragmentManager, FamilyPartyRoomDialog::class.java.simpleName)
        }
    }
}
