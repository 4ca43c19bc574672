/*
 * Shows a bottom sheet with three actions for one owner's item: toggle its pin, shield it in the
 * family, or cancel. Each action tap is passed to PinActionListener and then closes the sheet. The
 * labels and the shield message are picked from pinType, so the constructor arguments fix what the
 * sheet shows and sends. The sheet also closes itself whenever it stops.
 */
package com.lorrenia.quasato.trend.family

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

/**
 * pinned is the item's current state and is inverted before it is sent. A pinType other than the
 * four constants leaves the layout's default labels and gives an empty shield message.
 */
class FamilyTopSetDialog(
    val ownerId: String?,
    val pinned: Boolean,
    val listener: PinActionListener?,
    val pinType: Int
) : BaseFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Needs an attached fragment, because a null activity makes this cast throw.
        val context = activity as Context
        return BottomSheetDialog(context, R.style.NoBackgroundDialog).apply {
            // touch outside to dismiss
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_family_top_set, container, false)
    }


    override fun onStop() {
        super.onStop()
        // Closes the sheet whenever it stops, for example when the app goes to the background. The
        // state-loss variant avoids the exception a plain dismiss throws after state has been
        // saved.
        dismissAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvTopSet = view.findViewById<TextView>(R.id.tv_top)
        val tvShieldInFamily = view.findViewById<TextView>(R.id.tv_shield_in_family)
        val btnCancel = view.findViewById<android.view.View>(R.id.tv_cancel)

        tvTopSet.setOnClickListener {
            // Sends the requested state, so a tap on a pinned item asks for unpin. The sheet
            // closes even when there is no listener.
            listener?.onTopSet(ownerId, !pinned, pinType)
            dismiss()
        }
        tvShieldInFamily.setOnClickListener {
            // With a null ownerId the tap does nothing and the sheet stays open.
            ownerId?.let { id ->
                listener?.onShield(id, buildShieldMessage(pinType))
                dismiss()
            }
        }
        btnCancel.setOnClickListener { dismiss() }

        // texts by type
        when (pinType) {
            TYPE_MOMENT -> {
                tvTopSet.text = if (pinned) ResourceUtils.getString(R.string.family_pin_feed_cancel)
                else ResourceUtils.getString(R.string.family_pin_feed)
                tvShieldInFamily.text = ResourceUtils.getString(R.string.family_pin_shield_moment)
            }
            TYPE_SING_COVER -> {
                // The cover type uses the sing texts, pinned or
                // unpinned.
                tvTopSet.text = if (pinned) ResourceUtils.getString(R.string.family_pin_sing_cancel) 
                else ResourceUtils.getString(R.string.family_pin_sing)
                tvShieldInFamily.text = ResourceUtils.getString(R.string.family_pin_shield_cover)
            }
            TYPE_SING -> {
                tvTopSet.text = if (pinned) ResourceUtils.getString(R.string.family_pin_sing_cancel) 
                else ResourceUtils.getString(R.string.family_pin_sing)
                tvShieldInFamily.text = ResourceUtils.getString(R.string.family_pin_shield_cover)
            }
            TYPE_DUET -> {
                tvTopSet.text = if (pinned) ResourceUtils.getString(R.string.family_pin_duet_cancel) 
                else ResourceUtils.getString(R.string.family_pin_duet)
                tvShieldInFamily.text = ResourceUtils.getString(R.string.family_pin_shield_duet)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * onTopSet receives the wanted pin state, not the current one. onShield is only called with a
     * non-null owner id.
     */
    interface PinActionListener {
        fun onTopSet(ownerId: String?, top: Boolean, pinType: Int)
        fun onShield(ownerId: String, message: String)
    }

    

    /**
     * Chooses the same way as the labels do: TYPE_SING_COVER and TYPE_SING share the cover
     * message, and unknown types give an empty string.
     */
    private fun buildShieldMessage(type: Int): String {
        return when (type) {
            TYPE_MOMENT -> ResourceUtils.getString(R.string.family_pin_shield_moment_dialog_msg)
            TYPE_SING_COVER,TYPE_SING -> ResourceUtils.getString(R.string.family_pin_shield_cover_dialog_msg)
            TYPE_DUET -> ResourceUtils.getString(R.string.family_pin_shield_duet_dialog_msg)
            else -> ""
        }
    }

    companion object {
        /**
         * The values skip 1. Only these four select labels and messages.
         */
        const val TYPE_MOMENT = 0
        const val TYPE_SING_COVER = 2
        const val TYPE_SING = 3
        const val TYPE_DUET = 4
    }
}
