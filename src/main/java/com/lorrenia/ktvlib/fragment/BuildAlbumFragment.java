/*
 * Screen for viewing and editing a room's photo album. The room data arrives as a Parcelable
 * argument, and a lazily created AlbumPresenterImpl loads, adds and deletes photos, calling back
 * showPhotos and finishLoading. The grid shows a full-width first cell, the photos, and a
 * full-width last cell. Tapping a cell either opens a cover dialog, which leads through the camera
 * or gallery and then cropping to a photo added via the presenter, or opens a browser child
 * fragment. Adding or deleting photos sets a flag that makes onStop broadcast a room change event.
 */
package com.lorrenia.ktvlib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.theartofdev.edmodo.cropper.CropImage;
import com.lorrenia.common.view.dialog.AlertDialogBuilder;
import com.lorrenia.framework.base.BaseFragment3;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.ImageUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.adapter.UserAlbumAdapter;
import com.lorrenia.ktvlib.comment2.AlbumContract;
import com.lorrenia.ktvlib.event.RoomInfoChangedEvent;
import com.lorrenia.ktvlib.presenter.AlbumPresenterImpl;
import com.lorrenia.quasato.general.album.AlbumMode;
import com.lorrenia.quasato.general.album.base.AlbumBrowserFragment;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.publish.ClipImageActivity;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.SpaceItemDecoration;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.ktv.bean.RoomExtraBean;

import java.util.ArrayList;
import java.util.List;

public class BuildAlbumFragment extends BaseFragment3
        implements AlbumContract.Presenter, XRecyclerView.LoadingListener, ActionCallback {

    @BindView(R.id.back_iv)
    ImageView mImgBackward;
    @BindView(R.id.search_iv)
    ImageView mImgSearch;
    @BindView(R.id.right_tv)
    TextView mTxtRight;
    @BindView(R.id.title_tv)
    TextView mTxtTitle;
    @BindView(R.id.rcc_list)
    XRecyclerView mRccList;

    /**
     * Read from the arguments in onCreate; ensurePresenter, the adapter and the edit button all
     * depend on it being set.
     */
    private RoomExtraBean roomExtra;
    private AlbumContract.View2 presenter;

    /**
     * The adapter and the photos list below share one list: showPhotos refills photos in place and
     * hands it to the adapter, and the span lookup and album browser read that same list.
     */
    UserAlbumAdapter adapter;
    // all photos
    List<UserAlbum.UserAlbumPhoto> photos = new ArrayList<>();
    // album browser
    AlbumBrowserFragment albumBrowser;

    /**
     * Holds the path returned when the camera is opened; the camera result branch crops the file
     * found here.
     */
    private String coverPath;
    /**
     * Set by any add or delete, and read in onStop.
     */
    private boolean hasChanged;

    public PresenterOwner getPresenter() {
        return ensurePresenter();
    }

    public static BuildAlbumFragment newInstance(RoomExtraBean roomExtra) {
        Bundle arguments = new Bundle();
        // This key must match the one read back in onCreate.
        arguments.putParcelable("ktv_room_extra_bean", roomExtra);

        BuildAlbumFragment fragment = new BuildAlbumFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    public AlbumContract.View2 ensurePresenter() {
        if (presenter == null) {
            // Needs roomExtra, so the presenter can only be built after onCreate has read the
            // arguments.
            presenter = new AlbumPresenterImpl(this, roomExtra.room);
        }
        return presenter;
    }

    @Override
    public void setPresenter(AlbumContract.View2 presenter) {

    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadComplete(boolean fromServer) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomExtra = getArguments().getParcelable("ktv_room_extra_bean");
        // getArguments must have been set, as newInstance does. canEditBasic is handed to the
        // adapter here and also controls the edit button in showPhotos.
        adapter = new UserAlbumAdapter(getContext(), roomExtra.canEditBasic, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_build_album, group, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mImgSearch.setVisibility(View.INVISIBLE);
        mTxtRight.setText(R.string.album_edit);
        mTxtTitle.setText(R.string.party_room_info_album);

        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 and the position just past the last photo take all three columns;
                // every other position takes one. With 4 photos, positions 0 and 5 span the whole
                // row, and positions 1 to 4 fill single cells.
                return (position == 0 || position == photos.size() + 1) ? 3 : 1;
            }
        });

        mRccList.setLayoutManager(manager);
        mRccList.addItemDecoration(new SpaceItemDecoration(getContext(), R.dimen.margin_normal_8));
        mRccList.setAdapter(adapter);
        // Pull-down and load-more gestures come back to onRefresh and onLoadMore below, which
        // forward them to the presenter.
        mRccList.setLoadingListener(this);
    }

    @Override
    public void onStop() {
        // notify that the room info changed
        if (hasChanged) {
            // Emitted on stop rather than on each edit, so listeners get one event however many
            // photos were added or removed.
            CacheManager.getInstance()
                    .emit(new RoomInfoChangedEvent(roomExtra.room.id, null, 1));
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Kept through stops: the camera, gallery and crop screens stop this fragment, and their
        // results still go through the presenter.
        ensurePresenter().destroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped before any branch runs, including the crop
        // branch.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // choose from library
                if (data != null) {
                    // A gallery pick only starts the crop; nothing is added until the crop result
                    // comes back.
                    startCrop(data.getData());
                }
                break;
            case 2:
                // take photo
                if (!TextUtils.isEmpty(coverPath)) {
                    startCrop(FileUtils.getFileUri(coverPath));
                }
                break;
            case 203: {
                // The cropped file's path becomes a local photo marked as not uploaded, which the
                // presenter then adds.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                UserAlbum.UserAlbumPhoto albumPhoto = new UserAlbum.UserAlbumPhoto();
                albumPhoto.uploaded = false;
                albumPhoto.localPath = result.f().getPath();
                ensurePresenter().addPhoto(albumPhoto);

                hasChanged |= true;
                break;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (isAdded()) {
            // Back closes the innermost thing first: an open album browser, then selection mode,
            // then this screen. It reports the press as handled whenever the fragment is added.
            if (albumBrowser != null && albumBrowser.isAdded()) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.remove(albumBrowser);
                transaction.commit();
            } else if (adapter.getSelectionMode()) {
                setEditMode(false);
            } else {
                popFragment();
            }
            return true;
        }

        return false;
    }

    @Override
    public void finishLoading(boolean hasMore) {
        // Ends both the pull-down and the load-more state, whichever one was active.
        mRccList.refreshComplete();
        mRccList.loadMoreComplete();
    }

    @Override
    public void showPhotos(List<UserAlbum.UserAlbumPhoto> photos) {
        // Any reload, including one after a delete, ends selection mode and sets the button back
        // to the edit label.
        setEditMode(false);
        // The data is copied into the field's list instead of keeping the argument, so the
        // adapter, span lookup and browser keep sharing one list.
        this.photos.clear();
        this.photos.addAll(photos);
        adapter.setPhotos(this.photos);
        adapter.notifyDataSetChanged();

        // The edit button appears only for editors who have at least one photo; otherwise it is
        // GONE.
        if (roomExtra.canEditBasic && photos.size() > 0) {
            mTxtRight.setVisibility(View.VISIBLE);
        } else {
            mTxtRight.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.back_iv)
    public void clickBack(View view) {
        popFragment();
    }

    @OnClick(R.id.right_tv)
    public void clickRight(View view) {
        // The first tap enters selection mode. Once in it, a tap deletes the selected photos, or
        // shows a hint when none are chosen.
        if (!adapter.getSelectionMode()) {
            setEditMode(true);
        } else if (adapter.getSelectedPhotos().size() > 0) {
            UserAlbum.UserAlbumPhoto[] array = new UserAlbum.UserAlbumPhoto[adapter.getSelectedPhotos().size()];
            adapter.getSelectedPhotos().toArray(array);
            ensurePresenter().deletePhotos(array);

            hasChanged |= true;
        } else {
            ToastUtils.show(R.string.album_delete_choose_photo);
        }
    }

    @Override
    public void onRefresh() {
        ensurePresenter().refresh();
    }

    @Override
    public void onLoadMore() {
        ensurePresenter().loadMore();
    }

    @Override
    public void onItemClick(View view, Object model, Object... args) {
        // A null model opens the cover dialog and a photo opens the browser; any other model is
        // ignored.
        if (model == null) {
            showCoverDialog();
        } else if (model instanceof UserAlbum.UserAlbumPhoto) {
            showAlbumBrowser((UserAlbum.UserAlbumPhoto) model);
        }
    }

    private void setEditMode(boolean editMode) {
        // Leaving selection mode always works, but entering it needs at least one photo. With an
        // empty album, setEditMode(true) changes nothing and the label stays as it was.
        if (!editMode || adapter.getPhotos().size() > 0) {
            adapter.setSelectionMode(editMode);

            mTxtRight.setText(editMode ? R.string.album_delete : R.string.album_edit);
        }
    }

    private void showCoverDialog() {
        String title = ResourceUtils.getString3(R.string.change_my_cover);
        new AlertDialogBuilder(getActivity(), title, new AlertDialogBuilder.DialogActionListener() {

            @Override
            public void takePhoto() {
                coverPath = ImageUtils.openCameraForFragment(BuildAlbumFragment.this);
            }

            @Override
            public void chooseBackVideoFrame() {
                // not implement

            }

            @Override
            public void chooseFromAlbum() {
                // not implement

            }

            @Override
            public void chooseFromLibrary() {
                ImageUtils.pickImageFromGalleryForFragment(BuildAlbumFragment.this);
            }

            @Override
            public void chooseBackAlbumCover() {
                // not implement

            }
        });
    }

    private void showAlbumBrowser(UserAlbum.UserAlbumPhoto photo) {
        // A new browser is created on each tap and replaces whatever the stb_album container
        // holds.
        albumBrowser = new AlbumBrowserFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setTransition(4099);
        transaction.replace(R.id.stb_album, albumBrowser);
        // The commit runs asynchronously, so setData below is called before the browser is
        // attached.
        transaction.commitAllowingStateLoss();

        albumBrowser.setData(photos, photo, AlbumMode.create(1));
    }

    private void startCrop(Uri uri) {
        // A null URI, such as a gallery result without data, is ignored.
        if (uri != null) {
            // Passing this fragment to start sends the result back to this fragment's
            // onActivityResult, with ClipImageActivity as the crop screen.
            CropImage.activity(uri)
                    .f(1, 1)
                    .d(640, 640)
                    .start(getActivity(), this, ClipImageActivity.class);
        }
    }

    private void popFragment() {
        FragmentTransaction transaction;
        // Removes itself from whichever manager holds it: the parent fragment's child manager when
        // nested, otherwise the activity's manager.
        if (getParentFragment() != null) {
            transaction = getParentFragment().getChildFragmentManager().beginTransaction();
        } else {
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
        }
        transaction.setCustomAnimations(0, R.anim.slide_right_exit);
        transaction.remove(this);
        // Allowing state loss lets back or a click close the screen even after state was saved,
        // where a plain commit would throw.
        transaction.commitAllowingStateLoss();
    }
}
