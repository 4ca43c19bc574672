/*
 * Receives a chosen prop with an optional path, or a plain string result.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import com.lorrenia.quasato.general.database.props.PropsDbModel

interface PropsSelectCallback {
    fun onResult(result: String)
    fun onPropsSelected(props: PropsDbModel, path: String?)
}
