/*
 * Unwraps a PropsList into its props, giving an empty list when propsList is null;
 * PropsManager.loadProps uses it for source 3.
 */
package com.lorrenia.quasato.general.props

import com.lorrenia.quasato.general.props.model.Props
import com.lorrenia.quasato.general.props.model.PropsList
import io.reactivex.functions.Function

internal object PropsListUnwrapperC : Function<PropsList, List<Props>> {

    override fun apply(wrapper: PropsList): List<Props> {
        return wrapper.propsList ?: emptyList<Props>()
    }
}
