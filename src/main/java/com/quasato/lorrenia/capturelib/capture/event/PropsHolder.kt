/*
 * Wraps one PropsDbModel so that CaptureActivity can take it from CacheManager by class.
 */
package com.quasato.lorrenia.capturelib.capture.event

import com.lorrenia.quasato.general.database.props.PropsDbModel

class PropsHolder(prop: PropsDbModel) {
    val props: PropsDbModel = prop
}
