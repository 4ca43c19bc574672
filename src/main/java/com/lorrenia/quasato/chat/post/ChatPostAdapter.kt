/*
 * Builds and binds the rows of a post-picking list, where each row's send button hands its post
 * back. createHolder inflates item_chat_post_send and attaches the shared SendClickListener once
 * per holder. bindHolder then stores the row's ChatPostModel in the button tag, which is the only
 * way the listener learns which post was tapped. It also sets the cover, private badge, title
 * style and play count from the model. ChatPostPresenter creates and fills these models.
 */
package com.lorrenia.quasato.chat.post

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quavarex.lego.e
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.view.hashtag.HashTagView

class ChatPostAdapter : e<RecyclerView.ViewHolder, ChatPostAdapter.ChatPostModel>() {

    /**
     * Both one-letter overrides only forward, to createHolder and bindHolder respectively.
     */
    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, data: ChatPostModel) {
        // The cast throws ClassCastException for any holder that is not this adapter's ViewHolder
        // type.
        bindHolder(holder as ViewHolder, data as ChatPostModel)
    }

    fun createHolder(parent: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_post_send, parent, false)
        return ViewHolder(itemView).also {
            // The listener is attached once at creation, not on every bind, because it reads the
            // current post from the button tag instead of capturing one.
            it.sendBtn.setOnClickListener(SendClickListener)
        }
    }

    fun bindHolder(holder: ViewHolder, model: ChatPostModel) {
        // Set on every bind so a recycled row never sends the post it showed before.
        holder.sendBtn.tag = model
        //图片
        if (model.cover.isNullOrEmpty()) {
            // With no cover the private badge is hidden as well, so the badge only ever appears
            // over a cover image.
            holder.cover.visibility = View.GONE
            holder.ivIsPrivate.visibility = View.GONE
        } else {
            // Every branch sets visibility explicitly because a recycled row keeps whatever its
            // last bind left.
            if (model.isPrivate) {
                holder.ivIsPrivate.visibility = View.VISIBLE
            } else {
                holder.ivIsPrivate.visibility = View.GONE
            }
            holder.cover.visibility = View.VISIBLE
            // Loads the cover with 2dp rounded corners, showing song_place_holder while loading
            // and on failure.
            GlideApp.with(holder.cover)
                .load(model.cover)
                .transform(RoundedCorners(DimenUtils.dpToPx(2f)))
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .into(holder.cover)
        }

        //标题
        if (model.text.isNullOrEmpty()) {
            // Only the text is cleared here; typeface and maxLines stay as an earlier bind of this
            // row set them.
            holder.title.text = null
        } else {
            //录音的title， 字体加粗
            if (model.tweetBean?.tweetType == "record") {
                // Line limits by type: record gets one bold line and text gets three. Every other
                // type gets two, including repost and a null tweetBean.
                holder.title.typeface = Typeface.DEFAULT_BOLD
                holder.title.maxLines = 1
            } else {
                holder.title.typeface = Typeface.DEFAULT
                //文字显示3行 其他两行
                if (model.tweetBean?.tweetType == "text") {
                    holder.title.maxLines = 3
                } else {
                    holder.title.maxLines = 2
                }
            }
            holder.title.setXMlText(model.text)
        }

        //播放次数
        if (model.playCount <= 0) {
            // Only record posts can reach the else branch with a nonzero count, since
            // ChatPostPresenter sets 0 for text, image and video.
            holder.isVideoImg.visibility = View.GONE
            holder.playCount.visibility = View.GONE
        } else {
            holder.playCount.text = String
                .format(ResourceUtils.getString(R.string.chat_post_subtitle_format, model.playCount))
            holder.isVideoImg.visibility = View.VISIBLE
            holder.playCount.visibility = View.VISIBLE
        }
    }

    /**
     * Each view is looked up on first access and then cached by its lazy delegate.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_cover) }
        val title: HashTagView by lazy { itemView.findViewById<HashTagView>(R.id.tv_title) }
        val playCount: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_play_info) }
        val sendBtn: TextView by lazy { itemView.findViewById<TextView>(R.id.btn_send) }
        val isVideoImg: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_is_video) }
        val ivIsPrivate: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_private) }
    }

    /**
     * Mutable row data: the presenter builds it with these defaults and overwrites the fields
     * according to the tweet type.
     */
    class ChatPostModel{
        @JvmField var cover : String? = ""
        @JvmField var isPrivate = false
        @JvmField var playCount = 0
        @JvmField var text: String? = ""
        /**
         * Taken from this object's identity hash code when it is built, so it is fixed per
         * instance and does not depend on the tweet's content.
         */
        @JvmField val uniqueId = hashCode().toString()
        /**
         * The tweet the row came from: bindHolder reads its type, and SendClickListener decides
         * from it what to send.
         */
        @JvmField var tweetBean: TweetBean? = null
    }
}
