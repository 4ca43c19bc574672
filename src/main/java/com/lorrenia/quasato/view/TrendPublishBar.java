/*
 * Holds state for a publish bar: a type, a local recording database id, and view fields that
 * TrendPublishBar_ViewBinding fills in. The recording id is looked up from the database id, the
 * avatar image is loaded from a URL, and a bar height is chosen from which sections are visible.
 */
package com.lorrenia.quasato.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.flexbox.FlexboxLayout;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.latency.RecordingRepository;

@Deprecated
public class TrendPublishBar extends FrameLayout {

    private int type;
    private long recordDbId;

    /**
     * Returns null when the repository has no recording for recordDbId.
     */
    private String getRecordingId() {
        String recordingId = null;
        MyRecordings record = RecordingRepository.getInstance().findRecordingById(recordDbId);
        if (record != null) {
            recordingId = record.getRecordingId();
        }
        return recordingId;
    }

    /**
     * The placeholder shows until the image loads; mIvAvatar must already be bound.
     */
    public void setAvatar(String url) {
        GlideSdk.getRequestManager(getContext())
                .load(url)
                .placeholder(R.drawable.song_place_holder).
                into(mIvAvatar);
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRecordDBID(long recordDBID) {
        this.recordDbId = recordDBID;
    }

    public long getRecordDBID() {
        return this.recordDbId;
    }

    private int getPublishbarHeight() {
        int publishbarHeight;
        // Height depends on the share area and the join button: both visible gives 130, one of
        // them 90, neither 48.
        if (mVgShare.getVisibility() == VISIBLE) {
            if (mBtnJoin.getVisibility() == VISIBLE) {
                publishbarHeight = 130;
            } else {
                publishbarHeight = 90;
            }
        } else {
            if (mBtnJoin.getVisibility() == VISIBLE) {
                publishbarHeight = 90;
            } else {
                publishbarHeight = 48;
            }
        }
        return publishbarHeight;
    }

    protected TrendPublishBar() {
        super(null);
    }

    /**
     * These fields are assigned by TrendPublishBar_ViewBinding and set back to null by its unbind.
     */
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.pb_upload)
    RingProgressBar mPbUpload;
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.vg_share_items)
    FlexboxLayout mVgShareItems;
    @BindView(R.id.vg_share)
    RelativeLayout mVgShare;
    @BindView(R.id.tv_publish)
    TextView mTvPublish;
    @BindView(R.id.tv_join)
    TextView mTvJoin;
    @BindView(R.id.lyt_join_contest)
    View mBtnJoin;
    @BindView(R.id.tv_contest_desc)
    TextView mTvContestDesc;
}
