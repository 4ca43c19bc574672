/*
 * Shows and edits a room's gift challenge settings (score, duration, auto-leave, auto-repeat) and
 * opens, closes or saves them through the presenter. The presenter pushes the loaded config into
 * showChallengeConfig, which fills the form, stores the duration as an index into ChallengeTimes
 * and attaches the checkbox listeners. Each edit goes through validateScore and checkTimeLimit and
 * then refreshSaveButton, which shows the save text only when the presenter's checkChallengeTip
 * and isChallengeTipShown both return true. The start button, back and save call submitChallenge
 * or saveChallengeConfig, which read the on-screen values back and pass them to
 * presenter.saveChallengeConfig with an action code. The presenter's callbacks switch the content
 * container and the loading dialog.
 */
package com.lorrenia.ktvlib.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.dialog.LoadingDialog as STLoadingDialog
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setTextColorID
import com.lorrenia.framework.utils.time.TimeFormatter
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.comment2.GiftChallengeContract
import com.lorrenia.ktvlib.helper.ChallengeTimes
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.ktvlib.presenter.GiftChallengePresenter
import com.lorrenia.quasato.general.jump.createMessageDialog
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.general.jump.createViewDialog
import com.lorrenia.quasato.ktv.bean.GiftChallengeConfigBean

/** 礼物挑战主管理页面 */
class KtvGiftChallengeFragment : MvpSupportFragment<GiftChallengeContract.GiftChallengePresenter, GiftChallengeContract.GiftChallengeView>(), View.OnClickListener,
    GiftChallengeContract.GiftChallengeView {

    private val mChallengeTimeLay: View by bindView(R.id.challenge_time_lay)
    private val mChallengeTimeTxv: TextView by bindView(R.id.challenge_time)
    private val mChallengeScoreLay: View by bindView(R.id.challenge_score_lay)
    private val mChallengeScoreTxv: TextView by bindView(R.id.challenge_score)
    private val mChallengeAutoLeaveLay: View by bindView(R.id.challenge_auto_leave)
    private val mChallengeAutoRepeatLay: View by bindView(R.id.challenge_auto_repeat)
    private val mChallengeAutoLeaveCbv: CheckBox by bindView(R.id.challenge_auto_leave_toggle)
    private val mChallengeAutoRepeatCbv: CheckBox by bindView(R.id.challenge_auto_repeat_toggle)
    private val mChallengeRuleContentTxv: TextView by bindView(R.id.challenge_rules)
    private val mChallengeStartBtn: Button by bindView(R.id.challenge_start)
    private val mTitleTxv: TextView by bindView(R.id.title_tv)
    private val mSearchIv: ImageView by bindView(R.id.search_iv)
    private val mSaveTxv: TextView by bindView(R.id.right_tv)
    private val mBackIv: ImageView by bindView(R.id.back_iv)
    private val mContentContainer: ContentContainer by bindView(R.id.content_container)

    /**
     * Read from the "key_room_id" argument written by newInstance; stays 0 when there are no
     * arguments.
     */
    private var roomId = 0L
    /**
     * Position in ChallengeTimes, not a duration; read through ChallengeTimes.getTime wherever the
     * time is needed, and replaced by showChallengeConfig and the time picker.
     */
    private var selectedTimeIndex = 0
    /**
     * The seven form controls that setContentEnabled dims and disables together; the rules text
     * and title bar are not in the list, so they stay active.
     */
    private val mManagerViews by lazy {
        arrayOf(
            mChallengeTimeLay,
            mChallengeScoreLay,
            mChallengeAutoLeaveLay,
            mChallengeAutoRepeatLay,
            mChallengeAutoLeaveCbv,
            mChallengeAutoRepeatCbv,
            mChallengeStartBtn
        )
    }
    /**
     * Its decimal string has 6 characters, so validateScore and saveChallengeConfig turn away any
     * input longer than that before calling toInt.
     */
    private val maxScore: Int = 1000 * 100
    /**
     * The score text view shows this hint when no score is set, so every score read compares
     * against it and treats it as 0 or as missing.
     */
    private val scoreHint: String = ResourceUtils.getString(R.string.ktv_gift_challenge_guide_input_score)
    /**
     * Created on first use and kept, so onChallengeRefresh and onChallengeCancelled both work on
     * the same dialog.
     */
    private val mLoading: STLoadingDialog by lazy { STLoadingDialog(activity) }
    override fun createPresenter(): GiftChallengeContract.GiftChallengePresenter {
        return GiftChallengePresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_ktv_gift_challenge_manager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key must match the one written in newInstance.
        roomId = arguments?.getLong("key_room_id") ?: 0L
        mSearchIv.visibility = View.INVISIBLE
        mTitleTxv.setText(R.string.ktv_gift_challenge)
        mSaveTxv.setText(R.string.profile_edit_save)
        mSaveTxv.setTextColorID(R.color.st_pink)
        mBackIv.setOnClickListener(this)
        mChallengeScoreLay.setOnClickListener(this)
        mChallengeTimeLay.setOnClickListener(this)
        mChallengeStartBtn.setOnClickListener(this)
        mSaveTxv.setOnClickListener(this)
        // Tapping the container's warning records the tip time for this room through the
        // presenter.
        mContentContainer.setWarningClickListener {
            presenter.setLastTipTime(roomId)
        }
        // Without the presenter's permission check the form stays dimmed and disabled, though the
        // save and back paths still run.
        setContentEnabled(presenter.isChallengeTipShown())
        presenter.setLastTipTime(roomId)
    }

    /** 给按钮绑监听 */
    private fun bindCheckListeners() {
        // Each toggle recomputes whether the save text should show, using the current score, time
        // and both checkboxes.
        mChallengeAutoLeaveCbv.setOnCheckedChangeListener { _, _ ->
            refreshSaveButton()
        }
        mChallengeAutoRepeatCbv.setOnCheckedChangeListener { _, _ ->
            refreshSaveButton()
        }
    }

    private fun setContentEnabled(isEnabled: Boolean) {
        // Disabled controls get half alpha so they look inactive as well as ignoring input.
        mManagerViews.forEach {
            if (isEnabled) {
                it.alpha = 1.0f
            } else {
                it.alpha = 0.5f
            }
            it.isEnabled = isEnabled
        }
    }

    override fun onChallengeStarted() {
        mContentContainer.showLoading()
    }

    override fun onChallengeSucceeded() {
        mContentContainer.showContent()
    }

    override fun onChallengeFailed() {
        // The dialog is dismissed before finishing, as LoadingDialog.dismiss does nothing once the
        // activity is finishing.
        onChallengeCancelled()
        finishActivity()
    }
    
    private fun finishActivity() = activity?.finish()
    
    /**
     * Public entry to the same path as back and save, so a host can run the save-or-finish logic,
     * for example on its own back press.
     */
    fun saveConfig() {
        saveChallengeConfig()
    }

    override fun onChallengeRefresh() {
        mLoading.setCancelable(false)
        mLoading.show()
    }

    override fun onChallengeCancelled() {
        // dismiss() removes the dialog's window; the lazily created dialog can still be shown again
        // by onChallengeRefresh.
        if (mLoading.isShowing) {
            mLoading.dismiss()
        }
    }

    override fun onClick(view: View?) {
        // A null view maps to -1, which matches no branch, so nothing happens.
        when (view?.id ?: -1) {
            R.id.back_iv -> {
                // Back does not simply close: it may first ask whether to save changed settings.
                saveChallengeConfig()
            }

            R.id.challenge_score_lay -> {
                showScoreInputDialog()
            }

            R.id.challenge_time_lay -> {
                showTimeSelectDialog()
            }

            R.id.challenge_start -> {
                // The tag is set by showChallengeConfig to true when the challenge is not open;
                // before any config arrives the tag is null and defaults to true, meaning "start".
                val isOpen: Boolean = (view?.tag ?: true) as Boolean
                toggleChallenge(isOpen)
            }
            R.id.right_tv -> {
                saveChallengeConfig()
            }
        }
    }

    /**
     * 开始或结束挑战流程 开始/结束
     *
     * @param isOpen 当前是否为可以开始的状态
     */
    private fun toggleChallenge(isOpen: Boolean) {
        if (isOpen) {
            submitChallenge(0)
        } else {
            // The closing path asks for confirmation first, and only the confirm button sends
            // action 1; cancel does nothing.
            val title = ""
            val message = ResourceUtils.getString(R.string.ktv_gift_challenge_confirm_close)
            val confirm = ResourceUtils.getString(R.string.txt_confirm)
            val cancel = ResourceUtils.getString(R.string.cancle)
            showConfirmDialog(title, message, confirm, cancel, {
                submitChallenge(1)
            }, {})
        }
    }

    /**
     * 提交挑战设置
     *
     * @param action 操作类型：0 开启，1 关闭，2 仅保存配置
     */
    private fun submitChallenge(action: Int) {
        // Without permission the page shows a toast and closes instead of sending anything.
        if (!presenter.isChallengeTipShown()) {
            ToastUtils.showToast(R.string.ktv_gift_challenge_not_permission)
            finishActivity()
            return
        }
        // Reads the displayed text, so the hint string reaches validateScore and is rejected there
        // as an empty score.
        val score = mChallengeScoreTxv.text.toString()
        if (!validateScore(score) || !checkTimeLimit()) {
            return
        }

        val autoLeave = mChallengeAutoLeaveCbv.isChecked
        val autoRepeat = mChallengeAutoRepeatCbv.isChecked

        // Both the start and close paths send the full current form, not only the on/off change.
        presenter.saveChallengeConfig(
            roomId,
            ChallengeTimes.getTime(selectedTimeIndex),
            score.toInt(),
            autoLeave,
            autoRepeat,
            action
        )
    }

    /**
     * 保存设置 保存
     */
    private fun saveChallengeConfig() {
        // Closes right away when the user lacks permission or the presenter reports no config, so
        // no save prompt appears.
        if (!presenter.isChallengeTipShown() || presenter.isConfigEmpty()) {
            finishActivity()
        } else {
            // The hint or an empty field counts as score 0 here instead of an error, so leaving
            // only the time or checkboxes changed still reaches the prompt below.
            val tempScore = if (TextUtils.isEmpty(mChallengeScoreTxv.text) || mChallengeScoreTxv.text == scoreHint) {
                0
            } else if (mChallengeScoreTxv.text.length > maxScore.toString().length) {
                ToastUtils.showToast(R.string.ktv_gift_challenge_score_limit_tip)
                return
            } else {
                mChallengeScoreTxv.text.toString().toInt()
            }
            val time = ChallengeTimes.getTime(selectedTimeIndex)
            val autoLeave = mChallengeAutoLeaveCbv.isChecked
            val autoRepeat = mChallengeAutoRepeatCbv.isChecked
            // The save prompt appears only when checkChallengeTip returns true for the current
            // values; otherwise the page closes without saving.
            if (presenter.checkChallengeTip(tempScore, time, autoLeave, autoRepeat)) {
                val title = ""
                val message = ResourceUtils.getString(R.string.ktv_gift_challenge_confirm_change_config_tip)
                val confirm = ResourceUtils.getString(R.string.txt_confirm)
                val cancel = ResourceUtils.getString(R.string.cancle)
                showConfirmDialog(title, message, confirm, cancel, {
                    // Returning from the lambda keeps the page open, but showConfirmDialog still
                    // dismisses the dialog afterwards, so the user is back on the form with a
                    // toast.
                    if (tempScore == 0) {
                        ToastUtils.showToast(R.string.ktv_gift_challenge_input_score)
                        return@showConfirmDialog
                    }
                    if (!checkTimeLimit()) {
                        return@showConfirmDialog
                    }
                    // Action 2 saves the settings without opening or closing the challenge, and
                    // the page closes right after the call.
                    presenter.saveChallengeConfig(
                        roomId,
                        time,
                        tempScore,
                        autoLeave,
                        autoRepeat,
                        2
                    )
                    finishActivity()
                }, {
                    // Cancelling the prompt drops the edits and closes the page.
                    finishActivity()
                })
            } else {
                finishActivity()
            }
        }
    }

    private fun refreshSaveButton() {
        val score = mChallengeScoreTxv.text.toString()
        // Uses the same hint-or-empty-is-0 rule as saveChallengeConfig, so both ask
        // checkChallengeTip about the same values.
        val tempScore = if (TextUtils.isEmpty(score) || score == scoreHint) 0 else score.toInt()
        val time = ChallengeTimes.getTime(selectedTimeIndex)
        val autoLeave = mChallengeAutoLeaveCbv.isChecked
        val autoRepeat = mChallengeAutoRepeatCbv.isChecked
        if (presenter.checkChallengeTip(tempScore, time, autoLeave, autoRepeat) && presenter.isChallengeTipShown()) {
            mSaveTxv.visibility = View.VISIBLE
        } else {
            mSaveTxv.visibility = View.INVISIBLE
        }
    }


    /** 显示确认框 */
    private fun showConfirmDialog(
        title: String, message: String?,
        okText: String, cancelText: String,
        doOnOkClick: () -> Unit, doOnCancelClick: () -> Unit
    ) {
        // Each button runs its callback first and then dismisses the dialog, so a callback that
        // returns early still closes the dialog.
        createTwoButtonDialog(
            context,
            title,
            message,
            okText,
            DialogInterface.OnClickListener { dialog, which ->
                doOnOkClick()
                dialog.dismiss()
            },
            cancelText,
            DialogInterface.OnClickListener { dialog, which ->
                doOnCancelClick()
                dialog.dismiss()
            })?.show()
    }

    /** 弹出时间选框 */
    private fun showTimeSelectDialog() {
        val timeSelectBox = LayoutInflater.from(context).inflate(R.layout.dialog_ktv_challenge_select_time, null)
        val timeSelectDialog: AlertDialog? = createViewDialog(activity, timeSelectBox)
        timeSelectDialog?.also {
            val timePicker = timeSelectBox.findViewById<NumberPicker>(R.id.challenge_select_time)
            val confirmBtn = timeSelectBox.findViewById<View>(R.id.confirm)
            val cancelBtn = timeSelectBox.findViewById<View>(R.id.cancel)
            // The picker runs from 0 to labels.size - 1 with labels shown in place of numbers, so
            // its value is directly a ChallengeTimes index.
            timePicker.displayedValues = ChallengeTimes.getLabels()
            timePicker.minValue = 0
            timePicker.maxValue = ChallengeTimes.getLabels().size - 1
            timePicker.value = selectedTimeIndex
            // Blocking descendant focus stops the picker's inner text field from taking focus and
            // opening the keyboard, so only scrolling picks a value.
            timePicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            cancelBtn.setOnClickListener {
                timeSelectDialog.dismiss()
            }
            confirmBtn.setOnClickListener {
                // The picked index is checked against the room's remaining time before it is
                // committed; on failure the picker stays open and the old selection is kept.
                if (!checkTimeLimit(timePicker.value)) {
                    return@setOnClickListener
                }
                selectedTimeIndex = timePicker.value
                mChallengeTimeTxv.text = ChallengeTimes.getLabel(selectedTimeIndex)
                timeSelectDialog.dismiss()
                refreshSaveButton()
            }
            // Shows the dialog as a full-width, unpadded white sheet anchored to the bottom of the
            // screen.
            timeSelectDialog.window?.also { window ->
                with(window) {
                    setGravity(Gravity.BOTTOM)
                    setWindowAnimations(R.style.party_room_bottom_dialog)
                    decorView.setPadding(0, 0, 0, 0)
                    val layoutParams = attributes
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    attributes = layoutParams
                    decorView.setBackgroundColor(Color.WHITE)
                }
            }
            timeSelectDialog.show()
        }
    }

    /** 弹出分数输入框 */
    private fun showScoreInputDialog() {
        val scoreInputBox = LayoutInflater.from(context).inflate(R.layout.dialog_ktv_challenge_score_input, null)
        val scoreInputDialog: AlertDialog? = createViewDialog(activity, scoreInputBox)
        scoreInputDialog?.also {
            val scoreInputView = scoreInputBox.findViewById<EditText>(R.id.dialog_challenge_score_input)
            val confirmBtn = scoreInputBox.findViewById<View>(R.id.confirm)
            // The typed score is copied to the form only when it passes both the score rules and
            // the time check against the current selectedTimeIndex; otherwise the dialog stays
            // open.
            confirmBtn.setOnClickListener {
                val score = scoreInputView.editableText.toString()
                if (validateScore(score) && checkTimeLimit()) {
                    mChallengeScoreTxv.text = score
                    scoreInputDialog.dismiss()
                    refreshSaveButton()
                }
            }

            // Asks for the soft keyboard as soon as the dialog shows, so the user can type at
            // once.
            scoreInputDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            scoreInputDialog.show()
        }
    }

    /**
     * Each failing check shows its own toast. Example: "1234567" has 7 characters and fails the
     * length check; "999999" passes that but is above 100000 and fails the range check; "0" fails
     * as no score.
     */
    private fun validateScore(score: String, toastError: Boolean = true): Boolean {
        if (TextUtils.isEmpty(score) || score == scoreHint) {
            ToastUtils.showToast(R.string.ktv_gift_challenge_input_score)
            return false
        }
        // Checking length before toInt keeps very long digit strings from reaching toInt.
        if (score.length > maxScore.toString().length) {
            ToastUtils.showToast(R.string.ktv_gift_challenge_score_limit_tip)
            return false
        }
        val tempScore = if (TextUtils.isEmpty(score)) 0 else score.toInt()
        if (tempScore == 0 && toastError) {
            ToastUtils.showToast(R.string.ktv_gift_challenge_input_score)
            return false
        }
        if (tempScore > maxScore) {
            ToastUtils.showToast(R.string.ktv_gift_challenge_score_limit_tip)
            return false
        }
        return true
    }

    /** 挑战时长不能超过房间剩余时间，超过时弹窗提示 */
    private fun checkTimeLimit(timeIndex: Int = selectedTimeIndex): Boolean {
        // ChallengeTimes values are multiplied by 1000 so they compare with the remaining time in
        // milliseconds.
        val time = ChallengeTimes.getTime(timeIndex).toLong() * 1000
        val leftTime = KtvRoomManager.getRoomState().getRemainingMillis()

        // The limit applies only when at least 1 ms is reported as remaining; with 0 or less, any
        // duration passes.
        if (1L <= leftTime && time > leftTime) {
            // Example: 125000 ms remaining gives 125 s, then 5 seconds and 2 minutes, shown as
            // "02:05" in the message.
            val message = leftTime / 1000
            val remLeftSecond = message % 60
            val remLeftMinute = message / 60 % 60
            val remLeftHourString = String.format("%02d:%02d", remLeftMinute, remLeftSecond)
            createMessageDialog(
                context,
                "",
                ResourceUtils.getFormattedString(R.string.ktv_gift_challenge_time_limit_tip, remLeftHourString),
                ResourceUtils.getString(R.string.party_confirm),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                })?.show()
            return false
        }
        return true
    }

    override fun showChallengeConfig(configBean: GiftChallengeConfigBean) {
        configBean.config?.also {
            // A stored score of 0 is shown as the hint, which the score checks later treat as no
            // score.
            mChallengeScoreTxv.text = if (it.challengeScore == 0) {
                scoreHint
            } else {
                it.challengeScore.toString()
            }
            selectedTimeIndex = ChallengeTimes.indexOfTime(it.challengeTime)
            // An index outside the label range falls back to index 2, and the config's
            // challengeTime is overwritten to match so the label below agrees with it.
            if (selectedTimeIndex >= ChallengeTimes.labelsByTime.size() || selectedTimeIndex < 0) {
                selectedTimeIndex = 2
                it.challengeTime = ChallengeTimes.getTime(selectedTimeIndex)
            }
            mChallengeTimeTxv.text = TimeFormatter.formatTime(it.challengeTime)
            // With permission the button becomes an open/close action, its tag marking whether
            // tapping it should start; without permission it only shows the status text.
            if (presenter.isChallengeTipShown()) {
                with(mChallengeStartBtn) {
                    text = if (it.isOpenChallenge()) {
                        ResourceUtils.getString(R.string.ktv_gift_challenge_close_challenge)
                    } else {
                        ResourceUtils.getString(R.string.ktv_gift_challenge_open_challenge)
                    }
                    tag = !it.isOpenChallenge()
                }
            } else {
                mChallengeStartBtn.text = if (it.isOpenChallenge()) {
                    ResourceUtils.getString(R.string.ktv_gift_challenge_open)
                } else {
                    ResourceUtils.getString(R.string.ktv_gift_challenge_closed)
                }
            }
            mChallengeAutoLeaveCbv.isChecked = it.isOpenAutoLeave()
            mChallengeAutoRepeatCbv.isChecked = it.isOpenRepeat()
        }
        configBean.rules?.also {
            val sb = StringBuilder()
            // Each rule goes on its own line, with a trailing newline after the last one too.
            it.forEach { rule ->
                sb.append(rule).append("\n")
            }
            mChallengeRuleContentTxv.text = sb.toString()
        }
        // Attached after the checkboxes are set, so on the first call filling them in does not
        // trigger refreshSaveButton; later calls replace the listeners.
        bindCheckListeners()
    }

    companion object {
        /**
         * @param roomId 房间id
         */
        fun newInstance(roomId: String?): KtvGiftChallengeFragment {
            return KtvGiftChallengeFragment().apply {
                val bundle = Bundle()
                // A null room id becomes 0, the same default onViewCreated uses when the argument
                // is missing.
                bundle.putLong("key_room_id", roomId?.toLong() ?: 0L)
                arguments = bundle
            }
        }
    }


}
