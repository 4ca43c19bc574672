/*
 * Writes edit-recording-location events to the shared event logger, each tagged with the current
 * page name. A request entry carries no extra fields, while a result entry adds one "result"
 * field.
 */
package com.lorrenia.quasato.publish.edit.location

import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.CollectionUtils2

/**
 * 编辑录制地点的日志
 */
class RecordingLocationLogger {
    companion object {
        fun logRequest(obj: String) {
            EventLogger.getInstance().log("update_recording_location", "request", obj, StateManager.getInstance().currentPageName, null)
        }

        fun logResult(obj: String, success: Boolean, msg: String) {
            var result = if (success) "success" else "failed"
            // On failure the message follows after a space, so success=false with msg "timeout"
            // gives "failed timeout". On success msg is ignored.
            if (!success) result += " " + msg

            EventLogger.getInstance().log("update_recording_location", "request", obj, StateManager.getInstance().currentPageName, CollectionUtils2.newMapOf<Any>("result", result))
        }
    }
}
