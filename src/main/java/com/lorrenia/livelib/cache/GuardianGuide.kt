/*
 * Keeps a stored flag, which starts as true, for whether the party guardian guide still needs
 * showing. It also runs a one-second countdown that sends the seconds left to a subscriber on the
 * Android main thread.
 */
package com.lorrenia.livelib.cache

import com.lorrenia.quasato.user.UserPreferences.PreferenceProperty
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import org.reactivestreams.Subscriber
import java.util.concurrent.TimeUnit

object GuardianGuide {
    private const val guardianGuideKey = "key_show_live_guardian_guide"
    private val guardianGuidePref = PreferenceProperty(guardianGuideKey, true)
    var isNeedShowPartyGuardianGuide: Boolean by guardianGuidePref

    fun startCountdown(duration: Long, subscriber: Subscriber<Any>) {
        // The first tick comes at once and take caps the ticks at duration. For duration 3 the
        // subscriber gets 3, 2, 1 and then completes. Ticks the subscriber can't yet take are
        // dropped.
        Flowable.interval(0, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .take(duration)
                .map(CountdownMapper(duration))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }

    // Turns the number of elapsed ticks into the seconds left.
    private class CountdownMapper(private val total: Long) : Function<Long, Long> {
        override fun apply(t: Long): Long = toRemaining(t)

        fun toRemaining(aLong: Long): Long = total - aLong
    }

}
