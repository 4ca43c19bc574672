/*
 * Plays full-screen gift effects one at a time from a pending queue. Each item goes to one of
 * several players: a lucky box view, a plain SVGA animation, a video, an experience-card SVGA with
 * a drawn "+exp" label, or an SVGA with extra dynamic content. addGift queues the item and starts
 * playback only when nothing is playing; each finish path (the SVGA callback's c() and the movie
 * callback's onClose) hides the sender banner, clears playing and calls playNextGift, so the queue
 * drains as a chain of completions. The queue, the playing and paused flags and the optional
 * interceptor are shared by all of these paths. Child views come from view stubs inflated once
 * during construction, so a subclass overriding getLayoutResId must keep the same stub ids.
 */
package com.lorrenia.live.module.gift.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.live.GiftManager;
import com.lorrenia.live.R;
import com.lorrenia.live.gift.ImageUtils;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.model.LuckyBoxInfo;
import com.lorrenia.live.model.SvgaAnimExtraInfo;
import com.lorrenia.live.module.gift.svga.SvgaFileLoader;
import com.lorrenia.live.widget.video.MovieAnimView;
import com.lorrenia.quasato.user.UserManager;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 播放独占礼物
 * 独占 svga 播放完自动回调
 */
public class GiftBigPlayView extends RelativeLayout {
    /**
     * Consulted before an item starts and after each SVGA finish. Returning true leaves the queue
     * as it is with playing false, so nothing advances until resume or a later addGift calls
     * playNextGift again.
     */
    public interface GiftPlayInterceptor {
        boolean shouldInterrupt();
    }

    private static final String TAG = GiftBigPlayView.class.getSimpleName();

    private ViewStub svgaStub;
    private ViewStub sendInfoStub;
    private ViewStub giftBoxStub;
    private ViewStub videoStub;

    /**
     * A ViewStub can be inflated only once, so this flag keeps findViews from inflating the stubs
     * a second time.
     */
    private boolean initialized = false;

    private SVGAImageView svgaImageView;
    private GiftBoxPlayView boxPlayView;
    private MovieAnimView movieView;

    private RelativeLayout sendInfoLayout;
    private CircleImageView sendFromAvatar;
    private CircleImageView sendToAvatar;
    private TextView sendFromTv;
    private TextView sendToTv;

    /**
     * Created in findViews during construction, so it already exists by the time addGift runs;
     * enqueue puts the current user's gifts at its head.
     */
    private ConcurrentLinkedQueue<GiftPlayModel> pendingQueue = null;       // 等待队列
    private GiftPlayInterceptor playInterceptor;
    /**
     * True from the moment an item is polled until its finish path runs. addGift reads it so that
     * a new arrival never starts over a running item.
     */
    private boolean playing = false;
    private boolean paused = false;
    private LinearLayout userInfoLayout;

    /**
     * For video gifts only onClose advances the queue; onFinished does nothing, so the next gift
     * waits until the movie view reports close. Errors are passed to AppRouter without touching
     * the queue or the flags.
     */
    private MovieAnimView.MovieAnimCallback movieCallback = new MovieAnimView.MovieAnimCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onClose() {
            setSendInfoVisible(false, null);
            playing = false;
            playNextGift();
        }

        @Override
        public void onError(Throwable e) {
            AppRouter.postCatchedException(e);
        }
    };

    public GiftBigPlayView(Context context) {
        this(context, null);
    }

    public GiftBigPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftBigPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftBigPlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    /**
     * The layout must be inflated first, because findViews looks up the stubs that this layout
     * adds to the view.
     */
    private void init() {
        initViews();
        findViews();
    }

    public void setGiftPlayInterceptor(GiftPlayInterceptor interceptor) {
        this.playInterceptor = interceptor;
    }

    /**
     * Only stops the next item from starting. An animation already running plays to its end, and
     * its finish path then returns at the paused check in playNextGift.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        playNextGift();
    }

    public boolean isPlaying() {
        return this.playing;
    }

    private void initViews() {
        View.inflate(getContext(), getLayoutResId(), this);
    }

    protected int getLayoutResId() {
        return R.layout.layout_gift_big_play_view;
    }

    /**
     * The queue is emptied before the players are stopped, so if stopping triggers a finish path,
     * playNextGift finds nothing to start. Both flags are reset afterwards, so the next addGift
     * starts playing at once.
     */
    public void clear() {
        clearQueue();
        if (svgaImageView != null) {
            if (svgaImageView.f()) {
                svgaImageView.f(true);
                setSendInfoVisible(false, null);
            }
        }
        if (boxPlayView != null) {
            boxPlayView.stopAnimation();
            boxPlayView.cancelLoading();
        }

        if (movieView != null) {
            movieView.stop();
        }
        if (sendInfoLayout != null) {
            sendInfoLayout.setVisibility(GONE);
        }
        playing = false;
        paused = false;
    }

    /**
     * 初始化视图
     */
    protected void findViews() {
        svgaStub = (ViewStub) findViewById(R.id.play_gift_svga_stub);
        sendInfoStub = (ViewStub) findViewById(R.id.play_big_gift_send_info_stub);
        giftBoxStub = (ViewStub) findViewById(R.id.play_big_gift_box_stub);
        videoStub = (ViewStub) findViewById(R.id.play_big_gift_video_stub);

        if (!initialized) {
            svgaImageView = (SVGAImageView) svgaStub.inflate();
            sendInfoLayout = (RelativeLayout) sendInfoStub.inflate();
            boxPlayView = (GiftBoxPlayView) giftBoxStub.inflate();
            movieView = (MovieAnimView) videoStub.inflate();

            sendFromAvatar = (CircleImageView) sendInfoLayout.findViewById(R.id.play_big_gift_send_from_iv);
            sendFromTv = (TextView) sendInfoLayout.findViewById(R.id.play_big_gift_send_from_tv);
            userInfoLayout = (LinearLayout) sendInfoLayout.findViewById(R.id.play_big_gift_user_info_ll);
            sendToAvatar = (CircleImageView) sendInfoLayout.findViewById(R.id.play_big_gift_send_to_iv);
            sendToTv = (TextView) sendInfoLayout.findViewById(R.id.play_big_gift_send_to_tv);

            // The SVGA view and the box view report to the same callback object, so they share one
            // finish handler.
            svgaImageView.setCallback(svgaCallback);
            boxPlayView.setCallBack(svgaCallback);

            initialized = true;
        }

        // The queue is replaced on every findViews call, which drops any gifts that were still
        // pending.
        pendingQueue = new ConcurrentLinkedQueue<>();
    }

    private SVGACallback svgaCallback = new SVGACallback() {
        @Override
        public void f(int i, double v) {

        }

        @Override
        public void d() {
            LogUtils.warn(TAG, "===mSvgaCallback:onRepeat");
        }

        // Shared finish handler for SVGA items. The play methods also call it from their catch
        // blocks and from the loader's no-argument callback, so an item that cannot be shown still
        // lets the queue move on.
        @Override
        public void c() {
            LogUtils.warn(TAG, "===mSvgaCallback:onFinished");
            setSendInfoVisible(false, null);
            playing = false;
            if (playInterceptor != null) {
                if (!playInterceptor.shouldInterrupt()) {
                    playNextGift();
                }
            } else {
                playNextGift();
            }
        }

        @Override
        public void f() {
            LogUtils.warn(TAG, "===mSvgaCallback:onPause");
        }
    };

    /**
     * Starts at most one item. It returns early when paused, when the interceptor interrupts or
     * when the queue is empty. Otherwise it polls the head and dispatches in a fixed order: lucky
     * box, then full SVGA or video, then experience card, then family privilege animation.
     */
    private void playNextGift() {
        if (paused) {
            LogUtils.warn(TAG, "on playNextGift isPause");
            return;
        }
        if (playInterceptor != null && playInterceptor.shouldInterrupt()) {
            LogUtils.warn(TAG, "on playNextGift interrupt");
            return;
        }
        if (!CollectionUtils2.isNullOrEmpty(pendingQueue)) {
            GiftPlayModel pendingGift = pendingQueue.poll();
            // poll can still return null if another thread empties the queue between the emptiness
            // check and this call.
            if (pendingGift == null)
                return;
            // Set before dispatch, so a player that fails at once and runs the finish path clears
            // it again instead of leaving it set.
            playing = true;
            // SVGA为独占礼物
            if (pendingGift.isFromLuckyBox() && boxPlayView != null) {
                playLuckyBox(pendingGift);
            } else if (pendingGift.gift.isSVGAFullGift()
                    && svgaImageView != null) {
                //独占礼物效果
                setSendInfoVisible(true, pendingGift);
                // The file extension picks the player: a path such as gift.svga goes to the SVGA
                // view, and anything else, such as gift.mp4, goes to the movie view.
                if (pendingGift.gift.getLocalFilePath().endsWith("svga")) {
                    if (svgaImageView != null) {
                        playSvga(pendingGift.gift.getLocalFilePath());
                    } else {
                        if (svgaCallback != null)
                            svgaCallback.c();
                    }
                } else {
                    playMovie(pendingGift.gift.getLocalFilePath());
                }
            } else if (pendingGift.gift.isKtvRoomExpCard()
                    && svgaImageView != null) {
                //经验卡
                playExpCard(pendingGift);
            } else if (pendingGift.gift.isFamilyPrivilegeAnim()
                    && svgaImageView != null) {
                //家族特权动画
                playSvgaWithExtra(pendingGift.gift.getLocalFilePath(), pendingGift.svgaAnimExtraInfo);
            } else {
                // An item matching no branch is dropped. playing is cleared before the recursion,
                // so if the rest of the queue is empty, a later addGift can start the next
                // arrival.
                playing = false;
                playNextGift();
                LogUtils.debug("gift model error");
            }
        }
    }

    /**
     * Loads the card's SVGA and passes the dynamic entity the text "+" plus value_exp (a value of
     * 50 gives "+50"), a styled paint and the key img_66. Every result other than starting the
     * view goes through svgaCallback.c().
     */
    private void playExpCard(GiftPlayModel pendingGift) {
        // An exp card with no format or a non-positive value is skipped. Playing is cleared so
        // the queue can move on.
        if ((pendingGift.gift == null || pendingGift.gift.getPropsFormat() == null || pendingGift.gift.getPropsFormat().getValue_exp() <= 0)) {
            playing = false;
            playNextGift();
            LogUtils.debug("invalid exp card");
            return;
        }
        // 构造数据
        final int exp = pendingGift.gift.getPropsFormat().getValue_exp();
        final String localPath = pendingGift.gift.getLocalFilePath();

        SvgaFileLoader.INSTANCE.loadSvgaFile(localPath, new SVGAParser.ParseCompletion() {
            @Override
            public void f(SVGAVideoEntity videoItem) {
                try {
                    SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                    TextPaint textPaint = new TextPaint();
                    // The text size is 40dp converted to pixels, made bold both through the
                    // typeface and fake bold. The paint has an opaque fill and a shadow of radius
                    // 1 offset 4 pixels downward.
                    textPaint.setTextSize(ResourceUtils.dpToPx(40));
                    textPaint.setFakeBoldText(true);
                    textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textPaint.setARGB(0xff, 0xff, 0xf5, 0x6b);
                    textPaint.setShadowLayer(1.0f, 0.0f, 4.0f, Color.parseColor("#FFFF9B00"));
                    dynamicItem.f("+" + exp, textPaint, "img_66");
                    final SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem);
                    svgaImageView.setImageDrawable(drawable);
                    svgaImageView.c();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                    if (svgaCallback != null) {
                        svgaCallback.c();
                    }
                } catch (Exception e) {
                    if (svgaCallback != null) {
                        svgaCallback.c();
                    }
                }
            }

            // The no-argument completion also ends the item through the finish handler, so the
            // queue is not left waiting.
            @Override
            public void f() {
                if (svgaCallback != null) {
                    svgaCallback.c();
                }
            }
        });
    }

    /**
     * Chooses the icon URL for the box view. For source type 1 it uses the model's own icon and
     * falls back to the GiftManager entry looked up by gift_id; for any other source it takes the
     * model's icon directly. If nothing resolves, an empty string is passed on.
     */
    private void playLuckyBox(GiftPlayModel model) {
        LuckyBoxInfo info = model.luckyBoxInfo;
        String iconUrl = "";
        if (info.getSourceType() == 1) {
            GiftInfoModel giftInfoModel = model.gift;
            if (giftInfoModel != null) {
                if (TextUtils.isEmpty(giftInfoModel.getIconUrl())) {
                    GiftInfoModel giftById = GiftManager.getGiftById(giftInfoModel.gift_id);
                    if (giftById != null) {
                        iconUrl = giftById.getIconUrl();
                    }
                } else {
                    iconUrl = giftInfoModel.getIconUrl();
                }
            }
        } else {
            if (model.gift != null) {
                iconUrl = model.gift.getIconUrl();
            }
        }

        boxPlayView.showGiftBox(info.getBoxId(), iconUrl);
    }

    /**
     * 设置送礼物人用户信息
     */
    private void setPathGiftUserInfo(GiftPlayModel giftPlayModel) {
        if (giftPlayModel == null) {
            return;
        }
        if (giftPlayModel.fromUser != null) {
            sendFromTv.setText(giftPlayModel.fromUser.stageName);
            ImageUtils.loadBitmap(sendFromAvatar, giftPlayModel.fromUser.avatar);
        }
        // The default background is set first and replaced only for all-seat gifts, so a banner
        // reused after an all-seat gift does not keep that background.
        userInfoLayout.setBackground(ResourceUtils.getDrawable2(R.drawable.icon_send_to_gift_background));
        // All-seat gifts show a fixed icon and the lowercased all-guests label instead of a single
        // recipient.
        if (giftPlayModel.isAllSeatGuests) {
            sendToAvatar.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.icon_all_seat_guests));
            userInfoLayout.setBackground(ResourceUtils.getDrawable2(R.drawable.icon_send_to_all_gift_bg));
            sendToTv.setText(ResourceUtils.getString3(R.string.party_all_seat_guests).toLowerCase());
        } else {
            if (giftPlayModel.toUser != null) {
                sendToTv.setText(giftPlayModel.toUser.stageName);
                ImageUtils.loadBitmap(sendToAvatar, giftPlayModel.toUser.avatar);
            } else {
                if (sendInfoLayout != null) {
                    sendInfoLayout.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Plain SVGA with no dynamic content. Each path either starts the view or calls the shared
     * finish handler.
     */
    private void playSvga(String path) {

        SvgaFileLoader.INSTANCE.loadSvgaFile(path, new SVGAParser.ParseCompletion() {
            @Override
            public void f(SVGAVideoEntity videoItem) {

                try {
                    final SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaImageView.setImageDrawable(drawable);
                    svgaImageView.c();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                    if (svgaCallback != null) {
                        svgaCallback.c();
                    }
                } catch (Exception e) {
                    if (svgaCallback != null) {
                        svgaCallback.c();
                    }
                }
            }

            @Override
            public void f() {
                if (svgaCallback != null) {
                    svgaCallback.c();
                }
            }
        });
    }

    private void playSvgaWithExtra(final String path, final SvgaAnimExtraInfo extraInfo) {

        SvgaFileLoader.INSTANCE.loadSvgaFile(path, new SVGAParser.ParseCompletion() {
            @Override
            public void f(SVGAVideoEntity videoItem) {
                try {
                    SVGADrawable drawable;
                    // With no extra info, an empty dynamic entity is used; if the extra info
                    // returns null, the drawable is built without any dynamic entity.
                    SVGADynamicEntity dynamicItem = extraInfo != null ? extraInfo.getSvgaDynamicEntity() : new SVGADynamicEntity();
                    if (dynamicItem != null) {
                        drawable = new SVGADrawable(videoItem, dynamicItem);
                    } else {
                        drawable = new SVGADrawable(videoItem);
                    }
                    svgaImageView.setImageDrawable(drawable);
                    svgaImageView.c();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    if (svgaCallback != null) {
                        svgaCallback.c();
                    }
                }
            }

            @Override
            public void f() {
                if (svgaCallback != null) {
                    svgaCallback.c();
                }
            }
        });
    }

    /**
     * Makes the view visible, queues the gift and starts it only if nothing is playing; otherwise
     * the gift waits for the current item's finish path. Returns false without queuing when the
     * SVGA view is absent.
     */
    public boolean addGift(GiftPlayModel giftPlayModel) {
        if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
            setVisibility(VISIBLE);
        }
        if(svgaImageView != null){
            enqueue(giftPlayModel);
            if (!isPlaying()) {
                playNextGift();
            }
            return true;
        }
        return false;

    }

    /**
     * The banner is shown only when visible is true and a model is given; any other combination
     * hides it.
     */
    void setSendInfoVisible(boolean visible, GiftPlayModel pendingGift) {
        if (visible && pendingGift != null) {
            if (sendInfoLayout != null) {
                sendInfoLayout.setVisibility(VISIBLE);
            }
            setPathGiftUserInfo(pendingGift);
        } else {
            if (sendInfoLayout != null) {
                sendInfoLayout.setVisibility(GONE);
            }
        }
    }

    private void playMovie(String localPath) {
        movieView.play(localPath, movieCallback);
    }

    /**
     * 清空待播放队列
     */
    public void clearQueue() {
        if (pendingQueue != null) {
            pendingQueue.clear();
        }
    }

    /**
     * Gifts from the current user jump to the head: the queue is copied, cleared and refilled with
     * the new gift followed by the old order, so [A, B] plus an own gift C becomes [C, A, B]. All
     * other gifts are appended.
     */
    private void enqueue(GiftPlayModel pendingGift) {
        if (TextUtils.equals(UserManager.INSTANCE.getCurrentUserId(), pendingGift.fromUser.userID)) {
            ArrayList<GiftPlayModel> list = new ArrayList<>(pendingQueue);
            pendingQueue.clear();
            pendingQueue.offer(pendingGift);
            pendingQueue.addAll(list);
        } else {
            if (pendingQueue.size() > Integer.MAX_VALUE) {
                pendingQueue.poll();
            }
            pendingQueue.offer(pendingGift);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
