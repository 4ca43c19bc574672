/*
 * Forwards page loading and the eligibility check to CheckInRepository. It also exposes
 * CacheManager's CheckInEvent stream.
 */
package com.lorrenia.quasato.user.checkIn

import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.user.model.CheckInEvent
import com.lorrenia.quasato.user.model.CheckInPageModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable

object CheckInManager {
    fun getCheckInPage(): Observable<CheckInPageModel> {
        return CheckInRepository.loadCheckInPage()
    }

    fun canCheckIn(): Boolean {
        return CheckInRepository.canCheckIn()
    }

    fun observeCheckInEvent(): Observable<CheckInEvent> {
        // Events are delivered on the Android main thread, so subscribers can update views
        // directly.
        return CacheManager.getInstance().observe(CheckInEvent::class.java).observeOn(AndroidSchedulers.mainThread())
    }

}
