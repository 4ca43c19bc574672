/*
 * Promotion dialog built from an OpenPromotionDialogBean, with an image, a title, scrollable text
 * and a confirm button. onCreate sets a full-screen window, inflates the layout, sizes the image
 * and loads it with Glide. Tapping the image or confirm opens the bean's trimmed actionUrl through
 * DeepLinkHandler, calls logOpen and then dismisses, while the close button only dismisses.
 * dismiss is overridden to do nothing when the activity is not valid and to swallow any exception
 * from the base dismiss.
 */
package com.lorrenia.quasato.view

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.RequestBean.OpenPromotionDialogBean

/**
 * 打开APP优惠提示Dialog
 *
 */

class OpenPromotionDialog(private val bean: OpenPromotionDialogBean, mContext: Activity) : PromotionDialog(bean, mContext) {
    private val ivImage by bindView<ImageView>(R.id.open_promotion_iv_image)

    private val tvTitle by bindView<TextView>(R.id.open_promotion_tv_title)

    private val tvContent by bindView<TextView>(R.id.open_promotion_tv_content)

    private val tvConfirm by bindView<TextView>(R.id.open_promotion_tv_confirm)

    private val ivClose by bindView<ImageView>(R.id.open_promotion_iv_close)

    private val svContent by bindView<ScrollView>(R.id.open_promotion_sv_content)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFullScreenWindow()
        setContentView(R.layout.dialog_open_promotion)
        // Keeps a 290:192 width-to-height ratio on the screen width minus 70dp; for example,
        // 1080px minus 210px gives (870 * 192) / 290 = 576px, multiplying before dividing to limit
        // integer truncation.
        ivImage.layoutParams.height = (ScreenUtils.getScreenWidth() - ResourceUtils.dpToPx(70)) * 192 / 290
        GlideSdk.getRequestManager(context).load(bean.imgUrl).into(ivImage)
        tvTitle.text = bean.title
        // Turns literal backslash-n pairs in the text into real line breaks, matching
        // case-sensitively.
        tvContent.text = bean.text.replace("\\n", "\n", false)
        tvConfirm.text = bean.buttonText
        // Posted so it runs after layout, when tvContent.height is measured. Text at least 130dp
        // tall caps the scroll view at 130dp plus the title height and removes the text's max
        // height so it scrolls in full.
        tvContent.post {
            if (tvContent.height >= ResourceUtils.dpToPx(130)) {
                svContent.layoutParams.height = ResourceUtils.dpToPx(130) + tvTitle.height
                tvContent.maxHeight = Int.MAX_VALUE
            }
        }

        ivImage.setOnClickListener {
            DeepLinkHandler.openUrl(context, bean.actionUrl.trim())
            logOpen()
            dismiss()
        }
        tvConfirm.setOnClickListener {
            DeepLinkHandler.openUrl(context, bean.actionUrl.trim())
            logOpen()
            dismiss()
        }
        ivClose.setOnClickListener {
            dismiss()
        }
    }

    override fun dismiss() {
        // Skipping the dismiss when the activity is not valid avoids touching a window whose
        // activity is gone; any exception from the base dismiss is dropped.
        if (!ActivityUtils.isActivityValid(getActivity())) {
            return
        }
        try {
            super.dismiss()
        } catch (ignore: Exception) {
        }
    }

}
