/*
 * Pairs an empty medal view and presenter with a callback, through which a host hears which medal
 * was chosen and when loading starts or stops.
 */
package com.lorrenia.quasato.profile.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.general.bean.MedalDataEntity

class MedalContract {
    interface MedalView : Viewer
    abstract class MedalPresenter : BasePresenter<MedalView>()

    interface MedalCallback {
        fun onMedalSelected(medal: MedalDataEntity)
        fun onLoadingChanged(isLoading: Boolean)
    }
}
