/*
 * Lists the current user's saved recordings with checkboxes, keeps a running total of the checked
 * recordings' file sizes in selectedSize, and deletes the checked ones on request. The adapter
 * reports each toggle through onItemChecked. Select-all and clear update the same list's checked
 * flags and the total, then refresh the adapter. The clear button shows the formatted total, and
 * its background switches between pink and a dim colour depending on whether anything is selected.
 */
package com.lorrenia.quasato.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.adapter.ClearRecordingCacheAdapter;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.player.QuasaToPlayerController;
import com.lorrenia.quasato.player.media.PlayDataManager;
import com.lorrenia.quasato.player.media.PlayerItem;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.util.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class ClearRecordingCacheActivity extends BaseActivity2 implements ClearRecordingCacheAdapter.OnItemCheckedListener, XRecyclerView.LoadingListener {

    @BindView(R.id.title_tv)
    TextView mTvTitle;
    @BindView(R.id.search_iv)
    ImageView mIvSearch;
    @BindView(R.id.tv_selectall_activity_clear_recording_cache)
    TextView mTvSelectAll;
    @BindView(R.id.xrv_activity_clear_recording_cache)
    XRecyclerView mXrvRecording;
    @BindView(R.id.tv_clear_activity_clear_recording_cache)
    TextView mTvClear;

    private ClearRecordingCacheAdapter adapter;
    /**
     * Handed to the adapter at setup. Toggles and clears change this same list object in place.
     */
    private List<MyRecordings> recordings;

    /**
     * Sum of getRecordingFileSize over the checked items, kept up to date step by step. Recordings
     * with a null size add nothing.
     */
    private long selectedSize = 0l;

    AppPreferences helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before setContentView because setContentView triggers onContentChanged,
        // which binds the views and builds the list.
        QuasaToApplication.getAppComponent().inject(this);
        setContentView(R.layout.activity_clear_recording_cache);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        mIvSearch.setVisibility(View.GONE);
        mTvTitle.setText(getString(R.string.clear_cache_drafts));
        mTvSelectAll.setText(getString(R.string.select_all));
        mTvClear.setBackgroundResource(R.color.c_black_05);
        mTvClear.setText(getString(R.string.clear_recording_cache_selected_size, TextFormatter.formatFileSize(selectedSize)));

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mXrvRecording.setLayoutManager(llm);
        mXrvRecording.setPullRefreshEnabled(false);
        mXrvRecording.setLoadingMoreEnabled(false);
        mXrvRecording.setLoadingListener(this);


        recordings = RecordingRepository.getInstance()
                .listSavedRecordings(UserManager.INSTANCE.getCurrentUserId());
        // A null result is replaced by an empty list so the later loops and size checks need no
        // null guard.
        if (recordings == null) {
            recordings = new ArrayList<MyRecordings>();
        }

        // Every flag starts cleared, so the page opens with nothing selected, matching
        // selectedSize at 0.
        for (MyRecordings recording : recordings) {
            recording.setChecked(false);
        }

        adapter = new ClearRecordingCacheAdapter(this, recordings, this);
        mXrvRecording.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemChecked(int index, boolean checked) {
        recordings.get(index).setChecked(checked);
        // The running total is adjusted by this item's size instead of re-summed. For example,
        // checking items of 100 and 250 gives 350, and unchecking the first then gives 250. This
        // requires the adapter never to report the same state twice for an item.
        if (checked) {
            if (recordings.get(index).getRecordingFileSize() != null) {
                selectedSize += recordings.get(index).getRecordingFileSize();
            }

        } else {
            if (recordings.get(index).getRecordingFileSize() != null) {
                selectedSize -= recordings.get(index).getRecordingFileSize();
            }
        }

        // The checked count drives the select-all label: all checked shows "unselect all", and
        // anything less shows "select all".
        int selectedCount = 0;
        for (MyRecordings recording : recordings) {
            if (recording.isChecked()) {
                selectedCount++;
            }
        }

        if (selectedCount > 0) {
            mTvClear.setBackgroundResource(R.color.st_pink);
            if (selectedCount == recordings.size()) {
                mTvSelectAll.setText(getString(R.string.unselect_all));
            } else {
                mTvSelectAll.setText(getString(R.string.select_all));
            }

        } else {
            mTvClear.setBackgroundResource(R.color.c_black_05);
            mTvSelectAll.setText(getString(R.string.select_all));
        }

        mTvClear.setText(getString(R.string.clear_recording_cache_selected_size, TextFormatter.formatFileSize(selectedSize)));

    }

    @OnClick({R.id.tv_selectall_activity_clear_recording_cache})
    public void clickSelectAll() {
        // With no recordings, nothing changes, including the label.
        if (recordings.size() > 0) {
            boolean selected = false;
            // The label itself holds the select-all state. If it currently reads the select_all
            // text, this click selects everything; otherwise it clears everything.
            if (getString(R.string.select_all).equals(mTvSelectAll.getText().toString())) {
                selected = true;
                mTvSelectAll.setText(getString(R.string.unselect_all));
            } else {
                selected = false;
                mTvSelectAll.setText(getString(R.string.select_all));
            }

            // The total is rebuilt from zero rather than adjusted, so it matches the new
            // all-or-nothing state. For example, sizes 100, null and 300 give 400 when selecting.
            selectedSize = 0;
            for (MyRecordings recording : recordings) {
                if (selected) {
                    mTvClear.setBackgroundResource(R.color.st_pink);
                    Long recordingFileSizeNum = recording.getRecordingFileSize();
                    if (recordingFileSizeNum != null) {
                        selectedSize += recordingFileSizeNum;
                    }

                } else {
                    mTvClear.setBackgroundResource(R.color.c_black_05);
                }

                recording.setChecked(selected);
            }
            adapter.notifyDataSetChanged();
            mTvClear.setText(
                    getString(R.string.clear_recording_cache_selected_size, TextFormatter.formatFileSize(selectedSize)));
        }

    }

    @OnClick({R.id.back_iv})
    public void clickBack() {
        finish();
    }

    @OnClick({R.id.tv_clear_activity_clear_recording_cache})
    public void clickClear() {
        // Checked recordings are deleted one by one. A failure inside the repository delete is
        // printed, and the loop goes on.
        for (MyRecordings recording : recordings) {
            if (recording.isChecked()) {
                deleteRecording(recording);
            }
        }

        // The list is emptied and refilled from the repository rather than reassigned, so it stays
        // the same object the adapter was given.
        recordings.clear();
        List<MyRecordings> recordingList = RecordingRepository.getInstance()
                .listSavedRecordings(UserManager.INSTANCE.getCurrentUserId());
        if (recordingList != null) {
            recordings.addAll(recordingList);
        }

        // The label is reset only when no recordings remain; otherwise it keeps its current text.
        if (recordings.size() == 0) {
            mTvSelectAll.setText(getString(R.string.select_all));
        }
        adapter.notifyDataSetChanged();
        // Nothing counts as selected after a clear, so the total and the button go back to their
        // initial state.
        selectedSize = 0;
        mTvClear.setBackgroundResource(R.color.c_black_05);
        mTvClear
                .setText(getString(R.string.clear_recording_cache_selected_size, TextFormatter.formatFileSize(selectedSize)));
    }

    private void deleteRecording(MyRecordings recording) {
        if (recording == null) {
            return;
        }

        String recordingIdStr = null;

        // The current player item, if there is one, supplies the id of the recording being played,
        // as a string.
        PlayerItem item = PlayDataManager.INSTANCE.getCurrentItem();
        if (item != null) {
            recordingIdStr = item.getRecordingId();
        }
        // Stop playback first if the recording being deleted is currently playing
        if (!TextUtils.isEmpty(recordingIdStr) &&
                recording.getId() != null && Long.parseLong(recordingIdStr) == recording.getId()) {
            QuasaToPlayerController.getInstance().stopPlayService();
        }

        try {
            // Removes the recording and its files by id. Exceptions are printed and swallowed, so
            // the caller's loop continues.
            RecordingRepository.getInstance().deleteRecordingAndFiles(recording.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRefresh() {

    }


    @Override
    public void onLoadMore() {

    }

    @Override
    public String getPageName() {
        return "clear_record_cache";
    }
}
