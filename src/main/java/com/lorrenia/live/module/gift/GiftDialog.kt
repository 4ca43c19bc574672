/*
 * Bottom sheet dialog that hosts the gift selector view and connects it to a GiftSelectorCallback.
 * setGiftViewListener and setGiftConfig must be called before the dialog is first created, because
 * onCreate reads them only once to set up the view. When the dialog is shown again, onStart sets
 * the same content view again, so the selector keeps its state. Dismissing the dialog tells the
 * listener to close and then drops both the listener and the config.
 */
package com.lorrenia.live.module.gift

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.live.R
import com.lorrenia.live.module.gift.callback.GiftSelectorCallback
import com.lorrenia.live.module.gift.callback.GiftUserInfo
import com.lorrenia.live.module.gift.view.GiftSelectorView

class GiftDialog(context: Context, themeResId: Int) : BottomSheetDialog(context, themeResId),
    DialogInterface.OnDismissListener {

    private var listener: GiftSelectorCallback? = null


    private var config: GiftUserInfo? = null

    private var contentView: View? = null

    private var giftSelectorView: GiftSelectorView? = null

    /**
     * Stays true only until the first onStart, so the content view is set again only on later
     * shows.
     */
    private var firstShow = true

    fun setGiftViewListener(listener: GiftSelectorCallback?) {

        this.listener = listener

    }

    fun setGiftConfig(config: GiftUserInfo?) {
        this.config = config
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentView = View.inflate(context, R.layout.dialog_gift_selector, null)

        contentView?.let {
            setContentView(it)
        }

        giftSelectorView = contentView?.findViewById(R.id.gift_pick_view)
        // The page level defaults to 0 when there is no config.
        giftSelectorView?.initWithPage(config?.getLevel() ?: 0)
        giftSelectorView?.setIGiftViewListener(listener)
        // The listener and the view are wired both ways: the view reports to the listener, and the
        // listener keeps the view.
        listener?.bindSelectorView(giftSelectorView)

    }

    override fun dismiss() {
        super.dismiss()
        // Calls onDismiss directly, so onClose fires on each dismiss while a listener is still
        // set.
        onDismiss(this)
    }

    override fun onStart() {
        super.onStart()
        // On later shows the view is detached from its old parent, if it has one, and set again.
        if (!firstShow) {
            // 再次显示时，将内容视图从原父布局移除后重新设置
            contentView?.let {
                (it.parent as? ViewGroup)?.removeView(it)
                setContentView(it)
            }
        }
        firstShow = false
    }

    fun getGiftSelectorView(): GiftSelectorView? {
        return giftSelectorView
    }

    override fun onDismiss(dialog: DialogInterface?) {

        listener?.onClose()
        // After this, later dismisses do nothing until a new listener is set, while the selector
        // view still holds the old one.
        listener = null
        config = null
    }
}
