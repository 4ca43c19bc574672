/*
 * Shows a preview of the next live room's creator: the creator's profile image is loaded into a
 * background view with a rounded-corner transform and, separately, into a 50dp avatar view.
 * setData resets isReady for each new creator uid, and the background request's listener sets it
 * again and notifies mCallback whether the load succeeds or fails. The quit icon's click handling
 * is supplied from outside through setQuitClickListenter.
 */
package com.lorrenia.livelib.room.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.livelib.R
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform
import com.lorrenia.quasato.live.model.LiveModel

class LiveRoomSwitchPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val previewBackground: ImageView
    private val previewAvatar: ImageView
    private val quitIcon: ImageView
    var curCreatorUid: String? = null

    /**
     * False from the start of each new setData until the background request finishes, successfully
     * or not; the avatar request never touches it.
     */
    var isReady = false
    /**
     * 背景加载完毕
     */
    var mCallback: OnPreviewImageLoadFinishListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.live_switch_room_preview_layout, this, true)
        previewBackground = findViewById(R.id.preview_background)
        previewAvatar = findViewById(R.id.preview_avatar)
        quitIcon = findViewById(R.id.iv_room_quit)
    }

    fun setData(liveModel: LiveModel) {
        // Same creator as last time (TextUtils.equals also matches two nulls): nothing is
        // reloaded, and isReady and the callback keep their current state.
        if (TextUtils.equals(curCreatorUid, liveModel.creator.uid)) {
            return
        }
        this.curCreatorUid = liveModel.creator.uid
        isReady = false
        GlideSdk.getRequestManager(context.applicationContext)
                .load(liveModel.creator.getProfileImage())
                .placeholder(R.drawable.ic_avatar_unknow)
                .transform(RoundCornerBorderTransform(context, 5, 2))
                .listener(object : RequestListener<Drawable> {
                    // Only the background request has a listener, so the callback fires once per
                    // new creator, from this branch or from onLoadFailed.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        isReady = true
                        mCallback?.onPreviewImageLoadFinish()
                        // Returning false lets Glide go on to set the drawable on the target
                        // itself.
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        // A failed load still counts as ready, so a waiting caller is never left
                        // without a callback.
                        isReady = true
                        mCallback?.onPreviewImageLoadFinish()
                        return false
                    }

                })
                .into(previewBackground)
        // The avatar is loaded downsized to 50dp square and without a listener, so readiness
        // reflects only the background image.
        GlideSdk.getRequestManager(context.applicationContext)
                .load(liveModel.creator.getProfileImage())
                .placeholder(R.drawable.ic_avatar_unknow)
                .override(DimenUtils.dpToPx(50f), DimenUtils.dpToPx(50f))
                .into(previewAvatar)
    }

    fun setQuitClickListenter(listener: View.OnClickListener?) {
        quitIcon.setOnClickListener(listener)
    }

    interface OnPreviewImageLoadFinishListener {
        fun onPreviewImageLoadFinish()
    }
}
