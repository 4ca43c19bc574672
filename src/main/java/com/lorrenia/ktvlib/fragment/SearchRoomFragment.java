/*
 * Runs the keyword room search screen. Pressing an editor action calls doSearch, which trims and
 * lowercases the text, shows loading, hides the history panel and asks the presenter to search.
 * The presenter reports back through showRooms, showEmpty, showNetworkError, showApiError and
 * showLoadComplete. Saved history arrives through showHistory, and tapping an entry repeats that
 * search. Room change events from CacheManager patch matching rows of roomList in place. The
 * paused and resultShown flags decide whether history reappears over results.
 */
package com.lorrenia.ktvlib.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.common.view.spacing.SpacingDecoration;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.ktvlib.ActivityJumpUtil;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.adapter.SearchHistoryAdapter2;
import com.lorrenia.ktvlib.binder.KeywordRoomBinder;
import com.lorrenia.ktvlib.comment2.SearchHistoryContract;
import com.lorrenia.ktvlib.event.RoomInfoChangedEvent;
import com.lorrenia.ktvlib.presenter.SearchPresenter;
import com.lorrenia.quasato.general.bean.SearchHistoryBean;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.ktv.bean.RoomBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view and as the listener for text edits, editor actions, result-row
 * taps and list loading, so all these callbacks arrive on this one instance.
 */
public class SearchRoomFragment extends PresenterFragment implements
        TextWatcher,
        TextView.OnEditorActionListener,
        KeywordRoomBinder.KeywordLookup,
        SearchHistoryContract.Presenter,
        ActionCallback, TypeRecyclerView.LoadingListener {

    @BindView(R.id.edt_search)
    EditText mEdtSearch;

    @BindView(R.id.imb_backward)
    ImageButton mImgBackward;

    @BindView(R.id.imb_clear)
    ImageButton mImbClear;

    @BindView(R.id.history_list)
    RecyclerView historyListView;

    @BindView(R.id.content_container)
    ContentContainer contentContainer;

    @BindView(R.id.rcc_list)
    TypeRecyclerView mRccList;

    @BindView(R.id.iv_delete)
    ImageView ivDelete;

    @BindView(R.id.lyt_history)
    LinearLayout lytHistory;

    /**
     * roomList is the one list handed to roomAdapter in onViewCreated. showRooms, clickClear and
     * handleRoomUpdate change it in place and then notify the adapter.
     */
    MultiTypeAdapter roomAdapter = new MultiTypeAdapter();
    List<Object> roomList = new ArrayList<>();
    /**
     * Stays null until getSearchPresenter first runs. onClearHistoryConfirmed and onPrimary read
     * this field directly, so they do nothing before then.
     */
    SearchHistoryContract.View2 presenter;
    private SearchHistoryAdapter2 historyAdapter;
    /**
     * paused is set in onPause. resultShown is set whenever a result, empty or error state is
     * shown and cleared by clickClear. showHistory reads both flags.
     */
    private boolean paused = false;
    private boolean resultShown = false;

    @Override
    public PresenterOwner getPresenter() {
        return getSearchPresenter();
    }

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((SearchHistoryContract.View2) presenter);
    }

    /**
     * Lazily creates a single SearchPresenter bound to this fragment and returns it on every later
     * call.
     */
    public SearchHistoryContract.View2 getSearchPresenter() {
        if (presenter == null) {
            presenter = new SearchPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // onCreate runs once per fragment instance, so the room-event subscription is made once
        // and handed to the base class through addDisposable.
        subscribeRoomEvents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_ktv_search_room, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ButterKnife.bind(this, view);
        setupHistoryList();
        this.mEdtSearch.setOnEditorActionListener(this);
        this.mEdtSearch.addTextChangedListener(this);
        // Pull-to-refresh stays off. Load-more is also off until showRooms turns it on after the
        // first results arrive.
        this.mRccList.setPullRefreshEnabled(false);
        this.mRccList.setLoadingListener(this);
        this.mRccList.setLoadingMoreEnabled(false);
        this.roomAdapter.register(RoomBean.class, new KeywordRoomBinder(getContext(), this, this));
        this.roomAdapter.setItems(roomList);
        this.mRccList.setAdapter(this.roomAdapter);

        // The retry action on the error view reruns doSearch with whatever text is in the field
        // now.
        contentContainer.setWarningClickListener(this::onWarningRetry);
    }

    private void onWarningRetry(View view) {
        doSearch();
    }

    private void setupHistoryList() {
        // The flexbox manager lays history entries out in wrapping rows, with an 8dp gap converted
        // to pixels between items.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager.setAlignItems(0);
        flexboxLayoutManager.setJustifyContent(0);
        historyListView.setLayoutManager(flexboxLayoutManager);
        historyListView.setNestedScrollingEnabled(false);
        historyListView.addItemDecoration(new SpacingDecoration(ResourceUtils.dpToPx(8)));
        ivDelete.setOnClickListener(this::onDeleteHistoryClick);
    }

    private void onDeleteHistoryClick(View v) {
        showClearHistoryDialog();
    }

    private void showClearHistoryDialog() {
        // The dialog needs an activity, so nothing is shown while the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.search_history_delete_dlg_message)
                .setPositiveButton(R.string.OK, (dialog, which) -> onClearHistoryConfirmed(dialog, which)).setNegativeButton(R.string.Cancel, (dialog, which) -> onClearHistoryCancelled(dialog, which));
        builder.show();
    }

    private void onClearHistoryConfirmed(DialogInterface dialogInterface, int i) {
        if (presenter != null) {
            presenter.clearHistory();
            ToastUtils.show(R.string.delete_all_history_success);
        }
    }

    private static void onClearHistoryCancelled(DialogInterface dialogInterface, int i) {

    }

    @Override
    public void onStop() {
        getSearchPresenter().destroy();
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void showLoadComplete(boolean hasMore) {
        // Both loading indicators are reset first. The footer then stays visible only when the
        // presenter reports more pages.
        this.mRccList.stopRefresh();
        this.mRccList.resetLoadMore();
        if (!hasMore) {
            this.mRccList.hideFooter();
        } else {
            this.mRccList.showFooter();
        }
    }

    @Override
    public void showEmpty() {
        // Marks that the list area now shows an outcome, which showHistory uses to keep history
        // hidden.
        resultShown = true;
        contentContainer.setEmptyViewMsg(getString(R.string.search_no_result));
        contentContainer.setDrawable(R.drawable.ic_ktv_room_search_empty);
        contentContainer.showEmpty();
    }

    @Override
    public void showNetworkError() {
        resultShown = true;
        contentContainer.setWarningConnectMessage(ResourceUtils.getString(R.string.party_feed_reload));
        contentContainer.showNoConnection(ResourceUtils.getString(R.string.party_feed_network_error));
    }

    @Override
    public void showApiError() {
        resultShown = true;
        contentContainer.setWarningConnectMessage(ResourceUtils.getString(R.string.party_feed_reload));
        contentContainer.showError(ResourceUtils.getString(R.string.party_feed_api_error));
    }

    @Override
    public void showRooms(List<Object> list) {
        resultShown = true;
        this.contentContainer.showContent();
        // The list is cleared before refilling, so each call replaces the previous page of results
        // rather than appending to it.
        this.roomList.clear();
        this.roomList.addAll(list);
        this.roomAdapter.notifyDataSetChanged();
        this.mRccList.setLoadingMoreEnabled(true);
    }

    @Override
    public void showHistory(List<SearchHistoryBean> list) {
        // An empty history hides the panel, whatever the flags say.
        if (list.size() == 0) {
            lytHistory.setVisibility(View.GONE);
            return;
        }

        // Example: the user searches, so resultShown is true, then leaves, so onPause sets paused.
        // On return, onPrimary reloads history and this branch hides it once so the results stay
        // in view. It also resets paused, so the next load shows history again.
        if (paused && resultShown) {
            paused = false;
            lytHistory.setVisibility(View.GONE);
            return;
        }

        lytHistory.setVisibility(View.VISIBLE);
        // The adapter is built on the first non-empty load and reused afterwards, with only its
        // list swapped.
        if (historyAdapter == null) {
            historyAdapter = new SearchHistoryAdapter2(list, this::onHistoryItemClick);
            historyListView.setAdapter(historyAdapter);
        } else {
            historyAdapter.setHistoryList(list);
        }
        historyListView.scrollToPosition(0);
    }

    private void onHistoryItemClick(SearchHistoryBean historyInfo) {
        // Only entries of type 1 react to a tap; taps on any other type are ignored.
        if (historyInfo.type == 1) {
            onHistoryTextChanged(false, historyInfo.name);
            // A fresh entry with the current time and the same actionUrl is saved, so the tapped
            // term is stored again with a new timestamp.
            SearchHistoryBean savedHistory = new SearchHistoryBean(historyInfo.name, System.currentTimeMillis());
            savedHistory.type = 1;
            savedHistory.actionUrl = historyInfo.actionUrl;
            presenter.saveHistory(savedHistory);
            KeyboardUtils.hideKeyboardForBinder(mEdtSearch.getWindowToken());
            clearContentState();
            lytHistory.setVisibility(View.GONE);
            // The name is searched as stored, without the lowercasing that doSearch applies.
            // setText then fires afterTextChanged, which shows the clear button, and setSelection
            // puts the cursor at the end.
            getSearchPresenter().search(historyInfo.name);
            mEdtSearch.setText(historyInfo.name);
            mEdtSearch.setSelection(historyInfo.name.length());
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The clear button is INVISIBLE rather than GONE, so it keeps its space in the layout when
        // hidden.
        if (editable.length() > 0) {
            this.mImbClear.setVisibility(View.VISIBLE);
        } else {
            this.mImbClear.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView tv, int i, KeyEvent keyEvent) {
        // Every editor action, whatever its id, starts a search and is reported as handled.
        doSearch();
        return true;
    }

    @OnClick(R.id.imb_backward)
    public void clickBack(View v) {
        KeyboardUtils.hideKeyboardForBinder(this.mEdtSearch.getWindowToken());
        getActivity().finish();
    }

    @OnClick(R.id.imb_clear)
    public void clickClear(View v) {
        // Empties the query and the results, brings back the keyboard, and turns off load-more
        // until a new search returns rows.
        this.mEdtSearch.setText("");
        this.mEdtSearch.setCursorVisible(true);
        KeyboardUtils.showKeyboard(this.mEdtSearch);
        this.roomList.clear();
        this.roomAdapter.notifyDataSetChanged();
        this.contentContainer.showContent();

        // Resetting resultShown lets the next showHistory call display the history panel.
        resultShown = false;
        this.mRccList.setLoadingMoreEnabled(false);
        presenter.loadHistory();
    }

    @Override
    public void onItemClick(View view, Object obj, Object... extra) {
        if (obj instanceof RoomBean) {
            KeyboardUtils.hideKeyboardForBinder(view.getWindowToken());
            // The host context must implement LogRecordSource; otherwise this cast throws on the
            // first room tap.
            LogRecordSource logRecord = (LogRecordSource) getContext();
            Context context = getContext();
            RoomBean roomBean = (RoomBean) obj;
            ActivityJumpUtil.openPartyRoomWithBypass(context, roomBean, LogRecordBean.obtain(logRecord.getPage(), logRecord.getSource()), new LogBypassBean(roomBean.rInfo, logRecord.getPage()));
        }
    }

    @Override
    public void onRefresh() {
        getSearchPresenter().refresh();
    }

    @Override
    public void onLoadMore() {
        getSearchPresenter().loadMore();
    }

    @Override
    public String getKeyword() {
        // Trimmed but not lowercased. KeywordRoomBinder reads the current keyword through this
        // method.
        return this.mEdtSearch.getText().toString().trim();
    }

    private void doSearch() {
        String trim = this.mEdtSearch.getText().toString().trim();
        // Text that trims to nothing, such as three spaces, only stops the refresh indicator and
        // sends no request.
        if (TextUtils.isEmpty(trim)) {
            this.mRccList.stopRefresh();
        } else {
            KeyboardUtils.hideKeyboardForBinder(this.mEdtSearch.getWindowToken());
            clearContentState();
            lytHistory.setVisibility(View.GONE);
            // The query is lowercased first, so typing "Ktv " searches for "ktv".
            getSearchPresenter().search(trim.toLowerCase());
        }
    }

    private void clearContentState() {
        this.contentContainer.showLoading();
    }

    private void onHistoryTextChanged(boolean isEmpty, String text) {

    }

    public void bindPresenter(SearchHistoryContract.View2 viewPresenter) {

    }

    private void subscribeRoomEvents() {
        addDisposable(CacheManager.getInstance().observe(RoomInfoChangedEvent.class).subscribe(this::handleRoomUpdate, this::logRoomEventError));
    }

    /**
     * Scans every row of roomList and updates each RoomBean whose id matches the event. Type 256
     * swaps in the event's room object; the other listed types copy selected fields into the
     * existing row. Each matched row is redrawn through its adapter position.
     */
    private void handleRoomUpdate(RoomInfoChangedEvent val) throws Exception {
        // only these change types affect rows of the result list
        if (val.type == 256 ||
                val.type == 257 ||
                val.type == 258 ||
                val.type == 259 ||
                val.type == 4 ||
                val.type == 5 ||
                val.type == 6) {
            for (int i = 0; i < roomList.size(); i++) {
                Object obj = roomList.get(i);
                if (obj instanceof RoomBean && ((RoomBean) obj).id == val.id) {
                    RoomBean room = (RoomBean) obj;
                    switch (val.type) {
                        case 256:
                            // The old object leaves the list, so later events for this id update
                            // val.room instead.
                            roomList.set(i, val.room);
                            break;
                        case 257:
                            assert val.room != null;
                            room.coverImage = val.room.coverImage;
                            break;
                        case 258:
                            assert val.room != null;
                            room.onlineCount = val.room.onlineCount;
                            room.singerCount = val.room.singerCount;
                            break;
                        case 259:
                            assert val.room != null;
                            room.level = val.room.level;
                            room.levelImage = val.room.levelImage;
                            break;
                        case 4:
                        case 5:
                        case 6:
                            assert val.room != null;
                            room.setGuardian(val.room.getGuardian());
                            break;
                        default:
                            break;
                    }

                    // toAdapterPosition converts the index in roomList into the adapter's position
                    // before the row is redrawn.
                    roomAdapter.notifyItemChanged(roomAdapter.toAdapterPosition(i));
                }
            }
        }
    }

    private void logRoomEventError(Throwable e) throws Exception {
        // Only the message is logged.
        LogUtils.error(TAG, e.getMessage());
    }

    @Override
    public void onPrimary(boolean firstTime) {
        super.onPrimary(firstTime);
        // Each time the fragment becomes primary, history is reloaded once the presenter exists.
        // That reload goes through showHistory's paused and resultShown check.
        if (presenter != null) {
            presenter.loadHistory();
        }
    }

}
