/*
 * Shows an animated SVGA entry icon for a recharge offer and keeps the view hidden until that icon
 * has loaded. bindData stores the data and hands the icon URL to mParser.f with a callback. On
 * success the callback shows the view and sets the drawable, unless forceHidden is set. On error
 * it hides the view. The overridden setVisibility refuses VISIBLE while forceHidden is true, so
 * setForceHidden(true) keeps the view hidden until refresh clears the flag and binds the stored
 * data again.
 */
package com.lorrenia.quasato.online.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoItem
import com.lorrenia.quasato.online.bean.RechargeParticularData
import com.lorrenia.quasato.onlinelib.R
import java.net.URL

class RechargeParticularEnterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val mParser: SVGAParser by lazy { SVGAParser(context) }

    private var forceHidden = false

    private var currentData: RechargeParticularData? = null

    init {
        visibility = View.GONE
        LayoutInflater.from(context).inflate(R.layout.recharge_particular_enter_view, this)
    }

    /**
     * The data is stored even when the icon is null or empty, so a later refresh repeats the same
     * check. True only means a request was handed to the parser, not that the icon loaded.
     */
    fun bindData(data: RechargeParticularData): Boolean {
        currentData = data
        return if (data.entryIcon.isNullOrEmpty()) {
            false
        } else {
            // URL throws MalformedURLException for an invalid string, and nothing here catches it.
            mParser.f(URL(data.entryIcon), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoItem) {
                    // The flag is read when the callback runs, so a setForceHidden(true) made
                    // while loading still keeps the view hidden.
                    if (!forceHidden) {
                        visibility = View.VISIBLE
                        val drawable = SVGADrawable(videoItem)
                        findViewById<SVGAImageView>(R.id.svga_image).setImageDrawable(drawable)
                        findViewById<SVGAImageView>(R.id.svga_image).c()
                    }
                }

                override fun onError() {
                    visibility = View.GONE
                }
            })
            true
        }
    }

    fun refresh() {
        forceHidden = false
        currentData?.also { bindData(it) }
    }

    // While force-hidden, requests to show the view are ignored.
    override fun setVisibility(visibility: Int) {
        if (forceHidden && visibility == View.VISIBLE) return
        super.setVisibility(visibility)
    }

    /**
     * Called with no argument, it hides the view once without blocking a later show. Called with
     * true, it blocks shows until refresh or clear.
     */
    fun setForceHidden(forceHidden: Boolean = false) {
        this.forceHidden = forceHidden
        visibility = View.GONE
        findViewById<SVGAImageView>(R.id.svga_image).e()
    }

    /**
     * Clears the stored data and then hides the view through setForceHidden with the flag left
     * false, so a later bindData can show it again.
     */
    fun clear() {
        currentData = null
        forceHidden = false
        setForceHidden()
    }
}
