/*
 * Fetches a live room's details by broadcast id and returns its LiveModel through a callback, or
 * null when loading fails. loadLiveModel resets the failure count and starts requestLiveModel,
 * whose observer retries on an error or network failure until three attempts have failed. A
 * successful response is checked by parseLiveModel, which copies stream fields onto the model in
 * place. A final error reply and an unparsable model are reported through AppRouter.
 */
package com.lorrenia.livelib.room;

import android.text.TextUtils;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.livelib.bean.LiveRoomBean;
import com.lorrenia.livelib.network.LiveApiRepository;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.live.model.StreamInfoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LiveRoomLoader {
    public final static String TAG = LiveRoomLoader.class.getSimpleName();

    public interface LiveModelCallback {
        void onLiveModelLoaded(LiveModel liveModel);
    }

    /**
     * Shared by every retry of the current load; clearing it stops further retries and drops any
     * pending result.
     */
    private LiveModelCallback callback;

    private final int maxRetry = 3;
    /**
     * Reset by each loadLiveModel, so every load on the same instance gets the full number of
     * attempts.
     */
    private int failCount;

    public void loadLiveModel(String broadcastQueueId, LiveModelCallback callback) {
        this.callback = callback;
        failCount = 0;

        requestLiveModel(broadcastQueueId);
    }

    public void clearCallback() {
        this.callback = null;
    }

    /**
     * Builds a fresh observer for each attempt that captures the id, so retries call back into
     * this method with the same id.
     */
    public void requestLiveModel(String broadcastQueueId) {
        ApiObserver observer = new ApiObserver<LiveRoomBean>() {
            @Override
            public void onSuccess(LiveRoomBean data) {
                handleResult(data);
            }

            @Override
            public void showError(int errorCode, String message) {
                LogUtils.debug(TAG, "code=" + errorCode + "; message=" + message);
                // With maxRetry 3, failures one and two each send a new request and the third
                // delivers null, so one load makes at most three requests.
                failCount++;
                // Without a callback, nothing is retried or reported.
                if (callback != null) {
                    if (failCount < maxRetry) {
                        requestLiveModel(broadcastQueueId);
                    } else {
                        callback.onLiveModelLoaded(null);

                        Map<String, Object> map = new HashMap<>();
                        map.put("broadcastId", broadcastQueueId);
                        map.put("code", errorCode);
                        map.put("message", message);

                        // reportEvent writes the same message text into the map again before
                        // sending.
                        reportEvent("104001024", message, map);
                    }
                }
            }

            @Override
            public void onDestroy2() {
                LogUtils.debug(TAG, "onNetError");
                // Same retry rule as showError, but the final failure is not reported.
                failCount++;
                if (callback != null) {
                    if (failCount < maxRetry) {
                        requestLiveModel(broadcastQueueId);
                    } else {
                        callback.onLiveModelLoaded(null);
                    }
                }
            }

            @Override
            public void onFinish() {

            }

            // A response that arrives but fails parsing is reported and delivered as null, with no
            // retry. A response without data is delivered as null with no report.
            public void handleResult(LiveRoomBean liveRoomBean) {
                boolean isParsed = false;
                LiveModel liveModel = null;

                if (liveRoomBean != null && liveRoomBean.isNoNullDatas()) {
                    liveModel = liveRoomBean.data.live;
                    isParsed = parseLiveModel(liveModel);

                    if (!isParsed) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("broadcastId", broadcastQueueId);
                        reportEvent("104001024", "", map);
                    }
                }

                if (callback != null) {
                    callback.onLiveModelLoaded(isParsed ? liveModel : null);
                }
            }
        };

        LiveApiRepository.INSTANCE.fetchRoomInfo(StringUtils.toLong(broadcastQueueId), observer);
    }

    /**
     * Adds the message to the detail map, creating the map when it is null, and catches any
     * exception so a reporting failure does not reach the caller.
     */
    protected void reportEvent(String eventId, String message, Map<String, Object> map) {
        try {
            if (map == null) map = new HashMap<>();
            map.put("message", message);

            AppRouter.reportErrorWithDetail(eventId, eventId + "-" + message, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Succeeds on the first stream entry processed without an exception and ignores the rest.
     * Entries that throw, such as a null entry or malformed info JSON, are logged and skipped. A
     * null model, a null or empty list, or every entry failing returns false.
     */
    public static boolean parseLiveModel(LiveModel liveModel) {
        if (liveModel == null) return false;

        if (AppConfig.isDebug()) {
            LogUtils.debug(TAG, "parseLiveModel," + JsonUtils.toJson(liveModel));
        }

        List<StreamInfoModel> streamInfoModels = liveModel.stream_info;
        if (streamInfoModels != null) {
            for (int i = 0; i < streamInfoModels.size(); i++) {
                StreamInfoModel streamInfoModel = streamInfoModels.get(i);
                try {
                    String streamType = streamInfoModel.type;
                    String rtcType = streamInfoModel.rtc_type;
                    String info = streamInfoModel.info;


                    // Empty info still counts as success and leaves creatorPeerInfo unchanged;
                    // optString yields an empty string when the key is absent.
                    if (!TextUtils.isEmpty(info)) {
                        JSONObject jObj = new JSONObject(info);
                        String creatorPeerInfo = jObj.optString("creatorPeerInfo");
                        liveModel.creatorPeerInfo = creatorPeerInfo;

                        LogUtils.debug(TAG, "parseLiveModel," + creatorPeerInfo + "," + streamType);
                    }

                    // stream_type is overwritten even with null, while a null rtc_type keeps the
                    // model's existing value.
                    liveModel.stream_type = streamType;
                    if (rtcType != null) {
                        liveModel.rtc_type = rtcType;
                    }

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.verbose(TAG, "parseLiveModel," + e.getMessage());
                }
            }
        }

        LogUtils.verbose(TAG, "parseLiveModel error ?!");
        return false;
    }
}
