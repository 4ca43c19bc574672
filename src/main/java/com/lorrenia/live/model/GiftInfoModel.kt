/*
 * Holds one gift entry as mapped from JSON by Gson and derives its category, price, sort order and
 * resource locations from the raw fields. Type checks compare the integer type against
 * LiveGiftType values, while price and validity checks combine label_type with a start/end window
 * given in seconds. The icon, play image and download getters fall back to GiftManager.defaultTag
 * plus a raw path when no explicit URL was assigned. compareTo and isSameGift define ordering and
 * identity for lists of these models.
 */
package com.lorrenia.live.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.lorrenia.live.GiftManager
import com.lorrenia.live.module.gift.GiftType as LiveGiftType
import com.lorrenia.live.module.gift.resource.GiftResourceCache

class GiftInfoModel : Cloneable, Comparable<GiftInfoModel> {

    @JvmField
    var gift_id = 0
    @JvmField
    var name: String? = null
    @JvmField
    @SerializedName(value = "gift_name")
    var giftName: String? = ""
    @JvmField
    var gold: Int = 0//金币数量
    @JvmField
    var silver: Int = 0//银币数量

    @JvmField
    @SerializedName(value = "is_reduce_score")
    var isReduceScore: Int? = 0

    /**
     * The three price checks are exclusive; an item with both gold and silver above zero matches
     * none of them.
     */
    fun isFreeGift(): Boolean {
        return gold == 0 && silver == 0
    }

    fun isGoldGift(): Boolean {
        return gold > 0 && silver == 0
    }

    fun isSilverGift(): Boolean {
        return gold == 0 && silver > 0
    }

    @JvmField
    var type: Int = 0//礼物类型
    fun isFullScreenGift(): Boolean {
        return type == LiveGiftType.GIFT_FULL_SCREEN.value || type == LiveGiftType.GIFT_FULL_SVGA.value
    }

    fun isSVGAFullGift(): Boolean {
        return type == LiveGiftType.GIFT_FULL_SVGA.value
    }

    fun isBackPack(): Boolean {
        // Half-open range: types from HORSE.value up to 1099 count, and 1100 itself does not.
        return type >= LiveGiftType.HORSE.value && type < 1100
    }

    fun isNormalGift(): Boolean {
        return type == LiveGiftType.GIFT_NORMAL.value
    }

    fun isThumpsUp(): Boolean{
        return type == LiveGiftType.THUMBS_UP.value
    }

    fun isDesbrisGift(): Boolean {
        return type == LiveGiftType.DEBRIS.value
    }

    fun isLuckyCoins(): Boolean {
        return type == LiveGiftType.LUCKY_COINS.value
    }

    fun isNormalDanmu(): Boolean {
        return type == LiveGiftType.DANMU_NORMAL.value
    }

    fun isVipDanmu(): Boolean {
        return type == LiveGiftType.DANMU_VIP.value
    }

    fun isKtvRoomExpCard(): Boolean {
        return type == LiveGiftType.KTV_ROOM_EXP_CARD.value
    }

    fun isFamilyPrivilegeAnim(): Boolean {
        return type == LiveGiftType.KTV_ROOM_FAMILY_PRIVILEGE.value
    }


    @JvmField
    var expire_time: Long = 0//有效期

    @JvmField
    var remaining_count = 0//剩余数量
    @JvmField
    var remaining_time: Long = 0

    @JvmField
    var use_limit: String? = null       //使用者限制
    private var icon: String? = null
    /**
     * The getter returns the assigned URL when one was set; otherwise it joins
     * GiftManager.defaultTag with the private icon path.
     */
    var iconUrl: String? = null
        get() {
            return if (field != null) {
                field
            } else {
                GiftManager.defaultTag + icon
            }
        }

    private var image: String? = null
    /**
     * Same fallback as iconUrl but using image; resetPlayImageUrlFromSource stores image in the
     * backing field, after which the getter returns it without the prefix.
     */
    var playImageUrl: String? = null
        get() {
            return if (field != null) {
                field
            } else {
                GiftManager.defaultTag + image
            }
        }

    var img_bag: String? = null//背包礼物
    @JvmField
    var gift_num: Int = 0

    /**
     * Plain substring test on use_limit, so an empty or null limit never matches, and a limit of
     * KTV_CHAT also matches source KTV.
     */
    fun isSourceMatch(source: String): Boolean {
        return !TextUtils.isEmpty(use_limit)
                && use_limit?.contains(source) ?: false
    }

    /**
     * 是否是对应活动来源
     * 多个活动活动之间用","分割
     * @param activityId 活动id
     */
    fun isActivitySource(activityId: String): Boolean {
        // Wrapping both sides in commas makes this a whole-entry match: use_limit 12,345 becomes
        // ,12,345, which contains ,345, but not ,34,.
        return ("," + use_limit + ",").contains("," + activityId + ",")
    }

    interface SourceBagType {
        companion object {
            const val SVGA = 0 //svga动画
            const val ANIM_ZIP = 1 //zip包
        }
    }

    @JvmField
    @SerializedName(value = "anim_bag")
    var animBag: String? = null//zip包
    /**
     * Chooses which bag getSourceBagUri prefers; ANIM_ZIP uses animBag when it is non-empty, and
     * any other value always uses img_bag.
     */
    var sourceBagType = SourceBagType.ANIM_ZIP//使用动画资源类型

    var ids: String = ""
    var downloadUrl: String? = null
        get() {
            return if (field != null) {
                field
            } else {
                GiftManager.defaultTag + getSourceBagUri()
            }
        }

    fun getLocalFilePath(): String {
        // The file name is the last path segment of the chosen bag, so a bag with no slash yields
        // just the cache folder path.
        return GiftResourceCache.getInstance().folderPath + getAnimFileName()
    }

    /**
     * 根据[sourceBagType]动态获取动画资源url
     */
    private fun getSourceBagUri(): String? {
        return if (sourceBagType == SourceBagType.ANIM_ZIP && !TextUtils.isEmpty(animBag)) {
            animBag
        } else {
            img_bag
        }
    }

    /**
     * 取动画资源地址中最后一个"/"之后的文件名
     */
    private fun getAnimFileName(): String {
        val sourceBagUri = getSourceBagUri()
        if (!TextUtils.isEmpty(sourceBagUri) && sourceBagUri!!.contains("/")) {
            // For a/b/gift.zip lastIndexOf gives 3, so the substring from index 4 is gift.zip.
            return sourceBagUri.substring(sourceBagUri.lastIndexOf("/") + 1)
        }
        return ""
    }

    /**
     * 重置播放地址
     */
    fun resetPlayImageUrlFromSource() {
        playImageUrl = image
    }

    interface SendGiftType {
        companion object {
            const val SEND_GIFT_FREE_TYPE = 0 //免费礼物
            const val SEND_GIFT_TYPE = 1 //价格礼物
            const val SEND_BAGGAGE_GIFT_TYPE = 2 //背包礼物
        }
    }

    var send_type: Int = 0

    var propsFormat: GiftPropsInfo.PropsFormat? = null //脚踏车的信息
    var debrisMergeNumber: Int = 0

    @JvmField
    @SerializedName(value = "buy_price")
    var rebatePrice: Int = 0 //实际价格

    @JvmField
    @SerializedName(value = "label_type")
    var giftType: Int = 0

    @JvmField
    @SerializedName(value = "start_time")
    var startTime: Long = 0

    @JvmField
    @SerializedName(value = "end_time")
    var endTime: Long = 0

    @JvmField
    @SerializedName(value = "sort_limit")
    var sortLimit: SortLimit? = null

    @JvmField
    @SerializedName(value = "hot_gift_icon")
    var hotGiftIcon: String? = null

    @JvmField
    @SerializedName(value = "hot_gift_scene")
    var hotGiftScene: List<String>? = null

    interface LimitType {
        companion object {
            const val LIVE = "LIVE"
            const val KTV = "KTV"
            const val KTV_CHAT = "KTV_CHAT"
            const val RECORDING = "RECORDING"
            const val VOCAL_CHALLENGE = "VOCAL_CHALLENGE"
        }
    }


    interface QuickLimitType {
        companion object {
            const val LIVE = "live"
            const val KTV = "ktv"
            const val KTV_CHAT ="ktv_chat"
            const val RECORDING = "recording"
            const val VOCAL_CHALLENGE = "vocal_challenge"
        }
    }

    class SortLimit {
        @JvmField
        @SerializedName(value = "live")
        var liveSortWeight: Int = 0

        @JvmField
        @SerializedName(value = "ktv")
        var ktvSortWeight: Int = 0

        @JvmField
        @SerializedName(value = "recording")
        var recordSortWeight: Int = 0

        @JvmField
        @SerializedName(value = "vocal_challenge")
        var vcChallengeSortWeight: Int = 0

        /**
         * Keys are the upper-case LimitType values; KTV and KTV_CHAT share the KTV weight, and any
         * other source weighs 0.
         */
        fun getWeightByPage(source: String): Int {
            return when (source) {
                LimitType.LIVE -> liveSortWeight
                LimitType.KTV, LimitType.KTV_CHAT -> ktvSortWeight
                LimitType.RECORDING -> recordSortWeight
                LimitType.VOCAL_CHALLENGE -> vcChallengeSortWeight
                else -> 0
            }
        }

    }


    /**
     * Values of label_type, read through giftType; rebate, vip and spread each have a time-window
     * check below.
     */
    interface GiftType {
        companion object {
            const val normal_gift = 0
            const val rebate_gift = 1
            const val vip_gift = 2
            const val spread_gift = 3
        }
    }

    override fun compareTo(other: GiftInfoModel): Int {
        // When both types are at or below DANMU_VIP.value, type is ignored and items order by
        // remaining_time, then gift_id.
        if(type <= LiveGiftType.DANMU_VIP.value  && other.type <= LiveGiftType.DANMU_VIP.value){
            val i = (remaining_time - other.remaining_time).toInt()
            if(i == 0)  return gift_id - other.gift_id else return i
        }
        // Otherwise type decides first, then remaining_time, then gift_id; for equal types with
        // remaining_time 100 and 40 the result is 60, so the shorter time sorts first.
        var i =  type - other.type
        if(i == 0){
            //相同的 比较过期时间
            i = (remaining_time - other.remaining_time).toInt()
            if(i == 0){
                i = gift_id - other.gift_id
            }
        }
        return i
    }

    public override fun clone() :GiftInfoModel{
        // Object.clone gives a shallow copy; propsFormat is cloned so the copy does not share it,
        // while sortLimit and hotGiftScene stay shared.
        val model = super.clone() as GiftInfoModel
        propsFormat?.let {
            model.propsFormat = it.clone() as GiftPropsInfo.PropsFormat
        }
        return model
    }

    override fun toString(): String {
        return "GiftInfoModel(gift_id=$gift_id, name=$name, gold=$gold, silver=$silver, type=$type, starlight=$starlight, icon=$icon, image=$image, img_bag=$img_bag, remaining_count=$remaining_count, use_limit=$use_limit, gift_num=$gift_num, expire_time=$expire_time, remaining_time=$remaining_time, ids='$ids', propsFormat=$propsFormat, send_type=$send_type, animBag=$animBag)"
    }

    @JvmField
    var starlight = 0//starlight

    /**
     * Rebate gifts cost rebatePrice only inside their time window and gold outside it; other gifts
     * cost gold, or silver when gold is 0, so gold 0 and silver 50 gives 50.
     */
    fun getGiftPrice(): Int {
        return when (giftType) {
            GiftType.rebate_gift -> if (isValidRebate()) rebatePrice else gold
            else -> if (gold > 0) gold else silver
        }
    }

    fun isValidRebate(): Boolean {
        return isValidTime() && giftType == GiftType.rebate_gift
    }

    fun isValidTime(): Boolean {
        // start_time and end_time are in seconds and are scaled to milliseconds for the clock
        // comparison; both ends are inclusive, so the defaults of 0 and 0 make the check false.
        val startTimeMillis = startTime * 1000
        val endTimeMills = endTime * 1000
        val current = System.currentTimeMillis()

        return startTimeMillis <= current && endTimeMills >= current
    }

    fun isValidVipGift(): Boolean {
        return isValidTime() && giftType == GiftType.vip_gift
    }
    fun isValidSpreadGift(): Boolean {
        return isValidTime() && giftType == GiftType.spread_gift
    }

    fun isReduceScoreGift(): Boolean {
        // Null or any value other than 1 counts as false.
        return isReduceScore?.let {
            it == 1
        } ?: false
    }

    fun isSameGift(gift: GiftInfoModel):Boolean{
        // Identity needs both gift_id and expire_time, so the same gift with two expiry times
        // counts as two entries.
        return gift.gift_id == gift_id && gift.expire_time == expire_time
    }
}
