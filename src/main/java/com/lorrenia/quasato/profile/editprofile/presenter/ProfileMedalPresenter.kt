package com.lorrenia.quasato.profile.editprofile.presenter

import com.lorrenia.quasato.profile.contract.MedalContract

/**
 * The medal screen's presenter: the screen loads and saves the medals itself, so it only binds
 * the screen as its view.
 */
class ProfileMedalPresenter : MedalContract.MedalPresenter() {
    override fun getViewClass(): Class<*> = MedalContract.MedalView::class.java
}
