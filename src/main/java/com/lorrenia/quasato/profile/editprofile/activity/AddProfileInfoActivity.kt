/*
 * Lets the user add or edit one education or career entry, made of a name, a position for careers,
 * and a start and end month. launch starts the screen for a result and passes a title, an infoType
 * and an AddProfileInfoBean. initViews sets hints and field visibility from infoType, prefills the
 * fields from profileInfo, and wires the save button, the month picker and the 50-character
 * counters. Saving copies the views into profileInfo and passes it to the EditProfileInfoPresenter
 * add or edit call that infoType selects. The presenter answers through the ProfileInfoView
 * callbacks, and showBio writes the edited entry into the result Intent before closing. finish is
 * overridden so that leaving may first ask the user to confirm discarding, depending on the
 * presenter's saveProfile check.
 */
package com.lorrenia.quasato.profile.editprofile.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.common.view.ProgressDialogHelper
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.AddProfileInfoBean
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.jump.createFullDialog
import com.lorrenia.quasato.profile.editprofile.mvp.EditProfileInfoPresenter
import com.lorrenia.quasato.profile.contract.ProfileInfoContract
import com.lorrenia.quasato.user.profile.CareerInfoModel
import com.lorrenia.quasato.user.profile.EducationInfoModel
import java.util.Calendar

/**
 * Serves as both the MVP view for ProfileInfoContract and the DatePicker listener, so the month
 * picker built in showDatePicker reports every change to onDateChanged here.
 */
class AddProfileInfoActivity
    : MvpActivity<ProfileInfoContract.ProfileInfoPresenter, ProfileInfoContract.ProfileInfoView>(),
    DatePicker.OnDateChangedListener, ProfileInfoContract.ProfileInfoView {
    private val mBack: ImageView by bindView(R.id.back_iv)
    private val mTitle: TextView by bindView(R.id.title_tv)
    private val mSave: TextView by bindView(R.id.save)
    private val mName: AppCompatEditText by bindView(R.id.name)
    private val mPosition: AppCompatEditText by bindView(R.id.position)
    private val mStartTime: AppCompatTextView by bindView(R.id.time_start)
    private val mEndTime: AppCompatTextView by bindView(R.id.time_end)
    private val mPositionTextCount: AppCompatTextView by bindView(R.id.position_text_count)
    private val mNameTextCount: AppCompatTextView by bindView(R.id.name_text_count)

    // The entry being edited. It is assigned only through showProfileInfo and is null until then,
    // in which case prefill and saving skip it.
    private var profileInfo: AddProfileInfoBean? = null
    private var loadingDialog: ProgressDialogHelper? = null
    private var infoTitle: String? = null
    // These picker views belong to the current bottom sheet and are replaced each time
    // showDatePicker builds a new one.
    private var datePicker: DatePicker? = null
    private var ensureView: AppCompatTextView? = null
    private var tillNowView: AppCompatTextView? = null
    private var bottomSheet: BottomSheetDialog? = null
    // Kept so that onDestroy can detach the keyboard listener registered in initViews.
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    // The cached concrete presenter. It is null until createPresenter runs, and every presenter2?.
    // call is skipped while it is null.
    private var presenter2: EditProfileInfoPresenter? = null
    // The save handler treats 1 as add education, 2 as add career, 3 as edit education and 4 as
    // edit career. With 0, the default when the extra is missing, the screen gets career hints and
    // no save call is made.
    private var infoType = 0
    private var careerInfo: CareerInfoModel = CareerInfoModel()
    private var educationInfo: EducationInfoModel = EducationInfoModel()

    // The month last chosen, as year.month with a 1-based month. An empty value means the till-now
    // button was pressed.
    private var pickerTimeString = ""
    // Captured once at construction, so currentYear, currentMonth and the picker's maxDate all
    // refer to that moment. currentMonth is 1-based, so June gives 6.
    private var calendar = Calendar.getInstance()
    private var currentYear = calendar.get(Calendar.YEAR)
    private var currentMonth = calendar.get(Calendar.MONTH) + 1
    // True until a save passes validation. finish reads it to decide whether to offer the discard
    // dialog.
    private var confirmExit = true

    // 5 while the start time is being picked and 6 while the end time is. showDatePicker,
    // onDateChanged and applyPickedTime all read it.
    private var pickType = 0

    companion object {

        /**
         * Starts the screen for a result under requestCode. The caller receives RESULT_OK with
         * result_data_education or result_data_career, set by fillEducationResult or
         * fillCareerResult.
         */
        fun launch(context: Activity, title: String, infoType: Int, addProfileInfoBean: AddProfileInfoBean, requestCode: Int) {
            val intent = Intent(context, AddProfileInfoActivity::class.java)
            intent.putExtra("add_info_title", title)
            intent.putExtra("add_info_type", infoType)
            intent.putExtra("key_add_profile_info", addProfileInfoBean)
            context.startActivityForResult(intent, requestCode)
        }
    }

    // Later calls return the cached instance, so presenter2 and the returned presenter are the
    // same object.
    public override fun createPresenter(): ProfileInfoContract.ProfileInfoPresenter =
        presenter2 ?: EditProfileInfoPresenter().apply {
            presenter2 = this
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_profile_info)

        initViews()

    }

    private fun initViews() {
        // Missing extras give a null title and infoType 0.
        infoTitle = intent.getStringExtra("add_info_title")
        infoType = intent.getIntExtra("add_info_type", 0)
        mTitle.text = infoTitle
        mName.requestFocus()
        // Focusing the name field closes any open month sheet so the keyboard and the picker are
        // not shown together. The keyboard listener below does the same when the keyboard appears.
        mName.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                KeyboardUtils.helper.showKeyboard(mName)
                bottomSheet?.dismiss()
            }
        }
        layoutListener = KeyboardUtils.helper.attachKeyboardListenerToActivity(this, object : KeyboardUtils.KeyboardHeightCallback {
            override fun onKeyboardHidden(keyboardHeight: Int) {
            }

            override fun onKeyboardShown(keyboardHeight: Int) {
                bottomSheet?.dismiss()
            }

        })

        // Types 1 and 3 are education entries. They get school hints here and lose the position
        // field further down.
        if (infoType == 1 || infoType == 3) {
            mName.hint = getString((R.string.user_info_hint_school_name))
            mStartTime.hint = getString((R.string.user_info_hint_education_start_time))
            mEndTime.hint = getString((R.string.user_info_hint_school_time))
        } else {
            mName.hint = getString((R.string.user_info_hint_company_name))
            mStartTime.hint = getString((R.string.user_info_hint_career_start_time))
            mEndTime.hint = getString((R.string.user_info_hint_career_end_time))

        }

        mBack.setOnClickListener { finish() }

        // The prefill below reads profileInfo, so it takes effect only if showProfileInfo has been
        // called by the time these presenter calls return.
        presenter2?.readProfileInfo(intent)
        presenter2?.displayProfileInfo()

        when (infoType) {
            1 -> {
                mPosition.visibility = View.GONE
                mPositionTextCount.visibility = View.GONE
            }
            3 -> {
                mPosition.visibility = View.GONE
                mPositionTextCount.visibility = View.GONE
            }
            else -> {
                mPosition.visibility = View.VISIBLE
                mPositionTextCount.visibility = View.VISIBLE
            }
        }

        // The counters are written by hand here because the TextWatchers and length filters are
        // attached further down, after this setText.
        if (!StringUtils.isEmpty(profileInfo?.name)) {
            mName.setText(profileInfo?.name)
            mNameTextCount.text = "${mName.text.toString().trim().length}/50"
        }
        if (!StringUtils.isEmpty(profileInfo?.position)) {
            mPosition.setText(profileInfo?.position)
            mPositionTextCount.text = "${mPosition.text.toString().trim().length}/50"
        }
        // An empty date_end leaves the end field blank, showing its hint rather than the till-now
        // label.
        if (!StringUtils.isEmpty(profileInfo?.date_start))
            mStartTime.text = StringUtils.formatDateText(profileInfo?.date_start)
        if (!StringUtils.isEmpty(profileInfo?.date_end))
            mEndTime.text = StringUtils.formatDateText(profileInfo?.date_end)

        mSave.setOnClickListener {
            //如果用户进入编辑页面什么都不输入直接保存
            if (!StringUtils.isEmpty(mName.trimText()) && !StringUtils.isEmpty(mStartTime.text.toString())
                && !StringUtils.isEmpty(mEndTime.text.toString())
            ) {


                // Only type 2 requires a position, so editing a career entry (type 4) can save
                // without one.
                if (infoType == 2) {
                    if (StringUtils.isEmpty(mPosition.trimText())) {
                        CommonUtils.showToast(this, this.getString(R.string.user_text_incompleted_information))
                        return@setOnClickListener
                    }

                }
                // profileInfo is updated from the views before the save call, so the presenter
                // saves what is on screen. With a null profileInfo nothing is sent, and the
                // loading dialog stays up.
                // Cleared once validation passes. After that, leaving the screen no longer asks
                // for confirmation.
                confirmExit = false
                // The presenter callbacks dismiss this dialog, for example showBio, showGender or
                // showAvatar.
                loadingDialog?.show()
                fillProfileInfoFromViews()

                // For infoType 0 or any other unlisted value, nothing is sent and the loading
                // dialog stays up.
                when (infoType) {
                    1 -> profileInfo?.let { presenter2?.addEducation(it) }
                    2 -> profileInfo?.let { presenter2?.addCareer(it) }
                    3 -> profileInfo?.let { presenter2?.editEducation(it) }
                    4 -> profileInfo?.let { presenter2?.editCareer(it) }
                }
            } else {
                CommonUtils.showToast(this, this.getString(R.string.user_text_incompleted_information))
            }
        }
        // pickType must be set before showDatePicker is called, because that method reads it to
        // decide whether to offer till now.
        mStartTime.setOnClickListener {
            pickType = 5
            showDatePicker()
        }

        mEndTime.setOnClickListener {
            pickType = 6
            showDatePicker()
        }

        // Created after the click listeners are attached but before any click can run, so the save
        // handler always finds it set.
        loadingDialog = ProgressDialogHelper(this)
        // The filter caps raw input at 50 characters, while the counter shows the trimmed length.
        // For example, "  Acme" displays 4/50.
        mName.filters = arrayOf(InputFilter.LengthFilter(50))
        mName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // The counter switches to the highlight color only at exactly 50 trimmed characters.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mNameTextCount.text = "${mName.text.toString().trim().length}/50"
                if (mName.text.toString().trim().length == 50) {
                    mNameTextCount.setTextColor(resources.getColor(R.color.primary_classify_selected_color))
                } else {
                    mNameTextCount.setTextColor(resources.getColor(R.color.text_title_color_secondary))
                }

            }
        })

        mPosition.filters = arrayOf(InputFilter.LengthFilter(50))
        mPosition.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Follows the same counter rule as the name field.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mPositionTextCount.text = "${mPosition.text.toString().trim().length}/50"
                if (mPosition.text.toString().trim().length == 50) {
                    mPositionTextCount.setTextColor(resources.getColor(R.color.primary_classify_selected_color))
                } else {
                    mPositionTextCount.setTextColor(resources.getColor(R.color.text_title_color_secondary))
                }

            }
        })

    }

    // Applies pickerTimeString to the field that pickType selects. The sheet is closed first in
    // every case, even when the pick is then rejected with a toast.
    private fun applyPickedTime() {
        bottomSheet?.dismiss()
        if (!StringUtils.isEmpty(pickerTimeString)) {
            if (pickType == 5) {
                // When the end shows till now there is nothing to order against, so the start is
                // set straight from the picker string, without formatDateText.
                if (mEndTime.text == this.getString(R.string.user_text_till_now)) {
                    mStartTime.text = pickerTimeString
                } else {
                    // An empty end field also skips the check. Otherwise, a start later than the
                    // current end is rejected and the field keeps its old value.
                    if (mEndTime.text.isNotEmpty()) {
                        if (pickerTimeString.isNotEmpty() && isPickedTimeInvalid(true)) {
                            ToastUtils.showToast(R.string.user_text_incompleted_information)
                            return
                        }
                    }
                    mStartTime.text = StringUtils.formatDateText(pickerTimeString)
                }

            } else if (pickType == 6) {
                // An end earlier than the current start is rejected. Equal months pass, because
                // isPickedTimeInvalid compares strictly.
                if (mStartTime.text.isNotEmpty()) {
                    if (pickerTimeString.isNotEmpty() && isPickedTimeInvalid(false)) {
                        ToastUtils.showToast(R.string.user_text_incompleted_information)
                        return
                    }
                }
                mEndTime.text = StringUtils.formatDateText(pickerTimeString)
            }

        } else {
            // An empty string comes only from the till-now button, which is shown only for
            // pickType 6. So the end field gets the till-now label, and a start pick with an empty
            // string changes nothing.
            if (pickType == 6) {
                mEndTime.text = this.getString(R.string.user_text_till_now)
            }
        }
    }

    private fun AppCompatEditText.trimText(): String {
        return this.text.toString().trim()
    }

    // Builds a new bottom sheet on every call, after hiding the keyboard so the two do not
    // overlap.
    private fun showDatePicker() {
        KeyboardUtils.helper.hideKeyboardForActivity(this)

        try {
            bottomSheet = BottomSheetDialog(this)
            bottomSheet?.setContentView(R.layout.dialog_add_time_choose)
            bottomSheet?.show()
            datePicker = bottomSheet?.findViewById(R.id.date_picker)
            ensureView = bottomSheet?.findViewById(R.id.tv_time_picker_ensure)

            tillNowView = bottomSheet?.findViewById(R.id.till_now)
            ensureView?.setOnClickListener {
                applyPickedTime()
            }
            tillNowView?.setOnClickListener {
                pickerTimeString = ""
                applyPickedTime()
            }

            // Preset so that confirming without moving the picker applies the same month one year
            // back. For example, a screen created in June of year Y gives (Y-1).6.
            pickerTimeString = (currentYear - 1).toString() + "." + currentMonth.toString()

            // Sets the initial till-now visibility from pickType. onDateChanged then limits it to
            // the current month.
            if (pickType == 6) {
                tillNowView?.visibility = View.VISIBLE
            } else {
                tillNowView?.visibility = View.GONE
            }

            // Blocking descendant focus stops the spinners' text fields from taking focus and
            // raising the keyboard.
            datePicker?.descendantFocusability = DatePicker.FOCUS_BLOCK_DESCENDANTS
            datePicker?.descendantFocusability = DatePicker.FOCUS_BLOCK_DESCENDANTS

            // Months after the moment calendar was captured cannot be chosen.
            datePicker?.maxDate = calendar.timeInMillis


            // Passing this as the listener routes every change to onDateChanged, which rewrites
            // pickerTimeString.
            datePicker?.init(currentYear - 1, currentMonth, 0, this)
            datePicker?.let { hideDayField(it) }

        } catch (e: Exception) {
            // Any failure while building the sheet is only logged, together with the current year
            // and month, and the time fields stay unchanged.
            LogUtils.verbose("AddProfileInfoActivity", "currentYear:" + currentYear + "   currentMonth:" + currentMonth + "\r\n Exception:" + e.message)
        }
    }

    // Hides the day column so the picker chooses only a year and a month.
    private fun hideDayField(datePicker: DatePicker) {
        try {
            // From API 21 the day spinner is found by the platform id name day. getIdentifier
            // returns 0 when no such id exists, and then nothing is hidden.
            if (Build.VERSION.SDK_INT >= 21) {// 5.0+
                val daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android")
                if (daySpinnerId != 0) {
                    val daySpinner = datePicker.findViewById<View>(daySpinnerId)
                    if (daySpinner != null) {
                        daySpinner.visibility = View.GONE
                    }
                }
            } else { // 5.0以前
                // Before API 21 the day view is read by reflection from a field named mDaySpinner
                // or mDayPicker on the picker's own class.
                val datePickerFields = datePicker.javaClass.declaredFields
                for (datePickerField in datePickerFields) {
                    if ("mDaySpinner" == datePickerField.name || "mDayPicker" == datePickerField.name) {
                        datePickerField.isAccessible = true
                        var dayPicker = Any()
                        try {
                            dayPicker = datePickerField[datePicker]
                        } catch (e: IllegalAccessException) {
                            e.printStackTrace()
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                        }
                        (dayPicker as View).visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception is printed, and the day field is left as it was.
            e.printStackTrace()
        }
    }

    // showName and showBio also call this, not only the back button, so those paths pass through
    // the same discard check.
    override fun finish() {

        // Types 2 and 4 are the career entries, the ones with a visible position field.
        val isCurrentInfoType = infoType == 2 || infoType == 4
        val isSubmitForm = submitForm(isCurrentInfoType)
        // The discard dialog appears only when the presenter's check returns true and no save has
        // passed validation.
        if (isSubmitForm && confirmExit) {
            showExitDialog()
        } else {
            super.finish()
        }
    }

    override fun onDestroy() {
        // Removes the keyboard listener added in initViews and hides any keyboard still on screen.
        layoutListener?.let { KeyboardUtils.helper.detachKeyboardListener(this, it) }
        KeyboardUtils.helper.hideKeyboardForActivity(this)

        super.onDestroy()
    }

    private fun showExitDialog() {
        val dialog = createFullDialog(this, null,
            resources.getString(R.string.user_tip_edit_profile_exit_dialog_content),
            resources.getString(R.string.user_text_discard),
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                // Calls the base finish directly, because this class's finish would run the check
                // and show this dialog again.
                super@AddProfileInfoActivity.finish()
            },
            resources.getString(R.string.user_text_cancel),
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
            null
        )
        // The dialog is shown only when the helper returned one and ActivityChecker reports the
        // activity as active.
        if (dialog != null && ActivityUtils.ActivityChecker.isActive(this))
            dialog.show()

    }

    // Passes the trimmed on-screen values to the presenter's saveProfile and returns its answer,
    // which finish uses to decide on the dialog.
    private fun submitForm(isCurrentInfoType: Boolean): Boolean {
        val name = mName.text.toString().trim()
        val position = mPosition.text.toString().trim()
        val startTime = mStartTime.text.toString().trim()
        val endTime = mEndTime.text.toString().trim()
        return presenter.saveProfile(
            isCurrentInfoType, name, position, startTime, endTime)
    }

    override fun showProfileInfo(addProfileInfoBean: AddProfileInfoBean) {
        // The only place where profileInfo is assigned.
        this.profileInfo = addProfileInfoBean
    }

    // Logs the message for the resource id, closes the loading dialog and shows the same message
    // as a toast. The screen stays open.
    override fun showGender(error: Int) {
        LogUtils.warn("fail msg=" + resources.getString(error))
        loadingDialog?.dismiss()
        CommonUtils.showToast(this, error)
    }

    override fun showAvatar(msg: String) {
        loadingDialog?.dismiss()
        CommonUtils.showToast(this, msg)
    }

    // error is ignored, and the screen closes through finish.
    override fun showName(error: String) {
        loadingDialog?.dismiss()
        finish()
    }

    // Only closes the loading dialog. The screen stays open.
    override fun showLocation(msg: String) {
        loadingDialog?.dismiss()
    }

    /**
     * 将修改的内容通知到原页面
     */
    override fun showBio(msg: String) {
        // setResult runs before finish so that the result reaches the caller. finish skips the
        // discard dialog when the save click has cleared confirmExit.
        loadingDialog?.dismiss()
        when (infoType) {
            1 -> fillEducationResult()
            2 -> fillCareerResult()
            3 -> fillEducationResult()
            4 -> fillCareerResult()
        }
        finish()
    }

    /**
     * 将修改后的信息放入到当前模型中
     */
    private fun fillProfileInfoFromViews() {
        // Works on whatever profileInfo holds. When it is null every assignment is skipped, and
        // updateProfileInfo receives null.
        profileInfo?.name = mName.trimText()
        profileInfo?.position = mPosition.trimText()
        profileInfo?.date_start = mStartTime.text.toString().trim()
        val endTime = mEndTime.text.toString().trim()
        // The till-now label is stored as an empty date_end, and an empty date_end in turn
        // prefills as a blank end field.
        if (endTime == this.getString(R.string.user_text_till_now)) {
            profileInfo?.date_end = ""
        } else {
            profileInfo?.date_end = mEndTime.text.toString().trim()
        }
        presenter2?.updateProfileInfo(profileInfo)

    }

    // Builds the career result from the views rather than from profileInfo. When index is
    // non-empty it must be numeric text, because toInt throws otherwise.
    private fun fillCareerResult() {

        profileInfo?.index?.let { if (!TextUtils.isEmpty(it)) careerInfo.infoId = it.toInt() }
        careerInfo.careerCompany = mName.text.toString().trim()
        careerInfo.careerPosition = mPosition.text.toString().trim()

        careerInfo.startTime = StringUtils.formatDateText(mStartTime.text.toString().trim())
        // The end field may still hold the till-now label here, and it is passed to formatDateText
        // unchanged.
        careerInfo.endTime = StringUtils.formatDateText(mEndTime.text.toString().trim())

        val data = Intent()
        data.putExtra("result_data_career", careerInfo)
        setResult(Activity.RESULT_OK, data)
    }

    // Works like fillCareerResult but for schools, with no position and with the
    // result_data_education key.
    private fun fillEducationResult() {

        profileInfo?.index?.let { if (!TextUtils.isEmpty(it)) educationInfo.infoId = it.toInt() }
        educationInfo.school = mName.text.toString().trim()
        educationInfo.startTime = StringUtils.formatDateText(mStartTime.text.toString().trim())
        educationInfo.endTime = StringUtils.formatDateText(mEndTime.text.toString().trim())

        val data = Intent()
        data.putExtra("result_data_education", educationInfo)
        setResult(Activity.RESULT_OK, data)
    }

    // monthOfYear is 0-based, so March arrives as 2 and is stored as year.3.
    override fun onDateChanged(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {

        pickerTimeString = year.toString() + "." + (monthOfYear + 1)

        // Till now is offered only while an end time is being picked, and only when the picked
        // month is the current one.
        if (year == currentYear && (monthOfYear + 1) == currentMonth && pickType == 6) {
            tillNowView?.visibility = View.VISIBLE
        } else {
            tillNowView?.visibility = View.GONE
        }
    }


    // A time that cannot be parsed counts as invalid
    private fun isPickedTimeInvalid(isStarting: Boolean): Boolean {

        // A start pick is invalid when the current end is earlier, and an end pick is invalid when
        // the current start is later. Both compare against the other field's displayed text.
        try {
            if (isStarting) {
                val currentEnd = StringUtils.dateToDigits(mEndTime.text.toString()).toInt()
                val pickedStart = StringUtils.dateToDigits(pickerTimeString).toInt()

                return currentEnd < pickedStart
            } else {

                val pickedEnd = StringUtils.dateToDigits(pickerTimeString).toInt()
                val currentStart = StringUtils.dateToDigits(mStartTime.text.toString()).toInt()

                return currentStart > pickedEnd
            }
        } catch (e: Exception) {
            // applyPickedTime then rejects the pick with a toast.
            return true
        }
    }
}
