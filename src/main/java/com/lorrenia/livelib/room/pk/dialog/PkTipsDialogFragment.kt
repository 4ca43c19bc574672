/*
 * Shows a full-width bottom dialog listing PK tips, one per line. The lines come from the room's
 * user tags when there are any, otherwise from the live_pk_tips string array. The back control
 * emits PkTipsBackEvent through CacheManager and then dismisses the dialog.
 */
package com.lorrenia.livelib.room.pk.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.livelib.R
import com.lorrenia.livelib.room.pk.event.PkTipsBackEvent
import com.lorrenia.quasato.live.state.LiveRoomState

/**
 * pk 提示弹窗
 */
class PkTipsDialogFragment : BaseFragment() {
    companion object {

        fun newInstance(): DialogFragment {
            return PkTipsDialogFragment()
        }
    }

    /**
     * The window gets full width, content-wrapping height, bottom gravity and a transparent
     * background. onStart applies the size again to the shown window with the screen width and
     * turns off dimming.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            val attr = window.attributes
            attr.width = WindowManager.LayoutParams.MATCH_PARENT
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT

            attr.gravity = Gravity.BOTTOM

            window.attributes = attr
            window.setWindowAnimations(R.style.dialogPkMenuFragmentAnim)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        return dialog
    }


    override fun onStart() {
        super.onStart()
        val window = requireDialog().window
        if (window != null) {
            val attr = window.attributes
            attr.dimAmount = 0f
            window.attributes = attr
            window.setLayout(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_pk_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvTipsContent = view.findViewById<TextView>(R.id.live_pk_tips_content)
        // The event is emitted before dismiss, while this dialog is still attached.
        view.findViewById<View>(R.id.live_pk_tips_back).setOnClickListener {
            CacheManager.instance.emit(PkTipsBackEvent())
            this.dismiss()
        }
        tvTipsContent.text = getTipsText()
    }

    /**
     * Puts a newline after each chosen line, so the text ends with a newline. For tags a and b the
     * result is "a\nb\n", and an empty resource array gives an empty string.
     */
    private fun getTipsText(): String {
        val resultList: Array<String> = if (CollectionUtils2.isNullOrEmpty(LiveRoomState.instance.userTags)) {
            ResourceUtils.getStringArray(R.array.live_pk_tips)
        } else {
            // Reached only in the other branch of the isNullOrEmpty check, so the tags are present
            // here.
            LiveRoomState.instance.userTags!!.toTypedArray()
        }
        val sb = StringBuilder()
        resultList.forEach { string ->
            sb.append(string + "\n")
        }

        return sb.toString()
    }
}
