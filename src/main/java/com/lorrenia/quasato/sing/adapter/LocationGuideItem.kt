/*
 * Renders a location guide row whose sentence has a clickable settings phrase, plus a close icon.
 * bindGuide formats the full tip with that phrase as its argument and turns the phrase into a
 * TrendLinkSpan. Tapping the span depends on device state: it opens the system location settings
 * or asks the listener. The same onGuideClick callback serves both the span tap and the close
 * icon, and the close icon can be recognised by its tag.
 */
package com.lorrenia.quasato.sing.adapter

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.adapter2.LocationGuideItem.LocationGuideHolder
import com.lorrenia.quasato.trend.adapter2.LocationGuideItem.LocationGuideModel
import com.lorrenia.quasato.trend.adapter2.LocationGuideItem.OnGuideClickListener
import com.lorrenia.quasato.trend.exposure.TrendLinkSpan

class LocationGuideItem(var listener: OnGuideClickListener? = null) :
    e<RecyclerView.ViewHolder, Any>() {

    override fun f(parent: ViewGroup?): RecyclerView.ViewHolder {
        return createViewHolder(parent!!)
    }

    override fun f(holder: RecyclerView.ViewHolder?, model: Any?) {
        bindGuide(holder as LocationGuideHolder, model as LocationGuideModel)
    }

    fun bindGuide(holder: LocationGuideHolder, model: LocationGuideModel) {
        val string = ResourceUtils.getString(R.string.trend_location_guide_setting)
        val full = ResourceUtils.getFormattedString(R.string.trend_nearby_guide_new_tips, string)
        val spanText = StringUtils.setClickSpan(
            SpannableStringBuilder(full),
            string, TrendLinkSpan(object : TrendLinkSpan.OnSpanClickListener {
                override fun onSpanClick(view: View) {
                    // Starting an activity needs an Activity context; if the text view sits in any
                    // other kind of context, the tap does nothing.
                    val activity = holder.tvGuide.context as? Activity ?: return
                    // Location services are checked before permission, so with location off the
                    // user goes to settings even if permission is missing too; when both are
                    // already fine the tap is ignored.
                    when {
                        !PermissionUtils.isLocationEnabled(activity) -> activity.startActivity(
                            Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS
                            )
                        )
                        !PermissionUtils.hasLocationPermission(activity) -> listener?.onGuideClick(view)
                        else -> {
                        }
                    }

                }
            })
        )

        holder.tvGuide.text = spanText
        // Without LinkMovementMethod the span is drawn, but taps on it never reach onSpanClick.
        holder.tvGuide.movementMethod = LinkMovementMethod.getInstance()
        holder.ivClose.setOnClickListener {
            // The tag set to true marks this as a close tap, so the listener can tell it apart
            // from a span tap on the same callback.
            it.tag = true
            listener?.onGuideClick(it)
        }
    }

    fun createViewHolder(parent: ViewGroup): LocationGuideHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.sing_subpage_item_guide_loction, parent, false)
        val holder = LocationGuideHolder(inflate)
        return holder
    }

}
