/*
 * Shows a clickable resource pendant whose icon is loaded with Glide and which stays hidden until
 * that icon arrives. `bind` stores the data, sets up the label according to `showType`, and starts
 * an icon load tagged with a sequence number. The Glide callback only reveals the view, and logs a
 * show event, when no later `bind` has happened since the load started. A click forwards the
 * stored data to `clickListener` and logs a click event.
 */
package com.lorrenia.ktvlib.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.KtvResourceData

class KtvResourceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private val ivResourceIcon: ImageView by bindView(R.id.resource_icon)
    private val tvResourceName: TextView by bindView(R.id.resource_text)

    var clickListener: ResourceClickListener? = null
    private var resourceData: KtvResourceData? = null
    /**
     * Counts `bind` calls, and each icon callback keeps the count from its own call. For example,
     * `bind(A)` gets seq 1 and `bind(B)` gets seq 2, so when A's icon arrives late 1 != 2 and it
     * is dropped.
     */
    private var bindSeq = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_ktv_resource, this, true)
        // Clicks do nothing until `bind` has stored non-null data, and the click event is logged
        // only on that path.
        setOnClickListener {
            resourceData?.let {
                clickListener?.resourceClick(it)
                EventLogger.getInstance().logClick("party_room", "new_pendant", "", null)
            }
        }
        // Starts hidden; only a matching icon callback in `bind` makes it visible.
        visibility = View.GONE
    }

    fun bind(data: KtvResourceData?) {
        // The count goes up before the null check, so binding null also voids any icon load still
        // in flight.
        val seq = ++bindSeq
        if (data == null) {
            visibility = View.GONE
            return
        }
        this.resourceData = data

        // Type 1 hides the label but keeps its space (INVISIBLE). Type 2 shows `buttonText`. Any
        // other value leaves the label as the previous bind set it.
        when (data.showType) {
            1 -> {
                tvResourceName.visibility = View.INVISIBLE
            }
            2 -> {
                tvResourceName.visibility = View.VISIBLE
                tvResourceName.text = data.buttonText
            }
        }

        // The view only becomes visible once the icon has been loaded
        GlideSdk.with(this).load(data.icon).dontAnimate()
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // Drops results of superseded binds, so an older icon never replaces a newer
                    // one or shows a view that was bound to null.
                    if (seq != bindSeq) return
                    ivResourceIcon.setImageDrawable(resource)
                    visibility = View.VISIBLE
                    EventLogger.getInstance().logShow("party_room", "new_pendant", "", null)
                }
            })
    }

    interface ResourceClickListener {
        fun resourceClick(resource: KtvResourceData)
    }
}
