/*
 * Shows a full-screen, transparent share-result dialog holding a card with a title, HTML content,
 * up to three award images with captions, and an action button. The constructor shows the dialog
 * immediately and installs its layout, so showResult can fill the bound views straight after
 * construction. Taps on the background or the close icon dismiss it, while the card itself
 * swallows taps. The button dismisses the dialog and then either opens the response's link or,
 * when no link is given, passes the share id to the callback set through setClickCallback.
 */
package com.lorrenia.quasato.share.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.model.ShareCallbackResp
import com.lorrenia.quasato.share.model.TopShareShareTipResp

class ShareResultDialog(context: Context) : AlertDialog(context) {

    private val flContent: View by bindView(R.id.fl_content)
    private val flCard: View by bindView(R.id.fl_card)
    private val ivClose: View by bindView(R.id.iv_close)
    private val tvTitle: TextView by bindView(R.id.tv_title)
    private val tvContent: TextView by bindView(R.id.tv_content)
    private val ivGift1: ImageView by bindView(R.id.iv_gift1)
    private val tvGift1: TextView by bindView(R.id.tv_gift1)
    private val ivGift2: ImageView by bindView(R.id.iv_gift2)
    private val tvGift2: TextView by bindView(R.id.tv_gift2)
    private val ivGift3: ImageView by bindView(R.id.iv_gift3)
    private val tvGift3: TextView by bindView(R.id.tv_gift3)
    private val tvButton: TextView by bindView(R.id.tv_button)

    /**
     * The two lists are matched by index with the awards, so at most three awards are shown.
     */
    private val awardsTv: ArrayList<TextView> by lazy { arrayListOf(tvGift1, tvGift2, tvGift3) }
    private val awardsIv: ArrayList<ImageView> by lazy { arrayListOf(ivGift1, ivGift2, ivGift3) }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // show() runs before setContentView, so the layout is placed on a window that has already
        // been created.
        show()
        window?.run {
            decorView.setPadding(0, 0, 0, 0)
            setGravity(Gravity.CENTER)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(R.layout.dialog_share_result)
            with(attributes) {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
                // Writing the attributes back applies the MATCH_PARENT size, which lets the
                // background area catch outside taps.
                this@run.attributes = this
            }
        }
    }

    private var callback: ClickCallback? = null

    interface ClickCallback {
        fun onAction(dialog: DialogInterface, shareSmId: Any?)
    }

    fun showResult(shareData: ShareCallbackResp): ShareResultDialog {
        // Every response type except TopShareShareTipResp also gets a success toast.
        if (shareData !is TopShareShareTipResp) {
            ToastUtils.show(R.string.share_successful)
        }
        flContent.setOnClickListener { dismiss() }
        // consumes clicks on the card
        flCard.setOnClickListener { }
        ivClose.setOnClickListener { dismiss() }
        tvTitle.text = shareData.title
        // Content is parsed as HTML, so markup in the response is rendered as styled text.
        tvContent.text = Html.fromHtml(shareData.content)
        tvButton.text = shareData.buttonTitle
        // A slot without a matching award keeps its layout defaults; for example, with two awards
        // the third image and caption stay untouched, and any awards after the third are ignored.
        awardsIv.forEachIndexed { index, imageView ->
            awardsTv.getOrNull(index)?.let { textView ->
                shareData.awards?.getOrNull(index)?.let {
                    GlideSdk.getRequestManager(context)
                        .load(it.imageUrl)
                        .transform(RoundedCorners(DimenUtils.dpToPx(2f)))
                        .placeholder(R.drawable.song_place_holder)
                        .error(R.drawable.song_place_holder)
                        .dontAnimate()
                        .into(imageView)
                    textView.text = it.text
                }
            }
        }
        tvButton.setOnClickListener {
            // The dialog closes before the link opens or the callback runs; with no link and no
            // callback set, a tap only closes it.
            this.dismiss()
            if (shareData.link.isNullOrEmpty()) {
                callback?.onAction(this, shareData.shareSmId)
            } else {
                DeepLinkHandler.openUrl(context, shareData.link)
            }
        }
        return this
    }

    /**
     * Must be set before the button is tapped, since the click handler reads the field only at
     * that moment.
     */
    fun setClickCallback(callBack: ClickCallback) {
        callback = callBack
    }
}
