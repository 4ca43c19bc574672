/*
 * Supplies a shared base for list item binders that hold a context and an optional listener,
 * through which subclasses report a tapped view, their own binder class and the item.
 */
package com.lorrenia.quasato.sing.collab

import android.content.Context
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder

abstract class BaseSingBinder<E : Parcelable, H : RecyclerView.ViewHolder>(protected val context: Context,
                                                                           protected val listener: BaseSingBinder.ItemActionListener?) : ItemViewBinder<E, H>() {

    interface ItemActionListener {
        /**
         * The class argument lets one listener shared by several binders tell which row type
         * raised the action; the item may be null.
         */
        fun <T : BaseSingBinder<*, *>, E : Parcelable> onItemAction(view: View, clazz: Class<T>, item: E?)
    }

}
