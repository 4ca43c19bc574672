/*
 * Shows up to maxAvatarCount circular avatars in a row, each overlapping the previous one by 6 dp.
 * setAvatarUrls trims the list, then ensureChildCount adds or hides child image views, then each
 * URL is loaded with Glide into the child at the same index. Child views are only added here, so
 * later calls reuse the existing ones.
 */
package com.lorrenia.quasato.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.GlideSdk

/**
 * 可放一定数量的线性排列的头像
 */
class LinearAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Negative start margin, given to every avatar after the first, so that they overlap.
     */
    private val overlapMargin = -DimenUtils.dpToPx(6.0f)

    /**
     * 用来统计已经添加了多少个子view
     */
    private var addedCount = 0

    /**
     * 最多存放的头像数
     */
    private var maxAvatarCount = 5

    fun setMaxAvatarCount(count: Int) {
        maxAvatarCount = count
    }

    /**
     * 设置头像url,如果传入的urls的数量大于[maxAvatarCount],会只取前[maxAvatarCount]个url
     */
    fun setAvatarUrls(urls: List<String>) {
        // Copying first means later changes to the caller's list cannot affect the sublist view
        // taken below.
        val copiedUrls: List<String> = ArrayList(urls)
        // With maxAvatarCount 5 and 8 URLs, only the first 5 are loaded.
        val finalUrls = if (copiedUrls.size > maxAvatarCount) {
            copiedUrls.subList(0, maxAvatarCount)
        } else {
            copiedUrls
        }
        ensureChildCount(finalUrls.size)
        finalUrls.forEachIndexed { index, url ->
            (getChildAt(index) as? ImageView)?.also {
                GlideSdk.with(this).load(url).into(it)
                it.visibility = View.VISIBLE
            }
        }
    }

    private fun ensureChildCount(count: Int) {
        val childCount = childCount
        if (childCount < count) {
            val positive = count - childCount
            for (i in 1..positive) {
                addAvatar()
            }
        } else if (childCount > count) {
            // Surplus children are made INVISIBLE rather than removed, so they keep their width in
            // the row.
            for (i in count..childCount) {
                getChildAt(i)?.visibility = View.INVISIBLE
            }
        }
    }

    private fun addAvatar() {
        val imageView = CircleImageView(context)
        imageView.borderColor = ResourceUtils.getColor2(android.R.color.white)
        imageView.borderWidth = DimenUtils.dpToPx(1.0f)
        val size = DimenUtils.dpToPx(30.0f)
        val params = LayoutParams(size, size)
        params.gravity = Gravity.CENTER_VERTICAL
        // addedCount, not the index, decides the margin: only the first avatar ever created has
        // none.
        if (addedCount > 0) {
            params.marginStart = overlapMargin
        }
        addView(imageView, params)
        addedCount += 1
    }


}
