/*
 * Shows a full-screen card for one room member and lets a viewer with room rights change that
 * member's roles, remove them or report them. The member model comes in through the fragment
 * arguments and is painted at once. A profile request and, when not cached, a follow-state request
 * then overwrite fields of that same model and repaint it. The host's RoomActionListener supplies
 * the viewer's own role, so it has to be attached through showDialog or showDialogWithListener
 * before the view is built. The model, the manager-menu dialog and the subscription container are
 * shared state that the callbacks change on the main thread.
 */
package com.lorrenia.ktvlib.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.DecodeFormat;
import com.lorrenia.common.utils.ninepatch.NinePatchUtils;
import com.lorrenia.common.view.VerifiedTextView;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.common.view.dialog.BaseDialogFragment;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.framework.App;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.DataCache;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.framework.utils.extensions.ViewExtKt;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.ktvlib.ActivityJumpUtil;
import com.lorrenia.ktvlib.PartyActivity;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.di.DaggerPartyComponent;
import com.lorrenia.ktvlib.di.PartyModule;
import com.lorrenia.ktvlib.event.EmptyMarkerOne;
import com.lorrenia.ktvlib.event.MemberRoleChangedEvent;
import com.lorrenia.ktvlib.event.OwnerRoleChangedEvent;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.ktvlib.room.RoomStateManager;
import com.lorrenia.ktvlib.view.FollowButton;
import com.lorrenia.ktvlib.view.announce.MultiVideoOperateDialog;
import com.lorrenia.live.module.effect.EffectManager;
import com.lorrenia.quasato.general.bean.UserProfileBean;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.view.dialog.DialogItem;
import com.lorrenia.quasato.general.view.dialog.ListItemAdapter;
import com.lorrenia.quasato.general.view.dialog.STBaseDialogView;
import com.lorrenia.quasato.general.view.taillight.TailLightManager;
import com.lorrenia.quasato.general.view.taillight.TailLightView;
import com.lorrenia.quasato.general.view.taillight.item.TailLightItem;
import com.lorrenia.quasato.ktv.bean.AdminUpdateBean;
import com.lorrenia.quasato.ktv.bean.CoOwnerUpdateBean;
import com.lorrenia.quasato.ktv.bean.ContractSingerUpdateBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.network.ApiServiceHolder;
import com.lorrenia.quasato.online.badge.TailLightHelper;
import com.lorrenia.quasato.online.bean.FollowRelationBean;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.online.model.ItemInfo;
import com.lorrenia.quasato.online.model.OnlinePlaceholder;
import com.lorrenia.quasato.online.view.VideoAnimationView;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.BaseUserModel;
import com.lorrenia.quasato.user.model.EffectModel;
import com.lorrenia.quasato.user.model.VerifiedInfoModel;
import com.lorrenia.quasato.user.view.SuperSidView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * A dialog fragment whose lifecycle runs in this order: onCreate reads the arguments,
 * onCreateDialog sizes the window, onCreateView sets the window features, onViewCreated binds and
 * paints, and onDestroy disposes of the subscriptions. Role changes go through RoleUpdateCallback,
 * and the card closes when an EmptyMarkerOne event is emitted anywhere through CacheManager.
 */
public class UserInfoAdvanceFragment extends BaseDialogFragment {
    /**
     * Index values carried by each DialogItem in the manager menu and switched on in onItemClick,
     * so the five values must stay distinct from one another.
     */
    private static final int ACTION_TYPE_ADMIN = 100;
    private static final int ACTION_TYPE_LEAD_SINGER = 101;
    private static final int ACTION_TYPE_KICK_OUT = 102;
    private static final int ACTION_TYPE_REPORT = 103;
    private static final int ACTION_TYPE_CO_OWNER = 104;

    /**
     * Tells RoleUpdateCallback.onFinish which toast and which flag to use; any value other than
     * admin or co-owner falls into the lead-singer branch.
     */
    private static final int ROLE_TYPE_ADMIN = 0;
    private static final int ROLE_TYPE_LEAD_SINGER = 1;
    private static final int ROLE_TYPE_CO_OWNER = 2;

    /**
     * Host callbacks for the viewer's role and room data. Only the static show helpers set this
     * field, and the manager menu, isProtectedUser, removeFromRoom and the role setters call it
     * without a null check.
     */
    private RoomActionListener roomActionListener;
    /**
     * The manager menu while it is open, otherwise null; dismissManagerMenu dismisses it and
     * clears the field. onCreateDialog and removeFromRoom declare locals with the same name that
     * hide this field.
     */
    private Dialog dialog;
    /**
     * Page name from the arguments, passed to EventLogger and to LogRecordBean when opening
     * another screen.
     */
    private String page;

    /**
     * Plays the card effect's background video; it is only prepared when the effect has a
     * videoBackground.
     */
    @BindView(R.id.anim_view)
    protected VideoAnimationView animView;
    @BindView(R.id.imgAvatar)
    BadgeAvatarView mImgAvatar;

    @BindView(R.id.tv_name)
    LinearGradientTextView mStateName;

    @BindView(R.id.tv_sid)
    TextView mTxtSid;

    @BindView(R.id.tv_super_sid)
    SuperSidView mTxtSuperSid;


    @BindView(R.id.tl_view)
    protected TailLightView tailLightView;

    @BindView(R.id.ll_vinfo)
    LinearLayout mLLVinfo;

    @BindView(R.id.imgVinfoPic)
    protected ImageView mImgVinfoPic;

    @BindView(R.id.txtVinfo)
    protected VerifiedTextView tvVerifiedInfo;

    @BindView(R.id.txt_signature)
    protected TextView mTxtSignature;

    @BindView(R.id.txt_followers_cnt)
    protected TextView mTxtFollowers;
    @BindView(R.id.txt_following_cnt)
    protected TextView mTxtFollowing;

    @BindView(R.id.txt_works_cnt)
    protected TextView mTxtWorks ;

    @BindView(R.id.layout_lyt_followers)
    protected View mLytFollowers;

    @BindView(R.id.layout_lyt_following)
    protected View mLytFollowing;

    @BindView(R.id.layout_lyt_works)
    protected View mLytWorks;

    @BindView(R.id.actv_received)
    protected AppCompatTextView mActvReceived;

    @BindView(R.id.actv_sent)
    protected AppCompatTextView mActvSent;

    @BindView(R.id.view_follow_bt)
    com.lorrenia.ktvlib.view.FollowButton followButton;

    @BindView(R.id.request_mic)
    ImageView requestMicButton;

    @BindView(R.id.image_view_at)
    ImageView atButton;

    @BindView(R.id.chat_window_layout)
    View mActionLayout;

    @BindView(R.id.place_holder)
    protected View placeHolder;

    /**
     * Card background container. It receives the nine-patch image of a card effect, or otherwise
     * the narrower width from applyNoPrivilegeWidth.
     */
    @BindView(R.id.flayout_bg)
    protected ViewGroup mFlayoutBG;
    /**
     * Entry point to the manager menu; it is hidden in onViewCreated for a viewer who is neither
     * owner nor either kind of admin.
     */
    @BindView(R.id.tv_manager)
    TextView tvManager;

    /**
     * The "from" argument, defaulting to "other". "roominfo" takes the name colours from the
     * model, and "public_chat_multi_voice_seat_opt" is the only source that can show the mic
     * button.
     */
    private String source;
    /**
     * The member shown. It is changed in place by the profile and follow responses and by role
     * updates, and this same instance is sent in MemberRoleChangedEvent and OwnerRoleChangedEvent.
     */
    protected RoomBean.RoomUserModel user;
    /**
     * Created in onCreate and disposed of in onDestroy. It holds the EmptyMarkerOne subscription
     * and the profile and follow requests, but not the role-update requests.
     */
    private CompositeDisposable disposables;

    private String logTag = "UserInfoAdvanceFragment";

    /**
     * Worked out in onViewCreated from the room's seat list. It is public, so a MicRequestListener
     * given this fragment can read it.
     */
    public SeatState seatState = SeatState.SEAT_NO_ON_SEAT;
    /**
     * Optional host hook, called from the mic button and also at the end of sendAt.
     */
    private UserInfoAdvanceFragment.MicRequestListener micRequestListener;

    @BindView(R.id.tv_report)
    TextView tvReport;

    /**
     * Filled by Dagger only when the host activity is a PartyActivity. Otherwise it stays null,
     * which hides the mic button, makes removeFromRoom return early and leaves out the log extras.
     */
    RoomStateManager roomManager;

    /**
     * Packs the model, page and source into the arguments. The listeners are plain fields and not
     * arguments, so they have to be set separately after this call.
     */
    public static UserInfoAdvanceFragment newInstance(RoomBean.RoomUserModel roomUserModel, String page, String from) {
        Bundle args = new Bundle();
        args.putParcelable("user", roomUserModel);
        args.putString("PAGE", page);
        args.putString("from", from);
        UserInfoAdvanceFragment fragment = new UserInfoAdvanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns without showing anything when the manager, listener or model is null. Any exception
     * thrown by show is caught and dropped, so the caller gets no signal that the card did not
     * appear.
     */
    public static void showDialog(FragmentManager manager, RoomActionListener l, RoomBean.RoomUserModel userModel, String page, String from) {
        if (userModel == null || manager == null || l == null) {
            LogUtils.verbose("UserInfoAdvanceFragment", "params is null");
            return;
        }

        UserInfoAdvanceFragment df = newInstance(userModel, page, from);
        df.setRoomActionListener(l);
        try {
            df.show(manager, "user");
        } catch (Exception e){}
    }

    /**
     * Same as showDialog, but also attaches the mic listener; a null micListener is accepted and
     * just disables the mic and @ callbacks.
     */
    public static void showDialogWithListener(FragmentManager manager, RoomActionListener l, RoomBean.RoomUserModel userModel, String page, String from, MicRequestListener micListener) {
        if (userModel == null || manager == null || l == null) {
            LogUtils.verbose("UserInfoAdvanceFragment", "params is null");
            return;
        }

        UserInfoAdvanceFragment df = newInstance(userModel, page, from);
        df.setRoomActionListener(l);
        df.setMicRequestListener(micListener);
        try {
            df.show(manager, "user");
        } catch (Exception e){}
    }

    public void setMicRequestListener(UserInfoAdvanceFragment.MicRequestListener micRequestListener) {
        this.micRequestListener = micRequestListener;
    }

    private void setRoomActionListener(RoomActionListener roomActionListener) {
        this.roomActionListener = roomActionListener;
    }

    /**
     * When the model is missing, dismiss is requested but setup continues, so the subscription and
     * style below are still set up.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            user = bundle.getParcelable("user");
            page = bundle.getString("PAGE");
            source = bundle.getString("from", "other");
        }
        if (user == null) {
            dismiss();
        }
        disposables = new CompositeDisposable();
        // Any EmptyMarkerOne emitted through CacheManager closes the manager menu and then this
        // card. Errors on the stream are ignored.
        disposables.add(CacheManager.getInstance().observe(EmptyMarkerOne.class).subscribe(new Consumer<EmptyMarkerOne>() {
            @Override
            public void accept(EmptyMarkerOne emptyMarker) throws Exception {
                dismissManagerMenu();
                dismiss();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));

        // setStyle only takes effect when called before the dialog is created, which is why it
        // runs here in onCreate rather than in onCreateDialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.OnlineUserInfoCardDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Makes the status bar transparent on API 21 and later and stretches the window to both
        // screen dimensions, so the layout's root covers the whole screen.
        Window window = dialog.getWindow();
        if (window != null) {
            // 沉浸状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }

            window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content view is set, which happens after
        // onCreateView returns.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // The window background becomes transparent only when the member's card effect has an
            // image, so that the nine-patch drawn into mFlayoutBG is what shows; otherwise the
            // style's background stays.
            if (user.cardInfo != null && !TextUtils.isEmpty(user.cardInfo.privilegeId)) {
                EffectModel effectModel = EffectManager.getInstance().getCardById(user.cardInfo.privilegeId);
                if (effectModel != null && !TextUtils.isEmpty(effectModel.img)) {
                    //背景全透明
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        }

        return inflater.inflate(R.layout.dialog_ktv_advance_user_profile, container, false);
    }

    /**
     * Binds the views, injects roomManager when possible, then paints in this order: background,
     * avatar, verification, name, action area, manager and report entries, seat button and tail
     * lights. It ends by starting the profile request, which repaints most of these.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        if (getActivity() instanceof PartyActivity) {
            DaggerPartyComponent.builder().partyModule(new PartyModule((PartyActivity) getActivity())).build().inject(this);
        }

        // Three background outcomes. An effect with an image loads a bitmap asynchronously into
        // mFlayoutBG; a missing effect, or one with no image, gets the narrow width; and a video
        // background is prepared on its own, whatever the image branch did.
        if (user.cardInfo != null && !TextUtils.isEmpty(user.cardInfo.privilegeId)) {
            EffectModel effectModel = EffectManager.getInstance().getCardById(user.cardInfo.privilegeId);
            if (effectModel != null && !TextUtils.isEmpty(effectModel.img)) {
                GlideSdk.getRequestManager(App.INSTANCE).asBitmap()
                        .load(effectModel.img)
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .disallowHardwareConfig()
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                // The bitmap can arrive after the fragment has left its activity,
                                // in which case it is dropped.
                                if (getActivity() == null) return;

                                if (resource != null) {
                                    // Marks the bitmap as xxhdpi so that drawing scales it against
                                    // the screen density instead of treating its pixels as native
                                    // size.
                                    resource.setDensity(DisplayMetrics.DENSITY_XXHIGH);
                                    NinePatchDrawable ninePatchDrawable = NinePatchUtils.createNinePatch(App.INSTANCE, resource, null);
                                    mFlayoutBG.setBackground(ninePatchDrawable);
                                    mFlayoutBG.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            } else {
                applyNoPrivilegeWidth();
            }

            if (effectModel != null && !TextUtils.isEmpty(effectModel.videoBackground)) {
                animView.setVideoSource(effectModel.videoBackground);
                animView.prepare();
            }
        } else {
            applyNoPrivilegeWidth();
        }

        // A pendant counts only when its URL is non-empty; otherwise the plain avatar call is used
        // with the same -1 argument.
        boolean isPendent = false;
        if (user.portraitPendantInfo != null && !TextUtils.isEmpty(user.portraitPendantInfo.url)) {
            isPendent = true;
        }

        if (isPendent) {
            mImgAvatar.setBadgeDataFull(user.avatar, -1, BaseUserModel.CREATOR.getPendantUrl(user), BaseUserModel.CREATOR.getPendantType(user), BaseUserModel.CREATOR.getPendantWebpUrl(user, true));
        } else {
            mImgAvatar.setBadgeLevel(user.avatar, -1);
        }

        updateVerifiedInfo(user.verifiedInfo);

        mStateName.setText(user.stageName);
        // VIP members, with vipLevel above 0, are painted pink and all others light black; the
        // else branch below repeats this and turns off the colour animation.
        mStateName.setTextColor(ResourceUtils.getColor2(user != null && user.vipLevel > 0 ? R.color.st_pink : R.color.st_light_black));

        // With a name-colour privilege, "roominfo" uses the colours carried on the model, while
        // any other source looks the effect up by privilegeId. The animation is switched on only
        // when both colours are non-empty.
        if (user.userNameColorModel != null && !TextUtils.isEmpty(user.userNameColorModel.privilegeId)) {
            if ("roominfo".equals(source)) {
                if (!TextUtils.isEmpty(user.userNameColorModel.baseColor) && !TextUtils.isEmpty(user.userNameColorModel.lightColor)) {
                    int baseColor = Color.parseColor(user.userNameColorModel.baseColor);
                    int lightColor = Color.parseColor(user.userNameColorModel.lightColor);
                    mStateName.setBaseColor(baseColor);
                    mStateName.setLightColor(lightColor);
                    mStateName.setHasColorAnimation(true);
                }
            } else {
                EffectModel nameModel = EffectManager.getInstance().getNameHighById(user.userNameColorModel.privilegeId);
                if (nameModel != null && !TextUtils.isEmpty(nameModel.color) && !TextUtils.isEmpty(nameModel.highlightColor)) {
                    int baseColor = Color.parseColor(nameModel.color);
                    int lightColor = Color.parseColor(nameModel.highlightColor);
                    mStateName.setBaseColor(baseColor);
                    mStateName.setLightColor(lightColor);
                    mStateName.setHasColorAnimation(true);
                }
            }
        } else {
            mStateName.setTextColor(ResourceUtils.getColor2(user != null && user.vipLevel > 0 ? R.color.st_pink : R.color.st_light_black));
            mStateName.setHasColorAnimation(false);
        }

        // On the viewer's own card the action row is replaced by a placeholder and no follow
        // lookup is made.
        if (TextUtils.equals(UserManager.instance.getCurrentUserId(), user.userID)) {
            mActionLayout.setVisibility(View.GONE);
            placeHolder.setVisibility(View.VISIBLE);
        } else {
            mActionLayout.setVisibility(View.VISIBLE);
            placeHolder.setVisibility(View.GONE);
            // 若信息缓存中有关注关系则使用缓存结果，否则请求服务器
            loadFollowState();
        }

        ViewExtKt.setChangeAlphaWhenPressed(atButton, 0.5f);
        // The @ button is hidden when there is no listener or the host forbids @ mentions.
        if (roomActionListener == null || (roomActionListener != null && roomActionListener.isAtForbidden())) {
            atButton.setVisibility(View.GONE);
        }
        // First paint of the follow state from the model; loadFollowState and refreshUserInfo
        // overwrite it once their data arrives.
        followButton.setFollow(user.isFollowed ? 1 : 0);
        // A viewer with no owner or admin role loses the manager entry and instead sees report,
        // unless the card is their own.
        if(roomActionListener == null || (!roomActionListener.isOwner() && !roomActionListener.isAdmin3() && !roomActionListener.isRoomAdminOnly())) {
            tvManager.setVisibility(View.GONE);
            if(!UserManager.instance.isCurrentUser(user.userID)) {
                tvReport.setVisibility(View.VISIBLE);
            }
        }
        // The mic button needs seat mode 1, the multi-voice source and a seat list. For example, a
        // target found on a seat for whom canOperate is false becomes SEAT_ON_SEAT, showing the
        // remove icon to an owner or admin. If canOperate is true, the state is SEAT_ON_SEAT_LOW
        // and the button is hidden. A target not found stays SEAT_NO_ON_SEAT and shows the request
        // icon.
        if (roomActionListener != null &&
                roomActionListener.getSeatMode() == 1 && "public_chat_multi_voice_seat_opt".equals(source)) {
            if (roomManager != null && roomManager.getSeatItems() != null) {
                List<SeatItem> seatItems = roomManager.getSeatItems();
                seatState = SeatState.SEAT_NO_ON_SEAT;
                long selfUserId = Long.valueOf(UserManager.instance.getCurrentUserId());
                String selfUserName = UserManager.instance.getStageName();
                for (SeatItem seatItem : seatItems
                ) {
                    if (String.valueOf(seatItem.userId).equals(user.userID)) {
                        if (MultiVideoOperateDialog.canOperate(
                                UserInfoCache.getInstance().getOrCreateUserInfo(selfUserId, selfUserName)
                                ,UserInfoCache.getInstance().getOrCreateUserInfo(seatItem.userId, seatItem.userName))) {
                            seatState = SeatState.SEAT_ON_SEAT_LOW;
                        } else {
                            seatState = SeatState.SEAT_ON_SEAT;
                        }
                        // Stops at the first seat matching the target's id, so a duplicate entry
                        // later in the list is never looked at.
                        break;
                    }
                }
                if (seatState == SeatState.SEAT_ON_SEAT) {
                    requestMicButton.setImageResource(R.drawable.icon_party_remove_seat);
                } else if (seatState == SeatState.SEAT_NO_ON_SEAT) {
                    requestMicButton.setImageResource(R.drawable.icon_party_request_seat);
                }
                if (roomActionListener != null && (roomActionListener.isOwner() || roomActionListener.isAdmin3() || roomActionListener.isRoomAdminOnly())
                        && seatState != SeatState.SEAT_ON_SEAT_LOW) {
                    requestMicButton.setVisibility(View.VISIBLE);
                } else {
                    requestMicButton.setVisibility(View.GONE);
                }
            } else {
                requestMicButton.setVisibility(View.GONE);
            }
        } else {
            requestMicButton.setVisibility(View.GONE);
        }
        // Paints the tail lights from the model passed in; refreshUserInfo rebuilds them after the
        // profile arrives.
        updateTailLights();
        loadUserProfile();
        KeyboardUtils.hideKeyboardForActivity(getActivity());
    }

    /**
     * Narrows the card to the width of the no-privilege dimension; the container's other layout
     * parameters are left as they are.
     */
    private void applyNoPrivilegeWidth() {
        ViewGroup.LayoutParams params = mFlayoutBG.getLayoutParams();
        params.width = (int) ResourceUtils.getDimension2(R.dimen.online_user_card_width_without_privilege);
        mFlayoutBG.setLayoutParams(params);
    }

    /**
     * Hides the row first, so a repaint clears any earlier state. It shows the row only when the
     * type and description are present and the icon resource id is above 0. Labels are joined with
     * " ; ", so ["A", "B"] gives "A ; B". With no labels the icon shows but the text is not set
     * here.
     */
    void updateVerifiedInfo(VerifiedInfoModel verifiedInfo) {
        mLLVinfo.setVisibility(View.GONE);
        if (verifiedInfo != null && verifiedInfo.verifiedType != null && !TextUtils.isEmpty(verifiedInfo.verifiedDesc)) {
            int resId = BadgeAvatarView.Companion.getVerifiedIconRes(verifiedInfo.verifiedType);
            if (resId > 0) {
                mLLVinfo.setVisibility(View.VISIBLE);
                mImgVinfoPic.setImageResource(resId);
                if (verifiedInfo.userVerifiedLabels != null && !verifiedInfo.userVerifiedLabels.isEmpty()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < verifiedInfo.userVerifiedLabels.size(); i++) {
                        stringBuilder.append(verifiedInfo.userVerifiedLabels.get(i).getText());
                        if (i != verifiedInfo.userVerifiedLabels.size() - 1) {
                            stringBuilder.append(" ; ");
                        }
                    }
                    tvVerifiedInfo.setVerifiedText(stringBuilder.toString(), false, verifiedInfo.verifiedType);
                }
            }
        }
    }

    /**
     * Cancels the event subscription and any profile or follow request that is still running
     * before the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Fetches the member's profile through the write-through cache transformer. Success copies
     * fields into the model and repaints it. onDestroy2 and showError both show a toast and close
     * the card, and onFinish does nothing.
     */
    private void loadUserProfile() {

        ApiObserver<UserProfileBean> observer = new ApiObserver<UserProfileBean>() {

            @Override
            public void onSuccess(UserProfileBean bean) {
                applyProfile(bean);
            }

            // Only the fields listed here are replaced. stageName, avatar, superSid and the role
            // flags keep the values passed in, and a null bean still leads to a repaint.
            private void applyProfile(UserProfileBean bean) {
                if (bean != null && bean.getUser() != null) {
                    user.followeeCount = bean.getUser().followeeCount;
                    user.followerCount = bean.getUser().followerCount;
                    user.signature = bean.getUser().signature;
                    user.recordingCount = bean.getUser().recordingCount;
                    user.starlight = bean.getUser().starlight;
                    user.wealth = bean.getUser().wealth;
                    user.isVip = bean.getUser().isVip;
                    user.vipLevel = bean.getUser().vipLevel;
                    user.userLevel = bean.getUser().userLevel;
                    user.verifiedInfo = bean.getUser().verifiedInfo;
                    user.portraitPendantInfo = bean.getUser().portraitPendantInfo;
                    user.sid = bean.getUser().sid;
                    user.tailLightEntry = bean.getUser().tailLightEntry;
                    user.anchorLevelModel = bean.getUser().anchorLevelModel;
                    user.family = bean.getUser().family;
                    user.isNoble = bean.getUser().isNoble;
                    user.isNobleVisiable = bean.getUser().isNobleVisiable;
                    user.nobleUserModel = bean.getUser().nobleUserModel;
                    user.isFollowed = bean.getUser().isFollowed;
                }
                refreshUserInfo();
            }

            @Override
            public void onDestroy2() {
                ToastUtils.showToast(getString(R.string.network_error_tips));
                dismiss();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void showError(int code, String error) {
                // Codes 201003 and 201004 also remove this member's "profile_" cache entry and
                // show the server's message; every other code shows the generic retry text.
                switch (code) {
                    case 201003:
                    case 201004:
                        DataCache.getInstance().remove("profile_" + user.userID);
                        ToastUtils.showToast(error);
                        dismiss();
                        break;
                    default:
                        ToastUtils.showToast(getString(R.string.Network_error_please_try_again_later));
                        dismiss();
                        break;
                }
            }
        };

        ApiServiceHolder.INSTANCE.getApi4().getUserProfile(DeviceUtils3.getLanguageCountry(), DeviceUtils3.getCachedDeviceId(), user.userID)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer);
        // The disposable is registered right after subscribing, so onDestroy can cancel a request
        // that has not finished yet.
        disposables.add(observer.getDisposable());
    }

    /**
     * Bails out when the fragment is no longer added, because responses can arrive after
     * dismissal. A null model resets every counter to 0 and the signature to the default text.
     */
    private void refreshUserInfo() {
        if (!isAdded()) {
            return;
        }

        if (user == null) {
            mTxtFollowers.setText(String.valueOf(0));
            mTxtFollowing.setText(String.valueOf(0));
            mTxtWorks.setText(String.valueOf(0));
            mTxtSignature.setText(R.string.I_am_a_shining_star);
            mActvReceived.setText(String.valueOf(0));
            mActvSent.setText(String.valueOf(0));
            return;
        }
        mTxtFollowers.setText(StringUtils.formatCount(user.followerCount));
        mTxtFollowing.setText(StringUtils.formatCount(user.followeeCount));
        mTxtWorks.setText(StringUtils.formatCount(user.recordingCount));
        mStateName.setText(user.stageName);
        mStateName.setTextColor(ResourceUtils.getColor2(user!= null && user.vipLevel > 0 ? R.color.st_pink : R.color.st_light_black));

        // A positive sid uses the super-sid view when its data is available, and otherwise the
        // formatted plain text with a right-to-left variant. A sid of 0 or below hides both views.
        if (user.sid > 0) {
            if (user.superSid != null && user.superSid.isAvailable()) {
                mTxtSuperSid.bindSid(user.sid, user.superSid);
                mTxtSid.setVisibility(View.GONE);
                mTxtSuperSid.setVisibility(View.VISIBLE);
            } else {
                if (ResourceUtils.isLayoutRtl()) {
                    mTxtSid.setText(ResourceUtils.getFormattedString(com.lorrenia.quasato.user.R.string.user_text_sid_view_rtl, String.valueOf(user.sid)));
                } else {
                    mTxtSid.setText(ResourceUtils.getFormattedString(com.lorrenia.quasato.user.R.string.user_text_sid_view, String.valueOf(user.sid)));
                }
                mTxtSid.setVisibility(View.VISIBLE);
                mTxtSuperSid.setVisibility(View.GONE);
            }
        } else {
            mTxtSid.setVisibility(View.GONE);
            mTxtSuperSid.setVisibility(View.GONE);
        }

        updateTailLights();
        updateVerifiedInfo(user.verifiedInfo);

        // An empty or null signature falls back to the default string resource.
        if (TextUtils.isEmpty(user.signature)) {
            mTxtSignature.setText(R.string.I_am_a_shining_star);
        } else {
            mTxtSignature.setText(user.signature);
        }
        mActvReceived.setText(user.getStarlightStr());
        mActvSent.setText(user.getWealthStr());

        followButton.setFollow(user.isFollowed ? 1 : 0);
    }

    /**
     * Returns true when the kick entry must be hidden. That is the case if the viewer has no owner
     * or admin role; if the target is owner, co-owner, admin or isBroad, or is the viewer; or if @
     * is forbidden. Example: an admin viewer, a plain member and @ allowed give false, so kick is
     * offered.
     */
    private boolean isProtectedUser() {
        boolean isNotPermit = !roomActionListener.isOwner() && !roomActionListener.isAdmin3() && !roomActionListener.isRoomAdminOnly();
        boolean isOnOrAdmin = user.isOwner || user.isCoOwner || user.isAdmin || user.isBroad || TextUtils.equals(UserManager.instance.getCurrentUserId(), user.userID);
        return isNotPermit || isOnOrAdmin || roomActionListener.isAtForbidden();
    }

    @OnClick
    public void clickRoot(View v) {
        dismiss();
    }

    @OnClick
    public void clickFollow(View v) {
        toggleFollow();
    }

    @OnClick
    public void clickAt(View v) {
        sendAt(v);
    }

    /**
     * Forwards the click together with this fragment, so the listener can read seatState and
     * dismiss the card itself.
     */
    @OnClick
    public void clickRequestMic(View v) {
        notifyMicRequest(v);
    }

    private void notifyMicRequest(View v) {
        Log.d(logTag, "requestMic: ");
        if (micRequestListener != null) {
            micRequestListener.onClick(this, v);
        }
    }


    @OnClick
    public void clickManager(View v) {
        showManagerMenu();
    }

    @OnClick
    public void clickImgClose(View v) {
        dismiss();
    }

    /**
     * Does nothing when detached; otherwise it opens the report page for this member and closes
     * the card.
     */
    @OnClick
    public void clickReport(View v) {
        FragmentActivity activity = getActivity();
        if (!isAdded() || activity == null) {
            return;
        }
        ActivityJumpUtil.openTryPage(activity, user.userID);
        dismiss();
    }

    /**
     * Returns early when checkLogin returns true. Otherwise it closes the card, emits an
     * OnlinePlaceholder, and on the main thread 100 ms later emits the member's ItemInfo, so
     * subscribers get the two events in that order. It then calls the mic listener with the @
     * button view.
     */
    private void sendAt(View v) {
        if (KtvRoomHelper.instance.checkLogin(v.getContext())) {
            return;
        }
        dismiss();
        CacheManager.getInstance().emit(new OnlinePlaceholder());
        AndroidSchedulers.mainThread().scheduleDirect(UserInfoAdvanceFragment.this::postUserEvent, 100, TimeUnit.MILLISECONDS);
        if (micRequestListener != null) {
            micRequestListener.onClick(this, v);
        }
    }

    /**
     * user.userID is parsed as a long here; a parse failure is caught and printed, and then no
     * ItemInfo is emitted.
     */
    private void postUserEvent() {
        try {
            CacheManager.getInstance().emit(
                    new ItemInfo(Long.valueOf(user.userID), user.stageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocked while the room state counts as interactive. Otherwise it opens the member's room
     * screen with a LogRecordBean built from page, source and 0, and closes the card.
     */
    @OnClick
    public void toUserProfile(View v) {
        if (!isAdded() || ActivityUtils.isFinishing(getActivity())) {
            return;
        }

        if (KtvRoomHelper.instance.isRoomInteractive(KtvRoomManager.INSTANCE.getRoomState())) {
            return;
        }
        LogRecordBean logRecordBean = new LogRecordBean(page, source, 0);
        ActivityJumpUtil.openKtvRoomInterface(v.getContext(), user.userID, logRecordBean);
        dismiss();
    }


    /**
     * Same guards as toUserProfile, then opens the screen for the member's following list and
     * closes the card.
     */
    @OnClick
    public void clickFollowing(View v) {
        if (!isAdded() || ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        if (KtvRoomHelper.instance.isRoomInteractive(KtvRoomManager.INSTANCE.getRoomState())) {
            return;
        }
        ActivityJumpUtil.shareOtherText(v.getContext(), user.userID);
        dismiss();
    }

    /**
     * Same guards as toUserProfile, then opens the screen for the member's followers and closes
     * the card.
     */
    @OnClick
    public void clickFollowers(View v) {
        if (!isAdded() || ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        if (KtvRoomHelper.instance.isRoomInteractive(KtvRoomManager.INSTANCE.getRoomState())) {
            return;
        }
        ActivityJumpUtil.shareText(v.getContext(), user.userID);
        dismiss();
    }

    /**
     * Builds the log parameters, then either asks for confirmation before unfollowing or follows
     * at once. On success each path updates both the model and UserInfoCache, and each logs a
     * "result" of success or failed. Follow logs through logEvent and unfollow through
     * logEventWithType.
     */
    private void toggleFollow() {
        Map<String, Object> params = buildLogParams();
        params.put("user_id", UserManager.instance.getCurrentUserId());
        params.put("target_id", user == null ? "" : user.userID);
        params.put("from", this.source);
        if (user.isFollowed) {
            final FragmentActivity activity = getActivity();
            androidx.appcompat.app.AlertDialog unfollowDialog = DialogUtilsKt.createTwoButtonDialog(
                    activity,
                    "",
                    ResourceUtils.getFormattedString(R.string.party_un_follow_confirm, user.stageName),
                    getString(R.string.Cancel),
                    (dialog, which) -> cancelDialog(dialog, which),
                    getString(R.string.unFollow), (dialog, which) -> unfollowUser(params, dialog, which));
            // The confirmation dialog is shown only while the activity is still active; otherwise
            // nothing happens and the follow state is left unchanged.
            if (unfollowDialog != null && ActivityUtils.isActive(activity)) {
                unfollowDialog.show();
            }
        } else {
            followButton.follow(user.userID, new FollowButton.FollowCallback() {
                @Override
                public void onSuccess() {
                    user.isFollowed = true;
                    UserInfoCache.getInstance().setFollowState(Long.valueOf(user.userID), user.isFollowed);
                    params.put("result", "success");
                    EventLogger.getInstance().logEvent(page, null, params);
                }

                @Override
                public void onFailure(String msg) {
                    params.put("result", "failed");
                    EventLogger.getInstance().logEvent(page, null, params);
                }
            });
        }
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Starts the unfollow request and closes the confirmation dialog straight away, without
     * waiting for the callback.
     */
    private void unfollowUser(Map<String, Object> params, DialogInterface dialog, int which) {
        followButton.unfollow(user.userID, new FollowButton.FollowCallback() {
            @Override
            public void onSuccess() {
                user.isFollowed = false;
                UserInfoCache.getInstance().setFollowState(Long.valueOf(user.userID), user.isFollowed);
                params.put("result", "success");
                EventLogger.getInstance().logEventWithType(page, null, params);
            }

            @Override
            public void onFailure(String msg) {
                params.put("result", "failed");
                EventLogger.getInstance().logEventWithType(page, null, params);
            }
        });
        dialog.cancel();
    }

    /**
     * Builds the menu from the viewer's role. Co-owner needs an owner viewer, a target other than
     * self and more than 1 member. Admin needs an owner or admin-only viewer, a target that is
     * neither self nor owner, and no admin-only viewer acting on a co-owner. Lead singer needs any
     * of the three roles. Kick follows isProtectedUser, and report excludes self.
     */
    private void showManagerMenu() {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        List<DialogItem> items = new ArrayList<>();

        if (roomActionListener.isOwner() &&
                !TextUtils.equals(UserManager.instance.getCurrentUserId(), user.userID) && roomActionListener.getMemberCount() > 1) {
            if (user.isCoOwner) {
                items.add(new DialogItem(getString(R.string.party_remove_co_owner), 0, ACTION_TYPE_CO_OWNER));
            } else {
                items.add(new DialogItem(getString(R.string.party_set_as_co_owner), 0, ACTION_TYPE_CO_OWNER));
            }
        }
        // Example: an admin-only viewer looking at a co-owner gives (!true || !true), which is
        // false, so no admin item is added; an owner viewer passes because isRoomAdminOnly is
        // false.
        if ((roomActionListener.isOwner() || roomActionListener.isRoomAdminOnly()) &&
                !TextUtils.equals(UserManager.instance.getCurrentUserId(), user.userID) && !user.isOwner
                && (!user.isCoOwner || !roomActionListener.isRoomAdminOnly())) {
            if (user.isAdmin) {
                items.add(new DialogItem(getString(R.string.party_remove_admin), 0, ACTION_TYPE_ADMIN));
            } else {
                items.add(new DialogItem(getString(R.string.party_set_as_admin), 0, ACTION_TYPE_ADMIN));
            }
        }

        if (roomActionListener.isAdmin3() || roomActionListener.isOwner() || roomActionListener.isRoomAdminOnly()) {
            if (user.isBroad) {
                items.add(new DialogItem(getString(R.string.party_remove_lead_singer), 0, ACTION_TYPE_LEAD_SINGER));
            } else {
                items.add(new DialogItem(getString(R.string.party_set_as_lead_singer), 0, ACTION_TYPE_LEAD_SINGER));
            }
        }

        if (!isProtectedUser()) {
            items.add(new DialogItem(getString(R.string.party_remove_from_room), 0, ACTION_TYPE_KICK_OUT));
        }
        if (!UserManager.instance.isCurrentUser(user.userID)) {
            items.add(new DialogItem(getString(R.string.party_room_popup_report), 0, ACTION_TYPE_REPORT));
        }


        // Each action toggles from the model's current flag, so the same item promotes or demotes.
        // Every branch then closes the menu.
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (items.get(position).index) {
                    case ACTION_TYPE_ADMIN: {
                        if (user.isAdmin) {
                            setAdmin(false);
                        } else {
                            setAdmin(true);
                        }
                        break;
                    }
                    case ACTION_TYPE_CO_OWNER: {
                        if (user.isCoOwner) {
                            setCoOwner(false);
                        } else {
                            setCoOwner(true);
                        }
                        break;
                    }
                    case ACTION_TYPE_LEAD_SINGER: {
                        if (user.isBroad) {
                            setLeadSinger(false);
                        } else {
                            setLeadSinger(true);
                        }
                        break;
                    }
                    case ACTION_TYPE_KICK_OUT: {
                        removeFromRoom();
                        break;
                    }
                    case ACTION_TYPE_REPORT: {
                        FragmentActivity activity = getActivity();
                        if (isAdded() && activity != null) {
                            ActivityJumpUtil.openTryPage(activity, user.userID);
                        }
                        break;
                    }
                }
                dismissManagerMenu();
            }
        };

        // Kept in the field so that an item click or an EmptyMarkerOne event can close it later.
        dialog = DialogUtilsKt.createViewDialog(
                activity,
                new STBaseDialogView.Builder(activity)
                        .titleEnable(false)
                        .listAdapter(new ListItemAdapter(items, activity))
                        .onItemClickListener(itemClickListener)
                        .build(), true);
        if (ActivityUtils.isActive(activity) && dialog != null) {
            dialog.show();
        }
    }

    private void dismissManagerMenu() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * One instance per role request. onSuccess and showError only record or log, and onFinish
     * chooses the toast and updates the local flags. It is not added to disposables, so it
     * outlives the card.
     */
    private class RoleUpdateCallback extends ApiObserver<retrofit2.Response<Void>> {

        /**
         * Taken from the ROLE_TYPE constants; promote is true to grant the role and false to
         * remove it.
         */
        private int roleType;
        private boolean promote;
        private boolean succeeded2;

        RoleUpdateCallback(int roleType, boolean promote) {
            this.roleType = roleType;
            this.promote = promote;
        }

        @Override
        public void onSuccess(retrofit2.Response<Void> r) {
            LogUtils.warn(logTag, "onSuccess...");
            // Success means the HTTP status was 2xx; any other status that reaches onSuccess counts
            // as failed. The flag stays false if onSuccess never runs, so onFinish then reports a
            // failure.
            succeeded2 = r.isSuccessful();
        }

        @Override
        public void showError(int errorCode, String errorMessage) {
            LogUtils.warn(logTag, "onApiError... : " + errorCode);
        }

        /**
         * Runs after both success and error, so the toast always shows. Co-owner and singer
         * demotions are applied to the local user and reported as successful whatever the server
         * answered; promotions and admin demotions check succeeded2.
         */
        @Override
        public void onFinish() {
            // Admin and co-owner are kept exclusive on the local model. A successful admin
            // promotion clears isCoOwner, and a successful co-owner promotion clears isAdmin,
            // before MemberRoleChangedEvent is emitted.
            int resId;
            if (roleType == ROLE_TYPE_ADMIN) {
                if (promote) {
                    if (succeeded2) {
                        resId = R.string.party_promote_admin_success_tip;
                        user.isAdmin = true;
                        user.isCoOwner = false;
                        notifyRoomUserChanged();
                    } else {
                        resId = R.string.party_promote_admin_failed_msg;
                    }
                } else if (succeeded2) {
                    resId = R.string.party_remove_admin_success_tip;
                    user.isAdmin = false;
                    notifyRoomUserChanged();
                } else {
                    resId = R.string.Network_error_please_try_again_later;
                }
            } else if (ROLE_TYPE_CO_OWNER == roleType) {
                if (promote) {
                    if (succeeded2) {
                        resId = R.string.party_promote_admin_success_tip;
                        user.isCoOwner = true;
                        user.isAdmin = false;
                        notifyRoomUserChanged();
                    } else {
                        resId = R.string.party_promote_co_owner_failed_msg;
                    }
                } else {
                    resId = R.string.party_remove_co_owner_success_tip;
                    user.isCoOwner = false;
                    notifyRoomUserChanged();
                }

            } else {
                if (promote) {
                    if (succeeded2) {
                        resId = R.string.party_promote_singer_success_tip;
                        user.isBroad = true;
                        notifyRoomUserChanged();
                    } else {
                        resId = R.string.party_promote_singer_failed_msg;
                    }
                } else {
                    resId = R.string.party_remove_singer_success_tip;
                    user.isBroad = false;
                    notifyRoomUserChanged();
                }
            }
            ToastUtils.showToastRes(resId);
        }

        @Override
        public void onDestroy2() {
            LogUtils.warn(logTag, "onNetError...");
        }
    }

    /**
     * Publishes the changed model and rebuilds the tail lights, since the role lights come from
     * the four role flags.
     */
    private void notifyRoomUserChanged() {
        CacheManager.getInstance().emit(new MemberRoleChangedEvent(user));
        updateTailLights();
    }

    /**
     * Puts the member id in the add or the delete list of the request body. When the target is the
     * viewer, OwnerRoleChangedEvent is emitted before the request, whether or not the server
     * accepts it.
     */
    private void setCoOwner(boolean promote) {
        CoOwnerUpdateBean bean = new CoOwnerUpdateBean();
        if (promote) {
            bean.addUserID(user.userID);
        } else {
            bean.deleteUserID(user.userID);
        }

        if (TextUtils.equals(UserManager.instance.getCurrentUserId(), user.userID)) {
            CacheManager.getInstance().emit(new OwnerRoleChangedEvent(user));
        }

        UserInfoAdvanceFragment.RoleUpdateCallback callback = new UserInfoAdvanceFragment.RoleUpdateCallback(ROLE_TYPE_CO_OWNER, promote);
        ApiServiceHolder.INSTANCE.getApi4().updateCoOwner(roomActionListener.getRoomId(), bean).compose(RxCache.getWriteThroughTransformer()).subscribe(callback);
    }

    /**
     * Same flow as setCoOwner against the admin endpoint, with ROLE_TYPE_ADMIN deciding the toast
     * in onFinish.
     */
    private void setAdmin(boolean promote) {
        AdminUpdateBean bean = new AdminUpdateBean();
        if (promote) {
            bean.addUserID(user.userID);
        } else {
            bean.deleteUserID(user.userID);
        }

        if (TextUtils.equals(UserManager.instance.getCurrentUserId(), user.userID)) {
            CacheManager.getInstance().emit(new OwnerRoleChangedEvent(user));
        }
        UserInfoAdvanceFragment.RoleUpdateCallback callback = new UserInfoAdvanceFragment.RoleUpdateCallback(ROLE_TYPE_ADMIN, promote);
        ApiServiceHolder.INSTANCE.getApi4().updateAdmin(roomActionListener.getRoomId(), bean).compose(RxCache.getWriteThroughTransformer()).subscribe(callback);
    }

    /**
     * Same flow as setCoOwner against the contract-singer endpoint; onFinish then sets or clears
     * isBroad.
     */
    private void setLeadSinger(boolean promote) {
        ContractSingerUpdateBean bean = new ContractSingerUpdateBean();
        if (promote) {
            bean.addUserID(user.userID);
        } else {
            bean.deleteUserID(user.userID);
        }

        if (TextUtils.equals(UserManager.instance.getCurrentUserId(), user.userID)) {
            CacheManager.getInstance().emit(new OwnerRoleChangedEvent(user));
        }

        UserInfoAdvanceFragment.RoleUpdateCallback callback = new UserInfoAdvanceFragment.RoleUpdateCallback(ROLE_TYPE_LEAD_SINGER, promote);
        ApiServiceHolder.INSTANCE.getApi4().updateContractSinger(roomActionListener.getRoomId(), bean).compose(RxCache.getWriteThroughTransformer()).subscribe(callback);
    }

    /**
     * Needs roomManager. When roomManager.isSelfUser returns true for the target, only a message
     * dialog with a confirm button is shown. Otherwise OK calls the host's kickUser, then closes
     * both the confirmation and the card.
     */
    private void removeFromRoom() {
        if (roomManager == null) return;
        boolean isGuardian = roomManager.isSelfUser(user);
        FragmentActivity activity = getActivity();
        if (!isAdded() || activity == null) {
            return;
        }
        androidx.appcompat.app.AlertDialog dialog;
        if (!isGuardian) {
            dialog = DialogUtilsKt.createTwoButtonDialog(activity,
                    "",
                    ResourceUtils.getFormattedString(R.string.party_remove_from_room_confirm, user.stageName),
                    getString(R.string.OK),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            roomActionListener.kickUser(user.userID);
                            dialog.cancel();
                            dismiss();
                        }
                    },
                    getString(R.string.Cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
        } else {
            dialog = DialogUtilsKt.createMessageDialog(activity,
                    null,
                    ResourceUtils.getString3(R.string.party_remove_guardian_from_room_tips),
                    ResourceUtils.getString3(R.string.txt_confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        // Shown only while the activity is active, so a kick cannot be confirmed from a finishing
        // activity.
        if (dialog != null && ActivityUtils.isActive(activity)) {
            dialog.show();
        }
    }

    /**
     * Checks UserInfoCache first. A cached state of 1 means followed, and any other value apart
     * from -1 means not followed; no request is made in either case. A cache lookup that throws is
     * logged and leaves loadNet true, so the server is asked.
     */
    private void loadFollowState() {

        boolean loadNet = true;

        try {
            UserInfo userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(Long.valueOf(user.userID), user.stageName);
            if (userInfo != null) {
                // -1: follow state not cached yet
                loadNet = userInfo.followState == -1;
                if (!loadNet) {
                    user.isFollowed = userInfo.followState == 1;
                }
            }
        } catch (Exception e) {
            LogUtils.verbose(e.getLocalizedMessage());
        }

        if (!loadNet) return;

        ApiObserver<FollowRelationBean> observer = new ApiObserver<FollowRelationBean>() {

            @Override
            public void onSuccess(FollowRelationBean bean) {
                applyFollowRelation(bean);
            }

            // Writes the answer back to UserInfoCache so that later cards for this member skip the
            // request.
            private void applyFollowRelation(FollowRelationBean bean) {
                user.isFollowed = bean.isFollowed();
                UserInfoCache.getInstance().setFollowState(Long.valueOf(user.userID), user.isFollowed);
            }

            @Override
            public void onDestroy2() {
                LogUtils.warn(logTag, "onNetError...");
            }

            // Repaints the button from the model whether the request succeeded or failed.
            @Override
            public void onFinish() {
                followButton.setFollow(user.isFollowed ? 1 : 0);
            }

            @Override
            public void showError(int code, String error) {
                LogUtils.warn(logTag, "onApiError...");
            }
        };

        ApiServiceHolder.INSTANCE.getApi4().checkFollow(user.userID)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer);
        disposables.add(observer.getDisposable());
    }

    /**
     * Combines the model's lights with role lights made from the four flags; addAll writes into
     * the list that getTailLights returned. The item of type -5, if there is one, gets a callback
     * that clears its view's click listener.
     */
    private void updateTailLights() {
        List<TailLightItem> items = TailLightManager.getTailLights(user);
        items.addAll(TailLightHelper.roleLightsFromFlags(user.isOwner, user.isCoOwner, user.isAdmin, user.isBroad));
        TailLightItem item = TailLightManager.findTailLightByType(items, -5);
        if (item != null) {
            item.setCallback(UserInfoAdvanceFragment::clearClickListener);
        }
        tailLightView.setTailLights(items);
    }

    private static void clearClickListener(View v) {
        v.setOnClickListener(null);
    }

    /**
     * SEAT_NO_ON_SEAT means the target was not found in the seat list. SEAT_ON_SEAT means it was
     * found and canOperate returned false. SEAT_ON_SEAT_LOW means it was found, canOperate
     * returned true, and the mic button is hidden.
     */
    public enum SeatState {
        SEAT_NO_ON_SEAT,
        SEAT_ON_SEAT,
        SEAT_ON_SEAT_LOW,
    }

    /**
     * room_id is the listener's room id as a Long, or "" when there is no listener. The room log
     * record, when present, adds its own entries through putInto.
     */
    private Map<String, Object> buildLogParams() {
        Map<String, Object> params = new HashMap<>();
        Object roomId = roomActionListener == null ? "" : Long.valueOf(roomActionListener.getRoomId());
        params.put("room_id", roomId);
        if (roomManager != null && roomManager.getLogExtras() != null && roomManager.getLogExtras().logRecord != null) {
            roomManager.getLogExtras().logRecord.putInto(params);
        }
        return params;
    }


    /**
     * Queried live each time it is used, at bind time and on clicks, so role changes made by the
     * host show up on the next use.
     */
    public interface RoomActionListener {
        void kickUser(String userId);

        boolean isOwner();

        boolean isAdmin3();

        boolean isRoomAdminOnly();

        long getRoomId();

        boolean isAtForbidden();

        /**
         * Compared with 1 in showManagerMenu; the co-owner item needs more than one member.
         */
        long getMemberCount();

        /**
         * Only mode 1 lets onViewCreated work out a seat state and show the mic button.
         */
        int getSeatMode();
    }

    /**
     * Called by the mic button and after an @ action, with this fragment and the clicked view.
     */
    public interface MicRequestListener {
        void onClick(UserInfoAdvanceFragment fragment, View v);
    }
}
