/*
 * Wraps a streaming player view as a live-room controller: it builds the player, places it in a
 * container inside a parent view, starts and restarts playback, and turns player callbacks into
 * StreamEventListener events. A viewer is built with setup, or with preload then bindView; release
 * starts playback, and onStop or onPause stop it or tear it down. sendMessage replaces the primary
 * URL, while sendNamedMessage stores a backup URL that is tried after 3 s or on an error,
 * completion or buffering. All delayed work (state checks, restarts, URL switches, buffering
 * reports) runs through one Handler, whose queued runnables are wiped on stop, pause and URL
 * change. Stream host mappings are saved after the first rendered video frame and restored once
 * per user before playback.
 */
package com.lorrenia.livelib.room.sdk.kax;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorrenia.common.utils.LiveActionTracker;
import com.lorrenia.framework.App;
import com.lorrenia.framework.network.HostResolveCache;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.room.sdk.KaxLoader;
import com.lorrenia.livelib.room.sdk.LiveRoomController;
import com.lorrenia.livelib.room.sdk.LyricSeiMessage;
import com.lorrenia.livelib.room.sdk.StreamEventListener;
import com.lorrenia.livelib.room.sdk.VideoSeiFilter;
import com.lorrenia.livelib.room.sdk.stats.LiveQosReporter;
import com.lorrenia.quasato.user.UserPreferences;

import java.util.HashMap;
import java.util.Map;

import sdk.stari.net.StreamConfig;
import sdk.stari.player.KaxPlayerView;
import sdk.stari.player.PlayerInfo;

public class KaxViewer implements LiveRoomController {

    /**
     * URL currently being played; replaced by secondaryUrl whenever a switch to the backup
     * happens.
     */
    protected String url;
    /**
     * Backup URL, or null when there is none; it is set to null once playback switches to it, so
     * each backup is tried once.
     */
    protected String secondaryUrl;
    protected KaxPlayerView player;
    protected ViewGroup container;
    private ImageView frontCover;

    protected Context context;
    protected StreamEventListener callback;
    /**
     * Pending state-check runnable; non-null means one is queued, which makes scheduleStateWatcher
     * refuse to queue another.
     */
    protected Runnable stateWatcher;
    /**
     * Null after onStop or onPause; while null, buffering starts and ends go to the callback at
     * once instead of through the 300 s delay.
     */
    protected BufferingNotifier bufferingNotifier;

    /**
     * True until the first video frame after setup or sendMessage; that frame reports onRecovered
     * and saves the host cache instead of a buffering end.
     */
    protected boolean firstRender = true;
    /**
     * Wall-clock ms when playback last started, or 0; used for the time-to-first-frame event and
     * to decide whether a delayed backup switch re-arms the watcher.
     */
    protected long playStartTime = 0;
    /**
     * The no-argument Handler posts to the looper of the thread that constructs this viewer.
     */
    protected Handler handler = new Handler();

    /**
     * Builds the player without attaching it; bindView must follow to show it, and release to play
     * it.
     */
    public void preload(String url) {
        KaxLoader.loadKax(UserPreferences.INSTANCE.getCurrentUserId(), UserPreferences.INSTANCE.getOauthToken2(), false);
        LiveActionTracker.INSTANCE.track("viewer", "kax_preload", "url=" + url);
        this.url = url;
        this.context = App.INSTANCE.getApplicationContext();
        this.bufferingNotifier = new BufferingNotifier();
        // createPlayer reads this.context, so the context has to be set before this call.
        this.player = createPlayer();
        setSegmentTimeout(false);
    }

    /**
     * Looks up the cover and frame by id inside parent and adds the player made by preload to the
     * frame.
     */
    public void bindView(ViewGroup parent) {
        frontCover = parent.findViewById(R.id.jikview_front);
        this.container = parent.findViewById(R.id.ijkview_frame);
        this.container.addView(this.player);
        this.container.setVisibility(View.VISIBLE);
        this.container.invalidate();
        LiveActionTracker.INSTANCE.track("viewer", "kax_showVideo");
    }

    /**
     * Does the work of preload and bindView in one call, creating a fresh player and buffering
     * notifier.
     */
    public void setup(String url, ViewGroup parent) {
        KaxLoader.loadKax(UserPreferences.INSTANCE.getCurrentUserId(), UserPreferences.INSTANCE.getOauthToken2(), false);
        LiveActionTracker.INSTANCE.track("viewer", "kax_config", "url=" + url);
        this.url = url;
        this.context = App.INSTANCE.getApplicationContext();
        frontCover = parent.findViewById(R.id.jikview_front);
        FrameLayout frame = parent.findViewById(R.id.ijkview_frame);
        frame.setVisibility(View.VISIBLE);
        this.container = frame;

        bufferingNotifier = new BufferingNotifier();
        KaxPlayerView player = createPlayer();
        container.addView(player);
        container.setVisibility(View.VISIBLE);
        parent.invalidate();
        this.player = player;
        setSegmentTimeout(false);
        // Reset so the first-frame time is measured only from release.
        playStartTime = 0;
        Log.i("KaxViewer", "setupParticipant," + this.url + ",kaxVer:" + PlayerInfo.getVersion());
    }

    @Override
    public void onStart() {

    }

    /**
     * Starts playback of url. Host mappings are restored first so StreamConfig holds them before
     * the player connects; the 8 s watcher calls callback.onReady if no frame cancels it first.
     */
    @Override
    public void release() {
        Log.i("KaxViewer", "play," + url);
        StreamHostCache.loadHostCache();
        playStartTime = System.currentTimeMillis();
        startPlayback(url);
        scheduleStateWatcher(8000);
    }

    @Override
    public void onResume() {
    }

    /**
     * Stops playback but keeps the player in its container, so release can start it again. The
     * notifier is dropped, so later buffering is reported immediately.
     */
    @Override
    public void onStop() {
        Log.i("KaxViewer", "pause");
        KaxPlayerView player = this.player;
        if (player != null) {
            player.stopPlayback();
        }
        if (this.bufferingNotifier != null) {
            this.bufferingNotifier.cancel();
            this.bufferingNotifier = null;
        }
        playStartTime = 0;
        // Removes every queued runnable: restarts, the delayed backup switch, the watcher and the
        // buffering report.
        handler.removeCallbacksAndMessages(null);
        // Cleared by hand because the removal above does not reset the field, and a leftover value
        // would block the next watcher.
        stateWatcher = null;
    }

    /**
     * Full teardown: snapshots the last frame onto the cover, stops and releases the player and
     * removes it and any debug overlay from their parents.
     */
    @Override
    public void onPause() {
        Log.i("KaxViewer", "stop in");
        playStartTime = 0;
        KaxPlayerView player = this.player;
        if (player != null) {
            // Cleared before stopping, so listener callbacks raised during the stop see no player
            // and restartPlayer posts no resume.
            this.player = null;
            captureCover(player);
            player.stopPlayback();
            player.release(true);

            ViewGroup container = this.container;
            if (container != null) {
                container.removeView(player);
            }

            TextView textView = debugText;
            if (textView != null) {
                player.removeView(textView);
                debugText = null;
            }
        }
        if (this.bufferingNotifier != null) {
            this.bufferingNotifier.cancel();
            this.bufferingNotifier = null;
        }
        handler.removeCallbacksAndMessages(null);
        // A player created after this needs setup or preload to set the context again.
        this.context = null;
        Log.i("KaxViewer", "stop out");
    }

    /**
     * No-op once the player is torn down; the QoS reporter is told the URL before playback starts.
     */
    private void startPlayback(String url) {
        final KaxPlayerView player = this.player;
        if (player == null) {
            return;
        }
        LiveQosReporter.INSTANCE.changeUrl(url);
        player.setVideoURI(Uri.parse(url));
        player.start();
    }

    public void hideCover() {
        ImageView imageView = this.frontCover;
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Copies the player's current frame onto the cover and shows it, so the area is not blank
     * while the player is stopped or moved.
     */
    private void captureCover(KaxPlayerView player) {
        if (this.frontCover != null && player != null) {
            Bitmap bitmap = player.getScreenShot();
            this.frontCover.setImageBitmap(bitmap);
            this.frontCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only drops the cover reference; later cover hiding and snapshots then do nothing.
     */
    @Override
    public void refresh() {
        this.frontCover = null;
    }

    /**
     * Stores a backup URL and schedules a switch to it after 3000 ms. this.url must be non-null
     * since compareTo is called on it; diff is 0 when the backup equals the current URL.
     */
    @Override
    public void sendNamedMessage(String url, String scene) {
        Log.i("KaxViewer", "configSecondaryUrl: " + url);
        int diff = this.url.compareTo(url != null ? url : "");
        LiveActionTracker.INSTANCE.track("viewer", "kax_configSecondaryUrl", "url=" + url, "diff=" + diff, "scene=" + scene);
        this.secondaryUrl = url;
        // Example: called at t=0, the watcher is cancelled; at t=3 s the switch sets
        // playStartTime, so an 8 s watcher is armed to fire at t=11 s unless a frame arrives.
        handler.postDelayed(() -> {
            KaxViewer.this.switchToSecondaryUrl();
            if (playStartTime > 0) {
                scheduleStateWatcher(8000);
            }
        }, 3000);
        scheduleStateWatcher(-1);
    }

    /**
     * Switches only when a player exists and the backup differs from the current URL;
     * restartPlayer may already have used the backup, leaving nothing to do here.
     */
    private void switchToSecondaryUrl() {
        if (this.player != null && this.secondaryUrl != null && this.secondaryUrl.compareTo(this.url) != 0) {
            Log.i("KaxViewer", "configSecondaryUrl,trigger delay start ...");
            playStartTime = System.currentTimeMillis();
            this.url = this.secondaryUrl;
            this.secondaryUrl = null;
            LiveActionTracker.INSTANCE.track("viewer", "kax_playSecondaryUrl", "scene=delay", "url=" + url);
            player.stopPlayback();
            startPlayback(this.url);
        }
    }

    /**
     * Replaces the primary URL and restarts playback; does nothing, not even storing the URL, when
     * the player is torn down.
     */
    @Override
    public void sendMessage(String url) {
        Log.i("KaxViewer", "configUrl: " + url);
        // Cancels queued work, including a pending backup switch, which would otherwise replace
        // the new URL.
        handler.removeCallbacksAndMessages(null);
        if (bufferingNotifier != null) {
            // The pending buffering report was removed with the other runnables, so the state is
            // returned to idle to let schedule work again.
            bufferingNotifier.state = bufferingNotifier.STATE_IDLE;
        }
        if (this.player != null) {
            this.url = url;
            this.secondaryUrl = null;
            LiveActionTracker.INSTANCE.track("viewer", "kax_configUrl", "url=" + this.url);
            // Callbacks are detached during the stop so it cannot trigger the error or completion
            // restart path.
            this.player.setPlayerCallbacks(null);
            this.player.stopPlayback();
            // Resets the stateWatcher field after the removal above, otherwise release could not
            // arm its watcher.
            scheduleStateWatcher(-1);
            firstRender = true;
            // A fresh listener starts with restarting false, dropping any restart in progress.
            this.player.setPlayerCallbacks(new PlayerListener());
            this.release();
        }
    }

    /**
     * Moves the player straight into parent, without looking up child views by id, showing a
     * snapshot on the cover during the move.
     */
    @Override
    public void attachView(ViewGroup parent) {
        Log.i("KaxViewer", "switchFloatMode in");
        this.context = App.INSTANCE.getApplicationContext();
        captureCover(this.player);

        if (this.container != null) {
            // Removes the player and any other children from the old container.
            this.container.removeAllViews();
        }
        this.container = parent;
        this.container.addView(this.player);
        this.container.setVisibility(View.VISIBLE);
        Log.i("KaxViewer", "switchFloatMode out");
    }

    /**
     * Playback position from the player, or 0 after teardown.
     */
    @Override
    public long getElapsedTime() {
        KaxPlayerView player = this.player;
        return player != null ? player.getCurrentPosition() : 0;
    }

    /**
     * Unlike attachView, finds the frame and cover inside parent by id; the player must already
     * have a parent, whose children are all removed.
     */
    public void reattachView(ViewGroup parent) {
        this.context = App.INSTANCE.getApplicationContext();
        ViewGroup oldParent = (ViewGroup) this.player.getParent();
        oldParent.removeAllViews();

        frontCover = parent.findViewById(R.id.jikview_front);
        FrameLayout frame = parent.findViewById(R.id.ijkview_frame);
        frame.setVisibility(View.VISIBLE);
        this.container = frame;

        this.container.addView(this.player);
        this.container.setVisibility(View.VISIBLE);
        parent.invalidate();
    }

    @Override
    public void handleEvent(StreamEventListener listener) {
        this.callback = listener;
    }

    /**
     * Sets the player library's segment timeout flag to "2" when fast and "5" otherwise; this
     * class only passes false.
     */
    public void setSegmentTimeout(boolean fast) {
        if (fast) {
            StreamConfig.setFlag("kax_segment_timeout_duration", "2");
        } else {
            StreamConfig.setFlag("kax_segment_timeout_duration", "5");
        }
    }

    /**
     * Creates a full-size player that resolves hosts through HostResolveCache, retries 5 times and
     * reports to a new PlayerListener.
     */
    private KaxPlayerView createPlayer() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final KaxPlayerView player = new KaxPlayerView(context);
        player.setCdnSwitch(HostResolveCache.INSTANCE::getResolvedIp);
        player.setLayoutParams(lp);
        player.setPlayerCallbacks(new PlayerListener());
        player.setVisibility(View.VISIBLE);
        // The option string is passed only above SDK level 19; older levels get an empty string.
        player.configure(1, Build.VERSION.SDK_INT > 19 ? "fcc-_es2" : "", false, false, false, true);
        // Kept transparent until onRenderingStart sets alpha 1, so the cover stays visible until a
        // frame is drawn.
        player.setAlpha(0.0f);
        player.setFocusable(false);
        player.clearFocus();
        player.setStreamType(StreamConfig.ChannelType.LIVE);
        player.setRetryCount(5);
        // The debug overlay exists only while the show-resolution preference is on.
        if (AppPreferences2.INSTANCE.getPlayerShowResolution()) {
            this.debugText = new TextView(context);
            this.debugText.setTextColor(0xFF0000FF);
            player.addView(this.debugText);
        }
        return player;
    }

    /**
     * A delay of zero or less cancels the pending check; a positive delay arms one only if none is
     * pending, so the earlier deadline wins.
     */
    private void scheduleStateWatcher(int delay) {
        Log.i("KaxViewer", "setupVideoStateWatcher,delay:" + delay);
        if (delay <= 0) {
            if (this.stateWatcher != null) {
                handler.removeCallbacks(stateWatcher);
                stateWatcher = null;
            }
            return;
        }

        // Example: release arms 8000 ms; buffering at t=2 s asks for 10000 ms, which is ignored,
        // so the check still fires at t=8 s.
        if (this.stateWatcher != null) {
            return;
        }

        stateWatcher = () -> checkStreamState();
        handler.postDelayed(stateWatcher, delay);
    }

    /**
     * Clears the field first so later calls can arm a new check, then signals the callback through
     * onReady.
     */
    private void checkStreamState() {
        stateWatcher = null;
        if (callback != null) {
            LiveActionTracker.INSTANCE.track("viewer", "kax_notifyCheckStreamState", "url=" + url);
            Log.i("KaxViewer", "setupVideoStateWatcher,call onCheckStreamState");
            callback.onReady();
        }
    }

    /**
     * Saves stream host mappings per user in the user preferences and restores them into
     * StreamConfig; the static fields are shared by all viewers in the process.
     */
    static class StreamHostCache {

        /**
         * User id the load was last done for, so loading runs at most once per user per process.
         */
        private static String cachedHost;

        /**
         * Last map written, used to skip writing the same mappings again.
         */
        private static Map<String, String> hostCache;

        /**
         * getHosts fills the map and returns the user it belongs to; nothing is written when that
         * is empty, differs from the current user or matches the last saved map.
         */
        static void saveHostCache() {
            Log.d("KaxViewer", "saveCacheHost");

            CachedHostInfo info = new CachedHostInfo();
            String user = StreamConfig.getHosts(info.hostMap);
            if (TextUtils.isEmpty(user) || info.hostMap.size() <= 0) {
                return; //没有解析URL，不处理
            } else if (user.compareTo(UserPreferences.INSTANCE.getCurrentUserId()) != 0) {
                return; //Kax登录用户错了，不处理
            } else if (info.hostMap.equals(hostCache)) {
                return; //重复信息，不处理了
            }

            String text = JsonUtils.toJson(info);
            if (text != null) {
                // The remembered map is updated only when serialization produced text.
                hostCache = info.hostMap;
                SharedPreferences.Editor editor = UserPreferences.INSTANCE.getPreferences().edit();
                editor.putString("KEY_KAX_STREAM_HOST", text);
                editor.apply();
            }
        }

        /**
         * Marks the user as loaded even when nothing is stored, and applies stored hosts only when
         * they were saved for this same user.
         */
        static void loadHostCache() {
            Log.d("KaxViewer", "loadCacheHost");
            if (cachedHost != null && cachedHost.compareTo(UserPreferences.INSTANCE.getCurrentUserId()) == 0) {
                return; //解析过了，不再处理了
            }

            cachedHost = UserPreferences.INSTANCE.getCurrentUserId();
            String json = UserPreferences.INSTANCE.getPreferences().getString("KEY_KAX_STREAM_HOST", null);
            if (json != null) {
                CachedHostInfo cache = JsonUtils.fromJson(json, CachedHostInfo.class);
                if (cache != null && !TextUtils.isEmpty(cache.host) && cache.hostMap != null && !cache.hostMap.isEmpty()) {
                    if (cache.host.compareTo(UserPreferences.INSTANCE.getCurrentUserId()) == 0) {
                        StreamConfig.setHosts(
                                UserPreferences.INSTANCE.getCurrentUserId(),
                                UserPreferences.INSTANCE.getOauthToken2(),
                                cache.hostMap);
                        //一次性加载
                        SharedPreferences.Editor editor = UserPreferences.INSTANCE.getPreferences().edit();
                        // Overwrites the stored value after applying it, so it is applied once
                        // until the next save writes it again.
                        editor.putString("KEY_KAX_STREAM_HOST", "");
                        editor.apply();
                    }
                }
            }
        }

        /**
         * Stored form: the user id, taken from the current user at construction, and the host map.
         */
        static class CachedHostInfo {
            String host = UserPreferences.INSTANCE.getCurrentUserId();
            Map<String, String> hostMap = new HashMap<>();
        }
    }

    /**
     * Resolution overlay inside the player, removed in onPause.
     */
    private TextView debugText;

    /**
     * Each listener has its own restarting flag; while it is set, render, completion, error,
     * prepare and buffering callbacks are ignored.
     */
    class PlayerListener implements KaxPlayerView.PlayerCallbacks {

        boolean restarting = false;

        /**
         * Reports buffering, stops the player and posts a resume. Example: with a differing
         * backup, url becomes the backup and resume runs after 1 ms; without one, the same URL is
         * retried after 3000 ms.
         */
        private void restartPlayer() {
            Log.i("KaxViewer", "restart player...");
            int delay = 1;
            restarting = true;
            if (callback != null) {
                if (bufferingNotifier != null) {
                    bufferingNotifier.schedule();
                } else {
                    callback.onClosed();
                }
            }
            if (player != null) {
                player.stopPlayback();
                if (secondaryUrl != null && secondaryUrl.compareTo(url) != 0) { //利用延时，try备用地址
                    Log.i("KaxViewer", "restart player,try play secondary url: " + secondaryUrl);
                    url = secondaryUrl;
                    secondaryUrl = null;
                    LiveActionTracker.INSTANCE.track("viewer", "kax_playSecondaryUrl", "scene=restart", "url=" + url);
                } else {
                    delay = 3000;
                }
                // Posted on the shared handler, so onStop, onPause and sendMessage cancel a
                // pending resume.
                handler.postDelayed(() -> resumePlayback(), delay);
            }
        }

        /**
         * Ends the restart and plays url again; the 5 s watcher is ignored if a check is already
         * pending.
         */
        private void resumePlayback() {
            Log.i("KaxViewer", "restart player,now: " + url);
            restarting = false;
            startPlayback(url);
            playStartTime = System.currentTimeMillis();
            scheduleStateWatcher(5000);
        }

        /**
         * Logs time to first frame once per start, since playStartTime is reset to 0. Then it
         * cancels the watcher, hides the cover and shows the player.
         */
        @Override
        public void onRenderingStart(boolean video) {
            if (restarting) {
                return;
            }
            Log.i("KaxViewer", "onRenderingStart");
            if (playStartTime > 0) {
                long duration = System.currentTimeMillis() - playStartTime;
                playStartTime = 0;
                LiveActionTracker.INSTANCE.track("viewer", "kax_video_render_start", "duration=" + duration, "url=" + url, "video=" + video);
            }

            LiveQosReporter.INSTANCE.onRenderReady(video);

            scheduleStateWatcher(-1);
            if (frontCover != null) {
                frontCover.setVisibility(View.INVISIBLE);
            }
            if (player != null) {
                player.setAlpha(1.0f);
                player.bringToFront();
            }
            // Only video frames notify: the first reports onRecovered and saves hosts; later
            // frames end a buffering period, directly or through the notifier.
            if (callback != null && video) {
                if (firstRender) {
                    firstRender = false;
                    callback.onRecovered();
                    StreamHostCache.saveHostCache();
                } else if (bufferingNotifier == null) {
                    callback.onStalled();
                } else {
                    bufferingNotifier.onBufferingEnd();
                }
            }
        }

        /**
         * Completion is treated as a failure with code -99 and leads to a restart.
         */
        @Override
        public void onCompleted() {
            if (restarting) {
                return;
            }
            LiveQosReporter.INSTANCE.onError(-99, "onIjkplayerCompleted");
            Log.i("KaxViewer", "onIjkplayerCompleted");
            LiveActionTracker.INSTANCE.track("viewer", "kax_onIjkplayerCompleted", "url=" + url);
            restartPlayer();
        }

        @Override
        public void onError(int error, int detail) {
            if (restarting) {
                return;
            }
            LiveQosReporter.INSTANCE.onError(error, "implError_" + detail);
            Log.i("KaxViewer", "onIJKError," + error + "," + detail);
            LiveActionTracker.INSTANCE.track("viewer", "kax_onIjkplayerError", "url=" + url, "error=" + error, "detail=" + detail);
            restartPlayer();
        }

        @Override
        public void onUrlSwitch(String url) {
            Log.i("KaxViewer", "onUrlSwitch," + url);
        }

        @Override
        public void onPrepared(int value) {
            if (restarting) {
                return;
            }
        }

        /**
         * With a differing backup URL, restarts onto it at once instead of waiting out the stall;
         * otherwise reports buffering and arms a 10 s check.
         */
        @Override
        public void onBufferingStart() {
            if (restarting) {
                return;
            }
            LiveQosReporter.INSTANCE.onBuffering(true);
            if (secondaryUrl != null && secondaryUrl.compareTo(url) != 0) { //利用延时，try备用地址
                Log.i("KaxViewer", "onBufferingStart,restart,try secondary url...");
                restartPlayer();
                return;
            }

            if (callback != null) {
                if (bufferingNotifier != null) {
                    bufferingNotifier.schedule();
                } else {
                    callback.onClosed();
                }
            }
            scheduleStateWatcher(10000);
        }

        /**
         * Reports the end of buffering, directly or through the notifier, and cancels the pending
         * state check.
         */
        @Override
        public void onBufferingEnd() {
            if (restarting) {
                return;
            }
            LiveQosReporter.INSTANCE.onBuffering(false);
            if (callback != null) {
                if (bufferingNotifier != null) {
                    bufferingNotifier.onBufferingEnd();
                } else {
                    callback.onStalled();
                }
            }
            scheduleStateWatcher(-1);
        }

        /**
         * Text is set only when both dimensions are positive and the preference is still on.
         */
        @Override
        public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
            if (debugText != null && width > 0 && height > 0 && AppPreferences2.INSTANCE.getPlayerShowResolution()) {
                debugText.setText(String.format("video: %d x %d", width, height));
            }
        }

        /**
         * Parses SEI data from the stream; key 1 carries a Boolean sync result and key 2 a song
         * state, and other keys are skipped.
         */
        @Override
        public void onMessage(int type, long ntpTime, byte[] data) {
            JSONObject json = VideoSeiFilter.parseSei(type, data);
            if (json == null) {
                return;
            }
            VideoSeiFilter.SeiPacket packet = VideoSeiFilter.parsePacket(json);
            if (packet == null) {
                return;
            }
            if (callback != null) {
                for (Map.Entry<Integer, Object> entry : packet.entries) {
                    if (entry.getKey() == 1) {
                        callback.onSyncResult((Boolean) entry.getValue(), packet.time, packet.uid);
                    } else if (entry.getKey() == 2) {
                        dispatchEvent(packet.uid, packet.time, ntpTime, (LyricSeiMessage.SongState) entry.getValue());
                    }
                }
            }
        }

        /**
         * Maps actId 0, 1 and 2 to track started, paused and stopped; any other value is dropped.
         * Called only when callback is non-null.
         */
        private void dispatchEvent(String trackId, long packetTime, long messageTime, LyricSeiMessage.SongState song) {
            if (song.actId == 0) {
                callback.onTrackStarted(trackId, packetTime, messageTime, song.songId, song.posMs);
            } else if (song.actId == 1) {
                callback.onTrackPaused(trackId, packetTime, messageTime, song.songId, song.posMs);
            } else if (song.actId == 2) {
                callback.onTrackStopped(trackId, packetTime, messageTime, song.songId, song.posMs);
            }
        }
    }

    /**
     * Delays the buffering-start report by 300 * 1000 ms, five minutes. Example: a 10 s stall is
     * never reported; a 6 minute stall reports onClosed at 5 minutes and onStalled when it ends.
     */
    class BufferingNotifier implements Runnable {

        final int STATE_IDLE = -1;
        final int STATE_PENDING = 0;
        final int STATE_NOTIFIED = 1;

        protected int state = STATE_IDLE;

        /**
         * Ignored unless idle, so a second buffering start during a pending report does not post
         * it again.
         */
        void schedule() {
            if (state != STATE_IDLE) {
                Log.w("KaxViewer", "buffering delay notify,notifyBufferingStart,state wrong?!,state:" + state);
                return;
            }
            state = STATE_PENDING;
            handler.postDelayed(this, 300 * 1000);
        }

        /**
         * A pending report is cancelled silently; one already sent is matched with onStalled.
         */
        void onBufferingEnd() {
            if (state == STATE_PENDING) {
                handler.removeCallbacks(this);
                state = STATE_IDLE;
            } else if (state == STATE_NOTIFIED) {
                state = STATE_IDLE;
                if (callback != null) {
                    callback.onStalled();
                }
            } else {
                Log.w("KaxViewer", "notifyBufferingEnd,delya,state wrong?!,state:" + state);
            }
        }

        /**
         * Removes the queued report but leaves the state unchanged.
         */
        void cancel() {
            if (handler != null) {
                handler.removeCallbacks(this);
            }
        }

        /**
         * Sends the buffering-start report only if it is still pending when the delay runs out.
         */
        @Override
        public void run() {
            if (callback != null) {
                if (state == STATE_PENDING) {
                    Log.d("KaxViewer", "buffering delay notify,delay runable,do notify buffering start");
                    state = STATE_NOTIFIED;
                    callback.onClosed();
                } else {
                    Log.w("KaxViewer", "buffering delay notify,delay runable,state wrong?!,state:" + state);
                }
            }
        }
    }
}
