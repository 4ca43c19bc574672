/*
 * First step of the upload chain, run on the computation thread. It replaces model.paths with the
 * compressed file paths and builds one "image" FileInfo per path with its mime type. It stores
 * those infos on the model and returns the image URLs from uploadFiles, blocking until compression
 * and upload both finish.
 */
package com.lorrenia.quasato.familylib.upload

import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.quasato.familylib.bean.FamilyUploadPhotosBean
import com.lorrenia.quasato.familylib.model.FamilyAlbumPhotoUploadModel
import com.lorrenia.quasato.uploader.version2.model.FileInfo
import io.reactivex.functions.Function

/**
 * 上传准备 文件
 */
object UploadPrepareMapper : Function<FamilyAlbumPhotoUploadModel, List<FamilyUploadPhotosBean.Image>> {
    override fun apply(model: FamilyAlbumPhotoUploadModel): List<FamilyUploadPhotosBean.Image> {

        // 图片压缩
        model.paths = FamilyPhotoUploader.compressImages(model.paths)
        // 生成文件信息
        val infos = mutableListOf<FileInfo>().apply {
            model.paths.forEach { path ->
                add(FileInfo(null, "image", BitmapUtils.getMimeType(path), path))
            }
        }
        model.fileInfos = infos
        return FamilyPhotoUploader.uploadFiles(model)
    }
}
