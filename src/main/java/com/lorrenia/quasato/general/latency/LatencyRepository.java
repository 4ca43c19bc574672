/*
 * Fetches the device's latency configuration from the server once per process. It spreads the
 * response over RecordDataUtils, the cached config in AudioConfigManager and the latency table in
 * LatencyDbManager. fetchLatency subscribes on the io scheduler to getLatencyObservable2, which
 * calls requestLatency while fetchPending is true and otherwise emits a single non-server
 * response. requestLatency builds the request from native and effective audio settings. It applies
 * a server response through applyLatencyResponse, which recomputes the stored latency for the
 * current configuration and clears fetchPending at its end.
 */
package com.lorrenia.quasato.general.latency;

import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.NoOpObserver;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.general.bean.LatencyInfo;
import com.lorrenia.quasato.general.bean.LatencyResponse;
import com.lorrenia.quasato.general.bean.RequestBean.LatencyRequest;
import com.lorrenia.quasato.general.network.ApiProvider;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.utils.NativeLibLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

public class LatencyRepository {
    private final static String TAG = LatencyRepository.class.getSimpleName();
    /**
     * Static, so it lasts for the whole process. It is cleared only at the end of applying a
     * server response, so a failed request leaves it true and fetchIfPending will request again.
     */
    private static boolean fetchPending = true;

    public static LatencyRepository getInstance() {
        return LatencyRepositoryHolder.instance;
    }

    private static class LatencyRepositoryHolder {
        private static LatencyRepository instance = new LatencyRepository();
    }

    private LatencyRepository() {

    }

    public void fetchIfPending() {
        if (!fetchPending) {
            return;
        }

        getInstance().fetchLatency();
    }

    public void fetchLatency() {
        // The observer discards the results; all effects come from applyLatencyResponse inside the
        // stream.
        getLatencyObservable2()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new NoOpObserver<>());
    }

    /**
     * 获取延时配置信息
     */
    public Observable<LatencyResponse> requestLatency() {
        String userId = UserManager.instance.getCurrentUserId();
        // A null or empty user id is sent as an empty string.
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }

        SystemAudioInfo systemAudioInfo = AudioConfigManager.getAudioConfig();
        int bufferSize = systemAudioInfo.getBufferSize();
        SystemAudioInfo nativeAudioInfo = NativeLibLoader.getSystemAudioInfo(App.INSTANCE);
        final boolean compatibleMode = RecordDataUtils.getInstance().isCompatibleMode();

        // Sends both the native device values and the effective cached values, plus the
        // compatible-mode flag and the current adaptation type.
        LatencyRequest request = new LatencyRequest(DeviceIdUtils.getDeviceId(), userId, bufferSize, nativeAudioInfo.getSamplerate(),
                nativeAudioInfo.getRecordChannelCount(), nativeAudioInfo.getStreamType(), systemAudioInfo.getSamplerate(),
                systemAudioInfo.getRecordChannelCount(), systemAudioInfo.getStreamType(), compatibleMode, systemAudioInfo.getAdaptationType());

        // doOnNext applies the response before it reaches subscribers; an error skips it.
        return ApiProvider.INSTANCE.getApi3().getDeviceLatency(request).doOnNext(this::applyLatencyResponse);
    }

    /**
     * 更新延迟配置
     */
    private void applyLatencyResponse(LatencyResponse latencyResponse) throws Exception {
        // Responses built with false are ignored, so only server data changes any setting.
        if (latencyResponse == null || !latencyResponse.isFromServer()) {
            return;
        }

        LogUtils.warn(TAG, "latencyResponse:" + latencyResponse.toString());

        // 兼容模式下不受接口控制
        if (latencyResponse.getSamplerate() > 0) {
            // The rate is always saved, but it is applied to the cached config only outside
            // compatible mode.
            AudioConfigManager.applySampleRateIfEnabled(latencyResponse.getSamplerate());
            RecordDataUtils.getInstance().setSampleRate(latencyResponse.getSamplerate());
        }

        // 是否支持耳返功能
        RecordDataUtils.getInstance().setHasEarBackFeature(latencyResponse.hasFeatureEarBack());

        // 默认设置服务端开启耳返，但是用户的设置优先
        if (!RecordDataUtils.getInstance().isEarBackUserSet()) {
            RecordDataUtils.getInstance().setEarBackOpen(latencyResponse.isEarBackOpen());
        }

        // 流类型
        if (latencyResponse.getStreamType() >= 0 && latencyResponse.getStreamType() <= 5) {
            // Reached only for stream types 0–5; other values leave the saved and cached type
            // unchanged.
            RecordDataUtils.getInstance().setStreamType(latencyResponse.getStreamType());
            AudioConfigManager.setEncoding(latencyResponse.getStreamType());
        }

        // 声道数
        if (latencyResponse.getChannelCount() == 1 || latencyResponse.getChannelCount() == 2) {
            // Reached only for 1 or 2 channels; the cached config changes only outside compatible
            // mode.
            RecordDataUtils.getInstance().setChannelCount(latencyResponse.getChannelCount());
            AudioConfigManager.setChannelConfig(latencyResponse.getChannelCount());
        }

        // 设置录音方式
        RecordDataUtils.getInstance().setValidAdaptationTypes(latencyResponse.getValidAudioAdaptationTypeList());
        // A null or empty list leaves the cached adaptation types unchanged.
        AudioConfigManager.applyAdaptationTypes(latencyResponse.getValidAudioAdaptationTypeList());

        // 更新Latency
        List<LatencyResponse.LatencyBean> latencyBeans = latencyResponse.getLatencyList();
        if (latencyBeans != null && latencyBeans.size() > 0) {
            for (LatencyResponse.LatencyBean latencyBean : latencyBeans) {
                if (latencyBean != null) {
                    // -9999 is stored as 0 and any other value is negated, e.g. latencyPlug 120
                    // becomes -120. The plug value goes into a headphone record and the default
                    // value into an unplugged one. Both are reported records and use the
                    // response's stream type.
                    int negativeLatencyHs = latencyBean.latencyPlug
                            == -9999
                            ? 0
                            : latencyBean.latencyPlug * -1;
                    int negativeLatencyOnly = latencyBean.latencyDefault
                            == -9999
                            ? 0
                            : latencyBean.latencyDefault * -1;
                    LatencyDbManager.getInstance().saveLatency(latencyBean.audioAdaptationType, latencyBean.samplerate,
                            latencyBean.channelCount, latencyResponse.getStreamType(), negativeLatencyHs, true);
                    LatencyDbManager.getInstance().saveLatency(latencyBean.audioAdaptationType, latencyBean.samplerate,
                            latencyBean.channelCount, latencyResponse.getStreamType(), negativeLatencyOnly, false);
                }
            }
        }

        // 刷新延时数据
        refreshLatencyInfo();
        // Both lookups run after the database writes and config updates above, so they see the new
        // rates and latencies. The default latency is skipped once it is already set, while the
        // latency info is refreshed every time.
        syncDefaultLatency();

        LogUtils.warn(TAG, "getSystemAudioInfo:" + AudioConfigManager.getAudioConfig());

        // 该接口在第一次起作用，结果返回后就没有必要继续请求了
        fetchPending = false;
    }

    private void syncDefaultLatency() {
        // 检查是否已经设置过默认延时，如果设置过了就不重复设置了
        if (RecordDataUtils.getInstance().isDefaultLatencySet()) {
            return;
        }

        // 记录当前音频配置下的默认延时
        SystemAudioInfo systemAudioInfo = AudioConfigManager.getAudioConfig();
        // Uses the best match for the current config; when nothing is found the default stays
        // unset, and the next applied response tries again.
        LatencyInfo latencyInfo = LatencyDbManager.getInstance().getBestLatencyInfo(systemAudioInfo.getAdaptationType(), systemAudioInfo.getSamplerate(),
                systemAudioInfo.getRecordChannelCount(), systemAudioInfo.getStreamType());

        if (latencyInfo != null) {
            RecordDataUtils.getInstance().setDefaultLatency(latencyInfo.getLatencyDefault());
        }
    }

    /**
     * 第一次触发将会调用远程接口取Latency，之后则直接返回一个非服务端的结果
     * @return 抛出接口的Observable
     */
    public Observable<LatencyResponse> getLatencyObservable2() {
        if (!fetchPending) {
            // After a server response has been applied, no request is made: one non-server
            // response is emitted and the stream completes.
            return Observable.create(LatencyRepository::emitCachedResponse);
        }

        // An error becomes a non-server response emitted after doOnNext, so a failure reaches
        // subscribers as a normal item and changes no settings.
        return requestLatency().onErrorReturnItem(new LatencyResponse(false));
    }

    private static void emitCachedResponse(ObservableEmitter emitter) throws Exception {
        LogUtils.verbose(TAG, "getLatencyObservable():have gotten from server! just return!");
        emitter.onNext(new LatencyResponse(false));
        emitter.onComplete();
    }

    /**
     * 手动刷新最新的Latency配置
     */
    public void refreshLatencyInfo() {
        SystemAudioInfo systemAudioInfo = AudioConfigManager.getAudioConfig();
        // Recomputes from the cached config and the database; a null result from
        // getBestLatencyInfo leaves the stored latency info as it is.
        LatencyInfo bestInfo = LatencyDbManager.getInstance().getBestLatencyInfo(systemAudioInfo.getAdaptationType(), systemAudioInfo.getSamplerate(),
                systemAudioInfo.getRecordChannelCount(), systemAudioInfo.getStreamType());
        saveLatencyInfo(bestInfo);
    }

    public void saveLatencyInfo(LatencyInfo latencyInfo) {
        if (latencyInfo != null) {
            // The update time is stamped here, so every stored LatencyInfo records when it was
            // saved.
            latencyInfo.setLastUpdateTime(System.currentTimeMillis());
            RecordDataUtils.getInstance().setLatencyInfo(latencyInfo);
            LogUtils.warn(TAG, "latencyInfo = " + latencyInfo.toString());
        }
    }

}
