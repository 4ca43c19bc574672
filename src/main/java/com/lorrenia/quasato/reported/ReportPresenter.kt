/*
 * Drives the report screen: it loads report reasons, handles picking and previewing images, checks
 * a submission and posts it as a multipart map. Chat items given through setSelectedItems are kept
 * in messageList. Any item flagged needUpload first has its media uploaded, one item per pass, by
 * uploadSelectedItem, which rewrites that item's msgUrl. Only when no item is pending does
 * submitReport build the parts, log a submit event and call postReport. Several paths cast context
 * to ReportActivity or take one as a parameter, so the presenter expects to be built with that
 * activity.
 */
package com.lorrenia.quasato.reported

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentTransaction
import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.common.view.dialog.AlertDialogBuilder
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.DisposableObserver
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.chatinterfacelib.bean.ChatSelectBean
import com.lorrenia.quasato.uploader.version2.UploadFacade
import com.lorrenia.quasato.uploader.version2.callback.UploadProgressCallback
import com.lorrenia.quasato.uploader.version2.model.FileInfo
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observable
import okhttp3.RequestBody
import java.io.File

class ReportPresenter(mContext: Context) : ReportContract.BasePresenter() {

    /**
     * Only this class can reassign the context; showChooseDialog casts it to ReportActivity.
     */
    var context: Context = mContext
        private set
    /**
     * This is the presenter's own copy of the selected chat items. Their needUpload and msgUrl
     * fields are changed in place while uploading, and the list is serialized into the "extra"
     * part.
     */
    private val messageList: MutableList<ChatSelectBean> = ArrayList()

    /**
     * The API client is fetched from the app component on first use, not at construction.
     */
    val mHttpClient: HttpClient by lazy {
        QuasaToApplication.getAppComponent().apiService
    }

    /**
     * 加载举报理由
     */
    override fun loadReasons(type: Int) {
        // Each failure or success callback hides the loading indicator that is shown just before
        // the request. A missing data object or a null reason list shows nothing.
        val observer = object : ApiObserver<ReportReasonList>() {
            override fun onSuccess(data: ReportReasonList?) {
                data?.reasons?.let {
                    view?.showReasons(it)
                }
                view?.hideLoading()
            }

            override fun showError(code: Int, errorMsg: String?) {
                errorMsg?.let {
                    ToastUtils.showToast(it)
                }
                view?.hideLoading()
            }

            override fun onDestroy2() {
                view?.hideLoading()
                val alert = ResourceUtils.getString(R.string.network_error)
                ToastUtils.showToast(alert)
            }

            override fun onFinish() {
            }
        }

        view?.showLoading()
        mHttpClient.getReportReasons(type, observer)
    }

    /**
     * The contents are replaced, not merged. Later changes to the caller's list do not affect what
     * is submitted. An empty list clears the selection.
     */
    override fun setSelectedItems(messageList: List<ChatSelectBean>) {
        this.messageList.clear()
        if (messageList.isNotEmpty()) {
            this.messageList.addAll(messageList)
        }
    }

    override fun isSelectionEmpty(): Boolean {
        return messageList.isEmpty()
    }

    /**
     * The check is equivalent to position >= size. With two paths, position 2 shows the no-preview
     * state and position 1 opens the browser. If the context is not a ReportActivity, nothing
     * happens.
     */
    override fun openPicturePreview(position: Int) {
        val activity = context
        if (activity is ReportActivity) {
            if (position > activity.getPicturePaths().size - 1) {
                view?.showNoPreview()
            } else {
                showPreviewFragment(activity, position)
            }
        }
    }

    override fun showChooseDialog() {
        AlertDialogBuilder(context, ResourceUtils.getString(R.string.album_manager_choose_title), object : AlertDialogBuilder.DialogActionListener {
            override fun takePhoto() {
                reportText = ImageUtils.openCamera(context as ReportActivity) ?: ""
            }

            override fun chooseFromLibrary() {
                ImageUtils.pickImageFromGallery(context as ReportActivity)
            }

            override fun chooseFromAlbum() {}
            override fun chooseBackAlbumCover() {}
            override fun chooseBackVideoFrame() {}

        })
    }

    /**
     * The path is null when the crop result carries no URI.
     */
    override fun getImagePathFromResult(data: Intent): String? {
        val result = CropImage.getActivityResult(data)

        val resultUri: Uri? = result.f()

        return resultUri?.let { ImageUtils.getPathFromUri(it) }
    }

    /**
     * A report needs at least one reason. When isOtherChecked is true, at least one chat item must
     * also be selected. Otherwise the description must be 200 characters or fewer. Failures only
     * show a toast and do not start a request.
     */
    override fun submit(activity: ReportActivity) {
        if (activity.getSelectedReasons().size == 0) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.Please_select_reasons))
            return
        }
        if (activity.isOtherChecked()) {
            if (isSelectionEmpty()) {
                ToastUtils.showToast(ResourceUtils.getString(R.string.please_select_chat_item))
            } else {
                submitReport(activity)
            }
        } else {
            if (activity.getDescriptionView().text.length > 200) {
                ToastUtils.showToast(ResourceUtils.getString(R.string.report_description_limit))
            } else {
                submitReport(activity)
            }
        }
    }

    fun showPreviewFragment(activity: ReportActivity, position: Int) {
        // This requires getPicturePaths to return an ArrayList; any other List implementation
        // throws ClassCastException here.
        val picturePaths = activity.getPicturePaths() as ArrayList<String>
        val fragment = AlbumBrowserFragment2.newInstance(picturePaths, position)
        // The transaction is added to the back stack so that Back removes the browser fragment,
        // and the container is made visible afterwards.
        activity.supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.browser_fragment, fragment)
                .addToBackStack(null)
                .commit()
        activity.getPreviewContainer().visibility = View.VISIBLE
    }

    override fun getViewClass(): Class<*> {
        return ReportContract.ReportView::class.java
    }

    private fun submitReport(activity: ReportActivity) {
        // Chat items whose media still needs uploading are uploaded first
        if (findPendingItem() != null) {
            uploadSelectedItem()
            return
        }
        val selectedReasons = activity.getSelectedReasons()
        var listString = selectedReasons.toString()
        // This strips the brackets from List.toString, so [3, 7] becomes "3, 7". The list cannot
        // be empty here because submit rejects an empty selection.
        listString = listString.substring(1, listString.length - 1)
        val mapPart = mutableMapOf<String, RequestBody>()

        mapPart["report_type"] = ReportHelper.toRequestBody(activity.getReportType().toString())
        mapPart["reason_ids"] = ReportHelper.toRequestBody(listString)
        mapPart["desc"] = ReportHelper.toRequestBody(activity.getDescriptionView().text.toString())
        mapPart["id"] = ReportHelper.toRequestBody(activity.getReportedId())
        // sm_id is sent only when non-empty. recording_id and sm_type are sent together, and only
        // when there is a recording id.
        if (activity.getSmId().isNotEmpty()) {
            mapPart["sm_id"] = ReportHelper.toRequestBody(activity.getSmId())
        }
        if (messageList.isNotEmpty()) {
            mapPart["extra"] = ReportHelper.toRequestBody(Gsons.defaultGson().toJson(messageList))
        }

        // The log map mirrors the text parts but leaves out pictures, extra and the sm/recording
        // fields.
        val logMap = HashMap<String, Any?>()
        logMap["report_type"] = activity.getReportType().toString()
        logMap["reason_ids"] = listString
        logMap["desc"] = activity.getDescriptionView().text.toString()
        logMap["id"] = activity.getReportedId()

        if (activity.getRecordingId().isNotEmpty()) {
            mapPart["recording_id"] = ReportHelper.toRequestBody(activity.getRecordingId())
            mapPart["sm_type"] = ReportHelper.toRequestBody(activity.getSmType())
        }
        logMap["adult_content"] = BaseUserModel.getAdultContentLogType(activity.getAdultContent())
        val logParams = activity as LogParamsInterface
        EventLogger.getInstance().logEvent(logParams.currentPageName, "submit", logParams.source2, logMap)

        if (activity.getPicturePaths().size > 0) {
            activity.getPicturePaths().forEach {
                val file = File(it)
                if (file.exists()) {
                    // Each part is keyed by file name, so two paths with the same name keep only
                    // the later file. Missing files are skipped.
                    mapPart["picture_${file.name}"] = ReportHelper.toRequestBody(file)
                }
            }
        }

        postReport(activity, mapPart)
    }

    /**
     * Each pass handles only the first pending item, on the io scheduler. onComplete runs on the
     * main thread, checks again and starts another pass until findPendingItem returns null. Any
     * error shows a toast, hides loading and stops the chain.
     */
    private fun uploadSelectedItem() {
        view?.showLoading()
        val observer = object : DisposableObserver<ChatSelectBean>() {
            override fun onNext(item: ChatSelectBean) {
            }

            override fun onError(e: Throwable) {
                ToastUtils.showLongToast(ResourceUtils.getString(R.string.change_cover_failed))
                view?.hideLoading()
            }

            override fun onComplete() {
                if (findPendingItem() == null) {
                    view?.hideLoading()
                    view?.onUploadComplete()
                } else {
                    uploadSelectedItem()
                }
            }
        }

        Observable.create(ObservableOnSubscribe<ChatSelectBean> { emitter ->
            try {
                val pendingItem = findPendingItem()
                if (pendingItem != null) {
                    var fileInfo: FileInfo? = null
                    var isImage = false
                    var tempPath: String? = null
                    // Type 1 is downloaded as a bitmap and saved as a temporary JPEG. Type 2 is
                    // uploaded from its msgUrl as audio/amr.
                    when (pendingItem.msgType) {
                        1 -> {
                            val directory = FileUtils.getTempDir(App.INSTANCE).absolutePath + File.separator + "report_temp_image"
                            // The Glide future blocks on get(), which is why this runs on the io
                            // scheduler.
                            val bitmap: Bitmap? = GlideSdk.getRequestManager(App.INSTANCE)
                                    .asBitmap().load(pendingItem.msgUrl)
                                    .submit()
                                    .get()
                            // A null bitmap clears needUpload without uploading, so the next pass
                            // moves on to the following item.
                            if (bitmap == null) {
                                pendingItem.needUpload = false
                                emitter.onNext(pendingItem)
                                emitter.onComplete()
                                return@ObservableOnSubscribe
                            }
                            BitmapUtils.saveJpeg(bitmap, directory)
                            tempPath = directory
                            fileInfo = FileInfo(null, "report", "image/jpeg", directory)
                            isImage = true
                        }
                        2 -> {
                            fileInfo = FileInfo(null, "report", "audio/amr", pendingItem.msgUrl ?: "")
                        }
                    }
                    if (fileInfo != null) {
                        UploadFacade.upload(fileInfo, object : UploadProgressCallback {

                            // The item counts as uploaded once the job starts. msgUrl becomes the
                            // job's upload URL, and the temporary image is deleted.
                            override fun onJobStarted(jobId: Long) {
                                if (isImage) {
                                    FileUtils.deleteFile(tempPath ?: "")
                                }
                                pendingItem.needUpload = false
                                pendingItem.msgUrl = UploadFacade.getUploadUrl(jobId)
                                emitter.onNext(pendingItem)
                                emitter.onComplete()
                            }

                            override fun onJobProgress(jobId: Long, totalSize: Long, currentSize: Long) {
                            }

                            // An upload failure removes the temporary image and ends the chain
                            // through onError.
                            override fun onJobFailed(jobId: Long, errorCode: Int, errorMsg: String) {
                                if (isImage) {
                                    FileUtils.deleteFile(tempPath ?: "")
                                }
                                emitter.onError(RuntimeException("file upload failed"))
                            }

                        })
                    }
                } else {
                    emitter.onComplete()
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * This returns the first item in list order whose needUpload is true, or null if the list is
     * empty or fully uploaded.
     */
    private fun findPendingItem(): ChatSelectBean? {
        if (messageList.isEmpty())
            return null
        messageList.forEach {
            if (it.needUpload) {
                return it
            }
        }
        return null
    }


    private fun postReport(activity: ReportActivity, mapPart: Map<String, RequestBody>) {
        val observer = object : ApiObserver<EmptyResponse>() {
            // On success the activity finishes, so the submitted state is not kept.
            override fun onSuccess(response: EmptyResponse?) {
                view?.hideLoading()
                ToastUtils.showLongToast(ResourceUtils.getString(R.string.comment_report_success_default))
                ReportHelper.notifyReportType()
                activity.finish()
            }

            override fun onFinish() {
                // The current user is refreshed quietly only when adult content was flagged and
                // that user is already marked adult.
                if (activity.getAdultContent() > 0) {
                    val user = UserManager.currentUser
                    if (user != null && user.isAdult) {
                        UserManager.fetchCurrentUser().subscribeQuietly()
                    }
                }
            }

            override fun showError(code: Int, errorMsg: String?) {
                errorMsg?.let {
                    ToastUtils.showToast(it)
                }
                view?.hideLoading()
            }

            override fun onDestroy2() {
                view?.hideLoading()
                val alert = ResourceUtils.getString(R.string.network_error)
                ToastUtils.showToast(alert)
            }
        }
        view?.showLoading()
        mHttpClient.postReport(mapPart, observer)
    }

    companion object

}
