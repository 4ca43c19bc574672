/*
 * Binds the main live-room layout on top of RoomSwitchLayout's drag switching. setupViews runs
 * inside the base constructor and looks up the child views, most of them public so other code
 * reads them directly; headphone clicks go to the single InteractiveListener. The web page panel
 * sits in a ViewStub that is inflated on the first showWebPage or inflateWebPage call, so
 * webPageLayout stays null until then and the hide methods do nothing before it. moveContent and
 * resetContent shift the chat, input, cover and user info views vertically as one group.
 */
package com.lorrenia.livelib.room.view;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.lorrenia.livelib.R;
import com.lorrenia.quasato.general.pendant.PendantListView;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.online.view.LiveWebPageLayout;
import com.lorrenia.quasato.online.view.RechargeParticularEnterView;
import com.lorrenia.quasato.online.view.UserHorseView;

public class LiveRoomView extends RoomSwitchLayout {

    private static final String TAG = LiveRoomView.class.getSimpleName();

    /**
     * Assigned in setupViews, which runs inside the base constructor; a field initializer here,
     * even "= null", would run after super() returns and overwrite the looked-up view.
     */
    public View inputLayout, userInfoView, gatewayStatusView, videoStatusView, blankView;
    private View topCoverView, bottomCoverView;

    public RelativeLayout chatLayout;
    /**
     * Private; callers reach it through getImgHeadphone and setImgHeadphoneVisibility.
     */
    private View headphoneView;

    public LinearLayout ticketContainer;
    public RoomLoadingView loadingView;
    public LikeLayout likeLayout;
    public UserHorseView userHorseView;
    public PendantListView pendantListView;
    public RechargeParticularEnterView rechargeEnterView;
    public FrameLayout pkRootView;
    /** The area whose taps send likes (LiveRoomActivity listens to it). */
    public View likeArea;

    /**
     * Null until the stub is inflated and again after release; each use checks it or inflates
     * first.
     */
    private LiveWebPageLayout webPageLayout;

    private InteractiveListener interactiveListener;

    private ViewStub webPageStub;

    public LiveRoomView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.live_room_content;
    }

    @Override
    public void release() {
        super.release();
        // Base cleanup runs first, then the pendant list releases its own resources if it was
        // found.
        if (pendantListView != null)
            pendantListView.release();
        interactiveListener = null;
        webPageLayout = null;
        loadingView = null;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        inputLayout = findViewById(R.id.live_layout_input);
        headphoneView = findViewById(R.id.img_headphone);
        bottomCoverView = findViewById(R.id.view_cover_bottom);
        topCoverView = findViewById(R.id.view_cover_top);
        loadingView = findViewById(R.id.live_room_loading_view);
        ticketContainer = findViewById(R.id.room_ticket_cantainer);
        chatLayout = findViewById(R.id.layout_chat);
        userInfoView = findViewById(R.id.room_user_info_view);
        blankView = findViewById(R.id.blank_view);
        pendantListView = findViewById(R.id.live_pendant_view);
        rechargeEnterView = findViewById(R.id.live_recharge_enter_view);
        headphoneView.setOnClickListener(v -> onHeadphoneClick(v));
        videoStatusView = findViewById(R.id.video_status);
        gatewayStatusView = findViewById(R.id.gateway_status);
        userHorseView = findViewById(R.id.user_horse_layout);
        this.pkRootView = findViewById(R.id.live_room_pk_root_view);
        this.webPageStub = findViewById(R.id.live_web_page_view_stub);
        likeArea = findViewById(R.id.like_area);
    }

    private void onHeadphoneClick(View v) {
        // Clicks are ignored when no listener is set, including after release.
        if (interactiveListener != null)
            interactiveListener.onInteract();
    }

    public void initLikeLayout() {
        // In room mode one the like layout is never looked up, so likeLayout stays null.
        if (LiveRoomState.instance.isRoomModeOne()) return;
        likeLayout = findViewById(R.id.likeLayout);
        likeLayout.setVisibility(VISIBLE);
        if (likeLayout != null)
            likeLayout.setReferenceView(inputLayout.findViewById(R.id.img_gift));
    }

    public void inflateWebPage() {
        // A ViewStub can be inflated only once and a second call throws, so showWebPage calls this
        // only while webPageLayout is null.
        webPageStub.inflate();
        webPageLayout = findViewById(R.id.live_web_page);
    }

    public boolean hideWebPageIfShowing() {
        // True only when the panel was inflated and hideIfShowing reports that it hid something.
        return webPageLayout != null && webPageLayout.hideIfShowing();
    }

    public void hideWebPage() {
        // Hides only when the fragment is currently showing.
        if (webPageLayout != null && webPageLayout.isFragmentShowing()) {
            webPageLayout.hide();
        }
    }

    public void setImgHeadphoneVisibility(boolean visible) {
        headphoneView.setVisibility(visible ? VISIBLE : GONE);
    }

    public View getImgHeadphone() {
        return headphoneView;
    }

    public void showWebPage(String url, androidx.fragment.app.FragmentManager fragmentManager) {
        // The first show inflates the stub.
        if (webPageLayout == null)
            inflateWebPage();
        webPageLayout.show(url, fragmentManager);
    }

    public void moveContent(int distance) {
        // The offset is negated, so the views move up: distance 300 gives translationY -300 for
        // each of the five views. Translation does not change layout, so surrounding views do not
        // reflow.
        float offset = -distance;
        ViewCompat.setTranslationY(chatLayout, offset);
        ViewCompat.setTranslationY(inputLayout, offset);
        ViewCompat.setTranslationY(bottomCoverView, offset);
        ViewCompat.setTranslationY(userInfoView, offset);
        ViewCompat.setTranslationY(topCoverView, offset);
    }

    public void resetContent() {
        // Undoes moveContent by zeroing the same five translations.
        ViewCompat.setTranslationY(chatLayout, 0f);
        ViewCompat.setTranslationY(inputLayout, 0f);
        ViewCompat.setTranslationY(bottomCoverView, 0f);
        ViewCompat.setTranslationY(userInfoView, 0f);
        ViewCompat.setTranslationY(topCoverView, 0f);
    }

    public interface InteractiveListener {

        void onInteract();
    }

    public void setInteractiveListener(InteractiveListener listener) {
        // Replaces any previous listener; release sets it back to null.
        interactiveListener = listener;
    }
}
