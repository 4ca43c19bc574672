package com.lorrenia.framework.state;

/**
 * Minimal copy (fw-net) of the app state holder: the members ApiObserver calls.
 */
public class StateManager {
    private static final StateManager INSTANCE = new StateManager();
    private String currentPage;

    public static StateManager getInstance() {
        return INSTANCE;
    }

    public String getCurrentPage() {
        return currentPage;
    }
}
