package com.lorrenia.quasato.trend.adapter

import com.lorrenia.quasato.trend.adapter2.FamilyRecommendAdapter
import com.lorrenia.quasato.trend.adapter2.TrendRecommendFamilyAdapter
import com.lorrenia.quasato.trend.bean.TrendRecommendFamilyViewModel
import com.lorrenia.quasato.view.presenter.TweetAdapter

/**
 * Hosts two component adapters and forwards their callbacks to one listener, so the screen
 * implements only OnTrendAdapterListener.
 */
class TrendFamilyUserRecommendAdapter : TweetAdapter() {
    /**
     * Read when each callback fires, so it can be set after construction; while null, events are
     * dropped.
     */
    var listener: OnTrendAdapterListener? = null

    init {
        setDiffEnabled(true)
        setupTweetClick(false)
        val familyUserRecommendAdapter = FamilyRecommendAdapter()
        familyUserRecommendAdapter.listener4 = object : FamilyRecommendAdapter.FamilyUserListener {
            override fun onHeaderClicked(link: String?) {
                listener?.onHeaderClicked(link)
            }

            override fun onBannerClicked(link: String?) {
                listener?.onBannerClicked(link)
            }

            override fun onBannerShown(link: String?) {
                listener?.onBannerShown(link)
            }

            // Header exposures from this component are forwarded to onHeaderLogged.
            // onHeaderExposed receives the family component's expose tracking instead.
            override fun onHeaderExposed(logParams: Map<String, Any>) {
                listener?.onHeaderLogged(logParams)
            }

            override fun onBannerExposed(logParams: Map<String, Any>) {
                listener?.onBannerExposed(logParams)
            }

            override fun onBannerLogged(logParams: Map<String, Any>) {
                listener?.onBannerLogged(logParams)
            }

        }
        val recommendFamilyAdapter = TrendRecommendFamilyAdapter()
        recommendFamilyAdapter.listener3 = object : TrendRecommendFamilyAdapter.FamilyActionListener {
            // The model is not passed on; the listener only learns that follow-all was tapped.
            override fun onFollowAll(model: TrendRecommendFamilyViewModel) {
                listener?.onFamilyClicked()
            }

            override fun onTrackExpose(params: Map<String, Any>) {
                listener?.onHeaderExposed(params)
            }

            override fun onTrackClick(params: Map<String, Any>) {
                listener?.onFamilyLogged(params)
            }
        }
        onAttachComponent(recommendFamilyAdapter)
        onAttachComponent(familyUserRecommendAdapter)
    }

    interface OnTrendAdapterListener {
        fun onHeaderClicked(link: String?)
        fun onHeaderExposed(logParams: Map<String, Any>?)
        fun onHeaderLogged(logParams: Map<String, Any>?)
        fun onFamilyClicked()
        fun onFamilyLogged(logParams: Map<String, Any>?)
        fun onBannerShown(link: String?)
        fun onBannerClicked(link: String?)
        fun onBannerLogged(logParams: Map<String, Any>?)
        fun onBannerExposed(logParams: Map<String, Any>?)
    }

}
