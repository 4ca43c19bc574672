package com.lorrenia.quasato.config

import android.app.Activity
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.RequestBean.OpenPromotionDialogBean
import com.lorrenia.quasato.bean.RequestBean.OpenPromotionResponse
import com.lorrenia.quasato.util.PromotionState
import com.lorrenia.quasato.view.OpenPromotionDialog
import com.lorrenia.quasato.view.OpenPromotionImageDialog
import java.util.Calendar

/**
 * The promotion popups shown over the main screen when it opens. Of the server's popups, those
 * running now (start_time to end_time, within the show_daytime window of the day), shown fewer
 * than max_show_times and not within show_interval seconds of their last show, are candidates;
 * the one of highest priority is shown, as long as fewer than max_daily_show popups were shown
 * today. A popup with no text shows as the picture-only dialog. Each popup's count and last show
 * time are kept in the preferences.
 */
class RecommendConfigHelper {

    companion object {

        fun initRecommend(activity: Activity) {
            QuasaToApplication.getAppComponent().apiService.apiService
                .getOpenPromotionDialogConfig()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(PromotionObserver(activity))
            AppPreferences2.promotionDialogLastPullTime = System.currentTimeMillis()
        }

        private fun showPromotion(activity: Activity, response: OpenPromotionResponse) {
            val now = System.currentTimeMillis()
            if (!DateFormatUtils.isToday(AppPreferences2.openPromotionDialogLastShowTime)) {
                AppPreferences2.openPromotionDialogTodayShowTimes = 0L
            }
            val maxDaily = response.maxDailyShow ?: 0
            if (maxDaily > 0 && AppPreferences2.openPromotionDialogTodayShowTimes >= maxDaily) return
            val states = JsonUtils.fromJsonList(AppPreferences2.openPromotionDialogCache, PromotionState::class.java).toMutableList()
            val bean = response.popup
                ?.filter { isShowable(it, states.find { state -> state.itemId == it.id }, now) }
                ?.maxByOrNull { it.priority } ?: return
            if (!ActivityUtils.isActivityValid(activity)) return
            val dialog = if (bean.title.isEmpty() && bean.text.isEmpty()) {
                OpenPromotionImageDialog(bean, activity)
            } else {
                OpenPromotionDialog(bean, activity)
            }
            dialog.show()
            val state = states.find { it.itemId == bean.id } ?: PromotionState(bean).also { states.add(it) }
            state.progress++
            state.timestamp = now
            AppPreferences2.openPromotionDialogCache = JsonUtils.toJson(states)
            AppPreferences2.openPromotionDialogLastShowTime = now
            AppPreferences2.openPromotionDialogTodayShowTimes++
        }

        private fun isShowable(bean: OpenPromotionDialogBean, state: PromotionState?, now: Long): Boolean {
            val nowSeconds = now / 1000
            if (bean.startTime > 0 && nowSeconds < bean.startTime) return false
            if (bean.endTime > 0 && nowSeconds > bean.endTime) return false
            val calendar = Calendar.getInstance()
            val secondOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND)
            if (secondOfDay < bean.showDayStart() || secondOfDay > bean.showDayEnd()) return false
            if (state == null) return true
            if (bean.max_showTimes > 0 && state.progress >= bean.max_showTimes) return false
            return now - state.timestamp >= bean.showInterval * 1000L
        }
    }

    private class PromotionObserver(private val activity: Activity) : ApiObserver<OpenPromotionResponse>() {
        override fun onSuccess(response: OpenPromotionResponse) {
            showPromotion(activity, response)
        }

        override fun onFinish() {}

        override fun onDestroy2() {}

        override fun showError(code: Int, message: String?) {}
    }
}
