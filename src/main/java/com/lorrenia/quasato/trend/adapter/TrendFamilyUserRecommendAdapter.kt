/*
 * Builds a TweetAdapter from a family recommend adapter and a family user adapter and routes each
 * of their callbacks to one Listener method. listener is read when each callback fires, so it can
 * be set or replaced after construction, and callbacks are dropped while it is null.
 */
package com.lorrenia.quasato.trend.adapter

import com.lorrenia.quasato.trend.adapter2.FamilyRecommendAdapter
import com.lorrenia.quasato.trend.adapter2.TrendRecommendFamilyAdapter
import com.lorrenia.quasato.trend.bean.TrendRecommendFamilyViewModel
import com.lorrenia.quasato.view.presenter.TweetAdapter

/**
 * Hosts two component adapters and forwards their callbacks to one listener, so the screen
 * implements only Listener.
 */
class TrendFamilyUserRecommendAdapter : TweetAdapter() {
    var listener: Listener? = null

    init {
        c(true)
        d(false)
        val familyUserRecommendAdapter = FamilyRecommendAdapter()
        // Callbacks do not pair with Listener methods by name. A user click goes to onFollowUser,
        // an avatar click goes to reportItemClick, and a follow click goes to reportItemShow.
        familyUserRecommendAdapter.listener = object : FamilyRecommendAdapter.FamilyUserListener {
            override fun onUserClick(userId: String?) {
                listener?.onFollowUser(userId)
            }

            override fun onAvatarClick(params: Map<String, Any?>) {
                listener?.reportItemClick(params as Map<String, Any>)
            }

            override fun onFollowClick(params: Map<String, Any?>) {
                listener?.reportItemShow(params as Map<String, Any>)
            }

            override fun onFollow(userId: String?) {
                listener?.onUserFollowed(userId)
            }

            override fun onDeleteClick(userId: String?) {
                listener?.onUserRemoved(userId)
            }

            // A user card's exposure is reported as the card list's scroll log.
            override fun onUserExposed(params: Map<String, Any?>) {
                listener?.reportItemScroll(params as Map<String, Any>)
            }

        }
        val recommendFamilyAdapter = TrendRecommendFamilyAdapter()
        // The model handed to onFollowAll is dropped, because Listener takes no argument. Exposure
        // goes to reportCustomLog and click goes to reportPageLog.
        recommendFamilyAdapter.listener = object : TrendRecommendFamilyAdapter.FamilyActionListener {
            override fun onFollowAll(model: TrendRecommendFamilyViewModel) {
                listener?.onFollowAll()
            }

            override fun onTrackExpose(params: Map<String, Any>) {
                listener?.reportCustomLog(params)
            }

            override fun onTrackClick(params: Map<String, Any>) {
                listener?.reportPageLog(params)
            }
        }
        // The family recommend adapter is passed to f before the user adapter.
        f(recommendFamilyAdapter)
        f(familyUserRecommendAdapter)
    }

    /**
     * Implemented by the screen. Five methods take log parameter maps, and four carry a user id or
     * nothing.
     */
    interface Listener {
        fun reportCustomLog(logParams: Map<String, Any>)
        fun reportItemClick(logParams: Map<String, Any>)
        fun reportItemShow(logParams: Map<String, Any>)
        fun reportItemScroll(logParams: Map<String, Any>)
        fun reportPageLog(logParams: Map<String, Any>)
        fun onFollowUser(uid: String?)
        fun onUserFollowed(uid: String?)
        fun onUserRemoved(uid: String?)
        fun onFollowAll()
    }

}
