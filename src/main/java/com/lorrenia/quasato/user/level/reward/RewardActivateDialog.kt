/*
 * Shows a confirm dialog with a title, an action view and a cancel view; callers chain the setters
 * and then call show(). The setters only store values: show() copies the title and action text
 * into the views after super.show(), which runs onCreate on the first show. Either button runs its
 * optional listener before dismissing the dialog.
 */
package com.lorrenia.quasato.user.level.reward

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lorrenia.quasato.user.R

/**
 * 激活奖励弹窗
 */
class RewardActivateDialog(context: Context) : androidx.appcompat.app.AppCompatDialog(context) {

    /**
     * Each lazy lookup keeps its first result, so these must first be read after setContentView in
     * onCreate, or they stay null for good.
     */
    private val mTvTitle by lazy { findViewById<TextView?>(R.id.tv_title) }
    private val mTvAction by lazy { findViewById<TextView?>(R.id.tv_activate) }
    private val mTvCancel by lazy { findViewById<TextView?>(R.id.tv_cancel) }

    private var titleText: CharSequence = ""
    private var actionText: CharSequence = ""
    private var actionListener: View.OnClickListener? = null
    private var cancelListener: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_layout_activate_decoration_dialog)
        // Outside taps no longer close the dialog, but a back press can still cancel it without
        // calling cancelListener.
        setCanceledOnTouchOutside(false)
        mTvAction?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                actionListener?.onClick(view)
                dismiss()
            }
        })
        mTvCancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                cancelListener?.onClick(view)
                dismiss()
            }
        })
    }

    fun setTitleText(text: CharSequence?): RewardActivateDialog {
        this.titleText = text ?: ""
        return this
    }

    fun setActionText(text: CharSequence?): RewardActivateDialog {
        this.actionText = text ?: ""
        return this
    }

    fun setActionListener(listener: View.OnClickListener?): RewardActivateDialog {
        this.actionListener = listener
        return this
    }

    fun setCancelListener(listener: View.OnClickListener?): RewardActivateDialog {
        this.cancelListener = listener
        return this
    }

    override fun show() {
        super.show()
        mTvTitle?.text = titleText
        mTvAction?.text = actionText
    }
}
