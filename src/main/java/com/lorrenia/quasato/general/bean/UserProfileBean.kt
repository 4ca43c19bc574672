/*
 * Profile-page payload parsed by Gson, with a Parcel round trip and a check for the custom profile
 * page. writeToParcel writes ten values, and the parcel constructor reads them back in the same
 * order. xList, usher and customProfilePage are not among them, so they are null after
 * unparcelling, and isHeightVip then returns false. Typed lists rely on each element class's
 * CREATOR.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.extensions.readBoolean
import com.lorrenia.framework.utils.extensions.writeBoolean
import com.lorrenia.quasato.user.model.MyToolsModel
import com.lorrenia.quasato.user.model.ShopInfoModel
import com.lorrenia.quasato.user.model.UserModel

open class UserProfileBean() : Parcelable {

    @SerializedName("user")
    var user: UserModel? = null

    @SerializedName("tab_list")
    var tabs: List<TabBean>? = null

    @SerializedName("x_list")
    @JvmField var xList: List<ProfileTitleItemBean>? = null

    @SerializedName("usher")
    var usher: UsherBean? = null

    @SerializedName("medal_list")
    var medalList: List<MedalDataEntity>? = null

    @SerializedName("mytools")
    @JvmField var myToolsModel: MyToolsModel? = null

    /**
     * 商城入口数据
     */
    @SerializedName("shop_info")
    @JvmField var mShopInfoModel: ShopInfoModel? = null

    @SerializedName("entry_list")
    @JvmField var mEntryBeanList: List<ProfileEntryBean>? = null

    //权限信息
    var permission: Int = 0
    //true表示支持新的用户搜索和我的用户接口
    @SerializedName("is_support_search")
    @JvmField var isSupportSearch: Boolean = false

    @SerializedName("duet_banner")
    @JvmField var duetBanner: DuetBannerBean? = null

    @SerializedName("custom_profile_page")
    var customProfilePage: UserHeightVipProfileConfig? = null

    @SerializedName("vip_profile_anim")
    @JvmField var visitAnim : ProfileAnimBean? = null

    /**
     * The return inside apply leaves isHeightVip itself with showHeightVip's result. The final
     * false is reached only when customProfilePage is null.
     */
    fun isHeightVip(): Boolean {
        customProfilePage?.apply {
            return showHeightVip()
        }

        return false
    }

    /**
     * Starts from the no-arg constructor's defaults, then overwrites fields one by one in the same
     * order writeToParcel wrote them. A null list written by writeTypedList comes back as null
     * from createTypedArrayList.
     */
    constructor(parcel: Parcel) : this() {
        user = parcel.readParcelable(UserModel::class.java.classLoader)
        tabs = parcel.createTypedArrayList(TabBean.CREATOR)
        medalList = parcel.createTypedArrayList(MedalDataEntity.CREATOR)
        myToolsModel = parcel.readParcelable(MyToolsModel::class.java.classLoader)
        mShopInfoModel = parcel.readParcelable(ShopInfoModel::class.java.classLoader)
        mEntryBeanList = parcel.createTypedArrayList(ProfileEntryBean.CREATOR)
        permission = parcel.readInt()
        // Uses the imported readBoolean extension, which must stay paired with the writeBoolean
        // call at the same position in writeToParcel.
        isSupportSearch = parcel.readBoolean()
        duetBanner = parcel.readParcelable(DuetBannerBean::class.java.classLoader)
        visitAnim =parcel.readParcelable(ProfileAnimBean::class.java.classLoader)
    }

    /**
     * Parcelables are written with the same flags passed in, and typed lists are written without
     * per-element class names. Each entry here must have a matching read, in the same position, in
     * the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(user, flags)
        parcel.writeTypedList(tabs)
        parcel.writeTypedList(medalList)
        parcel.writeParcelable(myToolsModel, flags)
        parcel.writeParcelable(mShopInfoModel, flags)
        parcel.writeTypedList(mEntryBeanList)
        parcel.writeInt(permission)
        parcel.writeBoolean(isSupportSearch)
        parcel.writeParcelable(duetBanner, flags)
        parcel.writeParcelable(visitAnim, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserProfileBean> {
        override fun createFromParcel(parcel: Parcel): UserProfileBean {
            return UserProfileBean(parcel)
        }

        override fun newArray(size: Int): Array<UserProfileBean?> {
            return arrayOfNulls(size)
        }

        /**
         * 无异常
         */
        const val PERMISSION_NORMAL = 0
        /**
         * 另一用户将你屏蔽
         */
        const val PERMISSION_BLOCKED = 1

    }
}
