/*
 * Builds analytics parameter maps for trend feed cards, banners, people-you-may-know rows, rooms
 * and user actions, and sends them through the shared EventLogger singleton, with Firebase
 * Analytics used as well for cover load failures. Card models are mapped by runtime type to a
 * container type and a card id. Methods whose body runs inside
 * Schedulers.computation().scheduleDirect build and send the event on a background thread and
 * return at once; the others work on the caller's thread. Page and source come from the arguments
 * or from StateManager's current values. Caller maps are copied with toMutableMap before keys are
 * added, so added keys land only in the copy.
 */
package com.lorrenia.quasato.trend

import android.os.Bundle
import android.util.Log
import androidx.collection.ArrayMap
import com.google.firebase.analytics.FirebaseAnalytics
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.ExposureTracker
import com.lorrenia.framework.state.StateManager
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.discover.recordings.PictureItemParcel
import com.lorrenia.quasato.discover.recordings.RecordingsEntry
import com.lorrenia.quasato.discover.recordings.UserDetail
import com.lorrenia.quasato.trend.bean.TrendNoContentViewModel
import com.lorrenia.quasato.trend.adapter2.TrendConnectBinder.TrendConnectModel
import com.lorrenia.quasato.trend.cards.label.KtvLabelAdapter.KtvLabelModel
import com.lorrenia.quasato.trend.cards.label.LiveLabelAdapter.LiveLabelModel
import io.reactivex.schedulers.Schedulers

object TrendEventLogger {

    /**
     * Public view of the model-to-container mapping; a null or unlisted model gives an empty
     * string.
     */
    @JvmStatic
    fun getContainerType(model: Any?): String {
        return resolveContainerType(model)
    }

    /**
     * Public view of the card id lookup; a null or unlisted model gives an empty string.
     */
    @JvmStatic
    fun getCardId(model: Any?): String {
        return resolveCardId(model)
    }

    @JvmStatic
    fun postCardEvent(
        model: Any,
        customParams: Map<String, String>? = null
    ) {
        // Page and source are read from StateManager when the task runs on the computation thread,
        // not when postCardEvent is called, so a page switch in between changes what is logged.
        Schedulers.computation().scheduleDirect {
            val stateManager = StateManager.getInstance()
            val page = stateManager.getPageName()
            val source = stateManager.getSourceName()
            val eventParams = ArrayMap<String, Any>()
            eventParams["card_id"] = resolveCardId(model)
            eventParams["container_type"] = resolveContainerType(model)
            // Custom entries are added after the two base keys, so a custom card_id or
            // container_type replaces the resolved one.
            customParams?.let { eventParams.putAll(it) }
            EventLogger.getInstance().logTypedEvent(page, "card", source, eventParams)
        }
    }

    @JvmStatic
    fun logCardEvent(
        model: Any,
        obj: String,
        customParams: Map<String, String>? = null
    ) {
        // Same parameters as postCardEvent, but built and sent on the caller's thread, with the
        // caller choosing the event object instead of "card".
        val stateManager = StateManager.getInstance()
        val page = stateManager.getPageName()
        val source = stateManager.getSourceName()
        val eventParams = ArrayMap<String, Any>()
        eventParams["card_id"] = resolveCardId(model)
        eventParams["container_type"] = resolveContainerType(model)
        customParams?.let { eventParams.putAll(it) }
        EventLogger.getInstance().logEvent(page, obj, source, eventParams)
    }

    /**
     * The first matching type wins. Example: a KtvLabelModel gives "ktv_list", a
     * TrendNoContentViewModel gives "no_follow_feed".
     */
    private fun resolveContainerType(model: Any?): String {
        return when (model) {
            is PictureItemParcel -> "image_list"
            is RecordingsEntry -> "recording_chart"
            is UserDetail -> "user_starlight_chart"
            is KtvLabelModel -> "ktv_list"
            is LiveLabelModel -> "live_list"
            is TrendNoContentViewModel -> "no_follow_feed"
            is TrendConnectModel -> "connect"
            else -> ""
        }
    }

    /**
     * Picks each model's own id field; TrendNoContentViewModel has no branch here, so it gets a
     * container type but an empty card id.
     */
    private fun resolveCardId(model: Any?): String {
        return when (model) {
            is PictureItemParcel -> model.containerId
            is RecordingsEntry -> model.containerId
            is UserDetail -> model.containerId
            is KtvLabelModel -> model.modelId
            is LiveLabelModel -> model.modelId
            is TrendConnectModel -> model.id
            else -> null
        }.orEmpty()
    }

    /**
     * Only the event object and params come from the caller; page and source are the StateManager
     * values at call time, and params go through unchanged, null included.
     */
    @JvmStatic
    fun logEvent(obj: String, params: Map<String, Any?>?) {
        val stateManager = StateManager.getInstance()
        EventLogger.getInstance().logEvent(stateManager.getPageName(), obj, stateManager.getSourceName(), params)
    }

    @JvmStatic
    fun logPageClose(startTime: Long, page: String?, source: String?) {
        // Without a page nothing is logged, neither to logcat nor to EventLogger.
        page ?: return
        val params = EventLogger.buildVisitParams(startTime)
        // Verbose logcat line under the tag TrendLogger, sent before the event itself.
        Log.v("TrendLogger", "page = $page, source=$source, $params")
        EventLogger.getInstance().logDetailedEvent(page, "page_close", "fragment", source, params)
    }

    @JvmStatic
    fun logResultEvent(
        params: Map<String, Any?>,
        targetId: String?,
        userId: String?,
        result: Boolean,
        page: String?,
        event: String?
    ) {
        val params = params.toMutableMap()
        // A null targetId or userId leaves any same-named key from the caller's map in place
        // rather than removing it.
        targetId?.let { params["target_id"] = it }
        userId?.let { params["user_id"] = it }
        // The boolean becomes the string "success" or "failed".
        params["result"] = if (result) "success" else "failed"
        // The filled copy of the caller's map is handed to the deferred logger.
        EventLogger.getInstance().logPageEventDeferred(page, event, params)
    }

    @JvmStatic
    fun postBannerClick(
        containerType: String?,
        cardId: String?,
        bannerId: Int,
        url: String?,
        page: String?,
        source: String?
    ) {
        // The whole map is built on the computation thread; page and source are the captured
        // arguments, not StateManager values.
        Schedulers.computation().scheduleDirect {
            val params = createBaseParams(
                containerType,
                cardId
            )
            params["banner_id"] = bannerId
            // A null url is stored as "" so the key is always present.
            params["url"] = url ?: ""
            EventLogger.getInstance().logTypedEvent(
                page,
                "sub_item",
                source,
                params
            )
        }
    }

    /**
     * Synchronous twin of postBannerClick with identical parameters.
     */
    @JvmStatic
    fun logBannerClick(
        containerType: String?,
        cardId: String?,
        bannerId: Int,
        url: String?,
        page: String?,
        source: String?
    ) {
        val params = createBaseParams(
            containerType,
            cardId
        )
        params["banner_id"] = bannerId
        params["url"] = url ?: ""
        EventLogger.getInstance().logEvent(
            page,
            "sub_item",
            source,
            params
        )
    }

    /**
     * Returns a fresh ArrayMap with both keys always present, nulls replaced by ""; callers add
     * their own keys to it before sending.
     */
    @JvmStatic
    fun createBaseParams(containerType: String?, cardId: String?): ArrayMap<String, Any> {
        val params = ArrayMap<String, Any>()
        params["container_type"] = containerType ?: ""
        params["card_id"] = cardId ?: ""
        return params
    }

    @JvmStatic
    fun postPymkClick(
        containerType: String?,
        cardId: String?,
        position: Int,
        targetId: String?,
        trackParams: String?,
        page: String?,
        source: String?
    ) {
        // trackParams is stored under "reason" and the position under "index"; null target and
        // reason become "".
        Schedulers.computation().scheduleDirect {
            val params = createBaseParams(
                containerType,
                cardId
            )
            params["index"] = position
            params["target_id"] = targetId ?: ""
            params["reason"] = trackParams ?: ""
            EventLogger.getInstance().logTypedEvent(
                page,
                "PYMK",
                source,
                params
            )
        }
    }

    /**
     * Synchronous twin of postPymkClick, same keys and event object.
     */
    @JvmStatic
    fun logPymkClick(
        containerType: String?,
        cardId: String?,
        position: Int,
        targetId: String?,
        trackParams: String?,
        page: String?,
        source: String?
    ) {
        val params = createBaseParams(
            containerType,
            cardId
        )
        params["index"] = position
        params["target_id"] = targetId ?: ""
        params["reason"] = trackParams ?: ""
        EventLogger.getInstance().logEvent(
            page,
            "PYMK",
            source,
            params
        )
    }

    /**
     * The source slot is fixed to "people_you_may_know" and no container or card keys are added,
     * unlike the click methods.
     */
    @JvmStatic
    fun logPymkDelete(position: Int, targetId: String?, page: String?) {
        val params = ArrayMap<String, Any>()
        params["index"] = position
        params["target_id"] = targetId ?: ""
        EventLogger.getInstance().logEvent(
            page,
            "delete",
            "people_you_may_know",
            params
        )
    }

    /**
     * Sends through logPageEvent with "people_you_may_know" as the event; reportPymkResult builds
     * the identical map but uses the deferred call.
     */
    @JvmStatic
    fun logPymkResult(
        containerType: String?,
        cardId: String?,
        targetId: String?,
        trackParams: String?,
        followRes: Boolean,
        page: String?
    ) {
        val params = createBaseParams(
            containerType,
            cardId
        )
        params["target_id"] = targetId ?: ""
        params["result"] = if (followRes) "success" else "failed"
        params["reason"] = trackParams ?: ""
        EventLogger.getInstance().logPageEvent(page, "people_you_may_know", params)
    }

    /**
     * Same map as logPymkResult; only the EventLogger call differs, logPageEventDeferred instead
     * of logPageEvent.
     */
    @JvmStatic
    fun reportPymkResult(
        containerType: String?,
        cardId: String?,
        targetId: String?,
        trackParams: String?,
        followRes: Boolean,
        page: String?
    ) {
        val params = createBaseParams(
            containerType,
            cardId
        )
        params["target_id"] = targetId ?: ""
        params["result"] = if (followRes) "success" else "failed"
        params["reason"] = trackParams ?: ""
        EventLogger.getInstance().logPageEventDeferred(page, "people_you_may_know", params)
    }

    @JvmStatic
    fun postCardClick(containerType: String?, cardId: String?, page: String?, source: String?) {
        // Unlike postCardEvent, null page and source are replaced by "" before reaching
        // logTypedEvent.
        Schedulers.computation().scheduleDirect {
            val params = createBaseParams(
                containerType,
                cardId
            )
            EventLogger.getInstance().logTypedEvent(
                page ?: "",
                "card",
                source ?: "",
                params
            )
        }
    }

    /**
     * Room type maps to a container type; example: 1 gives "partyroom", while null or 3 gives "".
     * A null roomId is still put into the map as a null value.
     */
    @JvmStatic
    fun logRoomSubItem(roomType: Int?, roomId: Long?, page: String?, source: String?) {
        val containerType = when (roomType) {
            0 -> "ktvroom"
            1 -> "partyroom"
            2 -> "vocalroom"
            else -> ""
        }
        EventLogger.getInstance().logEvent(
            page ?: "",
            "sub_item",
            source ?: "",
            mapOf("container_type" to containerType, "room_id" to roomId)
        )
    }

    /**
     * Same mapping and map as logRoomSubItem, sent with logTypedEvent instead.
     */
    @JvmStatic
    fun logRoomSubItemTyped(roomType: Int?, roomId: Long?, page: String?, source: String?) {
        val containerType = when (roomType) {
            0 -> "ktvroom"
            1 -> "partyroom"
            2 -> "vocalroom"
            else -> ""
        }
        EventLogger.getInstance().logTypedEvent(
            page ?: "",
            "sub_item",
            source ?: "",
            mapOf("container_type" to containerType, "room_id" to roomId)
        )
    }

    /**
     * A null guideCard is stored as "" here, while postAuthorityGuide keeps it as null in its map.
     */
    @JvmStatic
    fun logAuthorityGuide(position: Int, guideCard: String?, page: String?, source: String?) {
        val params = ArrayMap<String, Any>()
        params["index"] = position
        params["guide_card"] = guideCard ?: ""
        EventLogger.getInstance().logEvent(page, "authority", source, params)
    }

    @JvmStatic
    fun postAuthorityGuide(position: Int, guideCard: String?, page: String?, source: String?) {
        // The map allows null values, so a missing guideCard reaches the logger as a null entry
        // rather than "".
        Schedulers.computation().scheduleDirect {
            val params = ArrayMap<String, Any?>()
            params["index"] = position
            params["guide_card"] = guideCard
            EventLogger.getInstance().logTypedEvent(page, "authority", source, params)
        }
    }

    @JvmStatic
    fun logFeedCoverFailed(url: String?, throwable: Throwable?, from: String) {
        // The same from, exception and url fields go both into a Firebase bundle and into a map
        // for EventLogger.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(QuasaToApplication.getAppContext())
        val bundle = Bundle()
        val params = HashMap<String, Any>()
        // Any exception while extracting the url is swallowed, and the url key is then simply
        // absent from both bundle and map.
        try {
            url?.let { u ->
                val i = u.indexOf('/')
                val s = u.substring(i + 1, u.length)
                bundle.putString("url", s ?: "unknown")
                params["url"] = s ?: "unknown"
            }
        } catch (e: Exception) {
        }
        bundle.putString("from", from)
        params["from"] = from
        // Only the simple class name of the throwable is sent, or "unknown" when none is given.
        bundle.putString("exception", throwable?.javaClass?.simpleName ?: "unknown")
        params["exception"] = throwable?.javaClass?.simpleName ?: "unknown"
        firebaseAnalytics.logEvent("feed_cover_failed", bundle)
        // Page comes from StateManager and the source is empty, passed through
        // logEventWithEmptySource.
        EventLogger.getInstance()
                .logEventWithEmptySource(
                        StateManager.getInstance().getPageName(),
                        "feed_cover_failed",
                        "",
                        params)
    }

    /**
     * The event argument fills the source slot of logEvent, and the params map is passed as given,
     * without a copy.
     */
    @JvmStatic
    fun logGiftButton(params: Map<String, Any?>, page: String?, event: String?) {
        EventLogger.getInstance().logEvent(page ?: "", "gift_button", event, params)
    }

    /**
     * dataSource is used both as the page and as the data_source value; example: dataSource "feed"
     * logs page "feed" with data_source "feed".
     */
    @JvmStatic
    fun logDataSourceCard(
        params: Map<String, Any?>,
        dataSource: String?,
        source: String?
    ) {
        // The copy shadows the parameter so the caller's map is not changed by the added key.
        val params = params.toMutableMap()
        params["data_source"] = dataSource
        // Unlike the refresh variant, a null dataSource or source is passed through unchanged.
        EventLogger.getInstance().logTypedEvent(dataSource, "card", source, params)
    }

    @JvmStatic
    fun logDataSourceUser(
        params: Map<String, Any?>,
        dataSource: String?,
        source: String?
    ) {
        val params = params.toMutableMap()
        params["data_source"] = dataSource
        EventLogger.getInstance().logTypedEvent(dataSource, "user", source, params)
    }

    /**
     * Logs the card event synchronously with nulls turned into "", then calls
     * ExposureTracker.flush, so the event is handed over before the flush.
     */
    @JvmStatic
    fun logDataSourceCardRefresh(
        params: Map<String, Any?>,
        dataSource: String?,
        source: String?
    ) {
        val params = params.toMutableMap()
        params["data_source"] = dataSource
        EventLogger.getInstance().logEvent(dataSource ?: "", "card", source ?: "", params)
        ExposureTracker.flush()
    }

    /**
     * Same pattern as the refresh variant with event "more_button" and no flush.
     */
    @JvmStatic
    fun logDataSourceMoreButton(
        params: Map<String, Any?>,
        dataSource: String?,
        source: String?
    ) {
        val params = params.toMutableMap()
        params["data_source"] = dataSource
        EventLogger.getInstance().logEvent(dataSource ?: "", "more_button", source ?: "", params)
    }

    /**
     * The event object defaults to "user"; the avatar and name methods pass "user_avatar" and
     * "user_name" through this same path.
     */
    @JvmStatic
    fun logUserEvent(
        params: Map<String, Any?>,
        userId: String?,
        dataSource: String?,
        source: String?,
        event: String = "user"
    ) {
        val params = params.toMutableMap()
        // Existing data_source and user_id keys from the caller's map are overwritten; a null user
        // id is stored as an empty string.
        params["data_source"] = dataSource
        params["user_id"] = userId ?: ""
        EventLogger.getInstance().logEvent(dataSource ?: "", event, source ?: "", params)
    }

    /**
     * Sets data_source on its copy, then logUserEvent copies again and sets the same value, so the
     * result equals a direct logUserEvent call.
     */
    @JvmStatic
    fun logUserAvatar(
        params: Map<String, Any?>,
        userId: String?,
        dataSource: String?,
        source: String?
    ) {
        val params = params.toMutableMap()
        params["data_source"] = dataSource
        logUserEvent(params, userId, dataSource, source, "user_avatar")
    }

    /**
     * The page argument is stored only as data_source; the event's page and source come from
     * StateManager through logEvent. Event is "like" or "unlike".
     */
    @JvmStatic
    fun logLikeEvent(
        like: Boolean,
        params: Map<String, Any?>,
        page: String?,
        source: String?
    ) {
        val params = params.toMutableMap()
        params["data_source"] = page
        logEvent(if (like) "like" else "unlike", params)
    }

    /**
     * Same path as logLikeEvent with the fixed event object "video".
     */
    @JvmStatic
    fun logVideoEvent(params: Map<String, Any?>, page: String?, source: String?) {
        val params = params.toMutableMap()
        params["data_source"] = page
        logEvent("video", params)
    }

    /**
     * dataSource doubles as page and data_source; nulls in page and source become "".
     */
    @JvmStatic
    fun logCoverClick(params: Map<String, Any?>, dataSource: String?, source: String?) {
        val params = params.toMutableMap()
        params["data_source"] = dataSource
        EventLogger.getInstance().logEvent(dataSource ?: "", "cover", source ?: "", params)
    }

    /**
     * Same pattern with event "comment_button"; logCommentEvent uses the same event and adds
     * object_id.
     */
    @JvmStatic
    fun logCommentButton(params: Map<String, Any?>, dataSource: String?, source: String?) {
        val params = params.toMutableMap()
        params["data_source"] = dataSource
        EventLogger.getInstance().logEvent(dataSource ?: "", "comment_button", source ?: "", params)
    }

    /**
     * Same pattern with event "delete".
     */
    @JvmStatic
    fun logDeleteButton(
        params: Map<String, Any?>,
        dataSource: String?,
        source: String?
    ) {
        val params = params.toMutableMap()
        params["data_source"] = dataSource
        EventLogger.getInstance().logEvent(dataSource ?: "", "delete", source ?: "", params)
    }

    /**
     * The install flag is stored as a Boolean under is_install_whatsapp, not as a string.
     */
    @JvmStatic
    fun logShareButton(
        params: Map<String, Any?>,
        whatsapp: Boolean,
        dataSource: String?,
        source: String?
    ) {
        val params = params.toMutableMap()
        params["is_install_whatsapp"] = whatsapp
        params["data_source"] = dataSource
        EventLogger.getInstance().logEvent(dataSource ?: "", "share_button", source ?: "", params)
    }

    /**
     * Routes through logUserEvent with event "user_name", which also sets user_id.
     */
    @JvmStatic
    fun logUserNameClick(
        params: Map<String, Any?>,
        userId: String?,
        dataSource: String?,
        source: String?
    ) {
        val params = params.toMutableMap()
        params["data_source"] = dataSource
        logUserEvent(params, userId, dataSource, source, "user_name")
    }

    /**
     * The source argument is passed as the event of logPageEvent, and page is also stored as
     * data_source.
     */
    @JvmStatic
    fun reportTargetResult(
        params: Map<String, Any?>,
        targetId: String?,
        userId: String?,
        result: Boolean,
        page: String?,
        source: String?
    ) {
        val params = params.toMutableMap()
        targetId?.let { params["target_id"] = it }
        userId?.let { params["user_id"] = it }
        params["data_source"] = page
        params["result"] = if (result) "success" else "failed"
        EventLogger.getInstance().logPageEvent(page, source, params)
    }

    /**
     * Same pattern with event "sub_item".
     */
    @JvmStatic
    fun logSubItemClick(params: Map<String, Any?>, dataSource: String?, source: String?) {
        val params = params.toMutableMap()
        params["data_source"] = dataSource
        EventLogger.getInstance().logEvent(dataSource ?: "", "sub_item", source ?: "", params)
    }
    /**
     * Two different sources: source goes into the map under "source", while sourceId fills the
     * logEvent source slot. Example: source "home", sourceId "tab" gives params source "home" with
     * logger source "tab".
     */
    @JvmStatic
    fun logBannerShow(source: String?, location: String?, bannerId: Int, url: String?, page: String?, sourceId: String?) {
        val params = ArrayMap<String, Any>()
        params["source"] = source ?: ""
        params["location"] = location ?: ""
        params["banner_id"] = bannerId
        params["url"] = url ?: ""
        EventLogger.getInstance().logEvent(page ?: "", "banner_show", sourceId ?: "", params)
    }

    /**
     * Same as logBannerShow without banner id and url.
     */
    @JvmStatic
    fun logBannerListShow(source: String?, location: String?, page: String?, sourceId: String?) {
        val params = ArrayMap<String, Any>()
        params["source"] = source ?: ""
        params["location"] = location ?: ""
        EventLogger.getInstance().logEvent(page ?: "", "banner_list_show", sourceId ?: "", params)
    }

    /** A live room shown in the feed, logged off the main thread. */
    @JvmStatic
    fun reportRoomClick(position: Int?, roomId: Long?, page: String?, source: String?) {
        // Page and source reach logTypedEvent possibly null; logRoomClick replaces them with "". A
        // null position or roomId is kept as a null map value.
        Schedulers.computation().scheduleDirect {
            EventLogger.getInstance().logTypedEvent(page, "sub_item", source, mapOf("index" to position, "room_id" to roomId))
        }
    }

    /** A live room tapped in the feed. */
    @JvmStatic
    fun logRoomClick(position: Int?, roomId: Long?, page: String?, source: String?) {
        EventLogger.getInstance().logEvent(page ?: "", "sub_item", source ?: "", mapOf("index" to position, "room_id" to roomId))
    }

    /**
     * Only the two base keys are sent, under the event "follow".
     */
    @JvmStatic
    fun logUserFollow(containerType: String?, cardId: String?, page: String?, source: String?) {
        EventLogger.getInstance().logEvent(page ?: "", "follow", source ?: "", createBaseParams(containerType, cardId))
    }

    /**
     * Null type and targetId become "", so the map always has five keys.
     */
    @JvmStatic
    fun logUserAction(containerType: String?, cardId: String?, position: Int, type: String?, targetId: String?, page: String?, source: String?) {
        val params = createBaseParams(containerType, cardId)
        params["index"] = position
        params["type"] = type ?: ""
        params["target_id"] = targetId ?: ""
        EventLogger.getInstance().logEvent(page ?: "", "user", source ?: "", params)
    }

    /** A recommendation card shown, logged off the main thread. */
    @JvmStatic
    fun reportCardShow(containerType: String?, cardId: String?, position: Int, deliver: String?, mode: String?, page: String?, source: String?) {
        // Null deliver and mode become "" so every card show carries the same keys.
        Schedulers.computation().scheduleDirect {
            val params = createBaseParams(containerType, cardId)
            params["index"] = position
            params["deliver"] = deliver ?: ""
            params["mode"] = mode ?: ""
            EventLogger.getInstance().logTypedEvent(page, "card", source, params)
        }
    }

    /**
     * data_source and object_id override same-named keys in the caller's map; a null objectId
     * becomes "".
     */
    @JvmStatic
    fun logCommentEvent(params: Map<String, Any?>, objectId: String?, dataSource: String?, source: String?) {
        val params = params.toMutableMap()
        params["data_source"] = dataSource
        params["object_id"] = objectId ?: ""
        EventLogger.getInstance().logEvent(dataSource ?: "", "comment_button", source ?: "", params)
    }

    /** The outcome of a follow request; the caller's map gets target, user and result. */
    @JvmStatic
    fun logFollowResult(params: Map<String, Any?>, targetId: String?, userId: String?, result: Boolean, page: String?, source: String?) {
        // The map is built exactly as in logUnfollowSuccess; only the event object differs,
        // "follow" here.
        val params = params.toMutableMap()
        targetId?.let { params["target_id"] = it }
        userId?.let { params["user_id"] = it }
        params["data_source"] = page
        params["result"] = if (result) "success" else "failed"
        EventLogger.getInstance().logEvent(page ?: "", "follow", source ?: "", params)
    }

    /**
     * Logs the given result under "unfollow", so false is recorded as "failed" despite the method
     * name.
     */
    @JvmStatic
    fun logUnfollowSuccess(params: Map<String, Any?>, targetId: String?, userId: String?, result: Boolean, page: String?, source: String?) {
        val params = params.toMutableMap()
        targetId?.let { params["target_id"] = it }
        userId?.let { params["user_id"] = it }
        params["data_source"] = page
        params["result"] = if (result) "success" else "failed"
        EventLogger.getInstance().logEvent(page ?: "", "unfollow", source ?: "", params)
    }
}
