/*
 * Pairs an empty view interface with an abstract presenter bound to it; neither adds members.
 */
package com.lorrenia.quasato.user.profile

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

interface ProfileContract {
    interface ProfileView : Viewer {
    }
    abstract class ProfilePresenter : BasePresenter<ProfileView>() {
    }
}
