/*
 * Renders a location guide row. The bind override makes a settings phrase inside a tip tappable,
 * and the close icon reports through the same listener. A link tap first sends the user to the
 * system location settings when location service is off. Only when the service is on but
 * permission is missing does it call the listener. Close taps set the view tag to true before
 * calling the listener, so one callback serves both sources.
 */
package com.lorrenia.quasato.trend.adapter2

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.exposure.TrendLinkSpan

class LocationGuideItem(var listener: OnGuideClickListener? = null) : e<LocationGuideItem.LocationGuideHolder, LocationGuideItem.LocationGuideModel>() {
    override fun f(holder: LocationGuideHolder, m: LocationGuideModel) {
        val linkStr = ResourceUtils.getString(R.string.trend_location_guide_setting)
        val content = ResourceUtils.getFormattedString(R.string.trend_nearby_guide_new_tips, linkStr)
        // setClickSpan makes the linkStr text inside content clickable. If the service is on and
        // permission is granted, or the context is not an Activity, the tap does nothing.
        val text = StringUtils.setClickSpan(SpannableStringBuilder(content), linkStr, TrendLinkSpan(object : TrendLinkSpan.OnSpanClickListener {
            override fun onSpanClick(view: View) {
                val context = holder.tvGuide.context
                (context as? Activity)?.let {
                    if (!PermissionUtils.isLocationServiceEnabled(it)) {
                        it.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    } else if (!PermissionUtils.hasLocationPermission(it)) {
                        this@LocationGuideItem.listener?.onGuideClick(view)
                    }
                }
            }
        }))
        holder.tvGuide.text = text
        // Without LinkMovementMethod the TextView does not pass touches to the span, so the link
        // would not respond.
        holder.tvGuide.movementMethod = LinkMovementMethod.getInstance()
        holder.ivClose.setOnClickListener {
            // the tag marks the click as coming from the close button
            it.tag = true
            this@LocationGuideItem.listener?.onGuideClick(it)
        }
    }

    override fun f(viewGroup: ViewGroup): LocationGuideHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        // attachToRoot is false so the list attaches the row itself, while the parent still
        // supplies the layout params.
        val view = layoutInflater.inflate(R.layout.trend_item_guide_loction, viewGroup, false)
        return LocationGuideHolder(view)
    }

    interface OnGuideClickListener {
        fun onGuideClick(view: View)
    }

    class LocationGuideHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvGuide: TextView by bindView(R.id.tv_location_guide)
        val ivClose: ImageView by bindView(R.id.iv_close_guide)
    }

    class LocationGuideModel {

        /**
         * Set once at construction from the instance hashCode, so each model object carries its
         * own value.
         */
        @JvmField
        val hashKey = hashCode()
        @JvmField
        var count = 0

        companion object
    }

}
