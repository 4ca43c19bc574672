/*
 * Shows an anchor level icon fetched as a bitmap, and hides the view when the model is null, has
 * an empty icon URL or has the level switched off. Each call replaces the pending target, and the
 * load callback checks that target by identity, so only the latest call's bitmap is ever applied.
 */
package com.lorrenia.livelib.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.user.model.AnchorLevelModel

class AnchorLevelImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int=0) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var pendingLevelTarget: SimpleTarget<Bitmap>? = null

    fun setLiveLevelInfo(model: AnchorLevelModel?) {
        // Cleared first, so a load from an earlier call that finishes later fails the identity
        // check even when this call returns early.
        pendingLevelTarget = null
        if (model == null || TextUtils.isEmpty(model.levelIconUrl) || !model.isOpenAnchorLevel) {
            visibility = View.GONE
            return
        }

        val target = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                if (pendingLevelTarget !== this) return
                // The view is made visible only once the bitmap arrives, so it keeps its previous
                // visibility while loading.
                visibility = View.VISIBLE
                setImageDrawable(BitmapDrawable(resource))
            }
        }
        pendingLevelTarget = target
        GlideSdk.getRequestManager(context)
                .asBitmap()
                .load(model.levelIconUrl)
                .into(target)
    }
}
