/*
 * Read-only card data shared by the label adapters: icon, texts, avatar URLs and action URL.
 */
package com.lorrenia.quasato.trend.cards.label

open class LabelModel(
        val modelId: String,
        val title: String,
        val iconUrl: String,
        val infoText: String,
        val userIcons: List<String>,
        val actionUrl: String
)
