package com.quasato.lorrenia.capturelib.trimmer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.quasato.lorrenia.capturelib.R;
import com.quasato.lorrenia.capturelib.media.TrimVideoUtils;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.executors.TaskExecutor;
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Trims a video: plays it on the preview surface, shows a strip of its frames under a range bar
 * whose two thumbs choose the kept part (at most the max duration), and trims that part into the
 * output files when asked.
 */
public class VideoTrimmerView extends FrameLayout implements RangeSeekBarListener, SMRecordingPreviewView.PreviewCallback {

    private static final int THUMB_COUNT = 10;

    RangeSeekBarView mRangeSeekBarView;
    RelativeLayout mLinearVideo;
    SMRecordingPreviewView mVideoView;
    ImageView mPlayView;
    RecyclerView videoThumbListView;
    TextView videoShootTip;
    TextView videoStartTime;
    TextView videoEndTime;
    SeekBar mSeekBarView;

    private final ThumbAdapter thumbAdapter = new ThumbAdapter();
    private MediaPlayer player;
    private Surface surface;
    private String videoPath;
    private String videoOutputPath;
    private String audioOutputPath;
    private TrimListener trimListener;
    private int maxDuration;
    private long duration;
    private long startMs;
    private long endMs;
    private boolean restoreState;

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.capturelib_view_video_trimmer, this, true);
        ButterKnife.bind(this);
        videoThumbListView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        videoThumbListView.setAdapter(thumbAdapter);
        mRangeSeekBarView.addRangeListener(this);
        mVideoView.setCallback(this);
        mPlayView.setOnClickListener(v -> togglePlay());
        mSeekBarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    player.seekTo((int) (startMs + (endMs - startMs) * progress / Math.max(1, seekBar.getMax())));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** Where the trimmed video and its audio are written. */
    public void setSources(String videoOutputPath, String audioOutputPath) {
        this.videoOutputPath = videoOutputPath;
        this.audioOutputPath = audioOutputPath;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setOnTrimVideoListener(TrimListener listener) {
        this.trimListener = listener;
    }

    public void setRestoreState(boolean restoreState) {
        this.restoreState = restoreState;
    }

    public void setVideoURI(String path) {
        videoPath = path;
        duration = com.quasato.lorrenia.capturelib.media.MediaUtils.INSTANCE.getVideoDurationMs(path);
        startMs = 0;
        endMs = maxDuration > 0 ? Math.min(duration, maxDuration) : duration;
        showRange();
        TrimVideoUtils.extractThumbnails(path, Math.max(1f, duration / (float) THUMB_COUNT),
                (bitmaps, interval) -> TaskExecutor.executeOnMainThread(() -> thumbAdapter.setThumbs(bitmaps)),
                getResources().getDimensionPixelSize(R.dimen.capturelib_trimmer_thumb_height));
        if (surface != null) {
            openPlayer();
        }
    }

    private void openPlayer() {
        releasePlayer();
        if (videoPath == null || surface == null) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setSurface(surface);
            player.setDataSource(videoPath);
            player.setOnPreparedListener(mp -> mp.seekTo((int) startMs));
            player.setOnCompletionListener(mp -> mPlayView.setVisibility(View.VISIBLE));
            player.prepareAsync();
        } catch (Exception e) {
            AppLog.error("open trim video failed", e);
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void togglePlay() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            pause();
        } else {
            player.start();
            mPlayView.setVisibility(View.GONE);
        }
    }

    public void resume() {
        if (restoreState && player != null) {
            restoreState = false;
            player.seekTo((int) startMs);
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        mPlayView.setVisibility(View.VISIBLE);
    }

    /** Trims the chosen range into the output files; the listener hears how it goes. */
    public void trimVideo(boolean compress) {
        pause();
        TrimVideoUtils.trimVideo(videoPath, videoOutputPath, audioOutputPath, startMs, endMs, compress, trimListener);
    }

    private long timeAt(int pixel) {
        int padding = mRangeSeekBarView.getPaddingLeftOrRight();
        int width = mRangeSeekBarView.getWidth() - 2 * padding;
        if (width <= 0) {
            return 0;
        }
        long position = duration * Math.max(0, pixel - padding) / width;
        return Math.min(duration, position);
    }

    private void showRange() {
        videoStartTime.setText(format(startMs));
        videoEndTime.setText(format(endMs));
        videoShootTip.setText(format(endMs - startMs));
    }

    private static String format(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onStartTouch(RangeSeekBarView rangeSeekBarView, int thumb, int value) {
        pause();
    }

    @Override
    public void onRangeChanged(RangeSeekBarView rangeSeekBarView, int thumb, int value) {
        if (thumb == 0) {
            startMs = timeAt(value);
        } else {
            endMs = timeAt(value);
        }
        if (maxDuration > 0 && endMs - startMs > maxDuration) {
            if (thumb == 0) {
                endMs = startMs + maxDuration;
            } else {
                startMs = endMs - maxDuration;
            }
        }
        showRange();
    }

    @Override
    public void onStopTouch(RangeSeekBarView rangeSeekBarView, int thumb, int value) {
        if (player != null) {
            player.seekTo((int) startMs);
        }
    }

    @Override
    public void onRangeChangedAt(RangeSeekBarView rangeSeekBarView, int leftThumbValue, int rightThumbValue, int rangeOffset) {
        startMs = timeAt(leftThumbValue + rangeOffset);
        endMs = timeAt(rightThumbValue + rangeOffset);
        showRange();
    }

    @Override
    public void onSurfaceCreated(Surface surface, int width, int height) {
        this.surface = surface;
        openPlayer();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    @Override
    public void onSurfaceDestroyed() {
        releasePlayer();
        surface = null;
    }

    private static class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ThumbHolder> {
        private final List<Bitmap> thumbs = new ArrayList<>();

        void setThumbs(List<Bitmap> bitmaps) {
            thumbs.clear();
            thumbs.addAll(bitmaps);
            notifyDataSetChanged();
        }

        @Override
        public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThumbHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.capturelib_item_video_thumb_itme_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(ThumbHolder holder, int position) {
            holder.thumb.setImageBitmap(thumbs.get(position));
        }

        @Override
        public int getItemCount() {
            return thumbs.size();
        }

        static class ThumbHolder extends RecyclerView.ViewHolder {
            final ImageView thumb;

            ThumbHolder(View itemView) {
                super(itemView);
                thumb = itemView.findViewById(R.id.thumb);
            }
        }
    }
}
