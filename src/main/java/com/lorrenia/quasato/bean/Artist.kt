/*
 * Represents an artist in an indexed list that is sorted by an index letter. getFirstLetter
 * computes that letter once and caches it. compareTo sorts on the letter and places the '#' group
 * last.
 */
package com.lorrenia.quasato.bean

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import java.util.regex.Pattern

class Artist : Comparable<Any> {

    /**
     * 艺人ID
     */
    @JvmField
    @SerializedName("id")
    var id: String? = null

    /**
     * 艺人ID
     */
    @JvmField
    @SerializedName("artist_id")
    var artistId: Long = 0

    /**
     * 艺人名称
     */
    @JvmField
    @SerializedName("name")
    var name: String? = null

    @JvmField
    @SerializedName("artist")
    var isArtist: Boolean = false

    /**
     * 头像URL
     */
    @JvmField
    @SerializedName("profile_image")
    var profileImage: String? = null

    @JvmField
    var showTag: Boolean = false

    /**
     * When present, this server group value takes precedence over the name in getFirstLetter.
     */
    @SerializedName("group")
    private var group: String? = null

    /**
     * Returns the cached value first. Otherwise it uses the whole upper-cased group, or else the
     * first character of the trimmed name. For example, a name of ' beyond' gives 'B', and a name
     * starting with a digit gives '#'.
     */
    fun getFirstLetter(): String {
        if (!TextUtils.isEmpty(firstLetter)) {
            return firstLetter
        }

        if (!TextUtils.isEmpty(group)) {
            firstLetter = group!!.toUpperCase()
            return firstLetter
        }

        val pattern = Pattern.compile("^[A-Za-z]+$")
        val tempString = name!!.trim { it <= ' ' }
        val firstString = "" + tempString.toUpperCase()[0]
        var result = "#"
        try {
            if (pattern.matcher(firstString).matches()) {
                result = firstString.toUpperCase()
            }
        } catch (e: Exception) {
            result = "#"
        }

        firstLetter = result
        return firstLetter
    }

    /**
     * 索引的首字母
     */
    private var firstLetter = ""

    /**
     * Returns -1 for a non-Artist argument. Two '#' artists compare equal, and '#' sorts after any
     * other letter.
     */
    override fun compareTo(another: Any): Int {
        return if (another is Artist) {
            if (TextUtils.equals(FIRST_LETTER_SPECIAL, getFirstLetter()) && !TextUtils.equals(FIRST_LETTER_SPECIAL, another.getFirstLetter())) {
                1
            } else if (TextUtils.equals(FIRST_LETTER_SPECIAL, getFirstLetter()) && TextUtils.equals(FIRST_LETTER_SPECIAL, another.getFirstLetter())) {
                0
            } else if (TextUtils.equals(FIRST_LETTER_SPECIAL, another.getFirstLetter())) {
                -1
            } else {
                // Compares only the first characters, by character code: 'A' against 'C' gives -2.
                // Artists that share a first letter compare equal.
                getFirstLetter()[0] - another.getFirstLetter()[0]
            }

        } else {
            -1

        }

    }

    companion object {
        const val FIRST_LETTER_SPECIAL = "#"
        const val FIRST_LETTER_HOT = "!"
    }
}
