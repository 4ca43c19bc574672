/*
 * Second step of the chain: packs the family id and image URLs into FamilyUploadPhotosBean and
 * returns the album upload request Single, which the flatMap subscribes to. An empty image list is
 * still sent.
 */
package com.lorrenia.quasato.familylib.upload

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.quasato.familylib.bean.FamilyUploadPhotosBean
import com.lorrenia.quasato.familylib.network.FamilyApi
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * 上传图片 数据请求
 */
class UploadRequestMapper(private val id: Long) : Function<List<FamilyUploadPhotosBean.Image>, Single<EmptyResponse>> {
    override fun apply(images: List<FamilyUploadPhotosBean.Image>): Single<EmptyResponse> {
        return FamilyApi.API.uploadFamilyAlbumPhoto(
            FamilyUploadPhotosBean(id, images)
        )
    }
}
