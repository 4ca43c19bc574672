/*
 * Holds a set of named locks and runs a callback once none of them is locked. Keys start locked,
 * from the constructor or addLock. unlock releases one key and scans all states, running the
 * callback on the calling thread.
 */
package com.lorrenia.quasato.util.unlock;

import com.lorrenia.framework.utils.AppLog;

import java.util.concurrent.ConcurrentHashMap;

public class UnlockGate {

    public ConcurrentHashMap<String, Boolean> lockStates;
    public boolean enabled = true;
    private Runnable onAllUnlocked;

    public UnlockGate(String... locks) {
        lockStates = new ConcurrentHashMap<>(locks.length);
        for (String key : locks) {
            lockStates.put(key, true);
        }
    }

    public void setOnAllUnlocked(Runnable onAllUnlocked) {
        this.onAllUnlocked = onAllUnlocked;
    }

    public void addLock(String key) {
        lockStates.put(key, true);
    }

    public void unlock(String key) {
        AppLog.debug("unlock " + key);
        lockStates.put(key, false);
        boolean isAllUn = true;
        for (Boolean lock : lockStates.values()) {
            if (lock) {
                isAllUn = false;
                break;
            }
        }

        // Fires on every unlock that finds all keys released while enabled is true, so a repeated
        // unlock runs the callback again; unlocking an unknown key adds it already released.
        if (isAllUn && onAllUnlocked != null && enabled) {
            AppLog.debug("all unlock");
            onAllUnlocked.run();
        }
    }
}
