/*
 * Plays a user's entrance animation. It loads a bitmap with Glide on an IO thread, then on the
 * main thread puts that bitmap and the user name into an SVGA animation, or into a MovieAnimView
 * for zip urls. showAnimWithAvatar always uses the built-in guardian_anim.svga with the avatar.
 * showAnimWithBadge first preloads the avatar, then loads the badge and picks a player by the
 * url's suffix. Bitmap load failures, SVGA load errors, unsupported formats and the close of a
 * movie animation all reach notifyAnimFinished, which calls the single AnimListener. Pending loads
 * are held in a lazily created CompositeDisposable that clearResources disposes.
 */
package com.lorrenia.quasato.online.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.lorrenia.framework.App;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.live.module.gift.svga.SvgaFileLoader;
import com.lorrenia.live.widget.video.MovieAnimView;
import com.lorrenia.quasato.onlinelib.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class UserHorseView extends RelativeLayout {

    /**
     * This field and mMovieAnimView are filled by UserHorseView_ViewBinding when bindViews runs.
     */
    @BindView(R.id.horse_svg_layout)
    SVGAImageView mSVGAImageView;

    @BindView(R.id.horse_video_view)
    MovieAnimView mMovieAnimView;

    /**
     * Created on first show and set back to null by clearResources. That matters because a
     * disposed CompositeDisposable disposes anything added to it later, so each show after a clear
     * needs a fresh one.
     */
    private CompositeDisposable disposable;//用于管理rx订阅
    private AnimListener animListener;

    public interface AnimListener {
        void onAnimFinished();
    }

    public UserHorseView(Context context) {
        this(context, null);
    }

    public UserHorseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserHorseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutResId and bindViews are overridable and run from the constructor. A subclass's
        // own fields are not yet set when its overrides run.
        initLayout();
    }

    public UserHorseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    private void initLayout() {
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        View.inflate(getContext(), getLayoutResId(), this);
    }

    protected int getLayoutResId() {
        return R.layout.user_horse_room_layout;
    }

    protected void bindViews() {
        // Must run after inflateLayout. ButterKnife's required-view lookup throws when an id is
        // missing, so both animation views have to be in the inflated layout.
        ButterKnife.bind(this, this);
        mSVGAImageView.setCallback(new SVGACallback() {

            @Override
            public void onStep(int frame, double v) {
            }

            @Override
            public void c() {
                // The c() override hides the SVGA view and passes the finish on to the listener.
                // onStep, f and d do nothing.
                mSVGAImageView.setVisibility(INVISIBLE);
                notifyAnimFinished();
            }

            @Override
            public void f() {
            }

            @Override
            public void d() {
            }
        });
    }

    public void setHorseAnimListener(AnimListener listener) {
        this.animListener = listener;
    }

    public void showAnimWithAvatar(final String url, final String userName, final String avatarUrl) {
        if(disposable == null) {
            disposable = new CompositeDisposable();
        }
        // Glide's submit().get() blocks until the image is ready. subscribeOn(io) keeps that wait
        // off the main thread, and observeOn(mainThread) lets playAnim touch views. The isDisposed
        // checks skip emitting after clearResources has disposed the subscription, because RxJava
        // sends an onError after disposal to its global error handler.
        disposable.add(Observable.create((ObservableEmitter<Bitmap> emitter) -> {
            try {
                Bitmap bitmap = GlideSdk.getRequestManager(App.INSTANCE).asBitmap().load(avatarUrl).transform(
                        new RoundedCorners(DimenUtils.dpToPx(100))).submit(200,
                        200).get();
                if (!emitter.isDisposed()) {
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_head);
                    }
                    if(bitmap != null) {
                        emitter.onNext(bitmap);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception("bitmap is null"));
                    }
                }
            } catch (Exception e) {
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                (bitmap) -> {
                    // The avatar path always plays SVGA type 0, the fixed guardian animation.
                    playAnim(url, userName, bitmap);
                }, (e) -> {
                    // Any load error still gives the listener a finish notice.
                    notifyAnimFinished();
                }));
    }

    public void showAnimWithBadge(final String url, final String userName, final String badge, final String avatarUrl) {
        if(disposable == null) {
            disposable = new CompositeDisposable();
        }
        disposable.add(Observable.create((ObservableEmitter<Bitmap> emitter) -> {
            // This runs on the same IO thread before the badge fetch. It blocks while Glide
            // fetches the avatar that playMovieAnim later passes to the movie view, and any
            // failure is swallowed so the badge still loads.
            preloadImage(avatarUrl);
            try {
                Bitmap bitmap = GlideSdk.getRequestManager(App.INSTANCE).asBitmap().load(badge).transform(
                        new RoundedCorners(DimenUtils.dpToPx(75))).submit(150, 150).get();
                if (!emitter.isDisposed()) {
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_head);
                    }
                    if(bitmap != null) {
                        emitter.onNext(bitmap);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception("bitmap is null"));
                    }
                }
            } catch (Throwable throwable) {
                // OutOfMemoryError is an Error and not an Exception, which is why this catch takes
                // Throwable. It asks for a garbage collection before reporting the error.
                if(throwable instanceof OutOfMemoryError) {
                    System.gc();
                }
                if (!emitter.isDisposed()) {
                    emitter.onError(throwable);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                (bitmap) -> {
                    playAnimByFormat(url, userName, avatarUrl, bitmap);
                }, (e) -> {
                    notifyAnimFinished();
                }));
    }

    private void preloadImage(String url) {
        try {
            GlideSdk.getRequestManager(App.INSTANCE).load(url).submit().get();
        } catch (Exception e) {

        }
    }

    private void playAnimByFormat(String url, String userName, String avatarUrl, Bitmap bitmap) {
        // The suffix match is case-sensitive. A url ending in svga plays as SVGA type 1, one
        // ending in zip plays as a movie with the avatar url, and one ending in webp or SVGA only
        // logs a warning and sends the finish notice.
        if(url.endsWith("svga")) {
            playSvgaAnim(url, userName, bitmap, 1);
        } else if(url.endsWith("zip")) {
            playMovieAnim(url, userName, bitmap, avatarUrl);
        } else {
            LogUtils.warn("not support anim format");
            notifyAnimFinished();
        }
    }

    private void playAnim(String url, String userName, Bitmap bitmap) {
        playSvgaAnim(url, userName, bitmap, 0);
    }

    private void notifyAnimFinished() {
        if(animListener != null) {
            animListener.onAnimFinished();
        }
    }


    private void playMovieAnim(String url, String userName, Bitmap bitmap, String avatar) {
        // Returns early when the movie view was not bound or the url is empty.
        if(mMovieAnimView == null || TextUtils.isEmpty(url)) {
            return;
        }
        mMovieAnimView.playZip(url, new MovieAnimView.MovieAnimCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {
                // An error is only reported through AppRouter. The listener is told in onClose.
                AppRouter.postCatchedException(e);
            }

            @Override
            public void onClose() {
                notifyAnimFinished();
            }
        }, bitmap, avatar, userName);
    }

    private void playSvgaAnim(String url, final String userName, final Bitmap bitmap, int type) {
        // Type 0 comes from the avatar path through playAnim, and type 1 from the badge path
        // through playAnimByFormat.
        if(type == 0) {
            //加载本地svga文件
            SVGAParser parser = SvgaFileLoader.INSTANCE.getParser();
            try {
                // Works from the fixed asset name guardian_anim.svga, handed to parser.f with a
                // completion callback.
                parser.f("guardian_anim.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        // The bitmap goes into the image slot keyed img_193 and the name into the
                        // text slot img_350. These keys must match those inside the animation
                        // file.
                        dynamicEntity.setDynamicImage(bitmap, "img_193");
                        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                        TextPaint paint = new TextPaint();
                        paint.setTextSize(45);
                        paint.setFakeBoldText(true);
                        paint.setARGB(0xff, 0xff, 0xff, 0xff);
                        paint.setShadowLayer(1, 0, 1, Color.parseColor("#FF00AEA4"));
                        dynamicEntity.setDynamicText(userName, paint, "img_350");
                        mSVGAImageView.setClearsAfterStop(true);
                        mSVGAImageView.setImageDrawable(drawable);
                        mSVGAImageView.c();
                        mSVGAImageView.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onError() {
                        notifyAnimFinished();
                    }
                });
            } catch (Exception e) {
                // A synchronous exception from parser.f is turned into a finish notice, then
                // logged.
                notifyAnimFinished();
                LogUtils.verbose("UserHorseView", "" + e);
            }
        } else {
            //加载svga文件
            SvgaFileLoader.INSTANCE.loadSvgaFile(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    try {
                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        // The badge animation uses other slot keys, img_98 for the bitmap and
                        // img_93 for the text, and a smaller 35 text size.
                        dynamicEntity.setDynamicImage(bitmap, "img_98");
                        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                        TextPaint paint = new TextPaint();
                        paint.setTextSize(35);
                        paint.setFakeBoldText(true);
                        paint.setARGB(0xff, 0xff, 0xff, 0xff);
                        String text = userName;
                        // A name longer than 17 characters keeps its first 16 and gets three dots.
                        // For example, an 18-character name becomes 19 characters, and a
                        // 17-character name stays unchanged.
                        if(userName.length() > 17) {
                            text = userName.substring(0, 16) + "...";
                        }
                        dynamicEntity.setDynamicText(text, paint, "img_93");
                        mSVGAImageView.setClearsAfterStop(true);
                        mSVGAImageView.setImageDrawable(drawable);
                        mSVGAImageView.c();
                        mSVGAImageView.setVisibility(VISIBLE);
                    } catch (OutOfMemoryError e) {
                        // Running out of memory while building the drawable ends the show with a
                        // finish notice instead of playing.
                        e.printStackTrace();
                        notifyAnimFinished();
                    }
                }

                @Override
                public void onError() {
                    notifyAnimFinished();
                }
            });
        }
    }

    public void release() {
        // The listener is cleared first, so no notifyAnimFinished call from here on reaches the
        // old listener. The SVGA callback is also detached before clearResources runs.
        setHorseAnimListener(null);
        if(mSVGAImageView != null) {
            mSVGAImageView.setCallback(null);
        }
        clearResources();
    }

    /**
     * Can be called without release to end the current show while keeping the listener. Disposing
     * drops any bitmap load still pending, so its result never reaches playAnim or
     * playAnimByFormat. The movie view is stopped too.
     */
    public void clearResources() {
        if(mSVGAImageView != null) {
            mSVGAImageView.f(true);
        }
        if(disposable != null) {
            disposable.dispose();
            disposable.dispose();
            disposable = null;
        }
        if(mMovieAnimView != null) {
            mMovieAnimView.stop();
        }
    }
}
