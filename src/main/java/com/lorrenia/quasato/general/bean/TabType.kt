/*
 * Lists the tab kinds, each tied by SerializedName to the exact JSON string, so "Favorites" parses
 * to FAVORITE. Gson maps an unlisted string to null. When TabBean parcels the enum, Java
 * serialization stores the constant name, not this JSON string.
 */
package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName

enum class TabType {
    @SerializedName(value = "Profile")
    PROFILE,
    @SerializedName(value = "Moments")
    MOMENTS,
    @SerializedName(value = "Posts")
    POSTS,
    @SerializedName(value = "Favorites")
    FAVORITE,
    @SerializedName(value = "Shares")
    SHARES,
    @SerializedName(value = "Likes")
    LIKES,
    @SerializedName(value = "Plays")
    PLAYS,
    @SerializedName(value = "Songs")
    SONGS,
    @SerializedName(value = "Photos")
    PHOTOS,
    @SerializedName(value = "Collab")
    COLLAB,
    @SerializedName(value = "Vocals")
    VOCALS,
    @SerializedName(value = "Recommend")
    RECOMMEND,
    @SerializedName(value = "Experience")
    EXPERIENCE,
    @SerializedName(value = "Videos")
    VIDEOS
}
