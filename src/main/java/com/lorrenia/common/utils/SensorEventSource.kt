/*
 * Wraps a single gyroscope reading as an RxJava Observable that emits at most one SensorEvent and
 * then completes. Each subscription registers its own listener with SensorManager at game rate.
 * The first event unregisters the listener and completes the stream. A 5-second timer also
 * unregisters it and completes the stream if no event arrived. When the device lists no gyroscope,
 * the stream completes at once without emitting.
 */
package com.lorrenia.common.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.lorrenia.framework.App
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

object SensorEventSource {

    /**
     * 监听陀螺仪单次事件，最多监听5s时间，超时后注销监听；
     * 设备没有陀螺仪时直接结束
     */
    fun observeGyroscopeOnce(): Observable<SensorEvent> = Observable.create(GyroscopeSensorSubscriber)

    /**
     * 通过陀螺仪监听单个事件
     */
    private object GyroscopeSensorSubscriber : ObservableOnSubscribe<SensorEvent> {
        override fun subscribe(emitter: ObservableEmitter<SensorEvent>) {
            val sensorManager = App.INSTANCE.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            // The full sensor list is scanned for a gyroscope before getDefaultSensor is asked for
            // one, and a missing gyroscope takes the empty-completion branch.
            val gyroscope = sensorManager.getSensorList(Sensor.TYPE_ALL).firstOrNull { sensor ->
                sensor.type == Sensor.TYPE_GYROSCOPE
            }
            if (gyroscope != null) {
                val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
                val listener = GyroscopeEventListener(sensorManager, emitter)
                // Disposing the subscriber does not unregister this listener; only the first event
                // or the timer removes it.
                sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME)
                // After 5 seconds the listener is removed whether or not an event came, and the
                // emitter is completed if it is still open.
                Observable.timer(5, TimeUnit.SECONDS)
                        .subscribe(Consumer {
                            sensorManager.unregisterListener(listener)
                            if (!emitter.isDisposed) {
                                emitter.onComplete()
                            }
                        })
            } else {
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            }

        }

        // Unregisters itself on the first callback, so only one event is ever forwarded.
        private class GyroscopeEventListener(private val manager: SensorManager, private val emitter: ObservableEmitter<SensorEvent>) : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent?) {
                manager.unregisterListener(this)
                // A null event or an already disposed emitter forwards nothing, and the timer then
                // ends the stream.
                event?.takeIf { !emitter.isDisposed }?.let {
                    emitter.onNext(it)
                    emitter.onComplete()
                }
            }

            /**
             * Accuracy changes are ignored because only the first reading matters.
             */
            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

        }
    }
}
