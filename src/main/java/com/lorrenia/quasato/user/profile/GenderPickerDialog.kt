/*
 * Shows a dialog with no title bar and a number picker over the gender names from a string array.
 * The picker starts at the current user's stored gender index, or 0 when there is no user. A label
 * follows the picker by turning indices 0 to 3 into fixed gender strings. OK and cancel both
 * dismiss the dialog before telling the listener the chosen index or the cancel. onCreate sets the
 * content view before initData and bindListeners touch the bound views.
 */
package com.lorrenia.quasato.user.profile

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.NumberPicker
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager

class GenderPickerDialog(mContext: Context) : Dialog(mContext) {

    private var context = mContext

    var listener: OnGenderSelectedListener? = null

    private val mGenderArray: Array<String> by lazy {
        hostContext.resources.getStringArray(R.array.user_gender_info)
    }

    private val mGenderPicker by bindView<NumberPicker>(R.id.gender_picker)
    private val mTvPositive by bindView<TextView>(R.id.tv_ok)
    private val mTvNegative by bindView<TextView>(R.id.tv_cancel)
    private val mTvGender by bindView<TextView>(R.id.tv_gender)

    private val pickerValue
        get() = mGenderPicker.value

    val hostContext: Context
        get() = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.user_dialog_gender_picker)
        initData()
        bindListeners()
    }

    private fun initData() {
        mGenderPicker.apply {
            displayedValues = mGenderArray
            minValue = 0
            // The range is 0 to size - 1. A four-entry array, for example, gives 0 to 3, the same
            // indices resolveGenderName maps.
            maxValue = mGenderArray.size - 1
            // Runs after minValue and maxValue are set, so the stored index is applied against the
            // array's range rather than the picker's defaults.
            setPickerValue(UserManager.getCurrentUser()?.gender ?: 0)
        }
        mTvGender.text = resolveGenderName(pickerValue)
    }

    private fun setPickerValue(value: Int) {
        mGenderPicker.value = value
    }

    private fun bindListeners() {
        mTvPositive.setOnClickListener {
            dismiss()
            listener?.onConfirm(pickerValue)
        }
        mTvNegative.setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
        mGenderPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            mTvGender.text = resolveGenderName(newVal)
        }
    }

    private fun resolveGenderName(index: Int) = when (index) {
        0 -> ResourceUtils.getString(R.string.user_gender_not_specified)
        1 -> ResourceUtils.getString(R.string.user_gender_male)
        2 -> ResourceUtils.getString(R.string.user_gender_female)
        3 -> ResourceUtils.getString(R.string.user_gender_other)
        else -> null
    }

    interface OnGenderSelectedListener {
        fun onConfirm(genderIndex: Int)
        fun onCancel()
    }
}
