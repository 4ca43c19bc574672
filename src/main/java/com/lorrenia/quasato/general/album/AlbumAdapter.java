/*
 * Feeds a RecyclerView grid of a user's album in one of three layouts chosen by state. Normal mode
 * shows an add cell at position 0, then a movie cell when the album has movies, then the photos.
 * Edit mode shows only photos and lets uploaded ones be toggled into a selection. Order mode shows
 * the movie cell and photos without the add cell. getItemCount and each bind method must agree on
 * this position-to-index mapping, and taps and selection changes are forwarded to an
 * AlbumListener.
 */
package com.lorrenia.quasato.general.album;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorrenia.framework.App;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.bean.UserAlbum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {

    /**
     * Callbacks the adapter raises; onSelectionChanged receives the adapter's own selection list,
     * not a copy.
     */
    public interface AlbumListener {
        void onAddClick();

        void onPhotoClick(List<UserAlbum.UserAlbumPhoto> photos, UserAlbum.UserAlbumPhoto photo);

        void onSelectionChanged(List<UserAlbum.UserAlbumPhoto> selected);
    }

    private BaseActivity2 context;
    private UserAlbum album;
    /**
     * Current mode, one of STATE_NORMAL, STATE_EDIT or STATE_ORDER; it decides both the item count
     * and which bind method runs.
     */
    private int state = STATE_NORMAL;
    /**
     * Null until the first photo is selected in edit mode and set back to null on returning to
     * normal mode, so readers of getSelectedPhotos must handle null.
     */
    private List<UserAlbum.UserAlbumPhoto> selectedPhotos;
    private AlbumListener listener;

    public static final int STATE_NORMAL = 1;
    public static final int STATE_EDIT = 2;
    public static final int STATE_ORDER = 3;

    public AlbumAdapter(BaseActivity2 context, AlbumListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setAlbum(UserAlbum album) {
        this.album = album;
        notifyDataSetChanged();
    }

    /**
     * Adds a further page of photos to the shown album. A null album or null photo list is
     * ignored, and when nothing is loaded yet the given album object itself becomes the adapter's
     * album.
     */
    public void appendAlbum(UserAlbum album) {
        if (album == null || album.photos == null) {
            return;
        }
        if (this.album == null || this.album.photos == null) {
            this.setAlbum(album);
        } else {
            this.album.photos.addAll(album.photos);
            notifyDataSetChanged();
        }
    }

    private void ensureAlbumInitialized() {
        if (this.album == null) {
            this.album = new UserAlbum();
        }
        if (this.album.photos == null) {
            this.album.photos = new ArrayList<>();
        }
    }

    /**
     * Inserts at the head so the newest photo appears first, right after the add and movie cells
     * in normal mode; the album and list are created on demand so this works before any load.
     */
    public void addPhoto(UserAlbum.UserAlbumPhoto photo) {
        ensureAlbumInitialized();
        this.album.photos.add(0, photo);
        notifyDataSetChanged();
    }

    public void updatePhoto(UserAlbum.UserAlbumPhoto photo) {
        if (this.album != null && this.album.photos != null) {
            // Found with List.indexOf, so the match uses the photo's equals; a photo not already
            // in the list is ignored rather than added.
            int index = this.album.photos.indexOf(photo);
            if (index >= 0) {
                this.album.photos.set(index, photo);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Drops the photos from both the album and the selection, so a removed photo cannot stay
     * selected.
     */
    public void removePhotos(List<UserAlbum.UserAlbumPhoto> photos) {
        if (this.album != null && this.album.photos != null) {
            this.album.photos.removeAll(photos);
        }
        if (this.selectedPhotos != null) {
            this.selectedPhotos.removeAll(photos);
        }
    }

    /**
     * An unsupported value throws before the field changes, so the adapter keeps its old mode.
     */
    public void setState(int newState) {
        switch (newState) {
            case STATE_NORMAL:
            case STATE_EDIT:
            case STATE_ORDER:
                this.state = newState;
                break;
            default:
                throw new IllegalArgumentException("state not supported!!!");
        }

        // Returning to normal mode empties and discards the selection; clear runs first, so any
        // list handed out earlier through getSelectedPhotos or onSelectionChanged is emptied too,
        // being the same object.
        if (this.state == STATE_NORMAL && this.selectedPhotos != null) {
            this.selectedPhotos.clear();
            this.selectedPhotos = null;
        }
        notifyDataSetChanged();
    }

    public int getState() {
        return state;
    }

    public List<UserAlbum.UserAlbumPhoto> getSelectedPhotos() {
        return selectedPhotos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AlbumItemViewHolder) holder, position);
    }

    public AlbumItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
        AlbumItemViewHolder vh = new AlbumItemViewHolder(rootView);
        return vh;
    }

    public void bindViewHolder(AlbumItemViewHolder viewHolder, int position) {
        switch (state) {
            case STATE_NORMAL:
                bindModeNormal(viewHolder, position);
                break;

            case STATE_EDIT:
                bindModeEdit(viewHolder, position);
                break;

            case STATE_ORDER:
                bindModeOrder(viewHolder, position);
                break;
        }
    }

    /**
     * Normal layout: position 0 is the add cell, position 1 is the movie cell when movieCount is
     * above zero, and the rest are photos. Selection marks are hidden because holders may be
     * recycled from edit mode.
     */
    private void bindModeNormal(AlbumItemViewHolder viewHolder, int position) {
        viewHolder.showSelected(false);
        if (position == 0) {
            viewHolder.showAddState();

            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
        } else if (position == 1 && album.movieCount() > 0) {
            // The movie cell shows the album's movie URL through a request manager tied to
            // App.INSTANCE, with no upload progress.
            viewHolder.showPhoto();
            GlideSdk.getRequestManager(App.INSTANCE)
                    .load(album.getMovieUrl())
                    .placeholder(0)
                    .into(viewHolder.photoIv);
            viewHolder.showProgress(false);
            // The empty listener replaces any one left from a recycled photo cell, so tapping the
            // movie cell does nothing.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            viewHolder.showPhoto();
            // Skips the add cell and the movie cell: with one movie, position 2 maps to photos
            // index 0; with no movie, position 1 maps to index 0.
            final UserAlbum.UserAlbumPhoto photo = album.photos.get(position - 1 - album.movieCount());
            loadPhotoImage(photo, viewHolder);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPhotoClick(album.photos, photo);
                    }
                }
            });
        }
    }

    /**
     * The edit layout has no add or movie cell, so the position equals the photo index.
     */
    private void bindModeEdit(AlbumItemViewHolder viewHolder, int position) {
        viewHolder.showPhoto();
        final UserAlbum.UserAlbumPhoto photo = album.photos.get(position);
        loadPhotoImage(photo, viewHolder);
        viewHolder.showSelected(isSelected(photo));

        LogUtils.warn("album", "album photo bind " + photo.photoId);

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only uploaded photos can be selected; tapping one still uploading shows a tip
                // instead, while deselecting is always allowed. The full refresh redraws the
                // selection marks.
                if (!isSelected(photo)) {
                    if (photo.uploaded) {
                        selectPhoto(photo);
                    } else {
                        ToastUtils.show(R.string.album_delete_uploading_tip);
                    }
                } else {
                    deselectPhoto(photo);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Order layout: the movie cell is at position 0 when the album has movies, and photos follow
     * shifted by movieCount, so with one movie position 3 shows photos index 2.
     */
    private void bindModeOrder(AlbumItemViewHolder viewHolder, int position) {
        viewHolder.showSelected(false);
        viewHolder.showPhoto();
        if (position == 0 && album.movieCount() > 0) {
            GlideSdk.getRequestManager(App.INSTANCE)
                    .load(album.getMovieUrl())
                    .placeholder(0)
                    .into(viewHolder.photoIv);
            viewHolder.showProgress(false);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            final UserAlbum.UserAlbumPhoto photo = album.photos.get(position - album.movieCount());
            loadPhotoImage(photo, viewHolder);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPhotoClick(album.photos, photo);
                    }
                }
            });
        }
    }

    private boolean isSelected(UserAlbum.UserAlbumPhoto photo) {
        if (selectedPhotos == null) return false;
        return selectedPhotos.contains(photo);
    }

    /**
     * Acts only in edit mode on a photo already selected, and reports the same list object after
     * the removal.
     */
    private void deselectPhoto(UserAlbum.UserAlbumPhoto photo) {
        if (state == STATE_EDIT && isSelected(photo)) {
            selectedPhotos.remove(photo);
            if (listener != null) {
                listener.onSelectionChanged(selectedPhotos);
            }
        }
    }

    /**
     * Ignored outside edit mode, and the selection list is created lazily. There is no duplicate
     * check here; the edit click handler calls isSelected first.
     */
    private void selectPhoto(UserAlbum.UserAlbumPhoto photo) {
        if (state == STATE_EDIT) {
            if (selectedPhotos == null) {
                selectedPhotos = new ArrayList<>();
            }
            selectedPhotos.add(photo);
            if (listener != null) {
                listener.onSelectionChanged(selectedPhotos);
            }
        }
    }

    /**
     * Skips loading once the host activity is destroyed. A local file that still exists is
     * preferred and read without disk caching; otherwise cloudUrl is loaded through a request
     * manager tied to App.INSTANCE. The progress indicator stays visible until the photo is marked
     * uploaded.
     */
    private void loadPhotoImage(UserAlbum.UserAlbumPhoto photo, AlbumItemViewHolder viewHolder) {
        if (photo == null || context.isActivityDestroyed()) {
            return;
        }
        if (!TextUtils.isEmpty(photo.localPath) && FileUtils.exists(photo.localPath)) {
            GlideSdk.with(context).load(new File(photo.localPath))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(0)
                    .into(viewHolder.photoIv);
        } else {
            GlideSdk.getRequestManager(App.INSTANCE)
                    .load(photo.cloudUrl)
                    .placeholder(0)
                    .into(viewHolder.photoIv);
        }

        viewHolder.showProgress(!photo.uploaded);
    }

    @Override
    public int getItemCount() {
        // Built to match the bind methods: the add cell only in normal mode, movie cells in normal
        // and order modes, plus the photos. With one movie and five photos this gives 7 in normal,
        // 5 in edit and 6 in order mode.
        int count = (state == STATE_NORMAL) ? 1 : 0;
        if ((state == STATE_NORMAL || state == STATE_ORDER) && album != null) {
            count += album.movieCount();
        }
        if (album != null && album.photos != null) {
            count += album.photos.size();
        }
        return count;
    }
}
