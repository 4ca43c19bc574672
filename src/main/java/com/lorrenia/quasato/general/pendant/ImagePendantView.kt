/*
 * Shows a pendant as a bitmap fetched through Glide from the model's image_url, and makes the view
 * visible only once the bitmap arrives. A failed load calls show again with the same model.
 * mCrtRetryCount caps these retries, and it belongs to the view, not to a single call.
 */
package com.lorrenia.quasato.general.pendant

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.framework.App
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.live.model.PendantInfoModel

class ImagePendantView constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr), PendantView {

    val maxRetryCount = 2
    var mCrtRetryCount = 0

    override fun show(pendantInfoModel: PendantInfoModel) {
        try {
            GlideSdk.getRequestManager(App.INSTANCE).asBitmap()
                .load(pendantInfoModel.image_url)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        setImageBitmap(resource)
                        visibility = View.VISIBLE
                    }

                    override fun onLoadFailed(drawable: Drawable?) {
                        // Counting from 0 with maxRetryCount 2, the view makes the first load plus
                        // at most two retries, three requests in all.
                        if(mCrtRetryCount < maxRetryCount) {
                            mCrtRetryCount++
                            show(pendantInfoModel)
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch, which
            // also asks for garbage collection.
            e.printStackTrace()
            System.gc()
        }
    }
}
