/*
 * Immutable wrapper around one NotificationSetRequest, whose reference cannot be reassigned.
 */
package com.lorrenia.quasato.push

import com.lorrenia.quasato.bean.RequestBean.NotificationSetRequest

class PushRequestHolder(val request: NotificationSetRequest)
