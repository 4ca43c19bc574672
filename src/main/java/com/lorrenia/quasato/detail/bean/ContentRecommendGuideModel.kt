package com.lorrenia.quasato.detail.bean

/**
 * The guide card at the head of the recommendation list; isShowed turns true once it has been on
 * screen.
 */
class ContentRecommendGuideModel {
    var isShowed: Boolean = false
}
