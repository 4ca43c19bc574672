/*
 * Shows a room's guardian slot, lets the viewer raise a bid, and submits it after login and
 * balance checks. Guardian data comes from tryDismiss each time the dialog is shown, or from
 * setGuardian. Both routes go through applyGuardian, which stores the bean, resets the shown
 * amount, rebinds the views and restarts a half-second countdown timer. The shown diamond text is
 * the working bid: the step buttons and checkBalance parse it back into bidAmount, and the
 * confirmation submits that value. A bid response re-fetches the guardian, adjusts cached diamonds
 * and room state, and notifies the listener, which onDismiss drops.
 */
package com.lorrenia.livelib.room.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.common.view.dialog.LoadingDialog;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.live.backpack.GiftBackpackCache;
import com.lorrenia.livelib.LiveRouter;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.network.LiveApiRepository;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.view.taillight.TailLightManager;
import com.lorrenia.quasato.general.view.taillight.TailLightView;
import com.lorrenia.quasato.general.view.taillight.item.TailLightItem;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.online.badge.TailLightHelper;
import com.lorrenia.quasato.online.bean.BiddingBean;
import com.lorrenia.quasato.online.bean.BiddingResponseBean;
import com.lorrenia.quasato.online.bean.GuardianBean;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.user.LoginTips;
import com.lorrenia.quasato.user.model.UserNameColorModel;
import com.lorrenia.quasato.user.tourist.RxLoginHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 守护位置的弹窗控制器
 */
public class GuardianDialog extends LiveMaskDialog implements View.OnClickListener {

    // 本地维护的当前出价金额
    private float bidAmount = Float.NaN;

    // 守护位置的数据缓存
    private GuardianBean guardian;

    private CardView explainCard;
    private LoadingDialog loadingDialog;
    private View angelLayout;
    private ImageButton explainButton;

    private LinearGradientTextView nameView;
    private TextView descView;
    private TextView diamondsView;
    private TextView discountView;
    private AvatarView avatarView;
    private ImageView backButton;

    private ImageView backwardView;

    private Button decreaseButton;
    private Button increaseButton;
    private Button bidButton;

    private TailLightView tailLightView;

    /**
     * Holds the running countdown timer, or null when none runs; stopCountdown disposes and clears
     * it, so at most one timer updates descView.
     */
    private Disposable countdownDisposable;

    private GuardianDialogListener listener;

    /**
     * The listener may be null and every call site checks it; it hears about loads, bid success,
     * avatar selection and close until onDismiss clears it.
     */
    public GuardianDialog(Activity activity, GuardianDialogListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.live_room_guardian;
    }

    @Override
    public void initWindowViews(Window window) {
        angelLayout = window.findViewById(R.id.lyt_angel);
        explainButton = window.findViewById(R.id.imb_explain);
        nameView = window.findViewById(R.id.txt_name);
        descView = window.findViewById(R.id.txt_desc);
        diamondsView = window.findViewById(R.id.txt_diamonds);
        discountView = window.findViewById(R.id.txt_discount);
        avatarView = window.findViewById(R.id.img_avatar);
        backButton = window.findViewById(R.id.iv_back);
        decreaseButton = window.findViewById(R.id.btn_decrease);
        increaseButton = window.findViewById(R.id.btn_increase);
        bidButton = window.findViewById(R.id.btn_bid);
        tailLightView = window.findViewById(R.id.live_tail_light_view);
        explainCard = window.findViewById(R.id.lyt_explain);
        backwardView = window.findViewById(R.id.imb_backward);

        explainButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        bidButton.setOnClickListener(this);
        backwardView.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        // Until a guardian is bound, the avatar loads from the room state's session id;
        // bindGuardian then replaces it with the first angel's avatar or a placeholder drawable.
        avatarView.loadAvatar(LiveRoomState.instance.getSessionId());
    }

    @Override
    public void onShown() {
        // Each showing starts a fresh fetch and stops any leftover timer; a successful fetch
        // restarts the countdown through applyGuardian.
        super.onShown();
        tryDismiss();
        stopCountdown();
    }

    /**
     * 拉取当前房间的守护信息
     */
    private void tryDismiss() {
        // Without an activity no request is made, so the dialog keeps whatever guardian it already
        // holds.
        if (getActivity() == null) return;
        ApiObserver<GuardianBean> callback = new ApiObserver<GuardianBean>() {

            @Override
            public void onSuccess(GuardianBean guardianBean) {
                this.onGuardianResult(guardianBean);
            }

            public void onGuardianResult(GuardianBean data) {
                // A null body is ignored and the views stay as they were; errors are only logged,
                // and finish or network failure do nothing.
                if (data != null) {
                    onGuardianLoaded(data);
                }
            }

            @Override
            public void showError(int code, String msg) {
                Log.d("live_guard", msg);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onNetError() {

            }
        };
        LiveApiRepository.INSTANCE.fetchRoomGuardians(LiveRoomState.instance.getLiveModel().roomId, callback);
        // The request's disposable goes to the base dialog's addDisposable, to be tracked with its
        // other subscriptions.
        addDisposable(callback.getDisposable());
    }

    /**
     * 守护信息加载完成，刷新界面并通知监听者
     *
     * @param guardian 守护信息
     */
    private void onGuardianLoaded(GuardianBean guardian) {
        // applyGuardian runs before the callback, so the listener receives the bean just stored,
        // with the views already refreshed.
        applyGuardian(guardian);
        if (listener != null) {
            listener.onGuardianUpdated(this.guardian);
        }
    }

    private void bindGuardian() {
        // Only the first angel is shown. A null or empty array takes the else branch, which
        // restores the placeholder avatar, default name and description, and hides the tail lights
        // and discount.
        if (guardian.angels != null && guardian.angels.length > 0) {
            GuardianBean.UserBean user = guardian.angels[0];
            nameView.setText(user.stageName);
            UserNameColorModel userNameColorModel = user.userNameColorModel;

            // The animated name colors are applied only when both color strings are present;
            // otherwise the text keeps its current colors.
            if (userNameColorModel != null && !TextUtils.isEmpty(userNameColorModel.baseColor) && !TextUtils.isEmpty(userNameColorModel.lightColor)) {

                nameView.setBaseColor(Color.parseColor(userNameColorModel.baseColor));

                nameView.setLightColor(Color.parseColor(userNameColorModel.lightColor));

                nameView.setHasColorAnimation(true);
            }
            avatarView.loadAvatar(user.avatar);
            tailLightView.setVisibility(View.VISIBLE);
            // The role lights built from the user's role ids are appended after the filtered badge
            // list, so badges come first.
            List<TailLightItem> list = TailLightManager.getFilteredTailLights(user, -1);
            list.addAll(TailLightHelper.roleLightsFromIdsWithMode(user.getRoles(), true));
            tailLightView.setTailLights(list);
            // The label is visible only for a discount above zero, but its text is formatted
            // either way.
            discountView.setVisibility(guardian.getDiscount() > 0 ? View.VISIBLE : View.GONE);
            discountView.setText(ResourceUtils.getFormattedString(R.string.party_room_guardian_discount, guardian.getDiscount()));
            if (user.verifiedInfo != null) {
                avatarView.setVerifiedType(user.verifiedInfo.verifiedType);
            }
        } else {
            avatarView.setAvatarResource(R.drawable.ktv_guardian_unknown);
            nameView.setText(R.string.party_room_guardian_default_name);
            tailLightView.setVisibility(View.GONE);
            descView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            descView.setText(R.string.party_room_guardian_default_desc);
            // The text is still formatted with 0 so the hidden label holds no stale discount from
            // an earlier guardian.
            discountView.setText(ResourceUtils.getFormattedString(R.string.party_room_guardian_discount, 0f));
            discountView.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        // Each call builds a new non-cancelable loading dialog, so the user cannot back out while
        // the bid request is in flight.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    private void hideLoading() {
        // The null check and reset let this run twice for one request, since both the success path
        // and onFinish call it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissal stops the timer and tells the listener, then drops it, so fetch or bid results
        // that arrive later notify no one.
        stopCountdown();
        if (listener != null) {
            listener.onClosed();
        }
        listener = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            dismissDialog();
        } else if (id == R.id.imb_explain) {
            // The explanation card and angel layout swap using INVISIBLE rather than GONE, so each
            // keeps its layout space; imb_backward swaps them back.
            explainCard.setVisibility(View.VISIBLE);
            angelLayout.setVisibility(View.INVISIBLE);
        } else if (id == R.id.btn_decrease) {
            decreaseBid();
        } else if (id == R.id.btn_increase) {
            increaseBid();
        } else if (id == R.id.btn_bid) {
            // Bidding needs guardian data, so without it the tap does nothing. The login helper
            // emits a Boolean, and only true continues to checkBalance.
            if (guardian != null) {
                Consumer<Boolean> consumer = authorized -> {
                    onBidAuthorized(authorized);
                };
                new RxLoginHelper(getActivity()).requestLogin(true, LoginTips.loginTipsDefault).subscribe(consumer);
            }
        } else if (id == R.id.imb_backward) {
            angelLayout.setVisibility(View.VISIBLE);
            explainCard.setVisibility(View.INVISIBLE);
        } else if (id == R.id.img_avatar) {
            // As written, the host is told about the selected user, and the dialog then closes,
            // only when isContextActive is false for the activity (finishing or destroyed).
            if (!ActivityUtils.isContextActive(getActivity())) {
                UserInfo userInfo = buildAngelUserInfo();
                if (userInfo != null && getActivity() != null) {
                    KeyboardUtils.hideKeyboardForActivity(getActivity());
                    if (listener != null) {
                        listener.onUserSelected(userInfo);
                    }
                    dismissDialog();
                }
            }
        }
    }

    private void onBidAuthorized(Boolean authorized) throws Exception {
        // A false result ends the flow with no message shown.
        if (authorized) {
            checkBalance();
        }
    }

    private UserInfo buildAngelUserInfo() {
        // Returns null when there is no angel, which makes the avatar tap do nothing; roles are
        // set on the parsed UserInfo from the first angel.
        if (guardian == null || guardian.angels == null || guardian.angels.length <= 0) {
            return null;
        }
        GuardianBean.UserBean guardianBean = guardian.angels[0];
        UserInfo result = UserInfo.parseFromUserModel(guardianBean);
        result.roles = guardianBean.getRoles();
        return result;
    }

    /**
     * 检查当前用户的余额是否足够本次出价
     */
    private void checkBalance() {
        // The bid is read back from the shown text, which is the integer set by applyGuardian or
        // the step buttons. For example, with 150 cached diamonds a shown 120 opens the
        // confirmation, while a shown 200 opens the recharge prompt.
        bidAmount = Float.valueOf(diamondsView.getText().toString().trim());
        if (GiftBackpackCache.INSTANCE.getDiamondCount() >= bidAmount) {
            showBidConfirm();
        } else {
            showInsufficientCoins();
        }
    }

    /**
     * 将预计出到数额降低一档
     */
    private void decreaseBid() {
        if (guardian != null) {
            // Steps down from the stored bidAmount, which increaseBid has set, because decrease is
            // only enabled after an increase. Example: current 100, discount 10 and increment 20
            // start at 90; increasing gives 110, and decreasing gives 90 again.
            diamondsView.setText(String.valueOf((int) (bidAmount - guardian.getIncrement())));
        }
        bidAmount = Float.valueOf(diamondsView.getText().toString().trim());
        if (guardian != null) {
            // guardian.current is the floor: in the example above, 90 is at or below 100, so the
            // decrease button is disabled again.
            if (bidAmount <= guardian.current) {
                decreaseButton.setEnabled(false);
            }
        }
    }

    /**
     * 将预计出价的金额提高一档
     */
    private void increaseBid() {
        // Parsing the text first makes the step start from the amount on screen; the int cast
        // drops any fraction, and every increase re-enables decrease.
        bidAmount = Float.valueOf(diamondsView.getText().toString().trim());
        if (guardian != null) {
            diamondsView.setText(String.valueOf((int) (bidAmount + guardian.getIncrement())));
            decreaseButton.setEnabled(true);
        }
        bidAmount = Float.valueOf(diamondsView.getText().toString().trim());
    }

    /**
     * 展示本次出价的交易的二次确认对话框
     */
    private void showBidConfirm() {
        String messageText = ResourceUtils.getString(R.string.live_room_guardian_confirm_message);
        // Confirm submits the bid; cancel closes only this alert and leaves the guardian dialog
        // open.
        new AlertDialog.Builder(getActivity()).setMessage(messageText).setPositiveButton(ResourceUtils.getString(R.string.live_confirm), (dialog, which) -> {
            onBidConfirmed(dialog, which);
        }).setNegativeButton(ResourceUtils.getString(R.string.cancle), (dialog, which) -> {
            dismissDialog(dialog, which);
        }).create().show();
    }

    /**
     * 展示金币数额不足时引导充值的对话框
     */
    private void showInsufficientCoins() {
        String messageText = ResourceUtils.getString(R.string.party_not_enough_coins);
        // Recharge opens the diamonds screen and closes the alert; cancel only closes it.
        new AlertDialog.Builder(getActivity()).setMessage(messageText).setPositiveButton(ResourceUtils.getString(R.string.stgift_button_recharge), (dialog, which) -> {
            onRechargeClick(dialog, which);
        }).setNegativeButton(ResourceUtils.getString(R.string.cancle), (dialog, which) -> {
            ignoreDialog(dialog, which);
        }).create().show();
    }

    /**
     * 提交出价并显示加载框
     *
     * @param dialog 对话框
     * @param which  被点击的按钮
     */
    private void onBidConfirmed(DialogInterface dialog, int which) {
        // The request carries bidAmount, as parsed in checkBalance, together with the guardian's
        // discount. Every outcome of the request (success, error, network failure, finish) calls
        // hideLoading.
        submitBid(new BiddingBean(bidAmount, guardian.getDiscount()));
        showLoading();
    }

    /**
     * 关闭系统的对话框
     *
     * @param dialog 对话框
     * @param which  被点击的按钮
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * 钱不够的对话框被点击后去充值页面
     *
     * @param dialog 对话框
     * @param which  被点击的按钮
     */
    private void onRechargeClick(DialogInterface dialog, int which) {
        LiveRouter.jumpToDiamondsActivity(getActivity(), 4);
        dialog.dismiss();
    }

    /**
     * 关闭
     *
     * @param dialog 对话框
     * @param which  被点击的按钮
     */
    private static void ignoreDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * 展示出价失败需要重试
     */
    private void showBidFailed() {
        Activity activity = getActivity();
        // The alert appears only when one was created and the activity is still active; confirming
        // re-fetches guardian data through retryFetch.
        AlertDialog dialog = DialogUtilsKt.createMessageDialog(
                activity,
                null,
                ResourceUtils.getString(R.string.live_room_guardian_failure_message),
                ResourceUtils.getString(R.string.live_confirm),
                (dialog1, which) -> {
                    retryFetch(dialog1, which);
                });
        if (dialog != null && ActivityUtils.isActive(activity)) {
            dialog.show();
        }
    }

    private void retryFetch(DialogInterface dialog, int which) {
        // Both the failure and expiry alerts end by re-fetching, so the amount, floor and
        // countdown match the server's current guardian.
        tryDismiss();
        dialog.dismiss();
    }

    /**
     * 显示守护位置已经过期了
     */
    private void showExpired() {
        Activity activity = getActivity();
        AlertDialog dialog = DialogUtilsKt.createMessageDialog(
                activity,
                null,
                ResourceUtils.getString(R.string.party_room_guardian_expired_message),
                ResourceUtils.getString(R.string.live_confirm),
                (dialog1, which) -> {
                    onExpiredConfirmed(dialog1, which);
                });
        if (dialog != null && ActivityUtils.isActive(activity)) {
            dialog.show();
        }
    }

    /**
     * 过期提示确认后重新拉取守护信息
     *
     * @param dialog 系统提供的对话框
     * @param which  击中的按钮
     */
    private void onExpiredConfirmed(DialogInterface dialog, int which) {
        tryDismiss();
        dialog.dismiss();
    }

    /**
     * 开启守护位置的倒计时
     */
    private void startCountdown() {
        // The timer ticks every 500 ms on the io scheduler and is observed on the main thread, so
        // updateCountdown can touch views; the first tick comes after 500 ms.
        countdownDisposable = Observable
                .interval(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    updateCountdown(aLong);
                });
    }

    /**
     * 刷新守护位置的倒计时
     *
     * @param aLong 计时器发出的计数
     */
    private void updateCountdown(Long aLong) throws Exception {
        // With no valid first angel, the timer stops itself and the default description returns;
        // only applyGuardian starts it again.
        if (guardian == null || guardian.angels == null || guardian.angels.length <= 0 || !guardian.angels[0].getValid()) {
            stopCountdown();
            descView.setText(ResourceUtils.getString(R.string.party_room_guardian_default_desc));
        } else if (guardian.angels[0].getValid()) {
            // Remaining time is the angel's expiry minus elapsedRealtime, split into fields: for
            // example, 3,725,000 ms gives hour 1, minute 2, second 5.
            long countdown = guardian.angels[0].getExpires() - SystemClock.elapsedRealtime();
            long hour = countdown / DateUtils.HOUR_IN_MILLIS;
            long minute = countdown % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS;
            long second = countdown % DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS;
            descView.setText(ResourceUtils.getFormattedString(
                    R.string.party_room_guardian_countdown,
                    hour,
                    minute,
                    second));
        }
    }

    /**
     * 停止每0.5秒更新一次的守护位置倒计时
     */
    private void stopCountdown() {
        // Works when no timer is running, since onShown and onDismiss call it unconditionally.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        countdownDisposable = null;
    }

    private void restartCountdown() {
        // Disposing first keeps repeated loads from stacking timers that would all write to
        // descView.
        stopCountdown();
        startCountdown();
    }

    /**
     * 当前操作将用户当前的出价结果提交给服务器
     *
     * @param bid 出价信息
     */
    private void submitBid(BiddingBean bid) {
        // No request is sent without an activity.
        if (getActivity() == null) return;

        ApiObserver<BiddingResponseBean> callback = new ApiObserver<BiddingResponseBean>() {

            @Override
            public void onSuccess(BiddingResponseBean bean) {
                this.onBidResult(bean);
            }

            public void onBidResult(BiddingResponseBean data) {
                hideLoading();
                // The cached diamond count is lowered locally by the bid's cost, then the guardian
                // is re-fetched so the dialog shows the new holder and amount.
                GiftBackpackCache.INSTANCE.setDiamondCount(
                        GiftBackpackCache.INSTANCE.getDiamondCount() - (long) bid.getCost());
                tryDismiss();
                if (data != null && getActivity() != null) {
                    // Room state and the listener are updated only for a non-null body while the
                    // activity exists; the star light value is cast to long before it is added.
                    LiveRoomState.instance.addDuration((long) data.getStarLight());
                    LiveRoomState.instance.addElapsedMillis(data.getGold());
                    if (listener != null) {
                        listener.onBidSuccess();
                    }
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void showError(int code, String msg) {
                Log.d("guard_code", msg);
                hideLoading();
                // Only error codes recognized by handleBidError produce an alert; a network
                // failure is only logged.
                handleBidError(code);
            }

            @Override
            public void onNetError() {
                hideLoading();
                Log.d("guard_code", "netError");
            }
        };
        LiveApiRepository.INSTANCE.postRoomBidding(
                LiveRoomState.instance.getLiveModel().roomId, bid, callback);
        addDisposable(callback.getDisposable());
    }

    /**
     * 根据错误码的结果提供进一步的反馈
     *
     * @param code 错误码
     */
    private void handleBidError(int code) {
        // Any code other than the three listed is ignored, leaving just the closed loading dialog.
        switch (code) {
            case 600002:// 出价过期
                showExpired();
                break;
            case 600003:// 出价失败
                showBidFailed();
                break;
            case 600004:// 余额不足
                showInsufficientCoins();
                break;
            default:
                break;
        }
    }

    public void setGuardian(GuardianBean guardian) {
        // Public entry point for guardian data supplied by the host; unlike a fetched result, it
        // does not call onGuardianUpdated.
        applyGuardian(guardian);
    }

    private void applyGuardian(GuardianBean guardian) {
        this.guardian = guardian;
        // Needs a non-null guardian and views already bound by initWindowViews. The starting bid
        // is current minus discount, truncated to int (100 and 10 give 90), and decrease stays
        // disabled until an increase.
        diamondsView.setText(String.valueOf((int) (this.guardian.current - this.guardian.getDiscount())));
        decreaseButton.setEnabled(false);
        bindGuardian();
        restartCountdown();
    }

    public interface GuardianDialogListener {

        /**
         * 点击了守护者的头像
         *
         * @param userInfo 守护者的用户信息
         */
        void onUserSelected(UserInfo userInfo);

        /**
         * Called after a bid response with a body while the activity exists, once cached diamonds
         * and room state are updated.
         */
        void onBidSuccess();

        /**
         * 守护信息刷新后回调
         *
         * @param guardian 守护信息
         */
        void onGuardianUpdated(GuardianBean guardian);

        /**
         * 关闭了当前的弹窗
         */
        void onClosed();
    }
}
