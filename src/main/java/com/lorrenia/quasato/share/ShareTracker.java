/*
 * Sends analytics events for sharing, invites and recording through the shared EventLogger. Most
 * methods read the current page and source page from StateManager at call time and add an action,
 * an element name and a small parameter map. A few fix the page or the source instead.
 * getShareType maps a media type to the element name used by the recording show and click events.
 */
package com.lorrenia.quasato.share;

import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.quasato.utils.MediaTypeUtils;

import java.util.HashMap;
import java.util.Map;

public class ShareTracker {

    /**
     * The element comes from getShareType and is null when the media type matches none of the four
     * kinds.
     */
    public static void trackShowRecording(String paramsRid, String mediaType) {
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPage(), "show", getShareType(mediaType), StateManager.getInstance().getSourcePage(), CollectionUtils2.mapOf("recording_id", paramsRid, "media_type", mediaType));
    }

    /**
     * mediaType only selects the element; unlike in the show event, it is not put in the
     * parameters.
     */
    public static void trackClickRecording(String paramsRid, String paramsChannel, String mediaType) {
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPage(), "click", getShareType(mediaType), StateManager.getInstance().getSourcePage(), CollectionUtils2.mapOf("recording_id", paramsRid, "params_channel", paramsChannel));
    }

    /**
     * choosedNum is logged as choose_number, and the result is the string success or failed.
     */
    public static void trackInviteClick(String paramsRid, String mediaType, int choosedNum, boolean success) {
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPage(), "click", "invite", StateManager.getInstance().getSourcePage(),
            CollectionUtils2.mapOf("recording_id", paramsRid, "media_type", mediaType, "choose_number", choosedNum, "result", success ? "success" : "failed"));
    }

    /**
     * Paired with trackRecordingEnd, which uses the same strongshare page, the same recording name
     * and no parameters.
     */
    public static void trackRecordingStart() {
        EventLogger.getInstance().logStart("strongshare", "recording", StateManager.getInstance().getSourcePage(), null);
    }

    public static void trackRecordingEnd() {
        EventLogger.getInstance().logEnd("strongshare", "recording", StateManager.getInstance().getSourcePage(), null);
    }

    /**
     * The flag is logged as the string true or false, not as a boolean.
     */
    public static void trackShareClose(boolean showCardOrVideo) {
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPage(), "click", "close", StateManager.getInstance().getSourcePage(), CollectionUtils2.mapOf("result", showCardOrVideo ? "true" : "false"));
    }

    /**
     * Checks launch, join, solo and hook in that order and returns the first match, so a type that
     * matches several kinds gets the earliest one. Returns null if none match.
     */
    public static String getShareType(String mediaType) {
        if (MediaTypeUtils.isLaunch(mediaType)) {
            return "launch";
        }
        if (MediaTypeUtils.isJoin(mediaType)) {
            return "join";
        }
        if (MediaTypeUtils.isSolo(mediaType)) {
            return "solo";
        }
        if (MediaTypeUtils.isHook(mediaType)) {
            return "hook";
        }
        return null;
    }

    public static void trackShareWindowShown() {
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPage(), "show", "sharewindow", StateManager.getInstance().getSourcePage(), null);
    }

    /**
     * Unlike trackShareClose, this puts the share flag into the map as a boolean value.
     */
    public static void trackShareWindowHidden(boolean isShared) {
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPage(), "hide", "sharewindow", StateManager.getInstance().getSourcePage(), CollectionUtils2.mapOf("share", isShared));
    }

    /**
     * Entries in logParams are added after params_channel, so a logParams key of params_channel
     * replaces shareChannel.
     */
    public static void trackShareClick(String shareChannel, Map<String, Object> logParams) {
        Map<String, Object> params = CollectionUtils2.mapOf("params_channel", shareChannel);
        if (logParams != null) {
            params.putAll(logParams);
        }
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPage(), "click", "share", StateManager.getInstance().getSourcePage(), params);
    }

    public static void trackFunctionPanelClick(String fileName) {
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPage(), "click", "function_panel", StateManager.getInstance().getSourcePage(), CollectionUtils2.mapOf("image_id", fileName));
    }

    /**
     * 点击分享按钮事件打点
     */
    public static void trackShareButtonClick(String fileName) {
        // The file name is logged as image_id.
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPage(), "click", "share_button", StateManager.getInstance().getSourcePage(), CollectionUtils2.mapOf("image_id", fileName));
    }

    /**
     * 点击WhatsApp事件打点
     */
    public static void trackWhatsappButtonClick(String recordingId) {
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPage(), "click", "share_whatsapp_button", StateManager.getInstance().getSourcePage(), CollectionUtils2.mapOf("recording_id", recordingId));
    }

    /**
     * 点击WhatsApp事件打点
     */
    public static void trackWhatsappTagClick(String fileName, String tag) {
        // Uses the same share_whatsapp_button element as trackWhatsappButtonClick, but logs
        // image_id and tag_id instead of recording_id.
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPage(), "click", "share_whatsapp_button", StateManager.getInstance().getSourcePage(), CollectionUtils2.mapOf("image_id", fileName, "tag_id", tag));
    }

    /**
     * 点击作品分享页面，进行分享事件打点
     */
    public static void trackRecordingShare(String recordingId, String source) {
        // Passes a null map, so trackSharePageClick builds a fresh one.
        trackSharePageClick(recordingId, source, null);
    }

    /**
     * A non-null map is changed in place: recording_id and params_channel are written into the
     * caller's map and overwrite any existing values. The page is fixed to sharepage instead of
     * the current page.
     */
    public static void trackSharePageClick(String recordingId, String source, Map<String, Object> map) {
        Map<String, Object> values = map == null ? new HashMap<>() : map;
        values.put("recording_id", recordingId);
        values.put("params_channel", source);
        EventLogger.getInstance().logEvent("sharepage", "click", "share", StateManager.getInstance().getSourcePage(), values);
    }

    /**
     * Logs the same sharepage share click as trackSharePageClick, with image and tag ids in place
     * of a recording id.
     */
    public static void trackSharePageImageClick(String fileName, String tag, String source) {
        EventLogger.getInstance().logEvent("sharepage", "click", "share", StateManager.getInstance().getSourcePage(), CollectionUtils2.mapOf("image_id", fileName, "params_channel", source, "tag_id", tag));
    }

    public static void trackVipShareClick(String source) {
        EventLogger.getInstance().logEvent("sharepage", "click", "vip_share", StateManager.getInstance().getSourcePage(), CollectionUtils2.mapOf("params_channel", source));
    }

    /**
     * Uses page share_to_friend and element vip_share, and logs hasSelected as count.
     */
    public static void trackShareToFriendCount(int hasSelected) {
        EventLogger.getInstance().logEvent("share_to_friend", "click", "vip_share", StateManager.getInstance().getSourcePage(), CollectionUtils2.mapOf("count", hasSelected));
    }

    /**
     * isChallenge is an int logged under is_contested, and shareType goes to params_channel.
     */
    public static void trackWebSharePageClick(String shareType, String recordingId, int isChallenge) {
        EventLogger.getInstance().logEvent("sharepage_web", "click", "share", StateManager.getInstance().getSourcePage(), CollectionUtils2.mapOf("recording_id", recordingId, "params_channel", shareType, "is_contested", isChallenge));
    }

    /**
     * 分享结果的打点
     */
    public static void trackShareResult(String recordingId, String optimusPrime, boolean isSuccess) {
        // optimusPrime is logged as song_id. Failure is logged as fail, whereas trackInviteClick
        // uses failed.
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPage(), "click", "share", StateManager.getInstance().getSourcePage(), CollectionUtils2.mapOf("recording_id", recordingId, "song_id", optimusPrime, "result", isSuccess ? "success" : "fail"));
    }

    /**
     * 分享自己排名的打点
     */
    public static void trackRankingShare(String name) {
        // Page, element and source are all fixed strings here, and StateManager is not read.
        EventLogger.getInstance().logEvent("takethemic_session_ranking", "click", "share", "share_my_rank", CollectionUtils2.mapOf("share_type", name));
    }
}
