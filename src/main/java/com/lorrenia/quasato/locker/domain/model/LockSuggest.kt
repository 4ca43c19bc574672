package com.lorrenia.quasato.locker.domain.model

import com.google.gson.annotations.SerializedName

/**
 * One lock screen suggestion (a recording, song, ktv or live room): its kind, title, text, icon
 * and the links of the item and of its section's "more". A data class: the repository signs a
 * shown suggestion by its hashCode, so equal content counts as the same suggestion.
 */
data class LockSuggest(
        @SerializedName("kind")
        var kind: String? = null,
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("text")
        var text: String? = null,
        @SerializedName("icon")
        var icon: String? = null,
        @SerializedName("action_url")
        var actionUrl: String? = null,
        @SerializedName("action_more_url")
        var actionMoreUrl: String? = null)
