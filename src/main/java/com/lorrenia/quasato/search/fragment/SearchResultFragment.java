/*
 * Shows the search results for one keyword as a set of swipeable tabs. onCreate reads the keyword,
 * entry source, starting tab and search type from the arguments and builds a SearchAllPresenter2.
 * onViewCreated asks that presenter to query the keyword, and the presenter answers through the
 * SearchView callbacks. In showResults, renderResult builds a pager adapter chosen by search mode,
 * wires it to the ViewPager and tab strip, and selects the starting tab. TextItem events observed
 * through CacheManager move the pager, and page swipes are reported to the hosting SearchListener,
 * so the selected tab and the host stay in step.
 */
package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.event.TextItem;
import com.lorrenia.quasato.general.bean.SearchAllBean;
import com.lorrenia.quasato.general.collab.SearchContract;
import com.lorrenia.quasato.live.adapter.SearchAllPagerAdapter;
import com.lorrenia.quasato.search.SearchListener;
import com.lorrenia.quasato.search.SearchModeHelper;
import com.lorrenia.quasato.search.adapter.SearchBasicPagerAdapter;
import com.lorrenia.quasato.search.adapter.SearchFullPagerAdapter;
import com.lorrenia.quasato.search.adapter.SearchPagerAdapter;
import com.lorrenia.quasato.search.presenter.SearchAllPresenter2;

public class SearchResultFragment extends PresenterFragment implements SearchContract.SearchView {

    /**
     * Log tag, also used when renderResult logs the KTV branch.
     */
    public static final String TAG = SearchResultFragment.class.getSimpleName();
    private String keyword;
    /**
     * Entry source; stays -1 when no arguments are given, and in selectTab the values 8, 9 and 10
     * each force a fixed tab key.
     */
    private int source = -1;
    /**
     * Key of the tab to open first; onCreate falls back to "all" when the argument is missing or
     * null.
     */
    private String tab;
    /**
     * Search mode, passed to the presenter and used by renderResult and selectTab to choose the
     * adapter kind and the tab rules.
     */
    private int searchType;

    @BindView(R.id.lyt_result)
    View layoutSearchResult;

    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.pb_loading)
    View progressBar;

    @BindView(R.id.ly_no_network)
    View layoutEmpty;
    @BindView(R.id.tv_message_1)
    TextView tvMessage1;
    @BindView(R.id.tv_message_2)
    TextView tvMessage2;
    @BindView(R.id.tv_refresh)
    TextView reconnect;

    /**
     * Adapter built by the latest renderResult; selectTab reads tab positions from it, so
     * selectTab must not run before renderResult has set it.
     */
    private SearchPagerAdapter pagerAdapter;
    /**
     * Created in onCreate, so it already exists when onViewCreated starts the query.
     */
    private SearchAllPresenter2 presenter;
    /**
     * Host activity, set in onAttach and cleared in onDetach, which is why the page listener
     * checks it for null.
     */
    private SearchListener listener;
    /**
     * Kept from ButterKnife.bind so onDestroyView can clear the bound views.
     */
    private Unbinder unbinder;

    @Override
    public void appendResults(Object songs) {
        renderAll((SearchAllBean) songs);
    }

    @Override
    public void showRecommend(Object songs) {
        renderRecommend((SearchAllBean) songs);
    }

    @Override
    public void showResults(Object songs) {
        renderResult((SearchAllBean) songs);
    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((SearchContract.SearchCallback) presenter);
    }

    /**
     * Packs the arguments that onCreate reads back; the keys here must match the ones used there.
     */
    public static SearchResultFragment newInstance(String key, int source, String tab, int type) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("keyword", key);
        args.putInt("source", source);
        args.putString("tab", tab);
        args.putInt("search_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The system recreates fragments through this no-argument constructor, so every input has to
     * travel in the arguments Bundle.
     */
    public SearchResultFragment() {
        // Required empty
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            source = getArguments().getInt("source", -1);
            tab = getArguments().getString("tab", "all");
            // getInt without a default gives 0 when search_type is missing.
            searchType = getArguments().getInt("search_type");
        }

        // Built even without arguments, in which case searchType is 0.
        presenter = new SearchAllPresenter2(this, searchType);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_result, container, false);
        unbinder = ButterKnife.bind(this, root);
        // Each TextItem observed through CacheManager moves the pager to the named tab; the
        // subscription is registered with the base class through addDisposable rather than kept
        // here.
        addDisposable(CacheManager.getInstance().observe(TextItem.class)
                .subscribe(this::onTabSwitch));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The network-error layout starts hidden and only showError or showEmpty reveals it,
        // reused here with its first message hidden and a search-specific second message.
        layoutEmpty.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setText(R.string.search_network_error_tips);
        reconnect.setText(R.string.SING);
        // Starts the search; results arrive later through showResults, possibly after the view is
        // gone, which renderResult checks for.
        presenter.onQuery(keyword);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ll_nodata_refresh)
    public void reConnect() {
        // getContext is null once the fragment is detached, so the link from SmLinks.mySong is
        // opened only while attached, and only when the network is available.
        Context applicationContext = getContext();
        if (applicationContext != null) {
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(applicationContext, SmLinks.mySong());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SearchListener; attaching to any other context fails at once.
        if (context instanceof SearchListener) {
            listener = (SearchListener) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement OnSearchFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets every bound view to null, so later callbacks find null views; resetting
        // the field prevents a second unbind, which would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void setRefreshing(boolean refresh) {
    }

    // Switches to the tab named by the event
    public void onTabSwitch(TextItem text) {
        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            // Before renderResult installs an adapter, getAdapter returns null and the event is
            // ignored.
            if (adapter instanceof SearchPagerAdapter) {
                // The event's text is treated as a tab key and mapped to a page index by the
                // installed adapter.
                int pos = ((SearchPagerAdapter) adapter).getTabPosition(text.text);
                viewPager.setCurrentItem(pos);
            }
        }
    }

    @Override
    public void showMessage(String message) {
    }

    public void renderResult(SearchAllBean songs) {
        if (!isAdded() || viewPager == null)
            return;// 返回数据时已经退出

        // KTV mode, live mode and every other mode each get a different SearchPagerAdapter
        // subclass; only the last one also receives searchType.
        if (SearchModeHelper.isKtvMode(searchType)) {
            LogUtils.warn(TAG, "jdoe--->KtvSearchPageAdapter");
            pagerAdapter = new SearchBasicPagerAdapter(getChildFragmentManager(), songs, keyword,
                    source);
        } else if (SearchModeHelper.isLiveMode(searchType)) {
            pagerAdapter = new SearchAllPagerAdapter(getChildFragmentManager(), songs, keyword,
                    source);
        } else {
            pagerAdapter = new SearchFullPagerAdapter(getChildFragmentManager(), songs, keyword,
                    source, searchType);
        }
        // Keeps all pages alive: with 4 tabs the limit is 3, so from any page the other three stay
        // loaded.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any tab change closes the soft keyboard and tells the host which tab key is now
                // shown.
                KeyboardUtils.hideKeyboardForActivity(getActivity());

                if (listener != null) {
                    // Reads the adapter at event time instead of capturing pagerAdapter, so the
                    // key comes from whichever adapter is installed when the swipe happens.
                    PagerAdapter currentAdapter = viewPager.getAdapter();
                    if (currentAdapter instanceof SearchPagerAdapter) {
                        listener.openKeyword(((SearchPagerAdapter) currentAdapter).getTabKey(position));
                    }
                }
            }
        });
        // The adapter is set before the tab strip is linked, because the strip reads its tabs from
        // the pager's adapter.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // Runs last, so the starting tab is selected on a pager and tab strip that are already
        // wired together.
        selectTab();
    }

    // 选择对应的Tab
    private void selectTab() {
        // Default choice is the tab key from the arguments, which is "all" when none was given.
        int position = pagerAdapter.getTabPosition(tab);
        // In this mode the entry source can pick the initial tab
        if (AppConfig.INSTANCE.isStarmFlavor() && SearchModeHelper.isTabSwitchMode(searchType)) {

            // Example: source 9 opens the "artist" tab whatever tab was passed; any other source
            // keeps the tab from the arguments.
            switch (source) {
                case 8:
                    position = pagerAdapter.getTabPosition("song");
                    break;
                case 9:
                    position = pagerAdapter.getTabPosition("artist");
                    break;
                case 10:
                    position = pagerAdapter.getTabPosition("people");
                    break;
                default:
                    position = pagerAdapter.getTabPosition(tab);
                    break;
            }
        }
        viewPager.setCurrentItem(position);
    }

    public void renderAll(SearchAllBean songs) {
    }

    public void renderRecommend(SearchAllBean songs) {
    }

    @Override
    public void showError() {
        // Both error and empty show the same network-error layout; the null check covers calls
        // made before binding or after unbind.
        if (layoutEmpty != null)layoutEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        if (layoutEmpty != null)layoutEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        // The null checks let the presenter call these before the view exists or after it has been
        // destroyed.
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    public void attachPresenter(SearchContract.SearchCallback presenter) {

    }
}
