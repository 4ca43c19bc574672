/*
 * Shows a reward prompt with a title, a money amount, an optional icon and an action button, all
 * read from fields the setters fill before the dialog is created. onCreate inflates the layout,
 * binds every view once from those fields, then logs an exposure. A click on the action opens
 * actionUrl if it has text, runs clickCallback, logs a click and dismisses. Detaching from the
 * window logs a dismiss. All three events share the taskId, the "reward_task" tag, the current
 * session id and the page/dialog map from getLogParams.
 */
package com.lorrenia.quasato.growth.purse.dialog

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.collection.ArrayMap
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ext.kotlinBindView
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R
import java.util.regex.Pattern

class RewardTipsDialog : AppCompatDialog {

    private var title: String? = null
    private var money: String? = null
    private var icon: String? = null
    private var actionText: String? = null
    private var actionUrl: String? = null
    private var pageName: String? = null
    private var taskId: String? = null
    private var dialogName: String? = null

    /**
     * The Boolean this callback returns is not read by the click listener. It runs after the link
     * is opened and before the click is logged and the dialog dismissed.
     */
    private var clickCallback: ((RewardTipsDialog) -> Boolean)? = null

    constructor(context: Context, theme: Int) : super(context, theme)

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setMoney(money: String?) {
        this.money = money
    }

    fun setIcon(icon: String?) {
        this.icon = icon
    }

    fun setActionText(actionText: String?) {
        this.actionText = actionText
    }

    fun setActionUrl(actionUrl: String?) {
        this.actionUrl = actionUrl
    }

    fun getActionUrl() = actionUrl

    fun getClickCallback() = clickCallback

    fun setClickCallback(clickCallback: ((RewardTipsDialog) -> Boolean)?) {
        this.clickCallback = clickCallback
    }

    fun setTaskId(taskId: String?) {
        this.taskId = taskId
    }

    fun getTaskId() = taskId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_reward_tips)
        bindContent()
        EventLogger.getInstance().logExposure(taskId, "reward_task", StateManager.getInstance().sessionId, getLogParams(this))
    }

    /**
     * These delegates are first read inside bindContent, which runs only after setContentView has
     * inflated the layout that holds these ids.
     */
    private val tvTitle by kotlinBindView<TextView>(R.id.tv_title)
    private val tvMoney by kotlinBindView<TextView>(R.id.tv_money)
    private val tvAction by kotlinBindView<Button>(R.id.tv_action)
    private val ivClose by kotlinBindView<ImageView>(R.id.iv_close)
    private val imageView by kotlinBindView<ImageView>(R.id.iv_icon)

    private fun bindContent() {
        tvAction.setOnClickListener {
            // A null, empty or whitespace-only URL skips navigation, but the callback, click log
            // and dismiss below still run. The !! depends on this check.
            if (actionUrl.isNullOrBlank().not()) {
                DeepLinkHandler.openUrl(context, actionUrl!!)
            }
            clickCallback?.invoke(this)
            EventLogger.getInstance().logClick(taskId, "reward_task", StateManager.getInstance().sessionId, getLogParams(this))
            dismiss()
        }

        // The close icon cancels, while the action button dismisses. Either path detaches the
        // window, so both reach the dismiss log in onDetachedFromWindow.
        ivClose.setOnClickListener {
            cancel()
        }

        if (icon.isNullOrEmpty()) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            GlideApp.with(imageView).load(icon).into(imageView)
        }

        if (money.isNullOrEmpty()) {
            tvMoney.visibility = View.GONE
        } else {
            tvMoney.visibility = View.VISIBLE
            val spanString = SpannableStringBuilder().apply { append(money) }
            // Only the first number is styled, at 30dp and bold. For "Get 12.50 coins", "12.50"
            // (start 4, end 9) is enlarged and "Get " and " coins" stay plain. Text with no digits
            // is shown unstyled.
            Pattern.compile("\\d+(\\.\\d+)?").matcher(money).apply {
                if (find()) {
                    spanString.setSpan(AbsoluteSizeSpan(30, true), start(), end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spanString.setSpan(StyleSpan(Typeface.BOLD), start(), end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            tvMoney.setText(spanString)
        }

        if (title.isNullOrEmpty()) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = title
        }
        // A blank action text hides the close icon along with the button, so the layout then
        // offers neither control.
        if (actionText.isNullOrBlank()) {
            tvAction.visibility = View.GONE
            ivClose.visibility = View.GONE
        } else {
            tvAction.text = actionText
            tvAction.visibility = View.VISIBLE
            ivClose.visibility = View.VISIBLE
        }
    }

    fun setDialogName(dialogName: String?) {
        this.dialogName = dialogName
    }

    fun setPageName(pageName: String?) {
        this.pageName = pageName
    }

    override fun onDetachedFromWindow() {
        // The log call comes before super, while the dialog's fields are still in place for
        // getLogParams.
        EventLogger.getInstance().logDismiss(taskId, "reward_task", StateManager.getInstance().sessionId, getLogParams(this))
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * Null page or dialog names are stored as null values, not left out of the map.
         */
        private fun getLogParams(dialog: RewardTipsDialog): Map<String, Any?> {
            return ArrayMap<String, Any?>().apply {
                put("showPage", dialog.pageName)
                put("dialog", dialog.dialogName)
            }
        }
    }
}
