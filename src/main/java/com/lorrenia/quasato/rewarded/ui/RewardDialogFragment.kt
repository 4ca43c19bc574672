/*
 * Shows a dialog that loads a reward through its presenter, then fills in an amount, icon and
 * title, or an error title. The companion show() sets source, song id, extras and listener on a
 * new instance before showing it. Those setters must run before the presenter and the view are
 * created, because createPresenter() and onViewCreated() read these fields. After binding its
 * views, onViewCreated() shows the loading state and calls loadReward(), and either result
 * callback hides it again. A successful load also logs an event, merging the source and the reward
 * values into the caller's extras.
 */
package com.lorrenia.quasato.rewarded.ui

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.setChangeAlphaWhenPressed
import com.lorrenia.framework.utils.extensions.setTopMargin
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.ad.R
import com.lorrenia.quasato.rewarded.bean.AdRewardBean
import com.lorrenia.quasato.rewarded.contract.RewardPresenter
import com.lorrenia.quasato.rewarded.contract.RewardView
import com.lorrenia.quasato.rewarded.presenter.RewardedAdPresenter

/**
 * Implements RewardView itself, so both result callbacks update the same views this fragment
 * inflates.
 */
class RewardDialogFragment : MvpFragment<RewardPresenter, RewardView>(), RewardView {

    /**
     *奖励广告来自那里
     */
    private var source: String? = null

    /**
     * Read only in createPresenter(), where it is passed to the presenter.
     */
    private var songId: String? = null

    /**
     * 获取奖励点击事件
     */
    private var listener: RewardClickListener? = null

    /**
     * These are assigned only in onViewCreated(), so the result callbacks and loading helpers need
     * the view to be created first.
     */
    private lateinit var tvTitle: TextView
    private lateinit var rlGuideBtn: TextView
    private lateinit var rlMoneyContainer: LinearLayout
    private lateinit var ivMoneyIcon: ImageView
    private lateinit var tvMoney: TextView
    private lateinit var loadingView: View
    private lateinit var lyRewardContainer: View
    private lateinit var ivClose: ImageView

    //log 相关
    private var extras: HashMap<String, Any?>? = null

    /**
     * A null source becomes an empty string here, and such a dialog still dismisses itself in
     * onViewCreated().
     */
    override fun createPresenter(): RewardPresenter {
        return RewardedAdPresenter(source ?: "", songId)
    }

    fun setSource(source: String?) {
        this.source = source
    }

    fun setSongId(songId: String?) {
        this.songId = songId
    }

    /**
     * The map is kept by reference and logRequest() writes three keys into it, so the caller's own
     * map is changed.
     */
    fun setExtras(extras: HashMap<String, Any?>?) {
        this.extras = extras
    }

    /**
     * Width is the screen width minus 84 dp; for example, 1080 px at 3x density gives 1080 - 252 =
     * 828 px, and the height is the full screen.
     */
    override fun onStart() {
        //设置dialog大小
        dialog?.window?.setLayout(
            ScreenUtils.getScreenWidth() - ResourceUtils.dpToPx(84),
            ScreenUtils.getScreenHeight()
        )
        super.onStart()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //去掉dialog背景
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(
                0
            )
        );
        dialog?.window?.setWindowAnimations(R.style.FragmentDialogAlphaAnimation);
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.ad_dialog_reward, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding comes before the source check so every field is set even when the dialog
        // dismisses at once.
        tvTitle = view.findViewById(R.id.tv_title)
        rlGuideBtn = view.findViewById(R.id.rl_guide_btn)
        rlMoneyContainer = view.findViewById(R.id.rl_money_container)
        ivMoneyIcon = view.findViewById(R.id.iv_money_type)
        tvMoney = view.findViewById(R.id.tv_present)
        loadingView = view.findViewById(R.id.loading_view)
        lyRewardContainer = view.findViewById(R.id.ly_reward_container)
        ivClose = view.findViewById(R.id.iv_close)

        // A null or empty source dismisses straight away, with no click handlers and no load.
        if (TextUtils.isEmpty(source))
            dismiss()
        else {
            // Taps outside the dialog are ignored, so only the two buttons close it.
            dialog?.setCanceledOnTouchOutside(false)

            // For "sing_window", the content icon replaces the header icon, the title moves down
            // 16 dp and the guide button gets different text.
            if (TextUtils.equals(source, "sing_window")) {
                view.findViewById<View>(R.id.iv_reward_content_icon).visibility = View.VISIBLE
                view.findViewById<View>(R.id.iv_reward_header_icon).visibility = View.GONE
                tvTitle.setTopMargin(DimenUtils.dpToPx(16f))
                rlGuideBtn.setText(ResourceUtils.getString(R.string.ad_reward_go_to_sing))
            }

            // The listener runs before dismiss(); with a null listener the tap only dismisses.
            rlGuideBtn.setOnClickListener {
                listener?.onGuideClick()
                dismiss()
            }
            rlGuideBtn.setChangeAlphaWhenPressed()

            ivClose.setOnClickListener { dismiss() }
            ivClose.setChangeAlphaWhenPressed()

            // INVISIBLE keeps the reward container's space while the loading view shows, until a
            // result callback calls hideLoading().
            showLoading()
            presenter.loadReward()
        }
    }

    override fun onRewardLoaded(adRewardBean: AdRewardBean) {
        hideLoading()
        // A count of 0, which is also what a JSON without reward_num leaves, hides the whole
        // amount row.
        if (adRewardBean.rewardNum == 0) {
            ivMoneyIcon.visibility = View.GONE
            tvMoney.visibility = View.GONE
            rlMoneyContainer.visibility = View.GONE
        } else {
            // These defaults apply when rewardType matches none of the three constants: the base
            // colour and no local icon.
            var colorRes = R.color.common_base_color
            var resId: Int? = null

            when (adRewardBean.rewardType) {
                AdRewardBean.TYPE_DIAMOND -> {
                    resId = R.drawable.icon_money_diamond
                    colorRes = R.color.ad_money_diamond
                }
                AdRewardBean.TYPE_GOLD -> {
                    resId = R.drawable.icon_money_gold
                    colorRes = R.color.ad_money_gold
                }
                AdRewardBean.TYPE_SILVER -> {
                    resId = R.drawable.icon_money_silver
                    colorRes = R.color.ad_money_silver
                }
            }
            // A remote icon URL wins over the type icon; with no URL and an unknown type, the
            // image view keeps whatever the layout gave it.
            if (adRewardBean.rewardIcon.isNullOrEmpty()) {
                if (resId != null) {
                    ivMoneyIcon.setImageResource(resId)
                }
            } else {
                // The holder shape shows while the image loads and again if the load fails.
                GlideSdk.with(this)
                    .load(adRewardBean.rewardIcon)
                    .error(R.drawable.shape_reward_icon_holder)
                    .placeholder(R.drawable.shape_reward_icon_holder)
                    .into(ivMoneyIcon)
            }
            rlMoneyContainer.visibility = View.VISIBLE
            ivMoneyIcon.visibility = View.VISIBLE
            tvMoney.visibility = View.VISIBLE
            // For example, rewardNum 5 shows "+5" in the colour picked for the reward's type.
            tvMoney.text = ("+${adRewardBean.rewardNum}")
            tvMoney.setTextColor(ResourceUtils.getColor(colorRes))
        }

        // The title is set in both branches, and a null text leaves it empty.
        tvTitle.text = adRewardBean.text
        // Only a successful load is logged; onRewardError() logs nothing.
        logRequest(adRewardBean.rewardType, adRewardBean.rewardNum, extras)
    }

    override fun onRewardError(code: Int, message: String?) {
        // A null message leaves the title empty.
        tvTitle.text = message.orEmpty()
        // The amount row is hidden, but the title stays visible and carries the error message.
        rlMoneyContainer.visibility = View.GONE
        hideLoading()
    }

    /**
     * The loading view and the reward container swap visibility, so only one of them shows at a
     * time.
     */
    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
        lyRewardContainer.visibility = View.INVISIBLE
    }

    private fun hideLoading() {
        loadingView.visibility = View.GONE
        lyRewardContainer.visibility = View.VISIBLE
    }

    /**
     * Writes index, reward_type and reward_quantity into the caller's extras, overwriting those
     * keys if present, or into a new map when extras is null. It then logs the map under
     * "reward_dialog" and "reward_request".
     */
    private fun logRequest(reward_type: String?, reward_quantity: Int?, extras: HashMap<String, Any?>?) {
        val map = extras ?: HashMap(3)
        map["index"] = source
        map["reward_type"] = reward_type
        map["reward_quantity"] = reward_quantity
        EventLogger.getInstance().logEvent("reward_dialog", "reward_request", "", map)
    }

    private fun initViews() {
    }

    companion object {

        /**
         * Nothing goes into the fragment arguments, so if the system recreates the fragment,
         * source is null and the dialog dismisses itself.
         */
        fun newInstance(): RewardDialogFragment {
            return RewardDialogFragment()
        }

        fun show(
            currentActivity: FragmentActivity?, type: String, songId: String? = null, listener: RewardClickListener? = null,
            extras: HashMap<String, Any?>? = null
        ) {

            // A null activity makes the call do nothing.
            if (currentActivity == null)
                return
            val fragment = newInstance()
            fragment.setSource(type)
            fragment.setSongId(songId)
            fragment.setExtras(extras)
            // The listener is set on the private field directly, since the companion object can
            // reach it.
            fragment.listener = listener
            // The dialog's tag is the class's simple name.
            fragment.showAllowingStateLoss(currentActivity.supportFragmentManager, RewardDialogFragment::class.java.simpleName)
        }
    }
}
