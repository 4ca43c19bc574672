/*
 * Defines the profile editing screen: the view receives avatar, gender, name, bio and location one
 * at a time, or all at once as an AddProfileInfoBean.
 */
package com.lorrenia.quasato.profile.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.bean.AddProfileInfoBean

class ProfileInfoContract {
    interface ProfileInfoView : Viewer {
        fun showAvatar(url: String)
        fun showGender(gender: Int)
        fun showName(name: String)
        fun showBio(text: String)
        fun showLocation(location: String)

        fun showProfileInfo(bean: AddProfileInfoBean)
    }

    abstract class ProfileInfoPresenter : BasePresenter<ProfileInfoView>() {
        /**
         * Reports success as a Boolean. Gender is the only nullable input, and it arrives as a
         * String although showGender takes an Int.
         */
        abstract fun saveProfile(send: Boolean, name: String, bio: String, location: String, gender: String?): Boolean
    }

}
