/*
 * Base screen for picking a country or region. onCreate reads the region bean and an optional
 * title from the intent, builds the views, then shows the loading view and asks the presenter to
 * fetch country codes. Subclasses supply the adapter, and its positionOf lets the letter side bar
 * jump the list to a section. Dragging over the side bar shows a floating letter that follows the
 * finger, with one short vibration each time the touched letter changes.
 */
package com.lorrenia.quasato.activity

import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.RegionsBean
import com.lorrenia.quasato.country.CountryAdapter
import com.lorrenia.quasato.country.CountryContract
import com.lorrenia.quasato.country.LetterSideBar

/**
 * Left abstract, so a subclass must assign adapter; until it does, side bar lookups give -1 and
 * the list never scrolls.
 */
abstract class CountrySelectActivity : MvpActivity<CountryContract.BaseCountryPresenter, CountryContract.CountryView>(), CountryContract.CountryView {

    protected var adapter: CountryAdapter? = null
    private var vibrator: Vibrator? = null
    var touching = false
    protected var layoutManager: LinearLayoutManager? = null
    protected var regionBean: RegionsBean? = null
    /**
     * Last letter that triggered a vibration; it is compared on every touch move so repeated moves
     * over the same letter stay silent.
     */
    private var selectedLetter = ""

    private val mLetterView: LetterSideBar by bindView(R.id.letter_view)

    val mTvLetter: TextView by bindView(R.id.tv_me_letter)
    val titleTv: TextView by bindView(R.id.title_tv)
    val mCountryList: RecyclerView by bindView(R.id.rec_country_list)
    val searchIv: ImageView by bindView(R.id.search_iv)
    protected val loadingView: STLoadingView by bindView(R.id.v_loading)
    val backIv: ImageView by bindView(R.id.back_iv)

    private var headerHeight = 88
    private var letterHeight = 44
    /**
     * With the defaults this is (88 + 44) * 2 = 264. It is computed once when the object is built,
     * so later changes to the two heights do not update it.
     */
    private var maxOffset = (headerHeight + letterHeight) * 2

    companion object {
        @JvmField
        var EXTRA_REGION_BEAN = "region_bean"
        @JvmField
        var EXTRA_TITLE = "title"
    }


    /**
     * setupViews runs before showLoading, so the layout manager and side bar listener exist before
     * the presenter is asked for data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country_select)
        backIv.setOnClickListener { finish() }
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator

        // Null when the intent carries no such extra; regionBean is nullable for that reason.
        regionBean =  intent.getParcelableExtra(EXTRA_REGION_BEAN)

        setupViews()
        showLoading()
    }

    /**
     * Overrides should call super, because this creates layoutManager; without it the side bar
     * scroll is skipped through the safe call.
     */
    open fun setupViews() {
        val title = intent.getStringExtra(EXTRA_TITLE)
        titleTv.text = if (TextUtils.isEmpty(title)) {
            ResourceUtils.getString(R.string.select_setting_country_new)
        } else title
        searchIv.visibility = View.GONE
        layoutManager = LinearLayoutManager(this)
        initLetterBar()
    }

    private fun initLetterBar() {
        mLetterView.setOnTouchLetterListener { letter, isTouching, y ->
            if (isTouching) {
                // Falls back to -1 when no adapter is set, which skips the scroll below.
                var position = adapter?.positionOf(letter) ?: -1
                // An empty letter can still scroll the list, but it neither moves nor shows the
                // bubble and never vibrates.
                if (!TextUtils.isEmpty(letter)) {
                    updateLetterOffset(y)
                    mTvLetter.text = letter
                    mTvLetter.visibility = View.VISIBLE
                    // Vibrate only when the touched letter changes
                    if (selectedLetter != letter) {
                        selectedLetter = letter
                        if (vibrator != null && vibrator!!.hasVibrator()) {
                            // API 26 and later use VibrationEffect; older devices use the plain
                            // duration overload, so both get 50 ms.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vibrator?.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
                            } else {
                                vibrator?.vibrate(50)
                            }
                        }
                    }
                }
                if (position != -1) {
                    // Offset 0 pins the first row of the section to the top of the list.
                    layoutManager?.scrollToPositionWithOffset(position, 0)
                }
            } else {
                // Releasing only hides the bubble and keeps selectedLetter, so touching the same
                // letter again does not vibrate.
                mTvLetter.visibility = View.GONE
            }
        }
    }

    /**
     * The loading view is only made visible here; nothing in this class hides it again.
     */
    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
        presenter.fetchCountryCode()
    }

    // Moves the floating letter next to the touch point, clamped at the top
    fun updateLetterOffset(y: Int) {
        // Before layout the bubble height is 0, so maxOffset is subtracted instead. For example, y
        // = 0 gives -264, which the clamp raises to -(264 - 44) = -220. With a 60 px bubble, y =
        // 100 gives 40 and is left as it is.
        var offset = (y - if (mTvLetter.height > 0) mTvLetter.height else maxOffset).toFloat()
        if (offset <= -(maxOffset - letterHeight)) {
            offset = -(maxOffset - letterHeight).toFloat()
        }
        LogUtils.debug(offset.toString())
        mTvLetter.translationY = offset
    }
}
