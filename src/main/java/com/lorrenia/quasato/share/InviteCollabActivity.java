/*
 * Screen for inviting people to a collab recording. It shows the song artwork, third-party share
 * targets, a selectable in-app friend list and follower and family toggles, and sends the result
 * through a FriendSharePresenter. onCreate needs an "id" extra that matches a stored recording,
 * and otherwise closes at once. Checkbox changes and friend taps go to the presenter, which calls
 * back showFriends, showEmpty or showList. A ShareUploadController decides whether a share can go
 * out now and updates the share rows when an upload succeeds. Every close goes through finish,
 * which records the close and brings MainActivity back.
 */
package com.lorrenia.quasato.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.base.mvp.MvpActivity;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.general.bean.PublishRecordBean;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.general.view.RoundProgressBar;
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.publish.upload.UploadState;
import com.lorrenia.quasato.share.bind.InviteCollabCategoryBinder;
import com.lorrenia.quasato.share.bind.InviteCollabFriendBinder;
import com.lorrenia.quasato.share.contract.ShareContract2;
import com.lorrenia.quasato.share.friend2.SelectableFriend;
import com.lorrenia.quasato.share.invite.FriendSharePresenter;
import com.lorrenia.quasato.share.model.ShareParams;
import com.lorrenia.quasato.share.ui.ShareItemModel;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;

import java.util.List;

/**
 * As an AppBarLayout offset listener it fades the title and share bar. As the friend binder's
 * listener it receives invite taps, and it also serves as the presenter's view.
 */
public class InviteCollabActivity extends MvpActivity<ShareContract2.ShareContractPresenter, ShareContract2.ShareContractView> implements AppBarLayout.OnOffsetChangedListener, InviteCollabFriendBinder.OnInviteClickListener, ShareContract2.ShareContractView {
    @BindView(R.id.lyt_container)
    protected View mLytContainer;
    @BindView(R.id.img_background)
    protected ImageView mImgBackground;
    @BindView(R.id.lyt_header)
    protected AppBarLayout mLytHeader;
    @BindView(R.id.lyt_topbar)
    protected CollapsingToolbarLayout mLytTopbar;
    @BindView(R.id.txt_title)
    protected TextView mTxtTitle;
    @BindView(R.id.tv_done)
    protected View mTvDone;
    @BindView(R.id.lyt_thirds)
    protected ViewGroup mLytThirds;
    @BindView(R.id.rcc_thirds)
    protected RecyclerView mRccThirds;
    @BindView(R.id.rcc_friends)
    protected TypeRecyclerView mRccFriends;
    @BindView(R.id.txt_invite_inapp)
    protected TextView mTxtInviteInapp;
    @BindView(R.id.lyt_empty)
    protected ViewGroup mLytEmpty;
    @BindView(R.id.cb_invite_followers)
    protected CheckBox mCbInviteFollowers;
    @BindView(R.id.cb_invite_family)
    protected CheckBox mCbInviteFamily;

    //upload video
    @BindView(R.id.tv_upload_video)
    protected TextView mTvUploadVideo;
    @BindView(R.id.tv_uploading_tip)
    protected TextView mTvUploadTip;
    @BindView(R.id.tv_uplpad_success_btn)
    protected TextView mTvUploadSuccessBtn;

    @BindView(R.id.pb_upload_video)
    protected RoundProgressBar mPbUploadVideo;

    /**
     * Looked up by collabId. It is non-null once onCreate gets past its null check.
     */
    private MyRecordings recording;
    private String collabId;
    /**
     * Set true by Done or by any share-item tap, and reported when the screen closes.
     */
    private boolean inviteSent;

    /**
     * Holds a mixed list in which String items render as category headers and SelectableFriend
     * items render as friend rows.
     */
    protected MultiTypeAdapter friendsAdapter = new MultiTypeAdapter();

    /**
     * Created in initViews and released and nulled in onDestroy.
     */
    private ShareUploadController uploadController;

    @Override
    public ShareContract2.ShareContractPresenter createPresenter() {
        return new FriendSharePresenter(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_collab);
        ButterKnife.bind(this);

        // The presenter gets the launching intent before loadFriends and the flag setters run.
        getPresenter().setIntent(getIntent());
        collabId = getIntent().getStringExtra("id");
        // Share info is fetched only for a non-empty id, but the recording lookup below runs with
        // whatever id arrived.
        if (!TextUtils.isEmpty(collabId)) {
            ShareManager.INSTANCE.fetchShareInfo(collabId);
        }

        recording = RecordingRepository.getInstance().findRecordingByKey(collabId);
        // This runs the overridden finish, so it still records the close and starts MainActivity.
        // The return skips initViews, which leaves uploadController null.
        if (recording == null) {
            finish();
            return;
        }

        initViews();
        getPresenter().loadFriends();
        // Both presenter flags start from the same values the checkboxes show after initViews.
        getPresenter().setPrivate(UserPreferences.instance.getLastInviteFansStatus());
        // This reads the checkbox rather than the preference, so a user outside a family always
        // starts with group invites off.
        getPresenter().setGroupAllowed(mCbInviteFamily.isChecked());
    }

    private void initViews() {
        mTvDone.setOnClickListener(this::onDoneClicked);
        // initFollowers
        mCbInviteFollowers.setChecked(UserPreferences.instance.getLastInviteFansStatus());
        // Only users with a family id get their saved family choice back, and everyone else starts
        // unchecked.
        if (!isNotInFamily()) {
            mCbInviteFamily.setChecked(UserPreferences.instance.getLastInviteFamilyStatus());
        } else {
            mCbInviteFamily.setChecked(false);
        }
        // initListeners
        mCbInviteFollowers.setOnCheckedChangeListener(this::onInviteFollowersChanged);
        // Listeners are attached after the initial setChecked calls, so restoring state does not
        // reach the presenter or open the family dialog.
        mCbInviteFamily.setOnCheckedChangeListener(this::onInviteFamilyChanged);

        // The friend list neither pulls to refresh nor loads more pages.
        mRccFriends.setPullRefreshEnabled(false);
        mRccFriends.setLoadingMoreEnabled(false);

        mLytHeader.addOnOffsetChangedListener(this);

        uploadController = new ShareUploadController(mTvUploadVideo, mTvUploadTip, mTvUploadSuccessBtn, mPbUploadVideo, null, recording, getPageSource());

        mTvUploadSuccessBtn.setOnClickListener(this::onSuccessButtonClicked);

        final ShareItemAdapter shareItemAdapter = new ShareItemAdapter();
        shareItemAdapter.setRecordingAndUploadHelper(recording, uploadController);
        shareItemAdapter.setListener(this::onShareItemClicked);

        mRccThirds.setAdapter(shareItemAdapter);
        //更新分享的item
        uploadController.setUploadShareListener(new ShareUploadController.UploadShareListener() {

            // On success, every share row is redrawn, because the row adapter was given this
            // controller above.
            @Override
            public void onUploadSucceeded(long total, UploadState uploadState) {
                shareItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onUploadFailed() {
                uploadController.showUploadFailedDialog(InviteCollabActivity.this);
            }
        });
        // Whether a local video file exists, together with isVideo, feeds the filter that decides
        // which share targets appear.
        boolean exists = ShareFileUtils.isVideoFileExists(recording.getSongName(), recording.getRecordingId());
        List<ShareItemModel> shareTypeList = ShareHelper.ShareManager.filterShareList(recording.isVideo(), exists, ShareManager.INSTANCE.getShareTargets());
        shareItemAdapter.setItems(shareTypeList);

        friendsAdapter.register(String.class, new InviteCollabCategoryBinder(this));
        friendsAdapter.register(SelectableFriend.class, new InviteCollabFriendBinder(this, this));
        mRccFriends.setAdapter(friendsAdapter);
        // Loads the song image with rounded corners into the background, and shows the launcher
        // icon if loading fails.
        GlideSdk.with(this)
                .load(recording.getSongImgUrl())
                .error(R.mipmap.ic_launcher)
                .transform(new RoundCornerBorderTransform(this, 10, 10))
                .into(mImgBackground);
        ShareTracker.trackShowRecording(recording.getRecordingId(), recording.getTypeName());

    }

    /**
     * inviteSent is set before submit, so the close record counts this tap even if the submit
     * fails.
     */
    private void onDoneClicked(View v) {
        inviteSent = true;
        getPresenter().submit();
    }

    private void onInviteFollowersChanged(CompoundButton v, boolean isChecked) {
        getPresenter().setPrivate(isChecked);
    }

    private void onInviteFamilyChanged(CompoundButton v, boolean isChecked) {
        // A user outside a family who ticks the box gets a join dialog instead. The
        // setChecked(false) call below fires this listener again with false, which reaches
        // setGroupAllowed(false).
        if (this.isNotInFamily() && isChecked) {
            androidx.appcompat.app.AlertDialog dialog = DialogUtilsKt.createTwoButtonDialog(
                    v.getContext(),
                    null,
                    ResourceUtils.getString3(R.string.dialog_invite_family),
                    ResourceUtils.getString3(R.string.join_jamily),
                    (dialogInterface, i) -> openFamilyInvite(v, dialogInterface, i),
                    ResourceUtils.getString3(R.string.Cancel),
                    (dialogInterface, i) -> onDialogCancel(dialogInterface, i)
            );
            if (dialog != null)
                dialog.show();
            v.setChecked(false);
            return;
        }

        getPresenter().setGroupAllowed(isChecked);
    }

    /**
     * Opens the family-square link through DeepLinkHandler. The dialog's button index is ignored.
     */
    private static void openFamilyInvite(CompoundButton v, DialogInterface dialogInterface, int i) {
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(v.getContext(), SmLinks.familySquare());
    }

    /**
     * Cancel needs no action, because the box was already unchecked when the dialog opened.
     */
    private static void onDialogCancel(DialogInterface dialogInterface, int i) {

    }

    /**
     * finish runs first, which records the close and starts MainActivity, and the recording's play
     * link opens after that.
     */
    private void onSuccessButtonClicked(View v) {
        finish();
        String composeSettingId = recording.getComposeSettings();
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(this, SmLinks.playRecording(collabId, composeSettingId, false));
    }

    /**
     * Any tap counts as an invite, even one that only shows the upload prompt. canShareNow chooses
     * between sharing at once and prompting.
     */
    private void onShareItemClicked(ShareItemModel item) {
        this.inviteSent = true;

        if (uploadController.canShareNow(item)) {
            ShareParams params = ShareManager.INSTANCE.buildSimpleRecordingParams(recording);
            // The title is formatted with the user's stage name and the song name, and the
            // description with the app's display name.
            params.title = getString(R.string.share_invite_collab_subject, UserManager.instance.getStageName(), recording.getSongName());
            params.content = getString(R.string.share_default_description, AppConfig.INSTANCE.getAppShowName());
            ShareManager2.INSTANCE.shareRecording(this, collabId, item.getTypeId(), params);
            ShareTracker.trackClickRecording(recording.getRecordingId(), item.getShareTypeName(), recording.getTypeName());
        } else {
            uploadController.showSharePrompt(item, this);
        }
    }

    /**
     * True when there is no current user, the user has no family, or the family id is empty.
     */
    private boolean isNotInFamily() {
        return UserManager.instance.getCurrentUser() == null
                || UserManager.instance.getCurrentUser().family == null
                || TextUtils.isEmpty(UserManager.instance.getCurrentUser().family.familyId);
    }

    /**
     * Every close path, including back, the success button and a missing recording, reports
     * inviteSent here. It then brings MainActivity forward with CLEAR_TOP and the "publish_record"
     * action, passing on the "bean" extra, which may be null.
     */
    @Override
    public void finish() {
        ShareTracker.trackShareClose(inviteSent);
        super.finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("publish_record");
        intent.putExtra("publish_event", (PublishRecordBean) getIntent().getParcelableExtra("bean"));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that finished early, before initViews created the
        // controller.
        if (uploadController != null) {
            uploadController.release();
            uploadController = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back uses the same finish path, so the close is recorded and MainActivity is started.
        finish();
    }


    @Override
    public void showFriends(List dataList) {
        Log.e("InviteCollabActivity", dataList.toString());
        // The presenter's list replaces all adapter items.
        friendsAdapter.setItems(dataList);
        friendsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        // In the empty state the header's scroll behavior is detached so it no longer collapses
        // with scrolling.
        ViewGroup.LayoutParams lytHeaderLayoutParams = mLytHeader.getLayoutParams();
        if (lytHeaderLayoutParams instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) lytHeaderLayoutParams).setBehavior(null);
            mLytHeader.setLayoutParams(lytHeaderLayoutParams);
        }

        mRccFriends.setVisibility(View.GONE);
        mLytEmpty.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams emptyLayoutParams = mLytEmpty.getLayoutParams();
        // The empty area fills what is left of the container. For example, 1800 - 120 - 600 gives
        // 1080 px. The heights are read now, so they are 0 before layout.
        emptyLayoutParams.height = mLytContainer.getHeight() - mTxtInviteInapp.getHeight() - mLytHeader.getHeight();
        mLytEmpty.setLayoutParams(emptyLayoutParams);
    }

    @Override
    public void showList() {
        // The cast assumes the header sits in a CoordinatorLayout. The behavior is put back only
        // if showEmpty removed it.
        CoordinatorLayout.LayoutParams lytHeaderLayoutParams = (CoordinatorLayout.LayoutParams) mLytHeader.getLayoutParams();
        if (!(lytHeaderLayoutParams.getBehavior() instanceof AppBarLayout.Behavior)) {
            lytHeaderLayoutParams.setBehavior(new AppBarLayout.Behavior());
            mLytHeader.setLayoutParams(lytHeaderLayoutParams);
        }

        mRccFriends.setVisibility(View.VISIBLE);
        mLytEmpty.setVisibility(View.GONE);
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the header is expanded and grows negative as it collapses, so
        // this ratio runs from 0 to -1 across the collapsible range.
        float alphaD = verticalOffset * 1f / (mLytTopbar.getHeight() - mLytTopbar.getMinimumHeight());
        // The even power maps the ratio to 0..1 and keeps it near 0 until the header is almost
        // collapsed. For example, -0.5 gives about 0.001 and -0.9 gives about 0.35, so the title
        // fades in as the share bar fades out.
        alphaD = (float) Math.pow(alphaD, 10f);
        mTxtTitle.setAlpha(alphaD);
        mLytThirds.setAlpha(1 - alphaD);
    }

    @Override
    public void onInviteClick(ViewGroup viewGroup, View view, SelectableFriend friend) {
        // The presenter holds the selection, and every row is redrawn to show it.
        getPresenter().toggleFriend(friend);
        friendsAdapter.notifyDataSetChanged();
    }

    @Override
    public String getPageSource() {
        // This is also the page source handed to the upload controller.
        return "strongshare";
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }
}
