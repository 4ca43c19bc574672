/*
 * Stores party-room guide flags, counters and timestamps as Kotlin properties. Each property
 * forwards get and set to a preference object on every access, so nothing is cached in the object
 * itself. Most use PartyPrefValue, which reads and writes the "party_store" SharedPreferences file
 * opened lazily on first use. The guardian-guide flag and tip-scroll time use
 * UserPreferences.PreferenceProperty instead, whose backing store is not chosen here.
 * shouldShowPartyGuardianGuide combines the permission-refusal count and time into a rate limit.
 */
package com.lorrenia.ktvlib.room

import android.content.Context
import android.content.SharedPreferences
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.PreferenceDelegate
import com.lorrenia.quasato.user.UserPreferences

object PartyPreferences {

    /**
     * Key strings used to build the preference objects below; turntableGuideKey is also handed out
     * by getTurntableGuideKey.
     */
    private var tipPageScrollKey = "key_tip_page_scroll"
    private var turntableGuideKey = "key_is_need_show_turntable_guide"
    private var partyGuardianGuideKey = "key_show_party_guardian_guide"

    /**
     * Defaults to true, so the guardian guide counts as needed until it is set to false.
     */
    private val partyGuardianGuidePref = UserPreferences.PreferenceProperty(partyGuardianGuideKey, true)

    private val tipPageScrollPref = UserPreferences.PreferenceProperty(tipPageScrollKey, 0L)

    /**
     * Number of times the floating-window permission was refused, starting at 0; read by
     * shouldShowPartyGuardianGuide.
     */
    private val floatWindowRefuseCountPref =
        PartyPrefValue("float_window_permission_refuse_count", 0)

    /**
     * Last refusal time in milliseconds, compared with System.currentTimeMillis; the default 0 is
     * treated as never refused.
     */
    private val floatWindowRefuseTimePref =
        PartyPrefValue("float_window_permission_refuse_time", 0L)

    /**
     * 房间榜一挑战最后一次弹气泡提示的时间
     */
    private val partyGiftChallengeTipTimePref =
        PartyPrefValue("key_party_gift_challenge_tip_time", 0L)

    /**
     * 房间榜一挑战已经弹了几次气泡
     */
    private val partyGiftChallengeTipCountPref =
        PartyPrefValue("key_party_gift_challenge_tip_count", 0)

    /**
     * 房间侧边弹窗隐藏判断标识
     */
    private val drawerGiftChallengeFlagPref =
        PartyPrefValue("key_drawer_show_gift_challenge_flag", true)

    /**
     * 进入宿舍按钮 是否点击过
     */
    private val joinFamilyTipsClickedPref =
        PartyPrefValue("key_is_clicked_join_family_tips", false)

    /**
     * 进入宿舍按钮 最后一次显示的时间
     */
    private val lastJoinFamilyTipsTimePref =
        PartyPrefValue("key_last_show_join_family_tips_time", 0L)

    /**
     * Defaults to true, so the turntable guide shows until a caller stores false.
     */
    private val turntableGuidePref = PartyPrefValue(turntableGuideKey, true)

    /**
     * The delegate is called explicitly with this object and the property reference instead of
     * through by, to match the getValue and setValue signature of PreferenceDelegate.
     */
    var isNeedShowTurntableGuide: Boolean
        get() = turntableGuidePref.getValue(this, ::isNeedShowTurntableGuide)
        set(value) {
            turntableGuidePref.setValue(this, ::isNeedShowTurntableGuide, value)
        }

    /**
     * Returns the same key the turntable preference is stored under, so callers can address that
     * entry directly, for example through getSharedPreferences.
     */
    fun getTurntableGuideKey(): String {
        return turntableGuideKey
    }

    /**
     * Returns true only while fewer than 3 refusals are recorded and either no refusal time is
     * stored or more than 24 hours have passed since it. For example, count 2 with the last
     * refusal 25 h ago gives true, and count 2 with 3 h ago gives false. Count 3 gives false at
     * any time. It does not read isNeedShowPartyGuardianGuide.
     */
    fun shouldShowPartyGuardianGuide(): Boolean {
        if (floatWindowPermissionRefuseCount < 3) {
            val now = System.currentTimeMillis()
            // 1000 * 60 * 60 * 24 is 86,400,000 ms, which fits in Int and is widened to Long for
            // the comparison with the Long difference.
            if (
                floatWindowPermissionRefuseTime == 0L ||
                now - floatWindowPermissionRefuseTime > 1000 * 60 * 60 * 24
            ) {
                return true
            }
        }
        return false
    }

    var isNeedShowPartyGuardianGuide: Boolean
        get() = partyGuardianGuidePref.getValue(this, ::isNeedShowPartyGuardianGuide)
        set(value) = partyGuardianGuidePref.setValue(this, ::isNeedShowPartyGuardianGuide, value)

    /**
     * Long timestamp defaulting to 0 when nothing is stored yet.
     */
    var tipPageScrollTime: Long
        get() = tipPageScrollPref.getValue(this, ::tipPageScrollTime)
        set(value) = tipPageScrollPref.setValue(this, ::tipPageScrollTime, value)

    var floatWindowPermissionRefuseCount: Int
        get() = floatWindowRefuseCountPref.getValue(this, ::floatWindowPermissionRefuseCount)
        set(value) = floatWindowRefuseCountPref.setValue(this, ::floatWindowPermissionRefuseCount, value)

    var floatWindowPermissionRefuseTime: Long
        get() = floatWindowRefuseTimePref.getValue(this, ::floatWindowPermissionRefuseTime)
        set(value) = floatWindowRefuseTimePref.setValue(this, ::floatWindowPermissionRefuseTime, value)

    var partyGiftChallengeTipTime: Long
        get() = partyGiftChallengeTipTimePref.getValue(this, ::partyGiftChallengeTipTime)
        set(value) = partyGiftChallengeTipTimePref.setValue(
            this,
            ::partyGiftChallengeTipTime,
            value
        )

    var partyGiftChalllengeTipCount: Int
        get() = partyGiftChallengeTipCountPref.getValue(this, ::partyGiftChalllengeTipCount)
        set(value) = partyGiftChallengeTipCountPref.setValue(
            this,
            ::partyGiftChalllengeTipCount,
            value
        )

    var isShowDrawerGiftChallengeFlag: Boolean
        get() = drawerGiftChallengeFlagPref.getValue(this, ::isShowDrawerGiftChallengeFlag)
        set(value) = drawerGiftChallengeFlagPref.setValue(this, ::isShowDrawerGiftChallengeFlag, value)

    var isClickedJoinFamilyTips: Boolean
        get() = joinFamilyTipsClickedPref.getValue(this, ::isClickedJoinFamilyTips)
        set(value) = joinFamilyTipsClickedPref.setValue(this, ::isClickedJoinFamilyTips, value)

    var lastShowJoinFamilyTipsTime: Long
        get() = lastJoinFamilyTipsTimePref.getValue(this, ::lastShowJoinFamilyTipsTime)
        set(value) = lastJoinFamilyTipsTimePref.setValue(this, ::lastShowJoinFamilyTipsTime, value)

    /**
     * App.INSTANCE is not read until a PartyPrefValue property is first accessed, and lazy's
     * default mode runs this initializer once even under concurrent access.
     */
    private val sharedPreferencesLazy = lazy {
        App.INSTANCE.getSharedPreferences("party_store", Context.MODE_PRIVATE)
    }

    /**
     * Every PartyPrefValue goes through this accessor, so all of them share one SharedPreferences
     * instance for "party_store".
     */
    fun getSharedPreferences(): SharedPreferences {
        return sharedPreferencesLazy.value
    }

    /**
     * Ties PreferenceDelegate to the party_store file; key and dfValue are passed straight to the
     * base class.
     */
    class PartyPrefValue<T>(key: String, dfValue: T) : PreferenceDelegate<T>(key, dfValue) {
        override fun getPreferences(): SharedPreferences {
            return PartyPreferences.getSharedPreferences()
        }
    }
}
