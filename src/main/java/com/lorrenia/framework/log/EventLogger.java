/*
 * Gives the app one entry point for analytics events: nearly every recording method ends in the
 * five-argument trackEvent, which hands page, action, source, invoker and a parameter map to
 * LogManager.INSTANCE.recordLog. Most named helpers put an event type such as "click" or "show" in
 * the action slot and move the caller's action and source into the source and invoker slots. A few
 * build the parameter map themselves from typed arguments. Helpers that take no page read the top
 * page name and source from StateManager at call time. init sets LogManager's starting record
 * limit and registers NetworkStateMonitor so uploads follow connectivity, power and unlock
 * broadcasts; flush, setSessionCount and the property methods call the same LogManager directly.
 */
package com.lorrenia.framework.log;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.lorrenia.framework.App;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no instance fields, so the many aliases below differ only in which slots and which event
 * type they pass on to trackEvent.
 */
public class EventLogger {
    /** The one logger; callers also reach it as EventLogger.instance, get() and instance(). */
    public static final EventLogger instance = new EventLogger();

    /** Event records kept on the device before an upload is started, until the log config sets its own count. */
    public static final int DEFAULT_MAX_RECORDS = 100;

    /**
     * Private, so instance stays the only object; getInstance, get and instance all return it.
     */
    private EventLogger() {
    }

    public static EventLogger getInstance() {
        return instance;
    }

    public static EventLogger get() {
        return instance;
    }

    public static EventLogger instance() {
        return instance;
    }

    /**
     * Called once at the start: the uploader keeps the default record count until the config sets its own, and the
     * logs go up whenever a new network connects, power is connected or the phone is unlocked.
     */
    public void init() {
        // A later setSessionCount call replaces this default with the config's count.
        LogManager.INSTANCE.updateMaxRecordCount(DEFAULT_MAX_RECORDS);
        // Uses the application context; calling init again reuses the same monitor, whose register
        // unregisters the existing receiver before registering it again, so it is never registered
        // twice.
        NetworkStateMonitor.getInstance(App.INSTANCE).register();
    }

    public void flush() {
        // Asks LogManager to upload the stored records at once, without waiting for a broadcast
        // from NetworkStateMonitor.
        LogManager.INSTANCE.uploadLog();
    }

    public void trackClick(String page, String action, String source,
                           Map<String, Object> extra) {
        // The event type "click" takes trackEvent's action slot, the caller's action its source
        // slot and the caller's source its invoker slot. Example: trackClick("home", "like_btn",
        // "feed", m) records page "home", action "click", source "like_btn", invoker "feed".
        trackEvent(page, "click", action, source, extra);
    }

    public void trackDefaultClick(String action, Map<String, Object> extra) {
        // Page and source are read from StateManager's top page when this runs; the top page's
        // source ends up in the invoker slot and the caller's action in the source slot.
        String page = StateManager.getInstance().getTopPageName();
        String source = StateManager.getInstance().getTopPageSource();
        trackEvent(page, "click", action, source, extra);
    }

    public void trackPerformance(String page, Map<String, Object> extra) {
        // A performance event has no action or source: only page and the metrics in extra are
        // passed on, with both later slots null.
        trackEvent(page, "performance", null, null, extra);
    }

    public void trackVipSubscribe(String page, String source, String action, Map<String, Object> extra) {
        // Takes source before action, unlike trackClick, but still places action in the source
        // slot and source in the invoker slot.
        trackEvent(page, "vip_subscribe", action, source, extra);
    }

    public void trackLatencyTest(String action, Map<String, Object> extra) {
        String page = StateManager.getInstance().getTopPageName();
        String source = StateManager.getInstance().getTopPageSource();
        // Same top-page lookup as trackDefaultClick, recorded with the "latency_test" type.
        trackEvent(page, "latency_test", action, source, extra);
    }

    public void trackVideoCall(String page, String action, String source,
                               Map<String, Object> extra) {
        trackEvent(page, "video_call", action, source, extra);
    }

    /**
     * Still records under "audio_server_exception"; the deprecation mark does not stop the event.
     */
    @Deprecated
    public void trackAudioServerException(String page, String action,
                                          String source, Map<String, Object> extra) {
        trackEvent(page, "audio_server_exception", action, source,
                extra);
    }

    public void trackPlay(String page, String action, String source,
                          Map<String, Object> extra) {
        trackEvent(page, "play", action, source, extra);
    }

    public void trackShow(String page, String action, String source,
                          Map<String, Object> extra) {
        trackEvent(page, "show", action, source, extra);

    }

    public void trackHide(String page, String action, String source,
                          Map<String, Object> extra) {
        trackEvent(page, "hide", action, source, extra);

    }

    public void trackSensor(String page, String action, String source,
                            Map<String, Object> extra) {
        trackEvent(page, "sensor", action, source, extra);

    }

    public void trackVisit(String page, String action, String source,
                           Map<String, Object> extra) {
        trackEvent(page, "visit", action, source, extra);
    }

    public void trackDefaultVisit(String action, Map<String, Object> extra) {
        String page = StateManager.getInstance().getTopPageName();
        String source = StateManager.getInstance().getTopPageSource();
        // Page and source come from StateManager as in trackDefaultClick; the event type is
        // "visit".
        trackEvent(page, "visit", action, source, extra);
    }

    public void trackReceive(String page, String action, String source,
                             Map<String, Object> extra) {
        trackEvent(page, "receive", action, source, extra);
    }

    public void trackDismiss(String page, String action, String source,
                             Map<String, Object> extra) {
        trackEvent(page, "dismiss", action, source, extra);
    }

    public void trackForbidden(String page, String action, String source,
                               Map<String, Object> extra) {
        trackEvent(page, "forbidden", action, source, extra);
    }


    public void trackRegister(String page, String action, String source,
                              Map<String, Object> extra) {
        trackEvent(page, "register", action, source, extra);
    }

    public void trackLoad(String page, String action, String source,
                          Map<String, Object> extra) {
        trackEvent(page, "load", action, source, extra);
    }

    public void trackScroll(String page, String action, String source,
                            Map<String, Object> extra) {
        trackEvent(page, "scroll", action, source, extra);
    }

    public void trackApiRequest(String page, String source, String action,
                                long startTimestamp, long endTimestamp,
                                String provider, long wakeup, int index, String result,
                                String protocol, boolean supportQuic, long rtt
    ) {
        // The map is built here: "provider" holds the operator name from NetworkUtils, not the
        // provider argument, which is stored under "action"; "loading_time" holds endTimestamp as
        // given and "size" holds wakeup.
        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("provider", NetworkUtils.getNetworkOperatorName2(App.INSTANCE));
        extra.put("start_time", startTimestamp);
        extra.put("loading_time", endTimestamp);
        extra.put("action", provider);
        extra.put("size", wakeup);
        extra.put("index", index);
        extra.put("protocol", protocol);
        extra.put("support_quic", supportQuic);
        extra.put("rtt", rtt);
        // A null or empty result leaves the "reason" key out of the map altogether.
        if (!TextUtils.isEmpty(result)) {
            extra.put("reason", result);
        }
        // There is no page check here, unlike trackApi, so an empty page is still recorded.
        trackEvent(page, "api", action, source, extra);
    }

    public void trackApi(String page, String source, String action,
                         long startTimestamp, long endTimestamp, String provider) {

        // TextUtils.isEmpty is true for null as well as "", so either drops the call and nothing
        // is recorded.
        if (TextUtils.isEmpty(page)) {
            return;
        }

        // The same base keys as trackApiRequest, without index, size, protocol, support_quic, rtt
        // or reason.
        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("provider", NetworkUtils.getNetworkOperatorName2(App.INSTANCE));
        extra.put("start_time", startTimestamp);
        extra.put("loading_time", endTimestamp);
        extra.put("action", provider);
        trackEvent(page, "api", action, source, extra);
    }

    public void trackApiWithIndex(String page, String source, String action,
                                  long startTimestamp, long endTimestamp, String provider, int index, long size) {

        if (TextUtils.isEmpty(page)) {
            return;
        }

        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("provider", NetworkUtils.getNetworkOperatorName2(App.INSTANCE));
        extra.put("start_time", startTimestamp);
        extra.put("loading_time", endTimestamp);
        extra.put("action", provider);
        // index and size are the only keys added on top of trackApi's set; the empty-page guard
        // above is the same.
        extra.put("index", index);
        extra.put("size", size);
        trackEvent(page, "api", action, source, extra);
    }

    public void trackUpload(String page, String action, String source,
                            Map<String, Object> extra) {
        trackEvent(page, "upload", action, source, extra);
    }

    public void trackDownload(String page, String action, String source,
                              Map<String, Object> extra) {
        // logDownload builds its map and arrives here with a null page and the resource name as
        // the action.
        trackEvent(page, "download", action, source, extra);
    }

    /**
     * Tracks the creation of the application.
     */
    public void trackAppCreate() {
        // The start time is whole seconds since the epoch; integer division truncates, so 12,999
        // ms becomes 12.
        Map<String, Object> params = new ArrayMap<String, Object>();
        params.put("start_timestamp", System.currentTimeMillis() / 1000L);
        // No page, source or invoker: the event type alone identifies this record.
        trackEvent(null, "application_create", null,
                null, params);
    }

    public void trackEnterRecording(String songId, int index, String page, String source) {
        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("song_id", songId);
        extra.put("index", index);
        // Goes through the singleton's trackClick, the same object as this; the flush right after
        // asks LogManager to upload at once.
        EventLogger.getInstance().trackClick(page, "enter_recording", source,
                extra);
        this.flush();
    }

    public void trackSing(String info, String songId, int index, String page,
                          String source, String dataSource, String duetSource) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("song_id", songId);
        extra.put("index", index);
        extra.put("r_info", info);
        extra.put("duet_source", duetSource);
        // dataSource must not be null, since isEmpty is called on it; an empty string leaves
        // "data_source" out, while info and duetSource are stored even when null.
        if (!dataSource.isEmpty()) {
            extra.put("data_source", dataSource);
        }
        EventLogger.getInstance().trackClick(page, "sing", source,
                extra);
    }

    public void trackPlaylistPlay(Map<String, Object> params) {
        // Fixed slots: page "playlist", action "play", source null and invoker "playlist"; all
        // detail comes from params.
        this.trackEvent("playlist", "play", null,
                "playlist", params);
    }

    public void trackFollow(String page, String source, Map<String, Object> extra) {
        // Every follow event, including those from trackFollowResult and logFollow, also writes a
        // line through AppLog.info before being recorded.
        AppLog.info("page = " + page + " source = " + source);
        this.trackClick(page, "follow", source, extra);
    }

    // 统计关注结果
    public void trackFollowResult(String page, String source, String userId, String followed, boolean result) {
        // Recorded as a "follow" click through trackFollow; result true becomes "success", false
        // becomes "failed".
        trackFollow(page,
                source,
                CollectionUtils2.newMapOf(
                        "user_id", userId,
                        "target_id", followed,
                        "result", result ? "success" : "failed"
                )
        );
    }

    public void trackUnfollow(String page, String source, Map<String, Object> extra) {
        this.trackClick(page, "unfollow", source, extra);
    }

    public void trackUnfollowResult(String page, String source, String userId, String followed, boolean result) {
        // Mirror of trackFollowResult with "unfollow"; no AppLog line is written, since
        // trackUnfollow goes straight to trackClick.
        trackUnfollow(page,
                source,
                CollectionUtils2.newMapOf(
                        "user_id", userId,
                        "target_id", followed,
                        "result", result ? "success" : "failed"
                )
        );
    }

    public void trackLike(String page, String source, Map<String, Object> extra) {
        // like and unlike are clicks with a fixed caller action, so the source slot holds "like"
        // or "unlike" and the invoker slot holds source.
        this.trackClick(page, "like", source, extra);
    }

    public void trackUnlike(String page, String source, Map<String, Object> extra) {
        this.trackClick(page, "unlike", source, extra);
    }

    /**
     * log the event
     */
    public void trackEvent(String page, String action, String source, String invoker, Map<String, Object> extra) {
        // Throwable is caught, so any failure in LogManager, even an Error, never reaches the
        // caller; it is only printed as a stack trace and that event is not recorded.
        try {
            LogManager.INSTANCE.recordLog(page, action, source, invoker, extra);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Records an event in trackEvent's slot order: page, action, source, invoker.
     */
    public void logEvent(String page, String action, String source, String invoker, Map<String, Object> extra) {
        trackEvent(page, action, source, invoker, extra);
    }

    /**
     * A click event, as in trackClick: the caller's action and source move to trackEvent's source
     * and invoker slots.
     */
    public void logEvent(String page, String action, String source, Map<String, Object> extra) {
        typed("click", page, action, source, extra);
    }

    public void logEvent(String category, String action, Map<String, Object> params) {
        // No type shift: category fills the page slot and action goes to the action slot as given,
        // with source and invoker null.
        trackEvent(category, action, null, null, params);
    }

    /**
     * The log type takes the first slot, which LogManager records as the log type.
     */
    public void logEventWithType(String logType, String action, Map<String, Object> params) {
        // The same call as the three-argument logEvent; only the first argument's name differs.
        trackEvent(logType, action, null, null, params);
    }

    /**
     * register the public log parameter {@code key} with the value {@code value}.
     */
    public void setProperty(String key, Object value) {
        LogManager.INSTANCE.registerPublicParam(key, value);
    }

    /**
     * query the public parameter whose name is {@code key}
     */
    public Object getProperty(String key) {
        return LogManager.INSTANCE.getPublicParam(key);
    }

    /**
     * remove the public parameter whose name is {@code key}
     */
    public void removeProperty(String key) {
        LogManager.INSTANCE.unregisterPublicParam(key);
    }

    /**
     * generate the session duration parameters
     */
    public static Map<String, Object> buildVisitParams(long startTime) {
        // Static and records nothing; callers pass the map to a tracking method. startTime must be
        // in milliseconds since the epoch, the same unit as System.currentTimeMillis.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "visit");
        long endTime = System.currentTimeMillis();
        params.put("start_timestamp", startTime);
        params.put("end_timestamp", endTime);
        // Whole seconds, truncated: a start of 10,000 ms and an end of 13,700 ms give 3; an end
        // before the start gives a negative duration.
        params.put("duration",
                (endTime - startTime) / 1000L);
        return params;
    }

    public void setSessionCount(int maxRecordCount) {
        // Replaces the DEFAULT_MAX_RECORDS value that init set.
        LogManager.INSTANCE.updateMaxRecordCount(maxRecordCount);
    }

    public void trackLoginPage(boolean result, String href) {
        // The href is stored under "action" and the flag as "success" or "failed"; logAppLink and
        // logDeepLinkFetched both land here.
        this.trackEvent("login_page", "request",
                "deeplink", "login_page", CollectionUtils2.newMapOf("result",
                        result ? "success" : "failed",
                        "action", href));
    }

    public void trackDeferDeeplink(String link, String action, boolean isLive) {
        // hasLoadPopular is read from AppPreferences2 as the map is built, so it holds the
        // preference's value at call time.
        this.trackEvent("splash", "request",
                "defer_deeplink", "splash", CollectionUtils2.newMapOf("link_from", link,
                        "hasLoadPopular", AppPreferences2.INSTANCE.getHasLoadPopular(),
                        "action", action,
                        "is_alive", isLive));
    }

    public void trackAppsFlyerInstall(Map<String, String> data) {
        Map<String, Object> params = new HashMap<>();
        // Keys without the "af_" prefix are wrapped, so "media_source" becomes
        // "af_media_source_qm", while "af_status" is kept as is; if a wrapped key equals another
        // key in data, whichever the loop reaches last wins.
        for (String key : data.keySet()) {
            if (!key.startsWith("af_")) {
                params.put("af_" + key + "_qm", data.get(key));
            } else {
                params.put(key, data.get(key));
            }
        }
        // Recorded with page and invoker "af_page", action "api" and source "install".
        this.trackEvent("af_page", "api", "install", "af_page", params);
    }

    /**
     * A bare event code the recorder reports, logged as the recorder's "event_code" event.
     */
    public void logCode(int eventCode) {
        this.trackEvent("recorder", "event_code", null, null, CollectionUtils2.newMapOf("code", eventCode));
    }

    public void trackConnectionTest(String s) {
        // The string is stored under "result"; the one-argument log method calls this as well.
        this.trackEvent("runtime", "request", "conn_test", null, CollectionUtils2.newMapOf("result", s));
    }

    public void trackQuit(String page, String action, String source,
                          Map<String, Object> extra) {
        // trackQuit and logLeave both record the "quit" type.
        trackEvent(page, "quit", action, source, extra);
    }

    @Deprecated
    public void trackDeprecated(String page, String action,
                                String source, Map<String, Object> extra) {
    }

    public void trackPartyPushStream(String page, String action, String source,
                                     Map<String, Object> extra) {
        // logPushStream records the same type through typed.
        trackEvent(page, "party_push_stream", action, source, extra);
    }

    public void trackPartyPullStream(String page, String action, String source,
                                     Map<String, Object> extra) {
        // logPullStream records the same type through typed.
        trackEvent(page, "party_pull_stream", action, source, extra);
    }

    /*
     * The same events under the names that callers use. With page, action, source and extra the
     * name tells the event type (click, show, visit ...); with an invoker as well they go to
     * trackEvent as they are; with an action and extra alone the top page is the page.
     */
    public void click(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void log(String action, Map<String, ?> extra) {
        // Through trackDefaultClick the event type is "click", the caller's action moves to the
        // source slot and the top page's source fills the invoker slot, the same for every
        // two-argument alias in this group.
        trackDefaultClick(action, asParams(extra));
    }

    public void log(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void log(String page, String action, String source, String invoker, Map<String, ?> extra) {
        trackEvent(page, action, source, invoker, asParams(extra));
    }

    public void logAction(String action, Map<String, ?> extra) {
        trackDefaultClick(action, asParams(extra));
    }

    public void logAction(String page, String action, Map<String, ?> extra) {
        // With only page and action, nothing is shifted: action stays in the action slot and
        // source and invoker are null, as in the three-argument logEvent.
        trackEvent(page, action, null, null, asParams(extra));
    }

    public void logAction(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logAction(String page, String action, String source, String invoker, Map<String, ?> extra) {
        trackEvent(page, action, source, invoker, asParams(extra));
    }

    public void logActionEvent(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logActionEvent(String page, String action, String source, String invoker, Map<String, ?> extra) {
        trackEvent(page, action, source, invoker, asParams(extra));
    }

    public void logClick(String action, Map<String, ?> extra) {
        trackDefaultClick(action, asParams(extra));
    }

    public void logClick(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logClickEvent(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logClickEvent(String page, String action, String source, String invoker, Map<String, ?> extra) {
        trackEvent(page, action, source, invoker, asParams(extra));
    }

    public void logDetailedEvent(String page, String action, String source, String invoker, Map<String, ?> extra) {
        trackEvent(page, action, source, invoker, asParams(extra));
    }

    public void logDismiss(String page, String action, String source, Map<String, ?> extra) {
        typed("dismiss", page, action, source, extra);
    }

    public void logEnd(String page, String action, String source, Map<String, ?> extra) {
        typed("end", page, action, source, extra);
    }

    public void logErrorEvent(String page, String action, String source, Map<String, ?> extra) {
        typed("error", page, action, source, extra);
    }

    public void logEvent(String action, Map<String, ?> extra) {
        trackDefaultClick(action, asParams(extra));
    }

    public void logEventDetail(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logEventDetailed(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logEventImmediately(String page, String action, String source, Map<String, ?> extra) {
        // Records a plain click; no flush is called here, unlike trackEnterRecording.
        typed("click", page, action, source, extra);
    }

    public void logEventNow(String page, String action, String source, Map<String, ?> extra) {
        // Also a plain click with no flush of its own.
        typed("click", page, action, source, extra);
    }

    public void logEventParams(String page, String action, Map<String, ?> extra) {
        trackEvent(page, action, null, null, asParams(extra));
    }

    public void logEventRaw(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logEventSource(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logEventWithCategory(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logEventWithEmptySource(String page, String action, String source, Map<String, ?> extra) {
        // source is passed on as given; nothing here changes or clears it.
        typed("click", page, action, source, extra);
    }

    public void logEventWithoutValue(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logEventWithParams(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logEventWithSource(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logExpose(String page, String action, String source, Map<String, ?> extra) {
        typed("show", page, action, source, extra);
    }

    public void logExposure(String page, String action, String source, Map<String, ?> extra) {
        typed("show", page, action, source, extra);
    }

    public void logHandledEvent(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logImpression(String page, String action, String source, Map<String, ?> extra) {
        typed("show", page, action, source, extra);
    }

    public void logInfo(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logItemClick(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logLeave(String page, String action, String source, Map<String, ?> extra) {
        // Records the "quit" type, like trackQuit.
        typed("quit", page, action, source, extra);
    }

    public void logPage(String action, Map<String, ?> extra) {
        trackDefaultClick(action, asParams(extra));
    }

    public void logPage(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logPageEvent(String action, Map<String, ?> extra) {
        trackDefaultClick(action, asParams(extra));
    }

    public void logPageEvent(String page, String action, Map<String, ?> extra) {
        // The three-argument form keeps the caller's action in the action slot; the four-argument
        // logPageEvent below records the type "visit" instead.
        trackEvent(page, action, null, null, asParams(extra));
    }

    public void logPageEvent(String page, String action, String source, Map<String, ?> extra) {
        // Unlike most four-argument aliases, which record "click", this one records "visit", as do
        // logPageOpen, logPageShow, logPageView, logVisit and recordPage.
        typed("visit", page, action, source, extra);
    }

    public void logPageEvent(String page, String action, String source, String invoker, Map<String, ?> extra) {
        trackEvent(page, action, source, invoker, asParams(extra));
    }

    public void logPageAction(String page, String action, String source, Map<String, ?> extra) {
        // No type shift: source stays in the source slot and invoker is null, unlike logPageClick
        // and the other typed four-argument aliases.
        trackEvent(page, action, source, null, asParams(extra));
    }

    public void logPageClick(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logPageEventDeferred(String page, String action, Map<String, ?> extra) {
        // Records through trackEvent straight away, the same as the three-argument logPageEvent;
        // nothing here delays it.
        trackEvent(page, action, null, null, asParams(extra));
    }

    public void logPageEventWithType(String page, String action, String source, String invoker, Map<String, ?> extra) {
        trackEvent(page, action, source, invoker, asParams(extra));
    }

    public void logPageOpen(String page, String action, String source, Map<String, ?> extra) {
        typed("visit", page, action, source, extra);
    }

    public void logPageParams(String action, Map<String, ?> extra) {
        trackDefaultClick(action, asParams(extra));
    }

    public void logPageShow(String page, String action, String source, Map<String, ?> extra) {
        typed("visit", page, action, source, extra);
    }

    public void logPageView(String page, String action, String source, Map<String, ?> extra) {
        typed("visit", page, action, source, extra);
    }

    public void logPullStream(String page, String action, String source, Map<String, ?> extra) {
        typed("party_pull_stream", page, action, source, extra);
    }

    public void logPushStream(String page, String action, String source, Map<String, ?> extra) {
        typed("party_push_stream", page, action, source, extra);
    }

    public void logRecord(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logRecordEvent(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logRequest(String page, String action, String source, Map<String, ?> extra) {
        // Type "request", the same action that trackLoginPage, trackDeferDeeplink and
        // trackConnectionTest use.
        typed("request", page, action, source, extra);
    }

    public void logResultEvent(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logRoom(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logShow(String page, String action, String source, Map<String, ?> extra) {
        typed("show", page, action, source, extra);
    }

    public void logShowEvent(String page, String action, String source, Map<String, ?> extra) {
        typed("show", page, action, source, extra);
    }

    public void logStart(String page, String action, String source, Map<String, ?> extra) {
        // logStart and logEnd record the "start" and "end" types; nothing here pairs them or
        // measures the time between.
        typed("start", page, action, source, extra);
    }

    public void logTrend(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logTypedEvent(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void logTypedEvent(String page, String action, String source, String invoker, Map<String, ?> extra) {
        trackEvent(page, action, source, invoker, asParams(extra));
    }

    public void logUpdate(String page, String action, String source, Map<String, ?> extra) {
        typed("update", page, action, source, extra);
    }

    public void logView(String page, String action, String source, Map<String, ?> extra) {
        typed("show", page, action, source, extra);
    }

    public void logVisit(String page, String action, String source, Map<String, ?> extra) {
        typed("visit", page, action, source, extra);
    }

    public void outerShow(String page, String action, String source, Map<String, ?> extra) {
        typed("show", page, action, source, extra);
    }

    public void record(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void record(String page, String action, String source, String invoker, Map<String, ?> extra) {
        trackEvent(page, action, source, invoker, asParams(extra));
    }

    public void recordAction(String page, String action, String source, String invoker, Map<String, ?> extra) {
        trackEvent(page, action, source, invoker, asParams(extra));
    }

    public void recordClick(String action, Map<String, ?> extra) {
        trackDefaultClick(action, asParams(extra));
    }

    public void recordClick(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void recordPage(String page, String action, String source, Map<String, ?> extra) {
        typed("visit", page, action, source, extra);
    }

    public void recordShow(String page, String action, String source, Map<String, ?> extra) {
        typed("show", page, action, source, extra);
    }

    public void report(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void report(String page, String action, String source, String invoker, Map<String, ?> extra) {
        trackEvent(page, action, source, invoker, asParams(extra));
    }

    public void reportClick(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void reportImpression(String page, String action, String source, Map<String, ?> extra) {
        typed("show", page, action, source, extra);
    }

    public void sendEvent(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void sendEvent(String page, String action, String source, String invoker, Map<String, ?> extra) {
        trackEvent(page, action, source, invoker, asParams(extra));
    }

    public void show(String page, String action, String source, Map<String, ?> extra) {
        typed("show", page, action, source, extra);
    }

    public void track(String page, String action, String source, Map<String, ?> extra) {
        typed("click", page, action, source, extra);
    }

    public void trackEvent(String action, Map<String, ?> extra) {
        trackDefaultClick(action, asParams(extra));
    }

    public void trackEvent(String page, String action, String source, Map<String, ?> extra) {
        // This four-argument trackEvent records a typed click, while the five-argument one passes
        // its slots unchanged, so adding or dropping an invoker argument changes where action and
        // source are stored.
        typed("click", page, action, source, extra);
    }

    public void trackView(String page, String action, String source, Map<String, ?> extra) {
        typed("show", page, action, source, extra);
    }

    /** An event of the given type, in the slots that trackClick uses. */
    private void typed(String type, String page, String action, String source, Map<String, ?> extra) {
        // Example: logExpose("home", "banner", "feed", m) records page "home", action "show",
        // source "banner", invoker "feed".
        trackEvent(page, type, action, source, asParams(extra));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asParams(Map<String, ?> extra) {
        // The unchecked cast returns the same map object, so no entries are copied and a null map
        // stays null; LogManager receives the caller's own map.
        return (Map<String, Object>) extra;
    }

    public void setValue(String key, Object value) {
        // setValue, getValue and removeValue make the same calls as setProperty, getProperty and
        // removeProperty.
        setProperty(key, value);
    }

    public Object getValue(String key) {
        return getProperty(key);
    }

    public void removeValue(String key) {
        removeProperty(key);
    }

    public void logAppLink(boolean result, String href) {
        // logAppLink and logDeepLinkFetched both record exactly what trackLoginPage records.
        trackLoginPage(result, href);
    }

    public void logDeepLinkFetched(boolean result, String href) {
        trackLoginPage(result, href);
    }

    public void logDeferredLink(String link, String action, boolean isLive) {
        trackDeferDeeplink(link, action, isLive);
    }

    public void logDeferLink(String link, String action, String pageSource) {
        // Unlike trackDeferDeeplink, the page is "login", pageSource fills the invoker slot and no
        // hasLoadPopular or is_alive value is added.
        trackEvent("login", "request", "defer_deeplink", pageSource, CollectionUtils2.newMapOf("link_from", link, "action", action));
    }

    /** A network test result. */
    public void log(String result) {
        trackConnectionTest(result);
    }

    public void logRecordingEntry(String info, String songId, int index, String page,
                                  String source, String dataSource, String duetSource) {
        // Same rule as trackSing: dataSource must not be null.
        trackSing(info, songId, index, page, source, dataSource, duetSource);
    }

    public void logFollow(String page, String source, String userId, String followed, long costTime) {
        // Carries cost_time instead of a result; goes through trackFollow, so it also writes the
        // AppLog line.
        trackFollow(page, source, CollectionUtils2.newMapOf("user_id", userId, "target_id", followed, "cost_time", costTime));
    }

    public void logUnfollow(String page, String source, String userId, String followed, long costTime) {
        // Unlike logFollow, this writes no AppLog line, since trackUnfollow calls trackClick
        // directly.
        trackUnfollow(page, source, CollectionUtils2.newMapOf("user_id", userId, "target_id", followed, "cost_time", costTime));
    }

    /** A finished or failed resource download: what, from where, its result and how far it got. */
    public void logDownload(String resourceName, String detail, String result, long startTime, long duration,
                            String error, int progress, long totalSize) {
        // Every argument is stored even when null, since HashMap accepts null values.
        Map<String, Object> extra = new HashMap<>();
        extra.put("detail", detail);
        extra.put("result", result);
        extra.put("start_time", startTime);
        extra.put("duration", duration);
        extra.put("error", error);
        extra.put("progress", progress);
        extra.put("size", totalSize);
        // trackDownload shifts slots, so page is null, action is "download", resourceName fills
        // the source slot and invoker is null.
        trackDownload(null, resourceName, null, extra);
    }

    public static int maxBatchSize = 20;
}
