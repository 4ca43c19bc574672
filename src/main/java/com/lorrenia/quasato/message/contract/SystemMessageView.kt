package com.lorrenia.quasato.message.contract

import com.lorrenia.quasato.general.list.ListView2

/**
 * System Message View
 *
 */
interface SystemMessageView : ListView2 {

}
