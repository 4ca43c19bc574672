/*
 * Previews one video full screen. The VideoItem comes from the key_video_item extra, a
 * VideoPreviewFragment shows it in preview_container, and the close button finishes with the same
 * fade used on entry.
 */
package com.lorrenia.quasato.lofter.post.activity

import android.os.Bundle
import android.widget.ImageView
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.photoalbum.internal.model.VideoItem
import com.lorrenia.photoalbum.internal.ui.VideoPreviewFragment
import com.lorrenia.quasato.R

class PostPreviewVideoActivity : BaseActivity2() {

    private val ivClose: ImageView by bindView(R.id.iv_close)


    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.alpha_fade_in, R.anim.alpha_fade_out)
        super.onCreate(savedInstanceState)
        val videoItem: VideoItem? = intent.getParcelableExtra(KEY_VIDEO_ITEM)
        // With no item, the screen closes before its layout is set, so no view is bound; finish
        // still applies the exit fade.
        if (videoItem == null) {
            finish()
            return
        }

        setContentView(R.layout.activity_post_preview_video)

        ivClose.setOnClickListener { finish() }

        val videoPreviewFragment = VideoPreviewFragment.newInstance(videoItem)
        supportFragmentManager.beginTransaction().let {
            it.add(R.id.preview_container, videoPreviewFragment)
            it.commitAllowingStateLoss()
        }

    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.alpha_fade_in, R.anim.alpha_fade_out)
    }


    companion object {

        private const val KEY_VIDEO_ITEM = "key_video_item"

    }

}
