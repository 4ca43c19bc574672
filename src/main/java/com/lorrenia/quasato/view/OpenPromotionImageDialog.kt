/*
 * Image-only promotion dialog, with a single image loaded with Glide from the bean's imgUrl and a
 * close button. Tapping the image opens the trimmed actionUrl, calls logOpen and dismisses;
 * dismiss does nothing for an invalid activity and swallows exceptions.
 */
package com.lorrenia.quasato.view

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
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
 * 纯图片版本
 *
 */

class OpenPromotionImageDialog(private val bean: OpenPromotionDialogBean, mContext: Activity) : PromotionDialog(bean, mContext) {
    private val ivImage by bindView<ImageView>(R.id.open_promotion_iv_image)

    private val ivClose by bindView<ImageView>(R.id.open_promotion_iv_close)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFullScreenWindow()
        setContentView(R.layout.dialog_open_promotion_image)
        // The height is 416/312 of (screen width minus 70dp), so the image is taller than wide;
        // for example, 870px available gives 870 * 416 / 312 = 1160px.
        ivImage.layoutParams.height = (ScreenUtils.getScreenWidth() - ResourceUtils.dpToPx(70)) * 416 / 312
        GlideSdk.getRequestManager(context).load(bean.imgUrl).into(ivImage)
        ivImage.setOnClickListener {
            DeepLinkHandler.openUrl(context, bean.actionUrl.trim())
            logOpen()
            dismiss()
        }
        ivClose.setOnClickListener {
            dismiss()
        }
    }

    override fun dismiss() {
        // Same guard as the text variant: no dismiss without a valid activity, and exceptions are
        // ignored.
        if (!ActivityUtils.isActivityValid(getActivity())) {
            return
        }
        try {
            super.dismiss()
        } catch (ignore: Exception) {
        }
    }

}
