/*
 * RxJava Function that maps a PropsDbModel to its iconUrl, substituting an empty string when
 * iconUrl is null so the mapper never returns null.
 */
package com.lorrenia.recorder.recorderlib.record.fragment

import com.lorrenia.quasato.general.database.props.PropsDbModel
import io.reactivex.functions.Function

internal object NameExtractor : Function<PropsDbModel, String> {

    override fun apply(t: PropsDbModel): String {
        return extractName(t)
    }

    private fun extractName(props: PropsDbModel): String {
        return props.iconUrl ?: ""
    }

}
