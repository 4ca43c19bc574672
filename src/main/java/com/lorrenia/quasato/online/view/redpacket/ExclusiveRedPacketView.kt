/*
 * Shows the exclusive red packet panel: a recipient avatar row, a collapsible recipient list and
 * an amount field whose hint shows the owner's minimum coins. Construction inflates the layout
 * hidden, finds the views, then wires the adapter and the click and text listeners. setData fills
 * the shared user list and selects its first entry. Picking someone in the adapter stores
 * mSendUser, reloads the avatar and collapses the list. Each amount edit is passed on to
 * rPLayoutListener.
 */
package com.lorrenia.quasato.online.view.redpacket

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.online.bean.RpEnvelopConfigResponse
import com.lorrenia.quasato.online.fragment.dialog.RedPacketFragment
import com.lorrenia.quasato.online.rpuser.RpSelectUserAdapter
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.onlinelib.R

/**
 * 专属红包
 */
public class ExclusiveRedPacketView constructor(
    context: Context? = null,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), TextWatcher,
    View.OnClickListener {

    /**
     * Receives every edit of the amount field, always with totalCount 0.
     */
    var rPLayoutListener: TextChangeListener? = null

    private var userHeadLayout: RelativeLayout? = null
    private var totalAmountLayout: RelativeLayout? = null
    private var userList: RecyclerView? = null
    internal var mHeadView: AvatarView? = null
    var mAmountNum: EditText? = null
        private set
    private var arrowIcon: ImageView? = null

    private var adapter: RpSelectUserAdapter? = null
    private val users = ArrayList<UserInfo>()

    /**
     * Assigning a config rebuilds the amount hint.
     */
    var mConfig: RpEnvelopConfigResponse? = null
        set(value) {
            field = value
            setHintSize(mAmountNum)
        }

    /**
     * The chosen recipient: the first user after setData, then whatever the adapter reports, which
     * may be null.
     */
    var mSendUser: UserInfo? = null

    /**
     * Tracks whether the recipient list is open, so each tap on the head row toggles it.
     */
    private var expanded = false

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_exclusive_rp, this, true)
        // The panel starts hidden, so the caller has to make it visible.
        visibility = View.GONE
        resetListState()

        userHeadLayout = findViewById(R.id.select_user_head_id)
        totalAmountLayout = findViewById(R.id.total_amount_ll)
        userList = findViewById(R.id.recycler_view)
        mAmountNum = findViewById(R.id.total_amount_num)
        mHeadView = findViewById(R.id.user_head_av)
        arrowIcon = findViewById(R.id.img_arrow)
        setHintSize(mAmountNum)
    }

    private fun resetListState() {
        userList?.visibility = View.GONE
        arrowIcon?.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_arrow_gray_down))
    }

    private fun setupAdapter() {
        userList?.layoutManager = LinearLayoutManager(context)
        // When a user is picked, it becomes the recipient and the list collapses, with the arrow
        // reset and expanded cleared to match.
        adapter = RpSelectUserAdapter(context, listener = object : RpSelectUserAdapter.OnSelectUserListener {
            override fun onUserSelected(info: UserInfo?) {
                mSendUser = info
                mHeadView?.loadAvatar(info?.profile_image)
                resetListState()
                expanded = false
            }
        })
        userList?.adapter = adapter

        userHeadLayout?.setOnClickListener(this)
        mAmountNum?.addTextChangedListener(this)
    }

    fun setData(data: List<UserInfo>) {
        // An empty list is ignored, so the earlier users and selection stay in place.
        if (data.isEmpty()) return

        users.clear()
        users.addAll(data)
        // The first user becomes the default recipient and replaces any earlier choice.
        mSendUser = users[0]
        mHeadView?.loadAvatar(mSendUser?.profile_image)
        adapter?.apply {
            this.users = this@ExclusiveRedPacketView.users
            notifyDataSetChanged()
        }
    }

    override fun afterTextChanged(sub: Editable?) {
    }

    override fun beforeTextChanged(sub: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(sub: CharSequence?, start: Int, before: Int, count: Int) {
        // The Elvis operator binds tighter than the comparison, so a null text counts as length 0.
        // Typing a tenth character, length 10, shows the limit toast, but the text is still
        // forwarded.
        if (sub?.length ?: 0 > 9) {
            ToastUtils.show(ResourceUtils.getString(R.string.rp_max_count))
        }
        rPLayoutListener?.onAmountChanged(sub, mAmountNum, 0)
    }

    override fun onClick(v: View?) {
        when (v) {
            userHeadLayout -> {
                // With one user there is nothing to choose, so the tap does nothing.
                if (users.size > 1) {
                    expanded = !expanded
                    if (expanded) {
                        userList?.visibility = View.VISIBLE
                        arrowIcon?.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_arrow_gray_up))
                    } else {
                        resetListState()
                    }
                }
            }
        }
    }

    private fun setHintSize(text: EditText?) {
        // The hint is the formatted minimum-coin string, styled over its whole length.
        val spanned = SpannableString(ResourceUtils.getFormattedString(R.string.min_coins, RedPacketFragment.ownerMinGold))
        text?.setHintTextColor(context.resources.getColor(R.color.B39197A3))
        // The true flag makes 12 a dip size rather than pixels.
        spanned.setSpan(AbsoluteSizeSpan(12, true), 0, spanned.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanned.setSpan(StyleSpan(Typeface.NORMAL), 0, spanned.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text?.hint = SpannedString(spanned)
    }

    /**
     * The init block runs after the property initializers above it, so users already exists.
     * initViews has to come before setupAdapter, because setupAdapter attaches to the views that
     * initViews finds.
     */
    init {
        initViews()
        setupAdapter()
    }

    interface TextChangeListener {
        fun onAmountChanged(s: CharSequence?, amount: EditText?, totalCount: Int)
    }
}
