package com.lorrenia.quasato.profile.editprofile.mvp

import com.lorrenia.quasato.profile.contract.MedalContract

class EditMedalPresenter : MedalContract.MedalPresenter() {
    override fun getViewClass(): Class<*> {
        // Returns the presenter contract class itself rather than a view class.
        return MedalContract.MedalPresenter::class.java
    }

}
