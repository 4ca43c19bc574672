/*
 * Fetches share info for a picture, keeps it in memory and in DataCache, and downloads its share
 * image to a cache file before reporting success. shareImage starts the request, and
 * ShareImageCallback stores the result in currentShareInfo. Later, applyShareInfo reads that info
 * through resolveShareInfo to override fields of a ShareParams built by buildShareParams.
 * currentShareInfo is shared state holding one picture at a time. It falls back to the default
 * info when the id no longer matches or the request fails.
 */
package com.lorrenia.quasato.share

import android.os.Bundle
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.DataCache
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.general.bean.PictureModel
import com.lorrenia.quasato.share.info.PictureShareInfoModel
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.user.model.UserModel
import java.io.File
import java.util.concurrent.Callable

object PictureShareHelper {

    /**
     * Fallback used whenever the fetched info does not belong to the requested picture.
     */
    private val defaultShareInfo = ShareHelper.buildShareContent()

    /**
     * Holds only the last successful fetch, matched by its imageID.
     */
    private var currentShareInfo = defaultShareInfo

    private var shareEntries = ShareHelper.getDefaultShareItems()

    /**
     * The outcome arrives through ShareImageCallback; with a null listener it is not reported.
     */
    fun shareImage(image_id: String, listener: ShareResultListener?) {
        ShareHelper.getPicShareContent2(image_id)
                .subscribe(ShareImageCallback(image_id, listener))
    }


    fun buildShareParams(pictureModel: PictureModel, userModel: UserModel?): ShareParams {
        return ShareParams().apply {
            val data = Bundle()
            data.putString(ShareKeys.pictureIdKey, pictureModel.id)
            // Chat data is added only when chat sharing is allowed and a user model is given;
            // otherwise the bundle carries just the picture id.
            if (ChatManager.canShareToChat()) {
                if (userModel != null) {
                    data.putParcelable(ShareKeys.chatShareBeanKey, ChatShareBean(
                            userModel.userID,
                            userModel.avatar,
                            userModel.name,
                            userModel.isBlueVerify,
                            userModel.verifiedInfo,
                            pictureModel.id,
                            "",
                            pictureModel.pictureDesc,
                            pictureModel.pictureUrl,
                            false,
                            "",
                            SmLinks.builder.playerDetail(pictureModel.id)
                    ))
                    data.putInt(ShareKeys.shareChatModeKey, ShareKeys.unitValue)
                }
            }
            // These are the picture's own values; applyShareInfo may later replace link and
            // imageUrl.
            this.extra = data
            this.imageUrl = pictureModel.pictureUrl
            this.link = pictureModel.linkUrl
        }

    }

    /**
     * Only non-empty fields override, so an empty title in the fetched info keeps the title
     * already on shareParams.
     */
    fun applyShareInfo(pictureId: String, shareParams: ShareParams) {
        val info = resolveShareInfo(pictureId)
        if (!info.shareTitle.isNullOrEmpty()) shareParams.title = info.shareTitle
        if (!info.shareDescription.isNullOrEmpty()) shareParams.content = info.shareDescription
        if (!info.shareLink.isNullOrEmpty()) shareParams.link = info.shareLink
        if (!info.shareImageUrl.isNullOrEmpty()) shareParams.imageUrl = info.shareImageUrl
        if (!info.hashTag.isNullOrEmpty()) shareParams.hashTag = info.hashTag
    }

    private fun resolveShareInfo(pictureId: String): PictureShareInfoModel {
        // If a different picture was fetched last, its info is dropped, so it is not applied to
        // this picture.
        if (currentShareInfo.imageID != pictureId) {
            currentShareInfo = defaultShareInfo
        }
        return currentShareInfo
    }

    class ShareImageCallback(private val imageId: String, private val listener: ShareResultListener?) : ApiObserver<PictureShareInfoModel>() {
        override fun onSuccess(shareInfo: PictureShareInfoModel) {
            // Tags the info with the requested id so that resolveShareInfo can match it later.
            shareInfo.imageID = imageId
            currentShareInfo = shareInfo
            val imageUrl = shareInfo.shareImageUrl
            // Without an image URL nothing is downloaded and the listener is not called at all.
            if (!imageUrl.isNullOrBlank()) {
                // Every picture is saved to this same path, so a later download overwrites an
                // earlier one.
                val file = File(QuasaToApplication.getAppContext().cacheDir, "/share/share.jpg")
                io.reactivex.Observable.fromCallable(ShareImageTask(shareInfo, file))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe({
                            // Points this picture's image at the local file once saved.
                            shareInfo.shareImageUrl = file.absolutePath
                            // Runs on the main thread because of the observeOn above.
                            listener?.onResult(true)
                        }, {
                            listener?.onResult(false)
                        })
            }
            // Saved under the prefix plus the image id, independently of whether a download was
            // started or has finished.
            DataCache.getInstance().saveAsync("${ShareKeys.cacheShareInfoPrefix}$imageId", shareInfo)
                    .subscribeQuietly()
        }

        override fun showError(code: Int, message: String) {
            // Clears the earlier picture's info so applyShareInfo falls back to the default.
            currentShareInfo = defaultShareInfo
            listener?.onResult(false)
        }

        override fun onNetError() {
            // Resets to the default info and reports false once through showError.
            showError(-1, "network error")
        }

        override fun onFinish() {
        }

        /**
         * Runs on a computation thread; an exception thrown by the download reaches the error
         * branch above, which reports false.
         */
        class ShareImageTask(private val shareInfo: PictureShareInfoModel, private val file: File) : Callable<Unit> {
            override fun call() {
                saveImage()
            }

            private fun saveImage() {
                ShareUtils.downloadAndSaveImage(shareInfo.shareImageUrl!!,
                        file, null)
            }
        }
    }


    /**
     * Gets true only after the share image is saved, and false when the request or the download
     * fails.
     */
    interface ShareResultListener {
        fun onResult(success: Boolean)
    }
}
