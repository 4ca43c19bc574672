/*
 * Groups a list of SearchUser entries into one model.
 */
package com.lorrenia.quasato.search.model

import com.lorrenia.quasato.general.bean.SearchUser

class SearchUsersModel(val list: List<SearchUser>)
