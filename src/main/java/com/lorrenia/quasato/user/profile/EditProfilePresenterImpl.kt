/*
 * Builds the profile screen's row models from a UserModel and runs the avatar upload and profile
 * save requests. Info rows come from a string array of titles, and each title is matched against
 * localized strings to pick a key and a value from the model. The education and career lists map
 * one model to one row and keep each entry's infoId. Upload and save return Observables wrapped in
 * applyNetworkSchedulers, and nothing runs until a caller subscribes.
 */
package com.lorrenia.quasato.user.profile

import android.content.Intent
import android.graphics.Bitmap
import com.lorrenia.framework.App
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.applyNetworkSchedulers
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.AvatarModel
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.network.ApiHolder
import io.reactivex.Observable

class EditProfilePresenterImpl : EditProfileDataContract.EditProfileDataPresenter() {

    override fun saveProfile(model: EditProfileModel): Observable<EmptyResponse> {
        return ApiHolder.API.editProfile(model)
                .compose(applyNetworkSchedulers())
    }

    /**
     * Tells the base presenter which view type it binds to.
     */
    override fun getViewClass(): Class<*> {
        return EditProfileDataContract.EditProfileHost::class.java
    }

    /**
     * Copies the avatar path and verified info. avatarBitmap is left null, so the binder loads
     * from the path.
     */
    override fun buildAvatarModel(userModel: UserModel): AvatarItemBinder.AvatarItemModel {
        val model = AvatarItemBinder.AvatarItemModel()
        model.avatarPath = userModel.avatar
        model.verifiedInfo = userModel.verifiedInfo

        // Hides the change button unless the shown user is the current user.
        model.buttonHidden = !UserManager.instance.isCurrentUser(userModel.userID)
        return model
    }

    /**
     * Encodes the bitmap as base64 JPEG with media type "image/jpeg" and tag "profile". With no
     * current user id, an empty string is sent as the id.
     */
    override fun uploadAvatar(bitmap: Bitmap): Observable<EmptyResponse> {
        val imgBase64 = BitmapUtils2.toBase64Jpeg(bitmap)
        return ApiHolder.API.uploadAvatar(UserManager.instance.currentUserId ?: "", AvatarModel(imgBase64, "image/jpeg", "profile"))
                .compose(applyNetworkSchedulers<EmptyResponse>())
    }

    /**
     * Reads the result URI from the crop data, decodes it through the application context, and
     * passes it to scaleToMaxSide with a limit of 1024.
     */
    override fun parseCropResult(data: Intent): Bitmap {
        val result = com.theartofdev.edmodo.cropper.e.f(data)
        val resultUri = result.f()

        val bitmap = ImageUtils.decodeBitmapFromUri(App.INSTANCE, resultUri)
        return BitmapUtils2.scaleToMaxSide(bitmap, 1024)
    }

    /**
     * Returns an empty list when the host or its context is null. Otherwise it makes one row per
     * entry of R.array.user_info_list, in array order.
     */
    override fun buildInfoItems(userModel: UserModel): ArrayList<UserInfoAdapter.InfoItem> {
        val list = ArrayList<UserInfoAdapter.InfoItem>()

        val context = view?.context ?: return list
        val titles = context.resources.getStringArray(R.array.user_info_list)

        for (title in titles) {
            val item = UserInfoAdapter.InfoItem()
            // A title that matches no branch in fillInfoItem still adds a row, with only its title
            // set.
            fillInfoItem(title, userModel, item)
            list.add(item)
        }

        return list
    }

    override fun buildSignatureModel(userModel: UserModel): SignatureItemBinder.SignatureModel {
        val model = SignatureItemBinder.SignatureModel()
        model.signature = userModel.signature ?: ""

        return model
    }

    /**
     * Branch values are read from resources on each call, so array entries must equal these
     * strings exactly in the current locale. When two resources resolve to the same text, the
     * first branch wins.
     */
    private fun fillInfoItem(key: String, model: UserModel, item: UserInfoAdapter.InfoItem) {
        item.title = key

        when (key) {
            ResourceUtils.getString(R.string.user_info_id) -> {
                item.key = "user_id"
                item.content = model.userID
            }
            ResourceUtils.getString(R.string.user_info_stagename) -> {
                item.key = "stagename"
                item.content = model.stageName
            }
            ResourceUtils.getString(R.string.user_info_fullname) -> {
                item.key = "fullname"
                item.content = model.fullName
            }
            ResourceUtils.getString(R.string.user_text_email) -> {
                item.key = "email"
                item.content = model.email
            }
            ResourceUtils.getString(R.string.user_info_gender) -> {
                item.key = "gender"
                val gender = getGenderName(model.gender)

                item.content = gender
            }
            ResourceUtils.getString(R.string.user_info_birthday) -> {
                item.key = "birthday"
                item.content = model.birthday.toString()
            }
            ResourceUtils.getString(R.string.user_info_hometown) -> {
                item.key = "hometown"
                item.content = model.hometown
            }
        }
    }

    /**
     * Maps codes 0 to 3 to localized names. Any other code, such as 5, gives null, which leaves
     * the gender row with no content.
     */
    override fun getGenderName(gender: Int): String? {
        return when (gender) {
            0 -> ResourceUtils.getString(R.string.user_gender_not_specified)
            1 -> ResourceUtils.getString(R.string.user_gender_male)
            2 -> ResourceUtils.getString(R.string.user_gender_female)
            3 -> ResourceUtils.getString(R.string.user_gender_other)
            else -> null
        }
    }

    /**
     * Null or empty education gives an empty list. position holds the entry's infoId, not its
     * index in the list.
     */
    override fun buildEducationItems(userModel: UserModel): ArrayList<EducationInfoAdapter.EducationInfo> {
        val list = ArrayList<EducationInfoAdapter.EducationInfo>()

        val educations = userModel.education
        if (CollectionUtils.isNullOrEmpty(educations)) {
            return list
        }

        educations?.forEach { model ->
            val item = EducationInfoAdapter.EducationInfo()
            item.position = model.infoId
            item.title = model.concentrations
            item.subtitle = model.school

            list.add(item)
        }
        return list
    }

    /**
     * Null or empty career gives an empty list. Each infoId is copied across so career clicks
     * report that id.
     */
    override fun buildCareerItems(userModel: UserModel): ArrayList<CareerItemBinder.CareerItemModel> {
        val list = ArrayList<CareerItemBinder.CareerItemModel>()

        val careerInfo = userModel.career
        if (CollectionUtils.isNullOrEmpty(careerInfo)) {
            return list
        }

        careerInfo?.forEach { model ->
            val item = CareerItemBinder.CareerItemModel()
            item.infoId = model.infoId
            item.primaryText = model.careerPosition
            item.secondaryText = model.careerCompany

            list.add(item)
        }
        return list
    }
}
