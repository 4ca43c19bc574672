/*
 * Reads the province list from CountryListModel on each call and returns it as a name-to-code map
 * or as names in list order.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import com.lorrenia.quasato.trend.tabchannel.CountryListModel

class ProvinceHelper {
    companion object {
        fun getProvinceMap(): HashMap<String, String> {
            val provinceArray = HashMap<String, String>()
            val list = CountryListModel.loadProvinces()
            list.forEach {
                if (list.size > 1)
                    // A later entry with the same name replaces an earlier code.
                    provinceArray[it.name] = it.code
            }
            return provinceArray
        }

        fun getProvinceNames(): List<String> {
            val list = CountryListModel.loadProvinces()
            return list.map { it.name }
        }
    }

}
