/*
 * Builds one row of the guide dialog for a PushConfig2 group: up to three rounded images, a title,
 * a miss count and a checkbox. The row inflates and attaches itself to the container as soon as it
 * is created, and bind fills it from the group. The checkbox writes its state back into the group,
 * which the dialog reads when its guide button is tapped.
 */
package com.lorrenia.quasato.push

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R

class ForbiddenItemView(private val container: ViewGroup) {
    private val itemView: View =
            LayoutInflater.from(container.context).inflate(R.layout.item_forbidden_dialog, container, false)
    private val icon1: ImageView = itemView.findViewById(R.id.iv_1)
    private val icon2: ImageView = itemView.findViewById(R.id.iv_2)
    private val icon3: ImageView = itemView.findViewById(R.id.iv_3)
    private val missText: TextView = itemView.findViewById(R.id.tv_miss)
    private val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
    private val titleText: TextView = itemView.findViewById(R.id.tv_title)

    init {
        container.addView(itemView)
    }

    fun bind(bean: PushConfig2) {
        // image, text and title each hold an image source; any that is null hides its slot instead
        // of leaving a gray placeholder.
        if (bean.image == null) {
            icon1.visibility = View.GONE
        } else {
            icon1.visibility = View.VISIBLE
            GlideApp.with(icon1.context).load(bean.image)
                    .transform(RoundedCorners(DimenUtils.dpToPx(2f)))
                    .placeholder(ColorDrawable(ResourceUtils.getColor(R.color.common_edittext_gray)))
                    .into(icon1)
        }
        if (bean.text == null) {
            icon2.visibility = View.GONE
        } else {
            icon2.visibility = View.VISIBLE
            GlideApp.with(icon2.context).load(bean.text)
                    .transform(RoundedCorners(DimenUtils.dpToPx(2f)))
                    .placeholder(ColorDrawable(ResourceUtils.getColor(R.color.common_edittext_gray)))
                    .into(icon2)
        }

        if (bean.title == null) {
            icon3.visibility = View.GONE
        } else {
            icon3.visibility = View.VISIBLE
            GlideApp.with(icon3.context).load(bean.title)
                    .transform(RoundedCorners(DimenUtils.dpToPx(2f)))
                    .placeholder(ColorDrawable(ResourceUtils.getColor(R.color.common_edittext_gray)))
                    .into(icon3)
        }
        titleText.setText(bean.color)
        // The state is set before this group's listener is attached, so the initial value causes
        // no write-back into the group.
        checkBox.isChecked = bean.isEnabled
        checkBox.setOnCheckedChangeListener(CheckedChangeListener(bean))
        // sound holds the group's count: zero shows a fixed no-message text, otherwise the
        // mediaType string is formatted with the count highlighted.
        if (bean.sound == 0) missText.setText(R.string.forbidden_dialog_no_message_yet)
        else missText.text = formatHighlighted(bean.mediaType, bean.sound.toString())
    }

    /**
     * Keeps the group's isEnabled in step with the checkbox, so the dialog's request reflects the
     * user's last choice.
     */
    private class CheckedChangeListener(private val bean: PushConfig2) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            bean.isEnabled = isChecked
        }

    }

}
