/*
 * Full-screen dialog that shows a KTV guide from a KtvGuideModel: title, tip, button text, a
 * rounded icon, and one avatar per friend up to the number of avatar views in the layout. The
 * close control and the action button share one click handler. The button opens the model's action
 * URL through DeepLinkHandler, both controls dismiss the dialog and log a click, and show logs an
 * impression.
 */
package com.lorrenia.quasato.guide.ktv

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.CollectionUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.guide.ktv.bean.KtvGuideModel

/**
 * KTV 引导弹窗
 */
open class KtvGuideDialog(context: Context, private val guideModel: KtvGuideModel)
    : Dialog(context, R.style.PromotionDialogStyle), View.OnClickListener {

    /**
     * These lazy lookups run on first read and keep their result, so they must not be read before
     * setContentView in onCreate.
     */
    private val lyGuideAvatar: ViewGroup by lazy { findViewById<ViewGroup>(R.id.ktv_guide_avatar_lay) }
    private val tvGuideTip: TextView by lazy { findViewById<TextView>(R.id.ktv_guide_tip) }
    private val tvGuideTitle: TextView by lazy { findViewById<TextView>(R.id.ktv_guide_title) }
    private val vClose: View by lazy { findViewById<View>(R.id.close) }
    private val tvGuideBtn: TextView by lazy { findViewById<TextView>(R.id.ktv_guide_btn) }
    private val ivGuideIcon: ImageView by lazy { findViewById<ImageView>(R.id.ktv_guide_icon) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        setContentView(R.layout.dialog_ktv_guide)
        tvGuideBtn.setOnClickListener(this)
        vClose.setOnClickListener(this)
        tvGuideTitle.text = guideModel.text
        tvGuideTip.text = guideModel.guideTip
        tvGuideBtn.text = guideModel.buttonText
        val friends = guideModel.friendList
        if (CollectionUtils.isNullOrEmpty(friends)) {
            lyGuideAvatar.visibility = View.GONE
        } else {
            lyGuideAvatar.visibility = View.VISIBLE
            // Children are matched to friends by child index. With three AvatarView children and
            // two friends, children 0 and 1 load avatars and child 2 is hidden. Children that are
            // not AvatarView are skipped but still use up an index. Friends beyond the child count
            // are not shown.
            val layoutCount = lyGuideAvatar.childCount - 1
            for (i in 0..layoutCount) {
                val avatarView = lyGuideAvatar.getChildAt(i)
                if (avatarView is AvatarView) {
                    if (i < friends!!.size) {
                        avatarView.visibility = View.VISIBLE
                        avatarView.loadAvatar(friends[i].profileImage)
                    } else {
                        avatarView.visibility = View.GONE
                    }
                }
            }
        }
        // The icon is center-cropped first, then given 6 dp corners converted to pixels.
        GlideSdk.with(ivGuideIcon)
                .load(guideModel.imgUrl)
                .applyDefaultOptions()
                .transform(CenterCrop(), RoundedCorners(DimenUtils.dpToPx(6f)))
                .into(ivGuideIcon)

    }

    override fun show() {
        super.show()
        EventLogger.getInstance().trackShow("party_guide", "", "", null)
    }

    /**
     * On Lollipop and later, the translucent status flag is cleared and the window draws the
     * system bar background itself, in a transparent color. The window is then sized to fill the
     * screen in both directions.
     */
    private fun setupWindow() {
        val window = window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.statusBarColor = Color.TRANSPARENT
        }
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Clicks from any other view do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close -> {
                dismiss()
                EventLogger.getInstance().trackClick("party_guide", "close", "", null)
            }
            R.id.ktv_guide_btn -> {
                // The URL is opened with the dialog's context before the dialog is dismissed.
                DeepLinkHandler.openUrl(context, guideModel.actionUrl)
                dismiss()
                EventLogger.getInstance().trackClick("party_guide", "check", "", null)
            }
        }
    }
}
