package com.quasato.lorrenia.capturelib.capture.ui

import android.content.DialogInterface
import com.quasato.lorrenia.capturelib.capture.CapturePresenter
import com.quasato.lorrenia.capturelib.group.template.ChooseTemplateFragment
import com.lorrenia.baserecord.view.FilterScrollView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.quasato.general.database.props.PropsDbModel
import com.lorrenia.quasato.video.for_.FilterCodes
import com.lorrenia.quasato.video.model.RecordFilterBean
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class CaptureFragment {
    object GroupManagerProvider : () -> ChooseTemplateFragment {
        override fun invoke() = ChooseTemplateFragment.getInstance()
    }

    class FilterSelectListener(private val filters: List<*>, private val fragment: CaptureFragment) : FilterScrollView.FilterSelectListener {
        override fun onFilterSelected(index: Int, name: String?, filterBean: RecordFilterBean?) {
            AppLog.debug("Index $index selected")
            // the index keeps growing while scrolling, so wrap it into the filter list
            val filterIndex = index % filters.size
            EventLogger.getInstance().logEvent(fragment.pageName, "filter_chosen", fragment.source, mapOf("name" to FilterCodes.filterName(FilterCodes.toFilterId(filterIndex))))
            if (filterBean != null) {
                (fragment.presenter as CapturePresenter).applyFilter(filterBean)
            }
        }
    }

    private object PropsErrorLogger : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            AppLog.error("getPropsError", it)
        }

    }

    private object PropsListLogger : Consumer<List<PropsDbModel>> {
        override fun accept(it: List<PropsDbModel>) {
            AppLog.debug("getPropsList: ${Gsons.instance.toJson(it)}")
        }

    }
    private object PropsNameMapper : Function<PropsDbModel, String> {
        /**
         * Maps props to their icon URL, with a missing URL becoming an empty string.
         */
        override fun apply(it: PropsDbModel) = it.iconUrl ?: ""
    }

    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(p0: DialogInterface?, p1: Int) = Unit
    }
}
