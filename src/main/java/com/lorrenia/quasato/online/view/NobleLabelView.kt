/*
 * An image view that starts out GONE, taking no layout space until a caller makes it visible; its
 * empty click listener also marks it clickable.
 */
package com.lorrenia.quasato.online.view

import android.view.View

class NobleLabelView @JvmOverloads constructor(context: android.content.Context, attrs: android.util.AttributeSet? = null, defStyleAttr: Int = 0) : androidx.appcompat.widget.AppCompatImageView(context, attrs, defStyleAttr) {


    init {
        visibility = View.GONE
        // consumes clicks without any action
        setOnClickListener {
        }
    }



}
