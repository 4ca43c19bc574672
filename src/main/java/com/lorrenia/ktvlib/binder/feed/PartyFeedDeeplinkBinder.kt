/*
 * Binds a feed deeplink card in a multitype RecyclerView list. onCreateViewHolder2 inflates the
 * card, and onBindViewHolder2 fills the description and loads the cover through Glide with a
 * placeholder and rounded corners. On each bind it also installs a click listener that opens the
 * bean's link through DeepLinkHandler.
 */
package com.lorrenia.ktvlib.binder.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.binding
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedDeeplinkBean
import com.lorrenia.quasato.online.badge.RoundCornerTransformation

class PartyFeedDeeplinkBinder() : com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder<PartyFeedDeeplinkBean, PartyFeedDeeplinkBinder.DeeplinkHolder>() {

    override fun onCreateViewHolder2(inflater: LayoutInflater, root: ViewGroup): DeeplinkHolder {
        return DeeplinkHolder(inflater.inflate(R.layout.item_party_feed_deeplink, root, false))
    }

    override fun onBindViewHolder2(holder: DeeplinkHolder, item: PartyFeedDeeplinkBean) {
        setClickListener(holder, item)

        holder.desc.text = item.desc

        // The same dimension is passed as both arguments of RoundCornerTransformation.
        val cornerRadius = ResourceUtils.getDimension2(R.dimen.part_feed_room_corner)
        // The placeholder shows until the image arrives, and loading into the same ImageView again
        // replaces any earlier request for a recycled holder.
        GlideSdk.getRequestManager(holder.itemView.context).load(item.imgUrl).placeholder(R.drawable.party_feed_room_cover_place_holder).apply(RequestOptions.bitmapTransform(RoundCornerTransformation(cornerRadius, cornerRadius))).into(holder.cover)
    }

    class DeeplinkHolder(root: View) : RecyclerView.ViewHolder(root) {
        val desc: TextView by binding(R.id.desc)
        val cover: ImageView by binding(R.id.cover)
    }

    /**
     * A new listener is set on every bind and replaces the old one, so a recycled holder opens the
     * link of the bean it now shows.
     */
    private fun setClickListener(holder: DeeplinkHolder, bean: PartyFeedDeeplinkBean) {
        holder.itemView.setOnClickListener(DeeplinkClickListener(holder, bean))
    }

    /**
     * The listener reads the context from the holder's item view at click time instead of storing
     * one.
     */
    class DeeplinkClickListener(private val holder: DeeplinkHolder, private val bean: PartyFeedDeeplinkBean) : View.OnClickListener {
        override fun onClick(v: View?) {
            DeepLinkHandler.openUrl(holder.itemView.context, bean.link)
        }
    }
}
