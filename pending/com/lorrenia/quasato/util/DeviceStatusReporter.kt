package com.lorrenia.quasato.util

import android.hardware.SensorEvent
import com.lorrenia.common.utils.SensorEventSource
import com.lorrenia.common.utils.BatteryMonitor
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.HashMap
import java.util.concurrent.TimeUnit

object DeviceStatusReporter {
    private var timerDisposable: Disposable? = null

    fun startReporting() {
        // Disposes any earlier timer first, so repeated starts never run two reporting loops.
        stopReporting()
        // Fires at once with 0 and then every 5 minutes; the argument counts ticks.
        timerDisposable = Observable.interval(0, 5, TimeUnit.MINUTES)
            .subscribe(BatteryReportTask)
    }

    fun stopReporting() {
        timerDisposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
        timerDisposable = null
    }

    private object BatteryReportTask : Consumer<Long> {
        override fun accept(t: Long) {
            reportBattery(t)
        }

        private fun reportBattery(t: Long) {
            // The sensor read starts before the battery check, so it still happens when battery
            // status is unavailable.
            SensorEventSource.observeGyroscopeOnce()
                .subscribe(GyroscopeReportTask)
            // No battery status means no battery event for this tick.
            val batteryStatus = BatteryMonitor.readBatteryStatus(App.INSTANCE) ?: return
            val params = HashMap<String, Any>().apply {
                put("level", batteryStatus.level)
                put("voltage", batteryStatus.voltage)
                put("temperature", batteryStatus.temperature)
                put("isCharging", batteryStatus.isCharging)
            }
            EventLogger.getInstance().logInfo(
                StateManager.getInstance().getCurrentPageName(),
                "battery", StateManager.getInstance().getSourceName(),
                params
            )
        }

        private object GyroscopeReportTask : Consumer<SensorEvent> {
            override fun accept(t: SensorEvent) {
                reportGyroscope(t)
            }

            private fun reportGyroscope(sensorEvent: SensorEvent) {
                val params = HashMap<String, Any>().apply {
                    // Assumes the event carries at least three values; a shorter array throws
                    // here.
                    put("axisX", sensorEvent.values[0])
                    put("axisY", sensorEvent.values[1])
                    put("axisZ", sensorEvent.values[2])
                }
                EventLogger.getInstance().logInfo(
                    StateManager.getInstance().getCurrentPageName(),
                    "gyroscope", StateManager.getInstance().getSourceName(),
                    params
                )
            }
        }
    }
}
