/*
 * Pairs a PlayerItem with its TweetTrendLogBean in public mutable fields; the constructor stores
 * both exactly as given.
 */
package com.lorrenia.quasato.playdetail.adapter;

import com.lorrenia.quasato.player.media.PlayerItem;
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean;

public class TrendPlayerInfo {

    public PlayerItem player;
    public TweetTrendLogBean trendLog;

    public TrendPlayerInfo(PlayerItem player, TweetTrendLogBean trendLog) {
        this.player = player;
        this.trendLog = trendLog;
    }
}
