/*
 * Shows a party room's settings and lets the user edit them. The fragment is the view side of an
 * MVP pair: it sends each change to a RoomModifyPresenter and gets room data back through the
 * RoomExtraView callbacks. Room data comes either parcelled in the arguments or, when the fragment
 * is started by room id, from the presenter through showRoomExtra. updateRoomInfo redraws most
 * rows from the shared roomExtra field and does nothing until that field is set. Row taps open
 * child fragments in stb_fragment, list or bottom-sheet dialogs, or image pick and crop flows,
 * each gated by owner, co-owner and admin checks, while bus events for role, language and
 * announcement changes are subscribed in onCreate.
 */
package com.lorrenia.ktvlib.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.lorrenia.common.view.dialog.AlertDialogBuilder;
import com.lorrenia.framework.base.mvp.BasePresenter;
import com.lorrenia.framework.base.mvp.MvpSupportFragment;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.ImageUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.comment2.RoomExtraView;
import com.lorrenia.ktvlib.comment2.RoomSettingPresenter;
import com.lorrenia.ktvlib.event.MemberRoleChangedEvent;
import com.lorrenia.ktvlib.event.RoomInfoChangedEvent;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.ktvlib.presenter.RoomModifyPresenter;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.fragment.EditTextFragment;
import com.lorrenia.quasato.general.language.ContentLanguageChangeForKTVEvent;
import com.lorrenia.quasato.general.language.ContentLanguageKt;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.publish.ClipImageActivity;
import com.lorrenia.quasato.general.view.dialog.ListItemAdapter;
import com.lorrenia.quasato.general.view.dialog.STBaseDialogView;
import com.lorrenia.quasato.ktv.bean.JoinRule;
import com.lorrenia.quasato.ktv.bean.LocalContentLanguageBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.bean.RoomExtraBean;
import com.lorrenia.quasato.ktv.bean.SingCutLimit;
import com.lorrenia.quasato.ktv.bean.SingCutTime;
import com.lorrenia.quasato.ktv.bean.SingRule;
import com.lorrenia.quasato.user.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑派对房信息的页面
 */
public class BuildModifyFragment extends MvpSupportFragment
        implements LogRecordSource, UserInfoAdvanceFragment.RoomActionListener, RoomExtraView {
    /**
     * ButterKnife.bind in onViewCreated fills these view references, so they are null before that
     * call and nothing may touch them earlier.
     */
    @BindView(R.id.tv_title)
    TextView mTxtTitle;
    @BindView(R.id.img_backward)
    ImageView mImgBackward;
    @BindView(R.id.img_search)
    ImageView mImgSearch;
    @BindView(R.id.lyt_summary)
    ViewGroup mLytSummary;

    @BindView(R.id.lyt_name)
    View mLytName;
    @BindView(R.id.lyt_level)
    View mLytLevel;
    @BindView(R.id.lyt_cover)
    View mLytCover;
    @BindView(R.id.lyt_joinRule)
    View mLytJoinRule;
    @BindView(R.id.lyt_singRule)
    View mLytSingRule;
    @BindView(R.id.lyt_manage_restricted_uses)
    View mLytManageRestrictedUses;
    @BindView(R.id.lyt_manage_singing_time)
    View mLytManageSingingTime;
    @BindView(R.id.lyt_room_mode)
    View mLytRoomMode;
    @BindView(R.id.lyt_songs)
    View mLytSongs;
    @BindView(R.id.lyt_recommendations)
    View mLytRecommendations;
    @BindView(R.id.lyt_album)
    View mLytAlbum;
    @BindView(R.id.lyt_album0)
    View mLytAlbum0;
    @BindView(R.id.lyt_album1)
    View mLytAlbum1;
    @BindView(R.id.lyt_album2)
    View mLytAlbum2;
    @BindView(R.id.lyt_announce)
    View mLytAnnounce;
    @BindView(R.id.lyt_broad)
    View mLytBroad;
    @BindView(R.id.lyt_admin)
    View mLytAdmin;
    @BindView(R.id.lyt_coOwner)
    View mLytCoOwner;
    @BindView(R.id.lyt_blockList)
    View mLytBlockList;
    @BindView(R.id.lyt_owner)
    View mLytOwner;
    @BindView(R.id.lay_family)
    View mLayFamily;

    /**
     * Each member group has three avatar slots. updateRoomInfo draws at most the first three
     * entries of each list and hides the unused slots.
     */
    @BindView(R.id.img_coOwner0)
    ImageView mImgCoOwner0;
    @BindView(R.id.img_coOwner1)
    ImageView mImgCoOwner1;
    @BindView(R.id.img_coOwner2)
    ImageView mImgCoOwner2;
    @BindView(R.id.img_broad0)
    ImageView mImgBroad0;
    @BindView(R.id.img_broad1)
    ImageView mImgBroad1;
    @BindView(R.id.img_broad2)
    ImageView mImgBroad2;
    @BindView(R.id.img_owner)
    ImageView mImgOwner;
    @BindView(R.id.img_admin2)
    ImageView mImgAdmin2;
    @BindView(R.id.img_admin1)
    ImageView mImgAdmin1;
    @BindView(R.id.img_admin0)
    ImageView mImgAdmin0;
    @BindView(R.id.img_blockList0)
    ImageView mImgBlockList0;
    @BindView(R.id.img_blockList1)
    ImageView mImgBlockList1;
    @BindView(R.id.img_blockList2)
    ImageView mImgBlockList2;

    @BindView(R.id.img_albumCover0)
    ImageView mImgAlbum0;
    @BindView(R.id.img_albumCover1)
    ImageView mImgAlbum1;
    @BindView(R.id.img_albumCover2)
    ImageView mImgAlbum2;
    @BindView(R.id.img_level)
    ImageView mImgLevel;
    @BindView(R.id.img_cover)
    ImageView mImgCover;
    @BindView(R.id.txt_name)
    TextView mTxtName;
    @BindView(R.id.txt_roomID)
    TextView mTxtRoomID;
    @BindView(R.id.tv_room_mode_type)
    TextView mTxtRoomModeType;
    @BindView(R.id.txt_joinRule)
    TextView mTxtJoinRule;
    @BindView(R.id.txt_singRule)
    TextView mTxtSingRule;
    @BindView(R.id.tv_manage_restricted_uses)
    TextView mTxtManageRestrictedUses;
    @BindView(R.id.tv_manage_singing_time)
    TextView mTxtManageSingingTime;
    @BindView(R.id.txt_recommendations)
    TextView mTxtRecommendations;
    @BindView(R.id.txt_language)
    TextView mTxtLanguage;
    @BindView(R.id.txt_announce)
    TextView mTxtAnnounce;

    /**
     * The name or announcement editor currently open. clickName or clickAnnounce sets it, the
     * EditDialogCallback subclasses read it, and dismissEditDialog clears it.
     */
    EditTextFragment editDialog;
    /**
     * Label arrays loaded once in onCreate. updateRoomInfo and the selection dialogs index them by
     * enum ordinal or list position.
     */
    private String[] singRuleNames;
    private String[] restrictedUseNames;
    private String[] cutTimeNames;
    /**
     * Cached list dialogs, built on first open. Their dismiss listeners reset them to null, so the
     * next open builds a fresh one.
     */
    private AlertDialog restrictedDialog;
    private AlertDialog cutTimeDialog;
    private String pendingPhotoPath; // 暂存给拍照路径
    /**
     * Room data shared by every row and permission check. It is null when the fragment was created
     * from a room id, until the presenter calls showRoomExtra.
     */
    RoomExtraBean roomExtra;
    /**
     * Created in updateRoomInfo on first need, then reused to map a language code to its display
     * name.
     */
    private LocalContentLanguageBean languageBean;


    /**
     * The MVP base calls this to obtain the presenter. It delegates to onResume2 so the presenter
     * receives the fragment arguments.
     */
    @Override
    public BasePresenter createPresenter() {
        return onResume2();
    }

    /**
     * Builds the fragment with a full room bean in the arguments, so onCreate can fill roomExtra
     * at once.
     */
    public static BuildModifyFragment newInstanceFromRoom(RoomExtraBean roomExtra) {
        Bundle args = new Bundle();
        args.putParcelable("ktv_room_extra_bean", roomExtra);
        final BuildModifyFragment fragment = new BuildModifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the fragment with only a room id. roomExtra then stays null until the presenter
     * delivers data through showRoomExtra.
     */
    public static BuildModifyFragment newInstanceFromRoomId(long roomId) {
        Bundle args = new Bundle();
        args.putLong("roomId", roomId);
        final BuildModifyFragment fragment = new BuildModifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wraps the arguments Bundle in a blank Intent so the presenter reads roomId or
     * ktv_room_extra_bean through setIntent, as it would from an activity start. getArguments must
     * be non-null, which both factory methods ensure.
     */
    public RoomSettingPresenter onResume2() {
        RoomSettingPresenter presenter = new RoomModifyPresenter();
        Intent intent = new Intent();
        intent.putExtras(getArguments());
        presenter.setIntent(intent);
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindRxEvents(); // 要在 onCreate() 时绑定, 恢复之后还能继续监听

        // singRuleNames comes from the same resource array the sing-rule dialog lists, so a
        // SingRule ordinal and a dialog position index both identically.
        singRuleNames = getResources().getStringArray(R.array.party_room_limit_whocansing);
        restrictedUseNames = getResources().getStringArray(R.array.party_room_manage_restricted_uses);
        initCutTimeNames();

        // This is null when the fragment came from newInstanceFromRoomId, since that key was never
        // put.
        roomExtra = getArguments().getParcelable("ktv_room_extra_bean");
    }

    /**
     * 切麦时长列表
     */
    private void initCutTimeNames() {
        // Walks i from 4 down to 1 and stores each label at index length - i. So i=4 goes to slot
        // 0, i=3 to slot 1, i=2 to slot 2, and i=1 to slot 3, which gets the separate
        // cut_time_null string. SingCutTime ordinals later index these slots, so their order must
        // match that enum.
        cutTimeNames = new String[4];
        for (int i = cutTimeNames.length; i > 0; i--) {
            String cutTimeName;
            if (i == 1) {
                cutTimeName = getString(R.string.party_room_info_manage_singing_cut_time_null);
            } else {
                // The count i fills the format placeholder of the cut_time string; for example,
                // i=3 gives that string formatted with 3.
                cutTimeName = String.format(getString(R.string.party_room_info_manage_singing_cut_time), i);
            }
            cutTimeNames[cutTimeNames.length - i] = cutTimeName;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_build_modify, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        String page = null;
        if (getActivity() != null && getActivity().getIntent() != null) {
            page = getActivity().getIntent().getStringExtra("sub_page");
        }
        // When the host activity asks for a sub page, the summary stays INVISIBLE but still laid
        // out, so only the child fragment shows. showRoomExtra makes it visible again after
        // opening the sub page.
        mLytSummary.setVisibility(page != null ? View.INVISIBLE : View.VISIBLE);
        mImgSearch.setVisibility(View.INVISIBLE);
        mTxtTitle.setText(R.string.party_room_title_edittheroom);

        // Draws at once when roomExtra came from the arguments, and returns early while it is
        // still null.
        this.updateRoomInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, so a cancelled camera, gallery or crop flow leaves
        // the cover as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A camera capture writes to the path pickCover saved, and nothing comes back in
                // data. An empty saved path means no capture was started, so the result is
                // ignored.
                case 2: // 拍照
                    if (TextUtils.isEmpty(pendingPhotoPath)) {
                        return;
                    }
                    Uri uri = FileUtils.getFileUri(pendingPhotoPath);
                    cropImage(uri);
                    break;
                // A gallery pick returns the chosen image's Uri in data.getData(), and a null data
                // skips cropping.
                case 1: // 相册
                    if (data == null) {
                        return;
                    }
                    cropImage(data.getData());
                    break;
                // For a crop result, the local file path becomes the cover at once, in roomExtra
                // and in the image view, and then goes to the presenter through setCoverUrl.
                case 203: // 裁剪
                    Uri resultUri = CropImage.getActivityResult(data).f();
                    String localCoverUrl = resultUri.getPath();
                    roomExtra.room.coverImage = localCoverUrl;
                    GlideSdk.with(this).load(localCoverUrl).into(mImgCover);
                    ((RoomSettingPresenter) getPresenter()).setCoverUrl(localCoverUrl);
                    break;
            }
        }
    }

    /**
     * An error reported by the presenter closes any open name or announcement editor.
     */
    @Override
    public void showError() {
        this.dismissEditDialog();
    }

    @Override
    public void showOnlineCount(int count) {
        ToastUtils.showToast(count);
    }

    /**
     * Called when the presenter delivers room data. It stores the data, opens any requested sub
     * page without animation, then reveals the summary and redraws.
     */
    @Override
    public void showRoomExtra(RoomExtraBean roomExtra) {
        this.roomExtra = roomExtra;
        this.handleSubPage(); // 先处理子页面, 再更新外层的 view
        mLytSummary.setVisibility(View.VISIBLE);
        this.updateRoomInfo();
    }

    /**
     * Replaces the album list and redraws, so the three album thumbnails follow the new list.
     */
    @Override
    public void showAlbumPhotos(List<? extends UserAlbum.UserAlbumPhoto> album) {
        roomExtra.room.albums = album;
        this.updateRoomInfo();
    }

    // 点击事件
    @OnClick({R.id.lyt_cover})
    public void clickCover(View v) {

        // The cover can be changed only when canEditBasic is set; otherwise the tap does nothing.
        if (roomExtra.canEditBasic) {
            pickCover();
        }
    }

    @OnClick({R.id.lyt_level})
    public void clickLevel(View v) {
        showLevelFragment(true);
    }

    @OnClick({R.id.lyt_name})
    public void clickName(View v) {
        // Opens an EditTextFragment over stb_fragment, seeded with the current name and capped by
        // max_length_ktv_name, with nameCallback handling close and confirm.
        // commitAllowingStateLoss lets the tap go through even after state was saved.
        if (roomExtra.canEditBasic) {
            editDialog = EditTextFragment.Companion.newInstance(getString(R.string.party_room_info_roomname), mTxtName.getText().toString(), "",
                    getResources().getInteger(R.integer
                            .max_length_ktv_name));
            editDialog.setListener(nameCallback);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_left_enter, 0);
            transaction.replace(R.id.stb_fragment, editDialog, "name");
            transaction.commitAllowingStateLoss();
        }
    }

    @OnClick({R.id.img_backward})
    public void clickBack(View view) {
        finishActivity();
    }

    @OnClick({R.id.lyt_singRule})
    public void clickSingrule(View view) {
        if (roomExtra.canEditRule) {
            this.showSingRuleDialog();
        }
    }

    @OnClick({R.id.lyt_manage_singing_time})
    public void clickSwMicTime(View v) {
        Log.d(TAG, "clickSwMicTime: ");
        // The owner, an admin or a co-owner may change the cut time. For anyone else the tap does
        // nothing.
        if (isOwner() || isAdmin3() || isRoomAdminOnly()) {
            showCutTimeDialog();
        }
    }

    @OnClick({R.id.lyt_manage_restricted_uses})
    public void clickSwMicLimit(View v) {
        Log.d(TAG, "clickSwMicLimit: ");
        // Uses the same three roles as the singing-time row.
        if (isOwner() || isAdmin3() || isRoomAdminOnly()) {
            showRestrictedDialog();
        }
    }

    @OnClick({R.id.lyt_room_mode})
    public void clickRoomMode(View v) {
        Log.d(TAG, "clickRoomMode: ");

        // Needs owner or co-owner, and also the ktv_room_mode preference. That preference defaults
        // to false, and without it the user sees a feature-not-open toast.
        if (isOwner() || isRoomAdminOnly()) {
            boolean roomModeFirstMicEnable = AppPreferences2.INSTANCE.getDefaultPreferences().getBoolean("ktv_room_mode", false);
            if (roomModeFirstMicEnable) {
                showRoomModeDialog();
            } else {
                // 没有开通首麦设置
                ToastUtils.showShortToast(R.string.party_multi_voice_tips_feature_not_open);
            }
        }
    }

    @OnClick({R.id.lyt_joinRule})
    public void clickJoinRule(View view) {
        // Like the sing rule, the join rule needs canEditRule in the room data.
        if (roomExtra.canEditRule) {
            this.showJoinRuleDialog();
        }
    }

    @OnClick({R.id.lyt_songs})
    public void clickSongs(View v) {
        showSongsFragment(true);
    }

    @OnClick({R.id.lyt_language})
    public void clickLanguage(View v) {
        final FragmentActivity activity = getActivity();
        // Returns early when the fragment is detached, since the language dialog needs a live
        // activity.
        if (!this.isAdded() || activity == null) {
            return;
        }
        if (this.isOwner() || this.isRoomAdminOnly()) {
            // Falls back to an empty code when room data is missing. The chosen language comes
            // back later as a ContentLanguageChangeForKTVEvent, which onRoomNameEvent handles.
            String langCode = "";
            if (roomExtra != null && roomExtra.room != null) {
                langCode = roomExtra.room.languageCode;
            }
            ContentLanguageKt.showSingleLanguageDialog(getActivity(), langCode);
        }
    }

    @OnClick({R.id.lyt_broad})
    public void clickBroad(View v) {
        showBroadFragment(true);
    }

    @OnClick({R.id.lyt_admin})
    public void clickAdmin(View v) {
        showAdminFragment(true);
    }

    @OnClick({R.id.lyt_coOwner})
    public void clickCoOwner(View v) {
        showCoOwnerFragment(true);
    }

    @OnClick({R.id.lyt_blockList})
    public void clickBlockList(View v) {
        showBlockListFragment(true);
    }

    @OnClick({R.id.lyt_owner})
    public void clickOwner(View v) {
        // Opens the profile dialog only when the room has an owner model, with this fragment as
        // the RoomActionListener it reports to.
        RoomBean.RoomUserModel owner = roomExtra.room.getOwner();
        if (owner != null) {
            UserInfoAdvanceFragment.showDialog(getChildFragmentManager(), this, owner, getPage(), "roominfo");
        }
    }

    @OnClick({R.id.lyt_announce})
    public void clickAnnounce(View v) {
        // Mirrors clickName but uses announceCallback, max_length_ktv_announcement and the
        // fragment tag announce.
        if (roomExtra.canEditBasic) {
            editDialog = EditTextFragment.Companion.newInstance(getString(R.string.party_room_info_announcement), mTxtAnnounce.getText().toString(), "", getResources().getInteger(R.integer
                    .max_length_ktv_announcement));
            editDialog.setListener(announceCallback);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_left_enter, 0);
            transaction.replace(R.id.stb_fragment, editDialog, "announce");
            transaction.commitAllowingStateLoss();
        }
    }

    @OnClick({R.id.lyt_album})
    public void clickAlbum(View v) {
        showAlbumFragment(true);
    }

    @Override
    public boolean isOwner() {
        // Compares the current user id with creatorId written as a decimal string; for example,
        // creator 1024 matches only the user id "1024".
        if (TextUtils.equals(UserManager.instance.getCurrentUserId(), String.valueOf(roomExtra.room.creatorId))) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isAtForbidden() {
        return true;
    }

    @Override
    public boolean isRoomAdminOnly() {
        // Co-owner check. It is true when any co-owner's userID, as a string, equals the current
        // user id, and false when the room, the user id or the list is null.
        if (roomExtra.room != null && UserManager.instance.getCurrentUserId() != null && roomExtra.room.getCoOwners() != null) {
            for (RoomBean.RoomUserModel roomUserModel : roomExtra.room.getCoOwners()) {
                if (TextUtils.equals(String.valueOf(roomUserModel.userID), UserManager.instance.getCurrentUserId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isAdmin3() {
        List<RoomBean.RoomUserModel> admins = roomExtra.room.getAdmins();
        // Admin check through List.contains, so the result depends on how RoomUserModel equality
        // compares the admin entries with the current user object.
        return admins != null && admins.contains(UserManager.instance.getCurrentUser());
    }

    @Override
    public long getRoomId() {
        return roomExtra.room.id;
    }

    @Override
    public long getMemberCount() {
        return roomExtra.room.level;
    }

    @Override
    public void kickUser(String uid) {
        // nothing to do
    }

    @Override
    public int getSeatMode() {
        // Seat mode is the room's roomMode, where 1 is multi and 0 is solo, as
        // confirmRoomModeChange uses it.
        return roomExtra.room.roomMode;
    }

    private void updateRoomInfo() {
        // Does nothing while the fragment is detached or roomExtra is still null, for example
        // right after newInstanceFromRoomId before the presenter answers.
        if (!isAdded() || roomExtra == null) {
            return;
        }

        // 更新信息
        mTxtName.setText(roomExtra.room.name);
        mTxtRoomID.setText(getString(R.string.numeric, roomExtra.room.index));
        if (roomExtra.room.roomMode == 1) { // 1: 多人模式
            mTxtRoomModeType.setText(R.string.party_room_info_room_mode_type_multi);
        } else {
            mTxtRoomModeType.setText(R.string.party_room_info_room_mode_type_solo);
        }

        GlideSdk.with(this).load(roomExtra.room.levelImage).into(mImgLevel);

        GlideSdk.with(this).load(roomExtra.room.coverImage).placeholder(R.drawable.place_holder_ktv_room_cover).into(mImgCover);

        // 相册
        mLytAlbum0.setVisibility(View.GONE);
        mLytAlbum1.setVisibility(View.GONE);
        mLytAlbum2.setVisibility(View.GONE);
        // Album slots are first reset to GONE, then each slot below the list size is shown. A list
        // of two shows slots 0 and 1 and leaves slot 2 hidden, and entries past the third are
        // never drawn.
        if (roomExtra.room.albums != null) {
            int size = roomExtra.room.albums.size();
            if (size > 0) {
                mLytAlbum0.setVisibility(View.VISIBLE);
                GlideSdk.with(this).load(roomExtra.room.albums.get(0).cloudUrl).into(mImgAlbum0);
            }
            if (size > 1) {
                mLytAlbum1.setVisibility(View.VISIBLE);
                GlideSdk.with(this).load(roomExtra.room.albums.get(1).cloudUrl).into(mImgAlbum1);
            }
            if (size > 2) {
                mLytAlbum2.setVisibility(View.VISIBLE);
                GlideSdk.with(this).load(roomExtra.room.albums.get(2).cloudUrl).into(mImgAlbum2);
            }
        }

        mTxtAnnounce.setText(roomExtra.room.getAnnouncement());
        // The owner avatar is drawn cropped to a circle with a placeholder. With no owner model
        // the previous image stays.
        if (roomExtra.room.getOwner() != null) {
            GlideSdk.with(this).load(roomExtra.room.getOwner().avatar).placeholder(R.drawable.singer_place_holder).circleCrop().into(mImgOwner);
        }

        // 成员
        mImgAdmin0.setVisibility(View.GONE);
        mImgAdmin1.setVisibility(View.GONE);
        mImgAdmin2.setVisibility(View.GONE);
        // Admins use the same first-three pattern as the album, keyed by list size.
        if (roomExtra.room.getAdmins() != null) {
            List<RoomBean.RoomUserModel> admins = roomExtra.room.getAdmins();
            int size = admins.size();
            if (size > 0) {
                mImgAdmin0.setVisibility(View.VISIBLE);
                GlideSdk.with(this).load(admins.get(0).avatar).into(mImgAdmin0);
            }
            if (size > 1) {
                mImgAdmin1.setVisibility(View.VISIBLE);
                GlideSdk.with(this).load(admins.get(1).avatar).into(mImgAdmin1);
            }
            if (size > 2) {
                mImgAdmin2.setVisibility(View.VISIBLE);
                GlideSdk.with(this).load(admins.get(2).avatar).into(mImgAdmin2);
            }
        }

        mImgBlockList0.setVisibility(View.GONE);
        mImgBlockList1.setVisibility(View.GONE);
        mImgBlockList2.setVisibility(View.GONE);
        // The block list row is visible to the owner, an admin or a co-owner. Its three avatar
        // slots are only ever hidden here.
        if (isRoomAdminOnly() || isAdmin3() || isOwner()) {
            mLytBlockList.setVisibility(View.VISIBLE);
        } else {
            mLytBlockList.setVisibility(View.GONE);
        }

        // Rooms at level 1 or below hide the co-owner row entirely. Above that level, the first
        // three co-owner avatars are drawn.
        if (roomExtra.room.level <= 1) {
            mLytCoOwner.setVisibility(View.GONE);
        } else {
            mLytCoOwner.setVisibility(View.VISIBLE);
            mImgCoOwner0.setVisibility(View.GONE);
            mImgCoOwner1.setVisibility(View.GONE);
            mImgCoOwner2.setVisibility(View.GONE);
            if (roomExtra.room.getCoOwners() != null) {
                List<RoomBean.RoomUserModel> coOwners = roomExtra.room.getCoOwners();
                int size = coOwners.size();
                if (size > 0) {
                    mImgCoOwner0.setVisibility(View.VISIBLE);
                    GlideSdk.with(this).load(coOwners.get(0).avatar).into(mImgCoOwner0);
                }
                if (size > 1) {
                    mImgCoOwner1.setVisibility(View.VISIBLE);
                    GlideSdk.with(this).load(coOwners.get(1).avatar).into(mImgCoOwner1);
                }
                if (size > 2) {
                    mImgCoOwner2.setVisibility(View.VISIBLE);
                    GlideSdk.with(this).load(coOwners.get(2).avatar).into(mImgCoOwner2);
                }
            }
        }

        mImgBroad0.setVisibility(View.GONE);
        mImgBroad1.setVisibility(View.GONE);
        mImgBroad2.setVisibility(View.GONE);
        // Contract singers use the same first-three pattern, and a null list leaves all three
        // slots hidden.
        if (roomExtra.room.getBroads() != null) {
            List<RoomBean.RoomUserModel> broads = roomExtra.room.getBroads();
            int size = broads.size();
            if (size > 0) {
                mImgBroad0.setVisibility(View.VISIBLE);
                GlideSdk.with(this).load(broads.get(0).avatar).into(mImgBroad0);
            }
            if (size > 1) {
                mImgBroad1.setVisibility(View.VISIBLE);
                GlideSdk.with(this).load(broads.get(1).avatar).into(mImgBroad1);
            }
            if (size > 2) {
                mImgBroad2.setVisibility(View.VISIBLE);
                GlideSdk.with(this).load(broads.get(2).avatar).into(mImgBroad2);
            }
        }


        // 控制按钮
        int r = roomExtra.room.cutsingLimit == SingCutLimit.ALL ? 1 : 0;
        // ALL maps to label 1, and any other value, including null, maps to label 0. This matches
        // the dialog order, where position 0 is ORDINARY and position 1 is ALL.
        mTxtManageRestrictedUses.setText(restrictedUseNames[r]);

        // A null cut time shows slot 0; otherwise the SingCutTime ordinal picks the label built in
        // initCutTimeNames.
        int cutIndex = roomExtra.room.cutsingTime != null ? roomExtra.room.cutsingTime.ordinal() : 0;
        mTxtManageSingingTime.setText(cutTimeNames[cutIndex]);

        // Always reads the with-family join rule labels, whichever list the dialog offered. The
        // catch keeps an ordinal past the end of that array from stopping the rest of the redraw.
        String[] joinRules = getResources().getStringArray(R.array.party_room_limit_whocanjoin_with_family);
        int joinIndex = roomExtra.room.joinRule != null ? roomExtra.room.joinRule.ordinal() : 0;
        try {
            mTxtJoinRule.setText(joinRules[joinIndex]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null sing rule shows the first label.
        int singIndex = roomExtra.room.singRule != null ? roomExtra.room.singRule.ordinal() : 0;
        mTxtSingRule.setText(singRuleNames[singIndex]);

        // The recommendation row needs both a non-empty title and a non-empty url. Its click
        // handler is bound again on each redraw.
        if (roomExtra.recommendations == null || StringUtils.isEmpty(roomExtra.recommendations.title) || StringUtils.isEmpty(roomExtra.recommendations.url)) {
            mLytRecommendations.setVisibility(View.GONE);
        } else {
            mTxtRecommendations.setText(R.string.party_room_build_modify_recommendation_title);
            mLytRecommendations.setVisibility(View.VISIBLE);
            mLytRecommendations.setOnClickListener(this::onRecommendationClick);
        }

        if (roomExtra.room != null) {
            // An unknown code gives an empty name and leaves the previous label text in place.
            if (languageBean == null) {
                languageBean = new LocalContentLanguageBean();
            }
            String languageCode = roomExtra.room.languageCode;
            String languageName = languageBean.getLanguageFromCode(languageCode);
            if (!TextUtils.isEmpty(languageName)) {
                mTxtLanguage.setText(languageName);
            }
        }

        mLytRoomMode.setVisibility(View.VISIBLE);

        // The family row appears only when the data marks a family entrance, and its click handler
        // is bound at the same time.
        if (roomExtra.familyInfo != null && roomExtra.familyInfo.familyEntrance) {
            mLayFamily.setOnClickListener(this::onFamilyClick);
            mLayFamily.setVisibility(View.VISIBLE);
        } else {
            mLayFamily.setVisibility(View.GONE);
        }
    }

    private void onRecommendationClick(View v) {
        // Only the owner or a co-owner may follow the link. The event is logged after the attempt,
        // even when the activity was finishing and no URL opened.
        if (!isOwner() && !isRoomAdminOnly()) {
            return;
        }

        FragmentActivity ctx = getActivity();
        if (!ActivityUtils.isFinishing(ctx)) {
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(ctx, roomExtra.recommendations.url);
        }
        EventLogger.getInstance().log(getPage(), "recommend", getSource2(), null);
    }

    private void onFamilyClick(View v) {

        // Navigation is skipped while KtvRoomHelper counts the current room state as interactive.
        if (KtvRoomHelper.instance.isRoomInteractive(KtvRoomManager.INSTANCE.getRoomState())) {
            return;
        }

        // Builds the family home link from familyId as a string and opens it only when the network
        // is available.
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getContext(), SmLinks.familyHome(String.valueOf(roomExtra.familyInfo.familyId)));
    }

    private void handleSubPage() {
        String subPage = null;
        // Reads sub_page from the host activity's intent, so getActivity must be non-null here.
        // Values other than the five listed open nothing.
        if (getActivity().getIntent() == null) {
            return;
        }
        subPage = getActivity().getIntent().getStringExtra("sub_page");
        if (subPage != null) {
            switch (subPage) {
                // Each sub page opens with smooth false, so it appears without the slide
                // animation.
                case "level":
                    showLevelFragment(false);
                    break;
                case "album":
                    showAlbumFragment(false);
                    break;
                case "admins":
                    showAdminFragment(false);
                    break;
                case "broads":
                    showBroadFragment(false);
                    break;
                case "songs":
                    showSongsFragment(false);
                    break;
            }
        }
    }

    private void showLevelFragment(boolean smooth) {
        // Official rooms never open the level page.
        boolean isOfficial = roomExtra.room != null && roomExtra.room.isOfficial();
        if (isOfficial) {
            return;
        }
        BuildRoomLevelFragment newFragment = BuildRoomLevelFragment.newInstance(roomExtra);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // smooth picks the slide-in animation for taps, while sub-page launches pass false for an
        // instant switch. replace drops whatever child was already in stb_fragment.
        transaction.setCustomAnimations(smooth ? R.anim.slide_left_enter : 0, 0);
        transaction.replace(R.id.stb_fragment, newFragment, "level");
        transaction.commit();
    }

    private void showAlbumFragment(boolean smooth) {
        BuildAlbumFragment newFragment = BuildAlbumFragment.newInstance(roomExtra);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(smooth ? R.anim.slide_left_enter : 0, 0);
        transaction.replace(R.id.stb_fragment, newFragment, "album");
        transaction.commit();
    }

    private void showAdminFragment(boolean smooth) {
        // No page opens when the admin list is null, but an empty list still opens it.
        List<RoomBean.RoomUserModel> admins = roomExtra.room.getAdmins();
        if (admins != null) {
            BuildMemberFragment newFragment = BuildMemberFragment.newInstance(getString(R.string.party_room_info_admin), roomExtra, admins);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(smooth ? R.anim.slide_left_enter : 0, 0);
            transaction.replace(R.id.stb_fragment, newFragment, "admins");
            transaction.commit();
        }
    }

    private void showCoOwnerFragment(boolean smooth) {
        List<RoomBean.RoomUserModel> coOwners = roomExtra.room.getCoOwners();
        if (coOwners != null) {
            BuildMemberFragment newFragment = BuildMemberFragment.newInstance(getString(R.string.party_room_info_founder_co_owner), roomExtra, coOwners);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(smooth ? R.anim.slide_left_enter : 0, 0);
            transaction.replace(R.id.stb_fragment, newFragment, "coOwners");
            transaction.commit();
        }
    }

    /**
     * Opens whatever the role; only the row's visibility in updateRoomInfo limits who reaches it.
     */
    private void showBlockListFragment(boolean smooth) {
        BuildBlockListFragment newFragment = BuildBlockListFragment.newInstance(roomExtra);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(smooth ? R.anim.slide_left_enter : 0, 0);
        transaction.replace(R.id.stb_fragment, newFragment, "blockList");
        transaction.commit();
    }

    private void showBroadFragment(boolean smooth) {
        List<RoomBean.RoomUserModel> broads = roomExtra.room.getBroads();
        if (broads != null) {
            BuildMemberFragment newFragment = BuildMemberFragment.newInstance(getString(R.string.party_room_info_contractsinger), roomExtra, broads);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(smooth ? R.anim.slide_left_enter : 0, 0);
            transaction.replace(R.id.stb_fragment, newFragment, "broads");
            transaction.commit();
        }
    }

    private void showSongsFragment(boolean smooth) {
        BuildJukeboxFragment newFragment = BuildJukeboxFragment.newInstance(roomExtra);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(smooth ? R.anim.slide_left_enter : 0, 0);
        transaction.replace(R.id.stb_fragment, newFragment, "songs");
        transaction.commit();
    }

    /**
     * Three subscriptions are registered through addDisposable so the base can release them. Only
     * the language and room-info streams are moved to the main thread with observeOn.
     */
    private void bindRxEvents() {
        // 成员角色变化时更新本地数据
        addDisposable(CacheManager.getInstance().observe(MemberRoleChangedEvent.class).subscribe(
                new Consumer<MemberRoleChangedEvent>() {
                    @Override
                    public void accept(MemberRoleChangedEvent event) throws Exception {
                        // Events that arrive before room data exists are dropped.
                        if (roomExtra == null) {
                            return;
                        }
                        RoomBean.RoomUserModel userBean = event.getUserBean();
                        // An event about the creator replaces the stored owner model.
                        if (TextUtils.equals(userBean.userID, String.valueOf(roomExtra.room.creatorId))) {
                            roomExtra.room.setOwner(userBean); // 更新 owner
                        }
                        List<RoomBean.RoomUserModel> coOwners = roomExtra.room.getCoOwners();
                        if (coOwners == null) {
                            // A missing role list is created and stored on the room, so later
                            // events and redraws share the same list.
                            coOwners = new ArrayList<>();
                            roomExtra.room.setCoOwners(coOwners);
                        }
                        // Each role list is synced to the event's flag: the user is added once
                        // when the flag is set, and contains prevents duplicates; the user is
                        // removed when it is cleared. For example, isAdmin true with isCoOwner
                        // false adds the user to admins and removes them from coOwners.
                        if (userBean.isCoOwner) {
                            if (!coOwners.contains(userBean)) {
                                coOwners.add(userBean); // 更新 coOwner
                            }
                        } else {
                            coOwners.remove(userBean);
                        }
                        List<RoomBean.RoomUserModel> admins = roomExtra.room.getAdmins();
                        if (admins == null) {
                            admins = new ArrayList<>();
                            roomExtra.room.setAdmins(admins);
                        }
                        if (userBean.isAdmin) {
                            if (!admins.contains(userBean)) {
                                admins.add(userBean); // 更新 admin
                            }
                        } else {
                            admins.remove(userBean);
                        }
                        List<RoomBean.RoomUserModel> broads = roomExtra.room.getBroads();
                        if (broads == null) {
                            broads = new ArrayList<>();
                            roomExtra.room.setBroads(broads);
                        }
                        if (userBean.isBroad) {
                            if (!broads.contains(userBean)) {
                                broads.add(userBean); // 更新 broads
                            }
                        } else {
                            broads.remove(userBean);
                        }
                        roomExtra.room.fixRoleManual(); // 重新修正一次关系
                        updateRoomInfo();
                    }
                }
        ));

        // 修改语言
        addDisposable(CacheManager.getInstance().observe(ContentLanguageChangeForKTVEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRoomNameEvent));

        // 房间信息变化
        addDisposable(CacheManager.getInstance().observe(RoomInfoChangedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAnnouncementEvent));
    }

    /**
     * 派对房-修改语言
     */
    private void onRoomNameEvent(ContentLanguageChangeForKTVEvent event) throws Exception {
        // Empty language codes are ignored. A non-empty code is passed to the presenter through
        // setRoomPassword.
        if (!TextUtils.isEmpty(event.getLanguageCode())) {
            RoomSettingPresenter presenter = (RoomSettingPresenter) getPresenter();
            presenter.setRoomPassword(event.getLanguageCode());
        }
    }

    /**
     * 派对房-公告-修改公告
     */
    private void onAnnouncementEvent(RoomInfoChangedEvent event) throws Exception {
        // Only type 9 is handled, and the label is set from the event's room without changing
        // roomExtra.
        if (event.type == 9) { // 9: 公告变化
            mTxtAnnounce.setText(event.room.getAnnouncement());
        }
    }

    // 选择封面
    private void pickCover() {
        // onActivityResult handles request code 2 for a camera result and code 1 for a gallery
        // result.
        String s = ResourceUtils.getString3(R.string.change_my_cover);
        new AlertDialogBuilder(getActivity(), s, new AlertDialogBuilder.DialogActionListener() {
            @Override
            public void takePhoto() {
                // The camera helper returns the output file path, which is kept so
                // onActivityResult can find the photo.
                pendingPhotoPath = ImageUtils.openCameraForFragment(BuildModifyFragment.this);
            }

            @Override
            public void chooseFromLibrary() {
                ImageUtils.pickImageFromGalleryForFragment(BuildModifyFragment.this);
            }

            @Override
            public void chooseFromAlbum() {

            }

            @Override
            public void chooseBackAlbumCover() {
            }

            @Override
            public void chooseBackVideoFrame() {

            }
        });
    }

    // 通用编辑对话框事件处理
    abstract class EditDialogCallback implements DialogInterface.OnClickListener, EditTextFragment.EditListener {

        /**
         * Subclasses compare the editor content with the stored room value, and push the new value
         * to the presenter.
         */
        abstract boolean hasChanged();

        abstract void saveChanges();

        @Override // Close/Enter
        public void onResult(EditTextFragment editFragment, int action) {
            // Action 0 is close: with changes it asks whether to save, passing this callback as
            // the dialog listener; without changes it just removes the editor. Action 1 confirms.
            switch (action) {
                case 0: // 关闭
                    if (hasChanged()) {
                        showUnsavedDialog(this);
                    } else {
                        dismissEditDialog();
                    }
                    break;
                case 1: // 确认
                    confirmIfChanged();
                    break;
            }
        }

        /**
         * One object is both the editor listener and the unsaved-dialog listener, so save and
         * discard reuse confirmIfChanged and dismissEditDialog.
         */
        @Override // 退出未保存对话框事件
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: // 保存修改并退出
                    confirmIfChanged();
                    break;
                case DialogInterface.BUTTON_NEGATIVE: // 丢弃修改
                    dismissEditDialog();
                    break;
            }
        }

        private void confirmIfChanged() {
            // A max length of 0 means no limit. Saving does not close the editor here.
            if (editDialog != null) {
                // 如果编辑框超过字符最大限制，就直接返回，不保存
                if (editDialog.getMaxLength() != 0 && editDialog.getContent().length() > editDialog.getMaxLength()) {
                    return;
                }
                saveChanges();
            }
        }
    }

    // 房间名
    private EditDialogCallback nameCallback = new EditDialogCallback() {

        @Override
        boolean hasChanged() {
            // Compares the strings exactly, so a trailing space counts as a change.
            return !TextUtils.equals(roomExtra.room.name, editDialog.getContent());
        }

        @Override
        void saveChanges() {
            ((RoomSettingPresenter) getPresenter()).setRoomTitle(editDialog.getContent());
        }
    };

    // 公告
    private EditDialogCallback announceCallback = new EditDialogCallback() {

        @Override
        boolean hasChanged() {
            // A null announcement counts as empty, so closing an untouched empty editor needs no
            // confirmation.
            return !TextUtils.equals(roomExtra.room.getAnnouncement() == null ? "" : roomExtra.room.getAnnouncement(), editDialog.getContent());
        }

        @Override
        void saveChanges() {
            ((RoomSettingPresenter) getPresenter()).setRoomNotice(editDialog.getContent());
        }
    };

    // 可加入规则
    private void showJoinRuleDialog() {
        // The family option list is offered only when the room has a non-zero familyId and the
        // preference flag is on.
        boolean hasFamily = roomExtra.familyInfo != null && roomExtra.familyInfo.familyId != 0
                && AppPreferences2.INSTANCE.getShowFamilyMemberJoinRule2();
        final String[] options = ResourceUtils.getStringArray2(hasFamily ? R.array.party_room_limit_whocanjoin_with_family : R.array.party_room_limit_whocanjoin);
        FragmentActivity ctx = getActivity();

        AlertDialog dialog = DialogUtilsKt.createListDialog(ctx, getString(R.string.party_room_info_whocanjoin), options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The position maps straight to JoinRule.values(), so the option order must follow
                // that enum. The label updates before the presenter replies.
                mTxtJoinRule.setText(options[item]);
                ((RoomSettingPresenter) getPresenter()).setJoinRule(JoinRule.values()[item]);
            }
        }, null);

        // Shows the dialog only when it was built and the activity is still active.
        if (dialog != null && ActivityUtils.isActive(ctx)) {
            dialog.show();
        }
    }

    // 可唱规则
    private void showSingRuleDialog() {
        FragmentActivity ctx = getActivity();
        AlertDialog dialog = DialogUtilsKt.createListDialog(ctx, getString(R.string.party_room_info_whocansing),
                getResources().getStringArray(R.array.party_room_limit_whocansing), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // The tapped position indexes both singRuleNames and SingRule.values().
                        mTxtSingRule.setText(singRuleNames[item]);
                        ((RoomSettingPresenter) getPresenter()).setSingRule(SingRule.values()[item]);
                    }
                }, null);

        if (dialog != null && ActivityUtils.isActive(ctx)) {
            dialog.show();
        }
    }

    // 歌曲限制对话框，单例重用
    private void showRestrictedDialog() {
        final FragmentActivity ctx = getActivity();
        // A detached fragment opens nothing.
        if (ctx == null) {
            return;
        }

        // Built once and cached; the dismiss listener clears the cache so the next open rebuilds
        // it.
        if (restrictedDialog == null) {
            restrictedDialog = DialogUtilsKt.createViewDialog(ctx, new STBaseDialogView.Builder(ctx)
                            .titleEnable(true)
                            .title(R.string.party_room_info_manage_singing_restricte_title)
                            .titleGravity(Gravity.CENTER)
                            .titleFakeBold(true)
                            .titleSize(TypedValue.COMPLEX_UNIT_SP, 14)
                            .listAdapter(new ListItemAdapter(restrictedUseNames, ctx))
                            .onItemClickListener(this::onRestrictedSelected)
                            .build(),
                    true);
            if (restrictedDialog != null) {
                restrictedDialog.setOnDismissListener(this::onRestrictedDismissed);
            }
        }
        // The cached dialog is shown only while the activity is active.
        if (ActivityUtils.isActive(ctx)) {
            if (restrictedDialog != null) {
                restrictedDialog.show();
            }
        }
    }

    // 歌曲限制选择时的结果提交
    private void onRestrictedSelected(AdapterView<?> parent, View view, int which, long id) {
        // Submits only when a current limit exists and differs from the pick, where position 0
        // means ORDINARY and position 1 means ALL. The enum is indexed as 1 - which, so position 0
        // sends values()[1] and position 1 sends values()[0].
        if (roomExtra.room.cutsingLimit != null && roomExtra.room.cutsingLimit != (which == 0 ? SingCutLimit.ORDINARY : SingCutLimit.ALL)) {
            mTxtManageRestrictedUses.setText(restrictedUseNames[which]);
            ((RoomSettingPresenter) getPresenter()).setSingCutLimit(SingCutLimit.values()[1 - which]);
        }
        if (restrictedDialog != null) {
            restrictedDialog.dismiss(); // 不能过早置空, 要给下 dismiss 事件
        }
    }

    private void onRestrictedDismissed(DialogInterface dialogInterface) {
        restrictedDialog = null; // 丢弃以重建
    }

    // 切麦时长对话框
    private void showCutTimeDialog() {
        final FragmentActivity ctx = getActivity();
        if (ctx == null) {
            return;
        }

        // Uses the same lazy build and dismiss-reset cycle as the restricted dialog, listing
        // cutTimeNames.
        if (cutTimeDialog == null) {
            cutTimeDialog = DialogUtilsKt.createViewDialog(ctx, new STBaseDialogView.Builder(ctx).titleEnable(true).titleGravity(Gravity.CENTER)
                            .titleFakeBold(true).titleSize(TypedValue.COMPLEX_UNIT_SP, 14)
                            .title(R.string.party_room_info_manage_singing_cut_time_title)
                            .listAdapter(new ListItemAdapter(cutTimeNames, ctx))
                            .onItemClickListener(this::onCutTimeSelected)
                            .build(),
                    true);

            if (cutTimeDialog != null) {
                cutTimeDialog.setOnDismissListener(this::onCutTimeDismissed);
            }
        }
        if (ActivityUtils.isActive(ctx)) {
            if (cutTimeDialog != null) {
                cutTimeDialog.show();
            }
        }
    }

    // 切麦时长选择时的结果提交
    private void onCutTimeSelected(AdapterView<?> parent, View view, int which, long id) {
        // Submits when no time is set yet or the picked position differs from the current ordinal.
        // The position maps straight to SingCutTime.values(), and the label is left for the next
        // redraw.
        if (roomExtra.room.cutsingTime == null || which != roomExtra.room.cutsingTime.ordinal()) {
            ((RoomSettingPresenter) getPresenter()).setSingCutTime(SingCutTime.values()[which]);
        }
        if (cutTimeDialog != null) {
            cutTimeDialog.dismiss();
        }
    }

    private void onCutTimeDismissed(DialogInterface dialogInterface) {
        cutTimeDialog = null;
    }

    private void showUnsavedDialog(DialogInterface.OnClickListener listener) {
        // The save and exit buttons share one listener, which tells them apart by BUTTON_POSITIVE
        // and BUTTON_NEGATIVE.
        AlertDialog dialog = DialogUtilsKt.createFullDialog(getContext(), null,
                getString(R.string.party_myroom_modify_not_saving),
                getString(R.string.save), listener,
                getString(R.string.dialog_exit), listener, null);
        if (dialog != null && !ActivityUtils.isFinishing(getActivity())) {
            dialog.show();
        }
    }

    // 拍完照返回后切图
    private void cropImage(Uri uri) {
        // A null Uri skips cropping. Otherwise the crop runs in ClipImageActivity, with this
        // fragment receiving the result.
        if (uri != null) {
            CropImage.activity(uri)
                    .f(1, 1)
                    .d(640, 640)
                    .start(getActivity(), this, ClipImageActivity.class);
        }
    }

    private void dismissEditDialog() {
        // Acts only on an editor that is still attached. Clearing the listener and the field
        // afterwards stops late callbacks and lets clickName or clickAnnounce set a new editor.
        if (editDialog != null && editDialog.isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(0, R.anim.slide_right_exit);
            transaction.remove(editDialog);
            transaction.commitAllowingStateLoss();
            editDialog.setListener((EditTextFragment.EditListener) null);
            editDialog = null;
        }
    }

    private void finishActivity() {
        Activity ctx = getActivity();
        // Finishing the host activity ends the whole edit screen, not just this fragment.
        if (ctx != null) {
            ctx.finish();
        }
    }

    /**
     * 展示房间模式选择 dialog
     */
    private void showRoomModeDialog() {
        Context ctx = getActivity();
        if (ctx != null) {
            // Builds a bottom sheet with solo, multi and cancel actions, and each action closes
            // the sheet.
            BottomSheetDialog dialog = new BottomSheetDialog(ctx);
            View dialogRootView = LayoutInflater.from(ctx).inflate(R.layout.dialog_ktv_room_info_room_mode_select, null);
            dialogRootView.findViewById(R.id.tv_mode_solo).setOnClickListener(v -> onSoloSelected(dialog, v));
            dialogRootView.findViewById(R.id.tv_mode_multi).setOnClickListener(v -> onMultiSelected(dialog, v));
            dialogRootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> onModeCancel(dialog, v));
            dialog.setContentView(dialogRootView);
            // design_bottom_sheet is the Material sheet container, and clearing its background
            // leaves only the inflated layout drawn.
            dialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet)
                    .setBackgroundColor(getResources().getColor(android.R.color.transparent)); // 透明底
            dialog.show();
        }
    }

    /**
     * 选择单人模式
     */
    private void onSoloSelected(BottomSheetDialog dialog, View view) {
        confirmRoomModeChange(R.string.party_room_info_room_mode_change_dialog_content_change_to_solo);
        dialog.cancel();
    }

    /**
     * 选择多人模式
     */
    private void onMultiSelected(BottomSheetDialog dialog, View view) {
        confirmRoomModeChange(R.string.party_room_info_room_mode_change_dialog_content_change_to_multi);
        dialog.cancel();
    }

    /**
     * 取消选择
     */
    private static void onModeCancel(BottomSheetDialog dialog, View view) {
        dialog.cancel();
    }

    private void confirmRoomModeChange(int messageRes) {
        Activity ctx = getActivity();
        // The message resource doubles as the mode choice: the multi string gives 1 and any other
        // gives 0. For example, with roomMode 1 a tap on solo gives 0, which differs, so the
        // confirmation opens.
        if (ctx != null) {
            // 1: 多人模式, 0: 单人模式
            int mode = messageRes == R.string.party_room_info_room_mode_change_dialog_content_change_to_multi ? 1 : 0;
            if (getSeatMode() == mode) { // 模式没变, 不必提交更改
                return;
            }
            String content = ResourceUtils.getString3(messageRes);
            // OK sends the chosen mode to the presenter; Cancel only closes the dialog.
            AlertDialog dialog = DialogUtilsKt.createTwoButtonDialog(ctx, ResourceUtils.getString3(R.string.party_room_info_room_mode_change_dialog_title),
                    content, getString(R.string.OK), (d, w) -> onModeChangeConfirmed(mode, d, w), getString(R.string.Cancel), (d, w) -> onModeChangeCancelled(d, w));
            dialog.show();
        }
    }

    /**
     * Passes a failure message resource along with the mode, then closes the confirmation.
     */
    private void onModeChangeConfirmed(int mode, DialogInterface dialog, int which) {
        ((RoomSettingPresenter) getPresenter()).setSeatLayout(mode, R.string.party_myroom_modify_failed);
        dialog.cancel();
    }

    private static void onModeChangeCancelled(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    // LogRecordSource
    @Override
    public String getPage() {
        // The page name used by the event logger and passed to the owner profile dialog.
        return "modify_room";
    }

    @Override
    public String getSource2() {
        return "party_room";
    }

    @Override
    public void onUserVisibilityChanged(boolean isVisibleToUser) {

    }
}
