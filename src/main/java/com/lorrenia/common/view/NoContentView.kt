/*
 * Shows a status panel with a message, a logo and a refresh button, and starts hidden.
 * showEmptyState, showApiError and showNetworkError each set the text and logo and then make the
 * view visible. A null or empty message falls back to a string resource. showRetry only configures
 * the text and button and leaves visibility to the caller.
 */
package com.lorrenia.common.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.lorrenia.common.R
import com.lorrenia.framework.utils.ResourceUtils

/**
 * 表示“没有更多内容”或“网络错误”的界面
 */
class NoContentView : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The shorter constructors delegate here, so every construction path inflates the layout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initViews()
    }

    /**
     * Assigned in initViews, which runs in the constructor before any public method can be called.
     */
    private lateinit var mTvNoContent: TextView
    private lateinit var mImageLogo: ImageView
    private lateinit var mBtnRefresh: QuasaToButton
    private var mDefaultLogo: Drawable? = null

    val refreshButton: QuasaToButton
        get() = mBtnRefresh

    private fun initViews() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.common_no_content, this, true)
        mTvNoContent = rootView.findViewById<View>(R.id.tv_no_content) as TextView
        mBtnRefresh = rootView.findViewById<View>(R.id.btn_refresh) as QuasaToButton
        mImageLogo = rootView.findViewById<View>(R.id.img_logo) as ImageView
        // Keeps the layout's original logo so showEmptyState can restore it after an error logo
        // has replaced it.
        mDefaultLogo = mImageLogo.drawable

        mBtnRefresh.setStyle(QuasaToButton.Style.gray)
        // Stays GONE until one of the show methods runs.
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }


    fun setNoContentText(text: String?) {
        // A null or empty text falls back to common_empty_message.
        mTvNoContent.text = if (text.isNullOrEmpty()) {
            ResourceUtils.getString(R.string.common_empty_message)
        } else {
            text
        }
    }

    /**
     * 这个监听无法设置为null
     */
    fun setListener(listener: QuasaToButton.OnClickListener) {
        mBtnRefresh.setListener(listener)
    }

    fun setButtonContent(buttonText: String?) {
        mBtnRefresh.setText(
            if (buttonText.isNullOrEmpty()) {
                ResourceUtils.getString(R.string.common_reload)
            } else {
                buttonText
            }
        )
    }


    /**
     * Sets the view up as the retry page (network error text and the reload button) without
     * showing it; the owner shows it when a load fails.
     */
    fun showRetry() {
        setNoContentText(ResourceUtils.getString(R.string.network_error))
        setButtonContent(null)
        mBtnRefresh.visibility = View.VISIBLE
    }

    fun hideRefreshButton() {
        mBtnRefresh.visibility = View.GONE
    }

    fun hideLogo() {
        mImageLogo.visibility = View.GONE
    }

    private fun setImgLogo(@DrawableRes res: Int) {
        mImageLogo.setImageResource(res)
    }

    /**
     * The default empty text falls back to the empty message. The refresh button is hidden, and
     * the logo is reset to the one from the layout.
     */
    fun showEmptyState(emptyContent: String? = "") {
        setNoContentText(emptyContent)
        mImageLogo.setImageDrawable(mDefaultLogo)
        hideRefreshButton()
        show()
    }

    /**
     * Sets the text and the error logo but leaves the refresh button's visibility as it was.
     */
    fun showApiError(errorMessage: String?, errorCode: String?) {
        setNoContentText(errorMessage)
        setImgLogo(R.drawable.common_icon_api_error)
        show()
    }

    fun showNetworkError(errorMessage: String? = "", errorCode: String? = "") {
        setNoContentText(
            if (errorMessage.isNullOrEmpty()) {
                ResourceUtils.getString(R.string.network_error)
            } else {
                errorMessage
            }
        )

        setButtonContent(
            if (errorMessage.isNullOrEmpty()) {
                ResourceUtils.getString(R.string.common_reload)
            } else {
                errorCode
            }
        )
        setImgLogo(R.drawable.iv_no_signal)
        show()
    }

}
