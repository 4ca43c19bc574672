package com.lorrenia.quasato.user

import com.lorrenia.framework.utils.ResourceUtils

/**
 * Phone numbers that the contact screens never offer for an invite, as listed in the
 * user_phone_black_list array; read afresh on each access.
 */
class BlackListProvider {
    val items: List<String>
        get() = ResourceUtils.getStringArray(R.array.user_phone_black_list).toList()
}
