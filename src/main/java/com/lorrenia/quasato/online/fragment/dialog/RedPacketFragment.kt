/*
 * A bottom dialog for sending a red packet, either to one chosen user (mode 0, exclusive) or as a
 * lottery packet (mode 1). onCreate reads the bundle that newInstance writes. disposeAll inflates
 * the layout, builds the two tab buttons in code and stacks the exclusive, lottery and rules views
 * in one container; applyConfig then sets the minimum amounts and opens exclusive mode.
 * switchMode, toggleMode and setPageState share the mode and isExpanded fields, which decide which
 * stacked view is visible and whether the send button is enabled. On send, the amount is checked
 * against the minimum, a 999999999 cap and the cached diamond count; the shared RpSendRequest is
 * then filled and posted, and the dialog dismisses at once, so server error codes come back only
 * as toasts or a dialog.
 */
package com.lorrenia.quasato.online.fragment.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.setChangeAlphaWhenPressed
import com.lorrenia.live.backpack.GiftBackpackCache
import com.lorrenia.live.gift.AnimationUtils2
import com.lorrenia.quasato.online.bean.RpEnvelopConfigResponse
import com.lorrenia.quasato.online.bean.RpResponseBean
import com.lorrenia.quasato.online.bean.RpSendRequest
import com.lorrenia.quasato.online.network.ApiRepository
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.view.redpacket.ExclusiveRedPacketView
import com.lorrenia.quasato.online.view.redpacket.ExclusiveRedPacketView.TextChangeListener
import com.lorrenia.quasato.online.view.redpacket.RedPacketView
import com.lorrenia.quasato.onlinelib.R

import org.jetbrains.anko.y
import org.jetbrains.anko.z

class RedPacketFragment : BaseBottomDialogFragment(), View.OnClickListener, TextChangeListener {

    /**
     * Both amount views are built lazily from the fragment context on first use in disposeAll, and
     * they live as long as this fragment object.
     */
    private val mExclusiveLayout: ExclusiveRedPacketView by lazy { ExclusiveRedPacketView(context) }
    private val mLotteryLayout: RedPacketView by lazy { RedPacketView(context) }
    /**
     * One request object shared by both send paths. onCreate fills work_id and work_type, and each
     * send path sets its own fields on top. The exclusive path never touches red_type, num, fans
     * or delay_type, so those keep whatever RpSendRequest already holds.
     */
    private val mRpSendRequest: RpSendRequest by lazy { RpSendRequest() }

    /**
     * True while the rules view is shown; toggleMode flips it, and setPageState types 2 and 3
     * reset it to false.
     */
    private var isExpanded = false
    /**
     * Comes from the arguments; when true, lottery sends are refused in onClick, and lottery
     * amount input keeps the inactive background.
     */
    private var isGrabbing: Boolean = false

    private var headBtnLayout: RelativeLayout? = null
    private var exclusiveButton: Button? = null
    private var lotteryButton: Button? = null
    private var replaceLayout: RelativeLayout? = null
    private var ruleIv: ImageView? = null
    private var ruleInfoTv: TextView? = null
    private var ruleTitleTv: TextView? = null
    private var ruleBottomTv: TextView? = null
    private var sendTv: TextView? = null
    private var popupCloseIv: ImageView? = null

    /**
     * The rules view, inflated lazily and stacked in replaceLayout with the two amount views.
     */
    private val mRuleInfoRootView: View by lazy { createRuleLayout() }
    private var userList: java.util.ArrayList<UserInfo>? = null

    // 0: exclusive red packet, 1: lottery red packet
    private var mode: Int = 0

    /**
     * Optional server config; when it is null, applyConfig falls back to a "20%" charge, a lottery
     * minimum of 1000 and an exclusive minimum of 100.
     */
    private var config: RpEnvelopConfigResponse? = null

    /**
     * Reads the keys that newInstance writes and must run before disposeAll, which uses config,
     * userList and isGrabbing. With no arguments, work_id and work_type stay null and isGrabbing
     * is false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRpSendRequest.work_id = arguments?.getString("workId")
        mRpSendRequest.work_type = arguments?.getInt("work_type")
        userList = arguments?.getParcelableArrayList("userList")
        config = arguments?.getParcelable("config")
        isGrabbing = arguments?.getBoolean("isGrabbing") ?: false
    }

    /**
     * Inflates the dialog layout and keeps references to its parts. It adds the three content
     * views to replaceLayout in the order exclusive, lottery, rules. The tab buttons are only
     * created here; arrangeButtons adds them to headBtnLayout later.
     */
    override fun disposeAll(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_base_rb, null)
        exclusiveButton = createExclusiveButton()
        ruleTitleTv = view.findViewById(R.id.rp_rule_title_tv)
        headBtnLayout = view.findViewById(R.id.head_btn_rl)
        lotteryButton = createLotteryButton()
        ruleIv = view.findViewById(R.id.rp_rule_iv)
        replaceLayout = view.findViewById(R.id.rp_replace_layout_id)
        sendTv = view.findViewById(R.id.rp_send_tv)
        ruleBottomTv = view.findViewById(R.id.rp_rule_bottom_tv)
        popupCloseIv = view.findViewById(R.id.popup_close)

        replaceLayout?.addView(mExclusiveLayout)
        replaceLayout?.addView(mLotteryLayout)
        replaceLayout?.addView(mRuleInfoRootView)


        // The rules text view is looked up in the separately inflated rules view, not in the
        // dialog root.
        ruleInfoTv = mRuleInfoRootView.findViewById(R.id.rp_rule_info_tv)
        exclusiveButton?.setOnClickListener(this)
        lotteryButton?.setOnClickListener(this)
        ruleIv?.setOnClickListener(this)
        sendTv?.setOnClickListener(this)
        popupCloseIv?.setOnClickListener(this)
        // Both amount views report text changes through onAmountChanged.
        mExclusiveLayout.rPLayoutListener = this
        mLotteryLayout.RPLayoutListener = this
        // A click on the root matches no branch in onClick, so its only effect is hiding the
        // keyboard.
        view.findViewById<LinearLayout>(R.id.rp_root_ll).setOnClickListener(this)
        // Must come after every reference above is set, because switchMode touches the buttons,
        // title and stacked views.
        applyConfig()
        return view
    }

    private fun applyConfig() {
        // Shows the config's charge as given, or "20%" when config or charge is null.
        ruleBottomTv?.text = ResourceUtils.getFormattedString(R.string.deduct_coins2, config?.charge ?: "20%")
        // isFirst=true forces the exclusive setup, even though mode already starts at 0 and the
        // normal change check would skip it.
        switchMode(true, true)
        bindUserList(userList)
        // Writes the companion values, so the dialog that applied its config last sets the
        // minimums read by every instance.
        allMinGold = config?.all_min_gold?.toInt() ?: 1000
        ownerMinGold = config?.owner_min_gold?.toInt() ?: 100
        mLotteryLayout.setMConfig(config)
        mExclusiveLayout.mConfig = config
    }

    /**
     * Builds the left tab with a fixed id, which the lottery tab is positioned END_OF. It starts
     * with the unselected background, and switchMode then applies the real selected look.
     */
    private fun createExclusiveButton(): Button {
        val b = Button(context).also {
            it.id = R.id.exclusive_id
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(40f))
            it.setPadding(DimenUtils.dpToPx(16f), DimenUtils.dpToPx(0f), DimenUtils.dpToPx(26f), DimenUtils.dpToPx(0f))
            it.text = ResourceUtils.getString3(R.string.exclusive)
            it.background = ResourceUtils.getDrawable2(R.drawable.bg_exclusive_unselected)

            y.f(it, ResourceUtils.getColor2(R.color.white))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Clears the press-state animator that Lollipop and later use to change a button's
                // elevation when pressed.
                it.stateListAnimator = null
            }
            it.textSize = 14f
            it.typeface = Typeface.DEFAULT_BOLD
            it.layoutParams = params
        }
        return b
    }

    /**
     * Builds the right tab, placed END_OF the exclusive tab with a -22 dp start margin so the two
     * tabs overlap by 22 dp. The padding mirrors the exclusive tab, with 26 dp on the overlapping
     * side.
     */
    private fun createLotteryButton(): Button {
        val b = Button(context).also {
            it.id = R.id.lottery_id
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(40f))
            it.setPadding(DimenUtils.dpToPx(26f), DimenUtils.dpToPx(0f), DimenUtils.dpToPx(16f), DimenUtils.dpToPx(0f))
            params.addRule(RelativeLayout.END_OF, R.id.exclusive_id)
            params.marginStart = DimenUtils.dpToPx(-22f)
            it.text = ResourceUtils.getString3(R.string.lottery)
            it.background = ResourceUtils.getDrawable2(R.drawable.bg_lottery_selected)
            y.f(it, ResourceUtils.getColor2(R.color.c_white_50))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it.stateListAnimator = null
            }
            it.textSize = 14f
            it.typeface = Typeface.DEFAULT_BOLD
            it.layoutParams = params
        }
        return b
    }

    /**
     * Re-adds both tabs with the selected one last, so it is drawn on top where they overlap; a
     * ViewGroup draws children in the order they were added.
     */
    private fun arrangeButtons(isExclusiveButton: Boolean) {
        headBtnLayout?.removeAllViews()
        if (isExclusiveButton) {
            headBtnLayout?.addView(lotteryButton)
            headBtnLayout?.addView(exclusiveButton)
        } else {
            headBtnLayout?.addView(exclusiveButton)
            headBtnLayout?.addView(lotteryButton)
        }
    }

    /**
     * Hides the keyboard on every click when hosted in an Activity, then dispatches by comparing v
     * with the stored views.
     */
    override fun onClick(v: View?) {
        if (context is Activity) {
            hideKeyboard(v)
        }
        when (v) {
            popupCloseIv -> {
                dismiss()
            }
            exclusiveButton -> {
                switchMode(true, false)
            }
            lotteryButton -> {
                switchMode(false, false)
            }
            ruleIv -> {
                toggleMode()
            }
            sendTv -> {
                // Mode 0 sends the exclusive packet. Mode 1 sends the lottery packet unless
                // isGrabbing is set; in that case it shows the inactive background and a toast and
                // sends nothing.
                if (mode == 0) {
                    sendExclusiveRedPacket()
                } else if (mode == 1) {
                    if (isGrabbing == true) {
                        sendTv?.background = ResourceUtils.getDrawable2(R.drawable.bg_rp_ok_gradient_unenable)
                        ToastUtils.show(ResourceUtils.getString3(R.string.only_one_gift))
                        return
                    }
                    sendLotteryRedPacket()
                }
            }
        }
    }

    /**
     * Callback from both amount views. With isGrabbing set and type 1, the send button stays
     * clickable but shows the inactive background, so the next tap reaches the grabbing toast in
     * onClick. Otherwise empty text gives a normal typeface and a disabled button, and any text
     * gives bold and an enabled button.
     */
    override fun onAmountChanged(s: CharSequence?, v: EditText?, type: Int) {
        if (isGrabbing == true && type == 1) {
            sendTv?.isClickable = true
            sendTv?.background = ResourceUtils.getDrawable2(R.drawable.bg_rp_ok_gradient_unenable)
            return
        }
        v?.let { y.f(it, !s.isNullOrEmpty()) }
        if (s.isNullOrEmpty()) {
            v?.typeface = Typeface.DEFAULT
            setSendButtonEnabled(false)
        } else {
            v?.typeface = Typeface.DEFAULT_BOLD
            setSendButtonEnabled(true)
        }
    }

    /**
     * Checks the exclusive amount against ownerMinGold, for example 100. An amount of 50 shows the
     * minimum toast. An amount of 500 with 300 diamonds opens the not-enough dialog; with 1000
     * diamonds it sends and dismisses. 999999999 or more shows the max toast. A negative amount
     * matches no branch, so nothing happens.
     */
    private fun sendExclusiveRedPacket() {
        val amount = StringUtils.parseLong(mExclusiveLayout.mAmountNum?.text.toString())
        if (amount !in 0..(ownerMinGold - 1)) {
            if (amount >= 999999999) {
                ToastUtils.show(ResourceUtils.getString3(R.string.rp_max_count))
            } else if (amount >= ownerMinGold) {
                if (GiftBackpackCache.getDiamondCount() < amount) {
                    showNotEnoughCoinsDialog()
                } else if (amount <= 999999999) {
                    // In this branch the amount is already below 999999999, so the cap check
                    // passes.
                    mRpSendRequest.need_gold = amount
                    mRpSendRequest.to_uid = mExclusiveLayout.mSendUser?.uid
                    sendRedPacketRequest(mRpSendRequest)
                    // Dismisses without waiting for the response; sendRedPacketRequest reports the
                    // result later through toasts or the not-enough dialog.
                    dismiss()
                } else {
                    ToastUtils.show(ResourceUtils.getString3(R.string.rp_max_count))
                }
            }
        } else {
            ToastUtils.show(ResourceUtils.getFormattedString(R.string.over_than2, ownerMinGold))
        }
    }

    /**
     * Same checks as the exclusive path, using allMinGold (1000 by default) as the minimum. For
     * example, 800 shows the minimum toast and 2000 with enough diamonds sends.
     */
    private fun sendLotteryRedPacket() {
        val amount = StringUtils.parseLong(mLotteryLayout.getMAmountNum()?.text.toString())
        if (amount !in 0..(allMinGold - 1)) {
            if (amount >= 999999999) {
                ToastUtils.show(ResourceUtils.getString3(R.string.rp_max_count))
            } else if (amount >= allMinGold) {
                if (GiftBackpackCache.getDiamondCount() < amount) {
                    showNotEnoughCoinsDialog()
                } else if (amount <= 999999999) {
                    mRpSendRequest.num = mLotteryLayout.currentUserNumber
                    mRpSendRequest.need_gold = amount
                    // Lottery packets always go out with red_type 2; the fans and delay flags from
                    // the view become true only when they equal 1.
                    mRpSendRequest.red_type = 2
                    mRpSendRequest.fans = mLotteryLayout.getMSendToFans() == 1
                    mRpSendRequest.delay_type = mLotteryLayout.getMNeedDelay() == 1
                    sendRedPacketRequest(mRpSendRequest)
                    dismiss()
                } else {
                    ToastUtils.show(ResourceUtils.getString3(R.string.rp_max_count))
                }
            }
        } else {
            ToastUtils.show(ResourceUtils.getFormattedString(R.string.over_than2, allMinGold))
        }
    }

    private fun hideKeyboard(v: View?) {
        // Uses the clicked view's window token with the app-wide input method service.
        val imm: InputMethodManager = App.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * On the rules icon, the first tap shows the rules (state 0) and the next returns to the
     * current amount view (state 1), both animated.
     */
    private fun toggleMode() {
        isExpanded = !isExpanded
        if (isExpanded) {
            setPageState(0, true)
        } else {
            setPageState(1, true)
        }
    }

    /**
     * Enabling makes sendTv clickable, adds press-alpha feedback and sets the active background.
     * Disabling removes any touch listener on sendTv and sets the inactive background.
     */
    private fun setSendButtonEnabled(enabled: Boolean) {
        sendTv?.isClickable = enabled
        if (enabled) {
            sendTv?.setChangeAlphaWhenPressed()
            sendTv?.background = ResourceUtils.getDrawable2(R.drawable.bg_rp_ok_gradient)
        } else {
            sendTv?.setOnTouchListener(null)
            sendTv?.background = ResourceUtils.getDrawable2(R.drawable.bg_rp_ok_gradient_unenable)
        }
    }

    private fun switchMode(isExclusive: Boolean, isFirst: Boolean) {
        // && binds tighter than ||, so this runs on the first call or when the requested mode
        // differs from the current one. A tap on the already selected tab does nothing.
        if (isFirst || (isExclusive && mode != 0 || !isExclusive && mode != 1)) {
            arrangeButtons(isExclusive)
            if (isExclusive) {
                mode = 0
                ruleTitleTv?.text = ResourceUtils.getString3(R.string.rp_can_send_favourite2)
                exclusiveButton?.background = ResourceUtils.getDrawable2(R.drawable.bg_exclusive_selected)
                lotteryButton?.background = ResourceUtils.getDrawable2(R.drawable.bg_lottery_unselected)
                exclusiveButton?.let { y.f(it, ResourceUtils.getColor2(R.color.white)) }
                lotteryButton?.let { y.f(it, ResourceUtils.getColor2(R.color.c_white_50)) }
                exclusiveButton?.typeface = Typeface.DEFAULT_BOLD
                lotteryButton?.typeface = Typeface.DEFAULT
                // State 3 resets isExpanded and shows the exclusive amount view without animation,
                // so switching tabs always leaves the rules view.
                setPageState(3, true)

                if (TextUtils.isEmpty(mExclusiveLayout.mAmountNum?.text)) {
                    setSendButtonEnabled(false)
                } else {
                    setSendButtonEnabled(true)
                }
            } else {
                mode = 1
                ruleTitleTv?.text = ResourceUtils.getString3(R.string.rp_can_send_anyone)
                exclusiveButton?.background = ResourceUtils.getDrawable2(R.drawable.bg_exclusive_unselected)
                lotteryButton?.background = ResourceUtils.getDrawable2(R.drawable.bg_lottery_selected)
                exclusiveButton?.let { y.f(it, ResourceUtils.getColor2(R.color.c_white_50)) }
                lotteryButton?.let { y.f(it, ResourceUtils.getColor2(R.color.white)) }
                exclusiveButton?.typeface = Typeface.DEFAULT
                lotteryButton?.typeface = Typeface.DEFAULT_BOLD
                setPageState(2, true)


                if (TextUtils.isEmpty(mLotteryLayout.getMAmountNum()?.text)) {
                    setSendButtonEnabled(false)
                } else {
                    setSendButtonEnabled(true)
                }
            }
        }
    }

    /**
     * Passes an empty list when no users were supplied, so the exclusive view never receives null.
     */
    private fun bindUserList(mRpUsers: java.util.ArrayList<UserInfo>?) {
        mExclusiveLayout.setData(mRpUsers
                ?: java.util.ArrayList<UserInfo>())
    }

    private fun sendRedPacketRequest(request: RpSendRequest) {
        // Posts the shared request. On success it reloads the backpack statistics first, then maps
        // dm_error to a message. Codes not listed, and a null bean, show nothing.
        ApiRepository.sendRedPacket2(request, object : ApiObserver<RpResponseBean>() {
            override fun onSuccess(bean: RpResponseBean?) {
                GiftBackpackCache.loadStatistics()
                LogUtils.warn("sendRedPacket onSuccess " + bean)
                when (bean?.dm_error) {
                    101 -> ToastUtils.show(ResourceUtils.getString3(R.string.only_one_gift))
                    104 -> showNotEnoughCoinsDialog()
                    106 -> ToastUtils.show(ResourceUtils.getString3(R.string.tip_unknown_error))
                    107 -> ToastUtils.show(ResourceUtils.getString3(R.string.tip_unknown_error))
                    109 -> ToastUtils.show(ResourceUtils.getString3(R.string.tip_unknown_error))
                    // 110 reports allMinGold and 102 reports ownerMinGold, both read from the
                    // companion when the response arrives.
                    110 -> ToastUtils.show(ResourceUtils.getFormattedString(R.string.over_than2, allMinGold))
                    102 -> ToastUtils.show(ResourceUtils.getFormattedString(R.string.over_than2, ownerMinGold))
                    111 -> ToastUtils.show(ResourceUtils.getString3(R.string.rp_max_count))
                }
            }

            // API errors and network failures both end in the same generic error toast.
            override fun showError(errorCode: Int, errorMessage: String?) {
                LogUtils.warn("sendRedPacket onApiError  " + errorCode + "   " + errorMessage + " ")
                ToastUtils.show(ResourceUtils.getString3(R.string.tip_unknown_error))
            }

            override fun onDestroy2() {
                LogUtils.warn("sendRedPacket onNetError")
                ToastUtils.show(ResourceUtils.getString3(R.string.tip_unknown_error))
            }

            override fun onFinish() {
            }

        })
    }

    private fun createRuleLayout(): View {
        // Inflated without a parent, because disposeAll adds it to replaceLayout itself.
        val v = LayoutInflater.from(context).inflate(R.layout.layout_rp_rule, null)
        return v
    }

    // 0: show the rules, 1: show the amount layout of the current mode, 2/3: back to the amount layout after a mode switch
    private fun setPageState(type: Int, hasAnim: Boolean) {
        // State 0 disables sending and fills the rules text from config.des parsed as HTML,
        // falling back to the raw text if parsing throws. The other mode's view hides at once,
        // while the current one slides down before the rules view replaces it.
        if (type == 0) {
            setSendButtonEnabled(false)
            try {
                ruleInfoTv?.text = Html.fromHtml(config?.des).trim()
            } catch (e: Exception) {
                ruleInfoTv?.text = config?.des
            }
            // Only the view of the current mode is animated away; the other one is hidden
            // immediately.
            val layoutToHide = if (mode == 0) {
                mLotteryLayout.visibility = View.GONE
                mExclusiveLayout
            } else {
                mExclusiveLayout.visibility = View.GONE
                mLotteryLayout
            }
            if (hasAnim) {
                AnimationUtils2.hideToBottom(layoutToHide, 100, object : AnimationUtils2.OnAnimationEndListener {
                    override fun onComplete(v: View?) {
                        mExclusiveLayout.visibility = View.GONE
                        mLotteryLayout.visibility = View.GONE
                        mRuleInfoRootView.visibility = View.VISIBLE
                        replaceLayout?.let { z.f(it, 0) }
                    }
                })
            } else {
                mExclusiveLayout.visibility = View.GONE
                mLotteryLayout.visibility = View.GONE
                mRuleInfoRootView.visibility = View.VISIBLE
                replaceLayout?.let { z.f(it, 0) }
            }

        } else if (type == 1) {
            // State 1 shows the amount view of the current mode. It sets replaceLayout's value to
            // 20 dp in mode 0 and to 0 in mode 1, and it enables the send button only when that
            // mode's amount field has text.
            if (mode == 0) {
                replaceLayout?.let { z.f(it, DimenUtils.dpToPx(20f)) }
                if (TextUtils.isEmpty(mExclusiveLayout.mAmountNum?.text)) {
                    setSendButtonEnabled(false)
                } else {
                    setSendButtonEnabled(true)
                }
            } else {
                replaceLayout?.let { z.f(it, 0) }
                mExclusiveLayout.visibility = View.GONE
                mLotteryLayout.visibility = View.VISIBLE

                if (TextUtils.isEmpty(mLotteryLayout.getMAmountNum()?.text)) {
                    setSendButtonEnabled(false)
                } else {
                    setSendButtonEnabled(true)
                }
            }

            mRuleInfoRootView.visibility = View.GONE
            val layoutToShow = if (mode == 0) {
                mLotteryLayout.visibility = View.GONE
                mExclusiveLayout
            } else {
                mExclusiveLayout.visibility = View.GONE
                mLotteryLayout
            }
            // Made visible before the show call. Without animation the show runs with duration 0,
            // so the view appears at once.
            layoutToShow.visibility = View.VISIBLE
            if (hasAnim) {
                AnimationUtils2.showFromBottom(layoutToShow, 100, ShowOnCompleteListener)
            } else {
                AnimationUtils2.showFromBottom(layoutToShow, 0, HideOnCompleteListener)
            }
        } else if (type == 3) {
            // States 3 and 2 come from switchMode for exclusive and lottery. Both clear isExpanded
            // so the next rules tap opens the rules, then show the amount view without animation.
            isExpanded = false
            setPageState(1, false)
        } else if (type == 2) {
            isExpanded = false
            setPageState(1, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * These minimums live in the companion, so every instance shares them. Only applyConfig writes
     * them, and they keep the last applied values until another dialog applies a new config.
     */
    companion object {
        var ownerMinGold = 100
            private set
        var allMinGold = 1000
            private set

        fun newInstance(fragmentManager: FragmentManager,
                        config: RpEnvelopConfigResponse? = null,
                        isGrabbing: Boolean = false,
                        userList: java.util.ArrayList<UserInfo>?,
                        workId: String? = "",
                        type: Int = 2): RedPacketFragment {
            // Stores each argument under the key that onCreate reads and shows the dialog at once
            // with the tag "javaClass", so the returned fragment is already showing.
            return RedPacketFragment().also {
                val bundle = Bundle()
                bundle.putString("workId", workId)
                bundle.putInt("work_type", type)
                bundle.putParcelable("config", config)
                bundle.putParcelableArrayList("userList", userList)
                bundle.putBoolean("isGrabbing", isGrabbing)
                it.arguments = bundle
                it.show(fragmentManager, "javaClass")
            }
        }

        fun show(context: Activity?, config: RpEnvelopConfigResponse?, isGrabbing: Boolean, userList: java.util.ArrayList<UserInfo>?, workId: String?, type: Int): RedPacketFragment? {
            // Returns null without showing anything when context is not a FragmentActivity, which
            // includes null.
            if (context is FragmentActivity) {
                val fm = context.supportFragmentManager
                return newInstance(fm, config, isGrabbing, userList, workId, type)
            }
            return null
        }
    }
}
