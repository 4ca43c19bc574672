/*
 * Declares the delete and resend callbacks that a publish bar fires with its current view model.
 */
package com.lorrenia.quasato.publish.view

import com.lorrenia.quasato.trend.bean.TrendRecordingPublishBarViewModel

interface PublishBarCallbacks {
    interface Callback {
        fun onDelete(itemModel: TrendRecordingPublishBarViewModel?)
        fun onResend(itemModel: TrendRecordingPublishBarViewModel?)
    }
}
