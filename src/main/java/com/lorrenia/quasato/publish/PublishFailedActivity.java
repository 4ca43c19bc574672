/*
 * Shows one list of everything the current user failed to publish: pending recordings, then failed
 * tweet drafts, then vocal drafts, each of which can be retried or deleted. The activity registers
 * with PublishTaskManager and SendBindHelper in onCreate and drops both in onDestroy. Upload state
 * changes, delete confirmations and a successful return from the vocal screen all reload the
 * shared items list and redraw the adapter. The adapter and its holders read items by position and
 * branch on each entry's runtime class. Retry and long-press taps reach the activity with the
 * holder's current adapter position.
 */
package com.lorrenia.quasato.publish;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.general.event.PostTweetEvent;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.general.publish.SendBindHelper;
import com.lorrenia.quasato.general.publish.job.BaseJob;
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper;
import com.lorrenia.quasato.publish.log.PublishLogger;
import com.lorrenia.quasato.publish.upload.BackgroundService;
import com.lorrenia.quasato.publish.upload.PublishTask;
import com.lorrenia.quasato.publish.upload.PublishTaskListener;
import com.lorrenia.quasato.publish.upload.PublishTaskManager;
import com.lorrenia.quasato.publish.upload.UploadState;
import com.lorrenia.quasato.tweet.dao.TweetDraft;
import com.lorrenia.quasato.tweet.dao.TweetDraftDaoKt;
import com.lorrenia.quasato.tweet.history.PublishTweetLauncher;
import com.lorrenia.quasato.tweet.history.TweetPublisher;
import com.lorrenia.quasato.tweet.publish.job.TweetMediaPublishJob;
import com.lorrenia.quasato.tweet.publish.job.TweetPublishJob;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.vocalinterface.VocalServiceFacade;
import com.lorrenia.quasato.vocalinterface.model.VocalDraftModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PublishFailedActivity extends BaseActivity2 implements View.OnClickListener, PublishTaskListener {

    @BindView(R.id.back_iv)
    protected ImageView mTxtBackward;

    @BindView(R.id.title_tv)
    protected TextView mTxtTitle;

    @BindView(R.id.search_iv)
    protected ImageView mTxtForward;

    @BindView(R.id.content_container)
    protected ContentContainer mContentContainer;

    @BindView(R.id.rcc_recordings)
    protected RecyclerView mRccRecordings;

    /**
     * Created in onContentChanged; refreshData relies on it being set before any reload.
     */
    private RecyclerView.Adapter<?> itemAdapter;
    /**
     * Mixed list of MyRecordings, TweetDraft and VocalDraftModel entries that the adapter, retry
     * and long-press handlers all index into. This class changes it only inside loadData.
     */
    protected List<Object> items = new ArrayList<>();

    protected RecordingRepository recordManager;

    private PublishTaskManager uploadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadManager = PublishTaskManager.getInstance();
        // Paired with removeListener in onDestroy, so upload state changes reach onStateChanged
        // for the life of the activity.
        uploadManager.addListener(this);
        SendBindHelper.INSTANCE.bind(this);
        recordManager = RecordingRepository.getInstance();
        // setContentView triggers onContentChanged, which binds the views and attaches the
        // adapter, so loadData after it can use mContentContainer.
        setContentView(R.layout.activity_failed);
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from both singletons so they stop calling back into a destroyed activity.
        uploadManager.removeListener(this);
        SendBindHelper.INSTANCE.unbind(this);
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "publish_failed";
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Binding happens here because this callback runs after setContentView has installed the
        // layout, so the required ids can be found.
        ButterKnife.bind(this);
        mTxtBackward.setOnClickListener(this);
        mTxtTitle.setText(R.string.activity_failed_title);
        mTxtForward.setVisibility(View.GONE);

        itemAdapter = new PublishItemAdapter();
        mRccRecordings.setLayoutManager(new LinearLayoutManager(this));
        mRccRecordings.setAdapter(itemAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1024 is the request code used when reopening a vocal draft
        if (requestCode == 1024 && resultCode == RESULT_OK) {
            refreshData();
        }
    }

    /**
     * Rebuilds items from scratch in a fixed order: recordings pending for the current user, then
     * failed tweet drafts, then vocal drafts. The two draft sources may return null and are then
     * skipped. It only switches the container between its empty and content views; callers that
     * need the rows redrawn go through refreshData.
     */
    private void loadData() {
        items.clear();
        List<MyRecordings> recordings = recordManager.listPendingRecordings(UserManager.instance.getCurrentUserId());
        items.addAll(recordings);
        List<TweetDraft> drafts = TweetDraftDaoKt.getFailedDrafts();
        if (drafts != null) {
            items.addAll(drafts);
        }
        List<VocalDraftModel> vocalDrafts = VocalServiceFacade.getDrafts();
        if (vocalDrafts != null) {
            items.addAll(vocalDrafts);
        }
        // When every source is empty, the empty message replaces the list.
        if (items.isEmpty()) {
            mContentContainer.setEmptyViewMsg(getString(R.string.user_profile_no_data_desc));
            mContentContainer.showEmpty();
        } else {
            mContentContainer.showContent();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }

    @Override
    public void onStateChanged(long taskId, UploadState higherState) {
        // Any state change of any task reloads the whole list, so each row's retry label follows
        // its task's state; taskId is not used to narrow the update.
        refreshData();
    }

    @Override
    public void onProgressChanged(long taskId, int progress) {
    }

    /**
     * Retries the entry at position according to its type. A recording needs a network connection;
     * it is handed to BackgroundService by id, and the user is sent to MainActivity with the
     * publish_record action before this screen closes. A tweet draft is wrapped in a repost job or
     * a media job, and only if SendBindHelper accepts that job does the publishing screen open
     * with the job and draft ids and this screen close. A vocal draft is reopened for result with
     * request code 1024, which leads back to onActivityResult.
     */
    protected void onItemRetry(ViewGroup parent, View itemView, int position) {
        // The publisher's gate is checked before position or type, so when it refuses, nothing is
        // retried and a duplicate tip is shown.
        if (!TweetPublisher.INSTANCE.isPublishAllowed()) {
            ToastUtils.showShortToast(R.string.publish_tip_duplicate);
            return;
        }
        // position comes from getAdapterPosition, which can be NO_POSITION (-1) while the list is
        // changing. Such a tap is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Object object = items.get(position);
        if (object instanceof MyRecordings) {
            if (!NetworkUtils.isNetworkConnected(this)) {
                ToastUtils.showToast(R.string.no_network_toast);
                return;
            }
            MyRecordings recordings = (MyRecordings) object;
            // The draft page is logged as publish_failed before the upload starts.
            PublishLogger.updateDraftPage(recordings.getId(), "publish_failed");
            BackgroundService.startPublish(this, recordings.getId());
            Intent intent = new Intent(this, MainActivity.class);
            intent.setAction("publish_record");
            startActivity(intent);
            finish();
        } else if (object instanceof TweetDraft) {
            TweetDraft draft = (TweetDraft) object;
            TweetDraft.DraftPayload draftPayload = draft.getPayload();
            // A draft without a payload is skipped with no message, because the job type depends
            // on the payload's repost flag.
            if (draftPayload != null) {
                BaseJob publishJob;
                if (draftPayload.isRepost()) {
                    publishJob = new TweetPublishJob(draft);
                } else {
                    publishJob = new TweetMediaPublishJob(draft);
                }
                // When send returns false, the screen stays open and nothing is shown.
                if (SendBindHelper.INSTANCE.send(publishJob)) {
                    PublishTweetLauncher.startPublishActivity(this, new PostTweetEvent(publishJob.getJobId(), draft.getDraftId()));
                    finish();
                }
            }
        } else if (object instanceof VocalDraftModel) {
            VocalServiceFacade.startVocalForResult(this, 1024, (VocalDraftModel) object);
        }
    }

    /**
     * Opens the delete dialog that matches the entry's type and returns true so the long press is
     * consumed; an invalid position or an unknown type returns false and lets the press fall
     * through.
     */
    protected boolean onItemLongClick(ViewGroup parent, View itemView, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        Object object = items.get(position);
        if (object instanceof MyRecordings) {
            final long id = ((MyRecordings) object).getId();
            showDeleteRecordDialog(id);
            return true;
        } else if (object instanceof TweetDraft) {
            showDeleteTweetDialog((TweetDraft) object);
            return true;
        } else if (object instanceof VocalDraftModel) {
            showDeleteVocalDialog((VocalDraftModel) object);
            return true;
        }
        return false;
    }

    /**
     * loadData replaces items in place, so the adapter has to be told the whole data set changed;
     * every reload after the first one in onCreate goes through here.
     */
    private void refreshData() {
        loadData();
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * All three delete dialogs share this shape: Cancel does nothing, and Delete runs the matching
     * delete and then reloads. The dialog is shown only when ActivityUtils.isActive reports true
     * for this activity.
     */
    private void showDeleteRecordDialog(long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_delete_post);
        builder.setNegativeButton(R.string.Cancel, PublishFailedActivity::onNoopDialog);
        builder.setPositiveButton(R.string.dialog_delete, (dialog, which) -> deleteRecord(id, dialog, which));
        if (ActivityUtils.isActive(this)) {
            builder.show();
        }
    }

    private void deleteRecord(long id, DialogInterface dialog, int which) {
        // Removes the recording and its files by id through the repository, then reloads; dialog
        // and which are not used.
        recordManager.deleteRecordingAndFiles(id);
        refreshData();
    }

    private void showDeleteTweetDialog(TweetDraft draft) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_delete_post);
        builder.setNegativeButton(R.string.Cancel, PublishFailedActivity::onCancelDialog);
        builder.setPositiveButton(R.string.dialog_delete, (dialog, which) -> deleteTweet(draft, dialog, which));
        if (ActivityUtils.isActive(this)) {
            builder.show();
        }
    }

    private void deleteTweet(TweetDraft draft, DialogInterface dialog, int which) {
        if (draft.getPayload() != null) {
            // Capture files held by the payload are released before the draft row is deleted by
            // id.
            draft.getPayload().releaseCaptureFiles();
        }
        TweetDraftDaoKt.deleteDraft(draft.getDraftId(), true);
        refreshData();
    }

    private void showDeleteVocalDialog(VocalDraftModel draft) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_delete_post);
        builder.setNegativeButton(R.string.Cancel, PublishFailedActivity::onDismissDialog);
        builder.setPositiveButton(R.string.dialog_delete, (dialog, which) -> deleteVocal(draft, dialog, which));
        if (ActivityUtils.isActive(this)) {
            builder.show();
        }
    }

    private void deleteVocal(VocalDraftModel draft, DialogInterface dialog, int which) {
        // The Delete action passes the draft to VocalServiceFacade.saveVocalDraft and then
        // reloads, so the list shows whatever getDrafts returns afterwards.
        VocalServiceFacade.saveVocalDraft(draft);
        refreshData();
    }

    /**
     * Empty handlers for the Cancel buttons; an AlertDialog closes by itself after a button click.
     */
    private static void onCancelDialog(DialogInterface dialog, int which) {
    }

    private static void onNoopDialog(DialogInterface dialog, int which) {
    }

    private static void onDismissDialog(DialogInterface dialog, int which) {
    }

    /**
     * Uses one layout for every entry type and fills it by branching on the runtime class of
     * items.get(position). Holders are recycled, so each branch sets the text and visibility of
     * the views it relies on.
     */
    class PublishItemAdapter extends RecyclerView.Adapter {

        /**
         * Formats times as month/day/year followed by 24-hour hours and minutes, using the device
         * locale.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // Reports 0 when items is null, so the RecyclerView shows no rows.
            return items == null ? 0 : items.size();
        }

        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to parent, because the RecyclerView attaches it; the
            // parent is also passed to the holder for the tap handlers.
            View vocalView = getLayoutInflater().inflate(R.layout.item_failed, parent, false);
            return new ViewHolder(parent, vocalView);
        }

        public void bindItemViewHolder(ViewHolder holder, int position) {
            Object object = items.get(position);
            if (object instanceof MyRecordings) {
                MyRecordings recordings = (MyRecordings) object;
                GlideSdk.with(PublishFailedActivity.this)
                        .load(recordings.getCoverPath())
                        .centerCrop()
                        .placeholder(R.drawable.song_place_holder)
                        .error(R.drawable.song_place_holder)
                        .into(holder.imgCover);
                holder.tvContent.setText(recordings.getSongName());
                holder.tvSummary.setVisibility(View.GONE);
                holder.tvDate.setText(dateFormat.format(recordings.getRecordingTime()));
                holder.imgCover.setVisibility(View.VISIBLE);
                // The retry label follows the live task for this recording: the saving, saved,
                // publishing and initial states show the uploading text, while either failure
                // state, or no task at all, shows retry.
                PublishTask task = uploadManager.getTask(recordings.getId());
                if (task != null) {
                    switch (task.state) {
                        case STATE_SAVING:
                        case STATE_SAVE_SUCCESS:
                        case STATE_PUBLISHING:
                        case STATE_INIT:
                            holder.tvRetry.setText(R.string.activity_failed_uploading);
                            break;
                        case STATE_SAVE_FAILED:
                        case STATE_PUBLISH_FAILED:
                            holder.tvRetry.setText(R.string.activity_failed_retry);
                            break;
                    }
                } else {
                    holder.tvRetry.setText(R.string.activity_failed_retry);
                }
            } else if (object instanceof TweetDraft) {
                TweetDraft draft = (TweetDraft) object;
                TweetDraft.DraftPayload payload = draft.getPayload();
                // A draft with a null payload clears the content a recycled holder kept from the
                // previous row.
                if (payload != null) {
                    holder.tvDate.setText(dateFormat.format(draft.getTimestamp()));
                    // Topics in the draft text are marked up by HashTagHelper before display.
                    HashTagHelper.displayTagText(HashTagHelper.markupTopics(payload.getText()), holder.tvContent);
                    holder.tvRetry.setText(R.string.activity_failed_retry);
                    holder.tvSummary.setVisibility(View.GONE);
                    String imageUrl = payload.getThumbnailUrl();
                    if (imageUrl != null) {
                        holder.imgCover.setVisibility(View.VISIBLE);
                        GlideSdk.with(PublishFailedActivity.this)
                                .load(imageUrl)
                                .centerCrop()
                                .apply(new RequestOptions().frame(0L))
                                .placeholder(R.drawable.song_place_holder)
                                .error(R.drawable.song_place_holder)
                                .into(holder.imgCover);
                    } else {
                        // Without a thumbnail the cover is hidden, so an image left by a recycled
                        // row does not show.
                        holder.imgCover.setVisibility(View.GONE);
                    }
                } else {
                    holder.tvDate.setText(dateFormat.format(draft.getTimestamp()));
                    holder.tvContent.setText(null);
                    holder.tvRetry.setText(R.string.activity_failed_retry);
                    holder.tvSummary.setVisibility(View.GONE);
                    holder.imgCover.setVisibility(View.GONE);
                }
            } else if (object instanceof VocalDraftModel) {
                // Vocal drafts show the song name, with the artist as a visible summary line and
                // no cover.
                VocalDraftModel draft = (VocalDraftModel) object;
                holder.tvDate.setText(dateFormat.format(draft.getCreateTimeMs()));
                holder.tvRetry.setText(R.string.activity_failed_retry);
                holder.imgCover.setVisibility(View.GONE);
                holder.tvContent.setText(draft.getSongName());
                holder.tvSummary.setVisibility(View.VISIBLE);
                holder.tvSummary.setText(draft.getArtistName());
            }
        }
    }

    /**
     * Binds the item views with ButterKnife and routes a long press on the whole row, and a click
     * on the retry label, back to the activity.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_cover)
        public ImageView imgCover;

        @BindView(R.id.tv_content)
        public TextView tvContent;

        @BindView(R.id.tv_summary)
        public TextView tvSummary;

        @BindView(R.id.tv_date)
        public TextView tvDate;

        @BindView(R.id.tv_retry)
        public TextView tvRetry;

        public ViewHolder(ViewGroup parent, View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnLongClickListener(v -> onLongClick(parent, v));
            tvRetry.setOnClickListener(v -> onRetryClick(parent, v));
        }

        private boolean onLongClick(ViewGroup parent, View v) {
            // The position is read at tap time, not fixed at bind time, so the handler sees the
            // row's current index or NO_POSITION.
            return onItemLongClick(parent, v, getAdapterPosition());
        }

        private void onRetryClick(ViewGroup parent, View v) {
            onItemRetry(parent, v, getAdapterPosition());
        }
    }
}
