/*
 * Shows up-next recordings on top of the LoadMoreAdapter base, each row with a cover, a title with
 * an optional grade, the singer, the recommend_reason text and an action button. Tapping the sing
 * area hides the keyboard and starts recording through RecordingLauncher. Tapping the row adds the
 * recording to the shared PlayDataManager. When the recording is found there, the tap also jumps
 * the player to it and finishes a hosting Activity. The adapter is also its own LogRecordSource,
 * and its page and source strings tag the PlayerItem built on row taps.
 */
package com.lorrenia.quasato.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.break_.launch.RecordingLauncher;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.player.media.PlayDataManager;
import com.lorrenia.quasato.player.media.PlayerItem;
import com.lorrenia.quasato.player.media.PlayerItemFactory;
import com.lorrenia.quasato.player.QuasaToPlayerController;
import com.lorrenia.quasato.playdetail.adapter.UpNextRecording;
import com.lorrenia.quasato.util.TextFormatter;
import com.lorrenia.quasato.view.PlayStatusBar;

public class CollabJoinAdapter extends LoadMoreAdapter<UpNextRecording> implements LogRecordSource {

    public CollabJoinAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_up_next, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final UpNextRecording data = getItems().get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        GlideSdk.getRequestManager(myViewHolder.image.getContext())
                .load(data.recording.cover_image)
                .error(R.drawable.song_place_holder)
                .placeholder(R.drawable.song_place_holder).into(myViewHolder.image);

        // The title starts as the song title; a non-empty grade is appended as a styled span in
        // main_feed_title_grade_color, with 18 passed to styleNameSpan.
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder(data.song.title);
        if (!TextUtils.isEmpty(data.recording.grade)) {
            int color = ResourceUtils.getColor2(R.color.main_feed_title_grade_color);
            titleBuilder.append(TextFormatter.styleNameSpan(data.recording.grade, color, 18));
        }
        myViewHolder.title.setText(titleBuilder);
        myViewHolder.author.setText(data.user.stageName);
        myViewHolder.detail.setText(data.recording.recommend_reason);
        // A resource id of 0 means no drawable, so non-video rows get no icon and no padding,
        // while video rows get the icon with 4dp padding.
        myViewHolder.detail.setCompoundDrawablesWithIntrinsicBounds(data.isVideo() ? R.drawable.icon_isvideo : 0, 0, 0, 0);
        myViewHolder.detail.setCompoundDrawablePadding(data.isVideo() ? ResourceUtils.dpToPx(4) : 0);
        // Collab invites show the join string; every other row uses the SING string.
        if(data.recording.isCollabInvite()){
            myViewHolder.btn.setText(ResourceUtils.getString3(R.string.join));
        }else{
            myViewHolder.btn.setText(ResourceUtils.getString3(R.string.SING));

        }

        myViewHolder.sing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != RecyclerView.NO_POSITION) {
                    // The keyboard is hidden through the clicked view's window token before the
                    // recording screen is launched.
                    KeyboardUtils.hideKeyboardForBinder(v.getWindowToken());
                    RecordingLauncher.launchRecording(context, data,0,new LogRecordSource(){

                        @Override
                        public String getPage() {
                            return null;
                        }

                        @Override
                        public String getSource() {
                            return null;
                        }
                    });
                }
            }
        });

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != RecyclerView.NO_POSITION) {
                    // The PlayerItem carries a log record built from this adapter's getPage() and
                    // getSource(), that is, library and my_songs.
                    PlayerItem item = PlayerItemFactory.create(data, LogRecordBean.obtain(getPage(), getSource()));
                    PlayDataManager.INSTANCE.addMedia(item);
                    // addMedia must run before this lookup so the new item can be found; a
                    // negative index leaves the player and the activity untouched, although
                    // addMedia has already run.
                    int index = PlayDataManager.INSTANCE.indexOfRecording(data);
                    if (index >= 0) {
                        QuasaToPlayerController.getInstance().skipToRecordingAt(index);
                        // finish() is called only when the context is an Activity, so the adapter
                        // also works with other contexts without a cast failure.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                }
            }
        });
        // The bar is hidden on every bind, so no recycled row shows a playback status.
        myViewHolder.musicWaveBarView.setVisibility(View.GONE);
    }


    @Override
    protected boolean hasLoadMore() {
        return false;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_play_up_next_image)
        public ImageView image;
        @BindView(R.id.item_play_up_next_name)
        public TextView title;
        @BindView(R.id.item_play_up_next_author)
        public TextView author;
        @BindView(R.id.item_play_up_next_detail)
        public TextView detail;
        @BindView(R.id.item_play_up_next_sing)
        public View sing;
        @BindView(R.id.item_play_up_next_music_wave)
        public PlayStatusBar musicWaveBarView;//播放状态

        /**
         * btn is package-private, unlike the other fields, but the ViewBinding class in this
         * package can still assign it.
         */
        @BindView(R.id.item_play_up_next_btn)
        TextView btn;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public String getPage() {
        return "library";
    }

    @Override
    public String getSource() {
        return "my_songs";
    }




}
