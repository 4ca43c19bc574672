/*
 * Marker event posted to RxBus when an upload reports success.
 */
package com.lorrenia.quasato.task.helper

class TaskUpdateEvent
