/*
 * Lets the user replace a recording's publish cover. It builds a cover view chosen by media type
 * and opens a dialog offering camera, gallery or a return to the old cover. A picked image goes
 * through a cropping activity, and the cropped path is handed to the view. Results arrive in
 * onActivityResult, where pickSource carries the image's origin from the camera or gallery step
 * through to the crop step, so logging and getMode can tell the two sources apart. Callers read
 * the outcome through isCoverSet, getCoverPath, getMode and isEditable.
 */
package com.lorrenia.quasato.publish.edit.cover

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.common.view.dialog.AlertDialogBuilder
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.publish.ClipImageActivity
import com.lorrenia.quasato.publish.log.logChangeCover
import io.reactivex.Observable

class CoverPickerFragment : MvpSupportFragment<CoverContract.CoverPresenterHolder, CoverContract.CoverPresenter>(), CoverInteraction, CoverSource,
    CoverContract.CoverPresenter {
    /**
     * Set when the camera is opened and read back in loadCameraImage to find the photo; it stays
     * null if takePhoto never ran.
     */
    private var tempImagePath: String? = null
    private var recordBean: PublishRecordBean? = null
    /**
     * Returned by isEditable: true after a crop result is applied, and false again after either
     * revert option in the dialog.
     */
    private var coverChanged = false
    /**
     * Returned by getMode: 1 after a cropped camera photo, 2 after a cropped gallery image, and 0
     * until a crop finishes.
     */
    private var coverResultType = 0
    private var videoMode = false
    private var coverView: CollabCoverDisplay? = null
    private var songId: String? = ""
    private var mediaType: String? = ""
    /**
     * Origin of the image in flight: 2 for camera, 1 for gallery, 0 once a crop or cancel is
     * handled, and -1 before any pick. It must last until the crop result arrives so that result
     * can be attributed to its source.
     */
    private var pickSource = -1

    override fun createPresenter(): CoverContract.CoverPresenterHolder = CoverPresenterProvider()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one newInstance uses. A missing bean leaves mediaType null, which
        // falls through to the audio cover view below.
        recordBean = arguments?.getParcelable<PublishRecordBean>("publish_record_bean")
        mediaType = recordBean?.mediaType
        songId = recordBean?.songId
        videoMode = !Recordings.isAudioType(mediaType)
    }

    /**
     * Each builder also stores its view in coverView and registers this fragment for callbacks.
     * When context is absent, coverView stays null and every later coverView call does nothing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = context ?: return null
        return when (mediaType) {
            "audio" -> createAudioCoverView(context)
            "audio_freestyle" -> createAudioCoverView(context)
            "audio_collab_invite" -> createCollabInviteView(context)
            "audio_collab_join" -> createCollabJoinView(context)
            "video_collab_invite" -> createVideoCoverView(context)
            "video_collab_join" -> createVideoCoverView(context)
            "video_freestyle" -> createVideoCoverView(context)
            "video_native" -> createVideoCoverView(context)
            "hook" -> createVideoCoverView(context)
            else -> createAudioCoverView(context)
        }
    }

    private fun createAudioCoverView(context: Context) = SoloRecordCoverView(context).apply {
        coverView = this
        setInteraction(this@CoverPickerFragment)
    }

    private fun createVideoCoverView(context: Context) = VideoRecordCoverView(context).apply {
        coverView = this
        setInteraction(this@CoverPickerFragment)
    }

    private fun createCollabInviteView(context: Context) = CollabCoverView(context).apply {
        coverView = this
        setInteraction(this@CoverPickerFragment)
    }

    private fun createCollabJoinView(context: Context) = JoinCollabCoverView(context).apply {
        coverView = this
        setInteraction(this@CoverPickerFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        coverView?.setData(recordBean)
    }

    override fun onPhotoRequested(canRecord: Boolean) {
        val title = ResourceUtils.getString(R.string.recording_publish_change_cover)
        val activity = activity ?: return
        // The int option passed to the dialog is 1 only when canRecord is true and the recording
        // is audio; otherwise it is 0.
        AlertDialogBuilder(activity, title, if (canRecord && !videoMode) {
            1
        } else {
            0
        }, object : AlertDialogBuilder.DialogActionListener {
            override fun takePhoto() {
                tempImagePath = ImageUtils.openCameraForFragment(this@CoverPickerFragment)
            }

            override fun chooseFromLibrary() {
                ImageUtils.pickImageFromGalleryForFragment(this@CoverPickerFragment)
            }

            override fun chooseFromAlbum() {

            }

            override fun chooseBackAlbumCover() {
                clearCoverState()
            }

            override fun chooseBackVideoFrame() {
                clearCoverState()
            }
        })
    }

    private fun clearCoverState() {
        coverChanged = false
        coverView?.resetToOldCover()
    }

    private fun applyCoverUri(uri: Uri?) {
        coverChanged = true
        coverView?.setCoverPath(uri?.path)
    }

    /**
     * Only OK and CANCELED are handled; any other result code is ignored and leaves pickSource
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> dispatchResult(requestCode, data)
            Activity.RESULT_CANCELED -> trackCoverPickCancel(requestCode)
        }
    }

    /**
     * Camera and gallery results never set the cover directly. Both go through startCrop, and only
     * the crop result (203, the code startCrop uses) applies the cover.
     */
    private fun dispatchResult(requestCode: Int, intent: Intent?) {
        when (requestCode) {
            // 相机
            2 -> loadCameraImage()
            // 选择图片
            1 -> handleGalleryResult(intent)
            // 裁切
            203 -> handleCropResult(intent)
        }
    }

    /**
     * A cancelled crop has no code of its own, so pickSource decides which source to log. For
     * example, a camera photo whose crop is cancelled logs source 1 with "none".
     */
    private fun trackCoverPickCancel(requestCode: Int) {
        when (requestCode) {
            2 -> logChangeCover(null, songId, 1, "none")
            1 -> logChangeCover(null, songId, 2, "none")
            203 -> when (pickSource) {
                2 -> logChangeCover(null, songId, 1, "none")
                1 -> logChangeCover(null, songId, 2, "none")
            }
        }
        pickSource = 0
    }

    private fun loadCameraImage() {
        pickSource = 2
        // A null or empty path skips cropping, so the pick ends with pickSource still 2 and
        // nothing logged.
        tempImagePath?.takeIf { it.isNotEmpty() }?.let {
            FileUtils.getFileUri(it)
        }?.let {
            startCrop(it)
        }
    }

    private fun handleGalleryResult(intent: Intent?) {
        pickSource = 1
        val uri = intent?.data
        // A result without data is dropped without cropping.
        if (uri != null) {
            startCrop(uri)
        }
    }

    /**
     * Trace for a gallery pick: pickSource 1 sets coverResultType to 2 and logs 2 with "success".
     * If pickSource is already 0, neither of these happens, but the cropped uri is still applied.
     */
    private fun handleCropResult(intent: Intent?) {
        when (pickSource) {
            2 -> coverResultType = 1
            1 -> coverResultType = 2
        }
        when (pickSource) {
            2 -> logChangeCover(null, songId, 1, "success")
            1 -> logChangeCover(null, songId, 2, "success")
        }
        val result = CropImage.getActivityResult(intent)
        val resultUri = result.f()

        // Reset before applying, so a later crop cancel logs nothing for this finished pick.
        pickSource = 0
        applyCoverUri(resultUri)
    }

    private fun startCrop(uri: Uri) {
        // Needs an Activity context; otherwise cropping is skipped silently and no result ever
        // arrives.
        val actCtx = context as? Activity ?: return
        // Builds the crop intent for ClipImageActivity with PNG output and starts it with 203, the
        // code dispatchResult routes to handleCropResult.
        CropImage.activity(uri)
            .f(1, 1)
            .d(640, 640)
            .c(70)
            .setOutputCompressFormat(Bitmap.CompressFormat.PNG)
            .getIntent(actCtx, ClipImageActivity::class.java)
            .also { intent ->
                val tips: String?
                val borderType: Int
                // Only collab invite and join covers get a tips string and border mode 2; every
                // other media type sends null tips and mode 0.
                when (mediaType) {
                    "audio_collab_invite" -> {
                        tips = ResourceUtils.getString(R.string.clip_start_collab_cover_tips)
                        borderType = 2
                    }
                    "audio_collab_join" -> {
                        tips = ResourceUtils.getString(R.string.clip_join_collab_cover_tips)
                        borderType = 2
                    }
                    else -> {
                        tips = null
                        borderType = 0
                    }
                }
                intent.putExtra("clip_image_border_mode", borderType)
                intent.putExtra("clip_image_tips", tips)
            }
            .also {
                startActivityForResult(it, 203)
            }
    }

    /**
     * 是否任何封面
     */
    override fun isCoverSet() = coverView?.isShowBackToOldCover() ?: false

    /**
     * Returns an error Observable rather than null when no cover view exists, so subscribers fail
     * with IllegalStateException.
     */
    override fun getCoverPath() = coverView?.getCoverPath()
        ?: Observable.error<String>(IllegalStateException(" mICoverView is null"))

    override fun getMode() = coverResultType

    override fun isEditable() = coverChanged

    companion object Factory {
        /**
         * The bean may be null; it is stored under the key that onCreate reads.
         */
        fun newInstance(bean: PublishRecordBean?): CoverPickerFragment {
            return CoverPickerFragment().also { fragment ->
                fragment.arguments = Bundle().also { bundle ->
                    bundle.putParcelable("publish_record_bean", bean)
                }
            }
        }
    }


}
