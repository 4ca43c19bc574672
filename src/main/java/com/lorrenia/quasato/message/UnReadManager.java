package com.lorrenia.quasato.message;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.message.bean.UnReadNumEvent;
import com.lorrenia.quasato.message.bean.UnReadNumModel;

/**
 * The unread counts of the message tab (notifications, by kind) and of the following feed, read
 * from the server and announced through CacheManager: {@link UnReadNumEvent} for the messages,
 * {@link MessageCount} for the following feed.
 */
public class UnReadManager {

    private static final String TAG = "UnReadManager";
    private static final UnReadManager INSTANCE = new UnReadManager();

    public static final UnreadTotal unreadTotal = new UnreadTotal();

    /** Whether the following feed's dot was already seen (its tab is open). */
    private static boolean unreadDotShown;
    /** Whether the trend page, which shows the following feed's count, is the current tab. */
    private static boolean unreadVisible;

    public static UnReadManager getInstance() {
        return INSTANCE;
    }

    public static UnreadTotal getUnreadTotal() {
        return unreadTotal;
    }

    public static void setUnreadDotShown(boolean shown) {
        unreadDotShown = shown;
    }

    /** True once the following feed's unread dot was shown to the user. */
    public static boolean getCurrentCount() {
        return unreadDotShown;
    }

    public static void setUnreadVisible(boolean visible) {
        unreadVisible = visible;
    }

    /** True while the trend page is the current tab. */
    public static boolean fetchUnReadNum() {
        return unreadVisible;
    }

    public int getFanUnread() {
        UnReadNumModel model = unreadTotal.model;
        return model == null ? 0 : model.getFans();
    }

    public int getLikeUnread() {
        UnReadNumModel model = unreadTotal.model;
        return model == null ? 0 : model.getLikes();
    }

    public int getFamilyUnread() {
        UnReadNumModel model = unreadTotal.model;
        return model == null ? 0 : model.getFamily();
    }

    public void clearFanUnread() {
        if (unreadTotal.model != null) {
            unreadTotal.model.setFans(0);
        }
    }

    public void clearLikeUnread() {
        if (unreadTotal.model != null) {
            unreadTotal.model.setLikes(0);
        }
    }

    /** The following feed's unread count, as emitted. */
    public static class MessageCount {
        private final int count;

        public MessageCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    public static class UnreadTotal {
        private int count;
        private int followCount;
        private UnReadNumModel model;

        /** Unread notifications of the message tab. */
        public int getCount() {
            return count;
        }

        /** Unread posts of the following feed. */
        public int getFollowCount() {
            return followCount;
        }

        /** Reads both counts from the server and announces them. */
        public void fetchUnReadNum() {
            ApiClient client = QuasaToApplication.getAppComponent().getApiService();
            client.getUnreadNum().subscribe(answer -> {
                model = answer;
                count = answer.getTotal();
                emitMessages();
            }, e -> LogUtils.warn(TAG, "unread num: " + e));
            client.getApiService().getUnreadFollowingMessageNum().subscribe(answer -> {
                followCount = answer.getCount();
                CacheManager.getInstance().emit(new MessageCount(followCount));
            }, e -> LogUtils.warn(TAG, "unread following num: " + e));
        }

        /** The message tab was opened: its notifications count as read, here and on the server. */
        public void clearCount() {
            count = 0;
            if (model != null) {
                model.setTotal(0);
            }
            emitMessages();
            QuasaToApplication.getAppComponent().getApiService().clearUnreadNum()
                    .subscribe(answer -> { }, e -> LogUtils.warn(TAG, "clear unread num: " + e));
        }

        /** Another tab was opened: the count is read again from the server. */
        public void resetCount() {
            fetchUnReadNum();
        }

        /** The following feed was seen: its count drops to 0. */
        public void clearUnreadCount() {
            followCount = 0;
            CacheManager.getInstance().emit(new MessageCount(0));
        }

        private void emitMessages() {
            CacheManager.getInstance().emit(new UnReadNumEvent(count, model != null ? model : new UnReadNumModel(), followCount));
        }
    }
}
