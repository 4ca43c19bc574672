/*
 * Shows a horizontal list of users nested inside one search row. Each bind builds a new
 * MultiTypeAdapter over model.list and picks the SearchUser binder by list size. It then installs
 * the adapter and turns off pull-to-refresh and the footer of the inner TypeRecyclerView.
 */
package com.lorrenia.quasato.search.viewholder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView
import com.lorrenia.quasato.general.bean.SearchUser
import com.lorrenia.quasato.search.adapter.BaseSearchUserBinder
import com.lorrenia.quasato.search.model.SearchUsersModel

class UsersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val peopleList: TypeRecyclerView by bindView(R.id.people_list)

    fun bindItem(model: SearchUsersModel, keyword: String?) {
        val list = model.list
        // A new adapter and layout manager are made on every bind, so nothing from a recycled
        // row's earlier list carries over.
        val adapter = MultiTypeAdapter(list)
        peopleList.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        // Two or more users get ArtistSearchBinder, while one or none get PeopleSearchBinder. A
        // null keyword is passed as an empty string.
        if (list.size > 1) {
            adapter.register(SearchUser::class.java, BaseSearchUserBinder.ArtistSearchBinder(keyword ?: ""))
        } else {
            adapter.register(SearchUser::class.java, BaseSearchUserBinder.PeopleSearchBinder(keyword ?: ""))
        }
        peopleList.adapter = adapter
        peopleList.disablePullRefresh()
        peopleList.hideFooter()
    }

}
