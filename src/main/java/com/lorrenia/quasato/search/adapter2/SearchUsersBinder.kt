/*
 * Supplies the row listing all matching users. createHolder inflates item_search_people_v, and
 * bind passes the SearchUsersModel together with the keyword to the holder's bindItem. This binder
 * sets no click handler and logs nothing.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchUsersModel
import com.lorrenia.quasato.search.viewholder.UsersViewHolder

/**
 * 所有用户Binder
 */
class SearchUsersBinder(private var keyword: String?) : e<RecyclerView.ViewHolder, Any>() {
    override fun f(parent: ViewGroup): RecyclerView.ViewHolder = createHolder(parent)

    /**
     * These casts are unchecked, so an item that is not a SearchUsersModel throws
     * ClassCastException.
     */
    override fun f(holder: RecyclerView.ViewHolder, item: Any) = bind(holder as UsersViewHolder, item as SearchUsersModel)

    /** The model it binds, which its Any type argument does not give the adapter. */
    override fun getModelClass(): Class<*> = SearchUsersModel::class.java

    fun bind(holder: UsersViewHolder, model: SearchUsersModel) {
        holder.bindItem(model, keyword)
    }

    fun createHolder(parent: ViewGroup): UsersViewHolder {
        return UsersViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_people_v, parent, false))
    }
}
