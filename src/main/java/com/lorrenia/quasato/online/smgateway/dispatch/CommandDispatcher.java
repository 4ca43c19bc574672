/*
 * Decodes raw gateway pushes, which arrive as a byte array plus a command id, into command beans
 * and hands each one to a protected hook that subclasses override. onData is the single entry
 * point: it maps four command ids to private decoders, and each decoder builds a command bean and
 * picks the hook. Room messages and incremental syncs are first checked against the subclass's
 * current room from getRoomType and getRoomId, then routed by message type or by sync source.
 * Exceptions thrown while decoding or inside a hook are caught in onData. Most default hooks only
 * log the command when debug is on; a few do nothing.
 */
package com.lorrenia.quasato.online.smgateway.dispatch;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.smgateway.callback.ByteArrayListener;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.log.AppLogger;
import com.lorrenia.quasato.online.smgateway.bean.command.BroadcastAnnouncementCommand;
import com.lorrenia.quasato.online.smgateway.bean.command.IncrSyncCommand;
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand;
import com.lorrenia.quasato.online.smgateway.bean.command.SystemCommand;

public abstract class CommandDispatcher implements ByteArrayListener {

    /**
     * Read once from AppConfig in the constructor, so a later change to the debug setting does not
     * affect an existing dispatcher.
     */
    private final boolean debugEnabled;
    private ResponseParser parser;

    public CommandDispatcher() {
        debugEnabled = AppConfig.INSTANCE.isDebug();
        parser = new ResponseParser();
    }


    /**
     * Current room type, compared with every room message and incremental sync; a push whose value
     * differs is dropped unless isRoomMismatchAllowed says otherwise.
     */
    protected abstract int getRoomType();

    /**
     * Current room id; room messages compare it with roomId, while incremental syncs compare it
     * with uuid.
     */
    protected abstract long getRoomId();

    /**
     * Final, so routing cannot be bypassed; subclasses change behaviour through the protected
     * hooks instead.
     */
    @Override
    public final void onData(byte[] data, int cmd) {

        try {
            // gateway command ids
            switch (cmd) {
                case 33555969:
                    onBroadcastAnnouncement(data);
                    break;
                case 50331905:
                    onSystemMessage(data);
                    break;
                case 33554697:
                    onRoomMessage(data);
                    break;
                case 33554946:
                    onIncrSync(data);
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            LogUtils.warn("SMGateway", "Gateway proto resolve error: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onBroadcastAnnouncement(byte[] data) throws InvalidProtocolBufferException {
        // A null payload is dropped here, before the broadcast command is built.
        if (data == null) {
            return;
        }
        BroadcastAnnouncementCommand command = new BroadcastAnnouncementCommand(data);
        onBroadcastAnnouncementCommand(command);
    }

    /**
     * Empty by default; override this to act on announcements.
     */
    protected void onBroadcastAnnouncementCommand(BroadcastAnnouncementCommand command) {
    }

    private void onSystemMessage(byte[] data) throws InvalidProtocolBufferException {
        SystemCommand command = new SystemCommand(data);
        onSystemCommand(command);
    }

    protected void onSystemCommand(SystemCommand command) {
        if (debugEnabled) {
            LogUtils.warn("SMGateway", "onSystemCommand: " + command.toString());
        }
    }

    /**
     * Override and return true to accept room messages for any room. Incremental syncs are
     * filtered in onIncrSync whatever this returns.
     */
    protected boolean isRoomMismatchAllowed(){
        return false;
    }

    private void onRoomMessage(byte[] data) throws InvalidProtocolBufferException {
        RoomMessageCommand command = new RoomMessageCommand(data);
        // Example: with a current room id of 42, a message with roomId 43 logs a warning and
        // returns, so no room hook runs even when the room types match.
        if (!isRoomMismatchAllowed() && (getRoomType() != command.roomType || getRoomId() != command.roomId)) {
            AppLogger.warn("SMGateway", "room message is not match cur roomType/roomId, " +
                    "curRoomId: " + getRoomId() + ", msgRoomId: " + command.roomId + ", " +
                    "curRoomType: " + getRoomType() + ", msgRoomType: " + command.roomType);
            return;
        }

        // Routes on command.type. Types 6 and 7, and any value not listed, reach no hook.
        switch (command.type) {
            case 0: {
                onRoomChatCommand(command);
            }
            ;
            break;

            case 1: {
                onRoomPowerInfoCommand(command);
            }
            ;
            break;

            case 2: {
                onKtvNotifyCommand(command);
            }
            ;
            break;
            case 3: {
                onRoomUserNotifyCommand(command);
            }
            ;
            break;

            case 4: {
                onRoomCommonCommand(command);
            }
            ;
            break;

            case 5: {
                onRoomNotifyCommand(command);
            }
            ;
            break;
            case 9: {
                onRoomEventCommand(command);
            }
            ;
            break;
            case 10: {
                onRoomSignalCommand(command);
            }
            ;
            break;
            case 8:{
                onWarningNotifyCommand(command);
            }
            break;
        }
    }

    /**
     * Empty by default; subclasses override it to handle room events.
     */
    protected void onRoomEventCommand(RoomMessageCommand command) {
    }

    protected void onKtvNotifyCommand(RoomMessageCommand command) {
        if (debugEnabled) {
            LogUtils.warn("SMGateway", "onKtvNotifyCommand: " + command.toString());
        }
    }

    protected void onRoomChatCommand(RoomMessageCommand command) {
        if (debugEnabled) {
            LogUtils.warn("SMGateway", "onRoomChatCommand: " + command.toString());
        }
    }

    protected void onRoomPowerInfoCommand(RoomMessageCommand command) {
        if (debugEnabled) {
            LogUtils.warn("SMGateway", "onRoomPowerInfoCommand: " + command.toString());
        }
    }

    /**
     * Empty by default; subclasses override it to handle room signals.
     */
    protected void onRoomSignalCommand(RoomMessageCommand command) {

    }

    protected void onRoomUserNotifyCommand(RoomMessageCommand command) {
        if (debugEnabled) {
            LogUtils.warn("SMGateway", "onRoomUserNotifyCommand: " + command.toString());
        }
    }

    protected void onRoomCommonCommand(RoomMessageCommand command) {
        if (debugEnabled) {
            LogUtils.warn("SMGateway", "onRoomCommonCommand: " + command.toString());
        }
    }

    protected void onRoomNotifyCommand(RoomMessageCommand command) {
        if (debugEnabled) {
            LogUtils.warn("SMGateway", "onRoomNotifyCommand: " + command.toString());
        }
    }

    protected void onWarningNotifyCommand(RoomMessageCommand command){
        if (debugEnabled){
            LogUtils.warn("SMGateway", "onWarningNotifyCommand: "+command.toString());
        }
    }

    private void onIncrSync(byte[] data) throws InvalidProtocolBufferException {
        IncrSyncCommand command = new IncrSyncCommand(data);
        // The room id is matched against the command's uuid field, and this check has no override,
        // unlike the one for room messages.
        if (getRoomType() != command.roomType || getRoomId() != command.uuid) {
            AppLogger.warn("SMGateway", "incrsync command is not match cur roomType/roomId, " +
                    "curRoomId: " + getRoomId() + ", msgRoomId: " + command.uuid + ", " +
                    "curRoomType: " + getRoomType() + ", msgRoomType: " + command.roomType);
            return;
        }


        // The source checks run in this order and only the first match is dispatched; a command
        // that matches none reaches no hook.
        if (command.isV2IncrCommonSource()) {
            onV2IncrSyncCommand(command);
        } else if (command.isUserListSource()) {
            onIncrSyncUserListCommand(command);
        } else if (command.isNoticeSource()) {
            onIncrSyncNoticeCommand(command);
        }
    }

    protected void onIncrSyncUserListCommand(IncrSyncCommand command) {
        if (debugEnabled) {
            LogUtils.warn("SMGateway", "onIncrSyncUserListCommand: " + command.toString());
        }
    }

    protected void onIncrSyncNoticeCommand(IncrSyncCommand command) {
        if (debugEnabled) {
            LogUtils.warn("SMGateway", "onIncrSyncNoticeCommand: " + command.toString());
        }
    }

    protected void onV2IncrSyncCommand(IncrSyncCommand command) {
        if (debugEnabled) {
            LogUtils.warn("SMGateway", "onV2IncrSyncCommand: " + command.toString());
        }
    }


}
