/*
 * Builds a Toast whose view is inflated from a custom layout, with the message placed in that
 * layout's TextView. Callers get only the Toast back, through the companion factories.
 */
package com.lorrenia.framework.utils.try_

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.lorrenia.quasato.framework.R

class SmToast private constructor(context: Context, message: CharSequence?, duration: Int) {

    companion object Factory {

        @JvmStatic
        fun create(context: Context, message: CharSequence?, duration: Int): Toast {
            return SmToast(context, message, duration).toast
        }

        fun createFromResource(context: Context, resId: Int, duration: Int): Toast {
            return SmToast(context, resId, duration).toast
        }
    }

    private val toast: Toast

    /**
     * Resolves the string resource first, then hands the text to the primary constructor.
     */
    private constructor(context: Context, resId: Int, duration: Int) : this(context, context.resources.getString(resId), duration)

    init {
        val layout = LayoutInflater
                .from(context)
                .inflate(R.layout.framework_view_smtoast, null)
        // A null message shows as empty text; if the layout or the TextView is not found, no text
        // is set.
        layout?.findViewById<TextView>(R.id.tv_message_frawork_view_smtoast)?.text = message ?: ""
        toast = Toast(context)
        toast.duration = duration
        toast.view = layout
    }
}
