/*
 * Creates and fills list item views for SingLink entries, with one of two item layouts chosen for
 * the whole adapter by useVideoLayout. Each bind shows the name and icon, logs a show event, and
 * sets a click that opens the entry's url and logs a click. Entries with a non-blank introduction
 * also get a library guide anchored on their icon.
 */
package com.lorrenia.quasato.sing.collection

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.view.GuideDialog

class PostTabAdapter(private val activity: Activity, private val useVideoLayout: Boolean) : e<PostTabAdapter.PostTabViewHolder, SingLink>() {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(activity)

    /**
     * Inflating with attachToRoot false gives the item the container's layout params without
     * adding it, as the list attaches item views itself.
     */
    override fun f(container: ViewGroup): PostTabViewHolder {
        val view = if (useVideoLayout) {
            layoutInflater.inflate(R.layout.post_tab_item_v, container, false)
        } else {
            layoutInflater.inflate(R.layout.post_tab_item, container, false)
        }
        return PostTabViewHolder(view)
    }

    override fun f(viewHolder: PostTabViewHolder, model: SingLink) {
        populateItem(viewHolder, model)
    }

    private fun populateItem(viewHolder: PostTabViewHolder, model: SingLink) {
        viewHolder.run {
            adapterPosition
            this.model = model
            tabName.text = model.name
            GlideSdk.with(activity).load(model.icon).placeholder(R.drawable.placeholder_post_tab).into(tabIcon)
            // Tapping an entry whose url is null does nothing and logs no click.
            itemView.setOnClickListener {
                model.url?.let { url ->
                    DeepLinkHandler.openUrl(activity, url)
                    EventLogger.get().trackClick("library", model.logName, null, null)
                }
            }
            // Runs on every bind of such an entry; the guide's button listener calls
            // GuideDialog.showNextGuide.
            if (!model.introduction.isNullOrBlank()) {
                GuideDialog.addLibraryGuide2(
                    activity,
                    tabIcon,
                    model.name,
                    model.introduction,
                    model.icon,
                    View.OnClickListener { GuideDialog.showNextGuide() }
                )
            }
        }
        // Logged on each bind, so an entry rebound after scrolling back is counted again.
        EventLogger.get().trackShow("library", model.logName, null, null)
    }

    class PostTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tabName: TextView by bindView(R.id.tab_label)
        val tabIcon: ImageView by bindView(R.id.tab_icon)
        var model: SingLink? = null
    }
}
