/*
 * Keeps one room's live data in sync and forwards it to a single RoomListener. Before start, a
 * caller sets the connection, sync version, mode and listener. Start then launches a user-list
 * incremental syncer (mode 0) or a UserListManager (mode 1), and in both modes also a notice
 * syncer. Server commands arrive through the CommandDispatcher overrides, which feed version
 * numbers to the syncers or pass the command to the listener. A mode-change notice can move a
 * running session from mode 0 to mode 1, and pause, release and destroy tear the session down in
 * increasing depth.
 */
package com.lorrenia.quasato.online.smgateway;

import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.command.BroadcastAnnouncementCommand;
import com.lorrenia.quasato.online.smgateway.bean.command.IncrSyncCommand;
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand;
import com.lorrenia.quasato.online.smgateway.bean.command.SystemCommand;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomBarrage;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomGift;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomModeChange;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomProp;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatChange;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatSong;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.online.smgateway.dispatch.CommandDispatcher;
import com.lorrenia.quasato.online.smgateway.base.BaseRoomGateway;
import com.lorrenia.quasato.online.smgateway.sync.RoomNoticeIncrSyncer;
import com.lorrenia.quasato.online.smgateway.sync.RoomUsersIncrSyncer;

import java.util.List;

/**
 * 房间管理器
 */
public class RoomSession extends CommandDispatcher {
    private int roomType;
    /**
     * Serves both as the version the syncers start from and as the value getRoomId reports. A
     * syncer built for a different value is replaced on the next start, and release sets it back
     * to zero.
     */
    private long syncVersion;
    /**
     * Only 0 and 1 select a user-list path. With any other value, start launches nothing, and chat
     * commands get no cached user info.
     */
    private int mode;
    /**
     * Cleared at the start of each user-list sync and set by the syncer's init recorder callback.
     */
    private boolean refreshPending;
    private UserListManager modeSession; // mode = 1
    private RoomUsersIncrSyncer queueSyncClient; // mode = 0
    private RoomNoticeIncrSyncer incrSyncClient;
    /**
     * Handed to each syncer or manager when it is set up, so setConnection must run before start.
     * A null connection is passed on as it is.
     */
    private BaseRoomGateway connection;
    private RoomListener listener;

    public RoomSession(int roomType) {
        this.roomType = roomType;
    }

    /**
     * Returns syncVersion, not a separate id. startQueueSync and startIncrSync compare it with
     * each syncer's own getRoomId to decide whether the old syncer can be kept.
     */
    @Override
    protected long getRoomId() {
        return syncVersion;
    }

    public void setSyncVersion(long syncVersion) {
        this.syncVersion = syncVersion;
    }

    @Override
    protected int getRoomType() {
        return roomType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * For example, with mode 0 the user-list syncer starts first and then the notice syncer; with
     * mode 2 nothing starts. Calling start again reuses any syncer whose version still equals
     * syncVersion.
     */
    public void start() {
        if (mode == 0) {
            startQueueSync();
            startIncrSync();
        } else if (mode == 1) {
            startModeSession();
            startIncrSync();
        }
    }

    /**
     * Resets the syncers but keeps the objects, so a later start with the same syncVersion reuses
     * them. Release drops them instead.
     */
    public void pause() {
        if (incrSyncClient != null) {
            incrSyncClient.reset();
        }
        if (mode == 0 && queueSyncClient != null) {
            queueSyncClient.reset();
        } else if (mode == 1 && modeSession != null) {
            modeSession.reset();
        }
    }

    /**
     * Only the user-list path that matches the current mode is reset and dropped. Zeroing
     * syncVersion makes getRoomId report 0 until setSyncVersion is called again.
     */
    public void release() {
        if (incrSyncClient != null) {
            incrSyncClient.reset();
            incrSyncClient = null;
        }
        if (mode == 0 && queueSyncClient != null) {
            queueSyncClient.reset();
            queueSyncClient = null;
        } else if (mode == 1 && modeSession != null) {
            modeSession.reset();
            modeSession = null;
        }
        syncVersion = 0;
    }

    /**
     * Also drops the listener, so callbacks that still arrive afterwards are ignored by the null
     * checks.
     */
    public void destroy() {
        release();
        listener = null;
    }

    /**
     * Always builds a new manager, so an earlier one is never reused. Its updates reach the
     * listener through onModeUpdate.
     */
    private void startModeSession() {
        modeSession = new UserListManager(roomType);
        modeSession.setApi(connection);
        modeSession.setUsersUpdateListener((list, count, roomVersion) -> RoomSession.this.onModeUpdate(list, count, roomVersion));
        modeSession.scheduleRefresh();
    }

    /**
     * Reports the list with the server's total count, then the room version. Nothing happens while
     * no listener is set.
     */
    private void onModeUpdate(List<UserInfo> users, int totalCount, long roomVersion) {
        if (listener != null) {
            listener.onQueueUpdated(users, totalCount);
            listener.onSyncVersion(roomVersion);
        }
    }

    /**
     * Keeps the existing syncer only when its getRoomId equals syncVersion; otherwise a new one
     * starts from syncVersion. The requester, listener and init recorder are set again every time,
     * so a reused syncer gets the current connection.
     */
    private void startQueueSync() {
        long lastVersion = getRoomId();
        if (queueSyncClient == null || lastVersion != queueSyncClient.getRoomId()) {
            queueSyncClient = new RoomUsersIncrSyncer(lastVersion);
        }
        queueSyncClient.setRequester(connection);
        // Each callback forwards to one listener method and is dropped while no listener is set.
        queueSyncClient.setListener(new RoomUsersIncrSyncer.UserListListener() {
            @Override
            public void onUsersAdded(List<UserInfo> users) {
                if (listener != null) {
                    listener.onUsersEntered(users);
                }
            }

            @Override
            public void onUsersRemoved(List<UserInfo> users) {
                if (listener != null) {
                    listener.onQueueUsersUpdated(users);
                }
            }

            @Override
            public void onUsersRoleChanged(List<UserInfo> users) {
                if (listener != null) {
                    listener.onUsersLeft(users);
                }
            }

            @Override
            public void onUsersExtraChanged(List<UserInfo> users) {
                if (listener != null) {
                    listener.onQueueUsersChanged(users);
                }
            }

            @Override
            public void onUsersKicked(List<UserInfo> users) {
                if (listener != null) {
                    listener.onUsersUpdated(users);
                }
            }

            @Override
            public void onInitComplete() {
                if (listener != null) {
                    listener.onQueueEmpty();
                }
            }

            @Override
            public void onUserCountChanged(int count) {
                if (listener != null) {
                    listener.onViewerCountChanged(count);
                }
            }

            // Synced users are reported with the list size as the viewer count.
            @Override
            public void onUsersSynced(List<UserInfo> users) {
                if (listener != null) {
                    listener.onQueueUpdated(users, users.size());
                }
            }
        });
        queueSyncClient.setInitRecorder(() -> RoomSession.this.markRefreshPending());
        // Cleared before the first sync command, so only an init reported after this start sets it
        // again.
        refreshPending = false;
        // Starts with version 0. Later versions come in through onIncrSyncUserListCommand while
        // mode stays 0.
        queueSyncClient.onServerSyncCommand(0L);
    }

    /**
     * Repeated init callbacks leave the flag true.
     */
    private void markRefreshPending() {
        if (refreshPending) {
            return;
        }
        refreshPending = true;
    }

    /**
     * Uses the same reuse rule as startQueueSync, keyed on syncVersion. This syncer runs in both
     * modes and is fed through onIncrSyncNoticeCommand.
     */
    private void startIncrSync() {
        long lastVersion = getRoomId();
        if (incrSyncClient == null || lastVersion != incrSyncClient.getRoomId()) {
            incrSyncClient = new RoomNoticeIncrSyncer(lastVersion);
        }
        incrSyncClient.setRequester(connection);
        incrSyncClient.setListener(new RoomNoticeIncrSyncer.NoticeListener() {
            @Override
            public void onGift(IncrSyncRoomGift msg) {
                if (listener != null) {
                    listener.onGift(msg);
                }
            }

            @Override
            public void onBarrage(IncrSyncRoomBarrage barrage) {
                if (listener != null) {
                    listener.onBarrage(barrage);
                }
            }

            @Override
            public void onProp(IncrSyncRoomProp prop) {
                if (listener != null) {
                    listener.onProp(prop);
                }
            }

            @Override
            public void onCommon(String field, String value) {
                if (listener != null) {
                    listener.onRoomFieldChanged(field, value);
                }
            }

            // Handles only a switch into mode 1 from another mode; other values and repeats are
            // ignored. The user-list syncer is reset but kept, and it gets no more versions
            // because onIncrSyncUserListCommand requires mode 0. The notice syncer keeps running.
            @Override
            public void onModeChange(IncrSyncRoomModeChange msg) {
                if (msg.roomMode == 1 && mode != 1) {
                    mode = 1;
                    if (queueSyncClient != null) {
                        queueSyncClient.reset();
                    }
                    startModeSession();
                }
            }

            @Override
            public void onSeatChange(IncrSyncRoomSeatChange msg) {
                if (listener != null) {
                    listener.onSeatChange(msg);
                }
            }

            @Override
            public void onSeatSong(IncrSyncRoomSeatSong msg) {
                if (listener != null) {
                    listener.onSeatSong(msg);
                }
            }
        });
        incrSyncClient.onServerSyncCommand(0L);
    }

    /**
     * Each override here calls the dispatcher's handler first, so the base processing is done
     * before the listener sees the command.
     */
    @Override
    protected void onSystemCommand(SystemCommand command) {
        super.onSystemCommand(command);
        if (listener != null) {
            listener.onSystemCommand(command);
        }
    }

    @Override
    protected void onRoomChatCommand(RoomMessageCommand command) {
        super.onRoomChatCommand(command);
        if (mode == 0 || mode == 1) {
            // Attaches a shared UserInfo from the cache, keyed by the sender's uid and nickname.
            // In other modes userInfo is left as the command carried it.
            command.userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(command.fromUid, command.fromNickName);
        }
        if (listener != null) {
            listener.onRoomMessage(command);
        }
    }

    @Override
    protected void onRoomPowerInfoCommand(RoomMessageCommand command) {
        super.onRoomPowerInfoCommand(command);
        if (listener != null) {
            listener.onRoomLike(command);
        }
    }

    @Override
    protected void onKtvNotifyCommand(RoomMessageCommand command) {
        super.onKtvNotifyCommand(command);
        if (listener != null) {
            listener.onRoomAction(command);
        }
    }

    @Override
    protected void onRoomUserNotifyCommand(RoomMessageCommand command) {
        super.onRoomUserNotifyCommand(command);
        if (listener != null) {
            listener.onRoomExit(command);
        }
    }

    @Override
    protected void onRoomCommonCommand(RoomMessageCommand command) {
        super.onRoomCommonCommand(command);
        if (listener != null) {
            listener.onRoomEnter(command);
        }
    }

    @Override
    protected void onRoomNotifyCommand(RoomMessageCommand command) {
        super.onRoomNotifyCommand(command);
        // Type 0 reports the users as entered and type 1 as left; any other type is ignored.
        switch (command.roomNotifyType) {
            case 0:
                if (listener != null) {
                    listener.onUsersEntered(command.roomNotifyUserList);
                }
                break;
            case 1:
                if (listener != null) {
                    listener.onUsersLeft(command.roomNotifyUserList);
                }
                break;
        }
    }

    @Override
    protected void onWarningNotifyCommand(RoomMessageCommand command) {
        super.onWarningNotifyCommand(command);
        if (listener != null) {
            listener.onRoomGiftMessage(command);
        }
    }

    @Override
    protected void onRoomSignalCommand(RoomMessageCommand command) {
        super.onRoomSignalCommand(command);
        if (listener != null) {
            listener.onRoomNotifyMessage(command);
        }
    }

    @Override
    protected void onRoomEventCommand(RoomMessageCommand command) {
        super.onRoomEventCommand(command);
        if (listener != null) {
            listener.onRoomSongMessage(command);
        }
    }

    @Override
    protected void onBroadcastAnnouncementCommand(BroadcastAnnouncementCommand command) {
        super.onBroadcastAnnouncementCommand(command);
        if (listener != null) {
            listener.onBroadcastAnnouncement(command);
        }
    }

    @Override
    protected void onIncrSyncUserListCommand(IncrSyncCommand command) {
        super.onIncrSyncUserListCommand(command);
        // User-list versions are dropped in mode 1 and before startQueueSync has run.
        if (mode == 0 && queueSyncClient != null) {
            queueSyncClient.onServerSyncCommand(command.version);
        }
    }

    @Override
    protected void onIncrSyncNoticeCommand(IncrSyncCommand command) {
        super.onIncrSyncNoticeCommand(command);
        // Fed in any mode once startIncrSync has run. After pause the reset syncer still receives
        // versions; only release stops them.
        if (incrSyncClient != null) {
            incrSyncClient.onServerSyncCommand(command.version);
        }
    }

    @Override
    protected void onV2IncrSyncCommand(IncrSyncCommand command) {
        super.onV2IncrSyncCommand(command);
    }

    public void setListener(RoomListener listener) {
        this.listener = listener;
    }

    public int getMode() {
        return mode;
    }

    public void setConnection(BaseRoomGateway conn) {
        this.connection = conn;
    }

    /**
     * Callbacks do nothing by default, so subclasses override only the ones they need.
     * onQueueUsersChanged is the only abstract method and must be implemented.
     */
    public static abstract class RoomListener {
        protected void onSyncVersion(long sync_version) {

        }

        /**
         * 房间总在线人数更新
         */
        public void onViewerCountChanged(int count) {
        }

        // 系统
        protected void onSystemCommand(SystemCommand command) {
        }

        public void onRoomGiftMessage(RoomMessageCommand command) {
        }

        protected void onRoomMessage(RoomMessageCommand command) {
        }

        protected void onRoomAction(RoomMessageCommand command) {
        }

        protected void onRoomEnter(RoomMessageCommand command) {
        }

        protected void onRoomExit(RoomMessageCommand command) {
        }

        protected void onRoomLike(RoomMessageCommand command) {
        }

        protected void onUsersUpdated(List<UserInfo> users) {
        }

        public void onQueueUsersUpdated(List<UserInfo> users) {
        }

        public abstract void onQueueUsersChanged(List<UserInfo> users);

        public void onBroadcastAnnouncement(BroadcastAnnouncementCommand msg) {
        }

        public void onQueueUpdated(List<UserInfo> queue, int viewerCount) {
        }

        public void onQueueEmpty() {
        }

        // 用户进场
        public void onUsersEntered(List<UserInfo> users) {
        }

        // 用户离场
        public void onUsersLeft(List<UserInfo> users) {
        }

        //通知消息
        public void onRoomNotifyMessage(RoomMessageCommand command) {
        }

        //歌曲相关消息
        public void onRoomSongMessage(RoomMessageCommand command) {
        }

        // 收到礼物
        public void onGift(IncrSyncRoomGift msg) {
        }

        // 收到公屏文字
        public void onBarrage(IncrSyncRoomBarrage msg) {
        }

        // 收到道具
        public void onProp(IncrSyncRoomProp msg) {
        }

        protected void onSeatChange(IncrSyncRoomSeatChange msg) {
        }

        protected void onSeatSong(IncrSyncRoomSeatSong msg) {
        }

        // 房间字段更新
        public void onRoomFieldChanged(String field, String value) {
        }
    }
}
