package com.lorrenia.quasato.detail.presenter

/**
 * 相关内容明细页面推荐逻辑
 */
interface RelatedRecommendView : BaseRecommendView
