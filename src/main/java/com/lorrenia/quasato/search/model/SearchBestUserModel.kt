/*
 * Holds one SearchUser directly, without a shared base class.
 */
package com.lorrenia.quasato.search.model

import com.lorrenia.quasato.general.bean.SearchUser

class SearchBestUserModel(val value: SearchUser)
