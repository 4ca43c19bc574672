/*
 * Shows a popup menu at the finger position when a text message is long-pressed, offering copy
 * and, where allowed, @. Copy puts the text on the clipboard and shows a toast, while @ calls the
 * subclass's onAtRequested. Index selections pass straight through to the optional IndexListener.
 */
package com.lorrenia.chatlib.chat.interaction

import android.app.Activity
import android.graphics.Point
import android.view.View
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.message.cell.MessageActionListener
import com.lorrenia.chatlib.chat.message.cell.SelfMessageAdapter
import com.lorrenia.chatlib.chat.message.cell.TextMessageProvider
import com.lorrenia.common.view.popup.ItemPopupWindow
import com.lorrenia.common.view.popup.PopupItem
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import io.rong.imlib.model.Conversation
import java.lang.ref.WeakReference

abstract class MessageMenuPresenter(activity: Activity, private val callback: IndexListener?): MessageActionListener {
    /**
     * The Activity is held weakly so the presenter does not keep it alive; once it is gone, a long
     * press shows nothing.
     */
    private var activityRef: WeakReference<Activity>
    private var popupMenu: ItemPopupWindow? = null

    init{
        activityRef = WeakReference(activity)
    }

    override fun onLongPress(model: TextMessageProvider.TextMessageModel, fingerDownPoint: Point) {
        val activity = getActivity() ?: return
        // Closing the previous popup first keeps at most one menu on screen per presenter.
        popupMenu?.dismiss()
        this.popupMenu = ItemPopupWindow(activity)
        popupMenu?.run{
            val list = ArrayList<PopupItem>()
            // These item ids are matched against the click index in onItemClick: 0 is @ and 1 is
            // copy.
            val at = 0
            val copy = 1
            // The @ item appears only for other people's messages outside private conversations;
            // self messages and private chats get copy alone.
            if(model !is SelfMessageAdapter.SelfMessageModel && model.conversationType !== Conversation.ConversationType.PRIVATE){
                list.add(PopupItem(at,ResourceUtils.getString(R.string.chatlib_at)))
            }
            list.add(PopupItem(copy,ResourceUtils.getString(R.string.chatlib_copy)))
            setOnItemClickListener(object :ItemPopupWindow.OnItemClickListener{
                override fun onItemClick(v: View, index: Int) {
                    when(index){
                        copy-> {
                            ResourceUtils.copyToClipboard(ResourceUtils.getString(R.string.chatlib_clipboard_label_text), model.text)
                            ToastUtils.show(R.string.chatlib_copy_success)
                        }
                        at->{
                            onAtRequested(model)
                        }
                    }
                }
            })
            setItems(list)
            showAt(fingerDownPoint)
        }
    }


    /**
     * With no callback the selection is dropped.
     */
    override fun onIndexSelected(index: Int) {
        callback?.onIndexSelected(index)
    }

    abstract fun onAtRequested(data: TextMessageProvider.TextMessageModel)


    private fun getActivity(): Activity? {
        return activityRef.get()
    }
}
