package com.lorrenia.framework.startup;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Launch states: state n is reached when every startup task of priority n or lower has finished
 * (LaunchManager.notifyState). A callback added for a state is told once, when that state is
 * reached, or at once if it already was; it gets onFailure with the first error of a task up to
 * that state, else onSuccess.
 */
public class StateManager {

    private static final StateManager INSTANCE = new StateManager();

    private int state = -1;
    private final SparseArray<List<LaunchCallback>> callbacks = new SparseArray<>();
    private final SparseArray<Throwable> errors = new SparseArray<>();
    /** When the launch began: the holder is made when the application starts its launch tasks. */
    private final long startTime = System.currentTimeMillis();
    /** True until the first screen has reported its launch time. */
    private boolean coldStart = true;

    public static StateManager getInstance() {
        return INSTANCE;
    }

    public synchronized int getState() {
        return state;
    }

    public long getStartTime() {
        return startTime;
    }

    public synchronized boolean isColdStart() {
        return coldStart;
    }

    public synchronized void setColdStart(boolean coldStart) {
        this.coldStart = coldStart;
    }

    public void addStateCallback(int state, LaunchCallback callback) {
        synchronized (this) {
            if (state > this.state) {
                List<LaunchCallback> list = callbacks.get(state);
                if (list == null) {
                    list = new ArrayList<>();
                    callbacks.put(state, list);
                }
                list.add(callback);
                return;
            }
        }
        dispatch(callback, errorUpTo(state));
    }

    /** Records a task failure at the given state (the failing task's priority). */
    public synchronized void notifyError(int state, Throwable error) {
        if (errors.get(state) == null) {
            errors.put(state, error);
        }
    }

    /** Moves to the given state and tells the callbacks of every state up to it. */
    public void notifyState(int state) {
        List<Integer> reached = new ArrayList<>();
        List<List<LaunchCallback>> due = new ArrayList<>();
        synchronized (this) {
            if (state > this.state) {
                this.state = state;
            }
            for (int i = 0; i < callbacks.size(); i++) {
                if (callbacks.keyAt(i) <= state) {
                    reached.add(callbacks.keyAt(i));
                    due.add(callbacks.valueAt(i));
                }
            }
            for (Integer key : reached) {
                callbacks.remove(key);
            }
        }
        for (int i = 0; i < due.size(); i++) {
            Throwable error = errorUpTo(reached.get(i));
            for (LaunchCallback callback : due.get(i)) {
                dispatch(callback, error);
            }
        }
    }

    private synchronized Throwable errorUpTo(int state) {
        for (int i = 0; i < errors.size(); i++) {
            if (errors.keyAt(i) <= state) {
                return errors.valueAt(i);
            }
        }
        return null;
    }

    private static void dispatch(LaunchCallback callback, Throwable error) {
        if (error != null) {
            callback.onFailure(error);
        } else {
            callback.onSuccess();
        }
    }
}
