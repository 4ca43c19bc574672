/*
 * Shows a message's images as square thumbnails in a six-column grid, and each click reports that
 * image's recording id to a listener. setContainerWidth must be called before setImages, because
 * the item size it computes is read when each cell's layout params are built. Without it, cells
 * are zero by zero. The recording ids and urls are copied into parallel lists and paired by index.
 */
package com.lorrenia.quasato.message.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.gridlayout.widget.GridLayout
import com.quasato.app.ActivityUtils
import com.lorrenia.quasato.message.holder.MessageMultiImageHolder
import com.lorrenia.quasato.message.case_.MessageHelper
import org.jetbrains.anko.f

/**
 * 消息中心图片区域的控件
 */
class MessageImageGridLayout : GridLayout {

    private val mRecordingIds by lazy { ArrayList<String>() }
    private val mImageUrls by lazy { ArrayList<String>() }

    private var multiImageItemClickListener: MessageMultiImageHolder.ImageClickListener? = null


    // 单个图片的宽高：containerWidth / columnCount - 2 * imageSpacing
    private var itemSize: Int = 0

    constructor(context: Context) : super(context) {
        columnCount = 6
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        columnCount = 6
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        columnCount = 6
    }

    fun setContainerWidth(width: Int) {
        // For example, a width of 600 px, with 3 dp converting to 6 px, gives 600 / 6 - 6 * 2 = 88
        // px. This leaves room for spacing on both sides of each cell.
        itemSize = width / columnCount - ActivityUtils.dp2px(context, imageSpacing) * 2
    }

    fun setMultiImageItemClickListener(multiImageItemClickListener: MessageMultiImageHolder.ImageClickListener) {
        this.multiImageItemClickListener = multiImageItemClickListener
    }

    fun setImages(recordingIds: List<String>?, imageUrls: List<String>?) {
        // Clearing comes first, so a null or mismatched pair of lists leaves an empty grid rather
        // than stale images.
        mRecordingIds.clear()
        mImageUrls.clear()
        removeAllViews()
        if (imageUrls == null || recordingIds == null) return
        if (imageUrls.size != recordingIds.size) {
            return
        }
        mRecordingIds.addAll(recordingIds)
        mImageUrls.addAll(imageUrls)
        for (i in mImageUrls.indices) {
            val url = mImageUrls[i]
            val recordingId = mRecordingIds[i]
            val view = createImageView(recordingId, url)
            val width = ViewGroup.LayoutParams(itemSize, itemSize)
            val gl = GridLayout.LayoutParams(width)
            gl.f(ActivityUtils.dp2px(context, imageSpacing))
            addView(view, gl)
        }
    }

    fun createImageView(recordingId: String?, imageUrl: String?): View {
        val view = ImageView(context)
        MessageHelper.loadSongImage(view, imageUrl)

        view.setOnClickListener {
            // The listener is read at click time, so one set after setImages still takes effect.
            // With no listener set, clicks do nothing.
            multiImageItemClickListener?.onImageClick(recordingId)

        }
        return view
    }

    companion object {
        /**
         * The spacing in dp lives in the companion, so every instance shares it.
         */
        private var imageSpacing = 3f
    }
}
