/*
 * Holds a family's details, filled from JSON by Gson through the @SerializedName keys and passed
 * between Android components as a Parcelable. FamilyInfoBean works out role checks from its nested
 * RoleBean and daily exp figures from its ExpBean list, while Reason, RoleBean, ExpBean, LevelBean
 * and FamilyLabel each write and read their own fields. A parcel goes through writeToParcel and
 * comes back through CREATOR.createFromParcel, and the reader must take values in exactly the
 * order and shape the writer produced. Each nullable non-string value is preceded by an int flag,
 * 1 when present and 0 when absent, and each list adds its size after that flag.
 */
package com.lorrenia.quasato.familyinterface.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.FamilyTitle
import com.lorrenia.quasato.user.model.UserModel

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the var
 * ones such as totalCount and icon. Changing one of those after construction therefore changes
 * equality and the hash, which matters if the object sits in a hash-based collection.
 */
@Suppress("unused")
data class FamilyInfoBean(@SerializedName("family_id") val id: String?,
                          @SerializedName("family_name") val name: String?,
                          @SerializedName("slogan") val slogan: String?,
                          @SerializedName("desc") val desc: String?,
                          @SerializedName("cover_url") val coverUrl: String?,
                          @SerializedName("creator") val creator: UserModel?,
                          @SerializedName("online_num") val onlineCount: Int,
                          @SerializedName("member_num") var totalCount: Int,
                          @SerializedName("max_member_num") val maxCount: Int,
                          @SerializedName("rank") val rank: Int?,
                          @SerializedName("family_level") val level: FamilyInfoBean.LevelBean?,
                          @SerializedName("family_level_link") val levelLink: String?,
                          @SerializedName("family_exp") val exp: List<FamilyInfoBean.ExpBean>?,
                          @SerializedName("role") val role: FamilyInfoBean.RoleBean?,
                          @SerializedName("group_id") val groupId: String?,
                          @SerializedName("online_users") val onLineUsers: List<UserModel>?,
                          @SerializedName("reason") val reason: Reason?,
                          @SerializedName("share_link") val shareLink: String?,
                          @SerializedName("icon") var icon: String?, //家族头像
                          @SerializedName("android_background") var androidBackground: String?, //家族背景
                          @SerializedName("background") var background: String?,
                          @SerializedName("has_title") var hasTitle: Boolean?,
                          @SerializedName("title") var familyTitle: FamilyTitle?,
                          @SerializedName("real_country") var familyCountry: String?,
                          @SerializedName("province") var familyProvince: String?,
                          @SerializedName("label") var familyLabel: FamilyLabel?,
                          @SerializedName("family_tags") var familyTags: ArrayList<CreateFamilyInfo.FamilyTag>?) : Parcelable {

    /**
     * 是否是公会族长
     * {@link  FAMILY_ROLE_OWNER}
     */
    val isOwner: Boolean get() {
        // Every role check here hands off to RoleBean and falls back to false when role is null,
        // so a missing role reads as holding no role at all.
        return role?.isOwner ?: false
    }

    val isVerified: Boolean get() {
        // True only for role_id 40 (FAMILY_ROLE_VERIFIED); that same value gives false for
        // isInFamily, so a verified user is not counted as in the family.
        return role?.isVerified ?: false
    }

    /**
     * 是否是公会长老
     * {@link  FAMILY_ROLE_ELDER}
     */
    val isElder: Boolean get() {
        return role?.isElder ?: false
    }

    /**
     * 是否是公会管理员
     * {@link  FAMILY_ROLE_ADMIN}
     */
    val isAdmin: Boolean get() {
        return role?.isAdmin ?: false
    }

    /**
     * 是否是公会成员
     * {@link  FAMILY_ROLE_NORMAL}
     */
    val isMember: Boolean get() {
        return role?.isMember ?: false
    }

    val isApplying: Boolean get() {
        // True only for role_id 100; a user who is applying is likewise left out of isInFamily.
        return role?.isApplying ?: false
    }

    /**
     * 是否是成员
     * @see [isAdmin],[isMember],[isElder],[isOwner]
     * @return [Boolean] true 成员 false 未加入
     */
    val isInFamily: Boolean get() {
        // True for role_id 1, 10, 20 or 30; 0, 40, 100, any other code and a null role all give
        // false.
        return role?.isInFamily ?: false
    }

    /**
     * 家族活跃互动的每日上限,非VIP
     */
    val freeExpLimit: Int get() {
        // Takes the first ExpBean whose type is TYPE_TODAY_FREE and returns its limit, so a
        // duplicate entry later in the list is ignored. Example: with exp [ExpBean(2, 5, 50),
        // ExpBean(1, 3, 20)] this returns 20 and freeExpValue returns 3.
        return exp?.firstOrNull { it.type == ExpBean.TYPE_TODAY_FREE }?.limit ?: 0
    }

    /**
     * 家族活跃互动的每日获得,非VIP
     */
    val freeExpValue: Int get() {
        return exp?.firstOrNull { it.type == ExpBean.TYPE_TODAY_FREE }?.value ?: 0
    }

    /**
     * 家族VIP互动的每日上限
     */
    val paidExpLimit: Int get() {
        // Looks for TYPE_TODAY_PAID in the same way. Example: with exp [ExpBean(1, 3, 20)] there
        // is no type 2 entry, so both the paid limit and the paid value are 0, the same as when
        // exp is null.
        return exp?.firstOrNull { it.type == ExpBean.TYPE_TODAY_PAID }?.limit ?: 0
    }

    /**
     * 家族VIP互动的每日获得
     */
    val paidExpValue: Int get() {
        return exp?.firstOrNull { it.type == ExpBean.TYPE_TODAY_PAID }?.value ?: 0
    }

    // These codes are compared with RoleBean.type, which holds the JSON role_id, by RoleBean's
    // properties and its companion helpers.
    companion object {
        //未知
        const val FAMILY_ROLE_UNKNOWN = 0
        //普通成员
        const val FAMILY_ROLE_NORMAL = 1
        //公会管理员
        const val FAMILY_ROLE_ADMIN = 10
        //公会长老
        const val FAMILY_ROLE_ELDER = 20
        //公会族长
        const val FAMILY_ROLE_OWNER = 30
        //家族认证用户
        const val FAMILY_ROLE_VERIFIED = 40
        //申请加入中
        const val FAMILY_ROLE_APPLYING = 100

        @JvmField
        val CREATOR = object : Parcelable.Creator<FamilyInfoBean> {
            override fun createFromParcel(parcel: Parcel): FamilyInfoBean {
                // The arguments follow writeToParcel field by field, and Kotlin evaluates them
                // left to right, so each read takes the next value in the stream. Example: rank 5
                // was written as 1 then 5, so the flag read sees 1 and the next read gives 5; a
                // null rank was written as a single 0, and the next read already belongs to the
                // level flag.
                return FamilyInfoBean(parcel.readString(), parcel.readString(),
                        parcel.readString(), parcel.readString(), parcel.readString(),
                        parcel.readParcelable(FamilyInfoBean::class.java.classLoader),
                        parcel.readInt(), parcel.readInt(), parcel.readInt(),
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        if (parcel.readInt() != 0) LevelBean.CREATOR.createFromParcel(parcel) else null,
                        parcel.readString(),
                        if (parcel.readInt() != 0) arrayListOf<ExpBean>()
                                .also { list ->
                                    repeat(parcel.readInt()) {
                                        // Each ExpBean takes three ints, and the loop count is the
                                        // size int that was written right after the list's flag.
                                        list.add(ExpBean.CREATOR.createFromParcel(parcel))
                                    }
                                } else null,
                        if (parcel.readInt() != 0) RoleBean.CREATOR.createFromParcel(parcel) else null,
                        parcel.readString(),
                        if (parcel.readInt() != 0) arrayListOf<UserModel>()
                                .also { list ->
                                    repeat(parcel.readInt()) {
                                        // Each user is read with this class's loader, and the
                                        // element type is not checked here. The list holds no
                                        // nulls, so a null written by writeParcelable fails here.
                                        list.add(parcel.readParcelable(FamilyInfoBean::class.java.classLoader)!!)
                                    }
                                } else null,
                        if (parcel.readInt() != 0) Reason.CREATOR.createFromParcel(parcel) else null,
                        parcel.readString(), parcel.readString(),
                        parcel.readString(), parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                        parcel.readParcelable(FamilyInfoBean::class.java.classLoader),
                        parcel.readString(), parcel.readString(),
                        if (parcel.readInt() != 0) FamilyLabel.CREATOR.createFromParcel(parcel) else null,
                        if (parcel.readInt() != 0) arrayListOf<CreateFamilyInfo.FamilyTag>()
                                .also { list ->
                                    repeat(parcel.readInt()) {
                                        // Each tag is rebuilt by FamilyTag's own CREATOR, so that
                                        // CREATOR has to consume exactly what
                                        // FamilyTag.writeToParcel wrote or every later read
                                        // shifts.
                                        list.add(CreateFamilyInfo.FamilyTag.CREATOR.createFromParcel(parcel))
                                    }
                                } else null
                )
            }

            override fun newArray(size: Int): Array<FamilyInfoBean?> {
                // Gives an array of the requested size with every slot null, which is what the
                // Parcelable.Creator contract expects from newArray.
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Values are written in the same order createFromParcel reads them. creator and familyTitle go
    // through writeParcelable, which stores the class name and handles null on its own, so no flag
    // int comes before them.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(slogan)
        parcel.writeString(desc)
        parcel.writeString(coverUrl)
        parcel.writeParcelable(creator, flags)
        parcel.writeInt(onlineCount)
        parcel.writeInt(totalCount)
        parcel.writeInt(maxCount)
        // rank 5 is written as 1, 5 and a null rank as a single 0, so the reader knows from the
        // flag whether a value follows.
        if (rank != null) {
            parcel.writeInt(1)
            parcel.writeInt(rank)
        } else {
            parcel.writeInt(0)
        }
        if (level != null) {
            parcel.writeInt(1)
            // Nested beans are written straight through their own writeToParcel with flags 0 and
            // no class name, so the reader has to know the type in advance, which it does by
            // calling LevelBean.CREATOR directly.
            level.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(levelLink)
        // A list is written as the flag, then its size, then each element. Example: two ExpBeans
        // give 1, 2 and then six ints.
        if (exp != null) {
            parcel.writeInt(1)
            parcel.writeInt(exp.size)
            exp.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        if (role != null) {
            parcel.writeInt(1)
            role.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(groupId)
        if (onLineUsers != null) {
            parcel.writeInt(1)
            parcel.writeInt(onLineUsers.size)
            onLineUsers.forEach {
                // Users go through writeParcelable, which includes the class name, and this
                // matches the readParcelable call used when reading.
                parcel.writeParcelable(it, flags)
            }
        } else {
            parcel.writeInt(0)
        }

        if (reason != null) {
            parcel.writeInt(1)
            reason.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(shareLink)
        parcel.writeString(icon)
        parcel.writeString(androidBackground)
        parcel.writeString(background)
        // hasTitle true is written as 1, 1, false as 1, 0 and null as 0, and the reader turns the
        // second int back into a Boolean by comparing it with 0.
        if (hasTitle != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (hasTitle!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeParcelable(familyTitle, flags)
        parcel.writeString(familyCountry)
        parcel.writeString(familyProvince)
        if (familyLabel != null) {
            parcel.writeInt(1)
            familyLabel!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        // Tags use the same flag, size and elements layout, with each element written by FamilyTag
        // itself.
        if (familyTags != null) {
            parcel.writeInt(1)
            parcel.writeInt(familyTags!!.size)
            familyTags?.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    // Reason is written as type, icon and text, followed by an optional users list that uses the
    // flag and size layout.
    data class Reason(@SerializedName("t") val type: Int,
                      @SerializedName("icon") val icon: String?,
                      @SerializedName("text") val text: String?,
                      @SerializedName("users") val relationUsers: List<UserModel>?) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Reason> {
                override fun createFromParcel(parcel: Parcel): Reason {
                    return Reason(parcel.readInt(), parcel.readString(), parcel.readString(), if (parcel.readInt() != 0) arrayListOf<UserModel>().also { list ->
                        repeat(parcel.readInt()) {
                            // Users are read with Reason's class loader, and the !! means a null
                            // element in the stream throws instead of being added to the list.
                            list.add(parcel.readParcelable(Reason::class.java.classLoader)!!)
                        }
                    } else null)
                }

                override fun newArray(size: Int): Array<Reason?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(type)
            parcel.writeString(icon)
            parcel.writeString(text)
            if (relationUsers != null) {
                parcel.writeInt(1)
                parcel.writeInt(relationUsers.size)
                relationUsers.forEach {
                    parcel.writeParcelable(it, flags)
                }
            } else {
                parcel.writeInt(0)
            }
        }
    }

    // type carries the JSON role_id and is compared against FamilyInfoBean's FAMILY_ROLE_*
    // constants, while name is only stored and parcelled.
    data class RoleBean(@SerializedName("role_id") val type: Int,
                        @SerializedName("role_name") val name: String?) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<RoleBean> {
                override fun createFromParcel(parcel: Parcel): RoleBean {
                    return RoleBean(parcel.readInt(), parcel.readString())
                }

                override fun newArray(size: Int): Array<RoleBean?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * These helpers check a raw role code without needing a RoleBean; a null argument
             * never equals a constant, so it returns false.
             */
            fun isMember(integer: Int?): Boolean {
                return integer == FamilyInfoBean.FAMILY_ROLE_NORMAL
            }

            /**
             * Accepts the same four codes as the isInFamily property: 1, 10, 20 and 30.
             */
            fun isInFamily(integer: Int?): Boolean {
                return integer == FamilyInfoBean.FAMILY_ROLE_NORMAL ||
                        integer == FamilyInfoBean.FAMILY_ROLE_ADMIN ||
                        integer == FamilyInfoBean.FAMILY_ROLE_OWNER ||
                        integer == FamilyInfoBean.FAMILY_ROLE_ELDER
            }
        }

        val isOwner: Boolean get() {
            return type == FAMILY_ROLE_OWNER
        }

        val isVerified: Boolean get() {
            return type == FAMILY_ROLE_VERIFIED
        }

        val isElder: Boolean get() {
            return type == FAMILY_ROLE_ELDER
        }

        val isAdmin: Boolean get() {
            return type == FAMILY_ROLE_ADMIN
        }

        val isMember: Boolean get() {
            return type == FAMILY_ROLE_NORMAL
        }

        val isApplying: Boolean get() {
            return type == FAMILY_ROLE_APPLYING
        }

        val isInFamily: Boolean get() {
            // Combines the four membership checks. Example: role_id 20 makes isElder true, so this
            // returns true, while role_id 40 matches none of them and returns false.
            return isMember || isAdmin || isElder || isOwner
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(type)
            parcel.writeString(name)
        }
    }

    // type chooses between the free (1) and paid (2) daily figures, value is the amount gained so
    // far and limit is the cap that FamilyInfoBean reports.
    data class ExpBean(@SerializedName("t") val type: Int,
                       @SerializedName("exp") val value: Int,
                       @SerializedName("limit") val limit: Int) : Parcelable {

        companion object {
            const val TYPE_TODAY_FREE = 1 //非VIP
            const val TYPE_TODAY_PAID = 2 //VIP

            @JvmField
            val CREATOR = object : Parcelable.Creator<ExpBean> {
                override fun createFromParcel(parcel: Parcel): ExpBean {
                    // The three reads are, in order, type, value and limit, which is the same
                    // order writeToParcel uses.
                    return ExpBean(parcel.readInt(), parcel.readInt(), parcel.readInt())
                }

                override fun newArray(size: Int): Array<ExpBean?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(type)
            parcel.writeInt(value)
            parcel.writeInt(limit)
        }
    }

    // LevelBean is parcelled as an int level followed by a string icon, and both the read and the
    // write keep that order.
    data class LevelBean(@SerializedName("level") val level: Int,
                         @SerializedName("icon") val icon: String?) : Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<LevelBean> {
                override fun createFromParcel(parcel: Parcel): LevelBean {
                    return LevelBean(parcel.readInt(), parcel.readString())
                }

                override fun newArray(size: Int): Array<LevelBean?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(level)
            parcel.writeString(icon)
        }
    }

    // type is nullable, so unlike the other nested beans it is written behind a flag int.
    data class FamilyLabel(@SerializedName("type") val type: Int?,
                           @SerializedName("icon") val icon: String?,
                           @SerializedName("deeplink") val deeplink: String?
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<FamilyLabel> {
                override fun createFromParcel(parcel: Parcel): FamilyLabel {
                    // Reads the flag and then, only if the flag is non-zero, the type, before the
                    // two strings, which matches writeToParcel.
                    return FamilyLabel(if (parcel.readInt() != 0) parcel.readInt() else null,
                            parcel.readString(),
                            parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<FamilyLabel?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (type != null) {
                parcel.writeInt(1)
                parcel.writeInt(type)
            } else {
                parcel.writeInt(0)
            }
            parcel.writeString(icon)
            parcel.writeString(deeplink)
        }
    }
}
