/*
 * Shows a translucent level-up dialog with a round avatar, a level label, a description and one
 * button that opens a deep link and then closes the dialog. Callers chain the setters and then
 * call show(). The values are written into the views only once, in onCreate, so setters called
 * after the first show do not change what is displayed.
 */
package com.lorrenia.quasato.user.level

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.user.R

class LevelUpByPublishDialog(context: Context) : AppCompatDialog(context, R.style.TranslucentDialog) {

    private val levelNumView: TextView by bindView(R.id.tv_level)

    private val tvDesc: TextView by bindView(R.id.tv_desc)

    private val tvAction: Button by bindView(R.id.tv_action)

    private val ivAvatar: ImageView by bindView(R.id.iv_avatar)

    private val tvClose: ImageView by bindView(R.id.iv_close)

    private var level = 0
    private var description = ""
    private var actionText = ""
    private var actionUrl = ""
    private var iconUrl:String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_user_level_up_by_publish)
        initViews()
    }

    private fun initViews() {
        tvClose.setOnClickListener { dismiss() }
        tvAction.setOnClickListener {
            DeepLinkHandler.openUrl(context, actionUrl)
            dismiss()
        }
        tvAction.text = actionText
        tvDesc.text = description
        // The number is appended to the prefix string as is, so level 12 adds the characters 12
        // right after the prefix.
        levelNumView.text = context.getString(R.string.user_level_prefix) + level
        // The same drawable stands in while loading and on failure; CircleCrop shapes the loaded
        // image.
        GlideSdk.getRequestManager(context)
                .load(this@LevelUpByPublishDialog.iconUrl)
                .placeholder(R.drawable.singer_place_holder)
                .error(R.drawable.singer_place_holder)
                .transform(CircleCrop())
                .into(ivAvatar)
    }

    /**
     * Each setter returns the dialog for chaining; null text becomes an empty string, while
     * setIconUrl keeps null and passes it to Glide unchanged.
     */
    fun setDescription(description: String?) = apply { this.description = description ?: "" }
    fun setActionText(actionText: String?) = apply { this.actionText = actionText ?: "" }
    fun setLevel(level: Int) = apply { this.level = level }
    fun setActionUrl(actionUrl: String?) = apply { this.actionUrl = actionUrl ?: "" }
    fun setIconUrl(iconUrl: String?) = apply { this.iconUrl = iconUrl }

}
