// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): lets tasks of the highest priority run first; c(priority) is the renamed
// proceedOrThrow.
package com.google.android.exoplayer2.util;

import java.io.IOException;
import java.util.PriorityQueue;
import java.util.Collections;

public final class PriorityTaskManager {
    public static class PriorityTooLowException extends IOException {
        public PriorityTooLowException(int priority, int highestPriority) {
            super("Priority too low [priority=" + priority + ", highest=" + highestPriority + "]");
        }
    }

    private final PriorityQueue<Integer> queue = new PriorityQueue<>(10, Collections.reverseOrder());

    public synchronized void add(int priority) {
        queue.add(priority);
    }

    public synchronized void remove(int priority) {
        queue.remove(priority);
    }

    public synchronized void c(int priority) throws PriorityTooLowException {
        Integer highest = queue.peek();
        if (highest != null && highest != priority) throw new PriorityTooLowException(priority, highest);
    }
}
