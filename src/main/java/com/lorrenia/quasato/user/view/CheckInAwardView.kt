/*
 * Shows a check-in panel: a wrapping, centred Flexbox list of award items above a single check-in
 * button. The constructor inflates the layout and wires the list's layout manager, spacing
 * decoration, scale animator and a CheckInGroup adapter. Callers then push awards through
 * setAwardData, which turns each CheckInAwardModel into an AwardModel and hands a fresh list to
 * the adapter. The button's state, text and click listener are driven separately through
 * setButtonEnable, setButtonText and setCheckInListener.
 */
package com.lorrenia.quasato.user.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxItemDecoration
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.JustifyContent
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.checkIn.CheckInAwardAdapter
import com.lorrenia.quasato.user.checkIn.CheckInGroup
import com.lorrenia.quasato.user.model.CheckInAwardModel

class CheckInAwardView : LinearLayout {
    private lateinit var mRvAwardList: RecyclerView
    private lateinit var mBtnCheckIn: QuasaToButton
    private val mAdapter by lazy { CheckInGroup() }
    private val mAwardData by lazy { arrayListOf<CheckInAwardAdapter.AwardModel>() }
    private val dividerSize = 8f
    private val awardWidth = 68
    private var buttonEnabled = true

    /**
     * Both shorter constructors chain to the three-argument one, so setupViews runs for every
     * constructor and the lateinit views are assigned before any public method can be called.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupViews()
    }

    private fun setupViews() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.user_view_check_in_award, this, true)
        mRvAwardList = contentView.findViewById(R.id.rv_award_list)
        mBtnCheckIn = contentView.findViewById(R.id.btn_check_in)
        mBtnCheckIn.setStyle(QuasaToButton.Style.solid)

        //layout manager
        val manager = FlexboxLayoutManager(context)
        //设置排列格式，是否可换行
        manager.flexDirection = FlexDirection.ROW
        manager.justifyContent = JustifyContent.CENTER
        manager.flexWrap = FlexWrap.WRAP


        //divider
        val itemTableDecoration = FlexboxItemDecoration(context)
        // The 8 dp gap is converted to pixels once and used as the drawable's size, so it sets the
        // spacing between items.
        val dividerDrawable = DividerDrawable(ResourceUtils.dpToPx(dividerSize))
        dividerDrawable.setColor(Color.TRANSPARENT)
        itemTableDecoration.setDrawable(dividerDrawable)
        itemTableDecoration.setOrientation(3)


        mRvAwardList.setLayoutManager(manager)
        // Added and removed items scale in and out over 350 ms each.
        val itemAnimator = jp.wasabeef.recyclerview.animators.ScaleInAnimator()
        itemAnimator.addDuration = 350
        itemAnimator.removeDuration = 350
        mRvAwardList.itemAnimator = itemAnimator
        mRvAwardList.setAdapter(mAdapter)
        mRvAwardList.addItemDecoration(itemTableDecoration)
    }

    fun setButtonEnable(enable: Boolean) {
        buttonEnabled = enable
        mBtnCheckIn.setClickAble(enable)
        // A later setButtonText call replaces the text chosen here.
        mBtnCheckIn.setText(if (enable) ResourceUtils.getString(R.string.user_text_check_in) else ResourceUtils.getString(R.string.user_text_have_checked_in))
    }


    /**
     * Rebuilds the whole award list on every call; an empty model leaves the adapter with an empty
     * list.
     */
    fun setAwardData(checkInEnable: Boolean, checkInDay: Int, model: ArrayList<CheckInAwardModel>) {
        mAwardData.clear()
        for (index in 0 until model.size) {
            mAwardData.add(createAwardModel(checkInEnable, checkInDay, index, model[index]))

        }
        // A new ArrayList copy is passed, so later edits to mAwardData do not change the list
        // already given to the adapter.
        mAdapter.c(ArrayList<Any>().also { it.addAll(mAwardData) })
    }

    fun setCheckInListener(onClickListener: com.lorrenia.common.view.QuasaToButton.OnClickListener) {
        mBtnCheckIn.setListener(onClickListener)
    }

    fun setButtonText(text: String) {
        mBtnCheckIn.setText(text)
    }


    /**
     * Null model fields fall back to type 1, empty strings and not checked in; the last argument
     * is 8f + 68 * 2 = 144f.
     */
    private fun createAwardModel(checkInEnable: Boolean, checkInDay: Int, position: Int, model: CheckInAwardModel): CheckInAwardAdapter.AwardModel {
        return CheckInAwardAdapter.AwardModel(position, model.awardType
                ?: 1, checkInEnable, checkInDay, model.checkInAwardImage
                ?: "", model.checkInAwardDescription ?: "", model.haveCheckedIn
                ?: false, dividerSize + awardWidth * 2)
    }

    /**
     * Reports one size as both intrinsic width and height, so the decoration leaves the same gap
     * on both axes.
     */
    class DividerDrawable(private val size: Int) : ColorDrawable() {
        override fun getIntrinsicWidth(): Int {
            return size
        }

        override fun getIntrinsicHeight(): Int {
            return size
        }
    }
}
