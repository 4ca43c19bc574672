package com.lorrenia.live.model;

import com.lorrenia.live.model.response.RecordingGiftRankResponse;

import java.util.List;

/**
 * A ranking as the rank screens show it: the ranked entries, and the current user's own entry
 * (the inherited fields) with its place in the list.
 */
public class RankModel extends StarModel {

    public List<StarModel> lists;

    public int ranking;

    public RankModel() {
    }

    /** Takes the ranked entries and the current user's entry of a recording's gift ranking. */
    public RankModel(RecordingGiftRankResponse.DataBean data) {
        lists = data.getLists();
        StarModel user = data.getCurrent_user();
        if (user != null) {
            isFollow = user.isFollow;
            isVerified = user.isVerified;
            isVip = user.isVip;
            nick = user.nick;
            portrait = user.portrait;
            send_gold = user.send_gold;
            starlight = user.starlight;
            uid = user.uid;
            ulevel = user.ulevel;
            userLevel = user.userLevel;
            contribution = user.contribution;
            sg_abbr = user.sg_abbr;
            sl_abbr = user.sl_abbr;
            cb_abbr = user.cb_abbr;
        }
    }
}
