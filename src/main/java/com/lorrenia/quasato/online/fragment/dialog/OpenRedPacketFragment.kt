/*
 * Shows a bottom dialog for a private red packet: first a closed envelope with the sender's name
 * and avatar, then the gold amount once the user taps open. The envelope data comes in through the
 * arguments from show and is read in onCreate. disposeAll then fills every field at once, and the
 * open tap only switches which layouts are visible.
 */
package com.lorrenia.quasato.online.fragment.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.extensions.setChangeAlphaWhenPressed
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.online.bean.RedEnvelopeMsgBean
import com.lorrenia.quasato.onlinelib.R

class OpenRedPacketFragment : BaseBottomDialogFragment() {
    private var envelopeMsg: RedEnvelopeMsgBean? = null

    companion object {
        fun show(manager: FragmentManager, bean: RedEnvelopeMsgBean?) {
            OpenRedPacketFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("EnvelopeMsg", bean)
                }
            }.showAllowingStateLoss(manager, "javaClass")
        }

        /**
         * Does nothing when the activity is null or is not a FragmentActivity, because a
         * FragmentActivity is needed to get a fragment manager.
         */
        fun showIfActivity(activity: Activity?, bean: RedEnvelopeMsgBean?) {
            if (activity is FragmentActivity) {
                OpenRedPacketFragment.show(activity.supportFragmentManager, bean)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same key that show writes; if the bean is null, the name and avatar are left
        // empty and the gold shows 0.
        envelopeMsg = arguments?.getParcelable("EnvelopeMsg")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The dialog can't be closed by a tap outside it, so only the close icon, the OK button or
        // back can dismiss it.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun disposeAll(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_open_private_rp, null)
        val okTextView: TextView? = view.findViewById(R.id.redpacket_ok)
        val openTextView: TextView? = view.findViewById(R.id.redpacket_open)
        val waitLayout: View? = view.findViewById(R.id.wait_for_open_layout)
        val openedRpLayout: View? = view.findViewById(R.id.red_packet_result_layout)
        val avatarView: BadgeAvatarView? = view.findViewById(R.id.user_avatar)
        val nameTextView: TextView? = view.findViewById(R.id.user_name)
        val goldValueTextView: TextView? = view.findViewById(R.id.gold_tv)
        val closeImageView: View? = view.findViewById(R.id.iv_close)

        nameTextView?.text = envelopeMsg?.user_info?.nickName
        avatarView?.setBadgeData(envelopeMsg?.user_info?.profile_image)

        closeImageView?.setOnClickListener {
            this.dismiss()
        }

        okTextView?.setOnClickListener {
            this.dismiss()
        }

        closeImageView?.setChangeAlphaWhenPressed()
        okTextView?.setChangeAlphaWhenPressed()

        // Swaps the waiting layout for the result layout and the open button for OK; nothing is
        // sent to the server here, and the amount shown was already set from the bean.
        openTextView?.setOnClickListener {
            waitLayout?.visibility = View.GONE
            openedRpLayout?.visibility = View.VISIBLE
            openTextView.visibility = View.GONE
            okTextView?.visibility = View.VISIBLE
        }

        // A null gold is shown as 0.
        goldValueTextView?.text = (envelopeMsg?.gold ?: 0).toString()

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
