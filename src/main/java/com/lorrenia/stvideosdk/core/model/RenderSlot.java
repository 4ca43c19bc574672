/*
 * Pairs a GlSurface with bookkeeping fields (in-use flag, index, timestamps, state) and a weak
 * link back to the FramePool that created it. The weak reference does not keep the pool alive, and
 * returnToPool passes the slot to that pool's discardFrame only while the pool is still reachable.
 */
package com.lorrenia.stvideosdk.core.model;

import com.lorrenia.stvideosdk.core.byte_render.GlSurface;
import com.lorrenia.stvideosdk.core.render.FramePool;

import java.lang.ref.WeakReference;

public class RenderSlot {

    public boolean inUse;

    public int index;

    public long timestamp;

    public long lastUsedTime;

    public SlotState state;

    public final WeakReference<FramePool> owner;

    public GlSurface surface;

    public RenderSlot(FramePool owner) {
        this.owner = new WeakReference<>(owner);
        surface = new GlSurface();
    }

    /**
     * Marks the slot as unindexed with -1 and releases its surface. inUse, state and both
     * timestamps are left unchanged.
     */
    public void reset() {
        index = -1;
        surface.release(true);
    }

    public int getWidth() {
        return surface.textureId;
    }

    public int getHeight() {
        return surface.width;
    }

    public int getDepth() {
        return surface.height;
    }

    public void returnToPool() {
        if (owner != null) {
            FramePool pool = owner.get();
            // get() returns null once the pool has been garbage collected, and in that case the
            // slot is dropped without any notice.
            if (pool != null) {
                pool.discardFrame(this);
            }
        }
    }

    public static enum SlotState {
        /** 已释放 */
        FREE,
        /** 等待检测 */
        PENDING_DETECT,
        /** 等待渲染 */
        PENDING_RENDER,
        /** 渲染中 */
        RENDING,
    }

}
