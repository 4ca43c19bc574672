/*
 * Shows the random PK match panel as a full-width dialog pinned to the bottom of the screen, with
 * the current user's avatar opposite a placeholder for the unknown opponent. Its look is fixed
 * from RandomPkManager.isMatching when the view is created. When idle it shows a back icon; when
 * matching it shows a stop button, a centered title and a playing match animation. The control
 * button starts or stops matching through RandomPkManager and then emits PkMenuCloseEvent through
 * CacheManager for listeners that close the menu.
 */
package com.lorrenia.livelib.room.pk.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.livelib.R
import com.lorrenia.livelib.room.LiveLogReporter
import com.lorrenia.livelib.room.pk.RandomPkManager
import com.lorrenia.livelib.room.pk.event.PkMenuCloseEvent
import com.lorrenia.livelib.room.pk.event.PkMenuReturnEvent
import com.lorrenia.quasato.user.UserManager

class PkRandomMenuDetailFragment : BaseFragment() {


    companion object {

        /**
         * The source is stored under detail_form_source and compared later to decide whether going
         * back also emits PkMenuReturnEvent.
         */
        fun newInstance(source: String): DialogFragment {
            val pkRandomMenuDetailFragment = PkRandomMenuDetailFragment()
            val bundle = Bundle()
            bundle.putString("detail_form_source", source)
            pkRandomMenuDetailFragment.arguments = bundle
            return pkRandomMenuDetailFragment
        }
    }

    private lateinit var backIc: View
    private lateinit var titleTv: TextView
    private lateinit var beInviteAvatarView: AvatarView
    private lateinit var inviteAvatarView: AvatarView

    private lateinit var randomPkControlBtn: TextView

    private lateinit var randomPkMatchAnim: LottieAnimationView

    /**
     * Empty when no source was passed, which never equals source_dialog_menu.
     */
    private var source2: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.live_random_pk_menu_detail_fragment, container, false)

    /**
     * Sets full width, a fixed height from live_random_pk_menu_item_height, bottom gravity, the
     * panel animation and a transparent window background.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            val attr = window.attributes
            attr.width = WindowManager.LayoutParams.MATCH_PARENT
            attr.height = ResourceUtils.getDimensionPixelSize2(R.dimen.live_random_pk_menu_item_height)

            attr.gravity = Gravity.BOTTOM

            window.attributes = attr
            window.setWindowAnimations(R.style.dialogPkMenuFragmentAnim)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        return dialog
    }


    /**
     * Runs once the dialog is shown, so the size is applied again to the visible window, now with
     * the screen width in pixels and the same fixed height. Dimming behind the dialog is turned
     * off.
     */
    override fun onStart() {
        super.onStart()
        val window = requireDialog().window
        if (window != null) {
            val attr = window.attributes
            attr.dimAmount = 0f
            window.attributes = attr
            window.setLayout(ScreenUtils.getScreenWidth(), ResourceUtils.getDimensionPixelSize2(R.dimen.live_random_pk_menu_item_height))
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        source2 = arguments?.getString("detail_form_source") ?: ""

        backIc = view.findViewById(R.id.live_pk_menu_detail_back)
        titleTv = view.findViewById(R.id.live_pk_menu_detail_title)
        beInviteAvatarView = view.findViewById(R.id.beinvite_avatar_place_holder)
        inviteAvatarView = view.findViewById(R.id.invite_avatar)
        randomPkControlBtn = view.findViewById(R.id.random_pk_control_btn)
        randomPkMatchAnim = view.findViewById(R.id.pk_match_anim)

        val user = UserManager.currentUser
        inviteAvatarView.loadAvatar(user?.avatar)
        beInviteAvatarView.setAvatarResource(R.drawable.live_random_pk_unknown_person_avatar)

        // The state is read once here, so the layout is not rebuilt if matching starts or stops
        // later, while the button click still reads the current state.
        if (!RandomPkManager.isMatching) { // 默认
            backIc.setOnClickListener {
                CacheManager.instance.emit(PkMenuCloseEvent())
                // Only a panel opened from the dialog menu asks to return to it; every back click
                // emits the close event.
                if (source2 == "source_dialog_menu") {
                    CacheManager.instance.emit(PkMenuReturnEvent())
                }
            }

            backIc.visibility = View.VISIBLE
        } else { // 匹配中样式
            randomPkControlBtn.setTextColor(ResourceUtils.getColor2(R.color.st_pink))
            randomPkControlBtn.setBackgroundResource(R.drawable.live_random_pk_btn_bg_gray)
            randomPkControlBtn.text = ResourceUtils.getString3(R.string.live_random_pk_stop_matching)

            backIc.visibility = View.GONE

            val layoutParam = titleTv.layoutParams
            // The rule is added only for RelativeLayout parameters; assigning them back requests a
            // new layout so the centering takes effect.
            if (layoutParam != null && layoutParam is RelativeLayout.LayoutParams) {
                layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
            titleTv.layoutParams = layoutParam

            randomPkMatchAnim.playAnimation()
        }


        randomPkControlBtn.setOnClickListener(RandomPkClickListener)

    }


    /**
     * A singleton with no reference to the fragment that reads RandomPkManager at click time, not
     * the state the layout was built from. Only starting a match is logged, and both branches then
     * emit the close event.
     */
    private object RandomPkClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentMatching = RandomPkManager.isMatching
            if (currentMatching) { // 当前是匹配中 点击则取消
                RandomPkManager.stopMatching(true)
            } else {
                RandomPkManager.startMatching(true)
                LiveLogReporter.logPageEvent("live_entertainment", "random_start", null, "live_room")

            }
            CacheManager.instance.emit(PkMenuCloseEvent())
        }

    }

    /**
     * Stops the Lottie animation while the view still exists, whichever layout was built.
     */
    override fun onDestroyView() {
        randomPkMatchAnim.cancelAnimation()
        super.onDestroyView()
    }

}
