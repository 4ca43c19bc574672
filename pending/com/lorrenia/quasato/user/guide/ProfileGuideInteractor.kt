package com.lorrenia.quasato.user.guide

import android.content.Intent
import android.graphics.Bitmap
import com.theartofdev.edmodo.cropper.e
import com.lorrenia.framework.App
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.cache.RxCache.applyNetworkSchedulers
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.guide.model.GuideCodeRequest
import com.lorrenia.quasato.user.guide.model.GuideStatus
import com.lorrenia.quasato.user.model.AvatarModel
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.model.EighteenPlusSettingConfigModel
import com.lorrenia.quasato.user.model.NuxRegisterUserModel
import com.lorrenia.quasato.user.model.SuggestStageNameModel
import com.lorrenia.quasato.user.network.ApiHolder
import io.reactivex.Observable

/**
 * Profile step presenter that wraps API calls with network schedulers and handles avatar cropping.
 */
class ProfileGuideInteractor : ProfileGuideContract.ProfileGuidePresenter() {

    override fun getViewClass(): Class<*> = ProfileGuideContract.ProfileGuideView::class.java

    override fun editProfile2(model: EditProfileModel): Observable<EmptyResponse> {
        return ApiHolder.API.editProfile(model).compose(applyNetworkSchedulers<EmptyResponse>())
    }

    override fun suggestStageName(name: String): Observable<SuggestStageNameModel> {
        return ApiHolder.API.getSuggestStageName(name).compose(applyNetworkSchedulers())
    }

    override fun checkInviteCode2(code: String): Observable<GuideStatus?> {
        return ApiHolder.API.checkInviteCode(GuideCodeRequest(code)).compose(applyNetworkSchedulers())
    }

    override fun loadRegisterUserInfo(): Observable<NuxRegisterUserModel> {
        return ApiHolder.API.getRegisterUserInfo().compose(applyNetworkSchedulers<NuxRegisterUserModel>())
    }

    override fun uploadAvatar(bitmap: Bitmap): Observable<EmptyResponse> {
        // The avatar is sent as a Base64 JPEG string, matching the "image/jpeg" type given below.
        val imageStr = BitmapUtils2.toBase64Jpeg(bitmap)
        return ApiHolder.API.uploadAvatar(
                UserManager.instance.currentUserId ?: "",
                AvatarModel(imageStr, "image/jpeg", "profile"))
                .compose(applyNetworkSchedulers<EmptyResponse>())


    }

    override fun cropAvatarBitmap(data: Intent): Bitmap {
        // get cropped image
        val result = e.f(data)
        val uri = result.f()
        val bmp = ImageUtils.decodeBitmapFromUri(App.INSTANCE, uri)
        // Caps the longer side at 1024 px to limit upload size, for example 3000x2000 becomes
        // 1024x683.
        return BitmapUtils2.scaleToMaxSide(bmp, 1024)
    }

    override fun loadEighteenPlusSetting(): Observable<EighteenPlusSettingConfigModel> {
        return ApiHolder.API.getEighteenPlusSetting().compose(applyNetworkSchedulers<EighteenPlusSettingConfigModel>())
    }
}
