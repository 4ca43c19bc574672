/*
 * Floating entry button that shows a downloaded icon and opens the configured deep link when
 * tapped. show stores the config and makes the view visible only after Glide delivers the bitmap;
 * it does nothing if the view is already visible or was closed earlier the same day. The close
 * button records the close time in FloatWindowPrefs and hides the view, which blocks show until
 * the day changes.
 */
package com.lorrenia.quasato.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.sing.entity.SingFloatConfigEntity
import com.lorrenia.quasato.sing.floatwindow.FloatWindowPrefs
import com.lorrenia.quasato.user.TouchAreaHelper

class SingFloatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var floatConfig: SingFloatConfigEntity? = null
    private val iconView: ImageView
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_sing_float, this, true)
        iconView = findViewById(R.id.sing_float_icon)
        val floatCloseView = findViewById<View>(R.id.sing_float_close)
        floatCloseView.setOnClickListener {
            FloatWindowPrefs.lastCloseTime = System.currentTimeMillis()
            visibility = View.GONE
            EventLogger.getInstance().logEvent("floating_entrance", "close", null, null)
        }
        // Enlarges the close button's touch target by 15 on each side.
        TouchAreaHelper.expandTouchArea(floatCloseView, 15, 15, 15, 15)
        this.setOnClickListener {
            floatConfig?.run {
                this.deepLink?.also {
                    DeepLinkHandler.openUrl(context, it)
                }
            }
            EventLogger.getInstance().logEvent("floating_entrance", "open", null, null)
        }
        // Starts INVISIBLE, keeping its layout space, until show succeeds.
        visibility = View.INVISIBLE
    }

    fun show(floatConfigEntity: SingFloatConfigEntity) {
        if (visibility == View.VISIBLE) {
            return
        }
        val lastCloseTime = FloatWindowPrefs.lastCloseTime
        // A zero close time means never closed; a close earlier today blocks showing.
        if (lastCloseTime != 0L && DateFormatUtils.isToday(lastCloseTime)) {
            return
        }
        // Stored before the load finishes, so a tap uses this config once the view appears.
        floatConfig = floatConfigEntity
        GlideSdk.getRequestManager(context)
                .asBitmap()
                .load(floatConfigEntity.icon)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        iconView.setImageBitmap(resource)
                        // Visibility changes only after the icon loads; if loading fails the view
                        // stays hidden and show may be called again.
                        visibility = View.VISIBLE
                        EventLogger.getInstance().logEvent("floating_entrance", "sing_float_show", null, null)
                    }
                });

    }

    fun hide() {
        visibility = View.INVISIBLE
    }
}
