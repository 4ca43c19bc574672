package com.lorrenia.quasato.message.bean

/**
 * One user named by a message: MessageItemBean.assemble() pairs each entry of user_ids with the
 * entry of user_names at the same index; either may be null.
 */
data class MessageUserBean(
        @JvmField var userId: String?,
        @JvmField var userName: String?)
