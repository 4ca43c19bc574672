package com.lorrenia.chatlib.chat.longpress

import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import com.lorrenia.chatlib.chat.message.cell.BaseMessageAdapter
import com.lorrenia.common.view.avatar.AvatarView

abstract class LongPressMessageBinder<V : LongPressMessageBinder.ContentHolder, M : BaseMessageAdapter.FamilyMessageModel> :
    BaseMessageAdapter<V, M>() {

    /**
     * One point shared by every holder this binder binds; each ACTION_DOWN overwrites it, so it
     * holds the most recent touch on any avatar.
     */
    private val mFingerDownPoint: Point by lazy { Point() }

    var listener: LongPressListener? = null

    override fun f(holder: V, model: M) {
        super.f(holder, model)
        // Returning true consumes the long click, so no plain click follows the long press.
        holder.avatar.setOnLongClickListener {
            listener?.onMessageLongPress(model, mFingerDownPoint, it.context)
            true
        }
        // Records the raw position of the finger going down; the long-press callback receives it.
        holder.avatar.setOnTouchListener { _, ev ->
            if (ev.action == MotionEvent.ACTION_DOWN) {
                mFingerDownPoint.x = ev.rawX.toInt()
                mFingerDownPoint.y = ev.rawY.toInt()
            }
            // Returning false leaves the event unconsumed, so the long-click detection still
            // receives the touch.
            return@setOnTouchListener false
        }
    }

    /**
     * The content view is created lazily, so createContentView runs no earlier than the first read
     * of content.
     */
    abstract class ContentHolder(itemView: View) : BaseMessageAdapter.FamilyMessageHolder(itemView) {
        private val content: View by lazy {
            createContentView()
        }

        abstract fun createContentView(): View

        /** The sender's avatar in the cell's header; a long press on it reaches the listener. */
        val avatar: AvatarView get() = img
    }


}
