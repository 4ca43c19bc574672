/*
 * Keeps one upload model per family id and runs the photo upload pipeline. upload() replaces any
 * earlier model, marks it as uploading and notifies the listener. On a computation thread it then
 * compresses and uploads the files (UploadPrepareMapper) and posts the resulting image list to the
 * server (UploadRequestMapper). The response is delivered on the main thread to
 * UploadResponseCallback. compressImages and uploadFiles block on latches, so they belong inside
 * that background chain. The callbacks read the shared listener and update the model state so the
 * UI can show progress or offer retryUpload.
 */
package com.lorrenia.quasato.familylib.upload

import android.os.Environment
import android.util.Log
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.quasato.familylib.bean.FamilyUploadPhotosBean
import com.lorrenia.quasato.familylib.model.FamilyAlbumPhotoUploadModel
import com.lorrenia.quasato.uploader.version2.UploadFacade
import com.lorrenia.quasato.uploader.version2.exception.NUploadException
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import top.zibin.luban.Luban
import java.util.concurrent.CountDownLatch

/**
 * Family图片系列上传工具
 */
object FamilyPhotoUploader {

    /**
     * One model per family id, so a new upload for the same family replaces the stored one.
     */
    private val uploadModels = HashMap<Long, FamilyAlbumPhotoUploadModel>(5)

    var listener: UploadListener? = null

    fun removeModel(familyId: Long?) {
        uploadModels.remove(familyId)
    }

    /**
     * Reuses the stored paths, which UploadPrepareMapper has already overwritten with the
     * compressed paths, so a retry compresses those outputs again.
     */
    fun retryUpload(familyId: Long?) {
        familyId ?: return
        uploadModels[familyId]?.let { model ->
            model.paths?.let {
                upload(familyId, it)
            }
        }
    }

    /**
     * A null id does nothing; otherwise the old model is dropped before the fresh one is stored
     * and reported.
     */
    fun upload(familyId: Long?, paths: List<String>) {
        familyId ?: return
        uploadModels.remove(familyId)
        val model = FamilyAlbumPhotoUploadModel(familyId, System.currentTimeMillis(), paths)
        uploadModels[familyId] = model

        // 状态: 1 上传中, 2 成功, 3 失败
        model.state = 1
        listener?.onStart(model)

        // Steps run in order: prepare and upload the files, send the album request, then handle
        // the result on the main thread.
        Single.just(model)
            .subscribeOn(Schedulers.computation())
            .map(UploadPrepareMapper)
            .flatMap(UploadRequestMapper(familyId))
            .observeOn(AndroidSchedulers.mainThread())
            .toObservable()
            .subscribe(UploadResponseCallback(model))
    }

    /**
     * Result order follows completion, not input order. For example, 3 paths with one error give a
     * list of 2. An empty input makes a zero latch, so await returns at once with an empty list.
     * If interrupted, it returns whatever has been collected so far.
     */
    internal fun compressImages(oldPaths: List<String>): List<String> {
        val newPaths = ArrayList<String>()
        val latch = CountDownLatch(oldPaths.count())
        oldPaths.forEach { path ->
            Luban.with(App.INSTANCE)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(App.INSTANCE?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path)
                .filter(CompressFilter(path))
                .setCompressListener(CompressListener(newPaths, latch))
                .launch()
        }
        try {
            latch.await()
        } catch (e: InterruptedException) {
            Log.e("", "Zip jobs failed: interrupted")
        }
        return newPaths
    }

    /**
     * Requires fileInfos to be set by UploadPrepareMapper first. An empty id list marks the model
     * failed and returns no images. Otherwise it waits for UploadProgressListener to count the
     * latch down on success or failure, then turns the ids into URLs. An NUploadException is only
     * logged and yields an empty list.
     */
    internal fun uploadFiles(model: FamilyAlbumPhotoUploadModel): List<FamilyUploadPhotosBean.Image> {
        val images = mutableListOf<FamilyUploadPhotosBean.Image>()
        try {
            val waitLatch = CountDownLatch(1)
            UploadFacade.uploadAll(model.fileInfos!!, UploadProgressListener(waitLatch, model)).let { uploadedIds ->
                when {
                    uploadedIds.isEmpty() -> model.state = 3
                    else -> {
                        try {
                            waitLatch.await()
                            UploadFacade.getUploadUrls(uploadedIds)?.forEach { url ->
                                images.add(FamilyUploadPhotosBean.Image(url))
                            }
                        } catch (e: InterruptedException) {
                            model.state = 3
                        }
                    }
                }
            }
        } catch (e: NUploadException) {
            AppLog.error("Upload Failed", e)
        }
        return images
    }

    fun getModel(familyId: Long?): FamilyAlbumPhotoUploadModel? {
        familyId ?: return null
        return uploadModels[familyId]
    }

    interface UploadListener {
        fun onStart(model: FamilyAlbumPhotoUploadModel)

        fun onUpdate(model: FamilyAlbumPhotoUploadModel)

        fun onSuccess(model: FamilyAlbumPhotoUploadModel)
    }
}
