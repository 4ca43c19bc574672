/*
 * Uploads a group avatar in three steps: fetch an upload URL for the group, upload a bitmap to it,
 * then update the group detail. The bitmap comes from a file, a Uri or the caller. Every public
 * method applies RxCache.applyNetworkSchedulers to the final observable. Nothing runs until it is
 * subscribed.
 */
package com.lorrenia.chatlib.utils

import android.graphics.Bitmap
import android.net.Uri
import com.lorrenia.chatlib.bean.request.GroupAvatarUploadUrlResponseBean
import com.lorrenia.chatlib.bean.request.UpdateGroupInfoRequest
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.framework.App
import com.lorrenia.framework.network.HttpUploader
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import io.reactivex.Observable
import java.io.File

class GroupAvatarUploader {
    /**
     * The file is decoded only after the upload URL arrives, inside the flatMap.
     */
    fun uploadGroupAvatar(groupId: String, file: File): Observable<GroupDetailBean> {
        return ChatNetwork.API.getGroupAvatarUploadUrl(groupId)
            .flatMap { responseBean: GroupAvatarUploadUrlResponseBean ->
                val s3Url = responseBean.uploadUrl
                // The decoded image is scaled down through BitmapUtils2.scaleToMaxSide with a
                // limit of 1024.
                val bitmap: Bitmap? = loadScaledBitmap(file)
                if (bitmap == null) {
                    // A null bitmap ends the chain with the FileNotFoundException from
                    // FileNotFoundSupplier, and no upload is made.
                    return@flatMap Observable.error<GroupDetailBean>(FileNotFoundSupplier)
                } else {
                    // A null URL becomes an empty string, as in GroupAvatarUploadFunction.
                    return@flatMap HttpUploader.uploadBitmap(s3Url ?: "", bitmap)
                        .flatMap {
                            ChatNetwork.API.updateGroupDetail(
                                groupId,
                                UpdateGroupInfoRequest(
                                    null,
                                    true,
                                    null
                                )
                            )
                        }
                }
            }
            .compose(RxCache.applyNetworkSchedulers<GroupDetailBean>())
    }

    /**
     * Uses only the Uri's path, so it expects a file-scheme Uri pointing at a local file.
     */
    fun uploadGroupAvatarFromUri(groupId: String, fileUri: Uri): Observable<GroupDetailBean> {
        return uploadGroupAvatar(groupId, File(fileUri.path))
    }

    /**
     * Same flow for a bitmap already in memory. It skips decoding and scaling, and delegates the
     * upload and update to GroupAvatarUploadFunction.
     */
    fun uploadGroupAvatarBitmap(groupId: String, bitmap: Bitmap): Observable<GroupDetailBean> {
        return ChatNetwork.API.getGroupAvatarUploadUrl(groupId)
            .flatMap(GroupAvatarUploadFunction(bitmap, groupId))
            .compose(RxCache.applyNetworkSchedulers<GroupDetailBean>())
    }

    private fun loadScaledBitmap(file: File): Bitmap? {
        return BitmapUtils2.scaleToMaxSide(
            ImageUtils.decodeBitmapFromUri(
                App.INSTANCE,
                Uri.fromFile(file)
            ), 1024
        )
    }
}
