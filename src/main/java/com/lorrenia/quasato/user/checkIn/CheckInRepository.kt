/*
 * Fetches check-in and page data from ApiHolder.API and decides whether today's check-in is still
 * open. On both fetches, a consumer runs on each result before the write-through cache
 * transformer. A successful check-in stamps userLastCheckInTime and emits a CheckInEvent. A page
 * reply saying the user already checked in does the same, but only while the local records still
 * allow a check-in. Day comparisons use yyyyMMdd numbers in UTC.
 */
package com.lorrenia.quasato.user.checkIn

import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.model.CheckInEvent
import com.lorrenia.quasato.user.model.CheckInPageModel
import com.lorrenia.quasato.user.model.CheckInResultModel
import com.lorrenia.quasato.user.network.ApiHolder
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CheckInRepository {

    companion object {

        fun checkIn(): Observable<CheckInResultModel> {
            return ApiHolder.API.checkIn()
                    .doOnNext(
                            CheckInResultConsumer()
                    ).compose(RxCache.getWriteThroughTransformer())
        }

        fun loadCheckInPage(): Observable<CheckInPageModel> {
            return ApiHolder.API.getCheckInPageData()
                    .doOnNext(CheckInPageConsumer())
                    .compose(RxCache.getWriteThroughTransformer())
        }


        /**
         * This is true only when both lastCheckInTime and userLastCheckInTime map to a smaller day
         * number than now. Any timestamp from the same UTC day makes it false.
         */
        fun canCheckIn(): Boolean {
            return toDateNumber(UserPreferences.lastCheckInTime) < toDateNumber(System.currentTimeMillis())
                    && toDateNumber(UserPreferences.userLastCheckInTime) < toDateNumber(System.currentTimeMillis())
        }

        /**
         * The yyyyMMdd string, parsed as a Long, orders the same way as the days, so < compares
         * calendar days. Using UTC makes the day boundary independent of the device's zone.
         */
        fun toDateNumber(l: Long): Long {
            val format1 = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            format1.timeZone = TimeZone.getTimeZone("UTC")
            return format1.format(Date(l)).toLong()
        }

        fun isDateBeforeToday(l: Long): Boolean {
            return toDateNumber(l) < toDateNumber(System.currentTimeMillis())
        }


        class CheckInResultConsumer : Consumer<CheckInResultModel> {
            override fun accept(result: CheckInResultModel) {
                handleCheckInResult(result)
            }

            private fun handleCheckInResult(result: CheckInResultModel) {
                // Stamping now makes canCheckIn false for the rest of this UTC day.
                UserPreferences.userLastCheckInTime = System.currentTimeMillis()
                CacheManager.getInstance().emit(CheckInEvent())
            }
        }

        class CheckInPageConsumer : Consumer<CheckInPageModel> {
            override fun accept(result: CheckInPageModel) {
                handlePageResult(result)
            }

            private fun handlePageResult(result: CheckInPageModel) {
                //看看接口返回的是不是签到了
                if (result.haveCheckedIn == true) {
                    //如果最后一次的签到时间不是今天，但是接口返回签到了，那么本地补签
                    if (CheckInManager.canCheckIn()) {
                        // This is a local catch-up: the server already counts today, so the stamp
                        // closes canCheckIn and listeners receive a CheckInEvent.
                        UserPreferences.userLastCheckInTime = System.currentTimeMillis()
                        CacheManager.getInstance().emit(CheckInEvent())
                    }
                }
            }
        }
    }
}
