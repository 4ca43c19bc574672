/*
 * Holds fixed region lists of two-letter country codes and picks which ones to prefer.
 * getPreferredCountries returns the western list only on the thevoice or product flavor when the
 * device ID falls in the rollout bucket. Every other device gets the Middle East codes followed by
 * the Southeast Asia codes. The getters hand out the backing arrays themselves, so a write through
 * them changes the shared lists.
 */
package com.lorrenia.framework.utils

import com.lorrenia.config.AppConfig

object CountryCodes {
    private val SOUTH_ASIA_COUNTRIES: Array<String> = arrayOf("AF", "BD", "BT", "MV", "NP", "PK", "LK", "IN")

    private val MIDDLE_EAST_COUNTRIES: Array<String> = arrayOf("BH", "KW", "QA", "SA", "JO", "LB", "AE", "OM", "EG", "MA", "DZ", "TN", "LY", "IL", "SY", "TR", "IQ", "IR", "YE")

    private val SOUTHEAST_ASIA_COUNTRIES: Array<String> = arrayOf("ID", "MY")

    // 西方主流国家
    private val WESTERN_COUNTRIES: ArrayList<String> = arrayListOf("GB", "US", "CA", "AU", "IE", "NZ")

    fun getSouthAsiaCountries(): Array<String> {
        return SOUTH_ASIA_COUNTRIES
    }

    fun getMiddleEastCountries(): Array<String> {
        return MIDDLE_EAST_COUNTRIES
    }

    fun getSoutheastAsiaCountries(): Array<String> {
        return SOUTHEAST_ASIA_COUNTRIES
    }

    /** thevoice、product 渠道中命中灰度的设备展示西方主流国家，其余展示中东和东南亚国家 */
    fun getPreferredCountries(): List<String> {
        // The && short-circuits, so the device ID is only read and hashed on the two flavors.
        return if ((AppConfig.isThevoiceFlavor() || AppConfig.isProductFlavor()) && isInRolloutBucket()) {
            WESTERN_COUNTRIES
        } else {
            // A new list is built on each call, in order: Middle East, then Southeast Asia.
            MIDDLE_EAST_COUNTRIES.asList() + SOUTHEAST_ASIA_COUNTRIES.asList()
        }
    }

    private fun isInRolloutBucket(): Boolean {
        // CRC32(设备 ID) % 10 小于 4 的设备命中灰度
        val crc32 = Crc32Utils.checksumString(DeviceIdUtils.getDeviceId())
        // Remainders 0 through 3 are in the bucket; for example, a checksum of 1234563 leaves 3
        // and is in, while 1234567 leaves 7 and is out.
        return (crc32 % 10 < 4)
    }
}
