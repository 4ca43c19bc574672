/*
 * Interface that exposes the root item view, which presenters and bindView lookups read.
 */
package com.lorrenia.quasato.view.presenter

import android.view.View

/** RecyclerView的ViewHolder的接口 */
interface ItemHolder {
    val itemView: View
}
