/*
 * Shows the end-of-PK result sheet at the bottom of the screen, built from a PkEndDataBean passed
 * in as a parcelable argument. If that argument is missing, onViewCreated returns early, so no
 * views are bound, no clicks are wired and no show event is logged. Otherwise bindViews picks the
 * tie, win or lose layout by comparing the bean with the user id captured when the instance was
 * built. It then fills in the viewer and light counts and turns the whole tip line into a link.
 * Whether the user is on the from side or the to side decides which light counts as their own and
 * which as the opponent's.
 */
package com.lorrenia.livelib.room.pk.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SafeLinkMovementMethod
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.PkEndDataBean
import com.lorrenia.livelib.room.pk.event.PkPlaceholderEvent
import com.lorrenia.livelib.room.pk.event.PkRequestInfo
import com.lorrenia.quasato.user.UserManager

/**
 * PK结果dialog
 */
class PkResultDialog() : BaseFragment() {

    companion object {
        private const val PK_END_DATA_KEY = "pk_end_data_key"
        fun newInstance(endData: PkEndDataBean): PkResultDialog {
            val args = Bundle()
            args.putParcelable(PK_END_DATA_KEY, endData)
            val fragment = PkResultDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The id is read once at construction rather than when views bind, so a later change of user
     * is not reflected in this instance.
     */
    private val currentUid: String?

    init {
        currentUid = UserManager.currentUserId
    }

    /**
     * pkEndData is assigned only after the arguments are read; every helper below reads it, so
     * none may run before that.
     */
    private lateinit var pkEndData: PkEndDataBean

    private lateinit var ivPkResultIcon: ImageView
    private lateinit var tvPkResultTitle: TextView
    private lateinit var tvPkResultTip: TextView
    private lateinit var tvPkResultTipsBtn: TextView
    private lateinit var tvPkResultAudiences: TextView
    private lateinit var tvPkResultCoins: TextView
    private lateinit var vvPkResultContinuePkBtn: View

    /**
     * Unlike the detail panel, the height wraps the content, so the sheet grows with the layout.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.run {
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            attributes = params
            setWindowAnimations(R.style.dialogPkMenuFragmentAnim)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // onStart runs once the window exists, then removes the dim behind the sheet and sets a
        // screen-wide, content-high layout.
        dialog?.window?.run {
            val params = attributes
            params.dimAmount = 0f
            attributes = params
            setLayout(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.dialog_pk_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a bean nothing below runs, and the lateinit views stay unassigned.
        val data = arguments?.getParcelable<PkEndDataBean>(PK_END_DATA_KEY) ?: return
        pkEndData = data
        bindViews(view)
        bindContinueButton()
        EventLogger.getInstance().logShowEvent("live_entertainment", "carry_on", "", null)
    }

    private fun bindViews(view :View) {
        ivPkResultIcon = view.findViewById(R.id.live_pk_result_icon)
        tvPkResultTitle = view.findViewById(R.id.live_pk_result_title)
        tvPkResultTip = view.findViewById(R.id.live_pk_result_tip)
        tvPkResultAudiences = view.findViewById(R.id.live_pk_result_audiences)
        tvPkResultCoins = view.findViewById(R.id.live_pk_result_coins)
        tvPkResultTipsBtn = view.findViewById(R.id.live_pk_result_tips_enter)
        vvPkResultContinuePkBtn = view.findViewById(R.id.live_pk_result_continue_pk_btn)

        // A tie is checked before winUid; otherwise winUid is compared with the current id, so a
        // null current id matches no non-null winner and shows the lose result.
        if (pkEndData.isTie) {
            showTieResult()
        } else {
            if (pkEndData.winUid == currentUid) {
                showWinResult()
            } else {
                showLoseResult()
            }
        }
        tvPkResultAudiences.text = pkEndData.totalViewerCount.toString()
        // The coin field shows the current user's own start light, not a total for both sides.
        tvPkResultCoins.text = getOwnLight().toString()

        val declarePkTipText = ResourceUtils.getString3(R.string.live_pk_result_tips_for_pk)
        var text = SpannableStringBuilder(declarePkTipText)
        // The span covers the text from index 0 to its full length, so a tap anywhere on the tip
        // triggers it.
        text = StringUtils.setClickSpan(
            text,
            0,
            declarePkTipText.length,
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The sheet is dismissed first, then the placeholder event is emitted and the
                    // click is logged.
                    dismiss()
                    CacheManager.getInstance().emit(PkPlaceholderEvent())
                    EventLogger.getInstance().logEvent("live_entertainment", "raiders_btn", "", null)
                }

                // super is not called, so the text is underlined but keeps its own color instead
                // of the link color.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isAntiAlias = true
                    ds.isUnderlineText = true
                }

            }
        )
        tvPkResultTipsBtn.text = text
        // A ClickableSpan only receives taps when its TextView has a link movement method, so
        // without this line the tip would not respond.
        tvPkResultTipsBtn.movementMethod = SafeLinkMovementMethod.getInstance()
    }

    private fun getOwnLight(): Long {
        // fromUid is turned into a string to compare with currentUid, e.g. fromUid 42 and
        // currentUid "42" give fromStartLight; any other id, null included, gives the to side.
        return if (currentUid == pkEndData.fromUid.toString()) {
            pkEndData.fromStartLight
        } else {
            pkEndData.toStartLight
        }
    }

    /**
     * This mirrors getOwnLight, so the two always return opposite sides of the same bean.
     */
    private fun getOpponentLight(): Long {
        return if (currentUid == pkEndData.fromUid.toString()) {
            pkEndData.toStartLight
        } else {
            pkEndData.fromStartLight
        }
    }

    private fun showLoseResult() {
        ivPkResultIcon.setImageResource(R.drawable.ic_live_pk_lose)
        tvPkResultTitle.text = ResourceUtils.getString3(R.string.live_pk_lost_of_pk)
        // Own light is passed before the opponent's, so the format arguments of both tip strings
        // must keep that order.
        tvPkResultTip.text = ResourceUtils.getFormattedString(
            R.string.live_pk_result_lose_tip,
            getOwnLight(),
            getOpponentLight()
        )
    }

    private fun showWinResult() {
        ivPkResultIcon.setImageResource(R.drawable.ic_live_pk_victory)
        tvPkResultTitle.text = ResourceUtils.getString3(R.string.live_pk_winging_of_pk)
        tvPkResultTip.text = ResourceUtils.getFormattedString(
            R.string.live_pk_result_victory_tip,
            getOwnLight(),
            getOpponentLight()
        )
    }

    private fun showTieResult() {
        ivPkResultIcon.setImageResource(R.drawable.ic_live_pk_tie)
        tvPkResultTitle.text = ResourceUtils.getString3(R.string.live_pk_almost_won)
        // Only the tie path hides the tip; the win and lose paths set its text and leave its
        // visibility as it is.
        tvPkResultTip.visibility = View.GONE
    }

    private fun bindContinueButton() {
        vvPkResultContinuePkBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Emits a request with an empty first argument and the finished PK's type, then
                // closes the sheet and logs the continue click.
                CacheManager.getInstance().emit(PkRequestInfo("", pkEndData.pkType))
                dismiss()
                EventLogger.getInstance().logEvent("live_entertainment", "carry_on", "", null)
            }
        })

    }
}
