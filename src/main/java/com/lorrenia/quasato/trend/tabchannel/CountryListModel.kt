/*
 * Maps the trend-tab response through Gson field names, and carries the tab editor's result as
 * TabSelectedEvent. The companion parses the province list stored as JSON in UserPreferences again
 * on every call. It uses that list to turn province codes into names, preferring the user's chosen
 * code over the default one.
 */
package com.lorrenia.quasato.trend.tabchannel

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.ProvinceBean
import com.lorrenia.quasato.user.UserPreferences

class CountryListModel {
    @SerializedName("in_province_list")
    var provinces: ArrayList<ProvinceBean>? = null

    @SerializedName("default_province_code")
    var defaultProvinceCode: String? = null

    @SerializedName("tabs")
    var tabs = arrayListOf<TabCategoryItem>()

    @SerializedName("default_id")
    var defaultId: Int? = 0

    @SerializedName("country_list_type")
    var countryListType: Int? = null

    /**
     * Built by submitTabs from a copy of the selected beans and the tab added most recently, which
     * is null if none was added.
     */
    class TabSelectedEvent(
        val selectedTabs: ArrayList<TabItemBase>?,
        val firstCategory: TabItemBase?
    )

    class TabConfigPlaceholder

    /**
     * The body of ApiService.postEditedChannel; no caller fills or reads any field of it.
     */
    class ChannelEdit

    companion object ProvinceRepository {

        fun loadProvinces(): ArrayList<ProvinceBean> {
            // Any parse failure gives an empty list. This includes a null result from Gson, which
            // fails the non-null cast.
            return try {
                Gsons.getGson().fromJson<Any>(
                    UserPreferences.inProvinceList,
                    ProvinceListTypeToken().type
                ) as ArrayList<ProvinceBean>
            } catch (e: Exception) {
                ArrayList()
            }
        }

        fun getProvinceName(selectCountryCode: String): String {
            // The first province whose code matches wins. If none matches, the region_viral string
            // resource is returned.
            for (province in loadProvinces()) {
                if (province.code == selectCountryCode) return province.name
            }
            return ResourceUtils.getString(R.string.region_viral)
        }

        /** The name of the province with this code, or "" when none has it. */
        fun getNameByCode(code: String?): String {
            return loadProvinces().firstOrNull { it.code == code }?.name ?: ""
        }

        fun getSelectedProvinceName(): String {
            val code = UserPreferences.provinceCode
            val defaultCode = UserPreferences.defaultProvinceCode
            // Falls back to the default code only when the chosen code is empty, the same rule as
            // getCurrentAreaCode.
            return getProvinceName(if (code.isNotEmpty()) code else defaultCode)
        }

        /** The chosen province code, else the server's default one. */
        fun getCurrentAreaCode(): String {
            return UserPreferences.provinceCode.ifEmpty { UserPreferences.defaultProvinceCode }
        }

        /**
         * A subclass, so that Gson receives the full generic type ArrayList<ProvinceBean> despite
         * erasure.
         */
        private class ProvinceListTypeToken : TypeToken<ArrayList<ProvinceBean>>() {}
    }
}
