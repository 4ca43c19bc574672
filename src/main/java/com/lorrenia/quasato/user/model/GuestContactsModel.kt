/*
 * Gson-mapped friends list; toStringList copies the usernames in order into a new list.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

class GuestContactsModel {
    @SerializedName("friends")
    var userList: List<GuestModel>? = null

    inner class GuestModel {
        @SerializedName("name")
        var username: String? = null
    }


    /**
     * A null userList yields an empty list, while a null username throws NullPointerException.
     */
    fun toStringList(): ArrayList<String> {
        val list = ArrayList<String>()
        userList?.forEach { list.add(it.username!!) }
        return list
    }
}
