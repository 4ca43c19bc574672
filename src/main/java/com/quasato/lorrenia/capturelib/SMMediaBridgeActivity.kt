/*
 * A bridge screen with an empty layout that either takes a photo with the camera or opens the
 * album picker, depending on the "mediaType" string extra set by launch. Each branch first asks
 * for a runtime permission; if the permission is denied, a notice is shown and the screen
 * finishes. For the camera, the returned photo path is kept across recreation through saved state,
 * and a result with request code 2 publishes that file through RecorderRouter. For the album, the
 * picker is configured with three result handlers and the bridge finishes at once.
 */
package com.quasato.lorrenia.capturelib

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.permission.rx.PermissionRequest
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.router.RecorderRouter
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.FileUriUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.photoalbum.MimeType
import com.lorrenia.photoalbum.PhotoAlbum
import com.lorrenia.photoalbum.engine.impl.DefaultImageEngine
import com.lorrenia.photoalbum.filter.DurationFilter
import com.lorrenia.photoalbum.filter.MaxSizeFilter
import com.lorrenia.photoalbum.internal.entity.CameraOption
import com.lorrenia.recorderinterfacelib.bean.PublishMediaBean
import io.reactivex.functions.Consumer
import java.io.File
import java.util.EnumSet

class SMMediaBridgeActivity : BaseActivity2() {
  /** Request code of the last successful result */
  private var lastResultCode: Int = -1
  /** Capture path  */
  private var capturePath = ""

  /**
   * launch returns silently when the context is null.
   */
  companion object Launcher {
    /**
     * Beyond the three image formats this set also includes MP4, and it is what the album picker
     * offers.
     */
    private val imageTypes: EnumSet<MimeType> = EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.MP4)
    private val videoTypes: Set<MimeType> = MimeType.ofVideo()
    fun launch(context: Context?, type: Int) {
      if (context == null) return
      val intent = Intent(context, SMMediaBridgeActivity::class.java)
      // onCreate reads this extra as a string
      intent.putExtra("mediaType", type.toString())
      context?.run { context.startActivity(intent) }
    }

    /**
     * Returns the shared EnumSet itself, so a caller that changes it also changes what later
     * pickers offer.
     */
    fun getImageTypes(): EnumSet<MimeType> {
      return imageTypes
    }

    fun getVideoTypes(): Set<MimeType> {
      return videoTypes
    }


  }

  fun initView() {

  }

  override fun getPageName(): String {
    return "post_entrance"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.capturelib_activity_empty)
    // A path saved while the camera was open survives the process dying behind it; the camera is
    // then not opened again, and its result publishes the restored path.
    capturePath = savedInstanceState?.getString("key_photo_path") ?: ""
    // A missing extra gives null and falls to the album branch, while a non-numeric string makes
    // toInt throw. For example, launch(ctx, 1) sends "1" and opens the camera, and launch(ctx, 0)
    // opens the album.
    when (this.intent.getStringExtra("mediaType")?.toInt()) {
      1 -> if (capturePath.isEmpty()) {
        requestPermission(Manifest.permission.CAMERA) {
          // The path is stored only after permission is granted, and it is what publishCapture
          // later reads.
          capturePath = ImageUtils.openCamera(this)
        }
      }
      else -> {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
          // Allows up to 9 items in a 4-column grid. It rejects files over 20 * 1024 * 1024 =
          // 20,971,520 bytes with a message quoting 20M and also applies a DurationFilter.
          // capture(true) with the CameraOption adds an in-picker camera that uses this app's file
          // provider authority.
          PhotoAlbum.from(this)
            .choose(imageTypes)
            .countable(true)
            .addFilter(MaxSizeFilter(20 * 1024 * 1024, ResourceUtils.getString(R.string.capturelib_photo_too_large_v2, "20M")))
            .addFilter(DurationFilter())
            .captureStrategy(
              CameraOption(
                true,
                FileUriUtils.getFileProviderAuthority(this),
                "Camera",
                AppConfig.getAppName()
              )
            )
            .capture(true)
            .theme(R.style.capturelib_QuasaToAlbumStyle)
            .maxSelectable(9)
            .spanCount(4)
            .restrictOrientation(-1)
            .thumbnailScale(0.5f)
            .imageEngine(DefaultImageEngine())
            .forResult(GalleryLauncher(),
              CaptureMediaChecker(),
              CaptureEditLauncher()
          )

          EventLogger.getInstance()
            .record("gallery", "page_open", "activity", StateManager.getInstance().getSourceName(), null)
          // The bridge closes right after opening the picker, so any follow-up work rests with the
          // three handlers passed to forResult.
          finish()
        }
      }
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Pairs with the read in onCreate under the same key; an empty path is saved as well and reads
    // back as empty.
    outState.putString("key_photo_path", capturePath)
  }

  private fun requestPermission(permission: String, action: () -> Unit) {
    // If the permission is denied, action never runs; a notice is shown and the screen closes.
    addDisposable(
      PermissionRequest(this)
        .request(permission)
        .subscribe(Consumer { granted ->
          if (granted) {
            action()
          } else {
            PermissionUtils.showPermissionDenied(this, 0)
            finish()
          }
        })
    )
  }

  @Suppress("DEPRECATION")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Only request code 2 leads to publishCapture, and every other successful code just finishes.
    // Result codes other than OK and CANCELED are ignored entirely.
    if (resultCode == Activity.RESULT_OK) {
      lastResultCode = requestCode
      when (requestCode) {
        2 -> {
          publishCapture()
        }
        else -> {
          finish()
        }
      }
    } else if (resultCode == Activity.RESULT_CANCELED) {
      when (requestCode) {
        // A cancel on request code 203 retries the previous step. If the last success was 2, the
        // camera reopens with a fresh path; if it was 3, the gallery pick reopens; anything else
        // finishes.
        203 -> when (lastResultCode) {
          2 -> {
            capturePath = ImageUtils.openCamera(this)
          }
          3 -> {
            ImageUtils.pickMediaFromGallery(this)
          }
          else -> finish()
        }
        else -> finish()
      }
    }
  }

  private fun publishCapture() {
    // With an empty path nothing happens here and the activity is not finished.
    if (!TextUtils.isEmpty(this.capturePath)) {
      val file = File(this.capturePath)
      if (!file.exists()) {
        LogUtils.verbose("capture filepath isn't exits~")
        finish()
        return
      }
      // The publish bean carries just this one file path, and null for its second argument.
      val publishMediaBean = PublishMediaBean(listOf(this.capturePath), null)
      RecorderRouter.jumpToPicassoActivity(this, publishMediaBean)
      finish()
    }
  }

}
