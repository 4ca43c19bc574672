package com.lorrenia.photoalbum.internal.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.lorrenia.photoalbum.internal.model.VideoItem

/**
 * Plays a picked video in a loop; a tap pauses or resumes it.
 */
class VideoPreviewFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val item = arguments?.getParcelable<VideoItem>(ARGS_ITEM)
        val videoView = VideoView(requireContext())
        videoView.setOnPreparedListener { it.isLooping = true; videoView.start() }
        videoView.setOnClickListener { if (videoView.isPlaying) videoView.pause() else videoView.start() }
        item?.path?.let { videoView.setVideoPath(it) }
        return FrameLayout(requireContext()).apply {
            addView(videoView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    companion object {
        private const val ARGS_ITEM = "args_item"

        @JvmStatic
        fun newInstance(item: VideoItem) = VideoPreviewFragment().apply {
            arguments = Bundle().apply { putParcelable(ARGS_ITEM, item) }
        }
    }
}
