/*
 * Shared helpers for the player code: syncing the notification with the current item, publishing
 * play requests on the CacheManager event bus, opening the play detail screen when online,
 * comparing player items and reporting a view to the server. PlayerFacade relies on playIfOnline
 * to open the detail screen and on isCollected and isSameNormalized for its analytics and
 * current-item checks.
 */
package com.lorrenia.quasato.player;

import android.content.Context;
import android.text.TextUtils;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.api.ResponseCallback;
import com.lorrenia.quasato.bean.RequestBean.ViewRequest;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.player.event.PlayAlbum;
import com.lorrenia.quasato.player.event.PlayBundle;
import com.lorrenia.quasato.player.event.PlayChannel;
import com.lorrenia.quasato.player.event.PlayEpisode;
import com.lorrenia.quasato.player.event.PlayGroup;
import com.lorrenia.quasato.player.event.PlaySection;
import com.lorrenia.quasato.player.theme.ForegroundController;
import com.lorrenia.quasato.player.media.PlayDataManager;
import com.lorrenia.quasato.player.media.PlayerItem;
import com.lorrenia.quasato.playdetail.PlayDetailActivity;

import java.util.Arrays;

import okhttp3.ResponseBody;

public class PlayerHelper {

    /**
     * Shows the notification for the current item, or asks ForegroundController to schedule hiding
     * when there is none.
     */
    public static void playOrStopCurrent() {
        PlayerItem item = PlayerFacade.getCurrentItem();
        if (item != null) {
            ForegroundController.getInstance().showNotification(item);
        } else {
            ForegroundController.getInstance().scheduleHide();
        }
    }

    /**
     * The postEvent overloads below only publish their request on the event bus; subscribers do the
     * playing.
     */
    public static void postEvent(PlayGroup group) {
        getEventBus().emit(group);
    }

    public static void postEvent(PlaySection section) {
        getEventBus().emit(section);
    }

    public static void postEvent(PlayBundle bundle) {
        getEventBus().emit(bundle);
    }

    public static void postEvent(PlayEpisode episode) {
        getEventBus().emit(episode);
    }

    public static void postEvent(PlayAlbum album) {
        getEventBus().emit(album);
    }

    public static void postEvent(PlayChannel channel) {
        getEventBus().emit(channel);
    }

    /**
     * Synchronized on the PlayerHelper class, so concurrent calls open the detail screen one at a
     * time; a null context is ignored and no network only shows a toast.
     */
    synchronized static void playIfOnline(Context context) {
        if (context == null) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(context)) {
            CommonUtils.showToast(context, ResourceUtils.getString(R.string.play_err_no_network));
            return;
        }
        openPlayDetail(context);
    }

    private static void openPlayDetail(Context context) {
        // Passes the trend log PlayerFacade stored through setPendingTrendLog, taken from
        // PlayDataManager at the moment the screen opens.
        PlayDetailActivity.start(context, null, PlayDataManager.INSTANCE.takeTrendLog());
    }

    /**
     * Needs a non-null target id equal to the sample's id and the same audio source; for example,
     * equal ids with an empty sample URL give false.
     */
    public static boolean isSameItem(PlayerItem target, PlayerItem sample) {
        return target != null
                && target.getRecordingId() != null
                && sample != null
                && target.getRecordingId().equals(sample.getRecordingId())
                && isSameAudioSource(target, sample);
    }

    public static boolean isSameAudioSource(PlayerItem target, PlayerItem sample) {
        if (target == null || TextUtils.isEmpty(target.getMediaUrl()) || sample == null || TextUtils.isEmpty(sample.getMediaUrl())) {
            return false;
        }
        return isSameNormalized(target.getMediaUrl(), sample.getMediaUrl());
    }

    /**
     * Null on either side gives false; otherwise both strings go through StringUtils.normalize
     * before an exact comparison.
     */
    public static boolean isSameNormalized(String target, String sample) {
        return target != null && sample != null && TextUtils.equals(StringUtils.normalize(target), StringUtils.normalize(sample));
    }

    public static boolean isCollected(PlayerItem item) {
        if (item == null) {
            return false;
        }
        // Collected means the item's host user id passes AppPreferences.isAccessToken; a null item
        // is never collected, so PlayerFacade still sends content_view for it.
        if (AppPreferences.getInstance().isAccessToken(item.getHostUserId())) {
            return true;
        }
        return false;
    }

    /**
     * 上报单条播放记录到服务端
     */
    public static void reportView(PlayerItem playerItem, long viewTime) {
        // playerItem is read immediately, so it must be non-null; the request holds one entry
        // marked "full" with the item's page, and both callbacks only log.
        String recordId = playerItem.getRecordingId();
        getApiClient().sendViews(Arrays.asList(
                new ViewRequest(recordId,
                        viewTime,
                        "full",
                        playerItem.getPage())), new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody data) {
                LogUtils.debug("view2() : onSuccess");
            }

            @Override
            public void onError(String message) {
                LogUtils.debug("view2() : onFail");
            }
        });
    }

    /**
     * The same CacheManager singleton that AudioFocusHandler and NoisyAudioReceiver emit on.
     */
    private static CacheManager getEventBus() {
        return CacheManager.getInstance();
    }

    private static ApiClient getApiClient() {
        return QuasaToApplication.getAppComponent().getApiService();
    }

}
