/*
 * Shows a party room's current guardian, the first valid entry of the guardian's angels, with
 * avatar, name, tail lights and a countdown, and lets the user adjust and submit a diamond bid for
 * the role. Guardian data is read on every refresh from the injected RoomStateManager, and a
 * lazily created GuardianPresenter sends bids and reports back through onBidCompleted,
 * handleErrorCode and onGuardianUpdated. Views are bound and the state manager is injected in
 * onViewCreated before the first render. A 500 ms RxJava interval, started in onStart and disposed
 * in onStop, redraws the remaining time. A bid passes a login check, a balance check and a confirm
 * dialog before it reaches the presenter.
 */
package com.lorrenia.ktvlib.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.ktvlib.PartyActivity;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.comment2.BiddingContract;
import com.lorrenia.ktvlib.di.DaggerPartyComponent;
import com.lorrenia.ktvlib.di.PartyModule;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.ktvlib.helper.VerifiedBadgeHelper;
import com.lorrenia.ktvlib.presenter.GuardianPresenter;
import com.lorrenia.ktvlib.room.RoomStateManager;
import com.lorrenia.live.backpack.GiftBackpackCache;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.view.taillight.TailLightView;
import com.lorrenia.quasato.general.view.taillight.TailLightManager;
import com.lorrenia.quasato.general.view.taillight.item.TailLightItem;
import com.lorrenia.quasato.ktv.bean.GuardianBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.online.badge.TailLightHelper;
import com.lorrenia.quasato.online.bean.BiddingBean;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Party 房间的守护信息Fragment
 */
public class PartyGuardianFragment extends PresenterFragment implements View.OnClickListener, BiddingContract.View2 {

    @BindView(R.id.lyt_content)
    ViewAnimator mLytContent; // 包含2种状态view的容器
    @BindView(R.id.imb_explain)
    ImageButton mImbExplain; // 守护规则

    @BindView(R.id.img_avatar)
    AvatarView mImgAvatar;
    @BindView(R.id.txt_name)
    LinearGradientTextView mTxtName;
    @BindView(R.id.txt_desc)
    TextView mTxtDesc; // 默认文字、守护倒计时

    @BindView(R.id.lyt_readjust)
    View mLytReadjust; // 助力容器
    @BindView(R.id.txt_diamonds)
    TextView mTxtDiamonds;
    @BindView(R.id.btn_decrease)
    Button mBtnDecrease;
    @BindView(R.id.btn_increase)
    Button mBtnIncrease;
    @BindView(R.id.btn_bid)
    Button mBtnBid;

    @BindView(R.id.txt_discount)
    TextView mTxtDiscount;
    @BindView(R.id.imb_backward)
    ImageButton mImbBackward;
    @BindView(R.id.img_close)
    ImageView mImgClose;
    @BindView(R.id.guardian_loading)
    View mLoadingContianer;
    @BindView(R.id.distortion_loading_view)
    STLoadingView mLoadingView;
    @BindView(R.id.tail_light_view)
    TailLightView tailLightView;

    /**
     * Set by the Dagger injection in onViewCreated, and only when the host is a PartyActivity;
     * every guardian read in this class goes through it.
     */
    RoomStateManager guardianSource;

    private BiddingContract.Presenter presenter;
    private Disposable countdownDisposable;
    /**
     * NaN means no bid has been worked out yet; updateBidButtons replaces NaN with the default
     * bid.
     */
    private float currentBid = Float.NaN; // 当前的竞价数量
    /**
     * While false, updateBidButtons resets currentBid to the default on every refresh; the +/-
     * buttons set it to true, and nothing in this class sets it back to false.
     */
    private boolean bidAdjusted = false; // 用户手动调整过竞价

    @Override
    public PresenterOwner getPresenter() {
        return obtainPresenter();
    }

    /**
     * Created on first call and reused afterwards; the presenter takes guardianSource as the field
     * holds it at that moment, so the first call should come after injection.
     */
    public BiddingContract.Presenter obtainPresenter() {
        if (presenter == null) {
            presenter = new GuardianPresenter(this, guardianSource);
        }
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_party_guardian, container, false);
    }

    public void attachPresenter(BiddingContract.Presenter presenter) {

    }

    @Override
    public void setPresenter(BiddingContract.Presenter presenter) {
        attachPresenter(presenter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the listeners and refreshAngel below, because the view fields stay null
        // until bound.
        ButterKnife.bind(this, view);

        if (getActivity() instanceof PartyActivity) {
            DaggerPartyComponent.builder()
                    .partyModule(new PartyModule((PartyActivity) getActivity()))
                    .build()
                    .inject(this);
        }

        mImbExplain.setOnClickListener(this);
        mBtnDecrease.setOnClickListener(this);
        mBtnIncrease.setOnClickListener(this);
        mBtnBid.setOnClickListener(this);
        mImbBackward.setOnClickListener(this);
        mImgClose.setOnClickListener(this);

        // Draws the first angel or the placeholders, and through updateBidButtons sets the
        // starting bid.
        refreshAngel(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onStop pair up, so the ticker runs only while the fragment is started.
        restartCountdown();
    }

    @Override
    public void onStop() {
        cancelCountdown();
        obtainPresenter().destroy();
        super.onStop();
    }

    // 竞价完成，isAngel表示是否竞价成功
    @Override
    public void onBidCompleted(boolean isAngel) {
        // Ends the loading overlay that onBidConfirmed showed; after a failed bid the panel stays
        // open so the user can try again.
        hideLoading();

        if (isAngel) {
            closeFragment();
        }
    }

    // 处理竞价错误
    @Override
    public void handleErrorCode(int code) {
        // Codes not listed here are ignored; 600002 and 600003 open dialogs whose confirm button
        // reloads the guardian.
        switch (code) {
            case 600002:
                showExpiredDialog();
                break;
            case 600003:
                showFailureDialog();
                break;
            case 600004: // 余额不足
                FragmentActivity activity = getActivity();
                // The activity must still be active before a dialog is attached to it.
                if (activity != null && ActivityUtils.isActive(activity)) {
                    showInsufficientCoinsDialog();
                }
                break;
            default:
                break;
        }
    }

    private GuardianBean getGuardian() {
        return guardianSource.getGuardian();
    }

    // 守护数据有更新
    @Override
    public void onGuardianUpdated(GuardianBean guardian) {
        // The argument is not used; refreshAngel reads the latest guardian again from
        // guardianSource.
        refreshAngel(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imb_explain) { // 点击规则按钮
            // Child 1 of the ViewAnimator is the rules view and child 0 the guardian info view.
            mLytContent.setDisplayedChild(1);
        } else if (v.getId() == R.id.btn_decrease) { // 减少竞价
            if (getGuardian() != null) {
                // The bid never drops below the larger of 0 and current minus discount; e.g.
                // current 100, discount 10, increment 20: 130 → max(0,110,90)=110 → 90 →
                // max(0,70,90)=90. If currentBid is NaN, Float.compareTo ranks NaN above every
                // value, so the result stays NaN and updateBidButtons swaps in the default.
                currentBid = java.util.Collections.max(java.util.Arrays.asList(new Float[]{0.0f, currentBid - getGuardian().getIncrement(), getGuardian().current - getGuardian().getDiscount()}));
            } else {
                currentBid = Float.NaN;
            }
            bidAdjusted = true;
            updateBidButtons();
        } else if (v.getId() == R.id.btn_increase) { // 增加竞价
            if (getGuardian() != null) {
                // Same floor as for decrease; e.g. current 100, discount 10, increment 20, bid 90
                // → max(0,110,90)=110.
                currentBid = java.util.Collections.max(java.util.Arrays.asList(new Float[]{0.0f, currentBid + getGuardian().getIncrement(), getGuardian().current - getGuardian().getDiscount()}));
            } else {
                currentBid = Float.NaN;
            }
            bidAdjusted = true;
            updateBidButtons();
        } else if (v.getId() == R.id.btn_bid) { // 点击竞价按钮
            onBid();
        } else if (v.getId() == R.id.imb_backward) {
            mLytContent.setDisplayedChild(0); // 返回到守护信息视图
        } else if (v.getId() == R.id.img_close) { // 点击关闭按钮
            hideLoading();
            closeFragment();
        }
    }

    private void startCountdown() {
        // The first tick fires at once (delay 0) and then every 500 ms; ticks are delivered on the
        // main thread, and the tick value itself is not used for the time shown.
        countdownDisposable = io.reactivex.Observable.interval(0L, 500L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) timestamp -> updateCountdown(timestamp));
    }

    private void updateCountdown(Long timestamp) throws Exception {
        // Keeps ticking only while the fragment is added and the first angel is valid; otherwise
        // it stops itself and refreshAngel draws the fallback state.
        if (isAdded() && getGuardian() != null && getGuardian().angels != null && getGuardian().angels.length > 0 && getGuardian().angels[0].getValid()) {
            // getExpires() is read as an elapsedRealtime timestamp in milliseconds, so left is the
            // remaining time in ms.
            long left = getGuardian().angels[0].getExpires() - SystemClock.elapsedRealtime();
            // Splits left into hours, minutes and seconds; e.g. 3,725,000 ms → 1 h, 125,000 % ...
            // → 2 min, 5 s.
            mTxtDesc.setText(ResourceUtils.getFormattedString(R.string.party_room_guardian_countdown, left / 3600000L, left % 3600000L / 60000L, left % 60000L / 1000L));
        } else {
            cancelCountdown();
            refreshAngel(0);
        }
    }

    private void cancelCountdown() {
        // Disposes only a live subscription, so it can be called before any start or more than
        // once.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }

    /**
     * Cancelling first leaves at most one interval writing to mTxtDesc.
     */
    private void restartCountdown() {
        cancelCountdown();
        startCountdown();
    }

    /**
     * index picks which angel to show; every call in this class passes 0.
     */
    private void refreshAngel(int index) {
        if (isAdded()) {
            GuardianBean guardian = getGuardian();
            if (guardian != null) {
                // The discount label is shown only for a positive discount, but its text is set
                // either way.
                mTxtDiscount.setVisibility(guardian.getDiscount() > 0 ? View.VISIBLE : View.GONE);
                mTxtDiscount.setText(ResourceUtils.getFormattedString(R.string.party_room_guardian_discount, guardian.getDiscount()));
                GuardianBean.UserBean[] angels = guardian.angels;
                if (angels != null && angels.length > index && angels[index].getValid()) {
                    // Each refresh with a valid angel restarts the ticker, which redraws the
                    // countdown right away.
                    restartCountdown();
                    GuardianBean.UserBean angel = angels[index];
                    mImgAvatar.loadAvatar(angel.avatar, R.drawable.ktv_guardian_unknown);
                    VerifiedBadgeHelper.setVerifiedBadge(mImgAvatar, angel);
                    mTxtName.setText(angel.stageName);
                    mTxtDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ktv_guardian_countdown, 0, 0, 0);
                    List<TailLightItem> tailLights = TailLightManager.getTailLights(angel);
                    // Role lights are added after the list from TailLightManager, so that list
                    // must accept additions.
                    tailLights.addAll(TailLightHelper.roleLightsFromFlags(angel.isOwner, angel.isCoOwner, angel.isAdmin, angel.isBroad));
                    tailLightView.setTailLights(tailLights);
                    // A gradient name needs both colours; Color.parseColor throws
                    // IllegalArgumentException for a string it cannot parse.
                    if (!TextUtils.isEmpty(angel.userNameColorModel.baseColor) && !TextUtils.isEmpty(angel.userNameColorModel.lightColor)) {
                        int baseColor = Color.parseColor(angel.userNameColorModel.baseColor);
                        int lightColor = Color.parseColor(angel.userNameColorModel.lightColor);
                        mTxtName.setBaseColor(baseColor);
                        mTxtName.setLightColor(lightColor);
                        mTxtName.setHasColorAnimation(true);
                    } else {
                        // Without a gradient the name is pink for vipLevel above 0, light black
                        // otherwise, and the colour animation is turned off.
                        int nameColor = ResourceUtils.getColor(angel.vipLevel > 0 ? R.color.st_pink : R.color.st_light_black);
                        mTxtName.setTextColor(nameColor);
                        mTxtName.setHasColorAnimation(false);
                    }
                } else {
                    // No valid angel: placeholder avatar, default name and text, and no countdown
                    // icon.
                    mImgAvatar.setAvatarResource(R.drawable.ktv_guardian_unknown);
                    mTxtName.setText(R.string.party_room_guardian_default_name);
                    mTxtDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mTxtDesc.setText(R.string.party_room_guardian_default_desc);
                }
            }
            // Runs even with no guardian, so the bid controls then show their disabled state.
            updateBidButtons();
        }
    }

    private void updateBidButtons() {
        if (isAdded()) {
            GuardianBean guardian = getGuardian();
            if (guardian != null) {
                // The default bid is max(0, current − discount); e.g. current 100, discount 10 →
                // 90. Once the user has adjusted the bid, it survives later refreshes.
                if (Float.isNaN(currentBid) || !bidAdjusted) {
                    currentBid = Math.max(0.0f, guardian.current - guardian.getDiscount());
                }
                mLytReadjust.setEnabled(true);
                // "%.0f" shows the float rounded to a whole number.
                mTxtDiamonds.setText(String.format(Locale.getDefault(), "%.0f", currentBid));
                // Decrease is enabled only above the minimum: with current 100 and discount 10, a
                // bid of 90 gives 100, not > 100, so disabled; 110 enables it.
                mBtnDecrease.setEnabled(currentBid > 0 && currentBid + getGuardian().getDiscount() > guardian.current);
                mBtnIncrease.setEnabled(true);
                // Bid is enabled once bid plus discount reaches current; e.g. current 5 and
                // discount 10 give a default bid of 0, and 0 + 10 ≥ 5 enables it.
                mBtnBid.setEnabled(currentBid + guardian.getDiscount() >= guardian.current);
            } else {
                // Back to NaN so the next guardian starts again from its default bid.
                currentBid = Float.NaN;
                mLytReadjust.setEnabled(false);
                mTxtDiamonds.setText("0");
                mBtnDecrease.setEnabled(false);
                mBtnIncrease.setEnabled(false);
                mBtnBid.setEnabled(false);
            }
        }
    }

    private void onBid() {
        // When checkLogin returns true the bid goes no further.
        if (KtvRoomHelper.instance.checkLogin(getContext())) {
            return;
        }
        // The cached diamond count must cover the bid; a NaN bid fails this comparison and leads
        // to the recharge dialog.
        if (GiftBackpackCache.instance.getDiamondCount() >= currentBid) {
            showBidConfirmDialog();
        } else {
            showInsufficientCoinsDialog();
        }
    }

    private void showLoading() {
        mLoadingContianer.setVisibility(View.VISIBLE);
        mLoadingView.startAnimation();
    }

    private void hideLoading() {
        // INVISIBLE keeps the overlay's layout space while hiding it.
        mLoadingContianer.setVisibility(View.INVISIBLE);
        mLoadingView.stopAnimation();
    }

    private void showBidConfirmDialog() {
        Context context = getContext();
        AlertDialog dialog = DialogUtilsKt.createTwoButtonDialog(context,
                null,
                ResourceUtils.getString(R.string.party_room_guardian_confirm_message),
                ResourceUtils.getString(R.string.party_confirm),
                (dialog1, which) -> onBidConfirmed(dialog1, which),
                ResourceUtils.getString(R.string.cancle),
                PartyGuardianFragment::dismissDialog);
        // The dialog is shown only when isContextActive(context) returns true; the same check
        // also guards the failure and expired dialogs.
        if (dialog != null && ActivityUtils.isContextActive(context)) {
            dialog.show();
        }
    }

    /**
     * The loading overlay stays up until onBidCompleted hides it; the BiddingBean takes the bid
     * and discount as they are at confirm time.
     */
    private void onBidConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        showLoading();
        BiddingBean bid = new BiddingBean(currentBid, getGuardian().getDiscount());
        obtainPresenter().bid(bid);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showInsufficientCoinsDialog() {
        Context context = getContext();
        AlertDialog dialog = DialogUtilsKt.createTwoButtonDialog(context,
                null,
                ResourceUtils.getString(R.string.party_not_enough_coins),
                ResourceUtils.getString(R.string.stgift_button_recharge),
                (dialog1, which) -> onRechargeConfirmed(dialog1, which),
                ResourceUtils.getString(R.string.cancle),
                PartyGuardianFragment::onRechargeCancelled);
        dialog.show();
    }

    private void onRechargeConfirmed(DialogInterface dialog, int which) {
        // Opens the diamond recharge screen, then closes the dialog.
        AppRouter.jumpToDiamonds(getContext(), 5);
        dialog.dismiss();
    }

    private static void onRechargeCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showFailureDialog() {
        Context context = getContext();
        AlertDialog dialog = DialogUtilsKt.createMessageDialog(context,
                null,
                ResourceUtils.getString(R.string.party_room_guardian_failure_message),
                ResourceUtils.getString(R.string.party_confirm),
                (dialogInterface, i) -> onFailureConfirmed(dialogInterface, i));
        if (dialog != null && ActivityUtils.isContextActive(context)) {
            dialog.show();
        }
    }

    private void onFailureConfirmed(DialogInterface dialog, int which) {
        // The dialog closes after the reload has been requested; the panel is redrawn when
        // onGuardianUpdated is called.
        obtainPresenter().loadGuardian();
        dialog.dismiss();
    }

    private void showExpiredDialog() {
        Context context = getContext();
        AlertDialog dialog = DialogUtilsKt.createMessageDialog(context,
                null,
                ResourceUtils.getString(R.string.party_room_guardian_expired_message),
                ResourceUtils.getString(R.string.party_confirm),
                (dialogInterface, i) -> onExpiredConfirmed(dialogInterface, i));
        if (dialog != null && ActivityUtils.isContextActive(context)) {
            dialog.show();
        }
    }

    private void onExpiredConfirmed(DialogInterface dialog, int which) {
        // Same reload-then-dismiss order as the failure dialog.
        obtainPresenter().loadGuardian();
        dialog.dismiss();
    }

    /**
     * Removes this fragment from its parent's child manager when nested, otherwise from the
     * activity's manager; once detached from both it does nothing. commit() is applied
     * asynchronously.
     */
    private void closeFragment() {
        FragmentManager fm;
        Fragment container = getParentFragment();
        if (container != null) {
            fm = container.getChildFragmentManager();
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                fm = activity.getSupportFragmentManager();
            } else {
                fm = null;
            }
        }
        if (fm != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }
    }

    /**
     * Puts the room into the arguments Bundle under "ktv_room_bean", where it stays across
     * fragment recreation.
     */
    public static PartyGuardianFragment newInstance(RoomBean room) {
        Bundle args = new Bundle();
        args.putParcelable("ktv_room_bean", room);

        PartyGuardianFragment fragment = new PartyGuardianFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
