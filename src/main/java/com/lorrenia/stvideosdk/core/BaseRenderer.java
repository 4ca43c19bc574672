/*
 * Shared base for renderers that take frame messages from a render handler and run a filter chain
 * over them. The constructor hooks up the handler callback, queues two default filter types and
 * starts a worker queue. A 1001 message builds the processor, filter manager and frame renderer,
 * replays filter settings cached before that point, and then lets 1003 frames reach the subclass's
 * handleRenderMessage. Filter calls made before init are stored in the pending fields under the
 * object lock; after init they run on the worker queue. A 1004 message marks rendering finished,
 * releases the native pieces, and stops the handler, CameraThread and worker queue.
 */
package com.lorrenia.stvideosdk.core;

import android.content.Context;
import android.opengl.GLES20;
import android.util.SparseArray;

import com.lorrenia.stvideosdk.core.byte_render.EglConstants;
import com.lorrenia.stvideosdk.core.byte_render.FrameRenderer;
import com.lorrenia.stvideosdk.core.effect.FilterListener;
import com.lorrenia.stvideosdk.core.effect.FilterManager;
import com.lorrenia.stvideosdk.core.effect.FilterStateListener;
import com.lorrenia.stvideosdk.core.effect.FlagListener;
import com.lorrenia.stvideosdk.core.gl.RenderCallback;
import com.lorrenia.stvideosdk.core.image.CameraThread;
import com.lorrenia.stvideosdk.core.image.FrameCounter;
import com.lorrenia.stvideosdk.core.image.Logger;
import com.lorrenia.stvideosdk.core.image.WorkerQueue;
import com.lorrenia.stvideosdk.core.jni.BitmapTextureLoader;
import com.lorrenia.stvideosdk.core.jni.NativeBridge;
import com.lorrenia.stvideosdk.core.model.ErrorCallback;
import com.lorrenia.stvideosdk.core.model.FrameMessage;
import com.lorrenia.stvideosdk.core.processor.ProcessorApi;
import com.lorrenia.stvideosdk.helper.SdkHelper;

public abstract class BaseRenderer {
    protected FrameRenderer videoFrameProcessor;
    protected CharProto renderHandler;
    protected ProcessorApi processor;
    protected BitmapTextureLoader nativeBridge;
    protected WorkerQueue workerQueue;
    protected FilterManager filterChain;
    /**
     * Cleared once the surface reports a size and set again by the callback's onDraw. It is
     * volatile so that writes made from handler callbacks are visible to other threads.
     */
    protected volatile boolean surfaceDirty = true;
    /**
     * Starts true so that 1003 frame messages never reach handleRenderMessage before
     * handleRenderInit has built the pipeline. It is set back to true first thing on finish.
     */
    protected volatile boolean renderFinished = true;
    protected FrameCounter frameCounter = new FrameCounter();
    protected boolean lyricEnabled = false;
    protected ErrorCallback filterCallbackTarget;
    protected int filterType;
    protected int pendingFilterCount = 0;
    /**
     * Only one image-path filter is cached before init: a later setFilterPath call replaces both
     * this path and filterType.
     */
    protected String pendingFilterPath = null;
    /**
     * Holds filter types requested before the filter manager exists. It has 10 fixed slots,
     * pendingFilterCount is the fill level, and applyPendingFilters empties it in order.
     */
    protected int[] pendingFilterTypes;
    /**
     * Holds strengths cached before init, keyed by filter type, so a later call for the same type
     * replaces the earlier value.
     */
    protected SparseArray<Float> pendingFilterLevels;

    private RenderCallback surfaceListener = new RenderCallback() {
        @Override
        public void onSurfaceChanged(Object obj, int width, int height) {
            BaseRenderer.this.onSurfaceChanged(obj, width, height);
        }

        @Override
        public void onDraw() {
            BaseRenderer.this.onSurfaceLost();
        }

        @Override
        public boolean onFrameReady(FrameMessage message) {
            // A 1003 frame reaches the subclass only while rendering is live. Once renderFinished
            // is true, it falls past the 1004 and 1001 checks and ends in handleOtherMessage.
            if (message.what == 1003 && !renderFinished) {
                frameCounter.tick();
                return handleRenderMessage(message);
            } else if (message.what == 1004) {
                return handleRenderFinish(message);
            } else if (message.what == 1001) {
                return handleRenderInit(message);
            }
            return handleOtherMessage(message);
        }
    };
    /**
     * Forwards enable and argument changes from the filter manager to the processor. It is
     * attached in handleRenderInit only when createProcessor returned non-null.
     */
    protected FilterListener processorListener = new FilterListener() {
        @Override
        public void onFilterEnableChanged(int id, boolean enable) {
            BaseRenderer.this.processor.setFilterEnable(id, enable);
        }

        @Override
        public void onFilterArgsChanged(int id, int subId, String arg) {
            BaseRenderer.this.processor.setFilterArgs(id, subId, arg);
        }
    };

    public BaseRenderer(Context ctx) {
        SdkHelper.INSTANCE.setContext(ctx.getApplicationContext());

        pendingFilterTypes = new int[10];
        pendingFilterLevels = new SparseArray<>(10);
        nativeBridge = new BitmapTextureLoader();
        renderHandler = new CharProto(ctx);
        renderHandler.setRenderCallback(surfaceListener);

        // filters queued by default, applied once rendering is initialized
        pendingFilterTypes[pendingFilterCount++] = 20001;
        pendingFilterTypes[pendingFilterCount++] = 30001;

        workerQueue = new WorkerQueue();
        workerQueue.start();
    }

    public void setSource(ErrorCallback filterCallbackTarget) {
        this.filterCallbackTarget = filterCallbackTarget;
        renderHandler.setErrorCallback(filterCallbackTarget);
    }

    protected void requestRender() {
        renderHandler.sendMessage(new FrameMessage(1001));
    }

    /**
     * Before init the type is only queued. After init the worker queue applies it with strength
     * 9999.0 and reports the result to mCallback, after this method has already returned true. So
     * true means accepted, not applied.
     */
    protected boolean setFilter2(final int filterType, final FlagListener mCallback) {
        Logger.debug("setFilter()--->>>filterType = " + filterType);
        // Shares the object lock with applyPendingFilters, so the pending stores are not changed
        // while they are being flushed.
        synchronized (this) {
            if (filterChain == null) {
                // 先缓存滤镜参数，在初始化完成后设置
                if (pendingFilterCount >= 10) {
                    return false;
                }
                pendingFilterTypes[pendingFilterCount++] = filterType;
                return true;
            }
        }
        workerQueue.post(new Runnable() {
            @Override
            public void run() {
                boolean success = filterChain.applyFilterStrength(filterType, 9999.0f);
                if (mCallback != null) {
                    mCallback.onStateChanged(filterType, success);
                }
            }
        });
        return true;
    }

    /**
     * Unlike setFilter2, there is no capacity limit before init, so this always returns true; the
     * real outcome comes only through mCallback.
     */
    protected boolean setFilterLevel(final int filterType, final float strength, final FlagListener mCallback) {
        synchronized (this) {
            if (filterChain == null) {
                // 先缓存滤镜设置的强度值，在初始化完成后设置
                pendingFilterLevels.put(filterType, strength);
                return true;
            }
        }
        workerQueue.post(new Runnable() {

            @Override
            public void run() {
                boolean success = filterChain.applyFilterStrength(filterType, strength);
                if (mCallback != null) {
                    mCallback.onStateChanged(filterType, success);
                }
            }
        });
        return true;
    }

    protected boolean setFilterPath(final int filterType, final String path, FilterStateListener mCallback) {
        synchronized (this) {
            if (filterChain == null) {
                // 先缓存图片路径对应的滤镜，在初始化完成后设置
                this.filterType = filterType;
                this.pendingFilterPath = path;
                return true;
            }
        }
        workerQueue.post(new Runnable() {
            @Override
            public void run() {
                boolean success = filterChain.applyFilterArgs(filterType, path);
                if (mCallback != null) {
                    mCallback.onFilterStateChanged(filterType, path, success);
                }
            }
        });
        return true;
    }

    protected void onSurfaceUpdate2(Object obj, int width, int height) {
        renderHandler.setSurface(obj, width, height);
    }

    protected void onSurfaceCleared() {
        renderHandler.release();
    }

    /**
     * Only the stored field is dropped before the finish message is posted; the reference handed
     * to renderHandler in setSource is not touched here.
     */
    protected void finishRender() {
        filterCallbackTarget = null;
        renderHandler.sendMessage(new FrameMessage(1004));
    }

    /**
     * Uses videoFrameProcessor, which only handleRenderInit creates, so a size change must arrive
     * after the 1001 message has been handled. It clears the surface to opaque white and marks it
     * usable.
     */
    protected void onSurfaceChanged(Object obj, int width, int height) {
        Logger.debug("onSurfaceUpdate()--->w = " + width + ", h = " + height);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        surfaceDirty = false;
        videoFrameProcessor.setSize(width, height);
    }

    protected void onSurfaceLost() {
        surfaceDirty = true;
    }

    /**
     * The order matters: filterChain must exist before applyPendingFilters replays the cached
     * settings, and renderFinished turns false only at the end, so 1003 frames are ignored until
     * every part is built. The filter manager is created even when createProcessor returns null,
     * but then no listener forwards its changes.
     */
    protected boolean handleRenderInit(FrameMessage msg) {
        Logger.debug("handleRenderMsg()--->MSG_RENDER_INIT");
        this.processor = createProcessor();
        filterChain = new FilterManager(getRequiredFilterTypes());
        if (processor != null) {
            processor.setTextureCallback(nativeBridge);
            filterChain.setListener(processorListener);
            if (lyricEnabled)
                NativeBridge.addHandler(processorListener);
        }
        videoFrameProcessor = new FrameRenderer();
        videoFrameProcessor.setTextureCoords(EglConstants.FULL_RECTANGLE_TEXCOORDS);

        applyPendingFilters();

        CameraThread.start(SdkHelper.INSTANCE.getContext());
        renderFinished = false;
        return true;
    }

    protected boolean handleRenderFinish(FrameMessage msg) {
        Logger.debug("handleRenderMsg()--->MSG_RENDER_FINISH");
        // Set first so any 1003 message handled after this point bypasses handleRenderMessage. The
        // NativeBridge removal below uses the same lyricEnabled test that guarded the add.
        renderFinished = true;
        if (lyricEnabled)
            NativeBridge.removeHandler(processorListener);
        nativeBridge.releaseAll2();
        if (processor != null) {
            processor.release();
        }
        if (videoFrameProcessor != null) {
            videoFrameProcessor.release();
        }
        renderHandler.quit();
        renderHandler.setRenderCallback(null);

        CameraThread.stop();
        workerQueue.quit();
        return true;
    }

    protected abstract boolean handleRenderMessage(FrameMessage msg);

    protected boolean handleOtherMessage(FrameMessage msg) {
        return true;
    }

    /**
     * Replays cached settings in a fixed order: queued types, then strengths, then the image path.
     * It resets each store so nothing is applied twice. Example: after the constructor alone, it
     * applies 20001 and 30001 and sets pendingFilterCount to 0.
     */
    private synchronized void applyPendingFilters() {
        if (pendingFilterCount > 0) {
            Logger.debug("handleRenderMsg()--->MSG_RENDER_INIT--->>FilterNumSetBeforeInit = " + pendingFilterCount);
            for (int i = 0; i < pendingFilterCount; i++) {
                int type = pendingFilterTypes[i];
                filterChain.applyFilter(type);
            }
            pendingFilterCount = 0;
        }
        if (pendingFilterLevels.size() > 0) {
            for (int i = 0; i < pendingFilterLevels.size(); i++) {
                int type = pendingFilterLevels.keyAt(i);
                float level = pendingFilterLevels.get(type);
                Logger.debug("handleRenderMsg()--->MSG_RENDER_INIT--->>filterType = " + type + ", level = " + level);
                filterChain.applyFilterStrength(type, level);
            }
            pendingFilterLevels.clear();
        }
        if (pendingFilterPath != null) {
            filterChain.applyFilterArgs(filterType, pendingFilterPath);
            pendingFilterPath = null;
        }
    }

    /**
     * Called on each 1001 message. A null return leaves the filter manager with no processor
     * listener.
     */
    protected abstract ProcessorApi createProcessor();

    /**
     * Supplies the filter types handed to the FilterManager constructor during init.
     */
    protected abstract int[] getRequiredFilterTypes();
}
