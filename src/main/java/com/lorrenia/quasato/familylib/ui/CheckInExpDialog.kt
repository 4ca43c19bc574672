/*
 * Shows a check-in result dialog that lists today's rewards and animates today's experience gain
 * on a progress bar. The data bean and listener are handed in through show() before the view is
 * built. onViewCreated sums the reward experience, feeds it to the progress view and, when the sum
 * is nonzero, gives that view an ExpGainRunnable as its add-end listener, which calls back into
 * animateExpGain. animateExpGain floats a "+N" label above the bar and updates the count text when
 * it ends, and onDestroy cancels an animator that is still running. The guide button notifies the
 * listener and closes the dialog.
 */
package com.lorrenia.quasato.familylib.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.setChangeAlphaWhenPressed
import com.lorrenia.framework.utils.extensions.setTextColorID
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyTaskCheckInDialogDataBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskCheckInDialogExpInfoBean
import com.lorrenia.quasato.familylib.holder.FamilyTaskViewHolder
import com.lorrenia.quasato.familylib.presenter.ModelClassProvider
import com.lorrenia.quasato.familylib.view.TaskExpProgressView

class CheckInExpDialog : MvpFragment<ModelClassProvider, Viewer>(), Viewer {

    private lateinit var titleText: TextView
    private lateinit var guideButton: TextView
    private lateinit var moneyContainer: LinearLayout
    private lateinit var todayExpText: TextView
    private lateinit var expNumText: TextView
    private lateinit var addExpText: TextView
    private lateinit var expRow: View
    /**
     * Internal rather than private because ExpGainRunnable reads this view and its addExp value.
     */
    internal lateinit var progressView: TaskExpProgressView
    private lateinit var giftImage: ImageView
    /**
     * Set through setData before the dialog is shown and not kept in arguments, so a recreated
     * fragment sees null here and dismisses itself in onViewCreated.
     */
    private var data: FamilyTaskCheckInDialogDataBean? = null
    /**
     * Assigned only by show(); onConfirm is called when the guide button is tapped.
     */
    private var listener: FamilyTaskExchangeListener? = null

    override fun createPresenter(): ModelClassProvider {
        return createCheckInPresenter()
    }

    fun createCheckInPresenter(): ModelClassProvider {
        return ModelClassProvider()
    }

    /**
     * Holds the "+N" float animation while it runs; the end listener clears it and onDestroy
     * cancels it.
     */
    private var animator: ObjectAnimator? = null

    fun setData(bean: FamilyTaskCheckInDialogDataBean?) {
        this.data = bean
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setWindowAnimations(R.style.FragmentDialogAlphaAnimation)
        }
        return inflater.inflate(R.layout.dialog_family_task_exp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleText = view.findViewById(R.id.tv_title)
        guideButton = view.findViewById(R.id.rl_guide_btn)
        moneyContainer = view.findViewById(R.id.ll_money)
        todayExpText = view.findViewById(R.id.tv_today_exp)
        expNumText = view.findViewById(R.id.tv_exp_num)
        addExpText = view.findViewById(R.id.tv_add_exp)
        progressView = view.findViewById(R.id.epv_progress)
        giftImage = view.findViewById(R.id.iv_gift_img)
        expRow = view.findViewById(R.id.rl_exp)
        // Without data there is nothing to bind, so the dialog closes itself through dismissAllowingStateLoss() and
        // skips the rest of setup, including the click listener.
        data ?: run {
            dismissAllowingStateLoss()
            return
        }
        val expInfo = data?.todayExpInfo
        // Sum of both caps, with missing info counting as 0; for example a costExpLimit of 50 and
        // a freeExpLimit of 0 give 50, so the bar stays, while both at 0 hide it.
        val limitExp = (expInfo?.costExpLimit ?: 0) + (expInfo?.freeExpLimit ?: 0)
        if (limitExp <= 0) {
            progressView.visibility = View.GONE
        }
        data?.let { data ->
            titleText.text = data.title
            data.todayExpInfo?.let { expInfo ->
                expRow.visibility = View.VISIBLE
                // exp added by a reward of type 4, scaled by its ratio
                var rewardExp = 0
                // Every reward first takes the dialog's ratio. rewardExp is assigned rather than
                // added to, so the last type-4 reward that parses sets the value.
                data.reward?.forEach { rewardBean ->
                    rewardBean.ratio = data.ratio
                    if (rewardBean.type == 4) {
                        try {
                            // A blank or zero ratio falls back to 1: num "20" with ratio "3" gives
                            // 60, and with ratio "0" it gives 20. A non-numeric num or ratio
                            // throws, the empty catch swallows it, and rewardExp keeps its earlier
                            // value.
                            var ratio = if (rewardBean.ratio.isNullOrEmpty()) 1 else rewardBean.ratio.toInt()
                            if (ratio == 0) {
                                ratio = 1
                            }
                            rewardExp = rewardBean.num.toInt() * ratio
                        } catch (e: Exception) {
                        }
                    }
                }
                // Type 1 colours the "+N" label with the cost colour, and every other type uses
                // the free colour.
                if (expInfo.type == 1) {
                    addExpText.setTextColorID(R.color.family_task_cost_exp)
                } else {
                    addExpText.setTextColorID(R.color.family_task_free_exp)
                }
                progressView.updateProgress(expInfo.freeExp, expInfo.costExp, expInfo.freeExpLimit, expInfo.costExpLimit, rewardExp, expInfo.type)
                // Only a nonzero gain needs the "+N" animation, so the runnable is attached only
                // then.
                if (rewardExp != 0) {
                    progressView.setOnAddEndListener(ExpGainRunnable(expInfo, this@CheckInExpDialog))
                }
                todayExpText.setText(R.string.family_today_exp)
                // Current total over the total cap; for example free 10 and cost 5 against limits
                // 30 and 20 show "15/50".
                expNumText.text = "${expInfo.freeExp + expInfo.costExp}/${expInfo.costExpLimit + expInfo.freeExpLimit}"
            } ?: let {
                expRow.visibility = View.GONE
            }
            // Each bean's icon is prefixed in place with baseUrl, then one row per reward is
            // inflated into moneyContainer.
            data.reward?.forEach {
                it.icon = data.baseUrl + it.icon
                val view = LayoutInflater.from(context).inflate(R.layout.layout_family_task_reword_dialog, moneyContainer, false)
                FamilyTaskViewHolder(view).applyDpSize().bindReward(it, true)
                moneyContainer.addView(view)
            }
        }
        // Tapping outside does not close the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        guideButton.setOnClickListener {
            listener?.onConfirm()
            dismissAllowingStateLoss()
        }
        guideButton.setChangeAlphaWhenPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logged once per fragment instance in onCreate, even when onViewCreated then dismisses
        // for lack of data.
        logPopupShown()
    }

    private fun logPopupShown() {
        EventLogger.getInstance().logShow("check_in_popup", null, null, null)
    }

    override fun onStart() {
        val outMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(outMetrics)
        // Width is the screen width less 84dp (1080px at density 3 gives 1080 − 252 = 828px), and
        // height is the full screen height.
        dialog?.window?.setLayout(outMetrics.widthPixels - ResourceUtils.dpToPx(84), outMetrics.heightPixels)
        super.onStart()
    }

    /**
     * Called by ExpGainRunnable. Places the label over the bar's secondary progress and moves it
     * up 30dp over 1200ms.
     */
    internal fun animateExpGain(addExp: Int, expInfoBean: FamilyTaskCheckInDialogExpInfoBean) {
        animator = ObjectAnimator.ofFloat(addExpText, View.TRANSLATION_Y, 0f, (-ResourceUtils.dpToPx(30)).toFloat()).also {
            val marginLayoutParams = addExpText.layoutParams as ViewGroup.MarginLayoutParams
            val progressPosition = progressView.width * progressView.pbProgress.secondaryProgress
            // The multiply runs before the integer divide, so a 600px bar at secondaryProgress 40
            // of max 100 gives a 240px start margin.
            marginLayoutParams.marginStart = progressPosition / progressView.pbProgress.max
        }
        addExpText.text = "+$addExp"
        animator?.repeatCount = 0
        addExpText.visibility = View.VISIBLE
        animator?.duration = 1200
        animator?.start()
        // Added after start() but still on the UI thread, so it is in place before the animation
        // ends. At the end it hides the label and adds addExp to the count text.
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                addExpText.visibility = View.GONE
                expNumText.text = "${expInfoBean.freeExp + expInfoBean.costExp + addExp}/${expInfoBean.costExpLimit + expInfoBean.freeExpLimit}"
                animator = null
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are removed first so that cancel(), which ends the animation, does not run the
        // end callback after destruction.
        animator?.removeAllListeners()
        animator?.cancel()
    }

    companion object {

        fun newInstance(): CheckInExpDialog {
            return CheckInExpDialog()
        }

        fun show(activity: FragmentActivity?, data: FamilyTaskCheckInDialogDataBean, listener: FamilyTaskExchangeListener?) {
            // A null activity shows nothing. The fragment tag is the class's simple name.
            activity ?: return
            newInstance().also {
                it.setData(data)
                it.listener = listener
                it.showAllowingStateLoss(activity.supportFragmentManager, CheckInExpDialog::class.java.simpleName)
            }
        }
    }
}
