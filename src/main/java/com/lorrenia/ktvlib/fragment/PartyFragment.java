package com.lorrenia.ktvlib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.framework.view.EnhancedRelativeLayout;
import com.lorrenia.ktvlib.JukeboxActivity;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.adapter.PartyPagerAdapter;
import com.lorrenia.ktvlib.element.PartyGiftChallengeResultElement;
import com.lorrenia.ktvlib.element.PartyGiftChallengeStartElement;
import com.lorrenia.ktvlib.log.SingStatsReporter;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.ktvlib.party.KtvGiftPresenter;
import com.lorrenia.ktvlib.party.KtvPlayerManager;
import com.lorrenia.ktvlib.party.PartyFloatWindowManager;
import com.lorrenia.ktvlib.presenter.PartyPresenter;
import com.lorrenia.ktvlib.view.CommentInputView;
import com.lorrenia.ktvlib.view.KtvResourceView;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.module.gift.view.GiftBigPlayView;
import com.lorrenia.live.module.gift.view.GiftRealtimePlayView;
import com.lorrenia.quasato.general.album.mv.AlbumView;
import com.lorrenia.quasato.general.gift.BaseGiftSender;
import com.lorrenia.quasato.general.pendant.PendantListView;
import com.lorrenia.quasato.general.recorder.ui.PlayButton;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.ktv.bean.GuardianBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.online.danmaku.DanmakuLayout;
import com.lorrenia.quasato.online.smgateway.bean.Singer;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.response.GetQueueRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetSingerStreamInfoRes;
import com.lorrenia.quasato.online.view.RechargeParticularEnterView;
import com.lorrenia.quasato.online.view.UserHorseView;
import com.lorrenia.quasato.online.view.UserTaskView;
import com.lorrenia.quasato.online.view.anim.danmu.DanMuAnimPlayView;
import com.lorrenia.quasato.online.view.redpacket.RPCountDownView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The party room in singing mode (room mode 0): the singer queue and room information pages in the
 * header pager, the chat list, the bottom bar and the gift views. The room's state is read from
 * KtvRoomManager; PartyPresenter talks to the gateway.
 */
public class PartyFragment extends KtvRoomFragment implements BaseGiftSender.GiftSendListener {
    private static final String TAG = "PartyFragment";
    private static final long SING_END_DELAY = 3000L;

    ViewGroup root;
    ViewGroup rcyContainer;
    TypeRecyclerView mRecyclerView;
    ViewPager mHeadViewPager;
    FloatingActionButton floatingActionButton;
    AppBarLayout mLytHeader;
    ImageView imArrow;
    View mBottomBar;
    CommentInputView mInputCommentView;
    TextView startComment;
    ImageView moreImage;
    View moreRedDot;
    ImageView mShareViewRoot;
    View mGiftView;
    PlayButton queueBtn;
    View mHeadBarClose;
    TextView tvNewMessage;
    TextView tvNewAtMessage;
    CircleImageView indicatorImages1;
    CircleImageView indicatorImages2;
    EnhancedRelativeLayout enhancedRelativeLayout;
    View normalJoinMsgLayout;
    LinearGradientTextView normalJoinMsgTvName;
    View mFamilyEnter;
    View mGiftChallengeTip;
    View mJoinFamilyTip;
    View floatActLayout;
    View mGiftTips;
    View mShareTips;
    View mFloatWindow;
    GiftBigPlayView giftBigPlayView;
    RPCountDownView countDownV;
    GiftRealtimePlayView giftRealtimePlayView;
    ViewGroup fabLayout;
    AlbumView mAlbumView;
    View albumCover;
    ImageView albumBackground;
    DanMuAnimPlayView mDanMuAnimPlayView;
    View layoutPartyNoQueue;
    PendantListView partyPendantView;
    KtvResourceView partyResourceView;
    RechargeParticularEnterView partyRechargeEnterView;
    View recyclerViewGuideLine;
    ViewStub webPageStub;
    PartyGiftChallengeStartElement giftChallengeStartElement;
    PartyGiftChallengeResultElement lytGiftChallengeResult;
    DanmakuLayout dmkDanmaku;
    UserHorseView mUserHorseView;
    UserTaskView mUserTaskView;

    /**
     * Whether the header (the queue and information pager) is open; the singing page shows its
     * lyrics only then.
     */
    public boolean headerExpanded = true;

    private Unbinder unbinder;
    private PartyPresenter presenter;
    private PartyPagerAdapter pagerAdapter;
    private KtvGiftPresenter giftPresenter;
    private KtvPlayerManager playerController;
    private PartySingFragment singFragment;
    private final Handler handler = new Handler();
    private final Runnable singEndTask = () -> endSing("initiative");

    public static PartyFragment newInstance() {
        return new PartyFragment();
    }

    @Override
    public PresenterOwner getPresenter() {
        return getPresenter10();
    }

    public PartyPresenter getPresenter10() {
        if (presenter == null) {
            presenter = new PartyPresenter(this, getRoomManager());
        }
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_party, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        pagerAdapter = new PartyPagerAdapter(getChildFragmentManager(), this);
        mHeadViewPager.setAdapter(pagerAdapter);
        mLytHeader.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> {
            headerExpanded = offset == 0;
            imArrow.setRotation(headerExpanded ? 0 : 180);
        });
        RoomBean room = getRoomManager().getRoom();
        SingStatsReporter statsReporter = new SingStatsReporter(getRoomManager());
        statsReporter.setListener(getPresenter10());
        playerController = new KtvPlayerManager(SystemClock.elapsedRealtime(), room != null ? String.valueOf(room.id) : "", statsReporter);
        statsReporter.playerController = playerController;
        getPresenter10().setPlayerController(playerController);
        giftPresenter = new KtvGiftPresenter(getActivity(), giftRealtimePlayView, giftBigPlayView, this);
        giftPresenter.setDependencies(getPresenter10(), getRoomManager());
        giftPresenter.setSource("party_room");
    }

    /**
     * The singer's stream is played from the address the gateway gives for the room.
     */
    public void sendStreamInfo(GetSingerStreamInfoRes response) {
        if (response == null || playerController == null || TextUtils.isEmpty(response.streamInfo)) {
            return;
        }
        Singer singer = getRoomManager().getSinger();
        if (getRoomManager().isSingingMe()) {
            return;
        }
        playerController.play(singer != null && singer.isChorus(), false, response.streamInfo);
    }

    public void onQueueUpdated(GetQueueRes res) {
        if (!isViewReady() || res == null) {
            return;
        }
        boolean empty = res.singer == null && (res.queueItems == null || res.queueItems.isEmpty());
        layoutPartyNoQueue.setVisibility(empty ? View.VISIBLE : View.GONE);
        PartySingerQueueFragment queue = pagerAdapter.getSingerQueueFragment();
        if (queue != null) {
            queue.updateQueue(res);
        }
        PartyInformationFragment information = pagerAdapter.getPartyInformationFragment();
        if (information != null && res.singer != null) {
            information.updateSinger(res.singer);
        }
    }

    public void onGiftSent(UserInfo sender, UserInfo receiver, int count, GiftPlayModel giftPlayModel) {
        PartyInformationFragment information = pagerAdapter != null ? pagerAdapter.getPartyInformationFragment() : null;
        if (information != null && giftPlayModel != null && giftPlayModel.gift != null) {
            information.showStarIncrement(count * giftPlayModel.gift.starlight);
            information.addGiftProgress(count * giftPlayModel.gift.gold);
        }
    }

    /**
     * The singer chose a chorus partner (0: sing alone): the singing page opens.
     */
    public void onChorusConfirmResult(long duet, String nickName) {
        LogUtils.debug(TAG, "onChorusConfirmResult: duet = " + duet + ", " + nickName);
        if (!isViewReady() || singFragment != null) {
            return;
        }
        singFragment = PartySingFragment.newInstance(this);
        getChildFragmentManager().beginTransaction().add(R.id.root, singFragment).commitAllowingStateLoss();
    }

    /**
     * Shows the singer's comment now and ends the song a moment later.
     */
    public void scheduleSingEnd(String comment, int percent, int code, boolean finishedInTime) {
        LogUtils.debug(TAG, "scheduleSingEnd: percent = " + percent + ", code = " + code + ", " + finishedInTime);
        if (!TextUtils.isEmpty(comment)) {
            ToastUtils.show(comment);
        }
        handler.removeCallbacks(singEndTask);
        handler.postDelayed(singEndTask, SING_END_DELAY);
    }

    /**
     * Tells the gateway the song is over and closes the singing page.
     */
    public void endSing(String reason) {
        LogUtils.debug(TAG, "endSing: " + reason);
        handler.removeCallbacks(singEndTask);
        Singer singer = getRoomManager().getSinger();
        if (singer != null && getRoomManager().isSingingMe()) {
            disposables.add(KtvRoomManager.INSTANCE.finishSinging(singer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(res -> getPresenter10().requestSongQueue(0, 0L, true),
                            e -> LogUtils.error(TAG, "finishSinging: " + e.getMessage())));
        }
        if (singFragment != null && isAdded()) {
            getChildFragmentManager().beginTransaction().remove(singFragment).commitAllowingStateLoss();
        }
        singFragment = null;
    }

    public void showGuardianPanel(GuardianBean guardian) {
        if (!isViewReady() || hasFragmentWithTag("guardian")) {
            return;
        }
        getChildFragmentManager().beginTransaction()
                .add(R.id.root, PartyGuardianFragment.newInstance(getRoomManager().getRoom()), "guardian")
                .addToBackStack("guardian")
                .commitAllowingStateLoss();
    }

    void onClickFabButton(View view) {
        startActivity(new Intent(getActivity(), JukeboxActivity.class));
    }

    void onClickArrow() {
        mLytHeader.setExpanded(!headerExpanded, true);
    }

    void clickActMore(View view) {
        moreRedDot.setVisibility(View.GONE);
        floatActLayout.setVisibility(floatActLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void clickActShare(View view) {
        mShareTips.setVisibility(View.GONE);
        RoomBean room = getRoomManager().getRoom();
        if (room == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, room.creatorName + " (" + room.id + ")");
        startActivity(Intent.createChooser(intent, null));
    }

    void onClickGift() {
        mGiftTips.setVisibility(View.GONE);
        giftPresenter.ensureLoginThenShowDialog();
    }

    void clickQueueButton(View view) {
        mLytHeader.setExpanded(true, true);
        mHeadViewPager.setCurrentItem(0);
    }

    void clickFinishActivity() {
        KtvRoomManager.INSTANCE.exitRoom();
        exitRoom();
    }

    void clickNewMessage() {
        tvNewMessage.setVisibility(View.GONE);
        scrollToLastMessage();
    }

    void clickNewAtMessage() {
        tvNewAtMessage.setVisibility(View.GONE);
        scrollToLastMessage();
    }

    /**
     * Leaves the room screen for the floating window, which keeps playing the singer's stream.
     */
    void onclickFloat(View view) {
        PartyFloatWindowManager.INSTANCE.setFloatWindow(playerController);
        PartyFloatWindowManager.INSTANCE.show();
        KtvRoomManager.INSTANCE.setEventListener(PartyFloatWindowManager.INSTANCE);
        playerController = null;
        exitRoom();
    }

    /**
     * While the room's red packet waits to open, a tap only says so.
     */
    void onCountDownVClick() {
        if (countDownV.getMCurrentType() == 0) {
            ToastUtils.show(ResourceUtils.getString3(R.string.rp_preparation2));
        }
    }

    void clickSendDanMu() {
        mInputCommentView.setVisibility(View.VISIBLE);
        mInputCommentView.requestFocus();
    }

    private void scrollToLastMessage() {
        if (mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getItemCount() > 0) {
            mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
        }
    }

    @Override
    public void onGiftSendError(int id, int code, String error) {
        LogUtils.error(TAG, "onGiftSendError: " + id + ", " + code + ", " + error);
    }

    @Override
    public void onGiftSendSuccess() {
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        if (giftPresenter != null) {
            giftPresenter.release();
        }
        if (playerController != null) {
            playerController.stopAll();
        }
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
