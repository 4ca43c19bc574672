/*
 * A horizontal composer toolbar with image, mention, topic and location buttons plus a text
 * counter. The host wires click listeners through the setters and pushes the location, length
 * limit and current count into it.
 */
package com.lorrenia.quasato.lofter.composer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setTextColorID
import com.lorrenia.quasato.R

class ComposerFunctionView : LinearLayout {

    private val ivImage: ImageView by bindView(R.id.iv_image)
    private val ivAt: ImageView by bindView(R.id.iv_at)
    private val ivTopic: ImageView by bindView(R.id.iv_topic)
    private val ivLocation: ImageView by bindView(R.id.iv_location)
    private val tvLocation: TextView by bindView(R.id.tv_location)
    private val txtDescCount: TextView by bindView(R.id.bottom_text_count)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr) {
        // Inflating with attachToRoot set puts the layout's children directly into this
        // LinearLayout, so the bound views below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.layout_composer_function, this, true)
        this.orientation = LinearLayout.HORIZONTAL
        this.setGravity(Gravity.CENTER_VERTICAL)
    }

    fun setImageButtonClickListener(listener: View.OnClickListener) {
        ivImage.setOnClickListener(listener)
    }

    fun setAtButtonClickListener(listener: View.OnClickListener) {
        ivAt.setOnClickListener(listener)
    }

    fun setTopicButtonClickListener(listener: View.OnClickListener) {
        ivTopic.setOnClickListener(listener)
    }

    fun setLocationClickListener(listener: View.OnClickListener) {
        // Icon and label share the listener, so tapping either starts the same location action.
        ivLocation.setOnClickListener(listener)
        tvLocation.setOnClickListener(listener)
    }

    /**
     * Starts at 0, so any positive count shows in pink until setMaxTextLength is called.
     */
    private var maxLength = 0
    fun setMaxTextLength(maxLengthSong: Int) {
        this.maxLength = maxLengthSong
    }

    fun updateTextCount(count: Int) {
        // Counter turns pink once the limit is exceeded
        if (count > maxLength) {
            txtDescCount.setTextColorID(R.color.st_pink)
        } else {
            txtDescCount.setTextColorID(R.color.common_gray_primary)
        }
        // For example, with a limit of 140 and a count of 141, the counter turns pink and the
        // string is formatted with 141 and 140.
        txtDescCount.text = ResourceUtils.getFormattedString(R.string.picasso_input_number, count, maxLength)
    }

    fun setLocation(location: CharSequence?) {
        // A null location clears the label and shows the grey icon; any other value, even empty
        // text, shows the red icon.
        if (location == null) {
            tvLocation.text = ""
            ivLocation.setImageResource(R.drawable.icon_location_grey)
        } else {
            tvLocation.text = location
            ivLocation.setImageResource(R.drawable.icon_location_red)
        }
    }

    fun setImageFunctionEnable(enable: Boolean) {
        ivImage.isEnabled = enable
        // A disabled button stays visible but at half opacity.
        ivImage.alpha = if (enable) 1f else 0.5f
    }

    fun setImageFunctionVisible(visibility: Int) {
        // Expects one of the View visibility constants.
        this.ivImage.visibility = visibility
    }
}
