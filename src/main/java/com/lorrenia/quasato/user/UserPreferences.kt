/*
 * Keeps per-account settings and flags in a SharedPreferences file chosen by the signed-in user's
 * id, while the id itself lives in the app-wide default preferences. reloadPreferences opens
 * "user_" plus that id, or "user_default_user" when none is set. It runs when the object is first
 * touched and again on every assignment to currentUserId. Most values are delegated properties
 * built on PreferenceProperty, whose delegate gets its file from sharedPrefs, so the same names
 * reach a different file after a switch. The user model is stored as JSON and kept parsed in
 * cachedUser, which each switch invalidates.
 */
package com.lorrenia.quasato.user

import android.content.SharedPreferences
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.prefs.PreferenceDelegate
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.date.DateFormat2
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.quasato.user.model.UserModel

/**
 * A Kotlin object, so there is one instance per class loader, and its property initializers and
 * the init block run in source order on first access.
 */
object UserPreferences {

    /**
     * Parsed copy of userJson. It is meaningful only while hasCachedUser is true; otherwise it may
     * still hold a user read from the previous file.
     */
    private var cachedUser: UserModel? = null
    /**
     * The current user's preferences file, replaced by reloadPreferences. PreferenceProperty and
     * the keyed helpers below reach it through getPreferences, and their ?. chains yield the
     * defaults while it is null.
     */
    private var sharedPrefs: SharedPreferences? = null

    /** The names callers reach this object by: UserPreferences.instance, UserPreferences.getInstance(). */
    @JvmField
    val instance: UserPreferences = this

    /**
     * Gives Java callers a static method that returns the same object as instance.
     */
    @JvmStatic
    fun getInstance(): UserPreferences = this

    /**
     * Read once, when albumPhotoNum's delegate is built below, so changing this var later would
     * not move that property's key.
     */
    private var albumPhotosNumKey = "key_album_photos_num"
    /**
     * Joined with the user id or defaultUserName to form the file name, e.g. id "8812" gives
     * "user_8812". It must be initialized before the init block calls reloadPreferences.
     */
    private var userKeyPrefix = "user_"
    /**
     * File suffix used when no user id is stored, giving "user_default_user". Values written while
     * signed out stay in that file; nothing here copies them into a user's file.
     */
    private var defaultUserName = "default_user"

    /**
     * Delegate for per-user values. The base PreferenceDelegate receives the key and default, and
     * this override hands it whatever file sharedPrefs points to when asked, so the properties
     * need no rebuilding after reloadPreferences. As a nested class it reaches sharedPrefs through
     * the object, not through an outer instance.
     */
    class PreferenceProperty<T>(key: String, defaultValue: T) : PreferenceDelegate<T>(key, defaultValue) {
        override fun getPreferences(): SharedPreferences? {
            return sharedPrefs
        }
    }

    /**
     * Callers must handle null. The keyed helpers below use ?. on it and fall back to their
     * defaults.
     */
    fun getPreferences(): SharedPreferences? {
        return sharedPrefs
    }

    /**
     * Stored in the app-wide default preferences, not the per-user file, because its value decides
     * which per-user file is opened.
     */
    var currentUserId: String?
        get() = AppPreferences2.getDefaultPreferences().getString("key_current_user_id", null)
        set(value) {
            // commit writes synchronously, and the getter inside reloadPreferences reads the id
            // back, so the write must come first. Assigning null removes the key, which sends the
            // reload to the default user's file.
            AppPreferences2.getDefaultPreferences().edit().putString("key_current_user_id", value).commit()
            // The file is switched right after the id changes, and with it the cached user.
            reloadPreferences()
        }

    /**
     * 按当前用户 id 切换偏好文件，未登录时使用默认用户
     */
    fun reloadPreferences() {
        // Locks on the class object so two switches can't interleave between reading the id,
        // replacing the file and clearing the cache flag.
        synchronized(UserPreferences::class.java) {
            val userId = currentUserId
            // Null, empty and whitespace-only ids all fall back to defaultUserName: "" and "  "
            // open "user_default_user", while "42" opens "user_42".
            val name = if (userId.isNullOrBlank()) defaultUserName else userId
            // Mode 0 is Context.MODE_PRIVATE. The previous file object is simply dropped and
            // nothing is copied from it.
            sharedPrefs = UserManager.getContext().getSharedPreferences(userKeyPrefix + name, 0)
            // The cached user belongs to the previous file: the next read parses the new one.
            hasCachedUser = false
        }
    }

    /**
     * 保存用户主页所有图集中图片的数量
     */
    var albumPhotoNum by PreferenceProperty(albumPhotosNumKey, 0)

    var albumMovieUrl by PreferenceProperty("key_album_movie_url", "")

    var albumMovieSmallUrl by PreferenceProperty("key_album_movie_small_url", "")

    var abTestConfig by PreferenceProperty("ab_test_config", "")
    var firstLaunchTab by PreferenceProperty("user_first_launch_tab", "")

    /**
     * The notification reminder's record (message.case_.ReminderPolicy): how many times and when
     * it last showed, and the time from whose day on it may show. 0 while never written.
     */
    fun getShowCount(): Int = getPreferences()?.getInt("notify_reminder_show_count", 0) ?: 0
    /**
     * Like getShowCount, this returns 0 both when the key is missing and when no file is loaded,
     * so callers can't tell the two apart.
     */
    fun getLastShowTime(): Long = getPreferences()?.getLong("notify_reminder_last_show_time", 0L) ?: 0L
    fun getDeadlineTime(): Long = getPreferences()?.getLong("notify_reminder_deadline_time", 0L) ?: 0L

    /**
     * Each topic has its own key, e.g. topicId "7" reads "last_show_topic_banner_time_7". This is
     * separate from lastShowTopicBannerTime, whose key has no suffix. 0 means the banner was never
     * shown.
     */
    fun getTopicBannerLastShownTime(topicId: String): Long = getPreferences()?.getLong("last_show_topic_banner_time_$topicId", 0L) ?: 0L
    fun markTopicBannerShown(topicId: String) {
        // Stores the wall-clock time of the call. apply updates memory at once and writes to disk
        // in the background.
        getPreferences()?.edit()?.putLong("last_show_topic_banner_time_$topicId", System.currentTimeMillis())?.apply()

    }

    var familyAlbumGuideHasShow by PreferenceProperty("faimly_album_guide_has_show", false)

    /** Whether the sing library shows its post button, as the library's last answer said. */
    var showPost by PreferenceProperty("key_show_post", false)

    /** Whether the prompt to publish a recording may still be shown; cleared once the user posts. */
    var needShowPublishDialog by PreferenceProperty("key_need_show_publish_dialog", true)

    /**
     * Returns the same value as showPost, under a function name.
     */
    fun isPostButtonEnabled(): Boolean = showPost

    var lastSessionStayLevelOneTab by PreferenceProperty("user_last_session_stay_level_one_tab", "")

    var lastSessionStayLevelTwoTab by PreferenceProperty("user_last_session_stay_level_two_tab", "")

    var isShared by PreferenceProperty("user_is_shared", false)

    /** Ids of the image templates last used in posts, newest first, as a JSON list (TweetHistory). */
    var tempImageIds by PreferenceProperty("user_temp_image_ids", "")

    /**
     * Held in the per-user file, so assigning currentUserId also changes which token this returns.
     */
    var oauthToken by PreferenceProperty("oauthToken", "")
    var oauthSecret by PreferenceProperty("oauthSecret", "")
    /** The token as the gateway and the streaming clients read it. */
    val oauthToken2: String get() = oauthToken

    /**
     * Stored as Gson JSON under key_user_info_json and mirrored in cachedUser. hasCachedUser
     * decides whether the getter trusts the mirror or parses the file again.
     */
    var user: UserModel?
        set(value) {
            try {
                // The cache is updated before serializing. If toJson throws, reads return the new
                // value while the file keeps the previous JSON.
                cachedUser = value
                hasCachedUser = true
                // Null is stored as an empty string, which the getter maps back to null without
                // parsing.
                userJson = if (value == null) "" else Gsons.defaultGson()
                    .toJson(value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        get() {
            // After the first read or any write, reads skip parsing until reloadPreferences clears
            // the flag.
            if (hasCachedUser) {
                return cachedUser
            }
            // The flag is set before parsing, so a parse that fails is not retried on each read.
            // The resulting null stays cached until the next write or file switch.
            hasCachedUser = true
            try {
                val json = userJson
                cachedUser = if (json.isEmpty()) {
                    null
                } else {
                    // Gson builds a UserModel from the stored text; malformed JSON throws and
                    // lands in the catch below.
                    Gsons.defaultGson().fromJson(
                        json, UserModel::class.java
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                cachedUser = null
            }
            return cachedUser
        }

    /**
     * On one's own page a stored sort mode wins unless it is -1, its default. Mode 2 returns 2,
     * while mode -1 returns familyMomentDefaultSelf (0 unless set). Other users' pages always get
     * familyMomentDefaultOther.
     */
    fun getFamilyMomentDefault(isSelf: Boolean): Int = if (isSelf) if (familyMomentSortMode == -1) familyMomentDefaultSelf else familyMomentSortMode else familyMomentDefaultOther

    /**
     * Private, so it is written only through user's setter, which also updates cachedUser.
     */
    private var userJson by PreferenceProperty("key_user_info_json", "")

    /**
     * False means cachedUser must not be trusted. user's getter and setter set it true, and
     * reloadPreferences sets it false.
     */
    private var hasCachedUser = false

    var userCreateOn: Long by PreferenceProperty("userCreateOn", 0L)
    var hasShowTrendGuide by PreferenceProperty("key_show_trend_guide", false)
    var hasShowOldUserGuide by PreferenceProperty("key_show_old_user_guide", false)
    var hasShowPhotoTabGuide by PreferenceProperty("key_show_photo_tab_guide", false)
    var hasPlayDetailButtonClick by PreferenceProperty("key_click_play_detail_gift_button", false)
    var hasPlayDetailGiftGuide by PreferenceProperty("key_show_play_detail_gift_guide", false)
    var fromVipChargeFirstGoParty by PreferenceProperty("charge_first_go_party", true)
    // 进包厢
    var fromVipChargeFirstGoLive by PreferenceProperty("charge_first_go_live", true)

    var imToken by PreferenceProperty("im_token", "")
    // whether this user has not yet connected to the Rong chat
    var neverUsedRongChat by PreferenceProperty("never_used_rong_chat", true)

    var giftGuideTime by PreferenceProperty("key_gift_guide_show_time", 0L)
    var giftGuideCount by PreferenceProperty("key_gift_guide_show_count", 0)

    var countryOfLoc by PreferenceProperty("country_of_loc", "")
    /** The place chosen for a family being created (name and code), and the one chosen for a recording. */
    var familyLocation by PreferenceProperty("family_location", "")
    /**
     * familyLocation and familyLocationCode use separate keys, so setting one leaves the other
     * unchanged.
     */
    var familyLocationCode by PreferenceProperty("family_location_code", "")
    var location by PreferenceProperty("record_location", "")
    var canChangeCountry by PreferenceProperty("change_country", true)
    var countryCode by PreferenceProperty("country_code", "")
    /** The country the server located the user in, and the one the user chose. */
    fun getLocationCountryCode(): String = countryOfLoc
    fun getDiyCountryCode(): String = countryCode

    /** The user's country as the content config and the family pages give it: the value countryCode holds. */
    var country: String get() = countryCode; set(value) { countryCode = value }
    /**
     * The property country already compiles to getCountry/setCountry on the JVM, so these two
     * functions are renamed there to avoid a signature clash. From Kotlin, every name reaches the
     * same countryCode key.
     */
    @JvmName("getCountryValue") fun getCountry(): String = countryCode
    @JvmName("setCountryValue") fun setCountry(value: String) { countryCode = value }
    /**
     * Another route to countryCode, alongside country, getDiyCountryCode and the renamed
     * getCountry.
     */
    fun getUserCountry(): String = countryCode

    var horseInfoData by PreferenceProperty("horse_info_data", "")
    var horseUserData by PreferenceProperty("horse_user_data", "")
    var roomTipCount by PreferenceProperty("live_room_tip_count", 0)

    var profileAnimInfoData by PreferenceProperty("profile_anim_info_data","")
    var playDetailShareBubbleTipCount by PreferenceProperty("key_play_detail_share_tip_count", 0)
    var playDetailShareBubbleTipTime by PreferenceProperty("key_play_detail_share_tip_time", 0L)
    var isNeedShowShareDot by PreferenceProperty("key_show_share_dialog_dot", true)
    var isNeedShowPlayDetailShareDot by PreferenceProperty("key_show_play_detail_share_dot", true)

    var accountType by PreferenceProperty("account_type", 0)

    var gpsGuideCount by PreferenceProperty("gps_guide_count", 0)
    var gpsLastShowTime by PreferenceProperty("gps_last_show", 0L)
    var liveCount by PreferenceProperty("liveCount", 0)

    var rewardGuideAfterLoginShowTime by PreferenceProperty("rewardGuideAfterLoginShowTime", 0L)
    var rewardGuideAfterLoginInviteShowTimes by PreferenceProperty("rewardGuideAfterLoginInviteShowTimes", 0L)
    var rewardGuideAfterLoginCurrentPosition by PreferenceProperty("rewardGuideAfterLoginCurrentPosition", 0)
    var rewardGuideAfterLogintTodayShowTimes by PreferenceProperty("rewardGuideAfterLogintodayShowTimes", 0)

    var showProfileRankRedDot by PreferenceProperty("key_show_profile_rank_red_dot", true)
    var hasClickGiftsItem by PreferenceProperty("key_has_click_gifts_item", false)
    var profileRankLastNum by PreferenceProperty("key_profile_rank_last_num", 0)
    var lastEnterDailyTask by PreferenceProperty("last_enter_daily_task", 0L)
    /**
     * The default is evaluated once, when the object is initialized. Until something is written,
     * this reads the time the object was first touched, not the time of the read.
     */
    var profileRankNumLastRequestTime by PreferenceProperty("profile_rank_num_last_request_time", System.currentTimeMillis())

    /**
     * Like profileRankNumLastRequestTime, each of these six refresh times defaults to the object's
     * initialization time, so an unwritten one reads as that moment rather than 0.
     */
    var partyRefreshHotTime by PreferenceProperty("party_refresh_hot_time", System.currentTimeMillis())
    var partyRefreshMultiGuestTime by PreferenceProperty("party_refresh_multi_guest_time", System.currentTimeMillis())
    var partyRefreshCollabTime by PreferenceProperty("party_refresh_collab_time", System.currentTimeMillis())
    var partyRefreshQueueTime by PreferenceProperty("party_refresh_queue_time", System.currentTimeMillis())
    var partyRefreshFriendTime by PreferenceProperty("party_refresh_friend_time", System.currentTimeMillis())
    var lastRefreshTime by PreferenceProperty("party_refresh_room_list_time", System.currentTimeMillis())
    /** The party lobby's guide, shown once. */
    @get:JvmName("shouldShowKtvGuide")
    var shouldShowKtvGuide by PreferenceProperty("should_show_ktv_guide", true)

    var lastShowTopicBannerTime by PreferenceProperty("last_show_topic_banner_time", 0L)

    var floatViewExpandGuide by PreferenceProperty("float_view_expand_guide", 0L)
    /**
     * Plain function aliases for floatViewExpandGuide's getter and setter.
     */
    fun getFloatViewExpandGuide2(): Long = floatViewExpandGuide
    fun setFloatViewExpandGuideTime(value: Long) { floatViewExpandGuide = value }

    /**
     * -1 means no mode was stored; getFamilyMomentDefault then falls back to
     * familyMomentDefaultSelf.
     */
    var familyMomentSortMode by PreferenceProperty("family_moment_sort_mode", -1)
    var familyMomentDefaultSelf by PreferenceProperty("family_feed_default_self", 0)
    var familyMomentDefaultOther by PreferenceProperty("family_feed_default_other", 0)

    /**
     * Only the value 1 counts as on; the default 0 and any other number read as off.
     */
    fun isSingModeOn(): Boolean = singMode == 1

    /**
     * One key per name, e.g. "weekly" reads "profile_rank_num_last_request_time_weekly". It shares
     * a prefix with profileRankNumLastRequestTime's key but holds a Boolean.
     */
    fun hasProfileRankRequested(name: String): Boolean = getPreferences()?.getBoolean("profile_rank_num_last_request_time_$name", false) ?: false
    fun setProfileRankNumRequested(name: String) {
        // Only ever sets true; nothing here clears it.
        getPreferences()?.edit()?.putBoolean("profile_rank_num_last_request_time_$name", true)?.apply()
    }

    var registerDeviceTime by PreferenceProperty("register_device_time", -1L)
    var miTokenRegisteredTime by PreferenceProperty("mi_push_last_success_time", 0L)
    /** 是否从深度链接登录 */
    var isDeepLinkLoginUser by PreferenceProperty("deep_link_login_user", false)
    var userLastShowCheckInDialogTime by PreferenceProperty("user_last_show_check_in_dialog_time", 0L)
    var userLastEnterCheckInActTime by PreferenceProperty("user_last_enter_check_in_act_time", 0L)
    var userLastCheckInTime by PreferenceProperty("user_last_check_in_time", 0L)
    var userLastShowVerifyDialogTime by PreferenceProperty("user_last_show_verify_dialog_time", 0L)
    var userVerifyCount by PreferenceProperty("user_verify_count", 0)

    var userShowPurchaseVipDialog by PreferenceProperty("user_show_purchase_vip_dialog", false)
    /** Set once this account finished registering (the register flow's last step). */
    var isRegisterComplete by PreferenceProperty("user_register_complete", false)
    var userShowLevelUpDialog by PreferenceProperty("user_show_level_up_dialog", false)
    var userLastShowLevelUpTime by PreferenceProperty("user_last_show_level_up_time", 0L)
    var userShowVipPromotionCount by PreferenceProperty("user_show_promotion_count", 0)
    var isNeedShowLangSelector by PreferenceProperty("user_show_lang_selector", false)

    var lastCloseFamilyGuideTime by PreferenceProperty("lastCloseFamilyGuideTime", 0L)

    /**
     * Defaults to the text of an empty JSON list, unlike tempImageIds, which defaults to an empty
     * string.
     */
    var recentTempImageIds by PreferenceProperty("recentTempImageId", "[]")

    var isNeedShowMyVocalDots by PreferenceProperty("key_show_my_vocal_dots", false)

    /**
     * Defaults to the text of an empty JSON object.
     */
    var pushShowTimes by PreferenceProperty("push_show_times", "{}")

    var lastPullFamilyGuideTime by PreferenceProperty("last_pull_family_guide_time", 0L)

    var joinFamilyGuideShowTimes by PreferenceProperty("join_family_guide_show_times", 0)
    var lastShowJoinFamilyGuideTime by PreferenceProperty("last_show_join_family_guide_time", 0L)

    /**
     * 是否需要额外补传听歌时长
     */
    var needUploadListen by PreferenceProperty("needUploadListen", false)

    /*
    * 上次展示ktv引导的时间
    * */
    var lastShowKtvGuideTime by PreferenceProperty("last_show_ktv_guide_time", 0L)

    var lastKtvGuideCooldownTime by PreferenceProperty("last_ktv_guide_cooldown_time", 120)

    var lastPushTurnDialogTime by PreferenceProperty("last_push_turn_dialog_time", 0L)
    var pushTurnDialogCount by PreferenceProperty("push_turn_dialog_count", 0)
    var lastPushTurnTipTime by PreferenceProperty("last_push_turn_tip_time", 0L)
    var pushTurnTipCount by PreferenceProperty("push_turn_tip_count", 0)
    var pushTurnTipCloseTime by PreferenceProperty("push_turn_close_time", 0L)

    var hasClickFamilyTitleRedDot: Boolean by PreferenceProperty("has_click_family_title_red", false)

    var lastFamilyGuideDialogShowTime by PreferenceProperty("last_family_guide_dialog_show_time", 0L)

    var lastFailedJobId by PreferenceProperty("last_job_id", -1)

    /**
     * A missing key reads true (pop enabled), but with no file loaded the ?: gives false.
     */
    fun isFamilyChatPopEnabled(familyId: String): Boolean = getPreferences()?.getBoolean("is_show_chat_pop_$familyId", true) ?: false
    fun disableFamilyChatPop(familyId: String) {
        // Uses a per-family key, e.g. "is_show_chat_pop_15". This only turns the pop off; nothing
        // here turns it back on.
        getPreferences()?.edit()?.putBoolean("is_show_chat_pop_$familyId", false)?.apply()
    }

    /**
     * Keyed per button type; once marked, it stays true.
     */
    fun isFamilyButtonClicked(buttonType: String): Boolean = getPreferences()?.getBoolean("is_click_family_button_$buttonType", false) ?: false
    fun markFamilyButtonClicked(buttonType: String) {
        getPreferences()?.edit()?.putBoolean("is_click_family_button_$buttonType", true)?.apply()
    }

    fun isFamilyTitleRedDotShown(): Boolean = getPreferences()?.getBoolean("family_title_red_dot_shown", false) ?: false
    /**
     * Unlike markFamilyButtonClicked, this takes the value, so it can also clear the flag.
     */
    fun setFamilyTitleRedDotShown(shown: Boolean) {
        getPreferences()?.edit()?.putBoolean("family_title_red_dot_shown", shown)?.apply()
    }

    var familyPrivilegeLastShowTime by PreferenceProperty("family_privilege_last_show_time", 0L)
    var lastGuideTimeStamp by PreferenceProperty("family_home_guide_show_time", 0L)
    var familyScanOnce by PreferenceProperty("family_scan_once", true)
    var familyTaskChanged by PreferenceProperty("family_task_changed", false)
    var familyTaskPageVisible by PreferenceProperty("family_task_page_visible", false)
    var familyTaskVisitTime by PreferenceProperty("family_task_visit_time", 0L)
    var familyTaskDotClickTime by PreferenceProperty("family_task_dot_click_time", 0L)
    var talkGuideFamilyId by PreferenceProperty("talk_guide_family_id", "")
    var talkGuideShown by PreferenceProperty("talk_guide_shown", false)
    var familyTitleGuideShowTime by PreferenceProperty("family_title_guide_show_time", 0L)

    var categoryStatus by PreferenceProperty("key_category_status", false)
    var trendDefaultTabId by PreferenceProperty("trend_tab_index", 2)
    /** The trend tab the tab list is asked for when no type is given. */
    var defaultTrendTab by PreferenceProperty("default_trend_tab", "")
    /** The main tab the content config names as default (0 sing, 1 video, 2 feed). */
    var indexTab by PreferenceProperty("index_tab", "2")

    /** The trend tab name the home screen opens on when no A/B value names one (empty: none). */
    var defaultTabName by PreferenceProperty("user_default_tab_name", "")

    /** Set once the first-post task dialog has been shown to this user. */
    var hasShownFirstPostTask by PreferenceProperty("user_has_shown_first_post_task", false)
    var trendLangOpen by PreferenceProperty("trend_lang_open", false)
    /**
     * nux显示语言列表页面开关
     */
    var needShowNuxLangPage by PreferenceProperty("nux_language_open", false)
    var isEighteenPlusSwitchVisible by PreferenceProperty("eighteen_plus_content_visible", false)
    var isNvUser by PreferenceProperty("user_is_nv", false)
    var isDirectSoloEnabled by PreferenceProperty("direct_solo_enabled", false)

    var isShowExhibitTip by PreferenceProperty("is_show_exhibit_tip", true)

    /**
     * Built on AppPreferences2's delegate rather than this object's PreferenceProperty, so it does
     * not read through sharedPrefs.
     */
    var isShowCheckInDialog by AppPreferences2.PreferenceProperty("isShowCheckInDialog", false)

    var supportDownloading by PreferenceProperty("support_downloading", false)

    /** Whether invite-code views are reported to the server (the content config's pullnew_need_report). */
    var pullnewNeedReport by PreferenceProperty("pullnew_need_report", false)
    /**
     * Returns the same value as pullnewNeedReport.
     */
    fun isInviteReportEnabled(): Boolean = pullnewNeedReport

    /* 是否隐藏直播主页访客列表*/
    var isVisidtorHide by PreferenceProperty("isVisitorHide", false)

    /* 是否隐藏直播主页关注列表*/
    var isFollowerHide by PreferenceProperty("isFollowerHide", false)

    var showNotificationSettingItem by PreferenceProperty("setting_notification_item", false)
    /**
     * Returns the same value as showNotificationSettingItem.
     */
    fun isShowNotificationSettingItem(): Boolean = showNotificationSettingItem

    var autoPlayType by PreferenceProperty("auto_play_type", 2)

    var hasShowFollowLoginGuide by PreferenceProperty("key_show_follow_login_guide", false)

    var contentLanguageEqApp by PreferenceProperty("app_language_mode", true)

    // Feed Card类型
    var feedCardType by PreferenceProperty("feed_card_type", 0)

    // 内容配置表
    var contentConfigJson by PreferenceProperty("key_content_config_json", "")

    var trendPopularShowAdultNotifyCount by PreferenceProperty("trend_popular_show_adult_notify_count", 0)
    var trendPopularShowAdultNotifyStamp by PreferenceProperty("trend_popular_show_adult_notify_stamp", 0L)

    var startMainActivityCount by PreferenceProperty("key_start_main_activity_count", 0L)
    /**
     * Function alias for startMainActivityCount, which is stored as a Long.
     */
    fun getStartMainActivityCount2(): Long = startMainActivityCount

    var latestAtUserList by PreferenceProperty("key_latest_at_user_list", "")

    var purseMissionInviteLastRefreshTime by PreferenceProperty("purse_mission_invite_last_refresh_time", 0L)

    var isShowVocalFeature by PreferenceProperty("show_sing_vocal_entry", false)

    var defaultProvinceCode by PreferenceProperty("default_province_code", "")
    var defaultProvinceName by PreferenceProperty("default_province_name", "")
    /** The country list's type as the trend channels' server gives it; 2 when it gives none. */
    var countryListType by PreferenceProperty("country_list_type", 2)
    var provinceCode by PreferenceProperty("province_code", "")
    /** How often, and when last, the trend feed's location guide card was tapped. */
    var trendGuideShowCount by PreferenceProperty("trend_guide_show_count", 0)
    var guideShownTime by PreferenceProperty("guide_shown_time", 0L)
    var familyProvinceName by PreferenceProperty("family_province_name", "")
    var familyCountryName by PreferenceProperty("family_country_name", "")
    var defaultFamilyProvinceName by PreferenceProperty("default_family_province_name", "")
    var lastCheckInTime by PreferenceProperty("lastCheckInTime", 0L)
    var isNeedFoldCheckInCard by PreferenceProperty("isNeedFoldCheckInCard", true)

    /**
     * Like isShowCheckInDialog, this uses AppPreferences2's delegate rather than the per-user
     * PreferenceProperty.
     */
    var otherAutoRefresh by AppPreferences2.PreferenceProperty("otherAutoRefresh", false)

    /**
     * 判断同省的用户列表
     */
    var inProvinceList by PreferenceProperty("in_province_list", "[]")
    /**
     * 判断同省的用户列表
     */
    var familyInProvinceList by PreferenceProperty("family_in_province_list", "[]")

    /**
     * Read by isSingModeOn, which treats only 1 as on.
     */
    var singMode by PreferenceProperty("sing_mode", 0)

    var isOpenNewCoverNotify by PreferenceProperty("is_open_new_cover_notify", false)
    /**
     * 是否开启上线提醒推送
     */
    var isOpenOnlineNotify by PreferenceProperty("is_open_online_notify", false)
    /**
     * 是否开启邀请推送
     */
    var isOpenIntiveNotify by PreferenceProperty("is_open_intive_notify", false)
    /**
     * 是否开启热门直播推送
     */
    var isOpenPopularNotify by PreferenceProperty("is_open_popular_notify", false)
    /**
     * 是否开启夜间不@推送
     */
    var isOpenNightNotAt by PreferenceProperty("is_open_night_not_at", false)

    var lastRegisterRewardGuideShowTime by PreferenceProperty("last_register_reward_guide_show_time", 0L)

    /**
     * 用户播放器悬浮窗默认设置是开关还是关闭
     */
    var isPlayerFloatingWindowDefaultOpen by PreferenceProperty("is_player_floating_window_default_open", false)

    /**
     * 是否自开启Explore
     */
    var enableExplore by PreferenceProperty("is_explore_open", false)

    /**
     * 是否显示过喊麦引导
     */
    var hasSayHiGuideShowed by PreferenceProperty("has_say_hi_guide_show", false)

    /**
     * 钱包任务是否注册
     */
    var purseMissionRegister by PreferenceProperty("purse_mission_register", 0)

    /**
     * 钱包任务注册时间
     */
    var purseRegisterTime by PreferenceProperty("purse_mission_register_time", 0L)

    /**
     * 钱包任务打开推送
     */
    var purseMissionPush by PreferenceProperty("purse_mission_push", 0)

    /**
     * 钱包任务唱歌
     */
    var purseMissionSing by PreferenceProperty("purse_mission_sing", 0)

    /**
     * 钱包任务看视频
     */
    var purseMissionWatch by PreferenceProperty("purse_mission_watch", 0)

    /**
     * 钱包任务分享
     */
    var purseMissionShare by PreferenceProperty("purse_mission_share", 0)

    /**
     * 钱包任务听歌 1min
     */
    var purseMissionListen1 by PreferenceProperty("purse_mission_listen_1", 0L)

    /**
     * 钱包任务听歌 3 min
     */
    var purseMissionListen3 by PreferenceProperty("purse_mission_listen_3", 0L)

    /**
     * 钱包任务听歌 10 min
     */
    var purseMissionListen10 by PreferenceProperty("purse_mission_listen_10", 0L)

    /**
     * 钱包任务听歌 20 min
     */
    var purseMissionListen20 by PreferenceProperty("purse_mission_listen_20", 0L)

    /**
     * 钱包任务升级 3 级
     */
    var purseMissionLevelUp3 by PreferenceProperty("purse_mission_level_up_3", 0)

    /**
     * 钱包任务升级 10 级
     */
    var purseMissionLevelUp10 by PreferenceProperty("purse_mission_level_up_10", 0)

    /**
     * 钱包任务升级 20 级
     */
    var purseMissionLevelUp20 by PreferenceProperty("purse_mission_level_up_20", 0)

    /**
     * 钱包任务参与 ktv
     */
    var purseMissionKtv by PreferenceProperty("purse_mission_ktv", 0)

    /**
     * 钱包任务评论
     */
    var purseMissionComment by PreferenceProperty("purse_mission_comment", 0)

    /**
     * 钱包任务听歌总时长
     */
    var purseMissionListenDuration: String
        get() = getPreferences()?.getString(purseListenDurationKey(), "") ?: ""
        set(value) {
            // Computes the dated key again here, so a read and a later write meet only if both
            // fall on the same formatted date.
            getPreferences()?.edit()?.putString(purseListenDurationKey(), value)?.apply()
        }

    /**
     * Builds the key from the current time on every call, so the getter and setter above address a
     * new key each day. The first read on a new day returns "", and earlier days' strings stay
     * stored under their own dated keys.
     */
    private fun purseListenDurationKey(): String = "purse_mission_listen_duration_${DateFormatUtils.format(
        System.currentTimeMillis(),
        DateFormat2.YYYYMMDD
    )}"

    /**
     * 钱包任务听歌打开推送任务是否点击
     */
    var purseMissionPushTaskClicked by PreferenceProperty("purse_mission_push_task_clicked", false)

    /**
     * The property purseMissionRegister2 below already owns the JVM name getPurseMissionRegister2,
     * so this function is exported as getPurseMissionRegister2Value. Both return
     * purseMissionRegister.
     */
    @JvmName("getPurseMissionRegister2Value") fun getPurseMissionRegister2(): Int = purseMissionRegister
    /**
     * A second name for purseMissionRegister; writing it writes the same key.
     */
    var purseMissionRegister2: Int get() = purseMissionRegister; set(value) { purseMissionRegister = value }
    fun getPurseRegisterTime2(): Long = purseRegisterTime
    fun getPurseMissionWatch2(): Int = purseMissionWatch
    fun getPurseMissionSing2(): Int = purseMissionSing
    fun getPurseMissionShare2(): Int = purseMissionShare
    /**
     * Same clash and rename as getPurseMissionRegister2, here for purseMissionKtv.
     */
    @JvmName("getPurseMissionKtv2Value") fun getPurseMissionKtv2(): Int = purseMissionKtv
    var purseMissionKtv2: Int get() = purseMissionKtv; set(value) { purseMissionKtv = value }
    fun getPurseMissionComment2(): Int = purseMissionComment
    /**
     * Returns purseMissionLevelUp3; the next two return purseMissionLevelUp10 and
     * purseMissionLevelUp20.
     */
    fun getPurseMissionLevelUp32(): Int = purseMissionLevelUp3
    fun getPurseMissionLevelUp102(): Int = purseMissionLevelUp10
    fun getPurseMissionLevelUp202(): Int = purseMissionLevelUp20
    /**
     * Returns purseMissionListen1; the next three return the 3, 10 and 20 listen times.
     */
    fun getPurseMissionListen12(): Long = purseMissionListen1
    fun getPurseMissionListen32(): Long = purseMissionListen3
    fun getPurseMissionListen102(): Long = purseMissionListen10
    fun getPurseMissionListen202(): Long = purseMissionListen20
    fun getPurseMissionListenDuration2(): String = purseMissionListenDuration
    fun isPurseMissionPushTaskClicked(): Boolean = purseMissionPushTaskClicked
    fun getPurseMissionInviteLastRefreshTime2(): Long = purseMissionInviteLastRefreshTime

    /** The mission requests move each flag up on success and back down on a reported error. */
    fun updateInviteRewardCount(delta: Int) { purseMissionRegister += delta }
    /**
     * Each update reads the stored count and writes back the sum, so a delta of 1 then -1 returns
     * it to its start, e.g. 0 → 1 → 0. Nothing here keeps the count from going below 0.
     */
    fun updatePushOpenCount(delta: Int) { purseMissionPush += delta }
    fun updateSingCount(delta: Int) { purseMissionSing += delta }
    fun updateWatchCount(delta: Int) { purseMissionWatch += delta }
    fun updateShareCount(delta: Int) { purseMissionShare += delta }
    fun updateKtvStayCount(delta: Int) { purseMissionKtv += delta }
    fun updateCommentCount(delta: Int) { purseMissionComment += delta }
    fun updateLevelUp3Count(delta: Int) { purseMissionLevelUp3 += delta }
    fun updateLevelUp10Count(delta: Int) { purseMissionLevelUp10 += delta }
    fun updateLevelUp20Count(delta: Int) { purseMissionLevelUp20 += delta }
    /**
     * These setters are not counters; they overwrite the stored timestamps outright.
     */
    fun setInviteRewardTime(value: Long) { purseRegisterTime = value }
    fun setMissionInviteTime(value: Long) { purseMissionInviteLastRefreshTime = value }
    fun setListen1MinTime(value: Long) { purseMissionListen1 = value }
    fun setListen3MinTime(value: Long) { purseMissionListen3 = value }
    fun setListen10MinTime(value: Long) { purseMissionListen10 = value }
    fun setListen20MinTime(value: Long) { purseMissionListen20 = value }
    /**
     * Plain setter alias for isNeedShowMyVocalDots.
     */
    fun setShowMyVocalDots(value: Boolean) { isNeedShowMyVocalDots = value }

    /** The reward guides' shared queue: shows today, the last show time, whose turn it is, invite guide shows. */
    var queuedGuideShownCount by PreferenceProperty("queued_guide_shown_count", 0)
    var queuedGuideShownTime by PreferenceProperty("queued_guide_shown_time", 0L)
    /**
     * Returns the same value as queuedGuideShownTime.
     */
    fun getLastQueuedGuideTime(): Long = queuedGuideShownTime
    var queueIndex by PreferenceProperty("queued_guide_index", 0)
    var inviteGuideCount by PreferenceProperty("invite_guide_count", 0)

    var gatewayToken by PreferenceProperty("gateway_token", "")

    /** The play detail page's guide: how often it was shown and when last (at most 3 times, a day apart). */
    var playGuideShowCount by PreferenceProperty("play_guide_show_count", 0)
    var playGuideLastShowTime by PreferenceProperty("play_guide_last_show_time", 0L)

    var isShowVipTrial by PreferenceProperty("show_vip_trial_page", false)
    /**
     * Returns the same value as isShowVipTrial.
     */
    fun isShowVipTrial2(): Boolean = isShowVipTrial

    /**
     *  设置页面-显示：是否展示家族权限
     */
    var shouldShowFamilyPrivilege by PreferenceProperty("is_show_family_privilege", true)
    /**
     * 是否支持设置个人主页动效
     */
    var canSetProfileAnim by PreferenceProperty("can_set_profile_anim", false)

    /**
     * 自己是否可以看到个人主页动效
     */
    var isSelfShowProfileAnim by PreferenceProperty("is_self_show_profile_anim", false)

    /**
     * 其他人是否可以看到自己的个人主页动效
     */
    var isOtherShowProfileAnim by PreferenceProperty("is_other_show_profile_anim", false)

    /**
     * Stored as an Int and reads -1 until written.
     */
    var isDebugImUseSelf by PreferenceProperty("is_debug_im_use_self", -1)

    var isImUseSMSdk by PreferenceProperty("is_im_use_sm_sdk", true)

    /**
     * KTV大V歌房引导卡片显示标志
     */
    var isShowVipSongKtvGuide by PreferenceProperty("is_show_vip_song_ktv_guide", false)

    /**
     * IM融云数据库是否已迁移
     */
    var isIMRongDBMigrated by PreferenceProperty("is_im_rong_db_migrated", false)
    /**
     * IM融云数据库迁移版本
     */
    var verIMRongDBMigrated by PreferenceProperty("ver_im_rong_db_migrated", 0)
    /**
     * IM融云数据库迁移次数
     */
    var countIMRongDBMigrated by PreferenceProperty("count_im_rong_db_migrated", 0)

    /**
     * 是否支持设置个人主页视频
     */
    var canSetProfileVideo by PreferenceProperty("can_set_profile_video", false)

    /**
     * 自己是否可以看到个人主页视频
     */
    var isSelfShowProfileVideo by PreferenceProperty("is_self_show_profile_video", false)

    /**
     * 其他人是否可以看到自己的个人主页视频
     */
    var isOtherShowProfileVideo by PreferenceProperty("is_other_show_profile_video", false)

    var lastUserRankCloseFamilyRecommend by PreferenceProperty("last_user_rank_close_family_recommend", 0L)

    var lastListenTime by PreferenceProperty("lastListenTime", 0L)

    var userEmail by PreferenceProperty("userEmail", "")

    var todayAllListenTime by PreferenceProperty("todayAllListenTime", 0)

    /**
     * The key carries no date, so once set the flag stays true until something writes false.
     */
    var isTodayReportListenTime by PreferenceProperty("isTodayReportListenTime", false)

    var ktvMultiVoiceSingLyricUnfold by PreferenceProperty("ktv_multi_voice_sing_lyric_unfold", true)

    var ktvMultiTurntableJoinNeverConfirm by PreferenceProperty("ktv_multi_turntable_join_never_confirm", false)

    var recordScoreGradeLimit by PreferenceProperty("recorder_score_grade_limit", "")

    var recordDurationLimit by PreferenceProperty("recorder_duration_time_limit", "")

    var userRechargeChannel by PreferenceProperty("user_recharge_channel", "")

    var shortcutMessageEnable by PreferenceProperty("shortcut_message_enable", false)

    var lastInviteText by PreferenceProperty("last_invite_text", "")

    var lastInviteFamilyStatus by PreferenceProperty("lastInviteFamilyStatus", true)

    var lastInviteFansStatus by PreferenceProperty("lastInviteFansStatus", false)

    var userFirstEnterRecordPreview by PreferenceProperty("new_user_first_enter_post", true)

    var userFirstPostRecord by PreferenceProperty("new_user_first_click_post", true)

    var userHasCheckFisrtPostReward by PreferenceProperty("new_user_first_click_post", false)

    var lastShowVipExpireTip by PreferenceProperty("show_vip_expire_last_time", 0L)

    var disPreloadLyric by PreferenceProperty("disable_preload_lyric", false)

    var recordDefaultMode by PreferenceProperty("record_default_mode", "")

    // 录制完后分享面板上一次展示时间
    var lastTopShareTipShow by PreferenceProperty("lastTopShareTipShow", 0L)

    // 录制完后分享面板首次展示时间
    var firstTopShareTipShow by PreferenceProperty("firstTopShareTipShow", 0L)

    /**
     * Like the refresh times above, this defaults to the object's initialization time rather than
     * 0.
     */
    var lastShowRecordGuideTime by PreferenceProperty("last_show_record_guide_time", System.currentTimeMillis())
    var todayShowRecordGuideCount by PreferenceProperty("today_show_record_guide_count", 0)

    var lastSayHelloShowTime by PreferenceProperty("lastSayHelloShowTime", 0L)

    var weakSayHelloShowTimes by PreferenceProperty("weakSayHelloShowTimes", 0)

    // 是否展示我要发帖按钮
    var isShowNewSingPostBtn by PreferenceProperty("show_new_sing_post", true)

    // 隐藏曲谱详情页视频tab
    var isInVisibleVideoTab by PreferenceProperty("show_song_detail_video", false)

    /**
     * Runs after every initializer above, including sharedPrefs = null and the file-name prefixes.
     * As a result, the file it opens is not overwritten with null and its name is not built from
     * unset fields. Moving it above those initializers would break both.
     */
    init {
        reloadPreferences()
    }

}
