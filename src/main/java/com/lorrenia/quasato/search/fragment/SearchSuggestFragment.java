/*
 * Shows search suggestions for the keyword being typed and sends taps back to the hosting
 * activity. The host must implement SearchListener, or onAttach throws, and the reference is held
 * only from attach to detach. The first showSuggestions call builds the adapter with click
 * callbacks that log analytics events and call openKeywordAt with a module source chosen from the
 * suggestion type. Later calls only push new data into that adapter. The pageType argument
 * (default 1, 2 for Moments) picks event names and the adapter's search source, and any scroll of
 * the list hides the soft keyboard.
 */
package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.bean.local.SearchSuggestBean;
import com.lorrenia.quasato.search.SearchListener;
import com.lorrenia.quasato.search.adapter.SearchSuggestAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSuggestFragment extends PresenterFragment {

    @BindView(R.id.list)
    RecyclerView listView;

    private SearchSuggestAdapter suggestAdapter;
    private SearchListener searchListener;
    private String currentKeyword;
    /**
     * 当前页面来源，歌曲或momentd等
     */
    private int pageType = 1;


    /**
     * The page type is stored in the fragment arguments under "page_type" and read back in
     * onCreate, so it survives the fragment being recreated by the framework.
     */
    public static SearchSuggestFragment newInstance(int pageType) {
        SearchSuggestFragment fragment = new SearchSuggestFragment();
        Bundle args = new Bundle();
        args.putInt("page_type", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key falls back to 1, the same as the field's initial value.
            pageType = arguments.getInt("page_type", 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_suggest, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding fills listView through SearchSuggestFragment_ViewBinding, so listView is null
        // until this runs and showSuggestions depends on it.
        ButterKnife.bind(this, view);

        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires on every scroll state change, including the return to idle, so touching
                // the list always dismisses the keyboard.
                KeyboardUtils.hideKeyboardForActivity(getActivity());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchListener) {
            searchListener = (SearchListener) context;
        } else {
            // The host is cast only once here, and the callbacks below call searchListener
            // directly, so a host without SearchListener fails at attach time.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Cleared before the super call so the fragment stops holding the activity once it is
        // detached.
        searchListener = null;
        super.onDetach();
    }

    /**
     * Must run after onViewCreated, because both branches use listView; list and keyword go to the
     * adapter's constructor the first time and to updateData afterwards.
     */
    public void showSuggestions(List<SearchSuggestBean> list, String keyword) {
        currentKeyword = keyword;
        if (suggestAdapter == null) {
            suggestAdapter = new SearchSuggestAdapter(list, keyword, new SearchSuggestAdapter.OnSuggestClickListener() {
                @Override
                public void onDefaultClick(String key) {
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_suggest_view_all");
                    Map<String, Object> data = new HashMap<>();
                    data.put("suggest", key);
                    data.put("keyword", key);
                    EventLogger.getInstance().logEvent("search", "search_suggest_all", null, data);
                    // The "view all" row always passes module source 4, and it logs the tapped key
                    // under both "suggest" and "keyword".
                    searchListener.openKeywordAt(key, 4);
                }

                @Override
                public void onSuggestClick(SearchSuggestBean suggestBean, int index) {
                    String key = suggestBean.name;
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_suggest_item");
                    Map<String, Object> data = new HashMap<>();
                    // keyword is the latest value passed to showSuggestions, since the
                    // listener is built only once.
                    data.put("keyword", currentKeyword);
                    data.put("suggest", suggestBean.name);
                    data.put("index", index);
                    // The bypass info is put into data before the type branches, so every event
                    // below logs the same map with rInfo, the page name and the index.
                    new LogBypassBean(suggestBean.rInfo, isMomentsSearch() ? "moments_search" : "search_result", String.valueOf(index))
                            .putInto(data);
                    // 12 is the default that type 6 keeps. For example, type 2 sets 8 and logs
                    // search_suggest_song, while type 6 logs an event but still opens with 12.
                    int moduleSource = 12;
                    if (1 == suggestBean.type) {
                        moduleSource = 9;
                        EventLogger.getInstance().logEvent("search", "search_suggest_artist", null, data);
                    } else if (2 == suggestBean.type) {
                        moduleSource = 8;
                        EventLogger.getInstance().logEvent("search", "search_suggest_song", null, data);
                    } else if (3 == suggestBean.type) {
                        moduleSource = 10;
                        EventLogger.getInstance().logEvent("search", "search_suggest_user", null, data);
                    } else if (5 == suggestBean.type) {
                        moduleSource = 11;
                        EventLogger.getInstance().logEvent("search", "search_suggest_topic", null, data);
                    } else if (6 == suggestBean.type) {
                        if (isMomentsSearch()) {
                            EventLogger.getInstance().logEvent("moments_search", "moments_song_suggest", null, data);
                        } else {
                            EventLogger.getInstance().logEvent("search", "search_suggest_normal", null, data);
                        }
                    } else {
                        // Any type not listed, such as 4 or 0, gets module source 5 and logs no
                        // EventLogger event at all.
                        moduleSource = 5;
                    }
                    searchListener.openKeywordAt(key, moduleSource);
                }
            });
            // The search source is set only when the adapter is first built, because pageType does
            // not change after onCreate.
            suggestAdapter.setSearchSource(pageType);
            listView.setAdapter(suggestAdapter);
        } else {
            suggestAdapter.updateData(list, keyword);
            // After the view is destroyed and recreated, the new RecyclerView has no adapter while
            // suggestAdapter is kept, so the adapter is reattached here.
            if (listView.getAdapter() != suggestAdapter) {
                listView.setAdapter(suggestAdapter);
            }
        }
    }

    /**
     * Moments 里面搜索
     */
    private boolean isMomentsSearch() {
        return pageType == 2;
    }
}
