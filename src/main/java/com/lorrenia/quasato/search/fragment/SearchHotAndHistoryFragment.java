/*
 * Drives the search start screen shown before a query is typed: search history, hot keywords, hot
 * topics, suggested people to follow and a banner ad, each in its own section that is hidden when
 * its data is empty. The presenter given through setPresenter loads the data and calls back into
 * the show methods here. Taps go out either to the host's SearchListener for keyword searches or
 * to deep links and profile screens. The keyword field only feeds analytics events. Friend models
 * are shared between friendList and the adapter, so follow changes are written back in place.
 * Every show method writes to bound views, so presenter callbacks only work after onViewCreated
 * has bound them.
 */
package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.lorrenia.common.view.recyclerview.helper.VisibilityScrollListener;
import com.lorrenia.common.view.spacing.SpacingDecoration;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.framework.utils.extensions.ViewExtKt;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.adapter.BaseListAdapter;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.bean.AdConfigBean;
import com.lorrenia.quasato.bean.AdItemBean;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.connect.adapter.ConnectAdapter;
import com.lorrenia.quasato.contentclassify.topic.rank.TopicRankActivity;
import com.lorrenia.quasato.general.bean.SearchHistoryBean;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.nativead.AdNetwork;
import com.lorrenia.quasato.nativead.AdPage;
import com.lorrenia.quasato.nativead.NativeAdManager;
import com.lorrenia.quasato.nativead.bean.NativeAdBean;
import com.lorrenia.quasato.nativead.view.BannerAdView;
import com.lorrenia.quasato.presenter.SearchContract;
import com.lorrenia.quasato.search.SearchListener;
import com.lorrenia.quasato.search.adapter.HotSearchAdapter;
import com.lorrenia.quasato.search.adapter.SearchHistoryAdapter;
import com.lorrenia.quasato.search.adapter.SearchHotAdapter;
import com.lorrenia.quasato.search.bean.HotKeywordBean;
import com.lorrenia.quasato.search.bean.SearchHotKeywords;
import com.lorrenia.quasato.search.presenter.SearchHomePresenter;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter;
import com.lorrenia.quasato.user.model.FollowEvent;
import com.lorrenia.quasato.user.model.FollowResponseBean;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHotAndHistoryFragment extends PresenterFragment implements SearchContract.SearchView {

    /**
     * Last value passed to setUserVisibleHint; only the history show event depends on it.
     */
    private boolean userVisible = false;
    @BindView(R.id.nsv_fragment_search_hot_history)
    NestedScrollView rootView;
    @BindView(R.id.lyt_history)
    View lytHistory;
    @BindView(R.id.lyt_hot_search)
    View lytHotSearch;
    @BindView(R.id.lyt_topic)
    View lytTopic;
    @BindView(R.id.lyt_friend_search)
    View lytSearchFriend;
    @BindView(R.id.hot_friends)
    RecyclerView friendsListView;
    @BindView(R.id.tv_find_friend)
    TextView friendAll;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.history_list)
    RecyclerView historyListView;
    @BindView(R.id.tv_hot_search)
    TextView tvHotSearch;
    @BindView(R.id.pb_loading)
    ProgressBar progressBar;
    @BindView(R.id.hot_search_list)
    RecyclerView hotSearchList;
    @BindView(R.id.hot_topics)
    RecyclerView hotTopicView;
    @BindView(R.id.tv_see_all)
    TextView tvSeeAll;
    @BindView(R.id.imb_history_state)
    ImageView imbHistoryState;
    @BindView(R.id.ad_banner)
    BannerAdView bannerAdView;
    @BindView(R.id.fl_change_words)
    FrameLayout flUpdateHotWords;
    @BindView(R.id.iv_update_hot_words)
    ImageView ivUpdateHotWords;

    /**
     * The host activity, set in onAttach, which rejects hosts that don't implement it, and cleared
     * in onDetach.
     */
    private SearchListener searchListener;
    /**
     * Stored as the concrete SearchHomePresenter by attachPresenter; onStop calls destroy on it.
     */
    private SearchHomePresenter presenter;
    /**
     * True while the history list is at full height; showSearchHistory resets it to false and
     * toggleHistoryFold flips it.
     */
    private boolean historyExpanded = false;
    private SearchHistoryAdapter historyAdapter;
    private SearchHotAdapter hotSearchAdapter;
    private HotSearchAdapter topicAdapter;

    private ConnectAdapter friendAdapter;
    /**
     * Context value attached to analytics events; null until setKeyword runs, which turns null or
     * empty input into an empty string.
     */
    private String keyword;

    public static SearchHotAndHistoryFragment newInstance() {
        return new SearchHotAndHistoryFragment();
    }

    /**
     * The first non-empty list from showSearchUsers; while it is null or empty, onFollowEvent and
     * onFollowResult have nothing to update.
     */
    private List<FollowFriendAdapter.FollowFriendModel> friendList;
    /**
     * Object-typed list handed to the adapter; it holds the same model references as friendList,
     * so a flag set through friendList is what the adapter sees.
     */
    private List<Object> friendItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_hot_history, container, false);
    }

    @Override
    public void setPresenter(SearchContract.SearchPresenter presenter) {
        attachPresenter(presenter);
    }

    /**
     * Casts to SearchHomePresenter, so any other SearchPresenter implementation fails here with a
     * ClassCastException.
     */
    public void attachPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = (SearchHomePresenter) presenter;
    }

    @Override
    public PresenterOwner getPresenter() {
        return this.presenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        autoStart = false;
        // Views are bound first because each init method below reads the bound fields; the ad is
        // requested once per view creation.
        ButterKnife.bind(this, view);
        initHistoryView();
        initHotSearchView();
        initFriendView();
        loadAd();
    }

    @Override
    public void onResume() {
        // The banner follows the fragment lifecycle: resumed here, paused in onPause and destroyed
        // with the view.
        bannerAdView.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        bannerAdView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        bannerAdView.destroy();
        super.onDestroyView();
    }

    /**
     * Shows a banner only for non-VIP users, and only when a config exists for the search page key
     * and it yields a random ad unit; otherwise the banner view is left unbound. A null unit id is
     * passed on as an empty string.
     */
    private void loadAd() {
        if (UserManager.INSTANCE.isVip()) {
            return;
        }
        AdConfigBean config = NativeAdManager.INSTANCE.findAdConfig(AdPage.SEARCH_PAGE.getKey());
        if (config != null) {
            AdItemBean adItem = config.getRandomAdUnit();
            if (adItem != null) {
                String adId = adItem.getId() == null ? "" : adItem.getId();
                NativeAdBean nativeAdBean = new NativeAdBean(AdNetwork.GOOGLE, adId, AdPage.SEARCH_PAGE.getKey(), 1);
                this.bannerAdView.bindData(nativeAdBean);
            }
        }
    }


    private void initHotSearchView() {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        // With 0 for align items and justify content, Flexbox places the chips from the start edge
        // and wraps them into lines.
        layoutManager.setAlignItems(0);
        layoutManager.setJustifyContent(0);
        hotSearchList.setLayoutManager(layoutManager);
        hotSearchList.addItemDecoration(new SpacingDecoration(ResourceUtils.dpToPx(8)));
        // Nested scrolling is off so the list moves with the outer NestedScrollView instead of
        // scrolling on its own.
        hotSearchList.setNestedScrollingEnabled(false);
        flUpdateHotWords.setOnClickListener(this::refreshHotWords);

        hotTopicView.setNestedScrollingEnabled(false);
        hotTopicView.addItemDecoration(new SpacingDecoration(ResourceUtils.dpToPx(8)));
        // 0 and 1 are Flexbox's row direction and wrap constants, giving the same wrapped chip
        // layout as the keyword list.
        FlexboxLayoutManager topicLayoutManager = new FlexboxLayoutManager(getContext(), 0, 1);
        hotTopicView.setLayoutManager(topicLayoutManager);
    }

    /**
     * Starts the refresh icon rotating, with 1000L passed as its time, and asks for a new keyword
     * set; showHotKeywords stops the rotation when the result arrives.
     */
    private void refreshHotWords(View view) {
        EventLogger.getInstance().logEvent("search", "change", null, null);
        ViewExtKt.startSelfRotate(ivUpdateHotWords, 1000L);
        presenter.loadHotKeywords();
    }

    private void initHistoryView() {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setAlignItems(0);
        layoutManager.setJustifyContent(0);
        historyListView.setLayoutManager(layoutManager);
        historyListView.setNestedScrollingEnabled(false);
        historyListView.addItemDecoration(new SpacingDecoration(ResourceUtils.dpToPx(8)));

        ivDelete.setOnClickListener(this::onHistoryDeleteClick);
        imbHistoryState.setOnClickListener(this::onHistoryToggleClick);
    }

    private void onHistoryDeleteClick(View view) {
        showDeleteHistoryDialog();
    }

    private void onHistoryToggleClick(View view) {
        toggleHistoryFold();
    }

    /**
     * Sets up the suggested-friends list: the follow button follows through the presenter, a tap
     * on the row opens the profile.
     */
    private void initFriendView() {
        friendAdapter = new ConnectAdapter();
        friendAdapter.setListener(new ConnectAdapter.ConnectListener() {
            @Override
            public void onFollowUser(String userId) {
                // Logged before the follow request; its result comes back through onFollowResult.
                logFriendsClick();
                presenter.followRecommendedUser(userId);
            }

            @Override
            public void onUserClick(String userId) {
                logFriendsClick();
                // An empty id opens nothing, but the click has already been logged.
                if (!TextUtils.isEmpty(userId)) {
                    ActivityJumpUtil.openProfile(getActivity(), userId, new LogRecordBean("search", "search", 0));
                }
            }

            // Tab selection has no effect on this list.
            @Override
            public void onTabSelected(int position) {
            }
        });
        friendsListView.setAdapter(friendAdapter);
        friendsListView.setNestedScrollingEnabled(false);
        friendsListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        friendsListView.addOnScrollListener(new VisibilityScrollListener());

        // Follow changes made elsewhere in the app arrive through this subscription, which is
        // registered with addDisposable.
        addDisposable(UserManager.INSTANCE.observeFollow().subscribe(this::onFollowEvent));
        friendAll.setOnClickListener(this::onFriendAllClick);
    }

    /**
     * Ignored until friends are loaded; otherwise the matching row takes the event's follow state,
     * which may be an unfollow.
     */
    private void onFollowEvent(FollowEvent event) throws Exception {
        if (friendList == null || friendList.size() <= 0) return;
        updateFriendFollow(event.userID, event.isFollow);
    }

    private void onFriendAllClick(View view) {
        logFriendsClick();
        // The find-friend link opens only while the fragment is attached to an activity.
        if (getActivity() != null) {
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getActivity(), SmLinks.findFriend());
        }
    }

    /**
     * Marks the user as followed whatever the response holds, and shows the success toast only if
     * that user is in the loaded list; an empty list or an unknown id shows nothing.
     */
    @Override
    public void onFollowResult(FollowResponseBean responseBean, String userId) {
        if (friendList == null || friendList.size() <= 0) return;
        boolean followed = updateFriendFollow(userId, true);
        if (!followed) return;
        ToastUtils.showToast(ResourceUtils.getString(R.string.follow_success));
    }

    /**
     * Finds the first model with the given id, sets its flag, refreshes that one adapter row and
     * returns true; an empty id or no match returns false and changes nothing. Example: with ids
     * [a, b] and userId b, only b is updated and true is returned.
     */
    private boolean updateFriendFollow(String userId, boolean followed) {
        if (TextUtils.isEmpty(userId)) return false;
        for (FollowFriendAdapter.FollowFriendModel model : friendList) {
            if (model.userId.equals(userId)) {
                model.isFollowing = followed;
                friendAdapter.updateItem(model);
                return true;
            }
        }
        return false;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SearchListener; any other context makes attach fail with a
        // RuntimeException.
        if (context instanceof SearchListener) {
            this.searchListener = (SearchListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Destroys the presenter each time the fragment stops; the field still refers to it
        // afterwards.
        SearchHomePresenter p = this.presenter;
        if (p != null) {
            p.destroy();
        }
    }


    @Override
    public void onDetach() {
        searchListener = null;
        super.onDetach();
    }

    @Override
    public void showLoading() {
        // The progress bar is shown here and hidden by hideLoading and the result callbacks.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Hides the spinner and stops the refresh rotation for every result, empty or not. A null
     * bean, null list or empty list hides the whole hot section. Otherwise the adapter is created
     * on the first result and refilled on later ones, and the first keyword is handed to the host
     * as the one to show.
     */
    @Override
    public void showHotKeywords(SearchHotKeywords bean) {
        progressBar.setVisibility(View.GONE);
        ViewExtKt.stopSelfRotate(ivUpdateHotWords);
        if (bean == null || bean.listKeywordBeans == null || bean.listKeywordBeans.size() == 0) {
            lytHotSearch.setVisibility(View.GONE);
        } else {
            lytHotSearch.setVisibility(View.VISIBLE);
            flUpdateHotWords.setVisibility(View.VISIBLE);
            if (hotSearchAdapter == null) {
                hotSearchAdapter = new SearchHotAdapter(bean, this::onHotKeywordClick);
                hotSearchList.setAdapter(hotSearchAdapter);
            } else {
                hotSearchAdapter.setKeywords(bean);
            }
            if (searchListener != null) {
                // Reading index 0 cannot fail here because the list was checked to be non-empty
                // above.
                searchListener.showKeyword(bean.listKeywordBeans.get(0).keyword);
            }

            AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search",
                    "show_hot_word");
        }
    }

    /**
     * A keyword with no URL runs a search through the host and is logged; one with a URL opens
     * that link instead and logs nothing here.
     */
    private void onHotKeywordClick(HotKeywordBean keyword) {
        if (keyword.url == null || keyword.url.isEmpty()) {
            searchListener.openKeywordAt(keyword.keyword, 2);
            AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "click_hot_word",
                    keyword.keyword);
        } else {
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getContext(), keyword.url);
        }
    }

    /**
     * Expects a non-null list. Each new list resets historyExpanded to false. An empty list hides
     * the section; otherwise the adapter is created once and refilled afterwards, and the fold
     * toggle shows only when the adapter reports overflow.
     */
    @Override
    public void showSearchHistory(List<SearchHistoryBean> searchHistoryBeans) {
        historyExpanded = false;
        if (searchHistoryBeans.size() == 0) {
            lytHistory.setVisibility(View.GONE);
        } else {
            logHistoryShow();
            lytHistory.setVisibility(View.VISIBLE);
            if (historyAdapter == null) {
                historyAdapter = new SearchHistoryAdapter(searchHistoryBeans, this::onHistoryItemClick);
                historyListView.setAdapter(historyAdapter);
            } else {
                historyAdapter.setHistoryList(searchHistoryBeans);
            }
            setHistoryStateVisible(historyAdapter.hasOverflow());
            AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search",
                    "show_history");
        }
    }

    private void onHistoryItemClick(SearchHistoryBean item) {
        // Every click is logged with the item name first; any type other than 1 or 2 does nothing
        // beyond this log.
        AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "click_history",
                item.name);
        // type 1 is a plain keyword, type 2 a topic link
        switch (item.type) {
            case 1: {
                logHistoryClick(false, item.name);
                searchListener.openKeywordAt(item.name, 3);
                break;
            }
            case 2:
                logHistoryClick(true, item.name);
                Context context = getContext();
                // A detached fragment stops here, after the click has been logged.
                if (context == null) return;
                KeyboardUtils.hideKeyboardForActivity(getActivity());
                DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(context, item.actionUrl);
                break;
        }
    }


    /**
     * The adapter and the see-all listener are set up only on the first call. Every call replaces
     * the items, including with a null or empty list, which hides the section.
     */
    @Override
    public void showTopics(final List<TopicModel> models) {
        if (topicAdapter == null) {
            topicAdapter = new HotSearchAdapter(getContext(), new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(List items, int position) {
                    KeyboardUtils.hideKeyboardForActivity(getActivity());
                    Context context = getContext();
                    Object item = items.get(position);
                    if (context != null && item instanceof TopicModel) {
                        TopicModel topicBean = (TopicModel) item;
                        EventLogger.getInstance().logEvent("search", "hot_search", keyword, CollectionUtils2.newMapOf("topic_id", topicBean.topicId));
                        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(context, topicBean.actionUrl);
                        // The tapped topic is saved as a type 2 history entry with its link and
                        // the current time, the form that onHistoryItemClick opens as a link
                        // later.
                        SearchHistoryBean bean = new SearchHistoryBean(
                                ResourceUtils.getFormattedString(R.string.topic_template, topicBean.name),
                                System.currentTimeMillis());
                        bean.type = 2;
                        bean.actionUrl = topicBean.actionUrl;
                        presenter.addSearchHistory(bean);
                    }
                }
            });
            hotTopicView.setAdapter(topicAdapter);
            tvSeeAll.setOnClickListener(this::onSeeAllTopicsClick);
        }
        topicAdapter.setItems(models);
        if (models != null && !models.isEmpty()) {
            lytTopic.setVisibility(View.VISIBLE);
            EventLogger.getInstance().logShowEvent("search", "hot_search", keyword, null);
        } else {
            lytTopic.setVisibility(View.GONE);
        }
    }

    private void onSeeAllTopicsClick(View view) {
        Context context = getContext();
        // Launches the ranking screen only while a context is available.
        if (context != null) TopicRankActivity.TopicRankActivityLauncher.launch(context, 1);
    }


    /**
     * Expects a non-null list. An empty list hides the section. A non-empty one shows it, but only
     * the first non-empty list is kept and given to the adapter; later lists just show the section
     * again.
     */
    @Override
    public void showSearchUsers(List<FollowFriendAdapter.FollowFriendModel> follows) {
        progressBar.setVisibility(View.GONE);
        if (follows.size() == 0) {
            lytSearchFriend.setVisibility(View.GONE);
        } else {
            logFriendsShow();
            lytSearchFriend.setVisibility(View.VISIBLE);
            if (friendList == null) {
                friendList = follows;
                friendItems.addAll(friendList);
                friendAdapter.setItems(friendItems);
            }
        }
    }

    /**
     * Does nothing when detached; OK goes to onDeleteHistoryConfirmed and Cancel only closes the
     * dialog.
     */
    private void showDeleteHistoryDialog() {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.search_history_delete_dlg_message).setPositiveButton(R.string.OK, this::onDeleteHistoryConfirmed)
                .setNegativeButton(R.string.Cancel, SearchHotAndHistoryFragment::onDialogCancel);
        builder.show();
    }

    /**
     * Calls reloadSearchHistory on the presenter, then shows the delete success toast; with no
     * presenter neither happens.
     */
    private void onDeleteHistoryConfirmed(DialogInterface dialog, int which) {
        SearchHomePresenter p = this.presenter;
        if (p != null) {
            p.reloadSearchHistory();
            CommonUtils.showToast(getContext(), R.string.delete_all_history_success);
        }
    }

    private static void onDialogCancel(DialogInterface dialog, int which) {
        // Ignore
    }


    /**
     * Switches the history list between a fixed 44 dp height and wrap content, and swaps the icon
     * to match. The cast requires the list's parent to be a FrameLayout. setLayoutParams runs
     * after the change so the new height is applied.
     */
    private void toggleHistoryFold() {
        FrameLayout.LayoutParams historyViewParams = (FrameLayout.LayoutParams) historyListView.getLayoutParams();
        if (historyExpanded) {
            historyViewParams.height = ResourceUtils.dpToPx(44);
            historyExpanded = false;
        } else {
            historyViewParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            historyExpanded = true;
        }
        imbHistoryState.setImageResource(historyExpanded ? R.drawable.icon_fold_search_history :
                R.drawable.icon_unfold_search_history);
        historyListView.setLayoutParams(historyViewParams);
    }

    private void setHistoryStateVisible(boolean visible) {
        if (visible) {
            imbHistoryState.setVisibility(View.VISIBLE);
        } else {
            imbHistoryState.setVisibility(View.GONE);
        }
    }

    private void logHistoryShow() {
        // Only this show event depends on the visible hint; the other show events log regardless.
        if (!userVisible) return;
        EventLogger.getInstance().logShowEvent("search", "search_history", keyword, null);
    }

    /**
     * this.keyword is the screen's keyword, while the keyword parameter is the tapped history
     * text.
     */
    private void logHistoryClick(boolean isTopic, String keyword) {
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("is_topic", isTopic);
        EventLogger.getInstance().logEvent("search", "search_history", this.keyword, map);
    }

    private void logFriendsShow() {
        EventLogger.getInstance().logShowEvent("search", "pymk", this.keyword, null);
    }

    private void logFriendsClick() {
        EventLogger.getInstance().logEvent("search", "pymk", this.keyword, null);
    }

    public void setKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            this.keyword = "";
        } else this.keyword = keyword;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records visibility for logHistoryShow; when the fragment becomes hidden and a presenter
        // exists, it asks for keyword suggestions.
        userVisible = isVisibleToUser;
        if (!isVisibleToUser && presenter != null) {
            presenter.loadKeywordSuggestions();
        }
    }
}
