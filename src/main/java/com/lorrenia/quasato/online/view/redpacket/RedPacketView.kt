/*
 * A hidden-by-default red-packet form panel that inflates its own layout. It builds two rows of
 * tappable preset chips, for recipient counts (5, 10, 20, 50) and coin amounts (1000, 2000, 5000),
 * and keeps a coin EditText and two checkbox toggles in step with them. Chip taps, label taps and
 * checkbox changes all come back to this view through onClick and onCheckedChanged. Amount edits
 * go through onTextChanged, which forwards every change to RPLayoutListener. Toggle states are
 * kept as 0/1 ints in needDelay and sendToFans, which callers read and write through the getM/setM
 * accessors.
 */
package com.lorrenia.quasato.online.view.redpacket

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.online.bean.RpEnvelopConfigResponse
import com.lorrenia.quasato.online.fragment.dialog.RedPacketFragment
import com.lorrenia.quasato.onlinelib.R


class RedPacketView(context: Context? = null, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle), TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private val mFansTv by lazy {
        findViewById<TextView>(R.id.fans_tv)
    }

    private val mFansSw by lazy {
        findViewById<CheckBox>(R.id.fans_sw)
    }

    private val mPostponeTv by lazy {
        findViewById<TextView>(R.id.postpone_tv)
    }

    private val mPostponeSw by lazy {
        findViewById<CheckBox>(R.id.postpone_sw)
    }

    private var totalAmountLayout: RelativeLayout? = null
    private var userContainer: LinearLayout? = null
    private var moneyContainer: LinearLayout? = null
    private var amountNum: EditText? = null
    /**
     * onClick tells chip kinds apart only by tag value: 1..100 means a recipient count and 1000 or
     * more means a coin amount. A preset outside those ranges, such as 500 coins or 200 users,
     * would be ignored when tapped.
     */
    private val userNumbs: IntArray by lazy { intArrayOf(5, 10, 20, 50) }
    private val moneyNumbs: IntArray by lazy { intArrayOf(1000, 2000, 5000) }
    private val userViews: ArrayList<TextView> by lazy { ArrayList<TextView>() }
    private val moneyViews: ArrayList<TextView> by lazy { ArrayList<TextView>() }
    private var needDelay = 0
        set(value) {
            field = value
        }
    private var sendToFans = 0
        set(value) {
            field = value
        }
    /**
     * Each assignment rebuilds the amount hint and runs the delay toggle setter with false. That
     * relabels the delay text and sets needDelay to 0, but it does not uncheck mPostponeSw.
     */
    private var config: RpEnvelopConfigResponse? = null
        set(value) {
            field = value
            setHintSize(amountNum)
            postponeSwCheckedState = false
        }

    init {
        initViews()
    }

    fun getMAmountNum() = amountNum

    /**
     * This is the last selected recipient count; initViews makes it 5 by clicking the first user
     * chip.
     */
    var currentUserNumber = 0

    private fun initViews() {
        // The layout is attached to this view, so this call must come before any findViewById or
        // any first read of the lazy views.
        LayoutInflater.from(context).inflate(R.layout.layout_lottery_rp, this, true)
        visibility = View.GONE
        totalAmountLayout = findViewById(R.id.total_amount_ll)
        amountNum = findViewById(R.id.total_amount_num)
        userContainer = findViewById(R.id.rp_num_ll1)
        moneyContainer = findViewById(R.id.rp_num_ll2)
        setHintSize(amountNum)
        // These run before the checkbox listeners are attached, so they only set the labels and
        // zero both flags.
        fansSwCheckedState = false
        postponeSwCheckedState = false
        //事件监听
        mFansSw.setOnCheckedChangeListener(this)
        mPostponeSw.setOnCheckedChangeListener(this)

        amountNum?.addTextChangedListener(this)
        mPostponeTv?.setOnClickListener(this)
        mFansTv?.setOnClickListener(this)
        userNumbs.forEach {
            val view = createNumberView(it)
            userContainer?.addView(view)
            userViews.add(view)
        }
        moneyNumbs.forEach {
            val view = createNumberView(it)
            moneyContainer?.addView(view)
            moneyViews.add(view)
        }
        // This goes through onClick after all chips exist, so the 5 chip is styled as selected,
        // the other user chips are reset, and currentUserNumber becomes 5.
        userViews[0].performClick()
    }

    override fun onClick(v: View) {
        when {
            // Tapping a label flips its checkbox, which then updates the flag through
            // onCheckedChanged.
            mFansTv == v -> {
                mFansSw.isChecked = !mFansSw.isChecked
            }
            mPostponeTv == v -> {
                mPostponeSw.isChecked = !mPostponeSw.isChecked
            }
            v is TextView -> {
                // Any TextView without an Int tag yields -1, which matches neither branch and is
                // ignored.
                val check = (v as? TextView)?.takeIf { it.tag is Int && it.tag is Int }?.tag as? Int ?: -1
                // 1..100 are recipient counts, everything else may be a coin amount
                if (check !in 1..100) {
                    // For example, tag 2000 selects that chip, unstyles 1000 and 5000, and writes
                    // "2000" into amountNum. That write triggers onTextChanged and the listener.
                    if (check >= 1000) {
                        moneyViews.forEach {
                            if (check == it.tag as Int) {
                                applyStyle(it, true)
                                amountNum?.setText(it.tag.toString())
                            } else {
                                applyStyle(it, false)
                            }
                        }
                    }
                } else {
                    // For example, tag 20 styles the 20 chip, unstyles the others and sets
                    // currentUserNumber to 20.
                    userViews.forEach {
                        if (check == it.tag as Int) {
                            currentUserNumber = check
                            applyStyle(it, true)
                        } else {
                            applyStyle(it, false)
                        }
                    }
                }
            }
        }

    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // More than 9 characters only shows a toast; the text is kept and still forwarded below.
        if ((s?.length ?: 0) > 9) {
            ToastUtils.show(ResourceUtils.getString(R.string.rp_max_count))
        }
        amountNum?.let { org.jetbrains.anko.y.f(it, !TextUtils.isEmpty(s)) }
        // Each edit is passed on with the constant 1 as the third argument, including edits made
        // by a money chip tap.
        RPLayoutListener?.onAmountChanged(s, amountNum, 1)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when {
            buttonView == mPostponeSw -> {
                postponeSwCheckedState = isChecked
            }
            buttonView == mFansSw -> {
                fansSwCheckedState = isChecked
            }
        }
    }

    private var fansSwCheckedState: Boolean
        set(value) {
            mFansTv.setText(ResourceUtils.getString(R.string.fans))
            sendToFans = if (value) 1 else 0
        }
        get() = false

    private var postponeSwCheckedState: Boolean
        set(value) {
            // The delay label is formatted with config_delay_time, or with 3 when config or that
            // field is null.
            mPostponeTv.text = ResourceUtils.getString(R.string.rp_delay, config?.config_delay_time ?: 3)
            needDelay = if (value) 1 else 0
        }
        get() = false

    private fun setHintSize(editText: EditText?) {
        // The hint is filled from RedPacketFragment.allMinGold at call time, so it reflects that
        // value only at init and on each config assignment.
        val spanString = SpannableString(ResourceUtils.getString(R.string.min_coins, RedPacketFragment.allMinGold))
        editText?.setHintTextColor(context.resources.getColor(R.color.B39197A3))
        // The size is 12 in dip units because the second argument is true; the span covers the
        // whole hint.
        spanString.setSpan(AbsoluteSizeSpan(12, true), 0, spanString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(StyleSpan(Typeface.NORMAL), 0, spanString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        editText?.hint = SpannedString(spanString)
    }

    private fun createNumberView(value: Int): TextView {
        val tv = TextView(context)
        tv.text = value.toString()
        // The Int tag is the chip's only identity, used by onClick to choose the branch and to
        // match chips.
        tv.tag = value
        tv.setOnClickListener(this)
        tv.setTextSize(15f)
        org.jetbrains.anko.y.f(tv, ResourceUtils.getColor(R.color.c_white_60))
        tv.background = ResourceUtils.getDrawable(R.drawable.bg_rp_num)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.marginEnd = DimenUtils.dpToPx(6f)
        tv.layoutParams = lp
        return tv
    }


    /**
     * The same colour helper is used for both states, along with a bold or default typeface and a
     * selected or normal background.
     */
    private fun applyStyle(view: TextView, select: Boolean) {
        if (select) {
            org.jetbrains.anko.y.f(view, ResourceUtils.getColor(R.color.white))
            view.typeface = Typeface.DEFAULT_BOLD
            view.background = ResourceUtils.getDrawable(R.drawable.bg_rp_num_selected)

        } else {
            org.jetbrains.anko.y.f(view, ResourceUtils.getColor(R.color.c_white_60))
            view.typeface = Typeface.DEFAULT
            view.background = ResourceUtils.getDrawable(R.drawable.bg_rp_num)
        }
    }

    fun getMConfig(): RpEnvelopConfigResponse? {
        return config
    }

    fun setMConfig(config: RpEnvelopConfigResponse?) {
        // The value goes through the config setter, so the hint refresh and the delay reset happen
        // here as well.
        this.config = config
    }

    internal fun getMNeedDelay(): Int {
        return needDelay
    }

    internal fun setMNeedDelay(value: Int) {
        // This writes the flag directly and leaves the checkbox and its label unchanged.
        needDelay = value
    }

    internal fun getMSendToFans(): Int {
        return sendToFans
    }

    internal fun setMSendToFans(value: Int) {
        sendToFans = value
    }

    /**
     * This receives every amount text change, along with the EditText itself.
     */
    var RPLayoutListener: ExclusiveRedPacketView.TextChangeListener? = null

}
