package com.lorrenia.livelib.room

import android.os.Build
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.executors.TaskExecutor
import com.lorrenia.livelib.bean.LiveFilterBean
import com.lorrenia.livelib.filter.LiveFilterStore
import com.lorrenia.livelib.room.sdk.stats.StreamStatsReporter
import com.lorrenia.quasato.general.beauty.FilterResources
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.live.video.SMRecordingScheduler

/**
 * Chooses the style and beauty filters for the live camera preview and sends them to an
 * SMRecordingScheduler. The getters read the saved choices from LiveFilterStore each time they are
 * used and fall back to built-in defaults when nothing is saved. applyFilters checks the device
 * first and then applies style before beauty. reportFilterEvent logs the current choice together
 * with those defaults on a background task.
 */
object LiveFilterManager {

    /**
     * 获取风格滤镜
     */
    @JvmStatic
    val styleFilter: LiveFilterBean
        get() {
            // With nothing saved, returns type 30002 at level 0.35, newly built on each access.
            return LiveFilterStore.getFilter()
                    ?: LiveFilterBean(30002, FilterResources.isFilterApplied(30002), 0.35f)
        }

    /**
     * 获取风格滤镜类型
     */
    @JvmStatic
    val styleFilterType: Int
        get() {
            // Each access reads the store again through styleFilter, and beautyFilterType does the
            // same through beautyFilter.
            return styleFilter.filterType
        }

    /**
     * 获取美颜滤镜
     */
    @JvmStatic
    val beautyFilter: LiveFilterBean
        get() {
            // With nothing saved, returns type 20301 at level 1.0.
            return LiveFilterStore.getBeauty() ?: LiveFilterBean(20301, FilterResources.isFilterApplied(20301), 1.0f)
        }

    /**
     * 获取美颜滤镜类型
     */
    @JvmStatic
    val beautyFilterType: Int
        get() {
            return beautyFilter.filterType
        }


    /**
     * 是否可以设置滤镜
     */
    fun isDeviceSupported(): Boolean {
        // Both conditions are needed: API level 19 or higher, and a DeviceUtils2 total memory
        // value above 1024.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DeviceUtils2.getTotalMemory() > 1024
    }

    /**
     * 设置滤镜
     */
    @JvmStatic
    fun applyFilters(previewScheduler: SMRecordingScheduler) {
        // On an unsupported device the scheduler only gets setCameraFacing(20001), and no saved
        // filter is applied.
        if (!isDeviceSupported()) {
            previewScheduler.setCameraFacing(20001)
            return
        }
        applyStyleFilter(previewScheduler, styleFilter)
        applyBeautyFilter(previewScheduler, beautyFilter)
    }

    /**
     * 设置风格滤镜
     */
    @JvmStatic
    fun applyStyleFilter(previewScheduler: SMRecordingScheduler, filterBean: LiveFilterBean) {
        previewScheduler.setParameter(filterBean.filterType, filterBean.level)
    }

    /**
     * 设置美颜滤镜
     */
    @JvmStatic
    fun applyBeautyFilter(previewScheduler: SMRecordingScheduler, filterBean: LiveFilterBean) {
        // The beauty filter's own type goes to setCameraFacing, and then each sub-filter's type
        // and level go to setParameter. A null or empty sub-filter list applies nothing more.
        previewScheduler.setCameraFacing(filterBean.filterType)
        filterBean.subFilterList
                ?.takeIf { it.isNotEmpty() }
                ?.forEach {
                    previewScheduler.setParameter(it.filterType, it.level)
                }
    }

    @JvmStatic
    fun applyFilterLevel(previewScheduler: SMRecordingScheduler, filterBean: LiveFilterBean) {
        previewScheduler.setParameter(filterBean.filterType, filterBean.level)
    }

    /**
     * 上报滤镜打点
     */
    @JvmStatic
    fun reportFilterEvent(page: String, recordType: String) {
        // Runs on TaskExecutor, so the store is read and the event is logged off the calling
        // thread.
        TaskExecutor.execute(Runnable {
            val map = HashMap<String, Any?>()
            map["live_id"] = LiveRoomState.instance.liveId
            map["broadcaster_id"] = LiveRoomState.instance.creatorUid
            // The start_live_timestamp key is filled from chatRoomId.
            map["start_live_timestamp"] = LiveRoomState.instance.chatRoomId
            map["record_type"] = recordType
            map["beauty_rank"] = beautyFilter.filterType
            // Each current value is logged next to the same default that the matching getter falls
            // back to.
            map["default_beauty_rank"] = 20301
            // A local copy, so the type and level come from a single store read.
            val styleFilter = LiveFilterManager.styleFilter
            map["style_filter_type"] = styleFilter.filterType
            map["default_style_filter_type"] = 30002
            map["style_filter_level"] = styleFilter.level
            EventLogger.instance.logPage("live_room", "live_filter", page, map)
            // Beauty type first, then style type. Both getters read the store again here.
            StreamStatsReporter.INSTANCE.onCameraIndexChanged(beautyFilterType, styleFilterType)
        })
    }
}
