package com.lorrenia.quasato.ktv.bean.feed

/**
 * A party feed cell for the multi-voice rooms' entrance (TYPE_MULTI_VOICE_ENTRANCE), made from a PartyFeedDeeplinkBean; its own class so the feed's
 * adapter binds it with its own binder.
 */
class PartyFeedMultiVoiceEntrance : PartyFeedDeeplinkBean()
