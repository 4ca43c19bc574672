package com.lorrenia.quasato.ktv.bean.feed

/**
 * A party feed cell for the party ranking's entrance (TYPE_RANKING_ENTRANCE), made from a PartyFeedDeeplinkBean; its own class so the feed's
 * adapter binds it with its own binder.
 */
class PartyFeedRankingEntrance : PartyFeedDeeplinkBean()
