/*
 * Wraps a PlayerItem fixed at construction, plus a public trendLog field that callers may set
 * afterwards and that starts as null.
 */
package com.lorrenia.quasato.comment.input.model;

import com.lorrenia.quasato.player.media.PlayerItem;
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean;

public class TrendPlayerHolder {

    private PlayerItem player;
    public TweetTrendLogBean trendLog;

    public TrendPlayerHolder(PlayerItem player) {
        this.player = player;
    }

    public PlayerItem getPlayer() {
        return player;
    }
}
