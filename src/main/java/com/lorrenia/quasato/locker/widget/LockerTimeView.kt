/*
 * A lock-screen clock that inflates locker_time_view into itself and shows the current time and
 * date. It registers with TimeNotifier while attached, and on each notification it re-reads the
 * system clock to refresh both text views.
 */
package com.lorrenia.quasato.locker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.framework.utils.date.DateFormat2
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.locker.int_.TimeNotifier
import java.util.Date
import java.util.Observable
import java.util.Observer

class LockerTimeView : LinearLayout, Observer {

    /**
     * Both text views are bound by id, so locker_time_view must contain tv_time and tv_date.
     */
    private val mTvTime: TextView by bindView(R.id.tv_time)
    private val mTvTDate: TextView by bindView(R.id.tv_date)

    constructor(context: Context) : super(context) {
        inflateLayout(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        inflateLayout(attrs, defStyle)
    }

    private fun inflateLayout(attrs: AttributeSet?, defStyle: Int) {
        View.inflate(context, R.layout.locker_time_view, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        TimeNotifier.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        // Unregistering first stops the notifier from updating this view after it leaves the
        // window.
        TimeNotifier.deleteObserver(this)
        super.onDetachedFromWindow()
    }


    override fun update(o: Observable?, arg: Any?) {
        LogUtils.debug("time changed")
        // The notification argument is unused, and one Date feeds both fields, so time and date
        // always come from the same instant.
        val date = Date()
        mTvTime.text = DateFormatUtils.format(date, DateFormat2.HH_MM)
        mTvTDate.text = DateFormatUtils.format(date, DateFormat2.E_MMM_d)
    }
}
