/*
 * Decodes a room notification envelope into one flat object whose fields are filled according to
 * the event type. handleCommandData first reads the header fields (room type, room id, sender uid
 * and nickname) from the envelope. It then switches on the nested NotifyEvent type and parses the
 * payload bytes as a different protobuf message in one private handler per type. Only the matched
 * branch's fields are set and all others keep Java defaults (0 or null), so consumers must check
 * type first. The nested interfaces hold the int codes compared against type, notifyType,
 * roomUserNotifyType, roomNotifyType and turntableNotifyType.
 */
package com.lorrenia.quasato.online.smgateway.bean.command;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharMessages;
import com.lorrenia.framework.smgateway.chat.GatewayMessages;
import com.lorrenia.framework.smgateway.chat.SeatProtos;
import com.lorrenia.framework.smgateway.chat.UserModels;
import com.lorrenia.quasato.online.smgateway.bean.DecoInfo;
import com.lorrenia.quasato.online.smgateway.bean.GiftChallengeItem;
import com.lorrenia.quasato.online.smgateway.bean.QueueItem;
import com.lorrenia.quasato.online.smgateway.bean.Singer;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomProp;
import com.lorrenia.quasato.online.smgateway.bean.turntable.TurntableStatus;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoomMessageCommand extends SMGatewayCommand<CharMessages.Envelope3> {

    public long roomId;
    public long fromUid;
    /**
     * Raw NotifyEvent type value, one of MessageType; it decides which of the fields below are
     * meaningful.
     */
    public int type;
    public String fromNickName;
    public String chatContent;
    /**
     * Set only for CHAT messages; then it is never null and is empty when the payload names no
     * singers.
     */
    public List<UserInfo> mentionedUidList;
    public DecoInfo decoInfo; // deco info
    /**
     * Power-info payload bytes, copied out only for POWERINFO messages.
     */
    public byte[] data;
    /**
     * TurntableStatus2 action for KTV_NOTIFY messages; compare it with PartyNotifyType.
     */
    public int notifyType;
    /**
     * This and the other ...FinishMsg and chorus fields are set only when notifyType is
     * FINISH_SINGING; otherwise they stay 0.
     */
    public long singingIdFinishMsg;
    public int singWayFinsihMsg;
    public long singerUidFinishMsg;
    public int roomFinishCreatorGoldMsg;
    public int singerGoldFinishMsg;
    public int starlightFinishMsg;
    public long chorusUidFinishMsg;
    public int chorusRoomCreatorGoldFinishMsg;
    public int chorusSingerGoldFinishMsg;
    public int chorusSingerStarlightFinishMsg;
    /**
     * Filled for both FINISH_SINGING and KICK_SINGER.
     */
    public int finishReason;
    public int roomUserNotifyType;
    public String text;
    public IncrSyncRoomProp roomProp;
    /**
     * tinyType, tinyContent and sysExtra are shared by COMMON and WARNING_NOTIFY, so only type
     * tells those two apart.
     */
    public int tinyType;
    public String tinyContent;
    public String sysExtra;
    /**
     * Sender resolved through UserInfoCache; set only for KTV_NOTIFY, COMMON and BIG_ROOM_NOTIFY.
     */
    public UserInfo userInfo;
    public QueueItem queueItem; // 当前队列状态
    public Singer singer; // 当前歌者信息
    /**
     * Chat message id, taken from the QueueInfo rank field.
     */
    public int msg_id;
    public GiftChallengeItem giftChallengeItem;

    /**
     * Null unless a SEAT_TURNTABLE_NOTIFY carried a payload.
     */
    public TurntableStatus turntableStatus;
    public int turntableNotifyType;
    /**
     * Taken from the turntable message's sequence field.
     */
    public int turntableNotifyErrorCode;

    /**
     * Event code of a BIG_ROOM_NOTIFY; compare it with BigRoomNotifyType.
     */
    public int roomNotifyType;
    public List<UserInfo> roomNotifyUserList;

    public RoomMessageCommand(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected CharMessages.Envelope3 parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharMessages.Envelope3.parseFrom(data);
    }

    @Override
    protected void handleCommandData(CharMessages.Envelope3 data) throws InvalidProtocolBufferException {
        // Header fields map by position: sequence is the room id, timestamp is the sender uid and
        // label is the nickname. These must be set before the switch, because several branches
        // resolve userInfo from fromUid and fromNickName.
        roomType = data.getInfo().getRoomType();
        roomId = data.getSequence();
        fromUid = data.getTimestamp();
        fromNickName = data.getLabel();
        GatewayMessages.NotifyEvent notifyEvent = data.getExtra();
        type = notifyEvent.getTypeValue();
        // Types with no case (6, 7, or anything above 10) fall to default, which leaves only the
        // header fields set.
        switch (notifyEvent.getTypeValue()) {
            case MessageType.CHAT:
                handleChatMsg(notifyEvent);
                break;
            case MessageType.POWERINFO:
                handlePowerInfoMsg(notifyEvent);
                break;
            case MessageType.KTV_NOTIFY:
                userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(fromUid, fromNickName);
                handleNotifyMsg(notifyEvent);
                break;
            case MessageType.ROOM_USER_NOTIFY:
                handleRoomUserNotifyMsg(notifyEvent);
                break;
            case MessageType.COMMON:
                userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(fromUid, fromNickName);
                handleRoomCommonCommand(notifyEvent);
                break;
            case MessageType.BIG_ROOM_NOTIFY:
                userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(fromUid, fromNickName);
                handleRoomNotifyCommand(notifyEvent);
                break;
            case MessageType.WARNING_NOTIFY:
                handleWarningNotify(notifyEvent);
                break;
            case MessageType.PROP_NOTIFY:
                handleSendProp(notifyEvent);
                break;
            case MessageType.SEAT_TURNTABLE_NOTIFY:
                handleSeatTurntableNotify(notifyEvent);
                break;
            default:
                break;
        }
    }

    private void handleSendProp(GatewayMessages.NotifyEvent notifyEvent) throws InvalidProtocolBufferException {
        // Parsing as SeatInfo2 first makes a malformed payload throw here; the message is then
        // re-encoded and handed to IncrSyncRoomProp.
        SeatProtos.SeatInfo2 seat = SeatProtos.SeatInfo2.parseFrom(notifyEvent.getPayload());
        roomProp = new IncrSyncRoomProp(seat.toByteArray());
    }

    private void handleSeatTurntableNotify(GatewayMessages.NotifyEvent notifyEvent) throws InvalidProtocolBufferException {
        GatewayMessages.TurntableMessage turntableMessage = GatewayMessages.TurntableMessage.parseFrom(notifyEvent.getPayload());
        turntableNotifyType = turntableMessage.getOp();
        // Without a payload turntableStatus stays null, while the op and the error code are still
        // recorded.
        if (turntableMessage.hasPayload()) {
            this.turntableStatus = new TurntableStatus().parseProto(turntableMessage.getPayload());
        }
        turntableNotifyErrorCode = turntableMessage.getSequence();
    }

    private void handleChatMsg(GatewayMessages.NotifyEvent notifyEvent) throws InvalidProtocolBufferException {
        GatewayMessages.QueueInfo queueInfo = GatewayMessages.QueueInfo.parseFrom(notifyEvent.getPayload());
        this.chatContent = queueInfo.getName();
        this.msg_id = queueInfo.getRank();
        // The list is created even when it stays empty, so CHAT consumers can iterate it without a
        // null check.
        mentionedUidList = new ArrayList<>();
        List<UserModels.SingerInfo> singerInfoList = queueInfo.getSingersList();
        if (singerInfoList != null && singerInfoList.size() > 0) {
            for (UserModels.SingerInfo singerInfo : singerInfoList) {
                // Each mentioned user goes through UserInfoCache with the uid and nickname from
                // its singer entry.
                mentionedUidList.add(UserInfoCache.getInstance().getOrCreateUserInfo(singerInfo.getUid(), singerInfo.getNick()));
            }
        }
        // decoInfo stays null when the chat carries no seat message.
        if (queueInfo.hasSeat()) {
            decoInfo = new DecoInfo().parseProto(queueInfo.getSeat());
        }
    }

    private void handlePowerInfoMsg(GatewayMessages.NotifyEvent notifyEvent) throws InvalidProtocolBufferException {
        GatewayMessages.RawPayload data = GatewayMessages.RawPayload.parseFrom(notifyEvent.getPayload());
        // The local named data shadows the field, hence this.data. The array is sized to the
        // ByteString so copyTo fills it exactly: a 12-byte payload gives a 12-element array, and
        // an empty payload gives a zero-length one.
        this.data = new byte[data.getPayload().size()];
        data.getPayload().copyTo(this.data, 0);
    }

    private void handleNotifyMsg(GatewayMessages.NotifyEvent notifyEvent) throws InvalidProtocolBufferException {
        GatewayMessages.TurntableStatus2 data = GatewayMessages.TurntableStatus2.parseFrom(notifyEvent.getPayload());
        this.notifyType = data.getAction();
        // Only FINISH_SINGING (3) and KICK_SINGER (7) read extra fields; every other action sets
        // just notifyType plus the optional objects below.
        switch (notifyType) {
            case PartyNotifyType.FINISH_SINGING:
                // Seat-status accessors map by position rather than by name; for example, the
                // singer uid comes from getBonus and the singer gold from getScore.
                singingIdFinishMsg = data.getSeatStatus().getTimestamp();
                singWayFinsihMsg = data.getSeatStatus().getMode().getNumber();
                singerUidFinishMsg = data.getSeatStatus().getBonus();
                roomFinishCreatorGoldMsg = data.getSeatStatus().getSeatIndex();
                singerGoldFinishMsg = data.getSeatStatus().getScore();
                starlightFinishMsg = data.getSeatStatus().getRank();
                finishReason = data.getCount();
                chorusUidFinishMsg = data.getSeatStatus().getTotalScore();
                chorusRoomCreatorGoldFinishMsg = data.getSeatStatus().getCombo();
                chorusSingerGoldFinishMsg = data.getSeatStatus().getHitCount();
                chorusSingerStarlightFinishMsg = data.getSeatStatus().getMissCount();
                break;
            case PartyNotifyType.KICK_SINGER:
                finishReason = data.getCount();
                break;
        }
        // These three checks run for every action, so a queue, singer or gift-challenge snapshot
        // can come with any notify type; each stays null when absent.
        if (data.hasRawQueue()) {
            this.queueItem = new QueueItem();
            queueItem.parseProto(data.getRawQueue());
        }
        if (data.hasStats()) {
            this.singer = new Singer();
            singer.parseProto(data.getStats());
        }
        if (data.hasSummary()) {
            this.giftChallengeItem = new GiftChallengeItem().parseProto(data.getSummary());
        }
    }

    private void handleRoomUserNotifyMsg(GatewayMessages.NotifyEvent notifyEvent) throws InvalidProtocolBufferException {
        GatewayMessages.KickResult data = GatewayMessages.KickResult.parseFrom(notifyEvent.getPayload());
        // reason holds a RoomUserNotifyType code such as KICK_USER (0), and detail becomes the
        // display text.
        roomUserNotifyType = data.getReason();
        text = data.getDetail();
    }

    private void handleRoomCommonCommand(GatewayMessages.NotifyEvent notifyEvent) throws InvalidProtocolBufferException {
        GatewayMessages.Notification2 data = GatewayMessages.Notification2.parseFrom(notifyEvent.getPayload());
        // Same mapping as handleWarningNotify, so after decoding only type distinguishes a COMMON
        // message from a WARNING_NOTIFY one.
        this.tinyType = data.getType();
        this.tinyContent = data.getText();
        this.sysExtra = data.getDetail();
    }

    private void handleRoomNotifyCommand(GatewayMessages.NotifyEvent notifyEvent) throws InvalidProtocolBufferException {
        GatewayMessages.UserListMessage data = GatewayMessages.UserListMessage.parseFrom(notifyEvent.getPayload());
        roomNotifyType = data.getEventType();
        // Always non-null after a BIG_ROOM_NOTIFY. Entries are built with UserInfo.parseProto
        // rather than through UserInfoCache.
        roomNotifyUserList = new ArrayList<>();
        List<UserModels.SongItem> songItemList = data.getUsersList();
        if (songItemList != null && !songItemList.isEmpty()) {
            for (UserModels.SongItem songItem : songItemList) {
                roomNotifyUserList.add(new UserInfo().parseProto(songItem));
            }
        }
    }

    private void handleWarningNotify(GatewayMessages.NotifyEvent notifyEvent) throws InvalidProtocolBufferException {
        GatewayMessages.Notification2 data = GatewayMessages.Notification2.parseFrom(notifyEvent.getPayload());
        this.tinyType = data.getType();
        this.tinyContent = data.getText();
        this.sysExtra = data.getDetail();
    }

    @Override
    public String toString() {
        // Unlike the other commands this does not prepend super.toString(), so roomType is not
        // printed; Arrays.toString lists the power-info bytes one by one.
        return "RoomMessageCommand{" +
                "roomId=" + roomId +
                ", fromUid=" + fromUid +
                ", type=" + type +
                ", fromNickName='" + fromNickName + '\'' +
                ", chatContent='" + chatContent + '\'' +
                ", mentionedUidList=" + mentionedUidList +
                ", decoInfo=" + decoInfo +
                ", data=" + Arrays.toString(data) +
                ", notifyType=" + notifyType +
                ", singingIdFinishMsg=" + singingIdFinishMsg +
                ", singWayFinsihMsg=" + singWayFinsihMsg +
                ", singerUidFinishMsg=" + singerUidFinishMsg +
                ", roomFinishCreatorGoldMsg=" + roomFinishCreatorGoldMsg +
                ", singerGoldFinishMsg=" + singerGoldFinishMsg +
                ", starlightFinishMsg=" + starlightFinishMsg +
                ", chorusUidFinishMsg=" + chorusUidFinishMsg +
                ", chorusRoomCreatorGoldFinishMsg=" + chorusRoomCreatorGoldFinishMsg +
                ", chorusSingerGoldFinishMsg=" + chorusSingerGoldFinishMsg +
                ", chorusSingerStarlightFinishMsg=" + chorusSingerStarlightFinishMsg +
                ", finishReason=" + finishReason +
                ", roomUserNotifyType=" + roomUserNotifyType +
                ", tinyType=" + tinyType +
                ", tinyContent='" + tinyContent + '\'' +
                ", sysExtra='" + sysExtra + '\'' +
                ", queueItem=" + queueItem +
                ", singer=" + singer +
                ", roomNotifyType=" + roomNotifyType +
                ", roomNotifyUserList=" + roomNotifyUserList +
                ", userInfo=" + userInfo +
                '}';
    }

    /**
     * Message Type
     */
    public interface MessageType {
        /**
         * Matched against NotifyEvent.getTypeValue() in handleCommandData; codes 6 and 7 have no
         * constant, so the switch ignores them.
         */
        int CHAT = 0;
        int POWERINFO = 1;
        int KTV_NOTIFY = 2;
        int ROOM_USER_NOTIFY = 3;
        int COMMON = 4;
        int BIG_ROOM_NOTIFY = 5;
        int WARNING_NOTIFY = 8;
        int PROP_NOTIFY = 9;

        int SEAT_TURNTABLE_NOTIFY = 10;
    }

    /**
     * Compared against the TurntableStatus2 action in handleNotifyMsg; only FINISH_SINGING and
     * KICK_SINGER change which fields get filled.
     */
    public interface PartyNotifyType {
        int JOIN_QUEUE = 0;
        int QUIT_QUEUE = 1;
        int START_SINGING = 2;
        int FINISH_SINGING = 3;
        int RANK_UPDATE = 4;
        int SINGER_INIT = 5;
        int GIVE_UP_SINGING = 6;
        int KICK_SINGER = 7;
        int APPLY_CHORUS = 8;
        int READY_CHORUS = 9;

        int START_CHALLENGE = 10;
        int STOP_CHALLENGE = 11;
        int MODIFY_CHALLENGE = 12;

        int START_CHALLENGING = 13;
        int UPDATE_CHALLENGING = 14;
        int STOP_CHALLENGING = 15;
    }

    /**
     * 这个事件的类型的含义需要结合 message type 一起
     */
    public interface KTVCommonType {
        /**
         * 房主踢出用户结果
         */
        int NOTIFY_SINGER_KICK_RESULT = 1;
        /**
         * 切割演唱时间
         */
        int NOTIFY_CUT_SING_TIME = 3;
        /**
         * 往房间发送一条表情消息
         */
        int NOTIFY_SEND_EMOJI_MESSAGE = 6;
        /**
         * 请用户上麦
         */
        int NOTIFY_CALL_USER_TO_SEAT = 5;
        /**
         * 发送给所有在房间中的用户
         */
        int NOTIFY_ALL_ROOM = 2;
        /**
         * 座驾功能
         */
        int USER_HORSE = 8;
        /**
         * 修改派对公告
         */
        int NOTIFY_CHANGE_PARTY_ANNOUNCEMENT = 9;
    }

    /**
     * 语音通知中的类型
     */
    public interface VocalCommonType {
        /**
         * 送icon动画
         */
        int NOTIFY_SEND_ICON_ANIM = 7;
    }

    /**
     * These codes overlap KTVCommonType's (USER_HORSE is 8 in both), so a value can be read only
     * together with its message type.
     */
    public interface LiveCommonType {
        int EXIT_OPEN_LIVE = 1;
        int ANCHOR_STATUS = 2;
        int FOLLOW = 3;
        int SHARE = 4;
        int SONG_LIST_UPDATE = 5;
        int LIVE_CALL = 6;
        int LIVE_CALL_HEARTBEAT = 7;
        int USER_HORSE = 8;
        int MESSAGE_COMMON_TYPE = 9;
        int PK_COMMON_MSG = 10;
        int ROOM_DEBUG_MSG = 11;
    }

    public interface LiveCommonSubType {
        /**
         * 踢出成功
         */
        int USER_KICKED_SUCCESS = 1;
        /**
         * 设置管理员成功
         */
        int ADMIN_SET_SUCCESS = 2;
        /**
         * 取消管理员成功
         */
        int ADMIN_SET_CANCEL = 3;
    }

    public interface AnchorStatus {
        /**
         * 离线
         */
        int STATUS_OFFLINE = 0;
        /**
         * 在线
         */
        int STATUS_ONLINE = 1;
        /**
         * 网络状况差
         */
        int STATUS_BAD_NETWORK = 2;
        /**
         * 网络状况好
         */
        int STATUS_GOOD_NETWORK = 3;
    }

    /**
     * 用户离开房间通知类型
     */
    public interface RoomUserNotifyType {
        /**
         * 踢出房间
         */
        int KICK_USER = 0;
        /**
         * 强制清离
         */
        int CLEAN_USER = 1;
        /**
         * 版本过低
         */
        int LOW_VERSION = 2;
    }

    /**
     * 大房间通知类型
     */
    public interface BigRoomNotifyType {
        /**
         * 进入房间
         */
        int USER_ENTER = 0;
        /**
         * 角色变化
         */
        int USER_ROLE_CHANGE = 1;
    }

    /**
     * Values of turntableNotifyType, which is taken from the turntable message's op field.
     */
    public interface TurntableNotifyType {
        int TURNTABLE_CREATE = 0;
        int TURNTABLE_CLOSE = 1;
        int TURNTABLE_BEGIN = 2;
        int TURNTABLE_JOIN = 3;
        int TURNTABLE_SHOW = 4;
    }
}
