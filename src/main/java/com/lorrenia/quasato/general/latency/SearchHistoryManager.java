/*
 * Keeps a per-user search history in SharedPreferences, storing each SearchHistoryBean as JSON
 * under the bean's own key, with a sorted copy held in memory. Each public method first reloads
 * from the store when the cached userId is no longer the current user, so a change of account
 * switches to that user's preferences file. Adding either updates the time of an equal entry or
 * appends the bean, then writes it, re-sorts the list and trims it to maxSize. All public methods
 * are synchronized on the instance.
 */
package com.lorrenia.quasato.general.latency;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.Gsons;
import com.lorrenia.quasato.general.bean.SearchHistoryBean;
import com.lorrenia.quasato.user.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class SearchHistoryManager {

    private String keyPrefix = "search_history";
    private List<SearchHistoryBean> history;
    private String userId;
    private PrefsStore store;
    private int maxSize = 30;

    public SearchHistoryManager() {
    }

    public SearchHistoryManager(String keyPrefix, int maxSize) {
        this.keyPrefix = keyPrefix;
        this.maxSize = maxSize;
    }

    /**
     * An empty user id falls back to "default_user". With the default prefix and a user id of 42,
     * the file is named search_history_42.
     */
    private synchronized void initStore() {
        userId = UserManager.instance.getCurrentUserId();
        if (TextUtils.isEmpty(userId)) userId = "default_user";
        String name = keyPrefix + "_" + userId;
        this.store = new PrefsStore(App.INSTANCE, name);
        loadHistory();
    }

    private void loadHistory() {
        history = new ArrayList<>();
        // Values that are not strings, and JSON that fails to parse, are skipped without notice.
        // The order comes from the bean's own compareTo.
        for (Map.Entry entry : store.getAll().entrySet()) {
            Object obj = entry.getValue();
            if (obj instanceof String) {
                try {
                    SearchHistoryBean bean = Gsons.getInstance().fromJson((String) obj, SearchHistoryBean.class);
                    history.add(bean);
                } catch (Exception e) {
                }
            }
        }
        Collections.sort(history);
    }

    public synchronized List<SearchHistoryBean> getHistory() {
        if (!UserManager.instance.isCurrentUser(userId)) initStore();

        // Returns a copy, so callers cannot change the internal list.
        return new ArrayList<>(history);
    }

    public synchronized void addHistory(SearchHistoryBean bean) {
        if (!UserManager.instance.isCurrentUser(userId)) initStore();
        if (history == null || bean == null) return;

        String key = bean.getSharedPreferenceKey();
        if (key == null) {
            return;
        }
        // indexOf uses the bean's equals. An equal entry keeps its object and only takes the new
        // time, while the incoming bean's JSON is what gets stored.
        int k = history.indexOf(bean);
        if (k != -1) {
            // 更新已存在条目的时间
            SearchHistoryBean exist = history.get(k);
            exist.time = bean.time;
        } else {
            // 添加新条目
            history.add(bean);
        }
        store.putString(key, Gsons.getInstance().toJson(bean));

        // 排序
        Collections.sort(history);

        // 超出maxSize时删除多出的条目
        if (history.size() > maxSize) {
            // Only the entry at index maxSize is removed. With the default of 30 and 31 entries,
            // the item at index 30 is dropped, wherever compareTo places it.
            removeHistory(maxSize);
        }
    }

    /**
     * Not synchronized itself. Its only caller, addHistory, already holds the lock.
     */
    private void removeHistory(int minIndex) {
        if (!UserManager.instance.isCurrentUser(userId)) initStore();
        // Indexes outside the list do nothing, and the in-memory entry is removed even when its
        // key is null.
        if (minIndex > -1 && minIndex < history.size()) {
            SearchHistoryBean oldData = history.get(minIndex);
            if (oldData != null) {
                String key = oldData.getSharedPreferenceKey();
                if (key != null) {
                    store.remove(key);
                }
            }
            history.remove(minIndex);
        }
    }

    public synchronized void clearHistory() {
        if (!UserManager.instance.isCurrentUser(userId)) initStore();
        history.clear();
        // Removes every key in this user's preferences file, including values that could not be
        // parsed.
        store.clear();
    }

    private static class PrefsStore {

        private SharedPreferences prefs;

        PrefsStore(Context context, String name) {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        public Map<String, ?> getAll() {
            return prefs.getAll();
        }

        public void putString(String key, String value) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            // apply writes to disk asynchronously, while the in-memory preferences change at once.
            editor.apply();
        }

        public void remove(String key) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }

        public void clear() {
            prefs.edit().clear().apply();
        }
    }
}
