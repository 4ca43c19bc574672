package com.lorrenia.quasato.ktv.bean.feed

/**
 * A party feed cell for the live rooms' entrance (TYPE_LIVE_ENTRANCE), made from a PartyFeedDeeplinkBean; its own class so the feed's
 * adapter binds it with its own binder.
 */
class PartyFeedLiveEntrance : PartyFeedDeeplinkBean()
