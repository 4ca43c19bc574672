package com.lorrenia.quasato.view

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.jump.MailJump

/**
 * The "rate this app" dialog: five stars and a submit button. Four or five stars send the user to
 * the app's store page; fewer open a feedback mail to support. Closing it without submitting
 * reports onDismissed.
 *
 * buttonText replaces the submit label when not empty.
 */
class RatingDialog(
    context: Context,
    private val title: String?,
    private val info: String?,
    private val buttonText: String?,
    private val listener: RatingListener?
) : Dialog(context) {

    interface RatingListener {
        fun onFeedbackRequested(rating: Int)
        fun onStoreRequested(rating: Int)
        fun onDismissed()
    }

    private var submitted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rating)
        findViewById<TextView>(R.id.tv_rating_title).text = title
        findViewById<TextView>(R.id.tv_rating_info).text = info
        val ratingBar = findViewById<RatingBarView>(R.id.rating_bar)
        val submit = findViewById<TextView>(R.id.tv_rating_submit)
        if (!TextUtils.isEmpty(buttonText)) submit.text = buttonText
        // Submit stays disabled until a star is tapped.
        submit.isEnabled = false
        ratingBar.setOnRatingListener { submit.isEnabled = it > 0 }
        submit.setOnClickListener {
            val rating = ratingBar.starCount
            submitted = true
            if (rating >= STORE_MIN_RATING) {
                openStore()
                listener?.onStoreRequested(rating)
            } else {
                (ownerActivity ?: context as? Activity)?.let {
                    MailJump.sendMail(it, title ?: "", "rating: $rating")
                }
                listener?.onFeedbackRequested(rating)
            }
            dismiss()
        }
        findViewById<View>(R.id.tv_rating_cancel).setOnClickListener { dismiss() }
    }

    override fun dismiss() {
        if (!submitted) {
            submitted = true
            listener?.onDismissed()
        }
        super.dismiss()
    }

    private fun openStore() {
        val packageName = context.packageName
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            try {
                context.startActivity(intent)
            } catch (ignored: ActivityNotFoundException) {
            }
        }
    }

    companion object {
        private const val STORE_MIN_RATING = 4
        private const val CATEGORY = "rating_popup"

        @JvmStatic
        fun logPopupShown(source: String) {
            EventLogger.getInstance().logEvent(CATEGORY, "show", hashMapOf<String, Any>("source" to source))
        }

        @JvmStatic
        fun logRatingResult(rating: Int, toStore: Boolean, source: String) {
            EventLogger.getInstance().logEvent(CATEGORY, "submit", hashMapOf<String, Any>(
                "source" to source, "rating" to rating, "to_store" to toStore))
        }

        @JvmStatic
        fun logFailure(source: String) {
            EventLogger.getInstance().logEvent(CATEGORY, "dismiss", hashMapOf<String, Any>("source" to source))
        }
    }
}
