package com.lorrenia.quasato.user.guide

import android.content.Intent
import android.graphics.Bitmap
import com.theartofdev.edmodo.cropper.e
import com.lorrenia.framework.App
import com.lorrenia.framework.network.model.NoBodyEntity
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.cache.applyNetworkSchedulers
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.guide.model.GuideCodeRequest
import com.lorrenia.quasato.user.guide.model.GuideStatus
import com.lorrenia.quasato.user.model.AvatarModel
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.model.EighteenPlusSettingConfigModel
import com.lorrenia.quasato.user.model.NuxRegisterUserModel
import com.lorrenia.quasato.user.model.SuggestStageNameModel
import com.lorrenia.quasato.user.network.HttpClient
import io.reactivex.bb

/**
 * Profile step presenter that wraps API calls with network schedulers and handles avatar cropping.
 */
class ProfileGuideInteractor : ProfileGuideContract.ProfileGuidePresenter() {

    override fun getViewClass(): Class<*> = ProfileGuideContract.ProfileGuideView::class.java

    override fun editProfile2(model: EditProfileModel): bb<NoBodyEntity> {
        return HttpClient.API.editProfile(model).f(applyNetworkSchedulers<NoBodyEntity>())
    }

    override fun suggestStageName(name: String): bb<SuggestStageNameModel> {
        return HttpClient.API.getSuggestStageName(name).f(applyNetworkSchedulers())
    }

    override fun checkInviteCode2(code: String): bb<GuideStatus?> {
        return HttpClient.API.checkInviteCode(GuideCodeRequest(code)).f(applyNetworkSchedulers())
    }

    override fun loadRegisterUserInfo(): bb<NuxRegisterUserModel> {
        return HttpClient.API.getRegisterUserInfo().f(applyNetworkSchedulers<NuxRegisterUserModel>())
    }

    override fun uploadAvatar(bitmap: Bitmap): bb<NoBodyEntity> {
        // The avatar is sent as a Base64 JPEG string, matching the "image/jpeg" type given below.
        val imageStr = BitmapUtils2.toBase64Jpeg(bitmap)
        return HttpClient.API.uploadAvatar(
                UserManager.instance.currentUserId ?: "",
                AvatarModel(imageStr, "image/jpeg", "profile"))
                .f(applyNetworkSchedulers<NoBodyEntity>())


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

    override fun loadEighteenPlusSetting(): bb<EighteenPlusSettingConfigModel> {
        return HttpClient.API.getEighteenPlusSetting().f(applyNetworkSchedulers<EighteenPlusSettingConfigModel>())
    }
}
