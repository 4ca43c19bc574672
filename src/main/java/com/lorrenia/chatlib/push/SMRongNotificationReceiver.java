/*
 * Receives push notifications from the io.rong push library and decides whether to show them
 * locally. An arriving notification is shown only when ImChannelType.INSTANCE is not on its own
 * channel and ChatManager reports the connection as not usable. It is then converted by
 * NotificationFactory, shown through ChatLocalNotificationManager, and followed by a
 * ChatInterfaceConstants event emitted through CacheManager. Every callback that returns a value
 * returns true, and clicks trigger nothing further here.
 */
package com.lorrenia.chatlib.push;

import android.content.Context;

import com.lorrenia.chatlib.ChatManager;
import com.lorrenia.chatlib.ImChannelType;
import com.lorrenia.common.bean.NotificationBean;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.chatinterfacelib.common.ChatInterfaceConstants;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class SMRongNotificationReceiver extends PushMessageReceiver {
    private static final String TAG = SMRongNotificationReceiver.class.getSimpleName();
    private static final boolean DEG = false;

    @Override
    public boolean onNotificationMessageArrived(Context context,
                                                PushType pushType,
                                                PushNotificationMessage notification) {
        if (ImChannelType.INSTANCE.isSelfChannel()) {
            return true;
        }
        // While the chat connection is usable, the push copy is ignored and no local notification
        // is shown.
        if (ChatManager.getInstance().isConnectionUsable()) {
            return true;
        }
        NotificationBean bean = NotificationFactory.createFromPushMessage(notification);
        // A null bean from the factory means nothing is shown and no event is emitted.
        if (bean == null) return true;
        ChatLocalNotificationManager.INSTANCE.showNotification(context, bean);
        // Emitted only after the local notification has been shown.
        CacheManager.getInstance().emit(new ChatInterfaceConstants());
        return true;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context,
                                                PushType pushType,
                                                PushNotificationMessage notification) {
        return true;
    }

    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        super.onThirdPartyPushState(pushType, action, resultCode);
    }
}
