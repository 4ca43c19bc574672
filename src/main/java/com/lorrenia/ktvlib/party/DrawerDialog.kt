/*
 * Builds and shows a bottom-sheet menu of room tools grouped into tabs, and reports whether any
 * entry carries an unread red dot. Entry groups come from GiftManager, or from built-in defaults
 * while a preload is requested. refreshDrawerList filters them by category, showType,
 * background-music limit and seat location, then hands them to the open DrawerSheet; with no
 * sheet, it sends only a red-dot flag to the listener. Changing currentSeatId or bgMusicLimit
 * reruns that filtering, and tapping an entry forwards it to the listener, closes the sheet and,
 * for red-dotted entries, clears the dot and notifies the server.
 */
package com.lorrenia.ktvlib.party

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.adapter.DrawerPagerAdapter
import com.lorrenia.ktvlib.comment.DrawerEntryAdapter
import com.lorrenia.ktvlib.room.PartyPreferences
import com.lorrenia.live.GiftManager
import com.lorrenia.live.module.drawer.bean.DrawerGroupEntity
import com.lorrenia.live.module.drawer.bean.DrawerInfoEntity
import com.lorrenia.live.module.drawer.preload.DrawerPreloader
import com.lorrenia.quasato.ktv.network.ApiServiceHolder
import kotlin.properties.Delegates

class DrawerDialog(private val context: Context, private val roomId: Long, private val showType: Int, var listener: DrawerListener?) : DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener, DrawerEntryAdapter.OnEntryClickListener {

    /**
     * Created in showDialog and null until then, which sends refresh results to the listener
     * instead of a sheet.
     */
    private var dialog: DrawerSheet? = null
    /**
     * Cleared on every dismiss of the sheet.
     */
    private val dismissSubject = io.reactivex.disposables.CompositeDisposable()
    /**
     * Cleared only in release.
     */
    private val showSubject = io.reactivex.disposables.CompositeDisposable()

    /**
     * Holds the filtered tabs of the latest refresh; it is cleared and refilled each time rather
     * than replaced.
     */
    private val groupList = arrayListOf<DrawerGroupEntity>()

    /**
     * Observable so the list is refiltered only when the seat actually changes; setting the same
     * value does nothing. The start value -100 falls in none of the ranges in isLocationVisible,
     * so location 1, 2 and 3 entries stay hidden until a seat is set, unless showType is 1.
     */
    var currentSeatId by Delegates.observable(-100) { _, old, new ->
        if (old != new) {
            refreshDrawerList()
        }
    }

    /**
     * When true, the second filter drops category 1 entries; toggling it refreshes at once.
     */
    var bgMusicLimit by Delegates.observable(false) { _, old, new ->
        if (old != new) {
            refreshDrawerList()
        }
    }

    /**
     * onRedDotChanged receives true if any shown entry in any tab has isShowRedDot set.
     */
    interface DrawerListener {
        fun onDrawerSelected(entity: DrawerInfoEntity)
        fun onRedDotChanged(hasRedPac: Boolean)
    }

    companion object {
        /**
         * Fallback entries used when GiftManager has no groups; none of them is dynamic, each uses
         * a local drawable and string.
         */
        private val defaultItems: Array<DrawerInfoEntity> = arrayOf(
                DrawerInfoEntity().apply {
                    isDynamic = false
                    resId = R.drawable.multi_voice_drawer_sound_effect_drawable
                    name = ResourceUtils.getString3(R.string.recorder_effects_function_text)
                    category = 0
                    show = 2
                    location = 2
                },
                DrawerInfoEntity().apply {
                    isDynamic = false
                    resId = R.drawable.multi_voice_drawer_background_music_drawable
                    name = ResourceUtils.getString3(R.string.multi_voice_drawer_music)
                    category = 1
                    show = 2
                    location = 2
                },
                DrawerInfoEntity().apply {
                    isDynamic = false
                    resId = R.drawable.multi_voice_drawer_room_info_drawable
                    name = ResourceUtils.getString3(R.string.multi_voice_drawer_room_info)
                    category = 2
                },
                DrawerInfoEntity().apply {
                    isDynamic = false
                    resId = R.drawable.multi_voice_drawer_room_report_drawable
                    name = ResourceUtils.getString3(R.string.multi_voice_drawer_room_report)
                    category = 3
                }
        )

        /**
         * Appended to the defaults only when AppPreferences2.getMultiRoomKickEnable2() returns
         * true.
         */
        private val resetAudioItem = DrawerInfoEntity().apply {
            isDynamic = false
            resId = R.drawable.multi_voice_drawer_audio_reset_drawable
            name = ResourceUtils.getString3(R.string.multi_voice_drawer_audio_reset)
            category = 7
            show = 2
            location = 3
        }
    }

    fun release() {
        dialog?.dismiss()
        showSubject.clear()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.imb_close -> {
                dialog?.dismiss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        dismissSubject.clear()
    }

    override fun onShow(dialog: DialogInterface) {
    }

    /**
     * Categories 8 and 12 also switch off their preference flags before the entry is passed on.
     * The red-dot report runs after the listener call and the dismissal, and only for entries
     * still showing a dot.
     */
    override fun onEntryClick(entity: DrawerInfoEntity) {
        when (entity.category) {
            8 -> {
                PartyPreferences.isNeedShowTurntableGuide = false
            }
            12 -> {
                PartyPreferences.isShowDrawerGiftChallengeFlag = false
            }
        }
        listener?.onDrawerSelected(entity)
        dialog?.dismiss()
        if (entity.isShowRedDot)
            reportDrawerClick(entity)
    }

    private fun reportDrawerClick(entity: DrawerInfoEntity) {
        // Clearing the flag first lets the refresh recompute tab dots and the listener flag
        // without this entry.
        entity.isShowRedDot = false
        refreshDrawerList()
        // The call's result is not used here.
        ApiServiceHolder.api4.clickDrawerIcon("ktv", entity.iconId).compose(RxCache.getWriteThroughTransformer()).subscribeQuietly()
    }

    /**
     * Each call creates a new sheet, replacing the reference to any earlier one, then fills it.
     */
    fun showDialog() {
        dialog = DrawerSheet(context).also {
            it.setOnShowListener(this)
            it.setOnDismissListener(this)
            it.show()
        }
        refreshDrawerList()
    }

    private fun refreshDrawerList() {
        var config = GiftManager.drawerGroups
        // With no groups loaded yet, a preload for this room is started and one default-titled tab
        // is built from the static items, so the menu still has entries while loading.
        if (config.isNullOrEmpty()) {
            DrawerPreloader.getInstance().preloadDrawerList(roomId)
            config = listOf(DrawerGroupEntity(ResourceUtils.getString3(R.string.ktv_drawer_tabs_default_title), if (!AppPreferences2.getMultiRoomKickEnable2()) defaultItems.copyOf().toList() else defaultItems.toList() + resetAudioItem))
        }

        // Each group is rebuilt keeping only categories 0 to 8, 12 and 23, then filtered again.
        // Example: with showType 1, an entry with show 2 fails the show check and is dropped,
        // while show 0 entries always pass it. Groups left with null or no items are removed, so
        // tab indices count only non-empty groups.
        val tabs = config.map {
            DrawerGroupEntity(it.title, it.items?.filter { entity ->
                when (entity.category) {
                    12,
                    23,
                    in 0..8 -> {
                        true
                    }
                    else -> false
                }

            }?.filter {
                when {
                    bgMusicLimit && it.category == 1 -> false
                    it.show != 0 && it.show != showType -> false
                    !isLocationVisible(it) -> false
                    else -> true
                }
            })
        }.filterNot { it.items.isNullOrEmpty() }

        groupList.clear()
        groupList.addAll(tabs)
        // setDrawerData returns Unit, never null, so the elvis branch runs only when no sheet
        // exists; then the red-dot flag is computed here, otherwise updateTabRedDots reports it.
        dialog?.setDrawerData(groupList) ?: listener?.onRedDotChanged(hasAnyRedDot(groupList))
    }

    /**
     * showType 1 and location 0 bypass the seat check. Example: location 2 shows only at seat 100,
     * location 3 for 100 through 204, location 1 for 101 through 204, so seat 150 sees locations 1
     * and 3 but not 2. Other locations are always visible.
     */
    private fun isLocationVisible(item: DrawerInfoEntity): Boolean {
        if (showType == 1 || item.location == 0) {
            return true
        }
        // the item's location decides which seat ids may see it
        return when (item.location) {
            1 -> currentSeatId in 101..204
            2 -> currentSeatId == 100
            3 -> currentSeatId in 100..204
            else -> true
        }
    }

    /**
     * A null list or a null item list counts as no red dot.
     */
    private fun hasAnyRedDot(list: List<DrawerGroupEntity>?): Boolean {
        return list?.any { group -> group.items?.any { it.isShowRedDot } ?: false } ?: false
    }

    /**
     * Owns the views and pager adapter; the adapter gets the outer dialog as its entry-click
     * listener.
     */
    inner class DrawerSheet(context: Context) : BottomSheetDialog(context) {

        private val lytDialog: ViewGroup by bindView(R.id.lyt_dialog)
        private val imbClose: ImageButton by bindView(R.id.imb_close)
        private val vtbPager: SlidingTabLayout by bindView(R.id.vtb_pager)
        private val vpgPager: ViewPager by bindView(R.id.vpg_pager)
        private val drawerAdapter = DrawerPagerAdapter(this@DrawerDialog)

        init {
            // setContentView triggers onContentChanged, where the views are wired, so the content
            // must be set before those bindings are used.
            setContentView(R.layout.dialog_ktv_drawer_controller)
        }

        override fun onContentChanged() {
            imbClose.setOnClickListener(this@DrawerDialog)
            vpgPager.adapter = drawerAdapter
            vtbPager.setViewPager(vpgPager)

            // The nested-scrolling property exists only from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                vpgPager.isNestedScrollingEnabled = false
            }
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // Removes the dim behind the sheet and makes both the window and the layout's parent
            // transparent, so only the layout's own drawing shows.
            window?.apply {
                setDimAmount(0f)
                setBackgroundDrawableResource(android.R.color.transparent)
                (lytDialog.parent as? ViewGroup)?.setBackgroundResource(android.R.color.transparent)
            }
        }

        /**
         * Replaces the pages, returns to the first tab, then updates tab dots, which also notifies
         * the listener.
         */
        fun setDrawerData(data: List<DrawerGroupEntity>) {
            drawerAdapter.setGroups(data)
            vtbPager.f()
            vpgPager.currentItem = 0
            updateTabRedDots(data)
        }

        private fun updateTabRedDots(list: List<DrawerGroupEntity>) {
            var hasAnyRedDot = false
            val color = ResourceUtils.getColor2(R.color.common_base_color)
            // A tab is treated as unread when any of its items has isShowRedDot; every tab's
            // message view is tinted with the common base color in both cases.
            list.forEachIndexed { index, drawerGroupEntity ->
                val undreadItem = drawerGroupEntity.items?.find { it.isShowRedDot }
                if (undreadItem != null) {
                    hasAnyRedDot = true
                    vtbPager.a(index)
                } else {
                    vtbPager.b(index)
                }
                vtbPager.getMsgView(index)?.setBackgroundColor(color)
            }
            // Reported after each setDrawerData, even when the value did not change.
            listener?.onRedDotChanged(hasAnyRedDot)
        }
    }
}
