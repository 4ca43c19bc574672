/*
 * Holds the current performer in a room and answers how that performer relates to the signed-in
 * user. parseProto fills it in place from a proto attachment. status is compared against
 * SingCommand, and sing_way decides between solo and chorus. Role checks (lead, second voice,
 * applicant) compare uid and the chorus fields of queueExtra with UserManager's current user. The
 * profile comes from UserInfoCache, fetched eagerly in parseProto and lazily in getUserInfo.
 */
package com.lorrenia.quasato.online.smgateway.bean;

import com.lorrenia.framework.smgateway.chat.RoomMessages;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.user.UserManager;

public class Singer {

    public long uid;//演唱者的id
    public long song_id;//当前演唱歌曲的id
    public String song_name;//当前演唱歌曲名
    public int duration;//当前歌曲时长
    public long current_time;//歌曲已演唱时长
    public int status;//演唱状态，见 SingCommand
    public long singing_id;
    public int sing_way;//演唱方式 0独唱， 1合唱
    public QueueExtra queueExtra;//合唱附加信息
    public boolean is_follow;
    public String userName;

    private UserInfo userInfo;

    public int stream_type;

    public GiftChallengeItem giftChallengeItem;

    /**
     * Overwrites each proto-backed field and returns this, so one instance can be refreshed from
     * successive messages; is_follow is not set here and keeps its previous value.
     */
    public Singer parseProto(RoomMessages.Attachments info) {
        uid = info.getUid();
        song_id = info.getSongId();
        song_name = info.getSongName();
        duration = info.getDuration();
        current_time = info.getCurrentTime();
        status = info.getStatus();
        singing_id = info.getSingingId();
        sing_way = info.getSingWay();
        queueExtra = new QueueExtra().parseProto(info.getQueueExtra());
        stream_type = info.getStreamType();
        userName = info.getUserName();
        // Takes the shared cached profile for this uid, with userName supplied for creating one
        // when none is cached.
        userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(uid, userName);
        // Cleared explicitly when absent, so a reused instance does not keep an earlier
        // performance's challenge.
        if (info.hasGiftChallengeItem()) {
            giftChallengeItem = new GiftChallengeItem().parseProto(info.getGiftChallengeItem());
        } else {
            giftChallengeItem = null;
        }

        return this;
    }

    public static class FinishReason {
        public static final int CLEAN = 1;
        public static final int NORMAL = 2;
        public static final int ERROR = 3;
        public static final int START_SINGER_FINISH = 1001;
        public static final int JOIN_SINGER_FINISH = 1002;
        public static final int ADMIN_KICK_OUT = 1003;
        public static final int CHALLENGE_KICK_OUT = 2001;
    }

    /**
     * Status codes compared with status; the numbers are read from the proto ResultCode enum, not
     * written as literals.
     */
    public static class SingCommand {
        public static final int INIT = RoomMessages.ResultCode.INIT.getNumber();
        public static final int SINGING = RoomMessages.ResultCode.SINGING.getNumber();
        public static final int FINISH = RoomMessages.ResultCode.FINISH.getNumber();
        public static final int GIVEUP = RoomMessages.ResultCode.GIVEUP.getNumber();
    }

    @Override
    public String toString() {
        return "Singer{" +
                "uid=" + uid +
                ", song_id=" + song_id +
                ", song_name='" + song_name + '\'' +
                ", duration=" + duration +
                ", current_time=" + current_time +
                ", status=" + status +
                ", singing_id=" + singing_id +
                ", sing_way=" + sing_way +
                ", queueExtra=" + queueExtra +
                ", userInfo=" + userInfo +
                ", is_follow=" + is_follow +
                ", userName=" + userName +
                ", giftChallengeItem=" + giftChallengeItem +
                '}';
    }

    /**
     * Only sing_way 1 counts as chorus; 0 and any other value are treated as solo by isSolo.
     */
    public boolean isChorus() {
        return sing_way == 1;
    }
    public boolean isSolo() {
        return !isChorus();
    }

    /**
     * 正在演唱中的人
     */
    public boolean isSinging() {
        // A uid of 0 or below means there is no performer, so status alone is not enough.
        return (uid > 0) && (status == SingCommand.SINGING);
    }

    public boolean isMeInSinger(){
        // True for the lead or the chorus second voice, but not for a user who has only applied to
        // join.
        return UserManager.INSTANCE.isCurrentUser(String.valueOf(uid)) || isMeChorusSecondary();
    }

    public boolean isMeStartSinger(){
        return UserManager.INSTANCE.isCurrentUser(String.valueOf(uid));
    }

    /**
     * 判断是否是副唱
     * @return true 副唱
     */
    public boolean isMeChorusSecondary(){
        return isChorus() && queueExtra != null && UserManager.INSTANCE.isCurrentUser(String.valueOf(queueExtra.chorus_uid));
    }

    /**
     * @return true 表示在合唱邀请列表中
     */
    public boolean isMeInCurrentChorusMap(){
        if (isChorus() && queueExtra != null){
            if (queueExtra.chorus_applys_map.containsKey(UserManager.INSTANCE.getCurrentUserId())){
                return true;
            }
        }
        return false;
    }

    /**
     * 合唱的主唱
     */
    public boolean isMeChorusFirst(){
        return isChorus() && UserManager.INSTANCE.isCurrentUser(String.valueOf(uid));
    }

    public boolean isMeReadyChorus(){
        // Readiness applies only in the INIT phase; for example, status SINGING returns false even
        // for the lead. In INIT, the chorus lead or any applicant in the map qualifies.
        boolean isReadyChorusState = status == SingCommand.INIT;
        if (isReadyChorusState){
            return isMeChorusFirst() || isMeInCurrentChorusMap();
        }
        return false;
    }

    public UserInfo getUserInfo() {
        // An instance filled without parseProto resolves its profile on first access and then
        // reuses it.
        if (userInfo == null) {
            userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(uid, userName);
        }
        return userInfo;
    }

    public static boolean isSingerActive(Singer singer) {
        // A null singer or uid 0 counts as inactive; INIT and SINGING are active, FINISH and
        // GIVEUP are not.
        return singer != null && singer.uid > 0 && (singer.status == SingCommand.INIT || singer.status == SingCommand.SINGING);
    }

    public static boolean isSingerSinging(Singer singer) {
        return singer != null && singer.uid > 0 && singer.status == SingCommand.SINGING;
    }

    public static boolean isSingerInit(Singer singer) {
        return singer != null && singer.uid > 0 && singer.status == SingCommand.INIT;
    }
}
