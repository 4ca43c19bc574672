/*
 * Pairs a view that can show loading and hear that a save has finished with a presenter that is
 * handed an EditProfileModel to save.
 */
package com.lorrenia.quasato.user.profile

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.user.model.EditProfileModel

/**
 * Edit profile contract
 *
 */
interface EditProfileContract {
    interface EditProfileView : Viewer {
        /**
         * Called with true before a save and false after, by whoever drives the save.
         */
        fun setLoading(loading: Boolean)

        /**
         * 保存完成
         */
        fun onSaveComplete()
    }

    abstract class EditProfilePresenter : BasePresenter<EditProfileView>() {
        /**
         *  保存用户更改的个人配置
         */
        abstract fun saveProfile(model: EditProfileModel)
    }
}
