/*
 * RxJava function that takes the response holding an avatar upload URL and uploads a held bitmap
 * there. After the upload emits, it sends a group detail update for the held group id. Used as a
 * flatMap step after fetching the upload URL.
 */
package com.lorrenia.chatlib.utils

import android.graphics.Bitmap
import com.lorrenia.chatlib.bean.request.GroupAvatarUploadUrlResponseBean
import com.lorrenia.chatlib.bean.request.UpdateGroupInfoRequest
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.framework.network.HttpUploader
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class GroupAvatarUploadFunction(
    private val bitmap: Bitmap,
    private val groupId: String
) :
    Function<GroupAvatarUploadUrlResponseBean, Observable<GroupDetailBean>> {
    /**
     * Called by flatMap once per upload URL response; it only forwards to uploadAvatarAndUpdate.
     */
    override fun apply(groupAvatarUploadUrlResponseBean: GroupAvatarUploadUrlResponseBean): Observable<GroupDetailBean> {
        return uploadAvatarAndUpdate(groupAvatarUploadUrlResponseBean)
    }

    fun uploadAvatarAndUpdate(groupAvatarUploadUrlResponseBean: GroupAvatarUploadUrlResponseBean): Observable<GroupDetailBean> {
        val s3Url = groupAvatarUploadUrlResponseBean.uploadUrl
        // A null upload URL is replaced by an empty string, so the upload is still attempted.
        return HttpUploader.uploadBitmap(
            s3Url ?: "",
            bitmap
        ).flatMap {
            // Runs only after the upload emits. Its GroupDetailBean becomes the chain's result,
            // sent with a request whose second argument is true and the others null.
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
