/*
 * Shows a user's private album as a three-column photo grid, with paging through the list's
 * load-more footer, a full-screen browser fragment for tapped photos, and a delete-selection mode
 * for the owner. Intent extras decide the owner flag and the mode, which setupViews turns into an
 * adapter state (1 for the owner's normal view, 2 for delete selection, 3 for other users) and
 * into the visibility of the right-hand button. AlbumPresenter is built with this activity, and
 * the onAlbum* and onPhotos* callbacks replace, append or remove photos in the adapter. The
 * activity also implements the AlbumAddCallback and upload listener contracts, passing itself to
 * ActivityJumpUtil.openAlbumAdd, and it closes whenever a PhotoHolder is emitted on CacheManager.
 */
package com.lorrenia.quasato.album;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.common.view.ProgressDialogHelper;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.album.AlbumAdapter;
import com.lorrenia.quasato.general.album.AlbumMode;
import com.lorrenia.quasato.general.album.AlbumPresenter;
import com.lorrenia.quasato.general.album.base.AlbumBrowserFragment;
import com.lorrenia.quasato.general.album.base.AlbumManager;
import com.lorrenia.quasato.general.album.base.PhotoHolder;
import com.lorrenia.quasato.general.album.contract.AlbumContract;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.event.UserChangedEvent;
import com.lorrenia.quasato.general.view.recyclerview.SpaceItemDecoration;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

/**
 * 私人相册浏览器
 */

public class AlbumActivity extends BaseActivity2 implements AlbumAddActivity.AlbumAddCallback, AlbumManager.UploadListener, AlbumContract.Presenter, AlbumAdapter.AlbumListener {

    public static final String TAG = AlbumActivity.class.getSimpleName();

    /**
     * ButterKnife.bind fills these fields through AlbumActivity_ViewBinding, which throws if any
     * of these ids is missing from activity_album.
     */
    @BindView(R.id.back_iv)
    ImageView backIv;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.search_iv)
    ImageView rightIv;

    @BindView(R.id.right_tv)
    TextView rightTv;

    @BindView(R.id.images_recycler)
    XRecyclerView photosRecyclerView;

    /**
     * Named and typed as a view contract but built as an AlbumPresenter in onCreate; the loading,
     * paging and delete requests of this screen go through it, and it is destroyed in onDestroy.
     */
    private AlbumContract.View2 presenter;
    /**
     * Album owner's id from the intent; an empty value finishes the screen.
     */
    private String userId = "";
    private String pendingText = "";
    private AlbumAdapter photosAdapter;

    /**
     * True when userId is the logged-in user; it decides the adapter state, the edit button and
     * which presenter call onCreate makes.
     */
    private boolean isOwner = false;

    /**
     * Optional mode extra; mode 2 hides the edit button, and the extra is handed to the browser
     * fragment with each opened photo.
     */
    private AlbumMode albumExtra;

    /**
     * Last browser opened, kept so removePhoto can refresh its pager while it is visible.
     */
    private AlbumBrowserFragment browserFragment;

    /**
     * Created on the first delete confirmation and reused afterwards; hideLoading allows it to
     * still be null.
     */
    private ProgressDialogHelper progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Binding must come before loadExtras, which writes the title view, and loadExtras before
        // setupViews, which reads isOwner and albumExtra.
        ButterKnife.bind(this);
        loadExtras();
        presenter = new AlbumPresenter(this);
        setupViews();

        // Owners and visitors take different presenter entry points; visitors pass the album
        // owner's id.
        if (isOwner) {
            presenter.showLoading();
        } else {
            presenter.showError(userId);
        }

        // Both this screen and AlbumAddActivity observe PhotoHolder events; here any emission
        // closes the album, and the subscription is kept through addDisposable.
        addDisposable(CacheManager.getInstance().observe(PhotoHolder.class).subscribe(new Consumer<PhotoHolder>() {
            @Override
            public void accept(PhotoHolder photo) throws Exception {
                finish();
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base class tears the activity down.
        presenter.destroy();
        super.onDestroy();
    }

    private void loadExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves userId null, which TextUtils.isEmpty also treats as empty.
            userId = intent.getStringExtra("param_user_id");
            albumExtra = intent.getParcelableExtra("param_extra");
            titleTv.setText(R.string.personal_album);
        }

        if (TextUtils.isEmpty(userId)) {
            // finish() only schedules closing, so the lines below still run with the empty id.
            finish();
        }

        isOwner = UserManager.INSTANCE.isCurrentUser(userId);

        // A missing albumExtra throws only in test mode; otherwise null simply means no special
        // mode.
        if (albumExtra == null && CommonUtils.isTestMode()) {
            throw new IllegalArgumentException("AlbumExtra cannot be null!");
        }
    }

    private void setupViews() {
        rightIv.setVisibility(View.GONE);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(getString(R.string.album_edit));

        // Only load-more is enabled; the pull-refresh callback below has an empty body.
        photosRecyclerView.setPullRefreshEnabled(false);
        photosRecyclerView.setLoadingMoreEnabled(true);
        photosAdapter = new AlbumAdapter(this, this);
        // Three photos per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        photosRecyclerView.setLayoutManager(gridLayoutManager);
        photosRecyclerView.setAdapter(photosAdapter);

        photosRecyclerView.addItemDecoration(new SpaceItemDecoration(this,
                R.dimen.margin_normal_8));
        // Reaching the end of the list calls the presenter's showEmpty; the footer is stopped
        // again by loadMoreComplete in onAlbumLoadedAt, onRefresh or onError.
        photosRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                LogUtils.warn("album", "loading more.......");
                presenter.showEmpty();
            }

            @Override
            public void onRefresh() {

            }
        });

        // Owners start in state 1 with the edit button shown; other users get state 3 with it
        // hidden, so they cannot reach delete selection through that button.
        if (isOwner) {
            if (rightTv.getVisibility() != View.VISIBLE) {
                rightTv.setVisibility(View.VISIBLE);
            }
            photosAdapter.setState(1);
        } else {
            if (rightTv.getVisibility() != View.GONE) {
                rightTv.setVisibility(View.GONE);
            }
            photosAdapter.setState(3);
        }

        // for special modes just don't show delete feature
        if (albumExtra != null && albumExtra.mode == 2) {
            // Runs after the owner branch, so it overrides the visibility set there.
            rightTv.setVisibility(View.GONE);
        }
    }

    /**
     * Bound to back_iv with a debouncing listener by AlbumActivity_ViewBinding; the annotation
     * itself lists no id.
     */
    @OnClick
    void onTitleBack() {
        onBackPressed();
    }

    /**
     * Bound to right_tv. In state 1 the first tap enters delete selection with a count of 0 in the
     * title; later taps confirm deletion of the selected photos or ask the user to pick some.
     */
    @OnClick
    void onRightBtnClicked() {
        if (photosAdapter.getState() == 1) {
            photosAdapter.setState(2);
            rightTv.setText(R.string.album_delete);
            titleTv.setText(getString(R.string.album_manager_delete_title, 0));
        } else {
            // A null selection and an empty one both lead to the toast.
            if (photosAdapter.getSelectedPhotos() != null && photosAdapter.getSelectedPhotos().size() > 0) {
                confirmDelete(photosAdapter.getSelectedPhotos().size());
            } else {
                CommonUtils.showToast(R.string.album_delete_choose_photo);
            }
        }
    }

    /**
     * Returns to state 1 and restores the edit label and album title; used after a delete and when
     * back is pressed during selection.
     */
    private void resetMode() {
        photosAdapter.setState(1);
        rightTv.setText(R.string.album_edit);
        titleTv.setText(R.string.personal_album);
    }

    /**
     * count only fills the dialog title; the positive button reads the selection from the adapter
     * again.
     */
    private void confirmDelete(int count) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(getString(R.string.album_delete_confirm_title, count));
        builder.content(R.string.album_delete_confirm_content);
        builder.negativeText(getString(R.string.Cancel));
        builder.positiveText(getString(R.string.dialog_delete));
        builder.positiveColor(getResources().getColor(R.color.follow_bt_pink));
        builder.negativeColor(getResources().getColor(R.color.follow_bt_pink));
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialogHelper(AlbumActivity.this);
                }
                // The progress dialog stays up until hideLoading runs from onPhotosAdded,
                // onPhotosFailed or onPhotosUpdated.
                progressDialog.show(false);
                presenter.showPhotos(photosAdapter.getSelectedPhotos());
            }
        });

        builder.show();
    }

    @Override
    public void onAlbumLoadedAt(UserAlbum album, int page, boolean hasMore) {
        // Each page replaces the adapter's album rather than appending to it; when hasMore is
        // false, load-more is disabled and the footer is marked as having no more.
        photosAdapter.setAlbum(album);

        photosRecyclerView.loadMoreComplete();
        photosRecyclerView.setLoadingMoreEnabled(hasMore);

        if (!hasMore) {
            photosRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void onAlbumLoaded(UserAlbum album) {
        // A full load replaces the album, ends any refresh and marks the list as complete, then
        // calls presenter.showLoading again.
        this.photosAdapter.setAlbum(album);
        photosRecyclerView.refreshComplete();
        photosRecyclerView.setNoMore(true);
        presenter.showLoading();
    }

    /**
     * A changed album replaces the one shown.
     */
    @Override
    public void onAlbumUpdated(UserAlbum album, int errorId, boolean notify) {
        // A null album leaves the current photos in place.
        if (album != null) {
            this.photosAdapter.setAlbum(album);
        }
    }

    @Override
    public void onAlbumChanged(UserAlbum album, boolean hasMore) {
        // Unlike onAlbumLoadedAt this appends, and the paging flags are updated even when album is
        // null.
        if (album != null) {
            this.photosAdapter.appendAlbum(album);
        }

        photosRecyclerView.setLoadingMoreEnabled(hasMore);
        if (!hasMore) {
            photosRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void onPhotosAdded(List photos) {
        hideLoading();
        CommonUtils.showToast(R.string.network_error_tips);
    }

    @Override
    public void onPhotosFailed(List photos, int msgRes, String message) {
        hideLoading();
    }

    @Override
    public void onPhotosUpdated(List photos) {
        // Broadcasts a UserChangedEvent for the current user, then removes the given photos from
        // the adapter, leaves selection mode and confirms the deletion.
        CacheManager.getInstance().emit(new UserChangedEvent(UserManager.instance.getCurrentUser()));
        hideLoading();
        if (photosAdapter != null) {
            photosAdapter.removePhotos(photos);
        }
        resetMode();
        CommonUtils.showToast(R.string.album_delete_success);
    }

    /**
     * Does nothing when no delete has created the progress dialog yet.
     */
    private void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the add-photo screen with this activity as its callback.
     */
    @Override
    public void onAddClick() {
        ActivityJumpUtil.openAlbumAdd(this, this);
    }

    @Override
    public void onSelectionChanged(List<UserAlbum.UserAlbumPhoto> photos) {
        // The title count changes only during delete selection, and a null list counts as 0; for
        // example, three selected photos put 3 into album_manager_delete_title.
        if (photosAdapter != null && photosAdapter.getState() == 2) {
            int len = photos != null ? photos.size() : 0;
            titleTv.setText(getString(R.string.album_manager_delete_title, len));
        }
    }

    @Override
    public void onPhotoClick(List<UserAlbum.UserAlbumPhoto> photos, UserAlbum.UserAlbumPhoto currentItem) {
        // A new browser fragment is made for each tap and added into browser_fragment with a
        // back-stack entry, so back closes it before leaving the album.
        browserFragment = new AlbumBrowserFragment();
        if (!browserFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .add(R.id.browser_fragment, browserFragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .show(browserFragment)
                    .addToBackStack(null)
                    .commit();
        }

        browserFragment.setData(photos, currentItem, albumExtra);
    }

    @Override
    public void onUploadStart(UserAlbum.UserAlbumPhoto photo) {
    }

    @Override
    public void onUploadFailed(UserAlbum.UserAlbumPhoto photo, int errorCode, String message) {
        // Only ERROR_CODE_102 shows its message; other upload failures are silent on this screen.
        if (errorCode == AlbumManager.ERROR_CODE_102) {
            CommonUtils.showToast(message);
        }
    }

    @Override
    public void onUploadSuccess(final UserAlbum.UserAlbumPhoto photo) {
        // Swaps the uploaded photo into the grid and emits a UserChangedEvent so CacheManager
        // observers learn that the current user changed.
        photosAdapter.updatePhoto(photo);
        CacheManager.getInstance().emit(new UserChangedEvent(UserManager.instance.getCurrentUser()));
        CommonUtils.showToast(R.string.album_upload_success);
        // The local file is deleted only after the cloud copy has loaded into the image target;
        // once the activity is destroyed the load is skipped and the file is kept.
        if (!isActivityDestroyed()) {
            GlideSdk.with(this)
                    .load(photo.cloudUrl)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                            FileUtils.deleteFile(new File(photo.localPath));
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // Back during delete selection only leaves selection mode.
        if (photosAdapter != null && photosAdapter.getState() == 2) {
            resetMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void setPresenter(Object p) {
    }

    /**
     * Upload events for the add screen come back to this activity.
     */
    @Override
    public AlbumManager.UploadListener getUploadListener() {
        return this;
    }

    /**
     * Adds the cropped photo to the grid and refreshes a visible browser; returning true makes
     * AlbumAddActivity finish right after cropping.
     */
    @Override
    public boolean removePhoto(UserAlbum.UserAlbumPhoto photo) {
        if (photo != null && photosAdapter != null) {
            photosAdapter.addPhoto(photo);
            if (browserFragment != null && !browserFragment.isHidden()) {
                browserFragment.refreshPager();
            }
        }
        return true;
    }

    /**
     * Returning false makes AlbumAddActivity reopen its options dialog after an error instead of
     * closing.
     */
    @Override
    public boolean handlesError(int errorCode) {
        return false;
    }

    @Override
    public void setMode(int mode) {
    }

    /**
     * The add screen's options dialog uses this title and, from isDismissible, cannot be
     * dismissed.
     */
    @Override
    public String getTitleText() {
        return getString(R.string.album_manager_choose_title);
    }

    @Override
    public boolean isDismissible() {
        return false;
    }

    /**
     * Mode 1 makes AlbumAddActivity pass 1 and 1 rather than 9 and 16 when building the crop
     * request.
     */
    @Override
    public int getMode() {
        return 1;
    }

    /**
     * A null task makes AlbumAddActivity finish as soon as it would start an upload.
     */
    @Override
    public io.reactivex.disposables.Disposable startUpload(UserAlbum.UserAlbumPhoto photo, Runnable finishTask) {
        return null;
    }

    /**
     * Both this and onError only stop the load-more footer; the error message is not shown.
     */
    @Override
    public void onRefresh() {
        photosRecyclerView.loadMoreComplete();
    }

    @Override
    public void onError(int msgRes, String msg) {
        photosRecyclerView.loadMoreComplete();
    }

    @Override
    public String getPageName() {
        return "album";
    }
}
