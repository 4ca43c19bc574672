/*
 * Marker view type that DetailRecommendPresenter reports as its view class.
 */
package com.lorrenia.quasato.detail.presenter

interface RecommendListView : BaseRecommendView
