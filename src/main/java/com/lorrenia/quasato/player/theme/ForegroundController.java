/*
 * Keeps a single playback notification for the player's foreground service, built from two
 * RemoteViews (collapsed and expanded) styled by a PlayerTheme. showNotification binds to the
 * controller's service if needed, builds the notification when required, fills title, artist,
 * play-state button and cover, and posts only once the cover is resolved, throttling quick reposts
 * of the same item. The views, the notification and the bound flag are shared state:
 * cancelNotification clears all of them, so the next showNotification has to bind and build
 * afresh. A UI-mode change cancels the notification, switches to a new id and calls
 * PlayerHelper.playOrStopCurrent.
 */
package com.lorrenia.quasato.player.theme;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.common.event.UiModeChangeEvent;
import com.lorrenia.common.utils.NotificationUtils;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.MainThreadUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ThemeUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.player.PlayerHelper;
import com.lorrenia.quasato.player.QuasaToPlayerController;
import com.lorrenia.quasato.player.media.PlayerItem;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 录音的显示
 */

public final class ForegroundController {
    /**
     * Created lazily by getInstance; the constructor subscribes to UiModeChangeEvent, so the
     * subscription exists from the first call.
     */
    private static ForegroundController instance;

    public static final String CHANNEL_ID = "3";

    private Context context;
    /**
     * Static id shared by startForeground, notify and cancel. It starts at 1001 and is replaced by
     * the event's hash on every UI-mode change, so each of those calls must read it at call time.
     */
    private static int notificationId = 1001;

    private NotificationManager notificationManager;
    private Notification notification;

    private RemoteViews smallView, bigView;

    /**
     * Set by startForeground and cleared by cancelNotification; showNotification posts nothing
     * while it is false.
     */
    private boolean bound = false;
    /**
     * Holds the recording id last posted (set in updateNotification). Together with lastUpdateTime
     * it suppresses a repost of the same item within 100 ms.
     */
    private String lastMediaUrl = null;
    private long lastUpdateTime = 0;

    /**
     * Cover edge in pixels, 72 dp converted once at construction; Glide is asked for a square
     * bitmap of this size.
     */
    private int coverSize;

    /**
     * Picked by resolveTheme on every createNotification, so a changed night mode only shows after
     * the notification is rebuilt.
     */
    private PlayerTheme theme;

    private ForegroundController() {
        context = QuasaToApplication.getAppContext();
        notificationManager = (NotificationManager) QuasaToApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        coverSize = DimenUtils.dpToPx(72);

        CacheManager.getInstance().observe(UiModeChangeEvent.class).subscribe(this::onEventReceived);

    }

    /**
     * Events that arrive while unbound are dropped, as there is no notification to restyle.
     * Otherwise the work moves to the main thread before any view or playback state is touched.
     */
    private void onEventReceived(UiModeChangeEvent event) throws Exception {
        if (!bound) {
            return;
        }
        AndroidSchedulers.mainThread().scheduleDirect(() -> handleEvent(event));
    }

    /**
     * Cancels under the old id before replacing it; reversing the order would cancel the wrong id
     * and leave the old notification posted. Cancelling also clears bound, so the next
     * showNotification rebinds and builds with a freshly resolved theme.
     */
    private void handleEvent(UiModeChangeEvent event) {
        cancelNotification();
        notificationId = event.hashCode();
        PlayerHelper.playOrStopCurrent();
    }

    public static ForegroundController getInstance() {
        // The outer test skips the lock once the instance exists. The inner test, under the lock,
        // stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (ForegroundController.class) {
                if (instance == null) {
                    instance = new ForegroundController();
                }
            }
        }
        return instance;
    }

    public void startForeground(Service service) {
        try {
            // bound is set before the version check, so below API 26 the controller counts as
            // bound although Service.startForeground is never called here.
            bound = true;;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                service.startForeground(notificationId, buildNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Notification buildNotification() {
        // Reuses the built notification; a new one is built only on the first bind or after
        // cancelNotification cleared it.
        if (notification == null) {
            createNotification();
        }
        return notification;
    }

    public void showNotification(PlayerItem mediaSource) {
        // Binds lazily: when a controller with a service exists, startForeground runs here so that
        // the post below can go ahead.
        if (!bound && QuasaToPlayerController.getInstance() != null && QuasaToPlayerController.getInstance().getService() != null) {
            startForeground(QuasaToPlayerController.getInstance().getService());
        }
        if (!bound) {
            LogUtils.v("PlayNotification is not bind.");
            return;
        }
        // An item that is null or has no media url hides the notification instead, which also
        // clears bound.
        if (mediaSource == null || !mediaSource.hasMediaUrl()) {
            LogUtils.v("PlayNotification showNotification mediaSrc is null or invalid.");
            scheduleHide();
            return;
        }

        // Builds when nothing is cached, and rebuilds from scratch when the incoming recording id
        // equals the last one posted. Otherwise the existing views are updated in place.
        if (notification == null || mediaSource.getRecordingId().equals(lastMediaUrl)) {
            createNotification();
        }
        // Posting waits for the cover. updateNotification runs from the callback, either at once
        // when there is no cover url or after the image load ends.
        updateViews(mediaSource, () -> updateNotification(mediaSource));
    }

    private void updateNotification(PlayerItem mediaSource) {
        if (notification == null) {
            return;
        }
        // The timestamp is refreshed even when the throttle below skips the repost.
        notification.when = System.currentTimeMillis();

        long currentTime = System.currentTimeMillis();
        // Throttle example: the same id last posted at t=1000 ms and updated at t=1060 gives a gap
        // of 60, which is at most 100, so nothing is posted. At t=1101 the gap is 101 and it
        // posts. A different id always posts.
        if (mediaSource.getRecordingId().equals(lastMediaUrl) && currentTime - lastUpdateTime <= 100) {
            return;
        }
        lastMediaUrl = mediaSource.getRecordingId();
        lastUpdateTime = currentTime;
        postNotification();
    }

    private void postNotification() {
        if (notification == null) {
            return;
        }
        try {
            // Posts under the current id. Runtime failures from the manager are logged and not
            // rethrown, so a failed post does not reach the caller.
            notificationManager.notify(notificationId, notification);
        } catch (RuntimeException e) {
            AppLog.error("", e);
        }
    }

    private void createNotification() {
        // Resolved first so that both views below get the current theme's colours and icons.
        resolveTheme();
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context, CHANNEL_ID);

        // Collapsed and expanded layouts; only the expanded one is given a previous button.
        smallView = new RemoteViews(context.getPackageName(), R.layout.new_notification_player);
        bigView = new RemoteViews(context.getPackageName(), R.layout.new_notification_player_big);

        //点击事件
        Intent skipIntent = new Intent(PlayerReceiver.ACTION_ACTIVITY);
        // Request codes 1 to 5 keep the notification's broadcasts apart (1 open, 2 play/pause, 3
        // next, 4 close, 5 previous). FLAG_UPDATE_CURRENT lets a recreated matching intent replace
        // the extras of the existing one.
        PendingIntent openActivity = PendingIntent.getBroadcast(context, 1, skipIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        smallView.setOnClickPendingIntent(R.id.notification_layout, openActivity);
        bigView.setOnClickPendingIntent(R.id.notification_layout, openActivity);

        // close
        Intent close = new Intent(PlayerReceiver.ACTION_CLOSE);
        PendingIntent closeIntent = PendingIntent.getBroadcast(context, 4, close, PendingIntent.FLAG_UPDATE_CURRENT);
        smallView.setOnClickPendingIntent(R.id.notification_play_close, closeIntent);
        bigView.setOnClickPendingIntent(R.id.notification_play_close, closeIntent);

        // RemoteViews calls setBackgroundResource by name, so the theme's background value is used
        // as a resource id.
        smallView.setInt(R.id.notification_layout, "setBackgroundResource", theme.getBackgroundColor());
        smallView.setTextColor(R.id.notification_play_title, ResourceUtils.getColor2(theme.getTitleColor()));
        smallView.setTextColor(R.id.notification_play_author, ResourceUtils.getColor2(theme.getSubtitleColor()));
        smallView.setImageViewResource(R.id.notification_play_next, theme.getNextIcon());

        bigView.setInt(R.id.notification_layout, "setBackgroundResource", theme.getBackgroundColor());
        bigView.setTextColor(R.id.notification_play_title, ResourceUtils.getColor2(theme.getTitleColor()));
        bigView.setTextColor(R.id.notification_play_author, ResourceUtils.getColor2(theme.getSubtitleColor()));
        bigView.setImageViewResource(R.id.notification_play_next, theme.getNextIcon());
        bigView.setImageViewResource(R.id.notification_play_pre, theme.getPreviousIcon());

        // builder
        builder.setContent(smallView)
                .setCustomContentView(smallView)
                .setCustomBigContentView(bigView)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(openActivity)
                .setPriority(1)
                .setGroup("NOTIFICATION_GROUP_PLAYER")
                .setGroupAlertBehavior(2)
                .setOnlyAlertOnce(true);

        // setOnlyAlertOnce keeps later posts of this notification, such as play-state or cover
        // changes, from alerting again.
        notification = builder.build();
        // Adds to the flags the builder set; an ongoing notification cannot be swiped
        // away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
    }

    /**
     * Needs non-null views, so it only works after createNotification. It rewrites the text, the
     * play button and its intent on both views on every call.
     */
    private void updateViews(PlayerItem mediaSource, Runnable onChangedCover) {
        smallView.setTextViewText(R.id.notification_play_title, mediaSource.getSongTitle());
        smallView.setTextViewText(R.id.notification_play_author, mediaSource.getStageName());
        bigView.setTextViewText(R.id.notification_play_title, mediaSource.getSongTitle());
        bigView.setTextViewText(R.id.notification_play_author, mediaSource.getStageName());

        // While playing, the button shows the pause icon and sends ACTION_PLAY with type pause.
        // Otherwise it shows the play icon and sends ACTION_PAUSE with type resume. PlayerReceiver
        // handles both actions in one branch and acts only on the type extra.
        if (QuasaToPlayerController.getInstance().isPlaybackActive()) {
            smallView.setImageViewResource(R.id.notification_play_start, theme.getPauseIcon());
            bigView.setImageViewResource(R.id.notification_play_start, theme.getPauseIcon());

            // play
            Intent play = new Intent(PlayerReceiver.ACTION_PLAY);
            play.putExtra(PlayerReceiver.ACTION_EXTRA_TYPE, PlayerReceiver.ACTION_EXTRA_TYPE_PAUSE);
            PendingIntent playIntent = PendingIntent.getBroadcast(context, 2, play, PendingIntent.FLAG_UPDATE_CURRENT);
            smallView.setOnClickPendingIntent(R.id.notification_play_start, playIntent);
            bigView.setOnClickPendingIntent(R.id.notification_play_start, playIntent);
        } else {
            smallView.setImageViewResource(R.id.notification_play_start, theme.getPlayIcon());
            bigView.setImageViewResource(R.id.notification_play_start, theme.getPlayIcon());

            // play
            Intent play = new Intent(PlayerReceiver.ACTION_PAUSE);
            play.putExtra(PlayerReceiver.ACTION_EXTRA_TYPE, PlayerReceiver.ACTION_EXTRA_TYPE_RESUME);
            PendingIntent playIntent = PendingIntent.getBroadcast(context, 2, play, PendingIntent.FLAG_UPDATE_CURRENT);
            smallView.setOnClickPendingIntent(R.id.notification_play_start, playIntent);
            bigView.setOnClickPendingIntent(R.id.notification_play_start, playIntent);
        }


        //  next skip to next page
        Intent next = new Intent(PlayerReceiver.ACTION_NEXT);
        PendingIntent nextIntent = PendingIntent.getBroadcast(context, 3, next, PendingIntent.FLAG_UPDATE_CURRENT);
        smallView.setOnClickPendingIntent(R.id.notification_play_next, nextIntent);
        bigView.setOnClickPendingIntent(R.id.notification_play_next, nextIntent);

        // prev skip to pre page
        Intent prev = new Intent(PlayerReceiver.ACTION_PREVIOUS);
        PendingIntent prvIntent = PendingIntent.getBroadcast(context, 5, prev, PendingIntent.FLAG_UPDATE_CURRENT);
        // Wired on the expanded view only, the one layout that was given a previous icon.
        bigView.setOnClickPendingIntent(R.id.notification_play_pre, prvIntent);


        LogUtils.w("PlayNotificationManager", "changeCover() called with: imgUrl = [" + mediaSource.getCoverImage() + "]");
        // The placeholder is set in both branches, so a previous item's cover never stays while a
        // new one loads or when the item has none. With no cover url the callback runs
        // synchronously; otherwise the load is started on the main thread.
        if (TextUtils.isEmpty(mediaSource.getCoverImage())) {
            smallView.setImageViewResource(R.id.notification_play_icon, R.drawable.song_place_holder);
            bigView.setImageViewResource(R.id.notification_play_icon, R.drawable.song_place_holder);
            onChangedCover.run();
        } else {
            smallView.setImageViewResource(R.id.notification_play_icon, R.drawable.song_place_holder);
            bigView.setImageViewResource(R.id.notification_play_icon, R.drawable.song_place_holder);
            MainThreadUtils.runOnMainThread(() -> loadCover(mediaSource, onChangedCover));
        }
    }


    /**
     * The views are null-checked because cancelNotification may have cleared them before the load
     * finished. A failed load still runs the callback, so the notification posts with the
     * placeholder.
     */
    private void loadCover(PlayerItem mediaSource, Runnable onChangedCover) {
        GlideSdk.getRequestManager(context.getApplicationContext())
                .asBitmap()
                .load(mediaSource.getCoverImage())
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(coverSize, coverSize) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (smallView != null) {
                            smallView.setImageViewBitmap(R.id.notification_play_icon, resource);
                        }
                        if (bigView != null) {
                            bigView.setImageViewBitmap(R.id.notification_play_icon, resource);
                        }
                        onChangedCover.run();
                    }

                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        onChangedCover.run();
                    }
                });
    }

    /**
     * Checked in order: the DeviceUtils2 device check wins and selects the transparent theme; then
     * unreadable default text colour or night mode selects dark; light otherwise.
     */
    private void resolveTheme() {
        if (DeviceUtils2.isXiaomi()) {
            AppLog.info("theme notification miui");
            //小米设备
            theme = new TransparentPlayerTheme();
        } else if (NotificationUtils.isTextColorUnreadable(context) || ThemeUtils.isNightMode(context)) {
            AppLog.info("theme notification dark");
            //深色
            theme = new DarkPlayerTheme();
        } else {
            AppLog.info("theme notification light");
            //浅色
            theme = new LightPlayerTheme();
        }
    }

    /**
     * Runs the cancel on the main thread, so any thread may call this.
     */
    public void scheduleHide() {
        AndroidSchedulers.mainThread().scheduleDirect(() -> hideNotificationDelayed());
    }

    private void hideNotificationDelayed() {
        cancelNotification();
    }

    /**
     * Clears every piece of shared state. The next showNotification must bind again through
     * startForeground and build a fresh notification with the views it then creates.
     */
    private void cancelNotification() {
        notificationManager.cancel(notificationId);
        bound = false;
        smallView = null;
        bigView = null;
        notification = null;
    }

}
