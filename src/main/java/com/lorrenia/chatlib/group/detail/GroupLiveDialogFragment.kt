/*
 * Shows a bottom-anchored dialog, sized to the screen width, that wraps a GroupLiveFragment for
 * one family id and dismisses itself when that child reports a live start. The companion's show
 * puts the id into the arguments, onCreate reads it back, and onViewCreated passes it to a newly
 * added child. The companion also holds live-entrance values set through its setter functions;
 * because they live in the companion, every instance shares them.
 */
package com.lorrenia.chatlib.group.detail

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lorrenia.chatlib.R
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss

class GroupLiveDialogFragment : DialogFragment(), GroupLiveFragment.OnLiveStartListener {

    companion object {
        /** Whether the group's live list supports starting a live. */
        var isLiveSupported = false
            private set

        /**
         * The property's setter is private, so outside code changes it only through this function.
         */
        fun setSupportedLive(liveSupported: Boolean) {
            this.isLiveSupported = liveSupported
        }

        /** The live entrance's state from the live list: 1 lets the user go live. */
        var status: Int? = null
            private set

        /**
         * The value persists after a dialog is dismissed and changes only when one of these
         * setters is called.
         */
        fun setShowEntrance(showEntrance: Int?) {
            status = showEntrance
        }

        /** The server's message shown when going live is not allowed. */
        var errorMessage: String? = null
            private set

        fun setShowEntranceMsg(showEntranceMsg: String?) {
            errorMessage = showEntranceMsg
        }

        fun createFragment(): GroupLiveDialogFragment {
            return GroupLiveDialogFragment()
        }

        fun show(supportFragmentManager: FragmentManager, familyId: String) {
            val dialog = createFragment()
            dialog.arguments = Bundle().also { it.putString("family_id", familyId) }
            // Shown with the class's simple name as its tag, through the state-loss-tolerant show
            // helper.
            dialog.showAllowingStateLoss(supportFragmentManager, GroupLiveDialogFragment::class.java.simpleName)
        }
    }

    private lateinit var chatGroupLiveDialogFragment: GroupLiveFragment
    /**
     * Null when the dialog is created without arguments, for example through createFragment alone;
     * the child then receives a null id.
     */
    private var familyId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        familyId = arguments?.getString("family_id")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //设置背景透明
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //设置动画
        dialog?.window?.setWindowAnimations(R.style.FragmentDialogAlphaAnimation)
        return inflater.inflate(R.layout.fragment_dialog_chat_group_live, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A child fragment restored after re-creation is reused; otherwise a new one is added. The
        // listener is set on whichever instance is shown.
        val restored = childFragmentManager.findFragmentById(R.id.stb_new_entrance) as? GroupLiveFragment
        if (restored != null) {
            chatGroupLiveDialogFragment = restored
        } else {
            chatGroupLiveDialogFragment = GroupLiveFragment()
            // Only a newly created child gets these arguments; a restored child keeps the
            // arguments it was saved with.
            chatGroupLiveDialogFragment.arguments = Bundle().also { it.putString("family_id", familyId) }
            childFragmentManager.beginTransaction().apply {
                add(R.id.stb_new_entrance, chatGroupLiveDialogFragment)
            }.commit()
        }
        // The listener is set again each time the view is created, whether the child is new or
        // restored.
        chatGroupLiveDialogFragment.setOnLiveStartListener(this)
    }

    override fun onStart() {
        val metrics = DisplayMetrics()
        activity?.also {
            it.windowManager?.defaultDisplay?.getMetrics(metrics)
        }
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // The window gets its gravity and full-width size before super.onStart, and its height
        // follows the content.
        dialog?.window?.setLayout(metrics.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }

    override fun onLiveStarted() {
        // Called by the child once a live starts; it closes this dialog.
        dismiss()
    }
}
