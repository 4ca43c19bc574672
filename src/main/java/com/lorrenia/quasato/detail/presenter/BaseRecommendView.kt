package com.lorrenia.quasato.detail.presenter

/**
 * 推荐页面
 */
interface BaseRecommendView : RecommendationView
