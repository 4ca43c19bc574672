/*
 * Declares the presenter side of the profile setup step: loading the registering user's info,
 * checking an invite code, reading the eighteen plus setting, cropping and uploading an avatar,
 * saving profile edits and fetching stage name suggestions. Every network method returns an
 * Observable instead of pushing results to the view, so the caller subscribes and handles both
 * results and errors. ProfileGuideView adds no methods of its own.
 */
package com.lorrenia.quasato.user.guide

import android.content.Intent
import android.graphics.Bitmap
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.quasato.user.guide.model.GuideStatus
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.model.EighteenPlusSettingConfigModel
import com.lorrenia.quasato.user.model.NuxRegisterUserModel
import com.lorrenia.quasato.user.model.SuggestStageNameModel
import io.reactivex.Observable

abstract class ProfileGuideContract {

    interface ProfileGuideView : Viewer

    abstract class ProfileGuidePresenter : BasePresenter<ProfileGuideView>() {
        abstract fun loadRegisterUserInfo(): Observable<NuxRegisterUserModel>
        abstract fun cropAvatarBitmap(data: Intent): Bitmap
        abstract fun checkInviteCode2(code: String): Observable<GuideStatus?>
        abstract fun loadEighteenPlusSetting(): Observable<EighteenPlusSettingConfigModel>

        abstract fun uploadAvatar(bitmap: Bitmap): Observable<EmptyResponse>
        abstract fun editProfile2(model: EditProfileModel): Observable<EmptyResponse>
        abstract fun suggestStageName(name: String): Observable<SuggestStageNameModel>

    }

}
