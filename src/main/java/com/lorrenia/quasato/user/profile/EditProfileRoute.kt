/*
 * Profile presenter whose view class is ProfileContract.ProfileView.
 */
package com.lorrenia.quasato.user.profile

/**
 * Edit profile route
 *
 */
class EditProfileRoute : ProfileContract.ProfilePresenter() {
    override fun getViewClass(): Class<*> {
        return ProfileContract.ProfileView::class.java
    }

}
