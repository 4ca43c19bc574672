/*
 * Binds the medal presenter base to MedalContract.MedalView by returning that class from
 * getViewClass.
 */
package com.lorrenia.quasato.profile.editprofile.mvp

import com.lorrenia.quasato.profile.contract.MedalContract

class EditMedalPresenter : MedalContract.MedalPresenter() {
    override fun getViewClass(): Class<*> {
        return MedalContract.MedalView::class.java
    }

}
