/*
 * Full-screen viewer for a single picture or animated GIF, driven entirely by intent extras that
 * the Launcher overloads write. onCreate reads "gifFlag" to pick which of two views is visible,
 * then hands off to loadGif or loadPicture. Static images go through a fallback chain: a Glide
 * Bitmap load, then a Glide File load in loadPictureAsFile, then an error drawable. URIs that
 * point at an existing local file skip Glide and go to displayLocalImage. Every static path sets
 * the initial zoom so the image width fills the screen, and tapping the shown view finishes the
 * activity.
 */
package com.lorrenia.quasato.lofter.detail.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.view.ImageSource
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.SubsamplingScaleImageView
import com.lorrenia.common.view.TransformInfo
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R
import java.io.File

/**
 * 查看大图界面
 */
class PictureDetailViewActivity : BaseActivity2() {

    private var pictureUrl: String? = null
    /**
     * Set once in onCreate; a missing intent or extra leaves it false, which means static-image
     * mode.
     */
    private var gifMode = false
    private var pictureUri: Uri? = null
    private val scaleImageDelegate = ViewFinder.bindView<SubsamplingScaleImageView>(this, R.id.scale_iv)
    private val progress by lazy { STProgress(this) }
    private val gifImageDelegate = ViewFinder.bindView<ImageView>(this, R.id.iv_gif)
    private val gifLayoutDelegate = ViewFinder.bindView<View>(this, R.id.lyt_gif)

    /**
     * These accessors are only read after setContentView in onCreate.
     */
    private val mScaleImageView by scaleImageDelegate
    private val mGifIV by gifImageDelegate
    private val mGifLyt by gifLayoutDelegate

    override fun isFullScreen(): Boolean {
        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_detail_view)
        progress.show(false, true)
        gifMode = intent?.getBooleanExtra("gifFlag", false) == true
        mScaleImageView.visibility = if (gifMode) View.GONE else View.VISIBLE
        mGifLyt.visibility = if (gifMode) View.VISIBLE else View.GONE
        if (gifMode) {
            loadGif()
        } else {
            loadPicture()
        }
    }

    private fun loadPicture() {
        pictureUrl = intent.getStringExtra("pictureUrl")
        pictureUri = intent.getParcelableExtra("pictureUri")
        // With neither a URL nor a URI there is nothing to show, so the screen closes at once.
        if (pictureUrl.isNullOrEmpty() && pictureUri == null) {
            finish()
            return
        }
        val simpleTarget = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                progress.dismiss()
                //显示图片
                val scale = DeviceUtils2.getScreenWidth() * 1.0f / resource.width
                mScaleImageView.maxScale = 2f + scale
                mScaleImageView.setImage(ImageSource.bitmap(resource),
                        TransformInfo(scale, PointF(0f, 0f), 0)
                )
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // A failed Bitmap load is retried once as a File download rather than shown as an
                // error here.
                loadPictureAsFile()
            }
        }
        when {
            // When both extras are present, the URL wins and the URI is ignored.
            !pictureUrl.isNullOrEmpty() -> GlideApp.with(applicationContext)
                    .asBitmap()
                    .load(pictureUrl)
                    .error(R.drawable.icon_picture_detail_error)
                    .into(simpleTarget)
            pictureUri != null -> {
                // A URI with no path makes the File constructor throw, which counts as "not a
                // file", as does a path that does not exist; both fall through to Glide.
                if ((try {
                            File(pictureUri?.path).exists()
                        } catch (e: Exception) {
                            false
                        })) {
                    // The path is non-null here because exists() just returned true for it.
                    displayLocalImage(pictureUri?.path!!)
                } else {
                    GlideApp.with(applicationContext)
                            .asBitmap()
                            .load(pictureUri)
                            .error(R.drawable.icon_picture_detail_error)
                            .into(simpleTarget)
                }
            }
        }
        // The click listener is attached even while the image is still loading.
        mScaleImageView.setOnClickListener { finish() }
    }

    /**
     * Shows a local file by URI instead of a decoded Bitmap. size[0] is used as the width; a null
     * size or zero width keeps scale at 1, which avoids dividing by zero.
     */
    private fun displayLocalImage(path: String) {
        progress.dismiss()
        val size = BitmapUtils2.getImageSize(path)
        var scale = 1f
        if (size != null && size[0] > 0) {
            scale = DeviceUtils2.getScreenWidth() * 1.0f / size[0]
        }
        mScaleImageView.maxScale = 2f + scale
        val file = File(path)
        mScaleImageView.setImage(ImageSource.uri(Uri.fromFile(file)),
                TransformInfo(scale, PointF(0f, 0f), 0)
        )
    }

    /**
     * 当加载图片有异常输出时，使用File来加载
     */
    private fun loadPictureAsFile() {
        // Second attempt: Glide hands back a file, which the view loads by path, with the same
        // fit-to-width scale rule.
        val simpleTarget = object : SimpleTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                progress.dismiss()
                val size = BitmapUtils2.getImageSize(resource.absolutePath)
                var scale = 1f
                if (size != null && size[0] > 0) {
                    scale = DeviceUtils2.getScreenWidth() * 1.0f / size[0]
                }
                mScaleImageView.maxScale = 2f + scale
                mScaleImageView.setImage(ImageSource.uri(resource.absolutePath),
                        TransformInfo(scale, PointF(0f, 0f), 0)
                )
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                progress.dismiss()
                // End of the fallback chain: both loads have failed, so the error drawable is
                // shown in the zoom view.
                mScaleImageView.setImage(ImageSource.resource(R.drawable.icon_picture_detail_error))
            }
        }
        when {
            // Uses the same URL-before-URI precedence as loadPicture.
            !pictureUrl.isNullOrEmpty() -> GlideApp.with(applicationContext)
                    .asFile()
                    .load(pictureUrl)
                    .error(R.drawable.icon_picture_detail_error)
                    .into(simpleTarget)
            pictureUri != null -> GlideApp.with(applicationContext)
                    .asFile()
                    .load(pictureUri)
                    .error(R.drawable.icon_picture_detail_error)
                    .into(simpleTarget)
        }
    }

    private fun loadGif() {
        // Glide loads straight into the ImageView with no callback, so the progress indicator is
        // dismissed before loading starts. A blank URL returns without loading anything.
        progress.dismiss()
        pictureUrl = intent.getStringExtra("pictureUrl")
        if (pictureUrl.isNullOrBlank()) {
            return
        }
        GlideApp.with(applicationContext)
                .asGif()
                .set(GifOptions.DECODE_FORMAT, DecodeFormat.DEFAULT)
                .load(pictureUrl)
                .into(mGifIV)
        mGifIV.setOnClickListener { finish() }
    }

    companion object Launcher {
        /**
         * A false or null gifFlag opens static-image mode.
         */
        fun start(context: Context, pictureUrl: String?, gifFlag: Boolean? = false) {
            val intent = Intent(context, PictureDetailViewActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("pictureUrl", pictureUrl)
            intent.putExtra("gifFlag", gifFlag)
            context.startActivity(intent)
        }

        /**
         * This overload sets no "gifFlag", so the screen always opens in static-image mode through
         * the URI branch.
         */
        fun start(context: Context, uri: Uri?) {
            val intent = Intent(context, PictureDetailViewActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("pictureUri", uri)
            context.startActivity(intent)
        }
    }
}
