/*
 * Age gate screen. The user picks a birth date on a DatePicker capped at today, and each change
 * stores that date as a number and recomputes ageOk against minAge. Tapping the save text either
 * sends the birthday through editProfile behind a non-cancelable dialog, or, when ageOk is not
 * true, opens ParentalConsentActivity with the incoming target key and closes this screen. A
 * successful save clears the cached user's age-verify flag. The need_back extra decides whether
 * Back is swallowed and whether a successful save moves on to the contacts guide.
 */
package com.lorrenia.quasato.activity.childrenprotect

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.common.view.dialog.LoadingDialog
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.date.DateFormat2
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.guide.NuxGuideContactsActivity
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.network.ApiHolder
import io.reactivex.Observable
import java.util.Calendar

class CheckAgeActivity : BaseActivity2(), DatePicker.OnDateChangedListener {

    /**
     * Holds today's day of month, not the picked one. Together with currentMonth (1-based) and
     * currentYear it is the reference date for the age check.
     */
    private var selectedDay: Int = 0
    private var loadingDialog: LoadingDialog? = null

    private var currentMonth: Int = 0
    private var currentYear: Int = 0
    private val mDatePicker: DatePicker by bindView(R.id.date_picker)
    private val mBack: ImageView by bindView(R.id.back_iv)
    private val mTxtTitle: TextView by bindView(R.id.title_tv)
    private val mSerchIv: ImageView by bindView(R.id.search_iv)
    private val mTxtSave: TextView by bindView(R.id.age_store)
    /**
     * Defaults to true when the extra is absent, so Back works and a successful save opens the
     * contacts guide.
     */
    private val isNeedBack: Boolean by lazy { intent.getBooleanExtra(NEED_BACK, true)  }

    private var birthday: Int? = 0
    /**
     * Only onDateChanged changes this, so confirming before touching the picker always goes to the
     * consent screen.
     */
    private var ageOk: Boolean? = false
    private val minAge = 13
    /**
     * On success, the cached user's age-verify flag is cleared and saved back. showError shows the
     * message, and onFinish closes the dialog while the screen stays open.
     */
    private val callback = object : ApiObserver<EmptyResponse>() {
        override fun onSuccess(data: EmptyResponse?) {
            val user = UserPreferences.user
            user?.isNeedAgeVerify = false
            // Assigning the user back stores the changed flag; if no user is cached, null is
            // written back.
            UserPreferences.user = user
            if (isNeedBack) {
                startActivity(Intent(this@CheckAgeActivity, NuxGuideContactsActivity::class.java))
            }
            finish()
        }

        override fun showError(code: Int, msg: String?) {
            ToastUtils.showToast(msg)
        }

        override fun onFinish() {
            dismissLoading()
        }

        override fun onDestroy2() {}
    }

    companion object {
        private const val NEED_BACK = "need_back"
        private const val KEY_TARGET = "purchase_success_target_key"

        /**
         * targetKey is forwarded to ParentalConsentActivity when the age check fails; needBack
         * controls Back handling and where a successful save leads.
         */
        fun start(context: Context, needBack: Boolean, targetKey: Int) {
            val intent = Intent(context, CheckAgeActivity::class.java)
            intent.putExtra(NEED_BACK, needBack)
            intent.putExtra(KEY_TARGET, targetKey)
            context.startActivity(intent)
        }
    }

    fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_age_check)
        initDatePicker()
    }

    /**
     * monthOfYear is 0-based, as Calendar expects, so it goes to Calendar unchanged and is raised
     * by one only for updateAgeFlag, which compares it with the 1-based currentMonth.
     */
    override fun onDateChanged(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val calendar : Calendar = Calendar.getInstance()
        calendar.set(year, monthOfYear, dayOfMonth)
        // The date is formatted with the YYYYMMDD pattern and parsed as an Int for the profile
        // model; a null format result leaves birthday null.
        val timeStr = DateFormatUtils.format(calendar.time, DateFormat2.YYYYMMDD)
        birthday = timeStr?.toInt()
        updateAgeFlag(year, monthOfYear + 1, dayOfMonth)
    }

    private fun initDatePicker() {
        val calendar = Calendar.getInstance()
        currentYear = calendar.get(Calendar.YEAR)
        currentMonth = calendar.get(Calendar.MONTH) + 1
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH)
        mSerchIv.visibility = View.INVISIBLE
        mTxtTitle.text = getString(R.string.age_title)
        mBack.visibility = View.GONE
        // The initial month comes from the picker itself. Because maxDate blocks future dates, the
        // picked year is normally at most currentYear.
        mDatePicker.init(currentYear, mDatePicker.month, selectedDay, this@CheckAgeActivity)
        mDatePicker.maxDate = System.currentTimeMillis()

        mTxtSave.setOnClickListener {
            onConfirm()
        }

        // The back icon was hidden just above, so this branch always runs: the title is
        // left-aligned with a 50 px margin and centered vertically.
        if (mBack.visibility == View.GONE) {
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = 50
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
            mTxtTitle.layoutParams = params
            mTxtTitle.gravity = Gravity.CENTER_VERTICAL
        }
    }

    /**
     * A year difference above 13 passes at once; for example, 14 sets ageOk to true. For 13 or
     * less, the difference drops by one if this year's birthday is still ahead and rises by one
     * otherwise, and the result must then exceed 13. So a difference of 13 passes only once the
     * birthday is reached (13 + 1 = 14). A picked year after currentYear leaves ageOk unchanged.
     */
    private fun updateAgeFlag(year: Int, month: Int, day: Int) {
        if (currentYear >= year) {
            var age = currentYear - year
            if (age > minAge) {
                ageOk = true
            } else {
                // Shift the year difference down if this year's birthday is still ahead, up otherwise
                if (currentMonth < month || currentMonth == month && selectedDay < day) {
                    age--
                } else {
                    age++
                }
                ageOk = age > minAge
            }

        }

    }

    private fun onConfirm() {
        // ageOk is a nullable Boolean, so it is compared with true explicitly.
        if (ageOk == true) {
            submitBirthday()
        } else {
            // Defaults to 1 when the intent carries no target key.
            val targetKey = intent.getIntExtra(KEY_TARGET, 1)
            ParentalConsentActivity.start(this, false, targetKey)
            finish()
        }
    }

    private fun submitBirthday() {
        val model = EditProfileModel().apply {
            this.birthday = this@CheckAgeActivity.birthday
        }
        showLoading()
        editProfile(model).subscribe(callback)
        addDisposable(callback.disposable)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When need_back is false, Back is consumed, so the user cannot leave the age check this
        // way.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isNeedBack) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun showLoading() {
        // Non-cancelable, so it stays up until the callback's onFinish dismisses it.
        loadingDialog = LoadingDialog(this).also {
            it.setCancelable(false)
            it.show()
        }
    }

    private fun dismissLoading() {
        // The field is cleared before dismissing, so a second call does nothing.
        loadingDialog?.apply {
            this@CheckAgeActivity.loadingDialog = null
            dismiss()
        }
    }


    private fun editProfile(model: EditProfileModel): Observable<EmptyResponse> {
        return ApiHolder.API.editProfile(model).compose(RxCache.applySchedulers<EmptyResponse>())
    }

}
