/*
 * Shows a follow prompt with up to three portrait images and two buttons. Confirming starts
 * playback of the current play data list, and cancelling only dismisses the prompt. onCreate reads
 * the arguments built by newInstance into portraits and deeplinkOpen, and onViewCreated then uses
 * them to fill the avatars and tag the show event. Views are bound in onViewCreated, so the
 * lateinit fields must not be read before it runs. A show event is logged each time the view is
 * created, and a click event is logged only for the confirm button.
 */
package com.lorrenia.quasato.guide.follow

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.state.StateManager
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.media.PlayDataManager
import java.util.LinkedHashMap

class UserFollowDialogFragment : BaseFragment() {
    private var portraits: ArrayList<String>? = null
    private var deeplinkOpen: Boolean = false
    private lateinit var okBtn: TextView
    private lateinit var cancelBtn: TextView
    private lateinit var civUserAvatarThree: ImageView
    private lateinit var civUserAvatarTwo: ImageView
    private lateinit var civUserAvatarOne: ImageView

    companion object {
        /**
         * The list and flag go into the arguments bundle rather than the constructor, so they are
         * restored when the system recreates the fragment. They use the same keys that onCreate
         * reads.
         */
        fun newInstance(portraits: ArrayList<String>, deeplinkOpen: Boolean): UserFollowDialogFragment {
            val fragment = UserFollowDialogFragment()
            val args = Bundle()
            args.putStringArrayList(KEY_PORTRAITS, portraits)
            args.putBoolean(KEY_DEEPLINK_OPEN, deeplinkOpen)
            fragment.arguments = args
            return fragment
        }

        const val KEY_PORTRAITS = "key_portraits"
        const val KEY_DEEPLINK_OPEN = "key_deeplink_open"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments, both fields keep their defaults: no portraits and a false flag, which
        // logs the reason as "default".
        arguments?.run {
            portraits = this.getStringArrayList(KEY_PORTRAITS)
            deeplinkOpen = this.getBoolean(KEY_DEEPLINK_OPEN, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window background is made transparent so only the inflated layout's own shape shows.
        // When no dialog is attached, nothing changes.
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return inflater.inflate(R.layout.fragment_user_follow_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        civUserAvatarOne = view.findViewById(R.id.civ_user_avatar1)
        civUserAvatarTwo = view.findViewById(R.id.civ_user_avatar2)
        civUserAvatarThree = view.findViewById(R.id.civ_user_avatar3)
        // Each slot is filled only if the list is long enough. With two URLs, slots one and two
        // load and become visible, while slot three keeps its visibility from the layout. Entries
        // after the third are ignored. A pending or failed load shows the singer placeholder.
        portraits?.let {
            if (it.size > 0) {
                GlideSdk.with(civUserAvatarOne)
                        .load(it[0])
                        .error(R.drawable.singer_place_holder)
                        .placeholder(R.drawable.singer_place_holder)
                        .applyDefaultOptions()
                        .into(civUserAvatarOne)
                civUserAvatarOne.visibility = View.VISIBLE
            }
            if (it.size > 1) {
                GlideSdk.with(civUserAvatarTwo)
                        .load(it[1])
                        .error(R.drawable.singer_place_holder)
                        .placeholder(R.drawable.singer_place_holder)
                        .applyDefaultOptions()
                        .into(civUserAvatarTwo)
                civUserAvatarTwo.visibility = View.VISIBLE
            }
            if (it.size > 2) {
                GlideSdk.with(civUserAvatarThree)
                        .load(it[2])
                        .error(R.drawable.singer_place_holder)
                        .placeholder(R.drawable.singer_place_holder)
                        .applyDefaultOptions()
                        .into(civUserAvatarThree)
                civUserAvatarThree.visibility = View.VISIBLE
            }
        }
        cancelBtn = view.findViewById(R.id.cancel_button)
        okBtn = view.findViewById(R.id.ok_button)

        cancelBtn.setOnClickListener {
            dismiss()
        }
        okBtn.setOnClickListener {
            // Playback starts at index 0 of whatever PlayDataManager currently holds, tagged with
            // a "player_list" log record. The click is logged before the fragment is dismissed.
            val playOptions = PlayOptions.createFromLog(LogRecordBean("player_list", "", 0))
            PlayerFacade.playPlayerItems(PlayDataManager.getDataList(), 0, playOptions, null)
            EventLogger.getInstance().trackClick("float_guide", "open", StateManager.getInstance().topPageSource, LinkedHashMap())
            dismiss()
        }
        // The reason field records whether a deeplink opened the prompt.
        EventLogger.getInstance().trackShow("float_guide", "", StateManager.getInstance().topPageSource, LinkedHashMap<String, Any>().apply {
            put("reason", if (deeplinkOpen) "deeplink" else "default")
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
