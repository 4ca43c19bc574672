package com.lorrenia.framework.state;

import android.app.Activity;
import android.content.Context;

import com.lorrenia.framework.App;
import com.lorrenia.framework.base.SMBaseActivity;
import com.lorrenia.framework.router.AppRouter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Which page the user is on: the app's pages (SMBaseActivity and its subclasses) report their
 * creation, resumption and destruction here, and the most recently resumed live page is the
 * current one. Its page name and source are what the event logs carry; the page below it is the
 * previous one. The names below are the forms the callers use for the same few values.
 */
public class StateManager {

    private static final StateManager INSTANCE = new StateManager();

    private final List<PageRecord> pages = new ArrayList<>();
    private final String sessionId = UUID.randomUUID().toString();
    private int nextPageId;

    private static final class PageRecord {
        final WeakReference<SMBaseActivity> activity;
        final String pageId;
        String source;

        PageRecord(SMBaseActivity activity, String pageId) {
            this.activity = new WeakReference<>(activity);
            this.pageId = pageId;
        }
    }

    public static StateManager getInstance() {
        return INSTANCE;
    }

    // ---- fed by the pages

    public synchronized void onPageCreated(SMBaseActivity activity) {
        if (find(activity) == null) {
            pages.add(new PageRecord(activity, String.valueOf(++nextPageId)));
        }
    }

    /** A resumed page becomes the current one. */
    public synchronized void onPageResumed(SMBaseActivity activity) {
        PageRecord record = find(activity);
        if (record == null) {
            record = new PageRecord(activity, String.valueOf(++nextPageId));
        } else {
            pages.remove(record);
        }
        pages.add(record);
    }

    public synchronized void onPageDestroyed(SMBaseActivity activity) {
        PageRecord record = find(activity);
        if (record != null) {
            pages.remove(record);
        }
    }

    private PageRecord find(SMBaseActivity activity) {
        for (int i = pages.size() - 1; i >= 0; i--) {
            SMBaseActivity a = pages.get(i).activity.get();
            if (a == null) {
                pages.remove(i);
            } else if (a == activity) {
                return pages.get(i);
            }
        }
        return null;
    }

    /** The record at the given depth from the top (0: current), skipping pages that are gone. */
    private synchronized PageRecord record(int depth) {
        for (int i = pages.size() - 1; i >= 0; i--) {
            SMBaseActivity a = pages.get(i).activity.get();
            if (a == null) {
                pages.remove(i);
                continue;
            }
            if (depth-- == 0) {
                return pages.get(i);
            }
        }
        return null;
    }

    private SMBaseActivity page(int depth) {
        PageRecord record = record(depth);
        return record == null ? null : record.activity.get();
    }

    private String pageNameAt(int depth) {
        SMBaseActivity activity = page(depth);
        return activity == null ? "" : activity.getPageName();
    }

    private String sourceAt(int depth) {
        PageRecord record = record(depth);
        if (record == null) {
            return "";
        }
        if (record.source != null) {
            return record.source;
        }
        SMBaseActivity activity = record.activity.get();
        String source = activity == null ? null : activity.getSourceName();
        return source == null ? "" : source;
    }

    // ---- the current page

    public Activity getCurrentActivity() {
        return page(0);
    }

    public Activity currentActivity() {
        return getCurrentActivity();
    }

    public Activity getTopActivity() {
        return getCurrentActivity();
    }

    public Activity getActivity() {
        return getCurrentActivity();
    }

    public Activity getPreviousActivity() {
        return page(1);
    }

    /** The current page, or the application when no page is open. */
    public Context getContext() {
        Activity activity = getCurrentActivity();
        return activity != null ? activity : App.INSTANCE;
    }

    public String getCurrentPage() {
        return pageNameAt(0);
    }

    public String getCurrentPageName() {
        return getCurrentPage();
    }

    public String currentPageName() {
        return getCurrentPage();
    }

    public String getPageName() {
        return getCurrentPage();
    }

    public String pageName() {
        return getCurrentPage();
    }

    public String getPage() {
        return getCurrentPage();
    }

    public String page() {
        return getCurrentPage();
    }

    public String getTopPageName() {
        return getCurrentPage();
    }

    public String getPreviousPage() {
        return pageNameAt(1);
    }

    /** Identifies the current page instance: each opened page gets its own id. */
    public String currentPageId() {
        PageRecord record = record(0);
        return record == null ? "" : record.pageId;
    }

    public String getPageId() {
        return currentPageId();
    }

    // ---- where the current page was opened from

    public String getSourceName() {
        return sourceAt(0);
    }

    public String sourceName() {
        return getSourceName();
    }

    public String getSource() {
        return getSourceName();
    }

    public String source() {
        return getSourceName();
    }

    public String getSourcePage() {
        return getSourceName();
    }

    public String getPageSource() {
        return getSourceName();
    }

    public String getCurrentSource() {
        return getSourceName();
    }

    public String currentSource() {
        return getSourceName();
    }

    public String getCurrentSourceName() {
        return getSourceName();
    }

    public String getTopPageSource() {
        return getSourceName();
    }

    public String getSourceId() {
        return getSourceName();
    }

    public String getCurrentState() {
        return getSourceName();
    }

    public String getStateString() {
        return getSourceName();
    }

    /** Replaces the source of the current page. */
    public synchronized void setCurrentSource(String source) {
        PageRecord record = record(0);
        if (record != null) {
            record.source = source;
        }
    }

    // ---- the session

    public String getSessionId() {
        return sessionId;
    }

    /** The signed-in user's id, as the user module answers it (null when nobody is signed in). */
    public String getUserId() {
        return AppRouter.getUserId();
    }

    /** No chat screen records the open chat's id (none sets it under any name), so there is none. */
    public String getCurrentChatTargetId() {
        return null;
    }
}
