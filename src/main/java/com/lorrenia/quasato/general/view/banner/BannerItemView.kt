/*
 * Inflates a banner card layout and fills it from a TopicCardBean: the title and content text, a
 * white-tinted close icon, and a background bitmap loaded through Glide and turned into a
 * nine-patch drawable. bind may run many times on the same pooled view, so bindSeq tags each load
 * and only the latest load may set the background. Tapping the background opens the topic's action
 * URL and logs a click; tapping the close icon logs a click and emits a TopicCardHolder through
 * CacheManager.
 */
package com.lorrenia.quasato.general.view.banner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.utils.ninepatch.NinePatchUtils
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.bean.TopicCardBean
import com.lorrenia.quasato.general.event.TopicCardHolder

class BannerItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var bgView: View? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var closeView: ImageView? = null
    /**
     * Incremented on every bind, and a Glide callback whose captured sequence no longer matches is
     * dropped: bind A takes seq 1, then bind B takes seq 2 before A's image arrives, so A's bitmap
     * is never applied.
     */
    private var bindSeq = 0

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_banner_item, this)
        bgView = root.findViewById(R.id.bg_view)
        titleView = root.findViewById(R.id.title)
        descView = root.findViewById(R.id.desc)
        closeView = root.findViewById(R.id.close)
    }

    fun bind(topicCardBean: TopicCardBean) {
        titleView?.text = topicCardBean.title
        descView?.text = topicCardBean.content
        // The close icon bitmap is recoloured to white on every bind, not once in init.
        val bitmap = BitmapUtils2.applyColorFilter(ResourceUtils.getBitmap2(R.drawable.ic_banner_close), ResourceUtils.getColor2(R.color.white))
        closeView?.setImageDrawable(BitmapDrawable(bitmap))
        // 设置背景图片
        val seq = ++bindSeq
        GlideSdk.with(this)
                .asBitmap()
                .placeholder(R.drawable.bg_banner_item)
                .load(topicCardBean.background)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        if (seq != bindSeq) return
                        // The bitmap's density is set to three times
                        // DisplayMetrics.DENSITY_DEFAULT before NinePatchUtils builds the drawable
                        // from it.
                        resource.setDensity(DisplayMetrics.DENSITY_DEFAULT * 3)
                        bgView?.setBackgroundDrawable(NinePatchUtils.createDrawable(context, resource, null))
                    }
                })
        // Both click listeners capture this bean, so each bind replaces them with listeners for
        // the newly bound card.
        bgView?.setOnClickListener {
            DeepLinkHandler.openUrl(context, topicCardBean.topic?.actionUrl)
            EventLogger.getInstance().trackClick(
                    "family_main",
                    "family_topic_Bar",
                    null, mapOf(
                    "key" to topicCardBean.topic?.topicId,
                    "index" to topicCardBean.dataIndex
            )
            )
        }
        closeView?.setOnClickListener(BannerCloseListener(topicCardBean))
    }

    /**
     * 关闭Banner的点击事件
     */
    private class BannerCloseListener(private val bean: TopicCardBean) : View.OnClickListener {
        override fun onClick(v: View) {
            EventLogger.getInstance().trackClick(
                    "family_main",
                    "family_topic_close",
                    null, mapOf(
                    "key" to bean.topic?.topicId,
                    "index" to bean.dataIndex
            )
            )
            //删除本条数据消息
            CacheManager.getInstance()
                    .emit(TopicCardHolder(bean))
        }

    }
}
