/*
 * Runs the search screen: a text box whose edits drive a suggestion presenter, and one fragment
 * container that shows hot/history or live-songlist content, suggestions, and search results. The
 * launch helpers put an integer "from" code and optional extras in the intent. onCreate reads
 * them, injects dependencies, adds the fragments, subscribes to the text box and buttons, and sets
 * mode-specific hints and focus rules. The presenter calls back through the view methods here to
 * show or hide each fragment; those methods commit only while fragmentsResumed is true and the
 * activity is not finishing. Fields such as searchResultShown, resultClicked, searchKeyword and
 * currentTab link result callbacks to the analytics sent on input clicks and on destroy.
 */
package com.lorrenia.quasato.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.log.LogManager;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.timing.LogTimestamp;
import com.lorrenia.framework.prefs.RemoteConfigManager;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.UrlUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.recorderinterfacelib.RecorderBridge;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.bean.local.RecommendArtistBean;
import com.lorrenia.quasato.bean.local.SearchSuggestBean;
import com.lorrenia.quasato.break_.launch.RecordingLauncher;
import com.lorrenia.quasato.config.PromoteParams;
import com.lorrenia.quasato.config.RecommendArtistCache;
import com.lorrenia.quasato.event.IndexHolder2;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.RoomEditSongBean;
import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.general.bean.SearchHistoryBean;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.general.bean.SearchUser;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.general.event.MediaLogRecord;
import com.lorrenia.quasato.injection.DaggerSearchComponent;
import com.lorrenia.quasato.ktv.dialog.RecordingDialogs;
import com.lorrenia.quasato.ktv.fragment.RoomSearchSongFragment;
import com.lorrenia.quasato.presenter.SearchSuggestContract;
import com.lorrenia.quasato.search.SearchListener;
import com.lorrenia.quasato.search.fragment.SearchHotAndHistoryFragment;
import com.lorrenia.quasato.search.fragment.SearchLiveSonglistFragment;
import com.lorrenia.quasato.search.fragment.SearchResultFragment;
import com.lorrenia.quasato.search.fragment.SearchSuggestFragment;
import com.lorrenia.quasato.search.presenter.SearchHomePresenter;
import com.lorrenia.quasato.search.presenter.SearchSuggestPresenter;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.web.WebPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements both the suggestion view contract and the search listener, so one instance takes
 * presenter updates and result-item clicks alike.
 */
public class SearchActivity extends BaseActivity2 implements SearchSuggestContract.SearchSuggestView, SearchListener {
    private static final String TAG = SearchActivity.class.getSimpleName();
    @BindView(R.id.search_view)
    EditText searchView;
    @BindView(R.id.search_view_container)
    LinearLayout searchViewContainer;
    @BindView(R.id.delete_iv)
    ImageView deleteIv;

    private FragmentManager fragmentManager;
    private SearchSuggestFragment suggestFragment;
    /**
     * True from onCreate and after onResumeFragments, false once onSaveInstanceState runs; the
     * show/hide/add methods return early while it is false, because committing a fragment
     * transaction after state is saved throws IllegalStateException.
     */
    private boolean fragmentsResumed;
    /**
     * Kept so onDestroy can detach the same listener it attached.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private SearchHotAndHistoryFragment hotAndHistoryFragment;
    /**
     * Last hint pushed by showKeyword; doSearch searches this word when the box is submitted
     * empty.
     */
    private String hotWord;
    /**
     * Created in setupFragments with this activity as its view; started in onStart, destroyed in
     * onStop and released in finish.
     */
    private SearchSuggestPresenter searchPresenter;
    /**
     * Only created when fromType is neither 18 nor 19, so it stays null in those modes and onStop
     * checks for that.
     */
    private SearchHomePresenter historyPresenter;
    /**
     * Only assigned for fromType 18 or 19; showEmptyPage and showResultPage do nothing while it is
     * null.
     */
    private SearchLiveSonglistFragment liveSonglistFragment;
    // 记录从不同页面进入到的Source
    private int fromType;
    private String source;
    private String sourcePlaylist;

    /**
     * Set true by showEmptyPage, which shows the live songlist, and false by showResultPage, which
     * hides it; in modes 18 and 19 the back key closes the screen only while this is true.
     */
    private boolean liveSonglistHidden = false;
    private boolean stopped;
    /**
     * Set by openKeywordAt just before it writes the box text, so the next debounced text event is
     * swallowed instead of starting a suggestion search; onSearchTextChanged clears it when it
     * swallows one.
     */
    private boolean suppressTextChange = false;
    /**
     * Stays -1 unless the intent carries a "tag_id" string that parses as a long; openSong hands
     * it to the recording launcher.
     */
    private long tagId = -1;

    /**
     * Becomes true when a result opens an artist, profile or song page and is reset by
     * hideResults; with searchResultShown and a non-empty searchKeyword it decides whether
     * input-click and cancel events are logged.
     */
    private boolean resultClicked = false;
    private boolean searchResultShown = false;
    /**
     * Updated by openKeyword; used as the starting tab of new result fragments for fromType 1 and
     * the default branch, and as the "tab" value in logs.
     */
    private String currentTab = "all";

    /**
     * Last keyword sent to the presenter, or null after the box is emptied; onSearchTextChanged
     * compares against it to skip repeat searches.
     */
    private String searchKeyword;
    /**
     * Read from the intent only when fromType is 1, so every topic path below needs that mode.
     */
    private TopicModel topicModel;
    /**
     * Formatted topic hint; saveTopicHint compares the box hint with it to tell whether the topic
     * hint is still showing.
     */
    private String topicHint;

    /**
     * Filled by the Dagger injection in onCreate; showArtist records visited artists in it.
     */
    @Inject
    RecommendArtistCache recommendArtistManager;


    @Override
    public void setPresenter(SearchSuggestContract.SearchSuggestPresenter presenter) {
        // Casts and forwards to attachPresenter, which keeps nothing.
        attachPresenter((SearchSuggestContract.SearchSuggestPresenter) presenter);
    }

    public void attachPresenter(SearchSuggestContract.SearchSuggestPresenter presenter) {
        // The presenter is not kept by this activity.
    }

    /**
     * Always stores the "from" code and adds the playlist name only when it is non-empty. A
     * non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. The caller's
     * transition animation is switched off unless form is 19.
     */
    public static void start(Context context, int form, String name) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("from", form);
        if (!StringUtils.isEmpty(name)) {
            intent.putExtra("source_play_list", name);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity && form != 19) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }


    /**
     * Same as start without the playlist extra, with the same rule of keeping the animation only
     * for code 19.
     */
    public static void startFromSource(Context context, int fromType) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("from", fromType);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
        if (context instanceof Activity && fromType != 19) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * The bean is read back in showResult for fromType 17, 18 and 19; unlike start, the transition
     * is switched off for every code, 19 included.
     */
    public static void startForEditSong(Context context, int fromType, RoomEditSongBean roomSearchKeyword) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("from", fromType);

        if (roomSearchKeyword != null) {
            intent.putExtra("room_edit_song_bean", roomSearchKeyword);
        }

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }


    /**
     * 通过Keyword打开
     */
    public static void startWithKeyword(Context context, int fromType, String keyword) {
        // handleLaunchMode reads the keyword back, fills the box and runs the search; the caller's
        // transition animation is left as is.
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("from", fromType);
        intent.putExtra("search_key_value", keyword);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the fragments are created so presenter callbacks during startup can commit
        // transactions before onResumeFragments has run.
        fragmentsResumed = true;

        fromType = getIntent().getIntExtra("from", 0);
        source = getIntent().getStringExtra("source");
        sourcePlaylist = getIntent().getStringExtra("source_play_list");

        // For code 2 the source is forced to "library", whatever the intent carried.
        if (fromType == 2) {
            source = "library";
        }

        // A missing extra passes null to parseLong, which also throws NumberFormatException, so
        // both missing and non-numeric values leave tagId at -1 and are only logged.
        try {
            tagId = Long.parseLong(getIntent().getStringExtra("tag_id"));
        } catch (NumberFormatException e) {
            AppLog.error("mPostWithTagId must be a Long", e);
        }

        //检查是否有Hashtag Promote消息
        PromoteParams.INSTANCE.handleHashtagIntent(getIntent());

        // Injection runs before any fragment or click handler that needs recommendArtistManager.
        DaggerSearchComponent.builder()
                .component(QuasaToApplication.getAppComponent())
                .build()
                .inject(this);

        this.setContentView(R.layout.activity_search);

        // Views must be bound before setupFragments and bindSearchEvents, which both use
        // searchView and deleteIv.
        ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();
        // Order matters: setupFragments creates searchPresenter, which the subscriptions from
        // bindSearchEvents and the posted search in handleLaunchMode both call.
        setupFragments();
        bindSearchEvents();
        logOpenSearch(fromType);
        handleLaunchMode();

        //Monitor keyboard events of activity
        keyboardListener = KeyboardUtils.attachKeyboardListenerToActivity(this, new KeyboardUtils.KeyboardHeightCallback() {
            @Override
            public void onKeyboardShown(int height) {

            }

            @Override
            public void onKeyboardHidden(int height) {
                searchView.setCursorVisible(false);
            }
        });
    }


    /**
     * Applies the intent-driven start state: an optional keyword search plus a hint and focus rule
     * chosen by fromType.
     */
    private void handleLaunchMode() {
        String keyWord = getIntent().getStringExtra("search_key_value");
        //带关键字的情况下，直接显示关键字，并跳转到搜索结果
        if (!TextUtils.isEmpty(keyWord)) {
            // Posted to the view's queue so the search runs after the current startup work
            // finishes, when the presenter and subscriptions already exist.
            searchView.post(() -> {
                setKeywordAndSearch(keyWord);
            });
        }
        // Code 1 uses the home topic as hint, 16 and 17 use the party-room hint, and 18 and 19
        // also block focus at first; other codes keep the layout's hint.
        if (fromType == 1) {
            topicModel = getIntent().getParcelableExtra("home_topic_bean");
            updateTopicHint();
        } else if (fromType == 16 || fromType == 17) {
            searchView.post(() -> {
                setPartyRoomHint();
            });
        } else if (fromType == 18 || fromType == 19) {
            searchView.post(() -> {
                setPartyRoomHintDefault();
            });
            //Set can not focus
            searchView.setFocusable(false);
            //After a period of time, set focus
            searchView.postDelayed(() -> {
                enableSearchFocus();
            }, 500);
        }
    }

    /**
     * The text is written here and written again by openKeywordAt inside doSearch, which also sets
     * suppressTextChange.
     */
    private void setKeywordAndSearch(String keyWord) {
        searchView.setText(keyWord);
        doSearch(keyWord);
    }

    private void setPartyRoomHint() {
        searchView.setHint(R.string.party_room_search_tip);
    }

    private void setPartyRoomHintDefault() {
        searchView.setHint(R.string.party_room_search_tip);
    }

    /**
     * Runs 500 ms after startup through postDelayed, so it checks for a null view first.
     */
    private void enableSearchFocus() {
        if (searchView != null) {
            searchView.setFocusable(true);
            searchView.setFocusableInTouchMode(true);
        }

    }

    /**
     * With a named topic the hint becomes the topic name formatted into a suffix string and is
     * saved in topicHint for saveTopicHint; otherwise the generic hint is used and topicHint keeps
     * its old value.
     */
    private void updateTopicHint() {
        if (topicModel != null && !TextUtils.isEmpty(topicModel.name)) {
            topicHint = ResourceUtils.getFormattedString(R.string.search_hot_world_suffix2, topicModel.name);
            searchView.setHint(topicHint);
        } else {
            searchView.setHint(ResourceUtils.getString(R.string.search_input_hint_new_msg));
        }
    }

    /**
     * Maps the entry code to a source label for the open event; any code not listed, such as 16 to
     * 19, sends a null label. The local variable hides the field of the same name.
     */
    private void logOpenSearch(int fromType) {
        String source = null;
        switch (fromType) {
            case 3:
                source = "find_friend";
                break;
            case 1:
                source = "home";
                break;
            case 2:
                source = "library";
                break;
            case 6:
                source = "new";
                break;
            case 7:
                source = "top_hits";
                break;
            case 4:
                source = "playlist";
                break;
            case 8:
                source = "playlist_songs";
                break;
            case 14:
                source = "song_offline";
                break;
            case 9:
                source = "singer_songs";
                break;
            case 10:
                source = "sorted_artists";
                break;
            case 5:
                source = "artist";
                break;
        }
        AppEventTracker.getInstance(this).logEventWithParam("search", "open_search", source);
    }

    @Override
    public String getLogPage() {
        return "search_result";
    }

    @Override
    public String getLogSource() {
        return "search";
    }

    @OnClick(R.id.search_iv_back)
    public void goBack() {
        onBackPressed();
    }

    /**
     * Hides the keyboard first. In modes 18 and 19 the first back press while search content is
     * showing only asks the presenter for its placeholder; the screen closes when
     * liveSonglistHidden is true. Other modes log the cancel and close at once.
     */
    @Override
    public void onBackPressed() {
        try {
            KeyboardUtils.hideKeyboardForActivity(this);
            if (fromType == 18 || fromType == 19) {
                if (liveSonglistHidden) {
                    AppEventTracker.getInstance(SearchActivity.this).logEvent("search", "cancel_search");
                    EventLogger.getInstance().logEvent("search", "cancel_search", null, null);
                    super.onBackPressed();
                } else {
                    // liveSonglistHidden starts false, so in these modes a back press before any
                    // showEmptyPage call returns to the placeholder rather than closing.
                    searchPresenter.showPlaceholder();
                }
            } else {
                AppEventTracker.getInstance(SearchActivity.this).logEvent("search", "cancel_search");
                EventLogger.getInstance().logEvent("search", "cancel_search", null, null);
                super.onBackPressed();
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed; if it happens before super.onBackPressed the
            // screen simply stays open.
            AppLog.error("onBackPressed error", e);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.fragmentsResumed = false;
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        this.fragmentsResumed = true;
    }

    /**
     * Finds fragments restored by tag or creates new ones, then adds only those not yet added, all
     * in one transaction: the live songlist for modes 18 and 19, hot and history otherwise, and
     * the suggestion list in every mode.
     */
    private void setupFragments() {
        searchPresenter = new SearchSuggestPresenter(this, fromType);
        // Fragments restored by the fragment manager (after rotation) are found by tag and reused;
        // only newly created ones are added.
        suggestFragment = (SearchSuggestFragment) fragmentManager.findFragmentByTag("SearchSuggestFragment");
        if (suggestFragment == null) {
            suggestFragment = SearchSuggestFragment.newInstance(1);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fromType == 18 || fromType == 19) {
            liveSonglistFragment = (SearchLiveSonglistFragment) fragmentManager.findFragmentByTag("SearchLiveSonglistFragment");
            if (liveSonglistFragment == null) {
                liveSonglistFragment = SearchLiveSonglistFragment.newInstance(fromType);
            }
            if (liveSonglistFragment != null && !liveSonglistFragment.isAdded()) {
                transaction.add(R.id.activity_fragment_content, liveSonglistFragment, "SearchLiveSonglistFragment");
            }
        } else {
            hotAndHistoryFragment = (SearchHotAndHistoryFragment) fragmentManager.findFragmentByTag("SearchHotAndHistoryFragment");
            if (hotAndHistoryFragment == null) {
                hotAndHistoryFragment = SearchHotAndHistoryFragment.newInstance();
            }
            // A new history presenter is built and attached on every create, even when the
            // fragment itself was restored; the fragment is also given the source string.
            historyPresenter = new SearchHomePresenter(hotAndHistoryFragment, fromType);
            hotAndHistoryFragment.attachPresenter(historyPresenter);
            hotAndHistoryFragment.setKeyword(source);
            if (hotAndHistoryFragment != null && !hotAndHistoryFragment.isAdded()) {
                transaction.add(R.id.activity_fragment_content, hotAndHistoryFragment, "SearchHotAndHistoryFragment");
            }
        }
        if (!suggestFragment.isAdded()) {
            transaction.add(R.id.activity_fragment_content, suggestFragment, "SearchSuggestFragment");
        }
        transaction.commit();

    }

    /**
     * Every subscription goes through addSubscription; text events and clicks are moved to the
     * main thread before they touch views or the presenter.
     */
    private void bindSearchEvents() {
        addSubscription(com.jakewharton.rxbinding2.widget.RxTextView.editorActionEvents(searchView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchEditorAction));

        // Debounce window in milliseconds, taken from remote config.
        long instantDelay = RemoteConfigManager.INSTANCE.getConfig2().getLong("search_instant_delay");
        // skip(1) drops the event RxBinding sends with the current text on subscribe. The debounce
        // passes an edit only after typing pauses for the configured delay; with 300 ms, typing
        // "a", "ab", "abc" quickly delivers only "abc".
        addSubscription(com.jakewharton.rxbinding2.widget.RxTextView.textChangeEvents(searchView)
                .skip(1)
                .debounce(instantDelay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchTextChanged));

        // Neither skipped nor debounced, so the clear icon follows every change, including the
        // initial text.
        addSubscription(com.jakewharton.rxbinding2.widget.RxTextView.textChangeEvents(searchView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateClearButton));

        addSubscription(com.jakewharton.rxbinding2.view.RxView.clicks(deleteIv)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onClearClicked));

        addSubscription(com.jakewharton.rxbinding2.view.RxView.clicks(searchView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchInputClicked));

        // Bus events with index 2 reopen the keyboard; other indexes are only logged.
        addSubscription(CacheManager.getInstance().observe(IndexHolder2.class)
                .subscribe(this::onLiveSearchSongEvent));

        // Any MediaLogRecord event on the bus closes the screen.
        addSubscription(CacheManager.getInstance().observe(MediaLogRecord.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFinishEvent));

    }

    /**
     * Every editor action hides the cursor and keyboard, but only IME_ACTION_SEARCH searches. An
     * empty box still showing the topic hint opens the topic and records it in history instead of
     * searching.
     */
    private void onSearchEditorAction(com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent event) throws Exception {
        searchView.setCursorVisible(false);
        KeyboardUtils.hideKeyboardForActivity(this);
        String keyword = event.view().getText().toString();
        if (event.actionId() == EditorInfo.IME_ACTION_SEARCH) {
            boolean saved = saveTopicHint(keyword);
            if (saved) {
                saveTopicHistory();
            } else {
                doSearch(keyword);
            }

        }
    }

    /**
     * Empty text clears searchKeyword and returns the presenter to its placeholder in modes 18 and
     * 19, or resets it in other modes. Non-empty text searches only when it differs from
     * searchKeyword, so a debounced event carrying the same word as the last search does nothing.
     */
    private void onSearchTextChanged(com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent t) throws Exception {
        if (this.suppressTextChange) {
            this.suppressTextChange = false;
            return;
        }
        String keyword = t.text().toString();
        if (keyword.length() == 0) {
            searchKeyword = null;
            if (fromType == 18 || fromType == 19) {
                searchPresenter.showPlaceholder();
            } else {
                searchPresenter.reset();
            }
        } else if (searchKeyword == null || !TextUtils.equals(searchKeyword, keyword)) {
            searchKeyword = keyword;
            searchPresenter.search(keyword);
        }
    }

    /**
     * The cursor is shown either way; the clear icon is visible only while there is text.
     */
    private void updateClearButton(com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent t) throws Exception {
        String keyword = t.text().toString();
        if (keyword.length() == 0) {
            searchView.setCursorVisible(true);
            deleteIv.setVisibility(View.GONE);
        } else {
            searchView.setCursorVisible(true);
            deleteIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Emptying the box also drives onSearchTextChanged through the empty-text branch after the
     * debounce. The hint is then restored for the mode, and the keyboard reopens.
     */
    private void onClearClicked(Object t) throws Exception {
        searchView.setText("");
        if (fromType == 17 || fromType == 16 || fromType == 18 || fromType == 19) {
            searchView.post(() -> {
                setPartyRoomHintAfterClear();
            });

        } else {
            updateTopicHint();
        }
        searchView.setCursorVisible(true);
        KeyboardUtils.showKeyboard(searchView);
    }

    private void setPartyRoomHintAfterClear() {
        searchView.setHint(R.string.party_room_search_tip);
    }

    /**
     * Logs a tap on the input only while results are shown, none has been opened, and a keyword
     * exists, tagged with the current tab.
     */
    private void onSearchInputClicked(Object t) throws Exception {
        searchView.setCursorVisible(true);

        if (searchResultShown && !resultClicked && !TextUtils.isEmpty(searchKeyword)) {
            Map<String, Object> params = new HashMap<>();
            params.put("tab", currentTab);
            EventLogger.getInstance().logEvent("search_result", "search_input", null, params);
        }
    }

    private void onLiveSearchSongEvent(IndexHolder2 t) throws Exception {
        LogUtils.debug(TAG, "LiveSearchSongEvent");
        if (t.getIndex() == 2) {
            KeyboardUtils.showKeyboard(searchView);
        }
    }

    private void onFinishEvent(MediaLogRecord t) throws Exception {
        finish();
    }

    /**
     * Returns true, after opening the topic's action URL, only when the box is empty, a named
     * topic exists, the hint still equals topicHint ignoring case, and the topic has an id;
     * otherwise the caller runs a normal search.
     */
    private boolean saveTopicHint(String keyword) {
        if (TextUtils.isEmpty(keyword) && topicModel != null && !TextUtils.isEmpty(topicModel.name)) {
            CharSequence hint = searchView.getHint();
            if (hint.toString().equalsIgnoreCase(topicHint) && !TextUtils.isEmpty(topicModel.topicId)) {
                // 跳转到话题的详情
                DeepLinkHandler deepLinkHandler = DeepLinkHandler.INSTANCE;
                deepLinkHandler.openUrlIfNetworkAvailable(this, topicModel.actionUrl);
                return true;
            }
        }

        return false;
    }

    /**
     * A keyword matching the developer page string opens the developer screen and skips all search
     * logging.
     */
    private void doSearch(String keyword) {
        if (keyword != null && "stmk://developPage".equalsIgnoreCase(keyword.trim())) {
            AppRouter.jumpToDevelopActivity(this);
            return;
        }

        // An empty box with a known hot word searches that word with type 1 and skips logSearch.
        // Anything else, including an empty box with no hot word, goes through openKeywordAt with
        // index 7, which logSearch labels "search_btn".
        if (TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(hotWord)) {
            // click blank the search work
            AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "click_search_bar_hot_word", hotWord);
            searchPresenter.searchByType(hotWord, 1);
        } else {
            Map<String, Object> params = new ArrayMap<>();
            params.put("keyword", keyword);
            EventLogger.getInstance().logEvent("search", "search_btn", source, params);
            openKeywordAt(keyword, 7);
        }

        hideKeyboard();
        AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_key");
    }

    /**
     * Hides the keyboard using the search box's window token instead of the focused view.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        searchPresenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested on each resume only on API 28 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            searchView.requestFocus();
        }
    }

    @Override
    protected void onStop() {
        // The presenters are torn down on every stop; onStart restarts only searchPresenter, while
        // the history presenter is restarted by showHistoryPage.
        stopped = true;
        searchPresenter.destroy();
        if (historyPresenter != null) {
            historyPresenter.destroy();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A search that showed results but had no result opened counts as cancelled. The same map
        // is reused, so the second event carries both keyword and tab.
        if (searchResultShown && !resultClicked && !TextUtils.isEmpty(searchKeyword)) {
            AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "show_search_result_cancel", searchKeyword);
            Map<String, Object> params = new ArrayMap<>();
            params.put("keyword", searchKeyword);
            EventLogger.getInstance().logEvent("search", "show_search_result_cancel", null, params);

            params.put("tab", currentTab);
            EventLogger.getInstance().logEvent("search_result", "search_cancel", null, params);
        }
        // Detached before super.onDestroy so the global layout listener does not outlive the
        // activity.
        if (keyboardListener != null) {
            KeyboardUtils.detachKeyboardListener(this, keyboardListener);
            keyboardListener = null;
        }
        super.onDestroy();
    }

    /**
     * Called both on back and through the MediaLogRecord event; it releases the presenter and
     * switches off the closing animation except for code 19.
     */
    @Override
    public void finish() {
        super.finish();
        if (fromType != 19) {
            overridePendingTransition(0, 0);
        }
        searchPresenter.release();
    }

    /**
     * Shows the suggestion list and logs it. A null or empty list is also logged as a failure for
     * that keyword to both trackers.
     */
    @Override
    public void showSuggestions(List<SearchSuggestBean> suggestions, String keyword) {
        if (!fragmentsResumed || isFinishing()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (suggestFragment != null) {
            transaction.show(suggestFragment);
            transaction.commit();
        }
        suggestFragment.showSuggestions(suggestions, keyword);
        AppEventTracker.getInstance(SearchActivity.this).logEvent("search", "show_search_suggest");
        if (suggestions == null || suggestions.size() == 0) {
            AppEventTracker.getInstance(SearchActivity.this).logEventWithParam("search", "search_suggest_fail", keyword);
            Map<String, Object> params = new HashMap<>();
            params.put("keyword", keyword);
            EventLogger.getInstance().logEvent("search", "search_suggest_fail", null, params);
        }
    }

    @Override
    public void hideSuggestions() {
        if (!fragmentsResumed || isFinishing()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(suggestFragment);
        transaction.commit();
    }

    @Override
    public void showHistoryPage() {
        // The fragment is null in modes 18 and 19, so this is a no-op there; otherwise the
        // presenter's start4 runs after the show transaction.
        if (hotAndHistoryFragment == null || !fragmentsResumed || isFinishing()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (hotAndHistoryFragment != null) {
            transaction.show(hotAndHistoryFragment);
            transaction.commit();
        }
        historyPresenter.start4();
    }

    @Override
    public void hideHistoryPage() {
        if (hotAndHistoryFragment == null || !fragmentsResumed || isFinishing()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(hotAndHistoryFragment);
        transaction.commit();
    }

    /**
     * Creates a new result fragment on every call, chosen by mode. Code 1 uses the current tab
     * with 5; code 3 uses "people" with 1; code 16 uses "all" with 2; code 17 uses a room fragment
     * with 3; codes 18 and 19 use a room fragment with 4; any other code, such as 2, uses the
     * current tab with 1.
     */
    @Override
    public void showResult(String keyword, int type) {
        if (!fragmentsResumed || isFinishing()) {
            return;
        }
        // Set after the guard, so a result skipped while state is saved does not count for the
        // cancel logging.
        searchKeyword = keyword;
        searchResultShown = true;

        Fragment searchResultFragment;
        if (fromType == 1) {
            searchResultFragment = SearchResultFragment.newInstance(keyword, type, currentTab, 5);
        } else if (fromType == 3) {
            searchResultFragment = SearchResultFragment.newInstance(keyword, type, "people", 1);
        } else if (fromType == 16) {
            searchResultFragment = SearchResultFragment.newInstance(keyword, type, "all", 2);
        } else if (fromType == 17) {
            RoomEditSongBean roomSearchKeyword = getIntent().getParcelableExtra("room_edit_song_bean");
            searchResultFragment = RoomSearchSongFragment.newInstance(keyword, type, roomSearchKeyword, 3);
        } else if (fromType != 18 && fromType != 19) {
            searchResultFragment = SearchResultFragment.newInstance(keyword, type, currentTab, 1);
        } else {
            RoomEditSongBean roomSearchKeyword = getIntent().getParcelableExtra("room_edit_song_bean");
            searchResultFragment = RoomSearchSongFragment.newInstance(keyword, type, roomSearchKeyword, 4);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment was just created, so the add always happens; it uses the tag hideResults
        // looks up.
        if (searchResultFragment != null && !searchResultFragment.isAdded()) {
            transaction.add(R.id.activity_fragment_content, searchResultFragment, "SearchResultFragment");
            transaction.commit();
        }
        AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_search_result");
    }

    /**
     * Ads are disabled exactly while a result page is marked as shown.
     */
    @Override
    public boolean isAdDisabled() {
        return searchResultShown;
    }

    @Override
    public void hideResults() {
        if (!fragmentsResumed || isFinishing()) {
            return;
        }
        // Removes only the fragment found by the result tag, then clears both result flags so
        // later cancel or input logging does not fire.
        Fragment fragment = fragmentManager.findFragmentByTag("SearchResultFragment");
        if (fragment != null && fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
        searchResultShown = false;
        resultClicked = false;
    }

    /**
     * The flag is updated before the resume guard, so back-key handling follows it even when the
     * transaction is skipped.
     */
    @Override
    public void showEmptyPage() {
        if (liveSonglistFragment != null) {
            liveSonglistHidden = true;
            if (!fragmentsResumed || isFinishing()) {
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (liveSonglistFragment != null) {
                transaction.show(liveSonglistFragment);
                transaction.commit();
            }
        }
    }

    @Override
    public void showResultPage() {
        if (liveSonglistFragment != null) {
            liveSonglistHidden = false;
            if (!fragmentsResumed || isFinishing()) {
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(liveSonglistFragment);
            transaction.commit();
        }
    }

    /**
     * The timestamp is set first because logSearch builds search_key from it. Setting
     * suppressTextChange before setText keeps the debounced listener from running a second
     * suggestion search, and the cursor is moved to the end of the word. For example, "pop" with
     * index 3 logs the "search_history" label and then searches by type.
     */
    @Override
    public void openKeywordAt(String keyword, int index) {
        LogTimestamp.timestamp = System.currentTimeMillis();
        searchView.setCursorVisible(false);
        Log.i(TAG, "goSearch: " + keyword + " source: " + index);
        logSearch(keyword, index);
        suppressTextChange = true;
        searchKeyword = keyword;
        searchView.setText(keyword);
        searchView.setSelection(keyword.length());
        searchPresenter.searchByType(keyword, index);
        hideKeyboard();
        if (index == 6) {
            AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_suggest_word");
        }
    }

    /**
     * Modes 16, 18 and 19 open the artist's song page with the mode code and skip history, logging
     * and resultClicked. Otherwise the artist is cached as a recommendation and the source code is
     * 3 if recommended or 9 if not, plus 4 when it came from a suggestion: 3 becomes 7 and 9
     * becomes 13.
     */
    @Override
    public void showArtist(SearchArtist artist) {
        if (fromType == 16 || fromType == 18 || fromType == 19) {
            ActivityJumpUtil.openSongDetailWithFrom(this, artist.name, artist.id, fromType);
        } else {
            recommendArtistManager.addArtist(new RecommendArtistBean(artist.id, artist.profileImage, artist.name));
            int sourceType = artist.isRecommend() ? 3 : 9;
            if (artist.isWithSuggest()) {
                sourceType |= 4;
            }
            RecorderBridge.initPageSource("search:artist_detail", "search", -1);
            ActivityJumpUtil.openSongDetailWithFrom(this, artist.name, artist.id, sourceType);
            resultClicked = true;
        }
    }

    /**
     * Does nothing in mode 16; otherwise opens the artist's profile with this page's log labels
     * and marks a result as opened.
     */
    @Override
    public void openArtist(SearchArtist artist) {
        if (fromType == 16) {
            return;
        }
        RecorderBridge.initPageSource("search_result", "search", -1);
        LogRecordBean logRecordBean = new LogRecordBean(getLogPage(), getLogSource(), 0);
        ActivityJumpUtil.openProfile(this, artist.id, logRecordBean);
        resultClicked = true;
    }

    /**
     * Same flow as openArtist, but for a user id.
     */
    @Override
    public void showUser(SearchUser user) {
        if (fromType == 16) {
            return;
        }
        RecorderBridge.initPageSource("search_result", "search", -1);
        LogRecordBean logRecordBean = new LogRecordBean(getLogPage(), getLogSource(), 0);
        ActivityJumpUtil.openProfile(this, user.getId(), logRecordBean);
        resultClicked = true;
    }

    /**
     * Does nothing in mode 16; otherwise marks a result opened, logs success and opens the song
     * page with the playlist name from the intent.
     */
    @Override
    public void showSong(SearchSong song) {
        if (fromType == 16) {
            return;
        }
        resultClicked = true;
        logSongSuccess(song);
        ActivityJumpUtil.openSongDetailFull(this, song.title, song.id, 0, null, sourcePlaylist);
    }

    @Override
    public void openSong(SearchSong song) {
        logSongSing(song);
        if (fromType == 16) {
            RecordingDialogs.showSongChoice(this,
                    song,
                    song.getIndex(),
                    new LogRecordBean("search_result", "", -1));
        } else {
            RecorderBridge.initPageSource(getLogPage(), getLogSource(), song.getIndex());
            Recordings recordings = new Recordings();
            recordings.song = song;
            RecordingLauncher.launchRecordingWithLog(this, recordings, tagId, song.getIndex(), this, null, null, false, false, new LogBypassBean(song.rInfo, getLogPage(), String.valueOf(song.getIndex())));
            LogManager.exposureTracker.flush();
        }
    }

    @Override
    public void refresh() {
        // A null keyword is encoded as an empty string, and the same encoded value is sent in the
        // feedback event before the web page opens.
        String url = "https://m.sing-app.example/v/search-song/feedback?keyword=" + UrlUtils.encodeUrl(searchKeyword == null ? "" : searchKeyword);
        EventLogger.getInstance().logEvent("search_result", "search_feedback", null, CollectionUtils2.newMapOf("keyword", UrlUtils.encodeUrl(searchKeyword == null ? "" : searchKeyword)));
        WebPage.start(this, url);
    }

    @Override
    public void showKeyword(String keyword) {
        // Checks the view for null, then stores the word so doSearch can search it when the box is
        // submitted empty.
        if (searchView != null) {
            hotWord = keyword;
            searchView.setHint(keyword);
        }
    }

    @Override
    public void openKeyword(String tab) {
        currentTab = tab;
    }

    /**
     * Always logs a success with the "song_detail" label, adds events for recommended and
     * suggestion-sourced songs, then sets the page source for the next screen.
     */
    private void logSongSuccess(SearchSong song) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("song_id", song.id);
        params.put("p_page", song.getPage());
        params.put("pos", song.getPos());
        params.put("tab", currentTab);
        AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "search_song_success", "song_detail");
        if (song.isRecommend()) {
            AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "search_song_success_with_recommend");
        }
        if (song.isWithSuggest()) {
            AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "search_song_success_with_suggest_word");
        }
        RecorderBridge.initPageSource("search_result", "search", -1);
    }

    /**
     * Logs a sing success; songs that are not recommended are also logged as new successes to both
     * trackers, and suggestion-sourced songs get their own event.
     */
    private void logSongSing(SearchSong song) {
        AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "search_song_success", "song_sing");
        if (song.isRecommend()) {
            AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "search_song_success_with_recommend");
        } else {
            AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "search_song_success_new", "sing");
            Map<String, Object> params = new ArrayMap<>();
            params.put("label", "sing");
            EventLogger.getInstance().logEvent("search_result", "search_song_success_new", null, params);
        }
        if (song.isWithSuggest()) {
            AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "search_song_success_with_suggest_word");
        }
    }

    /**
     * Reached only after saveTopicHint returns true, which needs topicModel, which is set only in
     * mode 1, where historyPresenter also exists. The entry is stored as type 2 with the topic's
     * action URL.
     */
    private void saveTopicHistory() {
        SearchHistoryBean bean = new SearchHistoryBean(ResourceUtils.getFormattedString(R.string.topic_template, topicModel.name), System.currentTimeMillis());
        bean.type = 2;
        bean.actionUrl = topicModel.actionUrl;
        historyPresenter.addSearchHistory(bean);
    }

    /**
     * search_key joins keyword and timestamp, e.g. "pop_" followed by the millis set in
     * openKeywordAt. An index with no case, such as 6 for suggestion words, logs an empty label.
     */
    private void logSearch(String keyword, int index) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("search_key", keyword + "_" + LogTimestamp.timestamp);
        StringBuilder label = new StringBuilder();
        switch (index) {
            case 7:
                label.append("search_btn");
                break;
            case 3:
                label.append("search_history");
                break;
            case 2:
                label.append("hot_search");
                break;
            case 4:
                label.append("search_suggest_all");
                break;
            case 9:
                label.append("search_suggest_artists");
                break;
            case 8:
                label.append("search_suggest_songs");
                break;
            case 11:
                label.append("search_suggest_topic");
                break;
            case 10:
                label.append("search_suggest_people");
                break;
            case 12:
                label.append("search_suggest_normal");
                break;
        }
        EventLogger.getInstance().logEvent("search", "search", label.toString(), params);
    }

    /**
     * On each touch-down outside the focused edit text, hides the keyboard and cursor; the event
     * is always passed on to the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && DeviceUtils3.isTouchOutsideEditText(v, ev)) {
                KeyboardUtils.hideKeyboardForActivity(this);
                if (searchView != null) {
                    searchView.setCursorVisible(false);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
