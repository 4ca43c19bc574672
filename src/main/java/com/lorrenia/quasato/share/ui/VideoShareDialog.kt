/*
 * Shares a video to Instagram, YouTube or Facebook video from a fragment with no menu of its own.
 * Factory.create fills the fields directly and uses the extras bundle as arguments, and onCreate
 * picks the path. A recording outside mode 2 is shared straight from videoPath. Otherwise
 * RecordingDownloadDialogFragment downloads videoPath into a Movies-folder .mp4 named after
 * fileName, and that file is shared when the download completes. Instagram and YouTube get
 * ACTION_SEND intents, and the fragment closes in onActivityResult; Facebook goes through the SDK
 * ShareDialog, and the fragment closes on the next view post.
 */
package com.lorrenia.quasato.share.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.facebook.share.model.ShareVideo
import com.facebook.share.model.ShareVideoContent
import com.facebook.share.widget.ShareDialog
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.FileUriUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.fragment.RecordingDownloadDialogFragment
import com.lorrenia.quasato.share.ShareFileUtils
import com.lorrenia.quasato.share.model.ShareType
import java.io.File

class VideoShareDialog : BaseFragment() {

    companion object {
        /**
         * A single shared factory; create keeps no state in it.
         */
        val FACTORY = Factory()
    }

    private val configKey = "share"
    private var extraText: String? = null
    private var fromRecording: Boolean = false
    private var videoPath: String? = null
    private var title: String? = null
    private var fileName: String? = null
    private var shareTypeId: Int = 0 // 分享类型
    private var shareTarget: String? = null
    private var description: String? = null
    private var text: String? = null
    /**
     * Decides with fromRecording whether the file is shared in place or downloaded first; it is
     * also forwarded to the downloader.
     */
    private var mode: Int = 0

    class Factory {

        fun create(shareTypeId: Int, fromRecording: Boolean?, videoPath: String?, fileName: String?, title: String?, extraText: String?, text: String?, shareTarget: String?, description: String?, extras: Bundle?, mode: Int): VideoShareDialog {
            val instance = VideoShareDialog()
            // A null fromRecording throws here.
            instance.fromRecording = fromRecording!!
            instance.videoPath = videoPath
            instance.shareTypeId = shareTypeId
            instance.title = title
            instance.extraText = extraText
            instance.text = text
            instance.shareTarget = shareTarget
            instance.description = description
            // The extras become the arguments, which startDownload forwards to the downloader.
            instance.arguments = extras
            instance.mode = mode
            when {
                // An empty or null name becomes the current millisecond time as a string, so a
                // fragment made by create never has an empty fileName.
                TextUtils.isEmpty(fileName) -> instance.fileName = System.currentTimeMillis().toString()
                else -> instance.fileName = fileName
            }
            return instance
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prepareShare()
    }

    private fun prepareShare() {
        // mode 2 always works on a downloaded copy of the video
        if (fromRecording && mode != 2) {
            dispatchShare()
        } else {
            // A missing source path closes the fragment without any message.
            if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(fileName)) {
                dismissAllowingStateLoss()
                return
            }
            startDownload(videoPath)
        }

    }

    private fun dispatchShare() {
        shareByType()
    }

    private fun startDownload(videoPath: String?) {
        val fileName = getDownloadFileName()
        // Shown in the child fragment manager, so it goes away with this fragment; null target and
        // description are passed as empty strings.
        RecordingDownloadDialogFragment.newInstance(fileName, videoPath ?: "", true, mode, shareTarget ?: "", description ?: "", arguments, fromRecording, object : RecordingDownloadDialogFragment.Callback {
            override fun onCompleted() {
                // The share reads the same file name through getVideoFilePath, so the downloaded
                // file is the one sent.
                shareByType()
            }

            override fun onFailed() {
                ToastUtils.showToast(R.string.failed_description)
                dismiss()
            }

            override fun onCancelled() {
                dismiss()
            }

        }).show(childFragmentManager, "download")
    }

    private fun getDownloadFileName(): String {
        // Appends ".mp4" to whatever ShareFileUtils.getMoviesFilePath returns for fileName.
        return ShareFileUtils.getMoviesFilePath(fileName) + ".mp4"
    }

    private fun getVideoFilePath(): String {
        // Uses the same test as prepareShare, so the path always matches the branch that was
        // taken.
        return if (fromRecording && mode != 2) videoPath
                ?: "" else getDownloadFileName()
    }

    private fun shareByType() {
        // Any other type id does nothing and leaves the fragment open.
        when {
            shareTypeId == ShareType.TYPE_INSTAGRAM.typeId -> shareToInstagram()
            shareTypeId == ShareType.TYPE_YOUTUBE.typeId -> shareToYoutube()
            shareTypeId == ShareType.TYPE_FACEBOOK_VIDEO.typeId -> shareToFacebook()
        }
    }

    private fun shareToInstagram() {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "video/*"
        val file = File(getVideoFilePath())
        share.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getFileUri(context, file))
        share.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        share.`package` = ResourceUtils.getString(R.string.share_type_instagram)
        try {
            // Request code 0 brings the result back to onActivityResult; if launching throws, for
            // example because the app is not installed, only a toast appears and the fragment
            // stays.
            startActivityForResult(share, 0)
        } catch (e: Exception) {
            CommonUtils.showToast(ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.instagram)))
        }
    }

    private fun shareToYoutube() {
        val ctx: Context = context ?: return
        val share = Intent(Intent.ACTION_SEND)
        val file = File(getVideoFilePath())
        val uri = FileUriUtils.getFileUri(ctx, file)
        share.type = "video/*"
        share.putExtra(Intent.EXTRA_STREAM, uri)
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // With a null title the subject is empty; otherwise it is three lines: the title,
        // extraText or the app's display name, and the link configured under "share".
        val sub = if (title == null) "" else "${title}\n${extraText
                ?: AppConfig.getAppShowName()}\n${AppConfig.getAppsflyerLink(configKey)}"
        share.putExtra(Intent.EXTRA_SUBJECT, sub)
        share.putExtra(Intent.EXTRA_TEXT, text ?: "")
        share.`package` = ResourceUtils.getString(R.string.share_type_youtube)
        try {
            startActivityForResult(share, 1)
        } catch (e: Exception) {
            CommonUtils.showToast(ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.youtube)))
        }
    }

    private fun shareToFacebook() {
        val path = getVideoFilePath()
        val uri = Uri.fromFile(File(path))
        val videoContent = ShareVideo.Builder().setLocalUrl(uri).build()
        val content = ShareVideoContent.Builder().setVideo(videoContent).build()
        // Throws if the fragment is no longer attached to an activity.
        ShareDialog(activity!!).show(content, ShareDialog.Mode.AUTOMATIC)
        // If the fragment has no view, the post is skipped and the fragment stays open.
        view?.post {
            this@VideoShareDialog.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Dismissal is skipped when the state is already saved, for example when the activity was
        // stopped while the share app was in front.
        if (!fragmentManager!!.isStateSaved) {
            dismissAllowingStateLoss()
        }
    }
}
