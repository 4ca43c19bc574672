/*
 * Holds one karaoke room as parsed from JSON through Gson's SerializedName keys, and passes it
 * between Android components through Parcelable. The owner, co-owner, admin, lead-singer and
 * guardian-angel members are RoomUserModel objects. Their role flags are filled lazily: the first
 * read of any role property runs fixRole once, and the transient fixed flag records that it ran.
 * The parcel constructor and writeToParcel must keep the same field order, each after the
 * BaseRoomBean part. The companion builds RoomUserModel instances from gateway UserInfo or ranking
 * entries, turning role ids into the same four flags.
 */
package com.lorrenia.quasato.ktv.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.extensions.readBoolean
import com.lorrenia.framework.utils.extensions.writeBoolean
import com.lorrenia.ktvlib.bean.RoomTaskBean.RoomTaskBean
import com.lorrenia.quasato.general.bean.UserAlbum
import com.lorrenia.quasato.online.bean.KTVMemberRole
import com.lorrenia.quasato.online.bean.PartyRankingList
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.onlinelib.R
import com.lorrenia.quasato.user.model.AnchorLevelModel
import com.lorrenia.quasato.user.model.UserModel

open class RoomBean : BaseRoomBean, Parcelable, Cloneable {

    /**
     * Set to true once fixRole has run for this instance. Gson skips transient fields by default
     * and the parcel does not carry it, so a parsed or unparceled room starts with false and
     * recomputes roles on first access.
     */
    @Transient
    private var fixed: Boolean = false

    @SerializedName("room_id")
    @JvmField
    var id: Long = 0L                            // 房间RID

    @SerializedName("index")
    @JvmField
    var index: Int = 0                            // 房间所在位置

    @SerializedName("group")
    @JvmField
    var group: Int = 0                            // 房间等级

    @SerializedName("level")
    @JvmField
    var level: Int = 0                            // 房间显示等级

    @SerializedName("cover_image_url")
    @JvmField
    var coverImage: String? = null                        // 房间封面图

    @SerializedName("border_image_url")
    @JvmField
    var borderImage: String? = null                       // 房间边框图

    @SerializedName("level_image_url")
    @JvmField
    var levelImage: String? = null                       //房间等级的背景图

    @SerializedName("online_people_count")
    @JvmField
    var onlineCount: Int = 0                      // 房间在线人数

    @SerializedName("singer_people_count")
    @JvmField
    var singerCount: Int = 0                      // 房间演唱人数

    @SerializedName("current_song_name")
    var currentSongName: String? = null   // 房间正在演唱的歌曲

    @SerializedName("album")
    @JvmField
    var albums: List<UserAlbum.UserAlbumPhoto>? = null

    /**
     * The getter turns a null backing value into "", so readers and writeToParcel never see null.
     * A parcel round trip of a room without a password yields "".
     */
    @SerializedName("password")
    var password: String? = null
        get() = field ?: ""

    @SerializedName("creator_id")
    @JvmField
    var creatorId: Long = 0L                         // 创建者ID

    @SerializedName("owner_name")
    @JvmField
    var creatorName: String? = null                       // 创建者昵称

    @SerializedName("profile_image")
    @JvmField
    var creatorProfileImage: String? = null               // 创建者头像

    @SerializedName("exp")
    @JvmField
    var exp: RoomExpBean? = null                             // 经验值信息

    /**
     * Reading runs fixRole first, so guardian angels carry role flags when they are returned.
     */
    @SerializedName("guardian")
    var guardian: GuardianBean? = null
        get() {
            fixRole()
            return field
        }
        set(value) {
            // Assigning a value that differs by equals clears fixed, so the next role read
            // recomputes flags for the new angels. Assigning an equal value keeps the current
            // state. The other role properties have no such setter, so after reassigning them
            // fixRoleManual must be called.
            fixed = fixed and (field == value)
            field = value
        }

    @SerializedName("mission")
    @JvmField
    var mission: MissionBean? = null                         // 推荐任务

    @SerializedName("stream_info")
    @JvmField
    var streams: List<StreamInfoBean>? = null                // 推流地址

    /**
     * Reading runs fixRole, but fixRole does not touch blockers themselves. Only the other role
     * lists get their flags from this read.
     */
    @SerializedName("block_list")
    var blockers: List<RoomUserModel>? = null
        get() {
            fixRole()
            return field
        }

    /**
     * Any read of owner, coOwners, admins or broads runs fixRole the first time. Code that reads
     * these right after parsing therefore sees derived flags without calling anything else.
     */
    @SerializedName("owner")
    var owner: RoomUserModel? = null                         // 房主
        get() {
            fixRole()
            return field
        }

    @SerializedName("co_owner")
    var coOwners: MutableList<RoomUserModel>? = null                // 协管
        get() {
            fixRole()
            return field
        }
    @SerializedName("admin")
    var admins: MutableList<RoomUserModel>? = null                  // 管理员
        get() {
            fixRole()
            return field
        }
    @SerializedName("lead_singer")
    var broads: MutableList<RoomUserModel>? = null                  // 带唱
        get() {
            fixRole()
            return field
        }
    @SerializedName("pingInterval")
    @JvmField
    var pingInterval: Int = 0                     //心跳包上报频率

    @SerializedName("roomUserPingInterval")
    @JvmField
    var roomUserPingInterval: Int = 0             // 用户在线列表刷新频率

    @SerializedName("roomQueuePingInterval")
    @JvmField
    var roomQueuePingInterval: Int = 0            // 歌单刷新频率

    @SerializedName("gateway")
    @JvmField
    var gateway: GatewayBean? = null                         // 房间网关

    /**
     * Neither rInfo, isShowed nor sourceType is written to the parcel, so an unparceled copy has
     * null, false and 0 in them.
     */
    @SerializedName("r_info")
    @JvmField
    var rInfo: String? = null

    @SerializedName("starlight")
    @JvmField
    var starlight: Int = 0                        // 房间星光等级

    @SerializedName("task")
    @JvmField
    var task: RoomTaskBean? = null                           //房间每日任务

    @SerializedName("task_redirect_url")
    @JvmField
    var taskRedirectUrl: String? = null         //房间任务跳转链接

    @SerializedName("audio_codec")
    @JvmField
    var audioCodec: Int = 0                       // 房间音频混音器参数

    @SerializedName("host_audio_codec")
    @JvmField
    var hostAudioCodec: Int = 0                   // 房主音频编码

    @SerializedName("bgimg")
    var bgImg: String? = null               // 背景链接

    @SerializedName("bgm_limit")
    @JvmField
    var bgmLimit: Boolean = false                // 房间切歌开关

    /**
     * No SerializedName is present, so Gson would match this by its field name if the key appears.
     * It is not part of the parcel.
     */
    @JvmField
    var isShowed: Boolean = false // 当前房间在list中是否被选中

    @JvmField
    var sourceType: Int = 0  //房间来源

    @SerializedName("max_level")
    @JvmField
    var maxLevel: Int = 0 // 当前房间所允许的最大等级

    @SerializedName("is_official_room")
    @JvmField
    var isOfficialRoom: Int = 0

    @SerializedName("chat_stream_type")
    @JvmField
    var chatStreamType: Int = 0

    constructor() : super()

    /**
     * Reads fields in exactly the order writeToParcel writes them, after the superclass part.
     * Adding, removing or reordering a field on one side only shifts every later read.
     */
    constructor(parcel: Parcel) : super(parcel) {
        id = parcel.readLong()
        index = parcel.readInt()
        group = parcel.readInt()
        level = parcel.readInt()
        coverImage = parcel.readString()
        borderImage = parcel.readString()
        levelImage = parcel.readString()
        onlineCount = parcel.readInt()
        singerCount = parcel.readInt()
        currentSongName = parcel.readString()
        albums = parcel.createTypedArrayList(UserAlbum.UserAlbumPhoto.CREATOR)
        password = parcel.readString()
        creatorId = parcel.readLong()
        creatorName = parcel.readString()
        creatorProfileImage = parcel.readString()
        exp = parcel.readParcelable(RoomExpBean::class.java.classLoader)
        // This assignment goes through the guardian setter. Because fixed is still false here, it
        // stays false, and roles are derived on first access after unparceling.
        guardian = parcel.readParcelable(GuardianBean::class.java.classLoader)
        mission = parcel.readParcelable(MissionBean::class.java.classLoader)
        streams = parcel.createTypedArrayList(StreamInfoBean.CREATOR)
        owner = parcel.readParcelable(RoomUserModel::class.java.classLoader)
        coOwners = parcel.createTypedArrayList(RoomUserModel.CREATOR)
        admins = parcel.createTypedArrayList(RoomUserModel.CREATOR)
        broads = parcel.createTypedArrayList(RoomUserModel.CREATOR)
        pingInterval = parcel.readInt()
        roomUserPingInterval = parcel.readInt()
        roomQueuePingInterval = parcel.readInt()
        gateway = parcel.readParcelable(GatewayBean::class.java.classLoader)
        starlight = parcel.readInt()
        task = parcel.readParcelable(RoomTaskBean::class.java.classLoader)
        taskRedirectUrl = parcel.readString()
        audioCodec = parcel.readInt()
        hostAudioCodec = parcel.readInt()
        bgImg = parcel.readString()
        bgmLimit = parcel.readBoolean()
        sourceType = parcel.readInt()
        maxLevel = parcel.readInt()
        isOfficialRoom = parcel.readInt()
        chatStreamType = parcel.readInt()
    }

    /**
     * Narrows the superclass clone result to RoomBean. The role lists and nested beans are not
     * rebuilt here.
     */
    public override fun clone(): RoomBean {
        return super.clone() as RoomBean
    }

    /**
     * Derives role flags for every member list in passes that share the broads, coOwners and
     * admins lists. Each owner, co-owner and admin object gets roomId and one fixed role flag.
     * isBroad is set by equals-membership in broads.
     */
    private fun fixRole() {
        if (fixed) return
        // Must be set before the body runs. The body reads owner, broads, coOwners, admins and
        // guardian through getters that call fixRole again, and the early return stops that
        // recursion.
        fixed = true
        owner?.apply {
            roomId = id
            isOwner = true
            isCoOwner = false
            isAdmin = false
            isBroad = broads?.contains(this) ?: false
        }
        coOwners?.forEach {
            it.apply {
                roomId = id
                isOwner = false
                isCoOwner = true
                isAdmin = false
                isBroad = broads?.contains(this) ?: false
            }
        }
        admins?.forEach {
            it.apply {
                roomId = id
                isOwner = false
                isCoOwner = false
                isAdmin = true
                isBroad = broads?.contains(this) ?: false
            }
        }
        // This pass runs after the others and recomputes all four flags for each lead-singer
        // object. A lead-singer entry that is also the owner gets isOwner by userID match.
        // Co-owner and admin status comes from equals-membership in those lists.
        broads?.forEach {
            it.apply {
                roomId = id
                // isOwner here compares userID strings, not object equality. A lead singer with
                // userID "42" and an owner with userID "42" gives true; with no owner it is false.
                isOwner = this.userID == owner?.userID
                isCoOwner = coOwners?.contains(this) ?: false
                isAdmin = admins?.contains(this) ?: false
                isBroad = true
            }
        }

        // Angels get all four flags by membership but no roomId. isOwner here uses equals against
        // owner rather than comparing userID.
        guardian?.angels?.forEach {
            it.apply {
                isOwner = this == owner
                isCoOwner = coOwners?.contains(this) ?: false
                isAdmin = admins?.contains(this) ?: false
                isBroad = broads?.contains(this) ?: false
            }
        }
    }

    /**
     * Repeats the fixRole passes without checking or setting fixed. Call it after changing owner,
     * coOwners, admins or broads, whose setters do not clear the flag.
     */
    fun fixRoleManual() {
        owner?.apply {
            roomId = id
            isOwner = true
            isCoOwner = false
            isAdmin = false
            isBroad = broads?.contains(this) ?: false
        }
        coOwners?.forEach {
            it.apply {
                roomId = id
                isOwner = false
                isCoOwner = true
                isAdmin = false
                isBroad = broads?.contains(this) ?: false
            }
        }
        admins?.forEach {
            it.apply {
                roomId = id
                isOwner = false
                isCoOwner = false
                isAdmin = true
                isBroad = broads?.contains(this) ?: false
            }
        }
        broads?.forEach {
            it.apply {
                roomId = id
                isOwner = this.userID == owner?.userID
                isCoOwner = coOwners?.contains(this) ?: false
                isAdmin = admins?.contains(this) ?: false
                isBroad = true
            }
        }
        guardian?.angels?.forEach {
            it.apply {
                isOwner = this == owner
                isCoOwner = coOwners?.contains(this) ?: false
                isAdmin = admins?.contains(this) ?: false
                isBroad = broads?.contains(this) ?: false
            }
        }
    }

    /**
     * Maps display level 1 to 9 to a small level drawable. Any other level, including 0 or
     * negative values, returns 0, which callers must treat as no image.
     */
    fun getRoomLevelImg(): Int {
        return when (this.level) {
            1 -> R.drawable.icon_smaller_level1
            2 -> R.drawable.icon_smaller_level2
            3 -> R.drawable.icon_smaller_level3
            4 -> R.drawable.icon_smaller_level4
            5 -> R.drawable.icon_smaller_level5
            6 -> R.drawable.icon_smaller_level6
            7 -> R.drawable.icon_smaller_level7
            8 -> R.drawable.icon_smaller_level8
            9 -> R.drawable.icon_smaller_level9
            else -> 0
        }
    }

    /**
     * Superclass fields go first, then this class's fields in the constructor's read order.
     * Boolean fields use the framework writeBoolean extension, which pairs with readBoolean on the
     * other side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeLong(id)
        parcel.writeInt(index)
        parcel.writeInt(group)
        parcel.writeInt(level)
        parcel.writeString(coverImage)
        parcel.writeString(borderImage)
        parcel.writeString(levelImage)
        parcel.writeInt(onlineCount)
        parcel.writeInt(singerCount)
        parcel.writeString(currentSongName)
        parcel.writeTypedList(albums)
        // Written through the getter, so null becomes "" here.
        parcel.writeString(password)
        parcel.writeLong(creatorId)
        parcel.writeString(creatorName)
        parcel.writeString(creatorProfileImage)
        parcel.writeParcelable(exp, flags)
        parcel.writeParcelable(guardian, flags)
        parcel.writeParcelable(mission, flags)
        parcel.writeTypedList(streams)
        parcel.writeParcelable(owner, flags)
        parcel.writeTypedList(coOwners)
        parcel.writeTypedList(admins)
        parcel.writeTypedList(broads)
        parcel.writeInt(pingInterval)
        parcel.writeInt(roomUserPingInterval)
        parcel.writeInt(roomQueuePingInterval)
        parcel.writeParcelable(gateway, flags)
        parcel.writeInt(starlight)
        parcel.writeParcelable(task, flags)
        parcel.writeString(taskRedirectUrl)
        parcel.writeInt(audioCodec)
        parcel.writeInt(hostAudioCodec)
        parcel.writeString(bgImg)
        parcel.writeBoolean(bgmLimit)
        parcel.writeInt(sourceType)
        parcel.writeInt(maxLevel)
        parcel.writeInt(isOfficialRoom)
        parcel.writeInt(chatStreamType)
    }

    override fun describeContents(): Int = 0

    /**
     * Builds the string from backing fields and leaves out the role properties. Logging a room
     * therefore never triggers fixRole and never changes fixed.
     */
    override fun toString(): String {
        return "RoomBean(fixed=$fixed, id=$id, index=$index, group=$group, level=$level, coverImage=$coverImage, borderImage=$borderImage,levelImage=$levelImage, onlineCount=$onlineCount, singerCount=$singerCount, currentSongName=$currentSongName" +
                "albums=$albums, creatorId=$creatorId, creatorName=$creatorName, creatorProfileImage=$creatorProfileImage, mission=$mission, streams=$streams, pingInterval=$pingInterval, roomUserPingInterval=$roomUserPingInterval, " +
                "roomQueuePingInterval=$roomQueuePingInterval, cutsing_limit=$cutsingLimit, cutsing_time=$cutsingTime" +
                "gateway=$gateway, isShowed=$isShowed, maxLevel=$maxLevel, isOfficialRoom=$isOfficialRoom)"
    }

    companion object {

        /**
         * The isOfficialRoom value that marks an official room; isOfficial compares against it.
         */
        const val OFFICIAL_ROOM = 1

        @JvmField
        val CREATOR = object : Parcelable.Creator<RoomBean> {
            override fun createFromParcel(parcel: Parcel): RoomBean {
                return RoomBean(parcel)
            }

            override fun newArray(size: Int): Array<RoomBean?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Returns null for null input. Otherwise it builds a RoomUserModel with userID taken from
         * uid and roomId left at 0.
         */
        fun buildUserBeanByUserInfo(userInfo: UserInfo?): RoomUserModel? {
            if (userInfo == null) return null
            val user = RoomUserModel()
            user.userID = "${userInfo.uid}"
            // Each role id can only switch a flag on, so several ids combine. For example, Founder
            // plus ContractSinger gives isOwner and isBroad both true. Ids that map to no handled
            // role are ignored.
            userInfo.roles?.forEach {
                when (KTVMemberRole.getRoleByID(it)) {
                    KTVMemberRole.Founder -> {
                        user.isOwner = true
                    }
                    KTVMemberRole.CoFounder -> {
                        user.isCoOwner = true
                    }
                    KTVMemberRole.Admin -> {
                        user.isAdmin = true
                    }
                    KTVMemberRole.ContractSinger -> {
                        user.isBroad = true
                    }
                    else -> {}
                }
            }
            // extraBean may be absent here and below; the RoomUserModel defaults are kept then.
            userInfo.extraBean?.let { user.portraitPendantInfo = it.portraitPendantInfo }
            user.stageName = userInfo.nickName
            user.avatar = userInfo.profile_image
            // Follow state, vip and level fields are copied only inside this block. Without
            // extraBean, those fields keep their RoomUserModel defaults even though UserInfo has
            // them.
            userInfo.extraBean?.also { extraBean ->

                user.verifiedInfo = extraBean.verifiedInfo

                user.cardInfo.privilegeId = extraBean.cardInfoId
                user.userNameColorModel.privilegeId = extraBean.nameHighId

                user.nobleUserModel.nobleId = extraBean.nobelPrivilegeInfoId
                // TextUtils.isEmpty is true for null or "", so a missing noble id sets both noble
                // flags to false.
                if (!TextUtils.isEmpty(user.nobleUserModel.nobleId)) {
                    user.isNoble = true
                    user.isNobleVisiable = true
                } else {
                    user.isNoble = false
                    user.isNobleVisiable = false
                }

                // Only a followState of exactly 1 counts as followed; any other value gives false.
                user.isFollowed = userInfo.followState == 1
                user.isVip = userInfo.isVip
                user.vipLevel = userInfo.vipLevel
                user.userLevel = userInfo.level

                user.tailLightEntry = extraBean.tailLightEntry

                // An anchor level model is created only when an icon URL is present, and it is
                // then marked open. With no icon, the existing anchorLevelModel is left as it is.
                extraBean.anchorLevelIcon?.also {
                    user.anchorLevelModel = AnchorLevelModel().also { anchorLevelModel ->
                        anchorLevelModel.levelIconUrl = it
                        anchorLevelModel.isOpenAnchorLevel = true
                    }
                }
                user.family = extraBean.family
            }
            userInfo.extraBean?.let { user.superSid = it.superSid }

            return user
        }

        /**
         * Same role mapping as the UserInfo overload. Every profile field comes from the nested
         * userInfo of the ranking entry, and the nested model objects are assigned directly
         * instead of being filled field by field.
         */
        fun buildUserBeanByUserInfo(userInfo: PartyRankingList.RankUserBean?): RoomUserModel? {
            if (userInfo == null) return null
            val user = RoomUserModel()
            user.userID = "${userInfo.userInfo.userID}"
            userInfo.roles?.forEach {
                when (KTVMemberRole.getRoleByID(it)) {
                    KTVMemberRole.Founder -> {
                        user.isOwner = true
                    }
                    KTVMemberRole.CoFounder -> {
                        user.isCoOwner = true
                    }
                    KTVMemberRole.Admin -> {
                        user.isAdmin = true
                    }
                    KTVMemberRole.ContractSinger -> {
                        user.isBroad = true
                    }
                    else -> {}
                }
            }
            user.portraitPendantInfo = userInfo.userInfo.portraitPendantInfo
            user.stageName = userInfo.userInfo.stageName
            user.avatar = userInfo.userInfo.avatar

            user.verifiedInfo = userInfo.userInfo.verifiedInfo

            user.isFollowed = userInfo.userInfo.isFollowed
            user.isVip = userInfo.userInfo.isVip
            user.vipLevel = userInfo.userInfo.vipLevel
            user.userLevel = userInfo.userInfo.userLevel
            user.isNoble = userInfo.userInfo.isNoble
            user.isNobleVisiable = userInfo.userInfo.isNobleVisiable
            user.cardInfo = userInfo.userInfo.cardInfo
            user.nobleUserModel = userInfo.userInfo.nobleUserModel
            user.userNameColorModel = userInfo.userInfo.userNameColorModel
            user.tailLightEntry = userInfo.userInfo.tailLightEntry
            user.anchorLevelModel = userInfo.userInfo.anchorLevelModel
            user.family = userInfo.userInfo?.family
            return user
        }
    }


    /**
     * UserModel extended with the room id and the four role flags that fixRole and the builders
     * set.
     */
    open class RoomUserModel : UserModel {
        @JvmField
        var roomId: Long = 0L
        @JvmField
        var isOwner: Boolean = false
        @JvmField
        var isCoOwner: Boolean = false
        @JvmField
        var isAdmin: Boolean = false
        @JvmField
        var isBroad: Boolean = false

        constructor() : super()

        /**
         * Reads the five extra fields after the UserModel part, in the order writeToParcel writes
         * them.
         */
        constructor(src: Parcel) : super(src) {
            this.roomId = src.readLong()
            this.isOwner = src.readBoolean()
            this.isCoOwner = src.readBoolean()
            this.isAdmin = src.readBoolean()
            this.isBroad = src.readBoolean()
        }

        /**
         * 是否用房间内优先级高的头像
         * true  room  false feed
         */
        fun getUserProfileImageLocal(localAvatar: Boolean): String {
            // With localAvatar false, this returns the feed avatar. With localAvatar true, it
            // builds the room avatar URL from a configured pattern.
            return if (localAvatar) {
                val pattern = AppPreferences2.getLiveKtvCommentConfigProfile2()
                // With an empty pattern and a known userID, the URL comes from the UID lookup, and
                // userID must parse as a Long. Otherwise "xxxxxx" in the pattern is replaced by
                // userID and the profile time parameter is appended. For example, "p/xxxxxx.jpg"
                // and "42" give "p/42.jpg" plus that suffix.
                if (TextUtils.isEmpty(pattern) && !TextUtils.isEmpty(userID)) {
                    UserInfo.getUserProfileByUID(userID!!.toLong())
                } else "${pattern.replace("xxxxxx", "$userID")}${UserInfo.getProfileParamTime()}"
            } else {
                this.avatar
            }
        }

        /**
         * Appends roomId and the flags after the UserModel fields, mirroring the parcel
         * constructor.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)
            parcel.writeLong(roomId)
            parcel.writeBoolean(isOwner)
            parcel.writeBoolean(isCoOwner)
            parcel.writeBoolean(isAdmin)
            parcel.writeBoolean(isBroad)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<RoomUserModel> {
                override fun createFromParcel(src: Parcel): RoomUserModel? {
                    return RoomUserModel(src)
                }

                override fun newArray(size: Int): Array<RoomUserModel?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * True only when isOfficialRoom equals OFFICIAL_ROOM (1); 0 or any other value is not
     * official.
     */
    fun isOfficial(): Boolean {
        return isOfficialRoom == OFFICIAL_ROOM
    }
}
