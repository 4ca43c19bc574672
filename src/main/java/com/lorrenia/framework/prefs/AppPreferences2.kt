/*
 * Keeps many app settings, flags, counters and timestamps as typed properties on one singleton.
 * Each property is delegated to a PreferenceProperty built from a key string and a default value.
 * Every delegate gets its store from getPreferences, which returns the lazily obtained
 * mSharedPreferences, so all properties, the raw getBoolean/putBoolean/getInt helpers and
 * sharedPreferences use one SharedPreferences store from CommonPreferencesProvider. The default
 * literal fixes each property's Kotlin type, and the key string names its stored entry. The later
 * part adds alias properties and getX/setX functions that only forward to those properties, using
 * @JvmName wherever a function's JVM name would clash with a property accessor.
 */
package com.lorrenia.framework.prefs

import android.content.SharedPreferences
import java.util.Locale

/**
 * As a Kotlin object, this is one instance created on first access. Its initializers run in source
 * order: first one PreferenceProperty for each delegated property below, then the lazy holder for
 * mSharedPreferences near the end.
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
object AppPreferences2 {
    /**
     * One AppPreferences instance, created while this object initializes and kept for as long as
     * the object lives. It is separate from the delegated properties, which all reach storage
     * through getPreferences.
     */
    val holder: AppPreferences = AppPreferences()

    /**
     * The 0L default makes this a Long property. A plain 0 would make it Int and change the type
     * that getStartAppCount2 and other callers see.
     */
    var startAppCount by PreferenceProperty("key_start_app_count", 0L)

    var neverUsedRongChat by PreferenceProperty("key_never_used_rong_chat", false)
    /**
     * Int, because the default is the Int literal 0. getAppVersionCode2 returns it unchanged.
     */
    var appVersionCode by PreferenceProperty("app_version_code", 0)
    var deviceId by PreferenceProperty("device_id", "")
    /**
     * Reachable as gcmToken, gcmToken2 and getGcmToken2(). All three read and write this one
     * entry, so a write through any of those names is seen through the others.
     */
    var gcmToken by PreferenceProperty("gcm_token", "")
    var sendToken by PreferenceProperty("send_token", false)
    var isPhoneFirstMccDevice by PreferenceProperty("phone_first_mcc_device", false)
    /**
     * Also exposed as miPushToken2, which forwards both reads and writes to this property.
     */
    var miPushToken by PreferenceProperty("mi_push_token", "")
    var miSendToken by PreferenceProperty("mi_send_token", false)
    /**
     * setInstallReferrer is renamed on the JVM to avoid this property's setter.
     * getInstallReferrer2 carries a trailing 2 and needs no rename.
     */
    var installReferrer by PreferenceProperty("install_referrer", "")
    var isInstallReferrerFirstTake by PreferenceProperty("install_referrer_is_first_take", true)
    /**
     * Keys here mix upper case, snake_case and camelCase. The key string passed in, not the
     * property name, names the stored entry, so keep a key character for character or values saved
     * under the old key stop being read.
     */
    var debugCountryCode by PreferenceProperty("DEBUG_COUNTRY_CODE", "")
    var debugVersionName by PreferenceProperty("debug_version_name", "")
    /**
     * Stored under the camelCase key cachedDeeplink. getCachedDeeplink2 and setCachedDeeplink
     * forward to it.
     */
    var cachedDeeplink by PreferenceProperty("cachedDeeplink", "")
    /**
     * latestUserId, latestUserAvatar, latestUsername, latestAccountType and latestAccessToken are
     * separate keys, each with its own setter below. They are written one at a time, not as a
     * single unit.
     */
    var latestUserId by PreferenceProperty("latest_user_id", "")
    var latestUserAvatar by PreferenceProperty("latest_user_avatar", "")
    var latestUsername by PreferenceProperty("latest_username", "")
    /**
     * Int with default 0, unlike the String fields around it. setLatestAccountType takes an Int to
     * match.
     */
    var latestAccountType by PreferenceProperty("latest_account_type", 0)
    var latestAccessToken by PreferenceProperty("latest_access_token", "")
    var createFamilyConfirmStr by PreferenceProperty("create_family_confirm_str", "")
    var notifyCheckLastShowTime by PreferenceProperty("isNotifyCheckShown", 0L)
    var latestOauthTokenSecret by PreferenceProperty("latest_oauth_token_secret", "")
    /**
     * Declared String? so that null may be assigned; setPushConfig and getPushConfig2 pass the
     * nullable type through. The non-null default is the text [], an empty JSON array.
     */
    var pushConfig: String? by PreferenceProperty("push_config", "[]")
    /**
     * Also String?, but with an empty default instead of [].
     */
    var logRemoteConfig: String? by PreferenceProperty("log_remote_config", "")
    /**
     * The key is read only once, when the delegate for lastLocationUploadTime is built on the next
     * line, so assigning this var later does not move that property to another key. It must stay
     * declared above that property, because object initializers run in order and a later
     * declaration would still be unset when the delegate is created.
     */
    private var locationUploadTimeKey = "location_upload_time"
    /**
     * A Long, because of the 0L default; its timestamp is 0 until an upload time is written.
     */
    var lastLocationUploadTime by PreferenceProperty(locationUploadTimeKey, 0L)
    /**
     * Stored under the upper-case key TEST_URL, next to TEST_PAY_URL, TEST_DOMAIN and
     * TEST_TTT_APP_ID, which are each a separate entry.
     */
    var testUrl by PreferenceProperty("TEST_URL", "")
    /** The pay server's test URL, read first by PurchaseNetwork as testUrl is by NetworkFactory. */
    var payTestUrl by PreferenceProperty("TEST_PAY_URL", "")
    /**
     * testTTTAppId below is read through getTTTAppId(), which does not clash with the property's
     * own JVM getter getTestTTTAppId.
     */
    var testDomain by PreferenceProperty("TEST_DOMAIN", "")
    var testTTTAppId by PreferenceProperty("TEST_TTT_APP_ID", "")
    /**
     * Readable as getEventTrackDebug2() and writable as setEventTrackDebug(). The setter is
     * renamed on the JVM to avoid this property's own setter.
     */
    var eventTrackDebug by PreferenceProperty("EVENT_TRACK_DEBUG", false)
    /**
     * Default false. isNeedCheckIn() inverts it, so while this is unset the check-in is needed
     * (false gives true). Setting it to true makes isNeedCheckIn() return false.
     */
    var skipDailyCheckIn by PreferenceProperty("skipDailyCheckIn", false)
    /** Whether login may fetch a deferred app link; nothing turns it off yet. */
    var deferLinkEnabled by PreferenceProperty("defer_link_enabled", true)
    /**
     * Defaults to true, so a read before any write sees it enabled.
     */
    var serverSms by PreferenceProperty("server_sms", true)
    var phoneInputNotice by PreferenceProperty("phoneInputNotice", "")
    var accountKitPhoneMessage by PreferenceProperty("account_kit_phone_message", "")
    /**
     * eventTestTrackUrl2 aliases this property in both directions.
     */
    var eventTestTrackUrl by PreferenceProperty("TEST_EVENT_URL", "")

    //true 开启
    var buglyDebug by PreferenceProperty("BUGLY_DEBUG", false)

    var debugTrendFeedOpen by PreferenceProperty("debugTrendFeedOpen", false)

    /**
     * An Int that defaults to -1 rather than 0. getDebugTrendFeedImage2 returns the raw value, so
     * -1 reaches callers until something writes this key.
     */
    var debugTrendFeedImage by PreferenceProperty("debugTrendFeedImage", -1)

    var debugPageToastOpen by PreferenceProperty("debugPageToastOpen", false)

    // 模拟google支付掉单
    var googlePurchaseDorp by PreferenceProperty("GOOGLE_PURCHASE_DROP", false)

    // 全局打开WebJs开关
    var webJsEnable by PreferenceProperty("WEB_JS_ENABLE", false)

    //显示全部登陆方式
    var showAllWays by PreferenceProperty("showAllWays", false)

    // 圈子首页头条 点击标示
    var isClickFamilyTagNew by PreferenceProperty("is_click_family_tag_new", false)

    // line登录开关
    var isSupportLineLogin by PreferenceProperty("isSupportLineLogin", false)

    /**
     * Exposed as getMultiRoomKickEnable(), plus getMultiRoomKickEnable2() and
     * setMultiRoomKickEnable(). getMultiRoomKickEnable() is renamed on the JVM because it clashes
     * with this property's getter.
     */
    var multiRoomKickEnable by PreferenceProperty("MULTI_ROOM_KICK_ENABLE", false)

    //是否开启黄区对应的测试环境
    var zorroSDKTestEnvEnable by PreferenceProperty("ZORRO_SDK_TEST_ENV_ENABLE", false)

    var multiRoomSeatOptimizedEnable by PreferenceProperty("MULTI_ROOM_SEAT_OPTIMIZED_ENABLE", false)

    var resampleSysEnable by PreferenceProperty("RESAMPLE_SYS_ENABLE", false)
    /**
     * Defaults to true, while resampleSysEnable above defaults to false, so these two audio flags
     * start in opposite states.
     */
    var useServerSampleRateEnable by PreferenceProperty("USE_SERVER_SAMPLE_ENABLE", true)

    /**
     * Written through setLeakCanary, whose JVM name is setLeakCanaryValue.
     */
    var leakCanary by PreferenceProperty("LEAK_CANARY", false)
    var preloadTest by PreferenceProperty("PRE_LOAD", false)

    //开发环境
    var developmentEnable by PreferenceProperty("DEVELOPMENT_ENABLE", false)

    /**
     * Written through setQuicDebugEnable, whose JVM name is setQuicDebugEnableValue.
     */
    var quicDebugEnable by PreferenceProperty("QUIC_DEBUG_ENABLE", false)

    //最新选中语言
    var contentLanguageCode by PreferenceProperty("content_language_code", "")

    //是否选择多个语音
    var isSupportMultiple by PreferenceProperty("is_support_multiple", false)
    /**
     * Empty by default, and getSelectLanguageOrDefault treats empty as no choice made.
     * selectLanguageCode2 forwards to it both ways.
     */
    var selectLanguageCode by PreferenceProperty("language_code", "")
    /**
     * Returns the stored language code, or the default Locale's language when nothing is stored.
     * Example: with nothing stored and a default locale of fr_FR, it returns fr; with hi stored,
     * it returns hi whatever the locale.
     */
    fun getSelectLanguageOrDefault(): String {
        if (selectLanguageCode.isNullOrEmpty()) {
            // The default Locale is read on every call rather than cached, so a change to it is
            // picked up on the next call.
            return Locale.getDefault().language
        }
        // A stored code is returned as it is, without being checked against the locale.
        return selectLanguageCode
    }

    /**
     * 设备登录情况是否与服务器同步
     */
    var vipSubscribeSyncState by PreferenceProperty("vip_subscribe_sync", true)

    //最新选中国家
    var selectCountryCode by PreferenceProperty("county_code", "")

    // 未选择国家时使用系统默认国家
    fun getSelectCountryOrDefault(): String {
        // Uses the same fallback rule as getSelectLanguageOrDefault, applied to the country code
        // stored under county_code.
        if (selectCountryCode.isNullOrEmpty()) {
            // Locale.getCountry() returns an empty string when the default locale has no country.
            // So this method can still return empty, for example with a default locale of just en.
            return Locale.getDefault().country
        }
        return selectCountryCode
    }

    //多站和多语使用
    var isFirstUseDeeplinkBoot by PreferenceProperty("key_is_first_use_deeplink_boot", true)

    /**
     * ktvOptTest2 and setKtvOptTest write this same entry.
     */
    var ktvOptTest by PreferenceProperty("ktv_opt_test", false)

    var liveStreamTypeDebug by PreferenceProperty("live_stream_type_debug", false)

    var playerShowResolution by PreferenceProperty("player_show_resolution", false)

    /**
     * 保存合唱人声数据到本地，默认关闭
     */
    var vocalPCMSaveDebug by PreferenceProperty("vocal_pcm_save", false)

    /**
     * 首次开启APP选择过国家首都
     */
    var firstSelectCountryCode by PreferenceProperty("is_first_show_select_language", true)

    /**
     * 首次开启递送界面，显示单身好运dialog
     */
    var firstShowLakhInvite by PreferenceProperty("is_first_show_lakh_invite_v2", true)

    /**
     * 收到推送后是否显示内容语言
     */
    var pushShowContentLanguage by PreferenceProperty("is_push_show_content_language", false)

    /**
     * K歌666小绿点最后一次显示的时间戳
     */
    var ktvBadgeLastShowed by PreferenceProperty("ktv_badge_last_showed", 0L)
    /**
     * An Int count paired with the Long timestamp ktvBadgeLastShowed above. The two are stored
     * under separate keys.
     */
    var ktvBadgeShowedTimes by PreferenceProperty("ktv_badge_showed_times", 0)

    /**
     * 启动时无头像小绿点显示的次数
     */
    var noAvatarDotShowCounts by PreferenceProperty("no_avatar_show_counts", 0)
    /**
     * 上次启动弹出无头像弹窗的时间戳
     */
    var noAvatarDotShowTime by PreferenceProperty("no_avatar_show_time", 0L)

    /**
     * Written by both setShowAvatarTip and setNeedShowNoAvatarDialog, and read through
     * getNeedShowNoAvatarDialog2. All of them use this one key.
     */
    var needShowNoAvatarDialog by PreferenceProperty("need_show_no_avatar_dialog", false)
    /**
     * 合唱间分唱guide
     */
    var isNeedShowPartySingButtonGuide by PreferenceProperty("key_show_party_sing_button_guide", true)
    /**
     * 合唱间分唱队列guide
     */
    var isNeedShowPartySingQueueGuide by PreferenceProperty("key_show_party_sing_queue_guide", true)

    var isNeedShowVocalChallengeHomeGuide by PreferenceProperty("key_show_vocal_challenge_home_guide", true)
    var isNeedShowVocalChallengeShareGuide by PreferenceProperty("key_show_vocal_challenge_share_guide", true)

    /**
     * 合唱间上下滑切换房间guide
     */
    var isNeedShowSliderChangeRoomGuide by PreferenceProperty("key_show_slider_change_room_guide", true)

    /**
     * 直播间上下滑切换房间guide
     */
    var isNeedShowSliderChangeLiveRoomGuide by PreferenceProperty("key_show_slider_change_live_room_guide", true)

    /**
     * Time and count pairs, such as these two and partyGiftTip below, keep the timestamp as a Long
     * (0L) and the count as an Int (0).
     */
    var partyShareTipTime by PreferenceProperty("key_party_share_tip_time", 0L)
    var partyShareTipCount by PreferenceProperty("key_party_share_tip_count", 0)

    var partyGiftTipTime by PreferenceProperty("key_party_gift_tip_time", 0L)
    var partyGiftTipCount by PreferenceProperty("key_party_gift_tip_count", 0)

    /**
     * 退出合唱后历史记录引导
     */
    var isNeedShowPartyHistoryGuide by PreferenceProperty("key_show_party_history_guide", true)

    /**
     * 存储练歌房锁屏开关
     */
    var lockerSwitch by PreferenceProperty("key_locker_switch", false)

    var lockerSwitchByUser by PreferenceProperty("key_locker_switch_by_user", false)
    /**
     * 推荐用户使用练歌房时间戳
     */
    var showRecommendLockerTime by PreferenceProperty("key_show_recommend_locker_time", 0L)
    /**
     * 推荐用户使用练歌房dialog show的次数
     */
    var showRecommendLockerCount by PreferenceProperty("key_show_recommend_locker_count", 0)
    /**
     * 进入录音界面录音开始键引导
     */
    var lockerStartGuideShowed by PreferenceProperty("key_locker_start_guide_showed", false)
    /**
     * 进入录音界面播放苦键引导
     */
    var lockerPlayGuideShowed by PreferenceProperty("key_locker_play_guide_showed", false)
    /**
     * 上次请求练歌房数据时间戳
     */
    var lastRequestLibraryDataTime by PreferenceProperty("key_last_request_library_data_time", 0L)
    /**
     * 上次打开锁屏时间戳
     */
    var lastShowLockScreenTime by PreferenceProperty("key_last_show_lock_screen_time", 0L)

    var showVideoCollabGuide by PreferenceProperty("key_show_video_collab_guide", true)

    /**
     * Default false. getCheckUpgradeForceable2 and setCheckUpgradeForceable forward to it.
     */
    var checkUpgradeForceable by PreferenceProperty("key_check_upgrade_forceable", false)
    /**
     * 语言选择页有提示
     */
    var languageHasTip by PreferenceProperty("language_has_tip", false)

    var canShareToChat by PreferenceProperty("key_share_through_chat", false)
    /**
     * Default true. Read by isChatEnabled() and written by setCanUseChat().
     */
    var canUseChat by PreferenceProperty("key_can_use_chat", true)
    /**
     * 首页tab状态
     */
    var tabStatus by PreferenceProperty("key_tab_status", 10)
    var trendPlayerSound by PreferenceProperty("key_trend_player_sound", false)
    /**
     * 当前18+内容是否已经显示
     */
    var hasShowEighteenPlusContent by PreferenceProperty("has_show_eighteen_plus_content", false)
    /**
     * 歌曲详情页默认的tab
     */
    var songDetailDefaultTabIndex by PreferenceProperty("key_song_detail_default_tab_index", 0)
    /**
     * 用户选中开启视频匹配用户
     */
    var collabRecommend by PreferenceProperty("key_collab_recommend", false)
    /**
     * 合唱间首次前X条
     */
    var firstFewSentencesNum by PreferenceProperty("key_first_few_senteces_num", 5)
    /**
     * 上次trend首页tab类型
     */
    var trendDefaultTabIndex by PreferenceProperty("trend_tab_index", "")

    /**
     * 是否默认开启cos上传
     */
    var enableCosUpload by PreferenceProperty("key_enable_cos_upload", false)

    /**
     * Empty by default. getLiveKtvCommentConfigProfile2 and setLiveKtvCommentConfigProfile forward
     * to it.
     */
    var liveKtvCommentConfigProfile by PreferenceProperty("key_live_ktv_comment_config_profile", "")

    /**
     * Reachable as postEntryListJson2, getPostEntryListJson2() and setPostEntryListJson(). The
     * getter function is renamed on the JVM because the postEntryListJson2 property already has a
     * getPostEntryListJson2 accessor.
     */
    var postEntryListJson by PreferenceProperty("key_post_entry_list", "")

    /**
     * isSwipeGuideShown() reads this flag and setTrendSwipeGuideShowed() writes it.
     */
    var trendSwipeGuideShowed by PreferenceProperty("trend_swipe_guide", false)
    var trendVideoSwipeGuideShowed by PreferenceProperty("trend_video_swipe_guide", false)

    /**
     * 唱首页tips
     */
    var hasShowChangTips by PreferenceProperty("tvp_change_tip", false)
    /**
     * 决定群聊、H5唱按钮展示
     */
    var isShowChangTips by PreferenceProperty("tvp_show_tip", false)

    var hasShowGuideForIndia by PreferenceProperty("guide_for_india", false)

    var adContentType by PreferenceProperty("ad_content_type", "")
    var preferContentLanguage by PreferenceProperty("prefer_content_language", "")

    var oneLinkPreferContentLanguage by PreferenceProperty("one_link_prefer_content_language", "")

    /**
     *广告点击主页 新手引导
     *默认开启
     */
    var adShowGuide by PreferenceProperty("ad_show_guide", true)
    /**
     *需要显示浮窗推广引导——关闭浮窗后触发
     *默认关闭
     */
    var floatWindowShowGuide by PreferenceProperty("float_window_show_guide", false)
    /**
     * 是否来自FB推广，打点主要用
     */
    var isFromFaceBook by PreferenceProperty("is_from_facebook", false)
    /**
     *开嗓唱首页 新手引导
     *默认开启
     */
    var adShowSingGuide by PreferenceProperty("ad_show_sing_guide", true)
    /**
     *广告点击主页 首页tab
     *默认空字符串
     */
    var adFirstStartMainTab by PreferenceProperty("ad_first_start_main_tab", "")
    /**
     *广告点击曲风话题首页 tab
     *默认-1
     */
    var adFirstStartMomentTabId by PreferenceProperty("ad_moment_first_start_moment_tab", -1)
    /**
     *广告点击Content详情页，contentId
     */
    var adContentId by PreferenceProperty("ad_content_id", "")
    /**
     *广告点击开始演唱页，songId
     */
    var adSongId by PreferenceProperty("ad_song_id", "")
    /**
     * 广告运营同步的推荐用户id
     */
    var adNearbyRecommendUserId by PreferenceProperty("ad_nearby_uid", "")
    /**
     * 首页是否已经预加载歌曲了
     */
    var hasLoadPopular by PreferenceProperty("hasLoadPopular", false)

    /**
     * 上次显示登录引导时间
     */
    var lastShowLoginGuideTime by PreferenceProperty("show_login_guide_time", 0L)

    /**
     * 登录引导已经显示的次数
     */
    var loginGuideShowCount by PreferenceProperty("login_guide_count", 0L)

    /**
     * 登录弹窗上次显示的时间
     */
    var loginPopupWindowShowTime by PreferenceProperty("login_popup_window_show_time", 0L)

    /**
     * An Int, while loginGuideShowCount above defaults to 0L and so is a Long. Each count's type
     * comes from its default literal, so keep the literal's type when editing one.
     */
    var loginPopupWindowShowCount by PreferenceProperty("login_popup_window_show_count", 0)

    /**
     * Default true. setSettingNotificationOpenStatus writes it; that setter's name differs from
     * the property's, so no JVM clash arises.
     */
    var isOpenNotificationSetting by PreferenceProperty("setting_content_notification", true)
    var hasSettedNotification by PreferenceProperty("guide_for_notification_set", false)
    var hasCheckNotificationSettingItem by PreferenceProperty("setting_notification_item_check", false)
    /**
     * 后台返回的本地语言的名字，创建新语言的时候显示
     */
    var settingLanguageShowName by PreferenceProperty("setting_lang_name", "") //设置里切换语言时使用的语言名
    /**
     * 后台返回的内容语言的名字
     */
    var settingContentLanguageShowName by PreferenceProperty("setting_content_lang_name", "") //设置里切换内容语言时使用的内容语言名
    /**
     * 是否已经从未选择语言的滑梯到已经选择语言状态
     */
    var hasShowNuxLangPage by PreferenceProperty("show_nux_lang_page", false)

    //距离方面显隐变量
    /**
     * 上次显示距离滑梯的时间戳
     */
    var locationLastShowTime by PreferenceProperty("location_show_time", 0L)
    /**
     * 显示距离及简介的上限次数
     */
    var locationShowLimitCount by PreferenceProperty("location_show_limit", 0)
    /**
     * 显示过推荐内容引导
     */
    var showedContentRecommendGuide by PreferenceProperty("contentRecommendGuide", false)
    /**
    是否允许在搜索结果页显示推荐用户
     */
    var showSearchRecommendResult by PreferenceProperty("close_search_recommend_result", false)
    /**
     * 上次检测 hashtag 是否包含成人敏感词的时间
     */
    var showSearchAdultLastTime by PreferenceProperty("search_adult_show_time", 0L)
    /**
     * 上次检测 hashtag 是否包含成人敏感词的次数
     */
    var showSearchAdultCount by PreferenceProperty("search_adult_show_count", 0)

    /**
     * popular > 关注 需要等待 成人检测弹窗时间戳
     */
    var trendPopularWaitAdultGuideStamp by PreferenceProperty("trend_popular_wait_adult_guide_stamp", 0L)
    /**
     *是否填充完整的content界面
     *默认true：宣发类使用
     */
    var contentActivityDisplayFullContent by PreferenceProperty("contentActivityDisplayFullContent", true)

    /**
     * Default true. isFeedPreloadEnabled() and isImagePreloadEnabled() both return this one flag,
     * so turning it off makes both answer false at once.
     */
    var enablePreloadContentInFeed by PreferenceProperty("enablePreloadContentInFeed", true)

    /**
     * 是否显示过vocalmatch点击用户主页应该点击控制按钮蒙层 （由聊天列表进入）
     */
    var showVocalMatchControlGuideOwnerHomeByMatch by PreferenceProperty("vocalMatchControlGuideOwnerHomeFormMatch", false)
    /**
     * 是否显示过vocalmatch点击用户主页应该点击控制按钮蒙层 （由亲友进入）
     */
    var showVocalMatchControlGuideByOwnerHomeByFriend by PreferenceProperty("vocalMatchControlGuideOwnerHomeFormFirend", false)
    /**
     * 是否显示过vocalmatch点击租户是为main_tab_live直播按钮而不是点击歌手头像
     */
    var showVocalMatchControlGuideByTenant by PreferenceProperty("vocalMatchControlGuideTenant", false)

    /**
     *设定满足开嗓唱引导弹出的起始时间
     */
    var singGuideShowTime by PreferenceProperty("appOpenTime", 0L)

    /**
     *是否已经显示过开嗓唱引导（仅针对 push 或首页浮窗出发进入的）
     */
    var hadShownSingGuide by PreferenceProperty("had_shown_sing_guide", false)
    /**
     *是否显示过用户引导：点击一次引导后消失，第二次点击才会跳转。
     */
    var hadShownUserGuide by PreferenceProperty("hadShownUserGuide", false)
    //是否显示过开嗓唱tab引导蒙层
    var hadShownSingTabGuide1 by PreferenceProperty("had_shown_sing_tab_guide1", false)
    var hadShownSingTabGuide2 by PreferenceProperty("had_shown_sing_tab_guide2", false)
    var hadShownSingTabGuide3 by PreferenceProperty("had_shown_sing_tab_guide3", false)

    /**
     *是否显示过 每日任务奖励领取引导气泡
     */
    var hasShowDailyTaskGuide by PreferenceProperty("had_shown_daily_task_guide", false)
    /**
     *最后一次弹出气泡的时间
     */
    var lastShowDailyTaskTipTime by PreferenceProperty("last_task_tip_time", 0L)

    /**
     * promotion 上次拉取数据的时间
     */
    var promotionDialogLastPullTime by PreferenceProperty("promotionDialogLastPullTime", 0L)
    /**
     * app 的打开次数
     */
    var appPromotionOpenTime by PreferenceProperty("appPromotionOpenTime", 0L)
    /**
     * 缓存需要弹出提示的 dialog
     */
    var openPromotionDialogCache by PreferenceProperty("openPromotionDialogCache", "[]")
    /**
     * 上次提示自己关注的弹窗是日期
     */
    var openPromotionDialogLastShowTime by PreferenceProperty("openPromotionDialogLastShowTime", 0L)
    /**
     * 当日显示关注的此时
     */
    var openPromotionDialogTodayShowTimes by PreferenceProperty("openPromotionDialogTodayShowTimes", 0L)

    /**
     * 缓存需要弹出提示的 list
     */
    var openPromotionDialogListCache by PreferenceProperty("openPromotionDialogListCache", "[]")

    // 男性羽毛灯轻量化模式
    var tailLightWeight by PreferenceProperty("tail_light_weight", "")

    /**
     * 上次显示获得稀有奖励的时间戳
     */
    var lastAwardTipTime by PreferenceProperty("last_award_app_count", 0L)

    /**
     *是否显示“附近”栏引导与悬浮动画
     */
    var isNeedNearyLocationtionGuide by PreferenceProperty("has_read_guide_state", true)
    /**
     *是否显示“附近”栏引导弹窗
     */
    var isNeedNearyLocationtionGuideDialog by PreferenceProperty("has_read_guide_state_dialog", true)

    /**
     * Live滚动引导弹窗上次弹出的时间
     */
    var liveScrollDialogLastShowTime by PreferenceProperty("live_scroll_dialog_last_show_time", 0L)
    /**
     * 是否显示登录页
     */
    var showLoginPage by PreferenceProperty("show_login_page", false)

    /**
     * 是否显示登录页 跳过按钮
     */
    var showSkipLogin by PreferenceProperty("show_skip_login", true)
    /**
     * 是否显示过登录页
     */
    var hasShowLoginPage by PreferenceProperty("has_show_login_page", false)

    /**
     * Empty by default; it is written here through setGiftTabConfigCache.
     */
    var giftTabConfigCache by PreferenceProperty("giftTabConfigCache", "")

    /**
     * Default true. Read as getNeedContentLanguageSet() and NeedContentLanguageSet2(), and written
     * as setNeedContentLanguageSet().
     */
    var needContentLanguageSet by PreferenceProperty("need_content_language", true)

    var hasJump2NuxLanguageActivity by PreferenceProperty("has_jump_2_nux_language", false)

    var needShowChatEvidence by PreferenceProperty("need_show_chat_evidence", true)

    /**
     * playdetail 评论开关按钮状态
     */
    var playCommentShowState by PreferenceProperty("play_detail_comment_state", true)

    //VIP弹窗最后一次弹出时间
    var vipTrialLastShowTime by PreferenceProperty("vip_trial_show_time", 0L)

    /**
     * A Long, 1000L. listenCoverDuration below is an Int (900) and topicShowLogDuration is a Long
     * (1000L); each setter takes the matching type.
     */
    var popularShowLogDuration by PreferenceProperty("popular_show_log_duration", 1000L)

    var listenCoverDuration by PreferenceProperty("listen_cover_duration", 900)

    var topicShowLogDuration by PreferenceProperty("topic_show_log_duration", 1000L)

    var enablePreviewGiftAnim by PreferenceProperty("enablePreviewGiftAnim", false)

    /**
     * The three bit rate properties state Int explicitly, which matches their Int default of 0.
     */
    var recommendAudioBitRate: Int by PreferenceProperty("recommend_audio_bit_rate", 0)
    var recommendVideoBitRate: Int by PreferenceProperty("recommend_video_bit_rate", 0)
    var recommendVideoFullBitRate: Int by PreferenceProperty("recommend_video_full_bit_rate", 0)

    var isOpenCorrectAudio by PreferenceProperty("is_open_correct_audio", false)

    /**
     * true 退出后台关闭播放器
     */
    var playBackgroundClose by PreferenceProperty("play_background_close", false)

    /**
     * Exposed as billBoardCountry2, getBillBoardCountry(), getBillBoardCountry2() and
     * setBillBoardCountry(). Each of those functions is renamed on the JVM because a property
     * accessor already uses its plain name.
     */
    var billBoardCountry by PreferenceProperty("bill_board_country", "")

    /**
     * 录制类型
     */
    var recordType by PreferenceProperty("record_type", "audio")

    //Firebase Dynamic linkb保存的邀请码
    var firebaseDynamicLink by PreferenceProperty("qm_firebase_dynamic_link", "")

    //Firebase Dynamic link 是否是第一次打开
    var firstFirebaseDynamicLink by PreferenceProperty("qm_is_first_firebase_dynamic_link", true)

    /** True until the splash screen has run once: the first launch fetches deferred app links. */
    var isFirstLaunch by PreferenceProperty("is_first_launch", true)

    //Firebase Dynamic link 是否开启检测
    var enableFirebaseDynamicLink by PreferenceProperty("qm_enable_firebase_dynamic_link", true)

    /**
     * 上一次显示连麦的时间
     */
    var connectShowTime: Long by PreferenceProperty("connect_show_time", 0L)

    /**
     * 连麦引导弹窗展示次数
     */
    var connectShowCounts: Int by PreferenceProperty("connect_show_counts", 0)

    /**
     * Live连麦按钮  startcount - 静态
     * 0:不展示引导 1：展示200金币 2：展示2000钻石
     */
    var useVerifyType: Int by PreferenceProperty("use_verify_type", 2)

    //修改点Build圈子的价格静态， 5000金币/0钻石

    var familyBuildCostCoins by PreferenceProperty("family_build_cost_coins", 5000)

    /**
     * 上次content页面的点击时间
     */
    var lastContentClick by PreferenceProperty("last_content_click", 0L)

    var lastClickPushId by PreferenceProperty("last_click_push_id", "")

    /**
     * 分享apk本地地址
     */
    var shareApkFilePath by PreferenceProperty("share_apk_file_path", "")
    /**
     * 分享apk 的版本
     */
    var shareApkVersion by PreferenceProperty("share_apk_version", "")

    /**
     * shareApkFilePath, shareApkVersion and this file name are three separate keys, each with its
     * own getter and setter below.
     */
    var shareApkFileName by PreferenceProperty("share_apk_file_name", "")

    /**
     * 收到 钱包任务的push
     */
    var purseMissionPushReceivedSuccess by PreferenceProperty("purse_mission_push_received_success", false)

    /**
     * Both lists default to the text [], an empty JSON array, as propsList and emailOldUser do.
     */
    var appsBlackList by PreferenceProperty("app_black_list", "[]")
    var appsWhiteList by PreferenceProperty("app_white_list", "[]")

    /**
     * 合唱间可快速单点上麦的引导
     */
    var isNeedShowPartyQuickSoloGuide by PreferenceProperty("key_show_party_quick_solo_guide", true)

    var isPayTestBox by PreferenceProperty("is_pay_test_box", false)

    var needShowMicrophoneChooseDialog by PreferenceProperty("need_show_microphone_choose_dialog", false)

    /**
     * This compiles to the JVM accessors isSupportSTMicrophone and setSupportSTMicrophone, so
     * getIsSupportSTMicrophone and setIsSupportSTMicrophone below do not clash with them.
     */
    var isSupportSTMicrophone by PreferenceProperty("is_support_st_microphone", false)

    var hasShowMicrophoneChooseDialog by PreferenceProperty("has_show_microphone_choose_dialog", false)

    var hasShowTrimmerLrcTip by PreferenceProperty("has_show_trimmer_lrc_tip", false)
    var emailOldUser by PreferenceProperty("emailOldUser", "[]")
    /**
     * 是否支持广告 vip 歌曲
     */
    var isSupportPlayAdVipSong by PreferenceProperty("is_support_play_ad_vip_song", false)

    /**
     * 首页 tab icon
     */
    var mainTabIconUrl by PreferenceProperty("main_tab_icon_url", "")

    /**
     * mainTabIconStart and mainTabIconEnd are Longs with default 0L, set through
     * setMainTabIconStart and setMainTabIconEnd.
     */
    var mainTabIconStart by PreferenceProperty("main_tab_icon_start", 0L)

    var mainTabIconEnd by PreferenceProperty("main_tab_icon_end", 0L)

    var mainTabTexTColor by PreferenceProperty("main_tab_text_color", "")
    /**
     * 看广告获得VIP歌曲试唱时长
     */
    var vipSongPlayadFreeDuration by PreferenceProperty("vipsong_playad_free_duration", 0)
    /**
     * 道具列表
     */
    var propsList by PreferenceProperty("props_list", "[]")
    /**
     * 上次刷新道具列表时间
     */
    var lastPropsLoadTime by PreferenceProperty("last_props_load_time", 0L)

    /**
     * The property name is spelled TIme. The alias familyTitleGuideLastShowTIme2 and
     * setFamilyTitleGuideLastShowTIme use the same spelling, so a rename must change all of them
     * together.
     */
    var familyTitleGuideLastShowTIme by PreferenceProperty("family_title_guide_show_time", 0L)

    var familyTitleGuideShowCount by PreferenceProperty("family_title_guide_show_count", 0)

    /**
     * 是否显示圈子举报引导
     */
    var isShowfamilyReportGuide by PreferenceProperty("is_show_family_report_guide", true)
    /**
     *进入合唱间首页次数
     */
    var enterNewContentPageTimes: Int by PreferenceProperty("enter_new_content_page_times", 0)
    /**
     * 是否显示个人合唱间左滑引导
     */
    var needShowNewContentPageSwipeLeftGuide by PreferenceProperty("need_show_new_content_page_swipe_left_guide", true)
    /**
     * 是否显示个人合唱间右滑引导
     */
    var needShowNewContentPageSwipeRightGuide by PreferenceProperty("need_show_new_content_page_swipe_right_guide", true)
    /**
     * 是否显示删除作品双击引导
     */
    var needShowNewContentPageDoubleClickGuide by PreferenceProperty("need_show_new_content_page_double_click_guide", true)

    /**
     * Written by setDisableRecordRatio916. That name drops the underscores, so it does not clash
     * with the property's JVM setter setDisableRecordRatio_9_16.
     */
    var disableRecordRatio_9_16 by PreferenceProperty("disable_record_ratio_9_16", false)

    /**
     * A Float, because of the 1f default; setScoreRatio takes a Float to match.
     */
    var scoreRatio: Float by PreferenceProperty("score_ratio", 1f)

    var hasShowRecordCameraGuide by PreferenceProperty("has_show_record_camera_guide", false)

    var isShowNewSingPage by PreferenceProperty("is_show_new_sing", false)

    var showFamilyMemberJoinRule by PreferenceProperty("show_family_member_join_rule", false)

    var familyBackgroundPlayControl by PreferenceProperty("family_background_play_control", false)

    var partyDefaultTab by PreferenceProperty("party_default_tab", "")

    var singFloat by PreferenceProperty("sing_float", "")

    /**
     * Int with default 0. getPostCompleteCardType2 and setPostCompleteCardType forward to it.
     */
    var postCompleteCardType by PreferenceProperty("postCompleteCardType", 0)

    /**
     * C层带code注冊时，催推用户code号
     */
    var registerShowCode by PreferenceProperty("registerShowCode", false)

    /**
     * A Long timestamp with default 0L. getFamilyHomeGuideLastShowTime and
     * setFamilyHomeGuideLastShowTime are both renamed on the JVM to avoid this property's
     * accessors.
     */
    var familyHomeGuideLastShowTime by PreferenceProperty("family_home_guide_last_show_time", 0L)

    /**
     * 环排名小红点是否已显示
     */
    var ktvLookRoundRedDotShowed by PreferenceProperty("ktv_look_round_red_dot_showed", false)

    /*
     * The same preferences under the names that callers use: getX()/setX() calls from Kotlin,
     * and names with a trailing 2.
     */
    val instance: AppPreferences2 get() = this

    /* Callers that name this store AppConfig, AppSettings, AppStore or Constants. */
    @JvmName("getInstanceValue") fun getInstance(): AppPreferences2 = this
    /**
     * Reads a Boolean straight from the shared store by key, outside any delegated property. It
     * uses the same store that getPreferences returns.
     */
    fun getBoolean(key: String, defValue: Boolean): Boolean = sharedPreferences.getBoolean(key, defValue)
    /**
     * apply() updates the in-memory values at once and writes to disk in the background. A
     * following getBoolean sees the new value, but the disk write may not have finished yet.
     */
    fun putBoolean(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()
    /**
     * The Int counterpart of getBoolean. There is no putInt here, so Int values are written
     * through the properties or through the store from getSharedPreferences().
     */
    fun getInt(key: String, defValue: Int): Int = sharedPreferences.getInt(key, defValue)
    /**
     * Answers from trendSwipeGuideShowed, the same flag that setTrendSwipeGuideShowed writes.
     */
    fun isSwipeGuideShown(): Boolean = trendSwipeGuideShowed
    fun isFeedPreloadEnabled(): Boolean = enablePreloadContentInFeed
    fun isImagePreloadEnabled(): Boolean = enablePreloadContentInFeed
    fun isChatEnabled(): Boolean = canUseChat
    /**
     * Returns playBackgroundClose, which defaults to false.
     */
    fun isBackgroundPlayClosed(): Boolean = playBackgroundClose
    /**
     * Reads registerShowCode, which setRegisterShowCode writes.
     */
    fun isInviteCodeEnabled(): Boolean = registerShowCode
    /**
     * getTaskIconHideTime and setTaskIconHideTime use lastShowDailyTaskTipTime, the same key that
     * setLastShowDailyTaskTipTime writes, so both pairs of names change one timestamp.
     */
    fun getTaskIconHideTime(): Long = lastShowDailyTaskTipTime
    fun setTaskIconHideTime(value: Long) { lastShowDailyTaskTipTime = value }
    /**
     * Writes needShowNoAvatarDialog, just as setNeedShowNoAvatarDialog does.
     */
    fun setShowAvatarTip(value: Boolean) { needShowNoAvatarDialog = value }
    /**
     * These avatar tip accessors forward to noAvatarDotShowCounts (an Int) and noAvatarDotShowTime
     * (a Long).
     */
    fun getAvatarTipShowCount(): Int = noAvatarDotShowCounts
    fun setAvatarTipShowCount(value: Int) { noAvatarDotShowCounts = value }
    fun setAvatarTipShowTime(value: Long) { noAvatarDotShowTime = value }
    /** Swipe 1 closes the content page, swipe 2 opens the author: the guides the presenter shows as prompts 1 and 2. */
    fun setShowSwipeFinishGuide(value: Boolean) { needShowNewContentPageSwipeLeftGuide = value }
    fun setShowSwipeProfileGuide(value: Boolean) { needShowNewContentPageSwipeRightGuide = value }
    /**
     * A read-only view of developmentEnable with no setter. The flag itself is changed through
     * developmentEnable or developmentEnable2.
     */
    val CAN_DEVELOPMENT: Boolean get() = developmentEnable

    /** Set when the pending content language could not be applied and the language step must run. */
    fun setNeedNuxLanguage(value: Boolean) { hasShowNuxLangPage = !value }

    /** The daily check-in runs unless the developer option skips it. */
    fun isNeedCheckIn(): Boolean = !skipDailyCheckIn

    var adContentId2: String get() = adContentId; set(value) { adContentId = value }
    var adContentType2: String get() = adContentType; set(value) { adContentType = value }
    var billBoardCountry2: String get() = billBoardCountry; set(value) { billBoardCountry = value }
    var buglyDebug2: Boolean get() = buglyDebug; set(value) { buglyDebug = value }
    var contentLanguageCode2: String get() = contentLanguageCode; set(value) { contentLanguageCode = value }
    var developmentEnable2: Boolean get() = developmentEnable; set(value) { developmentEnable = value }
    var emailOldUser2: String get() = emailOldUser; set(value) { emailOldUser = value }
    var eventTestTrackUrl2: String get() = eventTestTrackUrl; set(value) { eventTestTrackUrl = value }
    var familyTitleGuideLastShowTIme2: Long get() = familyTitleGuideLastShowTIme; set(value) { familyTitleGuideLastShowTIme = value }
    var familyTitleGuideShowCount2: Int get() = familyTitleGuideShowCount; set(value) { familyTitleGuideShowCount = value }
    var gcmToken2: String get() = gcmToken; set(value) { gcmToken = value }
    /**
     * Renamed to getAdContentId2Value on the JVM, since adContentId2 already compiles to a
     * getAdContentId2 getter. Kotlin callers still call it as getAdContentId2().
     */
    @JvmName("getAdContentId2Value") fun getAdContentId2(): String = adContentId
    @JvmName("getAdContentType2Value") fun getAdContentType2(): String = adContentType
    /**
     * No alias property adFirstStartMainTab2 exists, so this plain function keeps its JVM name
     * without a clash.
     */
    fun getAdFirstStartMainTab2(): String = adFirstStartMainTab
    fun getAdFirstStartMomentTabId2(): Int = adFirstStartMomentTabId
    fun getAdShowGuide2(): Boolean = adShowGuide
    fun getAdShowSingGuide2(): Boolean = adShowSingGuide
    fun getAdSongId2(): String = adSongId
    fun getAppsBlackList2(): String = appsBlackList
    fun getAppsWhiteList2(): String = appsWhiteList
    /**
     * Clashes with billBoardCountry's own JVM getter, hence the Value suffix on the JVM. Java code
     * calling getBillBoardCountry() reaches the property getter, which returns the same value.
     */
    @JvmName("getBillBoardCountryValue") fun getBillBoardCountry(): String = billBoardCountry
    @JvmName("getBillBoardCountry2Value") fun getBillBoardCountry2(): String = billBoardCountry
    @JvmName("getBuglyDebugValue") fun getBuglyDebug(): Boolean = buglyDebug
    fun getCachedDeeplink2(): String = cachedDeeplink
    fun getCanShareToChat2(): Boolean = canShareToChat
    @JvmName("getContentActivityDisplayFullContentValue") fun getContentActivityDisplayFullContent(): Boolean = contentActivityDisplayFullContent
    fun getContentActivityDisplayFullContent2(): Boolean = contentActivityDisplayFullContent
    @JvmName("getContentLanguageCodeValue") fun getContentLanguageCode(): String = contentLanguageCode
    @JvmName("getContentLanguageCode2Value") fun getContentLanguageCode2(): String = contentLanguageCode
    fun getCreateFamilyConfirmStr2(): String = createFamilyConfirmStr
    fun getDebugTrendFeedImage2(): Int = debugTrendFeedImage
    /**
     * getDefaultPreferences, getSharedPreferences and sharedPreferences all return the one store
     * that every delegated property uses.
     */
    fun getDefaultPreferences(): SharedPreferences = sharedPreferences
    /**
     * Renamed on the JVM because deferLinkEnabled already owns the name getDeferLinkEnabled.
     */
    @JvmName("getDeferLinkEnabledValue") fun getDeferLinkEnabled(): Boolean = deferLinkEnabled
    @JvmName("getDevelopmentEnable2Value") fun getDevelopmentEnable2(): Boolean = developmentEnable
    @JvmName("getDeviceIdValue") fun getDeviceId(): String = deviceId
    @JvmName("getEnablePreloadContentInFeedValue") fun getEnablePreloadContentInFeed(): Boolean = enablePreloadContentInFeed
    @JvmName("getEnablePreviewGiftAnimValue") fun getEnablePreviewGiftAnim(): Boolean = enablePreviewGiftAnim
    fun getEnterNewContentPageTimes2(): Int = enterNewContentPageTimes
    fun getEventTrackDebug2(): Boolean = eventTrackDebug
    fun getAppVersionCode2(): Int = appVersionCode
    fun getCheckUpgradeForceable2(): Boolean = checkUpgradeForceable
    fun getEnableFirebaseDynamicLink2(): Boolean = enableFirebaseDynamicLink
    fun getFirebaseDynamicLink2(): String = firebaseDynamicLink
    fun getFirstFirebaseDynamicLink2(): Boolean = firstFirebaseDynamicLink
    fun getHasShowLoginPage2(): Boolean = hasShowLoginPage
    fun getLastClickPushId2(): String = lastClickPushId
    fun getShowLoginPage2(): Boolean = showLoginPage
    fun getSongDetailDefaultTabIndex2(): Int = songDetailDefaultTabIndex
    fun getStartAppCount2(): Long = startAppCount
    fun setIsSupportLineLogin(value: Boolean) { isSupportLineLogin = value }
    fun getFamilyBackgroundPlayControl2(): Boolean = familyBackgroundPlayControl
    fun getFamilyBuildCostCoins2(): Int = familyBuildCostCoins
    @JvmName("getFamilyHomeGuideLastShowTimeValue") fun getFamilyHomeGuideLastShowTime(): Long = familyHomeGuideLastShowTime
    @JvmName("getFamilyTitleGuideShowCountValue") fun getFamilyTitleGuideShowCount(): Int = familyTitleGuideShowCount
    fun getFloatWindowShowGuide2(): Boolean = floatWindowShowGuide
    @JvmName("getGcmToken2Value") fun getGcmToken2(): String = gcmToken
    fun getGooglePurchaseDorp2(): Boolean = googlePurchaseDorp
    fun getHasJump2NuxLanguageActivity2(): Boolean = hasJump2NuxLanguageActivity
    fun getInstallReferrer2(): String = installReferrer
    fun getInstallReferrerFirstTake(): Boolean = isInstallReferrerFirstTake
    fun getIsPhoneFirstMccDevice(): Boolean = isPhoneFirstMccDevice
    fun getIsSupportLineLogin(): Boolean = isSupportLineLogin
    fun getIsSupportMultiple(): Boolean = isSupportMultiple
    fun getIsSupportSTMicrophone(): Boolean = isSupportSTMicrophone
    fun getLastPropsLoadTime2(): Long = lastPropsLoadTime
    fun getLastRequestLibraryDataTime2(): Long = lastRequestLibraryDataTime
    fun getLiveKtvCommentConfigProfile2(): String = liveKtvCommentConfigProfile
    @JvmName("getMultiRoomKickEnableValue") fun getMultiRoomKickEnable(): Boolean = multiRoomKickEnable
    fun getMultiRoomKickEnable2(): Boolean = multiRoomKickEnable
    @JvmName("getMultiRoomSeatOptimizedEnableValue") fun getMultiRoomSeatOptimizedEnable(): Boolean = multiRoomSeatOptimizedEnable
    @JvmName("getNeedContentLanguageSetValue") fun getNeedContentLanguageSet(): Boolean = needContentLanguageSet
    fun getNeedShowNewContentPageDoubleClickGuide2(): Boolean = needShowNewContentPageDoubleClickGuide
    fun getNeedShowNewContentPageSwipeLeftGuide2(): Boolean = needShowNewContentPageSwipeLeftGuide
    fun getNeedShowNewContentPageSwipeRightGuide2(): Boolean = needShowNewContentPageSwipeRightGuide
    fun getNeedShowNoAvatarDialog2(): Boolean = needShowNoAvatarDialog
    fun getnotifyCheckLastShowTime(): Long = notifyCheckLastShowTime
    fun getNotifyCheckLastShowTime2(): Long = notifyCheckLastShowTime
    fun getOneLinkPreferContentLanguage2(): String = oneLinkPreferContentLanguage
    fun getPartyDefaultTab2(): String = partyDefaultTab
    fun getPlayCommentShowState2(): Boolean = playCommentShowState
    @JvmName("getPopularShowLogDurationValue") fun getPopularShowLogDuration(): Long = popularShowLogDuration
    @JvmName("getPopularShowLogDuration2Value") fun getPopularShowLogDuration2(): Long = popularShowLogDuration
    fun getPostCompleteCardType2(): Int = postCompleteCardType
    @JvmName("getPostEntryListJson2Value") fun getPostEntryListJson2(): String = postEntryListJson
    fun getPreferContentLanguage2(): String = preferContentLanguage
    fun getPreloadTest2(): Boolean = preloadTest
    fun getPurseMissionPushReceivedSuccess2(): Boolean = purseMissionPushReceivedSuccess
    /**
     * Keeps pushConfig's nullable String? type.
     */
    fun getPushConfig2(): String? = pushConfig
    @JvmName("getSettingContentLanguageShowNameValue") fun getSettingContentLanguageShowName(): String = settingContentLanguageShowName
    fun getSettingContentLanguageShowName2(): String = settingContentLanguageShowName
    @JvmName("getSettingLanguageShowNameValue") fun getSettingLanguageShowName(): String = settingLanguageShowName
    @JvmName("getShareApkFileNameValue") fun getShareApkFileName(): String = shareApkFileName
    @JvmName("getShareApkFilePathValue") fun getShareApkFilePath(): String = shareApkFilePath
    @JvmName("getShareApkVersionValue") fun getShareApkVersion(): String = shareApkVersion
    @JvmName("getSharedPreferencesValue") fun getSharedPreferences(): SharedPreferences = sharedPreferences
    fun getShowAllWays2(): Boolean = showAllWays
    fun getShowFamilyMemberJoinRule2(): Boolean = showFamilyMemberJoinRule
    @JvmName("getSingFloatValue") fun getSingFloat(): String = singFloat
    fun getSingFloat2(): String = singFloat
    fun getSingGuideShowTime2(): Long = singGuideShowTime
    fun getTabStatus2(): Int = tabStatus
    fun getTopicShowLogDuration2(): Long = topicShowLogDuration
    fun getTrendVideoSwipeGuideShowed2(): Boolean = trendVideoSwipeGuideShowed
    fun getTTTAppId(): String = testTTTAppId
    fun getUseVerifyType2(): Int = useVerifyType
    @JvmName("getVipSubscribeSyncStateValue") fun getVipSubscribeSyncState(): Boolean = vipSubscribeSyncState
    @JvmName("getWebJsEnableValue") fun getWebJsEnable(): Boolean = webJsEnable
    /**
     * zorroSDKTestEnvEnable and getZorroSdkTestEnvEnable differ in letter case, which the JVM
     * treats as distinct names.
     */
    fun getZorroSdkTestEnvEnable(): Boolean = zorroSDKTestEnvEnable
    /**
     * Reads isClickFamilyTagNew, which setFamilyTagTipShown writes.
     */
    fun isFamilyTagTipShown(): Boolean = isClickFamilyTagNew
    var ktvOptTest2: Boolean get() = ktvOptTest; set(value) { ktvOptTest = value }
    var miPushToken2: String get() = miPushToken; set(value) { miPushToken = value }
    /**
     * Starts with a capital letter, unlike the other accessors, so Kotlin callers must use this
     * exact spelling.
     */
    fun NeedContentLanguageSet2(): Boolean = needContentLanguageSet
    /**
     * popularShowLogDuration has four names: the property, this alias, getPopularShowLogDuration()
     * and getPopularShowLogDuration2(). All of them read the one Long entry.
     */
    var popularShowLogDuration2: Long get() = popularShowLogDuration; set(value) { popularShowLogDuration = value }
    var postEntryListJson2: String get() = postEntryListJson; set(value) { postEntryListJson = value }
    /**
     * These two aliases write the stored codes directly. The OrDefault functions above still fall
     * back to the locale whenever the stored value is empty.
     */
    var selectCountryCode2: String get() = selectCountryCode; set(value) { selectCountryCode = value }
    var selectLanguageCode2: String get() = selectLanguageCode; set(value) { selectLanguageCode = value }
    @JvmName("setAdContentIdValue") fun setAdContentId(value: String) { adContentId = value }
    @JvmName("setAdContentTypeValue") fun setAdContentType(value: String) { adContentType = value }
    @JvmName("setAdFirstStartMainTabValue") fun setAdFirstStartMainTab(value: String) { adFirstStartMainTab = value }
    @JvmName("setAdFirstStartMomentTabIdValue") fun setAdFirstStartMomentTabId(value: Int) { adFirstStartMomentTabId = value }
    @JvmName("setAdNearbyRecommendUserIdValue") fun setAdNearbyRecommendUserId(value: String) { adNearbyRecommendUserId = value }
    @JvmName("setAdShowGuideValue") fun setAdShowGuide(value: Boolean) { adShowGuide = value }
    @JvmName("setAdSongIdValue") fun setAdSongId(value: String) { adSongId = value }
    @JvmName("setAppPromotionOpenTimeValue") fun setAppPromotionOpenTime(value: Long) { appPromotionOpenTime = value }
    @JvmName("setAppsBlackListValue") fun setAppsBlackList(value: String) { appsBlackList = value }
    @JvmName("setAppsWhiteListValue") fun setAppsWhiteList(value: String) { appsWhiteList = value }
    @JvmName("setBillBoardCountryValue") fun setBillBoardCountry(value: String) { billBoardCountry = value }
    @JvmName("setBuglyDebugValue") fun setBuglyDebug(value: Boolean) { buglyDebug = value }
    @JvmName("setCachedDeeplinkValue") fun setCachedDeeplink(value: String) { cachedDeeplink = value }
    @JvmName("setCanShareToChatValue") fun setCanShareToChat(value: Boolean) { canShareToChat = value }
    @JvmName("setCanUseChatValue") fun setCanUseChat(value: Boolean) { canUseChat = value }
    @JvmName("setCheckUpgradeForceableValue") fun setCheckUpgradeForceable(value: Boolean) { checkUpgradeForceable = value }
    @JvmName("setCollabRecommendValue") fun setCollabRecommend(value: Boolean) { collabRecommend = value }
    @JvmName("setContentActivityDisplayFullContentValue") fun setContentActivityDisplayFullContent(value: Boolean) { contentActivityDisplayFullContent = value }
    @JvmName("setContentLanguageCodeValue") fun setContentLanguageCode(value: String) { contentLanguageCode = value }
    @JvmName("setCreateFamilyConfirmStrValue") fun setCreateFamilyConfirmStr(value: String) { createFamilyConfirmStr = value }
    @JvmName("setDebugVersionNameValue") fun setDebugVersionName(value: String) { debugVersionName = value }
    @JvmName("setDeviceIdValue") fun setDeviceId(value: String) { deviceId = value }
    fun setDisableRecordRatio916(value: Boolean) { disableRecordRatio_9_16 = value }
    @JvmName("setEnableCosUploadValue") fun setEnableCosUpload(value: Boolean) { enableCosUpload = value }
    @JvmName("setEnablePreloadContentInFeedValue") fun setEnablePreloadContentInFeed(value: Boolean) { enablePreloadContentInFeed = value }
    @JvmName("setEnablePreviewGiftAnimValue") fun setEnablePreviewGiftAnim(value: Boolean) { enablePreviewGiftAnim = value }
    @JvmName("setEnterNewContentPageTimesValue") fun setEnterNewContentPageTimes(value: Int) { enterNewContentPageTimes = value }
    @JvmName("setEventTrackDebugValue") fun setEventTrackDebug(value: Boolean) { eventTrackDebug = value }
    @JvmName("setFamilyBackgroundPlayControlValue") fun setFamilyBackgroundPlayControl(value: Boolean) { familyBackgroundPlayControl = value }
    @JvmName("setFamilyBuildCostCoinsValue") fun setFamilyBuildCostCoins(value: Int) { familyBuildCostCoins = value }
    @JvmName("setFamilyHomeGuideLastShowTimeValue") fun setFamilyHomeGuideLastShowTime(value: Long) { familyHomeGuideLastShowTime = value }
    fun setFamilyTagTipShown(value: Boolean) { isClickFamilyTagNew = value }
    @JvmName("setFamilyTitleGuideLastShowTImeValue") fun setFamilyTitleGuideLastShowTIme(value: Long) { familyTitleGuideLastShowTIme = value }
    @JvmName("setFamilyTitleGuideShowCountValue") fun setFamilyTitleGuideShowCount(value: Int) { familyTitleGuideShowCount = value }
    @JvmName("setFirstFewSentencesNumValue") fun setFirstFewSentencesNum(value: Int) { firstFewSentencesNum = value }
    @JvmName("setFloatWindowShowGuideValue") fun setFloatWindowShowGuide(value: Boolean) { floatWindowShowGuide = value }
    @JvmName("setGiftTabConfigCacheValue") fun setGiftTabConfigCache(value: String) { giftTabConfigCache = value }
    @JvmName("setHadShownUserGuideValue") fun setHadShownUserGuide(value: Boolean) { hadShownUserGuide = value }
    @JvmName("setHasLoadPopularValue") fun setHasLoadPopular(value: Boolean) { hasLoadPopular = value }
    @JvmName("setInstallReferrerValue") fun setInstallReferrer(value: String) { installReferrer = value }
    @JvmName("setInstallReferrerFirstTakeValue") fun setInstallReferrerFirstTake(value: Boolean) { isInstallReferrerFirstTake = value }
    /**
     * isFirstUseDeeplinkBoot compiles its setter to setFirstUseDeeplinkBoot, so
     * setIsFirstUseDeeplinkBoot is a distinct JVM name.
     */
    fun setIsFirstUseDeeplinkBoot(value: Boolean) { isFirstUseDeeplinkBoot = value }
    fun setIsFromFaceBook(value: Boolean) { isFromFaceBook = value }
    fun setIsOpenCorrectAudio(value: Boolean) { isOpenCorrectAudio = value }
    fun setIsPayTestBox(value: Boolean) { isPayTestBox = value }
    fun setIsShowNewSing(value: Boolean) { isShowNewSingPage = value }
    fun setIsSupportPlayAdVipSong(value: Boolean) { isSupportPlayAdVipSong = value }
    fun setIsSupportSTMicrophone(value: Boolean) { isSupportSTMicrophone = value }
    @JvmName("setKtvOptTestValue") fun setKtvOptTest(value: Boolean) { ktvOptTest = value }
    @JvmName("setLastRequestLibraryDataTimeValue") fun setLastRequestLibraryDataTime(value: Long) { lastRequestLibraryDataTime = value }
    @JvmName("setLastShowDailyTaskTipTimeValue") fun setLastShowDailyTaskTipTime(value: Long) { lastShowDailyTaskTipTime = value }
    @JvmName("setLastShowLockScreenTimeValue") fun setLastShowLockScreenTime(value: Long) { lastShowLockScreenTime = value }
    @JvmName("setLatestAccessTokenValue") fun setLatestAccessToken(value: String) { latestAccessToken = value }
    @JvmName("setLatestAccountTypeValue") fun setLatestAccountType(value: Int) { latestAccountType = value }
    fun setLatestOAuthTokenSecret(value: String) { latestOauthTokenSecret = value }
    @JvmName("setLatestUserAvatarValue") fun setLatestUserAvatar(value: String) { latestUserAvatar = value }
    @JvmName("setLatestUserIdValue") fun setLatestUserId(value: String) { latestUserId = value }
    @JvmName("setLatestUsernameValue") fun setLatestUsername(value: String) { latestUsername = value }
    @JvmName("setLeakCanaryValue") fun setLeakCanary(value: Boolean) { leakCanary = value }
    @JvmName("setListenCoverDurationValue") fun setListenCoverDuration(value: Int) { listenCoverDuration = value }
    @JvmName("setLiveKtvCommentConfigProfileValue") fun setLiveKtvCommentConfigProfile(value: String) { liveKtvCommentConfigProfile = value }
    @JvmName("setLiveStreamTypeDebugValue") fun setLiveStreamTypeDebug(value: Boolean) { liveStreamTypeDebug = value }
    @JvmName("setMainTabIconEndValue") fun setMainTabIconEnd(value: Long) { mainTabIconEnd = value }
    @JvmName("setMainTabIconStartValue") fun setMainTabIconStart(value: Long) { mainTabIconStart = value }
    @JvmName("setMainTabIconUrlValue") fun setMainTabIconUrl(value: String) { mainTabIconUrl = value }
    @JvmName("setMainTabTexTColorValue") fun setMainTabTexTColor(value: String) { mainTabTexTColor = value }
    @JvmName("setMultiRoomKickEnableValue") fun setMultiRoomKickEnable(value: Boolean) { multiRoomKickEnable = value }
    @JvmName("setMultiRoomSeatOptimizedEnableValue") fun setMultiRoomSeatOptimizedEnable(value: Boolean) { multiRoomSeatOptimizedEnable = value }
    @JvmName("setNeedContentLanguageSetValue") fun setNeedContentLanguageSet(value: Boolean) { needContentLanguageSet = value }
    @JvmName("setNeedShowMicrophoneChooseDialogValue") fun setNeedShowMicrophoneChooseDialog(value: Boolean) { needShowMicrophoneChooseDialog = value }
    @JvmName("setNeedShowNewContentPageDoubleClickGuideValue") fun setNeedShowNewContentPageDoubleClickGuide(value: Boolean) { needShowNewContentPageDoubleClickGuide = value }
    @JvmName("setNeedShowNewContentPageSwipeLeftGuideValue") fun setNeedShowNewContentPageSwipeLeftGuide(value: Boolean) { needShowNewContentPageSwipeLeftGuide = value }
    @JvmName("setNeedShowNewContentPageSwipeRightGuideValue") fun setNeedShowNewContentPageSwipeRightGuide(value: Boolean) { needShowNewContentPageSwipeRightGuide = value }
    @JvmName("setNeedShowNoAvatarDialogValue") fun setNeedShowNoAvatarDialog(value: Boolean) { needShowNoAvatarDialog = value }
    fun setnotifyCheckLastShowTime(value: Long) { notifyCheckLastShowTime = value }
    @JvmName("setNotifyCheckLastShowTimeValue") fun setNotifyCheckLastShowTime(value: Long) { notifyCheckLastShowTime = value }
    @JvmName("setOneLinkPreferContentLanguageValue") fun setOneLinkPreferContentLanguage(value: String) { oneLinkPreferContentLanguage = value }
    @JvmName("setPartyDefaultTabValue") fun setPartyDefaultTab(value: String) { partyDefaultTab = value }
    @JvmName("setPlayBackgroundCloseValue") fun setPlayBackgroundClose(value: Boolean) { playBackgroundClose = value }
    @JvmName("setPopularShowLogDurationValue") fun setPopularShowLogDuration(value: Long) { popularShowLogDuration = value }
    @JvmName("setPostCompleteCardTypeValue") fun setPostCompleteCardType(value: Int) { postCompleteCardType = value }
    @JvmName("setPostEntryListJsonValue") fun setPostEntryListJson(value: String) { postEntryListJson = value }
    @JvmName("setPreferContentLanguageValue") fun setPreferContentLanguage(value: String) { preferContentLanguage = value }
    @JvmName("setPreloadTestValue") fun setPreloadTest(value: Boolean) { preloadTest = value }
    @JvmName("setPurseMissionPushReceivedSuccessValue") fun setPurseMissionPushReceivedSuccess(value: Boolean) { purseMissionPushReceivedSuccess = value }
    /**
     * Accepts null because pushConfig is String?.
     */
    @JvmName("setPushConfigValue") fun setPushConfig(value: String?) { pushConfig = value }
    @JvmName("setPushShowContentLanguageValue") fun setPushShowContentLanguage(value: Boolean) { pushShowContentLanguage = value }
    @JvmName("setQuicDebugEnableValue") fun setQuicDebugEnable(value: Boolean) { quicDebugEnable = value }
    @JvmName("setRecommendAudioBitRateValue") fun setRecommendAudioBitRate(value: Int) { recommendAudioBitRate = value }
    @JvmName("setRecommendVideoBitRateValue") fun setRecommendVideoBitRate(value: Int) { recommendVideoBitRate = value }
    @JvmName("setRecommendVideoFullBitRateValue") fun setRecommendVideoFullBitRate(value: Int) { recommendVideoFullBitRate = value }
    @JvmName("setRecordTypeValue") fun setRecordType(value: String) { recordType = value }
    @JvmName("setRegisterShowCodeValue") fun setRegisterShowCode(value: Boolean) { registerShowCode = value }
    @JvmName("setScoreRatioValue") fun setScoreRatio(value: Float) { scoreRatio = value }
    @JvmName("setSettingContentLanguageShowNameValue") fun setSettingContentLanguageShowName(value: String) { settingContentLanguageShowName = value }
    fun setSettingNotificationOpenStatus(value: Boolean) { isOpenNotificationSetting = value }
    @JvmName("setShareApkFileNameValue") fun setShareApkFileName(value: String) { shareApkFileName = value }
    @JvmName("setShareApkFilePathValue") fun setShareApkFilePath(value: String) { shareApkFilePath = value }
    @JvmName("setShareApkVersionValue") fun setShareApkVersion(value: String) { shareApkVersion = value }
    @JvmName("setShowedContentRecommendGuideValue") fun setShowedContentRecommendGuide(value: Boolean) { showedContentRecommendGuide = value }
    @JvmName("setShowFamilyMemberJoinRuleValue") fun setShowFamilyMemberJoinRule(value: Boolean) { showFamilyMemberJoinRule = value }
    @JvmName("setSingFloatValue") fun setSingFloat(value: String) { singFloat = value }
    @JvmName("setSongDetailDefaultTabIndexValue") fun setSongDetailDefaultTabIndex(value: Int) { songDetailDefaultTabIndex = value }
    /**
     * Renamed on the JVM because the property isSupportMultiple compiles its setter to
     * setSupportMultiple, the same name as this function. The getter counterpart is
     * getIsSupportMultiple above.
     */
    @JvmName("setSupportMultipleValue") fun setSupportMultiple(value: Boolean) { isSupportMultiple = value }
    @JvmName("setTabStatusValue") fun setTabStatus(value: Int) { tabStatus = value }
    @JvmName("setTailLightWeightValue") fun setTailLightWeight(value: String) { tailLightWeight = value }
    @JvmName("setTrendSwipeGuideShowedValue") fun setTrendSwipeGuideShowed(value: Boolean) { trendSwipeGuideShowed = value }
    @JvmName("setTrendVideoSwipeGuideShowedValue") fun setTrendVideoSwipeGuideShowed(value: Boolean) { trendVideoSwipeGuideShowed = value }
    @JvmName("setUseVerifyTypeValue") fun setUseVerifyType(value: Int) { useVerifyType = value }
    @JvmName("setVipSongPlayadFreeDurationValue") fun setVipSongPlayadFreeDuration(value: Int) { vipSongPlayadFreeDuration = value }
    @JvmName("setVipSubscribeSyncStateValue") fun setVipSubscribeSyncState(value: Boolean) { vipSubscribeSyncState = value }
    @JvmName("setVocalPcmSaveDebugValue") fun setVocalPcmSaveDebug(value: Boolean) { vocalPCMSaveDebug = value }
    @JvmName("setWebJsEnableValue") fun setWebJsEnable(value: Boolean) { webJsEnable = value }
    fun setZorroSdkTestEnvEnable(value: Boolean) { zorroSDKTestEnvEnable = value }
    /**
     * Forwards to vocalPCMSaveDebug, so the two case variants share one stored flag.
     */
    var vocalPcmSaveDebug: Boolean get() = vocalPCMSaveDebug; set(value) { vocalPCMSaveDebug = value }
    /**
     * Forwards to webJsEnable, which getWebJsEnable and setWebJsEnable also use.
     */
    var webJsEnable2: Boolean get() = webJsEnable; set(value) { webJsEnable = value }


    /**
     * by lazy waits to ask CommonPreferencesProvider for the store until the first read through
     * getPreferences or sharedPreferences. The default lazy mode synchronizes that first access,
     * so concurrent first callers get one instance. The lazy holder itself is set at this point in
     * the object's initialization, after every delegate above has been built.
     */
    private val mSharedPreferences: SharedPreferences by lazy { CommonPreferencesProvider.preferences }

    /**
     * A public read-only view of the private lazy store. Reading it triggers the lazy lookup if
     * nothing has done so yet.
     */
    val sharedPreferences: SharedPreferences get() = mSharedPreferences

    /**
     * This class is nested, not inner, yet it can read mSharedPreferences, because that is a
     * member of the enclosing object and needs no instance. Every delegated property above uses
     * this class, so they all share that one store.
     */
    class PreferenceProperty<T>(key: String, defaultValue: T) : PreferenceDelegate<T>(key, defaultValue) {
        /**
         * Supplies the store to PreferenceDelegate, which receives the key and default value
         * through the constructor.
         */
        override fun getPreferences(): SharedPreferences {
            // Returning the shared lazy value means no PreferenceProperty keeps its own store
            // reference, so all of them use the one instance from CommonPreferencesProvider.
            return mSharedPreferences
        }
    }
}
