package com.lorrenia.quasato.locker.suggest

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.R
import com.lorrenia.quasato.locker.domain.model.LockerMessage
import com.lorrenia.quasato.locker.domain.repository.MessageRepository
import io.reactivex.Observable

/**
 * The unread notifications as one lock screen row that opens the message tab; nothing when none
 * is unread.
 */
class LockerMessageRepositoryImpl : MessageRepository {

    override fun getMessages(): Observable<LockerMessage> =
            QuasaToApplication.getAppComponent().apiService.getUnreadNum()
                    .filter { it.total > 0 }
                    .map {
                        LockerMessage(ResourceUtils.getString(R.string.locker_message_title),
                                ResourceUtils.getString(R.string.locker_message_text), null,
                                it.total.toString(), SmLinks.chatInbox())
                    }
}
