package com.lorrenia.quasato.ktv.bean.feed

/**
 * A party feed cell for the voice challenge's entrance (TYPE_VOICE_CHANNLENGE_ENTRANCE), made from a PartyFeedDeeplinkBean; its own class so the feed's
 * adapter binds it with its own binder.
 */
class PartyFeedVoiceChallengeEntrance : PartyFeedDeeplinkBean()
