/*
 * Reads the province list kept as JSON in UserPreferences and offers name lists, a name-to-code
 * map and single-code lookups over it. Each helper parses the JSON afresh through loadProvinces.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.quasato.general.bean.ProvinceBean
import com.lorrenia.quasato.user.UserPreferences

class ProvinceRepository {

    companion object {

        fun loadProvinces(): ArrayList<ProvinceBean> {
            // Any exception here, including a null parse result failing the cast, yields an empty
            // list.
            return try {
                val listType = object : TypeToken<ArrayList<ProvinceBean>>() {}.type
                Gsons.gson.fromJson(UserPreferences.instance.familyInProvinceList, listType) as ArrayList<ProvinceBean>
            } catch (e: Exception) {
                arrayListOf()
            }
        }

        fun getProvinceNames(): List<String> {
            return loadProvinces().map { it.name }
        }

        fun getNameToCodeMap(): HashMap<String, String> {
            val map = hashMapOf<String, String>()
            val provinces = loadProvinces()
            for (i in provinces) {
                // Entries are added only when the list holds two or more provinces, so a
                // one-province list gives an empty map.
                if (provinces.size > 1) {
                    map[i.name] = i.code
                }
            }
            return map
        }

        fun getCodeByName(selectCountryName: String): String {
            for (i in loadProvinces()) {
                if (i.name == selectCountryName) {
                    return i.code
                }
            }
            // A name with no match returns an empty string.
            return ""
        }

    }
}
