/*
 * Shows song search results in two row types: addable rows with an add button and a progress bar,
 * and rows for songs that cannot be sung, which only report a tap. getItemViewType picks the type
 * from each song's status, and onCreateViewHolder inflates the matching layout for
 * onBindViewHolder to fill. Each SearchSong carries an add state: 0 not added, 1 waiting, 2 added.
 * A tap on the button sets it to 1, and updateAddState later sets it to 0 or 2 by song id. In
 * direct-add mode the button follows RoomSongManager instead.
 */
package com.lorrenia.quasato.ktv.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.online.roomsong.RoomSongManager;
import com.lorrenia.quasato.search.SearchModeHelper;
import com.lorrenia.quasato.util.TagTextHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 点歌页面搜索结果列表
 */
public class RoomSearchSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty; setSongs replaces this reference with the caller's list rather than copying
     * it.
     */
    private List<SearchSong> songs;
    /**
     * Scopes the Glide loads of cover images.
     */
    private Fragment         fragment;
    /**
     * Used only to highlight matches in the titles of unavailable rows.
     */
    private String           keyword;
    private final SongActionListener listener;
    /**
     * Checked with SearchModeHelper.isDirectAddMode on every bind and tap to choose between adding
     * through RoomSongManager and asking the listener.
     */
    private int searchType;

    public RoomSearchSongAdapter(Fragment fragment, String keyword, int type,
                                 SongActionListener onClickListener) {
        this.fragment = fragment;
        this.keyword = keyword;
        songs = new ArrayList<>();
        listener = onClickListener;
        searchType = type;
    }

    /**
     * Redraws every row, since any of them may differ in the new list.
     */
    public void setSongs(List<SearchSong> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 0 for addable songs, 1 for unavailable ones.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_ktv_room_search_song, parent, false);
                return new ViewHolderDefault(view);
            case 1:
                View viewNoCopyRight = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_search_song_not_available, parent, false);
                return new ViewHolderNoCopyRight(viewNoCopyRight);
            default:
                return null;

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SearchSong song = songs.get(position);

        if (holder instanceof ViewHolderDefault) {
            final ViewHolderDefault defaultHolder = (ViewHolderDefault) holder;
            // Keeping the song on the holder lets the tap handler read its add state at tap time.
            defaultHolder.song = song;
            String title = song.title;
            defaultHolder.mTvSong.setText(TextUtils.isEmpty(title) ? "" : title);
            // Tags on the title follow the song's hd flag and isSupoortCorrectAudio, while the
            // other arguments stay fixed.
            TagTextHelper.INSTANCE.applyTags(defaultHolder.mTvSong, false, 0, song.hd, false, song.isSupoortCorrectAudio(), false);

            defaultHolder.mTvSinger.setText(song.artist);
            // A song with a description shows it with the uploader icon; without one, the app name
            // and the official icon take its place.
            if (!TextUtils.isEmpty(song.description)) {
                defaultHolder.mTvDes.setText(song.description);
                defaultHolder.mTvDes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0);
            } else {
                defaultHolder.mTvDes.setText(R.string.app_name);
                defaultHolder.mTvDes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0);
            }

            // Both a missing and a failed cover fall back to song_place_holder.
            GlideSdk.with(fragment)
                    .load(song.cover_image)
                    .placeholder(R.drawable.song_place_holder)
                    .error(R.drawable.song_place_holder)
                    .into(defaultHolder.mIvIcon);

            // The add state picks the button: 2 shows the selected "added" text, 0 the normal
            // "add" text, and 1 a spinner in place of the text.
            if (song.getAddState() == 2) {
                defaultHolder.mProgressBar.setVisibility(View.INVISIBLE);
                defaultHolder.mTvAddSing.setVisibility(View.VISIBLE);
                defaultHolder.mTvAddSing.setSelected(true);
                defaultHolder.mTvAddSing.setTextColor(defaultHolder.itemView.getContext().getResources().getColor(R.color.ktv_song_add_selected));
                defaultHolder.mTvAddSing.setText(R.string.party_myroom_added_song);
            } else if (song.getAddState() == 0) {
                defaultHolder.mProgressBar.setVisibility(View.INVISIBLE);
                defaultHolder.mTvAddSing.setVisibility(View.VISIBLE);
                defaultHolder.mTvAddSing.setSelected(false);
                defaultHolder.mTvAddSing.setTextColor(defaultHolder.itemView.getContext().getResources().getColor(R.color.ktv_song_add_normal));
                defaultHolder.mTvAddSing.setText(R.string.party_myroom_add_song);
            } else if (song.getAddState() == 1) {
                defaultHolder.mProgressBar.setVisibility(View.VISIBLE);
                defaultHolder.mTvAddSing.setVisibility(View.INVISIBLE);
                // While a request is pending, the row shows only the spinner, and neither the
                // direct-add check nor the tap handler below is set up.
                return;
            }

            // In direct-add mode, RoomSongManager's contents override the state drawn above, and
            // the spinner is hidden.
            if (SearchModeHelper.isDirectAddMode(searchType)) {
                defaultHolder.mProgressBar.setVisibility(View.INVISIBLE);
                if (RoomSongManager.INSTANCE.containsSearchSong(song)) {
                    defaultHolder.mTvAddSing.setVisibility(View.VISIBLE);
                    defaultHolder.mTvAddSing.setSelected(true);
                    defaultHolder.mTvAddSing.setTextColor(defaultHolder.itemView.getContext().getResources().getColor(R.color.ktv_song_add_selected));
                    defaultHolder.mTvAddSing.setText(R.string.party_myroom_added_song);
                } else {
                    defaultHolder.mTvAddSing.setVisibility(View.VISIBLE);
                    defaultHolder.mTvAddSing.setSelected(false);
                    defaultHolder.mTvAddSing.setTextColor(defaultHolder.itemView.getContext().getResources().getColor(R.color.ktv_song_add_normal));
                    defaultHolder.mTvAddSing.setText(R.string.party_myroom_add_song);
                }
            }
            // The handler captures this bind's position and song.
            defaultHolder.mBtSing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A direct add records the song in RoomSongManager and marks the row as added
                    // at once, with no listener call and no change to the song's add state.
                    if (SearchModeHelper.isDirectAddMode(searchType)) {
                        RoomSongManager.INSTANCE.addSearchSong(song);
                        defaultHolder.mTvAddSing.setVisibility(View.VISIBLE);
                        defaultHolder.mTvAddSing.setSelected(true);
                        defaultHolder.mTvAddSing.setTextColor(defaultHolder.itemView.getContext().getResources().getColor(R.color.ktv_song_add_selected));
                        defaultHolder.mTvAddSing.setText(R.string.party_myroom_added_song);
                    } else {
                        // A tap is ignored while a request is already pending (state 1), so
                        // repeated taps send only one onAddSong.
                        if (listener != null && defaultHolder.song != null
                                && defaultHolder.song.getAddState() != 1) {
                            if (defaultHolder.song != null) {
                                // The song carries the position it was bound at when it reaches
                                // the listener.
                                defaultHolder.song.setIndex(position);
                            }
                            // Setting state 1 before the callback keeps the spinner through any
                            // rebind until updateAddState changes it.
                            defaultHolder.song.setAddState(1);
                            defaultHolder.mProgressBar.setVisibility(View.VISIBLE);
                            defaultHolder.mTvAddSing.setVisibility(View.INVISIBLE);
                            listener.onAddSong(defaultHolder.song);
                        }
                    }
                }
            });

        } else if (holder instanceof ViewHolderNoCopyRight) {
            final ViewHolderNoCopyRight right = (ViewHolderNoCopyRight) holder;
            right.song = song;
            // Parts of the title that match keyword get the control_tray_control color.
            right.mTvSong.setText(StringUtils.highlightKeyword(song.title, keyword, R.color.control_tray_control, false));
            right.mTvSinger.setText(song.artist);

            // Without a description, the line is removed from the layout rather than left blank.
            if (!TextUtils.isEmpty(song.description)) {
                right.mTvDes.setText(song.description);
                right.mTvDes.setVisibility(View.VISIBLE);
            } else {
                right.mTvDes.setVisibility(View.GONE);
            }
            GlideSdk.with(fragment)
                    .load(song.cover_image)
                    .placeholder(R.drawable.song_place_holder)
                    .error(R.drawable.song_place_holder)
                    .into(right.mIvIcon);

            // The whole row is the tap target, and a tap only tells the listener that the song is
            // unavailable.
            right.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUnavailableSongClick();
                    }
                }
            });
        }
    }

    /**
     * Sets the added flag and add state (2 if added, 0 if not) on the first song whose id equals
     * songId, then redraws even if none matched; an empty id or list returns at once. Example:
     * updateAddState("a", false) on song "a" in state 1 gives state 0, so the "add" text returns
     * on the next bind.
     */
    public void updateAddState(String songId, boolean isAdded) {
        if (TextUtils.isEmpty(songId) || songs == null || songs.size() == 0) {
            return;
        }

        for (SearchSong song : songs) {
            if (song != null && TextUtils.equals(song.id, songId)) {
                song.setAdded(isAdded);
                song.setAddState(isAdded ? 2 : 0);
                // Only the first matching song changes.
                break;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A song the server gives a status other than 2 cannot be sung (as SMMediaBean.isStatusValid
        // reads it), so it takes the unavailable row; a song with no status stays addable.
        int status = songs.get(position).status;
        // Example: status 2 or Integer.MIN_VALUE gives type 0, the addable row, and status 1 gives
        // type 1.
        int viewType = status == 2 || status == Integer.MIN_VALUE ? 0 : 1;
        return viewType;
    }

    /**
     * ButterKnife fills the fields, and the title's size, bold face and color are set once here
     * rather than on each bind.
     */
    static class ViewHolderDefault extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_icon)
        ImageView          mIvIcon;
        @BindView(R.id.tv_song)
        MultiTagTextView mTvSong;
        @BindView(R.id.tv_singer)
        TextView           mTvSinger;
        @BindView(R.id.tv_des)
        TextView           mTvDes;
        @BindView(R.id.lyt_sing)
        View               mBtSing;
        @BindView(R.id.tv_add_sing)
        TextView           mTvAddSing;
        @BindView(R.id.progressbar_sing)
        ProgressBar        mProgressBar;

        /**
         * The song last bound to this holder, read by the tap handler.
         */
        public SearchSong song;

        public ViewHolderDefault(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mTvSong.setTextSize(14);
            mTvSong.setTypeFace(Typeface.DEFAULT_BOLD);
            mTvSong.setTextColor(ResourceUtils.getColor2(R.color.search_result_song_title_text_color));
        }
    }

    /**
     * Row for an unavailable song, whose tv_song is a plain TextView holding the highlighted
     * title.
     */
    static class ViewHolderNoCopyRight extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_icon)
        ImageView mIvIcon;
        @BindView(R.id.tv_song)
        TextView  mTvSong;
        @BindView(R.id.tv_singer)
        TextView  mTvSinger;
        @BindView(R.id.tv_des)
        TextView  mTvDes;

        public SearchSong song;

        public ViewHolderNoCopyRight(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * onAddSong gets the song already set to state 1 with its index set, and the row stays on the
     * spinner until updateAddState changes that song's state.
     */
    public interface SongActionListener {
        void onAddSong(SearchSong song);
        void onUnavailableSongClick();
    }
}
