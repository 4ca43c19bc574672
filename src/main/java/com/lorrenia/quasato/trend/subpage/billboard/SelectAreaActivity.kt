/*
 * Lets the user pick an area from a lettered list, either as their own recorded location or as a
 * family's location. Touching a letter on the LetterSideBar shows a floating letter tip, vibrates
 * once per new letter and scrolls the list so that letter's row sits at the top. The "from" and
 * "familyId" extras decide what a selection does. Without the family flag, it saves the row label
 * to UserPreferences. With the flag and no familyId, it saves the name and returns it to the
 * caller. With a familyId, it updates the family on the server before finishing.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import android.app.Activity
import android.content.Intent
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
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.country.CountryItem
import com.lorrenia.quasato.country.LetterSideBar
import com.lorrenia.quasato.familyinterface.model.FamilyKeyData
import com.lorrenia.quasato.familylib.network.FamilyApi
import com.lorrenia.quasato.general.bean.FamilyCreateBean
import com.lorrenia.quasato.user.UserPreferences

class SelectAreaActivity : BaseActivity2() {

    val titleTv: TextView by bindView(R.id.title_tv)
    val mTvLetter: TextView by bindView(R.id.tv_me_letter)
    val searchIv: ImageView by bindView(R.id.search_iv)
    val mCountryList: RecyclerView by bindView(R.id.rec_country_list)
    val backIv: ImageView by bindView(R.id.back_iv)
    val mLetterView: LetterSideBar by bindView(R.id.letter_view)
    val mLoadingView: STLoadingView by bindView(R.id.v_loading)
    private var vibrator: Vibrator? = null
    private var selectedLetter = ""

    /**
     * These sizes place the letter tip; with the defaults sideBarMaxOffset is (88 + 44) * 2 = 264,
     * and the tip can rise no higher than -(264 - 44) = -220.
     */
    private var headerHeight = 88
    private var letterItemHeight = 44
    private var sideBarMaxOffset = (headerHeight + letterItemHeight) * 2

    // family
    private var fromFamily = false
    private var familyId: String? = null
    private var adapter: CountryListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country_select)
        backIv.setOnClickListener { finish() }
        fromFamily = intent.getBooleanExtra("from", false)
        familyId = intent.getStringExtra("familyId")
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        initSideBar()
        initRecyclerView()
    }

    fun initSideBar() {
        mLoadingView.visibility = View.GONE
        titleTv.text = getString(R.string.check)
        searchIv.visibility = View.GONE
        // The layout manager is created here, so initSideBar must run before initRecyclerView,
        // which attaches it to the list.
        layoutManager = LinearLayoutManager(this)
        mLetterView.setOnTouchLetterListener { letter, isTouched, touchY ->
            if (isTouched) {
                if (!TextUtils.isEmpty(letter)) {
                    updateLetterTipPosition(touchY)
                    mTvLetter.text = letter
                    mTvLetter.visibility = View.VISIBLE
                    // Vibration fires only when the touched letter changes, for 50 ms, using
                    // VibrationEffect on API 26 and up and the older duration call below that.
                    if (selectedLetter != letter) {
                        selectedLetter = letter
                        val vibrator = vibrator
                        vibrator?.apply {
                            if (hasVibrator()) {
                                if (Build.VERSION.SDK_INT >= 26) {
                                    val effect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
                                    vibrate(effect)
                                } else {
                                    vibrate(50)
                                }
                            }
                        }
                    }
                }
                // Runs on every touch event, even with an empty letter; when the adapter finds a
                // row, it is scrolled to the top with no offset.
                val position = adapter?.findPosition(letter) ?: -1
                if (position != -1) {
                    layoutManager?.scrollToPositionWithOffset(position, 0)
                }
            } else {
                mTvLetter.visibility = View.GONE
            }
        }
    }

    /**
     * Example: with no measured tip height and touchY 10, y = 10 - 264 = -254, which is below -220
     * and so is clamped to -220; with a tip 60 high and touchY 100, the tip moves to 40.
     */
    fun updateLetterTipPosition(touchY: Int) {
        val y = (touchY - if (mTvLetter.height > 0) mTvLetter.height else sideBarMaxOffset)
        var correctY = y.toFloat()
        if (y > -(sideBarMaxOffset - letterItemHeight))
        else {
            correctY = (-(sideBarMaxOffset - letterItemHeight)).toFloat()
        }
        LogUtils.d(correctY.toString())
        mTvLetter.translationY = correctY
    }

    fun initRecyclerView() {
        adapter = CountryListAdapter(this, fromFamily)
        mCountryList.layoutManager = layoutManager
        mCountryList.adapter = adapter
        adapter?.setOnItemClickListener { entity ->
            onCountrySelected(entity)
        }
    }

    private fun onCountrySelected(entity: CountryItem) {
        if (fromFamily) {
            // The hidden choice is recognized by the row name containing a localized string, so
            // the match depends on the current language.
            val isHidden = entity.getName()?.contains(ResourceUtils.getString3(R.string.recording_edit_location_subtitle)) == true
            // No familyId means the family is being created, so the choice is only stored locally
            // and handed back.
            if (familyId.isNullOrEmpty()) {
                // create
                if (isHidden) {
                    // Choosing hidden clears both the stored name and code; a visible choice
                    // updates only the name.
                    UserPreferences.instance.familyLocation = ""
                    UserPreferences.instance.familyLocationCode = ""
                } else {
                    UserPreferences.instance.familyLocation = entity.getName() ?: ""
                }
                val intent = Intent().apply {
                    // The caller receives the localized hidden label in place of the row name.
                    putExtra("family_location", if (isHidden) ResourceUtils.getString3(R.string.has_hiddle) else entity.getName())
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                //edit
                mLoadingView.visibility = View.VISIBLE
                // On success, the result is set and a FamilyKeyData for this family is emitted
                // through CacheManager so its observers can react; onFinish hides the spinner.
                val observable = object : ApiObserver<EmptyResponse>() {
                    override fun onSuccess(t: EmptyResponse) {
                        setResult(Activity.RESULT_OK)
                        CacheManager.getInstance().emit(FamilyKeyData(familyId))
                        finish()
                    }

                    override fun onFinish() {
                        mLoadingView.visibility = View.GONE
                    }

                    override fun showError(code: Int, errorMsg: String?) {
                        ToastUtils.showMessage(errorMsg ?: ResourceUtils.getString3(R.string.common_server_error))
                    }

                    override fun onNetError() {
                        ToastUtils.showMessage(ResourceUtils.getString3(R.string.network_error))
                    }
                };
                // Hidden sends only hiddenLocation; otherwise the chosen name is sent as the province.
                val params = if (isHidden) FamilyCreateBean(hiddenLocation = true)
                else FamilyCreateBean(province = entity?.getName())
                // The request goes through RxCache's write-through transformer, and its disposable
                // is tracked by the activity.
                FamilyApi.API.modifyFamily(params)
                        .compose(RxCache.getWriteThroughTransformer())
                        .subscribe(observable)
                addDisposable(observable.disposable)
            }

        } else {
            //Record location
            UserPreferences.instance.location = entity?.getLabel() ?: ""
            // The row label, not its name, is stored here, and only the OK result goes back, with
            // no data.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
