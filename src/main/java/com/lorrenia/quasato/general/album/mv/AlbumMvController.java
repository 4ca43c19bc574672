/*
 * Plays an album on an AlbumView; start chooses between a movie loaded into the mask image, a
 * photo slideshow, or the cover alone. For photos it attaches a slideshow renderer and downloads
 * the photos' cloud URLs in order on an IO thread through Glide, handing each file to the renderer
 * on the main thread. The first image added sets playing, fades the cover and notifies the
 * MvCallback. updateAlbumPhotos feeds only new photos into a running slideshow, stop cancels
 * downloads and resets the view, and release drops all references. A static list of started
 * controllers lets stopAll stop them together.
 */
package com.lorrenia.quasato.general.album.mv;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.general.bean.UserAlbum;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

public class AlbumMvController implements DrawableLoader {

    /**
     * There is only one mode, so createRenderer always builds the slideshow.
     */
    public enum PlayMode {
        DEFAULT
    }

    /**
     * Both methods are posted to the activity's UI thread.
     */
    public interface MvCallback {
        void onMvStart(AlbumMvController controller, AlbumView albumView);

        void onMvStop(AlbumMvController controller, AlbumView albumView);
    }

    private Activity activity;
    private AlbumView albumView;
    private String coverUrl;
    /**
     * Shown whenever the cover URL is empty or fails to load.
     */
    private int defaultCoverRes;
    private MvCallback callback;

    /**
     * The photo download started by start; each new start replaces it.
     */
    private Disposable loadDisposable;
    private final CompositeDisposable updateDisposables = new CompositeDisposable();
    /**
     * The mask image, set once Glide loads it; pause and resume stop and start it when it is
     * animated.
     */
    private Drawable currentDrawable;
    private PlayMode playMode = PlayMode.DEFAULT;
    /**
     * playing turns true only when the first image reaches the renderer in onMvReady, not when
     * start is called. useMovie lets start prefer the album's movie over its photos.
     */
    private boolean playing = false, useMovie = false;
    /**
     * Maps each photo's cloud URL to its downloaded file path; the downloads fill it, and stop and
     * release empty it.
     */
    private ConcurrentHashMap<String, String> pathCache = new ConcurrentHashMap<>();
    private UserAlbum album;

    private AlbumMvBaseView renderer;

    /** The controllers started and not stopped since, for stopAll. */
    private static final List<AlbumMvController> STARTED = new ArrayList<>();

    /** Stops every album that is playing, so that a newly shown page plays alone. */
    public static void stopAll() {
        // Iterates over a copy because stop removes the controller from STARTED, which would
        // otherwise break the loop with a ConcurrentModificationException.
        for (AlbumMvController controller : new ArrayList<>(STARTED)) {
            controller.stop();
        }
    }

    public AlbumMvController(Activity activity, AlbumView albumView) {
        this.currentDrawable = null;
        this.activity = activity;
        this.albumView = albumView;
    }

    /**
     * The other constructor leaves useMovie false.
     */
    public AlbumMvController(Activity activity, AlbumView albumView, boolean useMovie) {
        this.currentDrawable = null;
        this.activity = activity;
        this.albumView = albumView;
        this.useMovie = useMovie;
    }

    public AlbumMvController setAlbum(UserAlbum album) {
        if (this.album != null && this.album.movieCount() > 0) {
            this.album.movie = album.movie;
            this.album.movieSmall = album.movieSmall;
        }
        this.album = album;
        return this;
    }

    public boolean hasAlbumPhotos() {
        return album != null && album.hasPhotos();
    }

    /**
     * Stores the cover for later starts. With loadAtOnce the cover is shown now; otherwise start
     * shows it.
     */
    public AlbumMvController setCover(String url, int defaultRes, boolean loadAtOnce) {
        coverUrl = url;
        defaultCoverRes = defaultRes;
        if (loadAtOnce) {
            loadCoverImage(coverUrl);
        }
        return this;
    }

    public AlbumMvController setLoadingVisible(boolean visible) {
        if (albumView != null) {
            albumView.setLoading(visible);
        }
        return this;
    }

    public AlbumMvController setMaskResource(int resId) {
        if (albumView != null) {
            albumView.getMaskImageView().setImageResource(resId);
        }
        return this;
    }

    /**
     * Uses the application context, not the activity, and passes this controller to the slideshow.
     */
    private AlbumMvBaseView createRenderer() {
        switch (playMode) {
            case DEFAULT:
            default:
                return new AlbumMvSlideshow(App.INSTANCE, AlbumMvController.this);
        }
    }

    /**
     * The renderer is created once and reused on later starts until release; its view is attached
     * to the album view again on each start.
     */
    private void attachRenderer() {
        if (renderer == null) {
            renderer = createRenderer();
        }
        if (albumView != null) {
            albumView.setMvDisplayView(renderer.getView(albumView.getMvContainer()));
        }
    }

    private void notifyMvStart() {
        LogUtils.warn("album", "notifyMvStart.........");
        if (activity != null) {
            // Posted so the callback runs on the UI thread, whatever thread called stop or start.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onMvStart(AlbumMvController.this, albumView);
                    }
                }
            });
        }
    }

    private void notifyMvStop() {
        LogUtils.warn("album", "notifyMvStop.........");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onMvStop(AlbumMvController.this, albumView);
                    }
                }
            });
        }
    }

    /**
     * Called when the first downloaded image is in the renderer. It marks playing, fades out the
     * cover and prepares the renderer on the UI thread, then notifies the callback. Without an
     * activity nothing plays and no callback is sent, because notifyMvStart also needs the
     * activity.
     */
    private void onMvReady() {
        if (activity != null) {
            playing = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (albumView != null) {
                        albumView.startPlay();
                    }
                    if (renderer != null) {
                        renderer.prepare();
                    }
                }
            });
        }
        notifyMvStart();
    }

    /**
     * A controller that is already playing is stopped first, then one of three paths runs. With
     * useMovie and a movie, the movie URL is loaded into the mask view and no renderer is used.
     * With photos, the cover is shown while the renderer is attached and the photos download.
     * Otherwise only the cover or the default image is shown. A null album does nothing.
     */
    public void start() {
        LogUtils.warn("album", "start.........");
        if (album == null) {
            LogUtils.verbose("album", "user album is null.........");
            return;
        }
        if (isPlaying()) {
            stop();
        }
        if (!STARTED.contains(this)) {
            STARTED.add(this);
        }
        if (useMovie && album.movieCount() > 0) {
            loadMaskImage(album.getMovieUrl());
        } else if (album.hasPhotos()) {
            LogUtils.verbose("album", "user album size=" + album.photos.size());
            // A single photo gets the cover URL appended as a second entry, so the slideshow gets
            // two images; for example, one photo plus a cover URL leaves album.photos with size 2.
            // This changes the album object itself.
            if (album.photos.size() == 1 && !TextUtils.isEmpty(coverUrl)) {
                UserAlbum.UserAlbumPhoto photo = new UserAlbum.UserAlbumPhoto();
                photo.cloudUrl = coverUrl;
                album.photos.add(photo);
            }
            loadCoverImage(coverUrl);
            attachRenderer();
            startAlbumPhotoLoad();
        } else {
            loadCoverImage(coverUrl);
        }
    }

    /**
     * Pauses the renderer and stops the mask drawable only when it animates and is running; resume
     * mirrors this.
     */
    public void pause() {
        if (renderer != null) {
            renderer.pause();
        }
        if (currentDrawable != null && currentDrawable instanceof Animatable && ((Animatable) currentDrawable).isRunning()) {
            ((Animatable) currentDrawable).stop();
        }
    }

    public void resume() {
        if (renderer != null) {
            renderer.resume();
        }
        if (currentDrawable != null
                && currentDrawable instanceof Animatable
                && !((Animatable) currentDrawable).isRunning()) {
            ((Animatable) currentDrawable).start();
        }
    }

    /**
     * Both download streams are cancelled and the path cache is cleared before the renderer stops,
     * so a late download can't add an image to a stopped renderer. The renderer is kept for the
     * next start.
     */
    public void stop() {
        LogUtils.warn("album", "stop.........");
        STARTED.remove(this);
        playing = false;
        disposeLoading();

        pathCache.clear();

        if (renderer != null) {
            renderer.stop();
        }
        if (albumView != null) {
            albumView.resetAnimation();
        }
        notifyMvStop();
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * When the mask is ready it is kept as currentDrawable and the cover fade starts. Returning
     * false lets Glide still set the image into the mask view. Failures are ignored, and nothing
     * loads while the activity is finishing.
     */
    private void loadMaskImage(String url) {
        if (activity != null && !ActivityUtils.isFinishing(activity)) {
            GlideSdk.with(activity)
                    .load(url)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return handleMaskReady((Drawable) resource, model, target, dataSource, isFirstResource);
                        }

                        public boolean handleMaskReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            currentDrawable = resource;
                            if (albumView != null) {
                                albumView.startPlay();
                            }
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(albumView.getMaskImageView());
        }
    }

    /**
     * An empty URL shows defaultCoverRes at once. Otherwise Glide loads the URL and shows either
     * the image or, on failure, defaultCoverRes, hiding the loading bar in both cases. A finishing
     * activity skips the load and leaves the cover as it is.
     */
    private void loadCoverImage(String cover) {
        if (albumView == null) {
            return;
        }
        if (!TextUtils.isEmpty(cover)) {
            if (activity != null && !ActivityUtils.isFinishing(activity)) {
                GlideSdk.with(activity)
                        .load(cover)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable bitmap, Transition<? super Drawable> tra) {
                                LogUtils.warn("album", "cover loaded.........");
                                if (albumView != null) {
                                    albumView.getCoverImageView().setImageDrawable(bitmap);
                                    albumView.hideLoading();
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                LogUtils.warn("album", "cover onLoadFailed.........");
                                if (albumView != null) {
                                    albumView.getCoverImageView().setImageResource(defaultCoverRes);
                                    albumView.hideLoading();
                                }
                                super.onLoadFailed(errorDrawable);
                            }

                            @Override
                            public void onStop() {
                                LogUtils.warn("album", "cover onStop.........");
                                super.onStop();
                            }
                        });
            }
        } else {
            albumView.getCoverImageView().setImageResource(defaultCoverRes);
            albumView.hideLoading();
        }
    }

    /**
     * Any earlier download is cancelled first, so only one stream feeds the renderer.
     */
    private void startAlbumPhotoLoad() {
        disposeLoading();
        if (album != null && album.photos != null && album.photos.size() > 0) {
            loadDisposable = loadAlbumPhotosAsync(album.photos);
        }
    }

    /**
     * Works only while photos are playing. Each incoming photo that the current album doesn't
     * already contain, judged by equals, is appended to it and downloaded. Example: playing A and
     * B and receiving A, B and C downloads only C.
     */
    public void updateAlbumPhotos(final UserAlbum album) {
        if (!playing || this.album.movieCount() > 0) {
            return;
        }
        List<UserAlbum.UserAlbumPhoto> photos = new ArrayList<>();
        if (album != null && album.hasPhotos() && this.album != null && this.album.hasPhotos()) {
            for (final UserAlbum.UserAlbumPhoto photo : album.photos) {
                if (!this.album.photos.contains(photo)) {
                    photos.add(photo);
                    this.album.photos.add(photo);
                }
            }
        }
        if (!photos.isEmpty()) {
            // This disposable is kept, so stop can cancel these downloads.
            updateDisposables.add(loadAlbumPhotosAsync(photos));
        }
    }

    /**
     * concatMap downloads one photo at a time in list order on an IO thread and delivers files on
     * the main thread, so images reach the renderer in album order. A photo whose download fails
     * yields nothing and the rest continue. An empty list returns null.
     */
    private Disposable loadAlbumPhotosAsync(List<UserAlbum.UserAlbumPhoto> photos) {
        if (photos == null || photos.isEmpty()) {
            return null;
        }
        return Observable.fromIterable(photos)
                .concatMap(new Function<UserAlbum.UserAlbumPhoto, Observable<File>>() {
                    @Override
                    public Observable<File> apply(UserAlbum.UserAlbumPhoto photo) throws Exception {
                        File file = downloadPhoto(photo);
                        return file != null ? Observable.just(file) : Observable.<File>empty();
                    }

                    public File downloadPhoto(UserAlbum.UserAlbumPhoto photo) {
                        if (activity != null && !ActivityUtils.isFinishing(activity)) {
                            File file = null;
                            try {
                                // The blocking get runs on the IO scheduler, not the main thread.
                                // Integer.MIN_VALUE for both sizes is Glide's SIZE_ORIGINAL, so
                                // the file is fetched without resizing.
                                file = GlideSdk.with(activity)
                                        .downloadOnly()
                                        .load(photo.cloudUrl)
                                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                        .get();
                                if (file != null && file.exists()) {
                                    pathCache.put(photo.cloudUrl, file.getAbsolutePath());
                                }
                            } catch (InterruptedException | ExecutionException e) {
                                e.printStackTrace();
                            }
                            return file;
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        onImageDownloaded(file);
                    }

                    public void onImageDownloaded(File file) {
                        if (file != null) {
                            LogUtils.warn("album", "image file=" + file.getAbsolutePath());
                            // addImage returns the renderer's image count, so only the first
                            // image, with count 1, triggers onMvReady; later images just join the
                            // slideshow.
                            int size = renderer.addImage(file.getAbsolutePath());
                            if (size == 1) {
                                if (albumView != null) {
                                    onMvReady();
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onLoadError(throwable);
                    }

                    // Errors other than the caught download exceptions end the stream here and are
                    // only logged.
                    public void onLoadError(Throwable throwable) {
                        LogUtils.warn("loadAlbumPhoto", "throwable : " + throwable);
                    }
                });
    }

    /**
     * clear, unlike dispose, cancels the update downloads but keeps updateDisposables usable for
     * later updateAlbumPhotos calls.
     */
    private void disposeLoading() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        updateDisposables.clear();
    }

    /**
     * Decodes a cached file into a Drawable for the renderer. Returns null when the file is
     * missing or can't be decoded; catching Throwable also covers errors such as running out of
     * memory while decoding.
     */
    @Override
    public Drawable loadDrawable(String path) {
        LogUtils.warn("album", "loadAlbumDrawable........." + path);
        Drawable drawable = null;
        if (new File(path).exists()) {
            // cached file
            try {
                drawable = Drawable.createFromPath(path);
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtils.warn("album", "loadAlbumDrawable.........null");
            }
        }
        return drawable;
    }

    /**
     * Does what stop does but sends no stop callback. It also destroys the renderer and drops the
     * activity, view, album and callback, so start returns at once until an album is set again.
     */
    public void release() {
        STARTED.remove(this);
        playing = false;
        disposeLoading();
        callback = null;
        activity = null;
        albumView = null;
        if (renderer != null) {
            renderer.destroy();
            renderer = null;
        }
        renderer = null;
        album = null;
        pathCache.clear();
    }
}
