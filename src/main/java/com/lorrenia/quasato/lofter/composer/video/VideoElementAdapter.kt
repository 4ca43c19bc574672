/*
 * Keeps the composer's video attachment as a list of items and shows its first item in a
 * VideoElementView. buildView creates that view, hands it the interaction and adds it to the
 * parent. onBind appends incoming items, bind replaces the whole list with one item, and
 * getAttachment returns a new VideoListModel holding the current items.
 */
package com.lorrenia.quasato.lofter.composer.video

import android.view.ViewGroup
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.lorrenia.quasato.lofter.composer.base.BaseComposerPresenter

class VideoElementAdapter(private val interaction: VideoElementView.Interaction? = null) : BaseComposerPresenter<VideoElementView, VideoListModel>() {
    /**
     * 4 is also the number VideoElementView and VideoListModel return from getType.
     */
    override fun getType(): Int = 4

    override fun buildView(parent: ViewGroup): VideoElementView {
        val view = createVideoElementView(parent)
        return view
    }

    override fun onBind(attachment: VideoListModel?) {
        // A null attachment, or a null list inside it, is ignored.
        appendVideoList(attachment)
    }

    fun createVideoElementView(parent: ViewGroup): VideoElementView {
        val videoElementView = VideoElementView(parent.context)
        videoElementView.interaction = interaction
        parent.addView(videoElementView)
        return videoElementView
    }

    fun appendVideoList(videoListModel: VideoListModel?) {
        videoListModel?.videoList?.let { videoList.addAll(it) }
    }

    override fun getAttachment(): VideoListModel {
        return buildVideoList()
    }

    /**
     * The new model gets its own list, so later edits to videoList do not change it, though the
     * item objects are shared.
     */
    fun buildVideoList(): VideoListModel {
        val model = VideoListModel()
        model.videoList.addAll(videoList)
        return model
    }

    /**
     * 视频列表
     */
    val videoList: MutableList<VideoListModel.VideoItem> by lazy {
        arrayListOf<VideoListModel.VideoItem>()
    }

    /**
     * 清空视频 隐藏视图
     */
    fun clearVideos() {
        videoList.clear()

        (view as VideoElementView?)?.hide()
    }

    /**
     * The old first item's captureId is read before clear, since clear would lose it. An empty
     * list or a null captureId skips the delete call.
     */
    fun bind(videoItem: VideoListModel.VideoItem) {

        //目前只支持加一条视频,新添加则删除草稿,删除草稿目前需要传captureId
        videoList.getOrNull(0)?.captureId?.let {
            CaptureFacade.deleteCaptureDraft(it)
        }
        videoList.clear()
        videoList.add(videoItem)
        (view as VideoElementView?)?.setVideoItem(videoItem)
    }

    fun getFirstItem(): VideoListModel.VideoItem? {
        return if (videoList.isNotEmpty()) videoList[0] else null
    }
}
