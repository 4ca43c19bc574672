/*
 * Holds a server-supplied content and feature configuration that Gson fills from JSON by the
 * serialized keys, and that can be passed between Android components as a Parcelable. Gson creates
 * the object through the no-argument constructor, so every property initializer acts as the
 * default for a key missing from the JSON. The Parcel constructor and writeToParcel form one
 * protocol: the constructor reads fields in exactly the order writeToParcel writes them, and each
 * pair uses matching read and write calls. Only part of the properties is carried across a parcel;
 * the others come back with their declared initial values.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.baserecord.model.RecordSongDurationLimit
import com.lorrenia.framework.utils.extensions.readBoolean
import com.lorrenia.framework.utils.extensions.writeBoolean
import com.lorrenia.live.model.GiftTabConfig
import com.lorrenia.quasato.contentclassify.category.model.CreateEntranceModel
import com.lorrenia.quasato.push.database.PushLimit
import com.lorrenia.quasato.sing.entity.SingFloatConfigEntity

/**
 * The empty primary constructor lets Gson run the initializers, and the secondary Parcel
 * constructor calls it first, so properties that are not parceled still start from their declared
 * values.
 */
class ContentConfigBean() : Parcelable {
    // 分类开关
    @SerializedName("category_status")
    @JvmField
    var categoryStatus: Boolean? = null

    // feed里的图片是否显示
    @SerializedName("show_feed_photo")
    @JvmField
    var feedImageOpen: Boolean? = null

    // feed里的合唱是否显示
    @SerializedName("show_feed_collab")
    @JvmField
    var feedCollabOpen: Boolean? = null

    // 歌曲详情页默认
    @SerializedName("default_tab")
    @JvmField
    var songDetailDefaultTabIndex: Int? = 0

    // tab的默认页
    @SerializedName("index_tab")           //  0 sing 1:video 2:feed
    @JvmField
    var indexTab: Int? = 2

    // trend 聊天页默认页
    @SerializedName("home_page_tab")
    @JvmField
    var trendTabIndex: String? = ""

    // 推荐的歌曲，用于领取新用户奖励
    @SerializedName("recommend_song")
    @JvmField
    var recommendSong: Int? = 0

    // 支持录制分段上传
    @SerializedName("enable_cos_upload")
    @JvmField
    var enableCosUpload: Boolean? = null

    // feed 入口服务器控制按钮
    @SerializedName("entry_post_list")
    @JvmField
    val postEntryList: MutableList<CreateEntranceModel> = ArrayList()

    // 需要内容语言设置
    @SerializedName("set_language")
    var isNeedContentLanguageSet: Boolean? = false

    // 是否显示tab 频道
    @SerializedName("show_channel")
    var isShowTabChannel: Boolean? = false

    // 下载管理
    @SerializedName("support_downloading")
    var isSupportDownloading: Boolean? = false

    /**
     * 是否隐藏用户页面的访问灯塔数字
     */
    @SerializedName("hide_visit_trace")
    var hideVisitTrace: Boolean? = false

    /**
     * 是否隐藏用户页面的火力值
     */
    @SerializedName("hide_follower")
    var hideFollower: Boolean? = false

    /**
     * 是否需要在夜间忽略掉来自别人的At来增加未读数字
     */
    @SerializedName("no_disturb_nightly")
    var isNightNotAt: Boolean? = false

    /**
     * 是否支持常驻通知栏
     */
    @SerializedName("support_resident_notification")
    var isSupportNotificationInSetting: Boolean? = false

    /**
     * 常驻通知栏是否开启的开关
     */
    @SerializedName("open_resident_notification")
    var settingNotificationOpenStatus: Boolean? = true

    /**
     * feed流改版控制  0:原始版本,1:新版本
     */
    @SerializedName("card_type")
    var showFeedCardTYpe: Int? = 0

    /**
     * 声音类别开关
     */
    @SerializedName("show_vocal_entry")
    @JvmField
    var isShowVocalFeature: Boolean? = false

    /**
     * 授权录制操作按照 歌词的行数来覆盖时间 小于等于0 则原样上传
     */
    @SerializedName("record_voice_first_sentences_num")
    @JvmField
    var recordingVoiceFirstSentencesNum: Int = 5

    /**
     * 首页默认的tab  接口服务器没有给的默认值
     */
    @SerializedName("first_launch_tab")
    var firstLaunchTab: String = "sing"

    /**
     * 是否需要显示vip 的试用boanr
     */
    @SerializedName("show_vip_trial")
    var isShowVipTrial: Boolean? = false

    /**
     * Parceled with writeValue and readValue, so a null here survives a round trip as null.
     */
    @SerializedName("change_country")
    @JvmField
    var canChangeCountry: Boolean? = false

    /**
     * 是否需要纠音功能
     */
    @SerializedName("correct_music")
    @JvmField
    var isOpenCorrectMusic: Boolean? = false

    /**
     * 推送显示的模块配置;
     */
    @SerializedName("push_show_config")
    @JvmField
    var pushShowConfig: MutableList<PushLimit> = ArrayList()

    /**
     * 后台播放时候是否强制关闭
     */
    @SerializedName("play_background_close")
    @JvmField
    var playBackgroundClose: Boolean? = false

    /**
     * 多任务使用什么验证类型  1 谷歌接口验证  2 非谷歌验证
     */
    @SerializedName("mission_anti_type")
    var useVerifyType: Int? = 2

    /**
     * 评分 分值的参数
     */
    @SerializedName("score_ratio")
    var scoreRatio: Float = 1f

    /**
     * Like the other nullable Boolean flags written with writeValue, null, true and false all
     * survive unparceling.
     */
    @SerializedName("enable_player_floating")
    var enablePlayerFloating: Boolean? = false

    @SerializedName("is_prepare_handle_explore")
    var enableExplore: Boolean? = false

    /**
     * Although nullable, this is written with writeBoolean after mapping null to false, so after
     * unparceling it is never null.
     */
    @SerializedName("pullnew_need_report")
    @JvmField
    var pullnewNeedReport: Boolean? = false

    @SerializedName("vipsong_show_ktv_guide")
    @JvmField
    var isShowVipSongKtvGuide: Boolean? = false

    //   是否显示 0 不显示 1 显示
    @SerializedName("tab_status")
    var tabStatus: Int = 0

    /**
     * Parceled as a nested Parcelable; a null reference is written as null and read back as null.
     */
    @SerializedName("nv")
    var nvConfig: NvConfigBean? = null

    // 用户反馈h5链接 （点击入口后进入该链接）
    @SerializedName("feedback_url")
    @JvmField
    var feedBackH5Url: String? = null

    /**
     * Written with writeStringList and read with createStringArrayList, which keeps a null list as
     * null rather than turning it into an empty list.
     */
    @SerializedName("ab_test_ids")
    var abTestIds: List<String>? = null

    @SerializedName("country")
    @JvmField
    var country: String? = null

    /**
     * 请求文件时候的默认码率
     */
    @SerializedName("recommend_bit_rate")
    @JvmField
    var recommendAudioBitRate: Int = 0

    /**
     * 请求录制视频时候得默认码率
     */
    @SerializedName("recommend_video_bit_rate")
    @JvmField
    var recommendVideoBitRate: Int = 0

    /**
     * 请求录制好的全量视频时候的默认码率
     */
    @SerializedName("recommend_video_full_bit_rate")
    @JvmField
    var recommendVideoFullBitRate: Int = 0

    /**
     * A null list survives the parcel as null, because writeTypedList marks it and
     * createTypedArrayList returns null for it.
     */
    @SerializedName("invalid_track_data")
    var invalidTrackDatas: List<HiveLogConfigBean>? = null

    /**
     * 登录和退出时候是否需要弹麦克风权限框
     */
    @SerializedName("is_popup_micro")
    @JvmField
    var needMicrophonePop: Boolean = false

    /**
     * 是否支持麦克风权限
     */
    @SerializedName("is_support_micro")
    @JvmField
    var isSupportMicrophone: Boolean = false

    /**
     * 是否支持广告
     */
    @SerializedName("ads")
    var adConfigDatas: List<AdConfigBean>? = null

    /**
     * 新年活动定制
     */
    @SerializedName("use_year_ceremony_main_tab_icon")
    var isUseYearCeremonyMainTabIcon: Boolean = false

    @SerializedName("is_support_play_ad_vip_song")
    var isSupportPlayAdVipSong: Boolean = false

    @SerializedName("vipsong_playad_free_duration")
    var vipSongPlayadFreeDuration: Int = 0

    // 禁止视频全片合成
    @SerializedName("disable_record_full")
    var disableRecordFull: Boolean = false

    //评分档位的硬性上限
    @SerializedName("score_page_max_level")
    var scoreGradeLimit: String? = null

    /**
     * Parceled as a nested Parcelable with the class loader of RecordSongDurationLimit.
     */
    @SerializedName("record_duration_limit")
    var recordDurationLimit: RecordSongDurationLimit? = null

    /**
     * 录制歌词栏是否显示
     */
    @SerializedName("is_capture_lyric_button_visible")
    var isCaptureLyricButtonVisible: Boolean = false

    /**
     * Parceled as a nested Parcelable, read back through RechargeChannel's class loader and a safe
     * cast.
     */
    @SerializedName("recharge_channel")
    var rechargeChannel: RechargeChannel? = null

    /**
     *家族动态聊天默认开 0关闭
     */
    @SerializedName("family_feed_default_self")
    var familyFeedDefaultSelf: Int? = null

    /**
     *是否展开 家族动态
     */
    @SerializedName("family_feed_default_other")
    var familyFeedDefaultOther: Int? = null

    /**
     * 是否开启新的sing页面
     * start up中  new_sing_page 这个字段只作为缓存使用,不作为是否开启的判别条件;
     */
    @SerializedName("is_new_sing_page")
    var isShowNewSingPage: Boolean = false

    /**
     * 是否在家族成员资源挂面显示 加入条件  文案暂指仅限本家族用户
     */
    @SerializedName("show_family_member_join_rule")
    var showFamilyMemberJoinRule: Boolean = false

    /**
     * 是否在家族界面返回键关闭页面
     */
    @SerializedName("family_background_play_control")
    var familyBackgroundPlayControl: Boolean = false

    /**
     * 是否禁止歌词预加载
     */
    @SerializedName("lyric_preload_disable")
    var disPreloadLyric: Boolean = false

    @SerializedName("party_default_tab")
    var partyDefaultTab: String? = null

    /**
     * 录制模式是否默认授权的
     */
    @SerializedName("record_mode_default")
    var recordModeDefault: String? = null

    /**
     * K歌页面右下角榜单浮窗
     */
    @SerializedName("sing_float")
    var singFloat: SingFloatConfigEntity? = null

    /**
     * 是否隐藏视频tab
     */
    @SerializedName("invisible_video")
    @JvmField
    var isInVisibleVideoTab: Boolean = false

    /**
     * 是否在登录页面显示 code
     */
    @SerializedName("register_show_code")
    var registerShowCode: Boolean = false

    /**
     * feed 发布成功之后卡片的展示样式
     */
    @SerializedName("post_complete_card_type")
    var postCompleteCardType: Int = 0

    /**
        gift_tab_config_v2
     * 直播间礼物tab
     */
    @SerializedName("gift_tab_config_v2")
    @JvmField
    var giftTabConfig: GiftTabConfig? = null

    /**
    使用新的IM SDK，默认不开启
     */
    @SerializedName("use_sm_im")
    var isImUseSMSdk: Boolean = false

    /**
     * 团队创建消耗钥石数
     */
    @SerializedName("family_build_cost_coins")
    @JvmField
    var familyBuildCostCoins: Int? = null

    /**
     * 设置主黑名单和白名单
     */
    @SerializedName("soft_blacks")
    var appsBlack: List<String>? = null
    /**
     * Neither list is parceled, so after unparceling both are null again, as declared.
     */
    @SerializedName("soft_whites")
    var appsWhite: List<String>? = null

    /**
     * 是否是斋月
     */
    @SerializedName("is_ramadan")
    var isRamadanTime: Boolean = false

    /**
     * 主框Icon sing、trend、 party
     */
    @SerializedName("main_tab_icon_url")
    var mainTabIconUrl: TabAnimBean? = null

    /**
     * K歌模式
     */
    @SerializedName("sing_mode")
    @JvmField
    var singMode: Int = 0

    /**
     * Rebuilds the object by reading the slots that writeToParcel wrote, strictly in its order.
     * Each call consumes the next value, so inserting, removing or reordering a line here without
     * the same change in writeToParcel shifts every later field and can make later reads fail.
     * Nullable Booleans use readValue with a safe cast so a null written by writeValue stays null.
     */
    constructor(parcel: Parcel) : this() {
        categoryStatus = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        feedImageOpen = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        feedCollabOpen = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // readInt yields a plain Int, so a null written as 0 comes back as 0. For example,
        // indexTab set to null is written as 0 and read as 0, not as its declared default 2.
        songDetailDefaultTabIndex = parcel.readInt()
        indexTab = parcel.readInt()
        recommendSong = parcel.readInt()
        enableCosUpload = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // readTypedList fills the existing list that the initializer created, so postEntryList
        // keeps its instance and is not reassigned.
        parcel.readTypedList(postEntryList, CreateEntranceModel.CREATOR)
        isNeedContentLanguageSet = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isShowTabChannel = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        tabStatus = parcel.readInt()
        // readParcelable returns null when a null was written; the safe cast then yields null
        // instead of throwing.
        nvConfig = parcel.readParcelable<Parcelable>(NvConfigBean::class.java.classLoader) as? NvConfigBean
        feedBackH5Url = parcel.readString()
        isShowVocalFeature = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        recordingVoiceFirstSentencesNum = parcel.readInt()
        abTestIds = parcel.createStringArrayList()
        // readString can return null, and the property is non-null, so null falls back to the same
        // "sing" used as the JSON default.
        firstLaunchTab = parcel.readString() ?: "sing"
        isShowVipTrial = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        canChangeCountry = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        country = parcel.readString()
        recommendAudioBitRate = parcel.readInt()
        recommendVideoBitRate = parcel.readInt()
        recommendVideoFullBitRate = parcel.readInt()
        isOpenCorrectMusic = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        hideVisitTrace = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isNightNotAt = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // Fills the existing pushShowConfig list in place, in the same way as postEntryList.
        parcel.readTypedList(pushShowConfig, PushLimit.CREATOR)
        playBackgroundClose = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        invalidTrackDatas = parcel.createTypedArrayList(HiveLogConfigBean.CREATOR)
        // Unlike the other Int properties, useVerifyType is read with readValue, so a null written
        // by writeValue stays null instead of becoming 0.
        useVerifyType = parcel.readValue(Int::class.java.classLoader) as? Int
        // The imported readBoolean must be paired with the imported writeBoolean in writeToParcel,
        // so the two sides agree on how a Boolean is stored.
        needMicrophonePop = parcel.readBoolean()
        isSupportMicrophone = parcel.readBoolean()
        adConfigDatas = parcel.createTypedArrayList(AdConfigBean.CREATOR)
        isUseYearCeremonyMainTabIcon = parcel.readBoolean()
        isSupportPlayAdVipSong = parcel.readBoolean()
        vipSongPlayadFreeDuration = parcel.readInt()
        disableRecordFull = parcel.readBoolean()
        scoreGradeLimit = parcel.readString()
        enablePlayerFloating = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        enableExplore = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        recordDurationLimit = parcel.readParcelable<Parcelable>(RecordSongDurationLimit::class.java.classLoader) as? RecordSongDurationLimit
        // The value was written with writeValue as a boxed Boolean; comparing with true turns a
        // missing or non-Boolean value into false for this non-null property.
        isCaptureLyricButtonVisible =
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean == true
        rechargeChannel = parcel.readParcelable<Parcelable>(RechargeChannel::class.java.classLoader) as? RechargeChannel
        // Both were written as 0 when null, so after unparceling these are never null; a null from
        // the JSON is indistinguishable from an explicit 0.
        familyFeedDefaultSelf = parcel.readInt()
        familyFeedDefaultOther = parcel.readInt()
        isShowNewSingPage = parcel.readBoolean()
        showFamilyMemberJoinRule = parcel.readBoolean()
        familyBackgroundPlayControl = parcel.readBoolean()
        disPreloadLyric = parcel.readBoolean()
        partyDefaultTab = parcel.readString()
        recordModeDefault = parcel.readString()
        // Like the other nested objects, singFloat is resolved with its own class loader and cast
        // safely, so a null reference becomes null.
        singFloat = parcel.readParcelable<Parcelable>(SingFloatConfigEntity::class.java.classLoader) as? SingFloatConfigEntity
        pullnewNeedReport = parcel.readBoolean()
        isShowVipSongKtvGuide = parcel.readBoolean()
        isInVisibleVideoTab = parcel.readBoolean()
        registerShowCode = parcel.readBoolean()
        postCompleteCardType = parcel.readInt()
    }

    /**
     * Treats both null and false as not needing the content language setting, so callers get a
     * plain Boolean.
     */
    fun isShowContentLangSet(): Boolean = isNeedContentLanguageSet == true

    /**
     * Defines the parcel layout that the Parcel constructor reads back in the same order.
     * Properties missing from this list, such as trendTabIndex, scoreRatio or singMode, are not
     * transferred and take their initializer values on the receiving side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(categoryStatus)
        parcel.writeValue(feedImageOpen)
        parcel.writeValue(feedCollabOpen)
        // writeInt cannot take null, so null is replaced by 0 and the receiver sees 0 rather than
        // null or the declared default.
        parcel.writeInt(songDetailDefaultTabIndex ?: 0)
        parcel.writeInt(indexTab ?: 0)
        parcel.writeInt(recommendSong ?: 0)
        parcel.writeValue(enableCosUpload)
        // writeTypedList writes the element count followed by each element; the receiver reads the
        // elements back into its own postEntryList.
        parcel.writeTypedList(postEntryList)
        parcel.writeValue(isNeedContentLanguageSet)
        parcel.writeValue(isShowTabChannel)
        parcel.writeInt(tabStatus)
        // The flags argument 0 requests a plain write of the nested object, and a null reference
        // is written as a null marker.
        parcel.writeParcelable(nvConfig, 0)
        parcel.writeString(feedBackH5Url)
        parcel.writeValue(isShowVocalFeature)
        parcel.writeInt(recordingVoiceFirstSentencesNum)
        // writeStringList writes a null list so that createStringArrayList returns null on the
        // other side.
        parcel.writeStringList(abTestIds)
        parcel.writeString(firstLaunchTab)
        parcel.writeValue(isShowVipTrial)
        parcel.writeValue(canChangeCountry)
        parcel.writeString(country)
        parcel.writeInt(recommendAudioBitRate)
        parcel.writeInt(recommendVideoBitRate)
        parcel.writeInt(recommendVideoFullBitRate)
        parcel.writeValue(isOpenCorrectMusic)
        parcel.writeValue(hideVisitTrace)
        parcel.writeValue(isNightNotAt)
        parcel.writeTypedList(pushShowConfig)
        parcel.writeValue(playBackgroundClose)
        parcel.writeTypedList(invalidTrackDatas)
        // Written with writeValue to keep a null; it must stay paired with the readValue call in
        // the constructor.
        parcel.writeValue(useVerifyType)
        parcel.writeBoolean(needMicrophonePop)
        parcel.writeBoolean(isSupportMicrophone)
        parcel.writeTypedList(adConfigDatas)
        parcel.writeBoolean(isUseYearCeremonyMainTabIcon)
        parcel.writeBoolean(isSupportPlayAdVipSong)
        parcel.writeInt(vipSongPlayadFreeDuration)
        parcel.writeBoolean(disableRecordFull)
        parcel.writeString(scoreGradeLimit)
        parcel.writeValue(enablePlayerFloating)
        parcel.writeValue(enableExplore)
        parcel.writeParcelable(recordDurationLimit, 0)
        // This non-null Boolean is boxed by writeValue, matching the readValue call on the reading
        // side rather than writeBoolean.
        parcel.writeValue(isCaptureLyricButtonVisible)
        parcel.writeParcelable(rechargeChannel, 0)
        // always written, since the reading side reads both ints unconditionally
        parcel.writeInt(familyFeedDefaultSelf ?: 0)
        parcel.writeInt(familyFeedDefaultOther ?: 0)
        parcel.writeBoolean(isShowNewSingPage)
        parcel.writeBoolean(showFamilyMemberJoinRule)
        parcel.writeBoolean(familyBackgroundPlayControl)
        parcel.writeBoolean(disPreloadLyric)
        parcel.writeString(partyDefaultTab)
        parcel.writeString(recordModeDefault)
        parcel.writeParcelable(singFloat, 0)
        // The elvis operator maps a null flag to false, because writeBoolean takes a non-null
        // value.
        parcel.writeBoolean(pullnewNeedReport ?: false)
        parcel.writeBoolean(isShowVipSongKtvGuide ?: false)
        parcel.writeBoolean(isInVisibleVideoTab)
        parcel.writeBoolean(registerShowCode)
        // This is the last slot of the layout; a new field is easiest to add after it, with a
        // matching read appended at the end of the Parcel constructor.
        parcel.writeInt(postCompleteCardType)
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR and implements Parcelable.Creator, which gives the class the
     * static CREATOR field that Android looks up when it unparcels ContentConfigBean.
     */
    companion object CREATOR : Parcelable.Creator<ContentConfigBean> {
        /**
         * Delegates to the Parcel constructor, so the read order there is the only place the
         * layout is decoded.
         */
        override fun createFromParcel(parcel: Parcel): ContentConfigBean {
            return ContentConfigBean(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * requires for typed arrays.
         */
        override fun newArray(size: Int): Array<ContentConfigBean?> {
            return arrayOfNulls(size)
        }
    }
}
