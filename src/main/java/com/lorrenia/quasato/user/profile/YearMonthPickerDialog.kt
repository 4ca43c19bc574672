/*
 * Offers a bottom sheet where the user picks either a current-time option or a year and month
 * within the last 30 years, and reports the choice as one integer. init inflates the layout, hides
 * the month wheel, fills both wheels and wires the listeners, in that order. The year and month
 * lists it fills also serve as lookup tables for the save handler and setDate. The month wheel is
 * visible only while a real year is selected.
 */
package com.lorrenia.quasato.user.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.user.R
import java.text.DecimalFormat
import java.util.Calendar

/**
 * 年月选择弹窗
 */
class YearMonthPickerDialog(context: Context): BottomSheetDialog(context) {

    private val yearRange = 30 // 展示过去30年
    private lateinit var monthPicker: NumberPicker
    private lateinit var yearPicker: NumberPicker
    private val calendar: Calendar = Calendar.getInstance()
    private lateinit var saveButton: TextView

    var listener: OnDateSelectedListener? = null

    /**
     * Read once when the dialog is built, so the range of years does not move while it stays open.
     */
    private val currentYear = calendar.get(Calendar.YEAR)
    private val minYear = currentYear - yearRange
    private val maxMonth = 12
    private val minMonth = 1
    private val months by lazy { arrayListOf<String>() }
    private val years by lazy { arrayListOf<String>() }

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.user_dialog_date, null)
        saveButton = root.findViewById(R.id.tv_save)
        monthPicker = root.findViewById(R.id.month_picker)
        yearPicker = root.findViewById(R.id.year_picker)
        setContentView(root)
        hideMonthPicker()
        populatePickers()
        bindListeners()

    }

    private fun hideMonthPicker() {
        monthPicker.visibility = View.INVISIBLE
    }

    private fun populatePickers() {
        years.clear()
        months.clear()
        // With a current year of 2024 this gives 2024 down to 1994, 31 entries; the label inserted
        // at index 0 brings the total to 32.
        for (y in currentYear downTo minYear) {
            years.add(y.toString())
        }
        years.add(0, ResourceUtils.getString3(R.string.user_text_current))
        yearPicker.displayedValues = years.toTypedArray()
        val decimalFormat = DecimalFormat("00")
        // Months run from 12 down to 01, padded to two digits, so index 0 is "12" and index 11 is
        // "01".
        for (y in maxMonth downTo minMonth) {
            months.add(decimalFormat.format(y))
        }
        monthPicker.displayedValues = months.toTypedArray()
        yearPicker.minValue = 0
        yearPicker.maxValue = years.size - 1
        monthPicker.minValue = 0
        monthPicker.maxValue = months.size - 1
    }

    private fun bindListeners() {
        yearPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            if (newVal == 0) {
                monthPicker.visibility = View.INVISIBLE
            } else {
                monthPicker.visibility = View.VISIBLE
            }
        }
        saveButton.setOnClickListener {
            try {
                // "1" stands for the current year
                val number: Int? = if (yearPicker.value == 0) {
                    1
                } else {
                    // Joins the displayed strings, so year 2019 with month "03" gives "201903" and
                    // then 201903.
                    String.format("%s%s", years[yearPicker.value], months[monthPicker.value]).toInt()
                }
                number?.let {
                    listener?.onDateSelected(it)
                }
                dismiss()
            } catch (e: Exception) {
                LogUtils.verbose(e.toString())
            }
        }
    }

    /**
     * Accepts "1" for the current-time option and "0" to leave the wheels untouched. Any other
     * value must start with six digits as yyyyMM, the shape the save handler produces.
     */
    fun setDate(date: String) {
        when (date) {
            "1" -> {
                yearPicker.value = 0
                return
            }
            "0" -> {
                return
            }
        }
        val year = date.substring(0, 4).toInt()
        val month = date.substring(4, 6).toInt()
        setYearMonth(year, month)
    }

    private fun setYearMonth(year: Int, month: Int) {
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        // A year outside the listed range matches nothing and leaves the year wheel and the month
        // visibility unchanged.
        years.find {
            it == year.toString()
        }?.let {
            yearPicker.value = years.indexOf(it)
            monthPicker.visibility = View.VISIBLE
        }
        months.find {
            // Matches by number, so month 3 finds "03" at index 9.
            it.toInt() == month
        }?.let {
            monthPicker.value = months.indexOf(it)
        }
    }

    interface OnDateSelectedListener {
        fun onDateSelected(data: Int)
    }
}
