package com.lorrenia.quasato.user.profile

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.framework.network.model.NoBodyEntity
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.Observable

/**
 * Edit profile contract
 *
 */
interface EditProfileDataContract {
    /**
     * Host view; context may be null once it is detached.
     */
    interface EditProfileHost : Viewer {
        val context: Context?
    }

    /**
     * Builds the row models for the edit screen and does the network calls for avatar and profile
     * saving.
     */
    abstract class EditProfileDataPresenter : BasePresenter<EditProfileHost>() {
        /**
         * Returns null for an unknown gender code.
         */
        abstract fun getGenderName(gender: Int): String?

        abstract fun buildInfoItems(userModel: UserModel): ArrayList<UserInfoAdapter.InfoItem>

        abstract fun buildEducationItems(userModel: UserModel): ArrayList<EducationInfoAdapter.EducationInfo>

        abstract fun buildCareerItems(userModel: UserModel): ArrayList<CareerItemBinder.CareerItemModel>

        abstract fun buildAvatarModel(userModel: UserModel): AvatarItemBinder.AvatarItemModel

        abstract fun buildSignatureModel(userModel: UserModel): SignatureItemBinder.SignatureModel

        /**
         * Returns a stream already set up with network schedulers; nothing runs until subscribed.
         */
        abstract fun uploadAvatar(bitmap: Bitmap): Observable<NoBodyEntity>

        /**
         * Expects the cropper's result intent; returns a bitmap no larger than 1024 px on its
         * longest side.
         */
        abstract fun parseCropResult(data: Intent): Bitmap

        /**
         * Unlike EditProfileContract, this returns the stream and leaves subscribing to the
         * caller.
         */
        abstract fun saveProfile(model: EditProfileModel): Observable<NoBodyEntity>
    }
}
