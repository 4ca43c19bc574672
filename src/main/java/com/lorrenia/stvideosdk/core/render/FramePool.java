/*
 * Recycles two RenderSlot objects through three deques: free, processing and render queue, all
 * guarded by the pool's own monitor. acquireFrame moves a free slot into processing,
 * takeLatestFrame hands out the newest processing slot and frees the older ones, queueForRender
 * marks a slot for rendering, and discardFrame and releaseFrame return slots to free.
 */
package com.lorrenia.stvideosdk.core.render;

import com.lorrenia.stvideosdk.core.model.RenderSlot;

import java.util.ArrayDeque;
import java.util.Deque;

public class FramePool {
    private final Deque<RenderSlot> freeFrames = new ArrayDeque<>();
    private final Deque<RenderSlot> processingFrames = new ArrayDeque<>();
    private final Deque<RenderSlot> renderQueue = new ArrayDeque<>();

    {
        // Only two slots ever exist, so once both are out, acquireFrame returns null.
        for (int i = 0; i < 2; i++) {
            RenderSlot buffer = new RenderSlot(this);
            releaseFrame(buffer);
        }
    }

    /**
     * Returns null when no slot is free; otherwise the slot is marked PENDING_DETECT and appended
     * to processing.
     */
    public RenderSlot acquireFrame() {
        synchronized (this) {
            RenderSlot buffer = null;
            if (!freeFrames.isEmpty()) {
                buffer = freeFrames.poll();
                if (buffer != null) {
                    buffer.state = RenderSlot.SlotState.PENDING_DETECT;
                    processingFrames.add(buffer);
                }
            }
            return buffer;
        }
    }

    /**
     * Marks the slot FREE but does not remove it from processing or the render queue; the contains
     * check keeps a slot from being listed twice as free.
     */
    public void releaseFrame(RenderSlot buffer) {
        synchronized (this) {
            buffer.state = RenderSlot.SlotState.FREE;
            if (!freeFrames.contains(buffer)) {
                freeFrames.add(buffer);
            }
        }
    }

    /**
     * Slots are appended at the tail, so polling down to one leaves the most recent; the returned
     * slot is then in no deque until it is queued or released.
     */
    public RenderSlot takeLatestFrame() {
        RenderSlot buffer = null;
        synchronized (this) {
            while (processingFrames.size() > 1) {
                buffer = processingFrames.poll();
                releaseFrame(buffer);
            }
            buffer = processingFrames.poll();
        }
        return buffer;
    }

    public void queueForRender(RenderSlot buffer) {
        synchronized (this) {
            buffer.state = RenderSlot.SlotState.PENDING_RENDER;
            if (!renderQueue.contains(buffer)) {
                renderQueue.add(buffer);
            }
        }
    }

    /**
     * Removes the slot from the render queue before freeing it, so a discarded slot can't be
     * rendered later.
     */
    public void discardFrame(RenderSlot buffer) {
        synchronized (this) {
            renderQueue.remove(buffer);
            releaseFrame(buffer);
        }
    }

    /**
     * Returns every processing and queued slot to free first, so the reset pass reaches all slots
     * held in the pool's deques.
     */
    public void clear() {
        synchronized (this) {
            RenderSlot buffer;
            while ((buffer  = processingFrames.poll()) != null) {
                releaseFrame(buffer);
            }
            while ((buffer  = renderQueue.poll()) != null) {
                releaseFrame(buffer);
            }
        }
        synchronized (this) {
            for (RenderSlot buffer : freeFrames) {
                buffer.reset();
            }
        }
    }
}
