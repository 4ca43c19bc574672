/*
 * Holds one live room as Gson decodes it from server JSON, together with push-stream encoder
 * settings, PK options and per-visit viewing statistics that the client fills in itself. Gson
 * builds the object through the public no-arg constructor, so any JSON key that is absent leaves
 * the initial value declared here. The statistics fields are written by the record and update
 * methods during a visit. They are read back through getLiveTime and getVideoLoadTime, and
 * resetLiveStaticData restores them to their starting values. Passing the object between Android
 * components goes through writeToParcel and the Parcel constructor, which must handle fields in
 * exactly the same order.
 */
package com.lorrenia.quasato.live.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.utils.LogUtils;

import java.util.List;

public class LiveModel implements Parcelable {
    @SerializedName("live_id")
    public long live_id;
    @SerializedName("room_id")
    public long roomId;
    @SerializedName("index")
    public long index;
    @SerializedName("city")
    public String city;
    @SerializedName("country")
    public String country;
    @SerializedName("online_users")
    public String online_users;
    @SerializedName("is_lakh")
    public int is_lakh;
    @SerializedName("deep_link")
    public String deep_link;
    @SerializedName("room_group")
    public int room_group;
    @SerializedName("room_addr")
    public String room_addr;
    /**
     * Gson fills this from either the "name" or the "room_name" key and writes it back under
     * "name".
     */
    @SerializedName(alternate = "room_name", value = "name")
    public String name;
    @SerializedName("create_time")
    public String create_time;
    @SerializedName("stream_type")
    public String stream_type;
    @SerializedName("rtc_type")
    public String rtc_type;
    @SerializedName("stream_info")
    public List<StreamInfoModel> stream_info;
    @SerializedName("creator")
    public LiveUserModel creator;
    @SerializedName("live_photo")
    public String live_photo;
    @SerializedName("live_icons")
    public List<LiveIcon> liveIcons;
    @SerializedName("hot_nub")
    public String hot_nub;
    @SerializedName("dist")
    public String dist;
    @SerializedName("guardian")
    public LiveHallGuardianBean guardian;
    @SerializedName("call_limit")
    public int call_limit;
    // 上麦连麦限制
    @SerializedName("pk_limit")
    public int pkLimit = PkLimit.PK_SUPPORT;
    /**
     * Defaults to 0 when the JSON omits the key.
     */
    @SerializedName("live_pk_stream_switch")
    public int livePkStreamSwitch = 0;
    // pk菜单个性化
    @SerializedName("pkmenu")
    public int pkmenu = PkMenu.PK_ALL_PEOPLE;
    //pk 菜单 开始 结束颜色
    @SerializedName("pk_image")
    public LivePkMenuBg livePkMenuBg = new LivePkMenuBg();
    /**
     * Defaults to PK_RECEIVE, so isReceviePk returns true when the server sends no "accept_pk"
     * value.
     */
    @SerializedName("accept_pk")
    public int pkReceviePkStatus = PkReceive.PK_RECEIVE;

    @SerializedName("auto_show_sticker_panel")
    public boolean autoShowStickerPanel;

    @SerializedName("open_punish_sticker")
    public boolean openPunishSticker;

    public String creatorPeerInfo;

    @SerializedName("border_image_url")
    public String border_image_url;


    public boolean isCloseModel;

    /**
     * 推流参数
     */
    @SerializedName("highOputHeight")
    public String hideOutputHeight;

    @SerializedName("highOutputWidth")
    public String hideOutputWidth;

    @SerializedName("highRate")
    public String hideVideoBitRate;

    @SerializedName("useDefaultResolution")
    public boolean useDefaultResolution;

    @SerializedName("highResolution")
    public boolean highResolution;

    @SerializedName("hdVideoEncStrategy")
    public int hdVideoEncStrategy;

    @SerializedName("outputWidth")
    public String outputWidth;
    @SerializedName("outputHeight")
    public String outputHeight;
    @SerializedName("videoBitRate")
    public String videoBitRate;
    @SerializedName("bitRateMaxPercent")
    public String bitRateMaxPercent;
    @SerializedName("bitRateMinPercent")
    public String bitRateMinPercent;
    @SerializedName("audioEncBitRate")
    public int audioEncBitRate;
    @SerializedName("videoEncStrategy")
    public int videoEncStrategy;
    @SerializedName("videoHwEncBitrateMode")
    public int videoHwEncBitrateMode;
    @SerializedName("videoEncMode")
    public int videoEncMode;
    @SerializedName("abrMode")
    public int abrMode;
    @SerializedName("push_url")
    public String pushURL;

    public int liveCategoryId;

    @SerializedName("r_info")
    public String rInfo;

    @SerializedName("label")
    public String label;

    @SerializedName("pk_rule")
    public String pkRule;

    @SerializedName("location_label")
    public String lactionLabel;
    //后台给的随机PK开关
    @SerializedName("random_pk_open")
    public int randomPkOpenStatus;
    @SerializedName("random_pk_start_time")
    public long randomPkStartTime;
    @SerializedName("random_pk_end_time")
    public long randomPkEndTime;
    @SerializedName("server_time")
    public long serverTime;
    @SerializedName("random_pk_show_bubble")
    public int randomPkShowBubble;

    public boolean isShow = false;

    /**
     * HD only when the server asks for high resolution and does not also ask for the default
     * resolution; true plus true still gives false.
     */
    public boolean isHdVideo() {
        return highResolution && !useDefaultResolution;
    }

    //埋点统计数据
    public int showPath = 1;
    /**
     * Statistics timestamps come from System.currentTimeMillis, in milliseconds; -1 marks a moment
     * that has not been recorded yet, which getLiveTime and getVideoLoadTime check for.
     */
    public long enter_room_start_time = -1;
    public long live_stream_start_time = -1;
    public long live_stream_connected_time = -1;
    public long live_stream_end_time = -1;
    /**
     * Total buffering time, summed by updateBufferTime across calls until resetLiveStaticData
     * clears it.
     */
    public long buffer = 0;
    public int end_type = 0;
    public int paid_star_count = 0;
    public int free_star_count = 0;
    public int comment_count = 0;
    public int gift_count = 0;
    public String result = "";
    public boolean isFollow = false;
    public int bitrate_avg = 0;
    public int delayMs_avg = 0;
    public boolean isWatchResultRecord = false;  //本次直播是否已经记录过观看结果
    public int sourceType = -1;

    /**
     * Sets every statistics field back to its declared initial value so the next visit starts from
     * zero; showPath is not among them and keeps its value.
     */
    public void resetLiveStaticData() {
        enter_room_start_time = -1;
        live_stream_start_time = -1;
        live_stream_connected_time = -1;
        live_stream_end_time = -1;
        buffer = 0;
        end_type = 0;
        paid_star_count = 0;
        free_star_count = 0;
        comment_count = 0;
        gift_count = 0;

        result = "";
        isFollow = false;
        bitrate_avg = 0;
        delayMs_avg = 0;
        isWatchResultRecord = false;
        sourceType = -1;
        LogUtils.d("LiveRecord", "重置打点数据");
    }

    /**
     * Starts a visit by stamping the current time and storing the caller's source type; call it
     * after resetLiveStaticData, since the reset sets both back to -1.
     */
    public void recordEnterRoomTime(int sourceType) {
        enter_room_start_time = System.currentTimeMillis();
        this.sourceType = sourceType;
    }

    /**
     * Adds rather than replaces, e.g. calls with 200 and then 350 leave buffer at 550.
     */
    public void updateBufferTime(long newBufferTime) {
        buffer = buffer + newBufferTime;
    }

    /**
     * Watch time in ms from stream connection. With connected=10000 and end=70000 it returns
     * 60000. With no end time yet it measures up to now. With no connection it returns 0.
     */
    public long getLiveTime() {
        if (live_stream_connected_time > 0) {
            if (live_stream_end_time > 0)
                return live_stream_end_time - live_stream_connected_time;
            else
                return (System.currentTimeMillis() - live_stream_connected_time);
        } else
            return 0;
    }

    /**
     * Expects live_stream_start_time to be recorded before the connection time. For example,
     * start=1000 and connected=1800 give 800 ms. Returns -1 while no connection time is set.
     */
    public long getVideoLoadTime() {
        if (live_stream_connected_time > 0)
            return live_stream_connected_time - live_stream_start_time;
        else
            return -1;
    }

    public void setEndType(int type) {
        this.end_type = type;
    }

    /**
     * Star amounts accumulate, so two calls with 5 and 3 leave paid_star_count at 8; the free-star
     * counter below works the same way.
     */
    public void updatePayStarCount(int payStarCount) {
        paid_star_count += payStarCount;
    }

    public void updateFreeStarCount(int freeStarCount) {
        free_star_count += freeStarCount;
    }

    /**
     * Each call counts exactly one comment; the gift counter below follows the same rule.
     */
    public void updateCommentCount() {
        comment_count += 1;
    }

    public void updateGiftCount() {
        gift_count += 1;
    }

    /**
     * Never returns null or empty: both cases become "unknown".
     */
    public String getRTCType() {
        return TextUtils.isEmpty(rtc_type) ? "unknown" : rtc_type;
    }

    public interface EncodeMode {
        int HARDWARE_ENCODE = 0;
        int SOFTWARE_ENCODE = 1;
    }

    public interface LiveCallLimit {
        int ANCHOR_VERSION_NO_SUPPORT = 0;
        int ANCHOR_BANNED = 1;
        int SUPPORT = 2;
    }

    /**
     * PK_SUPPORT is the value pkLimit starts with when the JSON does not set it.
     */
    public interface PkLimit {
        int PK_BANNED = 1;
        int PK_SUPPORT = 2;
    }

    public interface PkMenu {    //连麦菜单选项,后台控制序列化的参数
        int PK_FRIEND = 1;
        int PK_ALL_PEOPLE = 2;
        int PK_ALL = 3;
    }

    /**
     * PK_RECEIVE is pkReceviePkStatus's initial value, and isReceviePk compares against it.
     */
    public interface PkReceive {    //是否接受被邀请连麦
        int PK_NOT_RECEIVE = 0;
        int PK_RECEIVE = 1;
    }

    /**
     * Gson uses this constructor, which lets the field initializers above supply defaults for
     * missing keys.
     */
    public LiveModel() {

    }

    /**
     * Only an exact match with PK_RECEIVE counts; 0 or any unexpected server value means
     * invitations are not accepted.
     */
    public boolean isReceviePk() {
        return pkReceviePkStatus == PkReceive.PK_RECEIVE;
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them, since a Parcel has no field
     * names. A new field needs a read and a write at the same position in both methods. Fields
     * neither method touches come back with their declared initial values. These include
     * liveIcons, livePkStreamSwitch, the sticker flags, the high-resolution push settings and all
     * statistics.
     */
    protected LiveModel(Parcel in) {
        live_id = in.readLong();
        roomId = in.readLong();
        index = in.readLong();
        city = in.readString();
        country = in.readString();
        online_users = in.readString();
        is_lakh = in.readInt();
        deep_link = in.readString();
        room_group = in.readInt();
        room_addr = in.readString();
        name = in.readString();
        create_time = in.readString();
        stream_type = in.readString();
        rtc_type = in.readString();
        // Gives null when a null list was written, so stream_info may be null after unparceling.
        stream_info = in.createTypedArrayList(StreamInfoModel.CREATOR);
        creator = in.readParcelable(LiveUserModel.class.getClassLoader());
        live_photo = in.readString();
        hot_nub = in.readString();
        dist = in.readString();
        guardian = in.readParcelable(LiveHallGuardianBean.class.getClassLoader());
        call_limit = in.readInt();
        pkLimit = in.readInt();
        border_image_url = in.readString();
        outputWidth = in.readString();
        outputHeight = in.readString();
        videoBitRate = in.readString();
        bitRateMaxPercent = in.readString();
        bitRateMinPercent = in.readString();
        audioEncBitRate = in.readInt();
        videoEncStrategy = in.readInt();
        videoHwEncBitrateMode = in.readInt();
        videoEncMode = in.readInt();
        abrMode = in.readInt();
        pushURL = in.readString();
        rInfo = in.readString();
        label = in.readString();
        pkRule = in.readString();
        pkmenu = in.readInt();
        pkReceviePkStatus = in.readInt();
        lactionLabel = in.readString();
        randomPkOpenStatus = in.readInt();
        randomPkStartTime = in.readLong();
        randomPkEndTime = in.readLong();
        // Can be null if null was written, which replaces the default instance the field normally
        // starts with.
        livePkMenuBg = in.readParcelable(LivePkMenuBg.class.getClassLoader());
        serverTime = in.readLong();
        randomPkShowBubble = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract the Parcel constructor reads by; reorder only together with
        // it.
        dest.writeLong(live_id);
        dest.writeLong(roomId);
        dest.writeLong(index);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(online_users);
        dest.writeInt(is_lakh);
        dest.writeString(deep_link);
        dest.writeInt(room_group);
        dest.writeString(room_addr);
        dest.writeString(name);
        dest.writeString(create_time);
        dest.writeString(stream_type);
        dest.writeString(rtc_type);
        dest.writeTypedList(stream_info);
        dest.writeParcelable(creator, flags);
        dest.writeString(live_photo);
        dest.writeString(hot_nub);
        dest.writeString(dist);
        dest.writeParcelable(guardian, flags);
        dest.writeInt(call_limit);
        dest.writeInt(pkLimit);
        dest.writeString(border_image_url);
        dest.writeString(outputWidth);
        dest.writeString(outputHeight);
        dest.writeString(videoBitRate);
        dest.writeString(bitRateMaxPercent);
        dest.writeString(bitRateMinPercent);
        dest.writeInt(audioEncBitRate);
        dest.writeInt(videoEncStrategy);
        dest.writeInt(videoHwEncBitrateMode);
        dest.writeInt(videoEncMode);
        dest.writeInt(abrMode);
        dest.writeString(pushURL);
        dest.writeString(rInfo);
        dest.writeString(label);
        dest.writeString(pkRule);
        dest.writeInt(pkmenu);
        dest.writeInt(pkReceviePkStatus);
        dest.writeString(lactionLabel);
        dest.writeInt(randomPkOpenStatus);
        dest.writeLong(randomPkStartTime);
        dest.writeLong(randomPkEndTime);
        dest.writeParcelable(livePkMenuBg, flags);
        dest.writeLong(serverTime);
        dest.writeInt(randomPkShowBubble);
    }

    /**
     * The Android framework uses this to rebuild LiveModel objects and arrays from a Parcel.
     */
    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel in) {
            return new LiveModel(in);
        }

        @Override
        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    };
}
