/*
 * Shows a song's lyrics with two segment tabs, one to pick how to sing (clip, solo, duet, duet
 * join) and one to pick a part (red or blue), and reports each choice to a listener. newInstance
 * packs the launch values into the arguments bundle, and onCreate turns them into the tab title
 * arrays and the starting mode. onViewCreated fills the tabs, pushes the starting mode to the
 * lyric view and notifies the listener once. Every later tab tap goes through syncTabSelection,
 * which reads the selected titles back and repeats the same push and notify. Modes are identified
 * by their localized title strings compared in lower case, so every mode lookup depends on those
 * four strings being distinct.
 */
package com.lorrenia.recorder.recorderlib.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.binding
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorder.recorderlib.ui.view.RecordLyricModeSelectView
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.user.UserPreferences
import java.util.ArrayList
import java.util.Locale

class SongModeFragment : BaseFragment2(), LogParamsInterface {

    private val singRoleTabView: SegmentTabLayout by binding(R.id.sing_role_tab_layout)
    private val singModeTabView: SegmentTabLayout by binding(R.id.sing_mode_tab_layout)
    private val lyricView: RecordLyricModeSelectView by binding(R.id.lyric_view)
    private val svLyric: ScrollView by binding(R.id.sv_lyric)

    /**
     * Cached so that lyrics supplied before the view exists are still applied in onViewCreated.
     */
    private var lyricInfo: LyricInfo? = null
    private var songId: String? = null
    /**
     * 1 stands for the red part and 2 for the blue part, matching the title mapping in
     * parseArguments and syncTabSelection.
     */
    private var playerRole: Int = 0
    /**
     * Narrowed from the Long values given to newInstance, then passed unchanged to the lyric view
     * with every mode change.
     */
    private var clipStartTime: Int = 0
    private var clipEndTime: Int = 0

    /**
     * Tab titles; mode and role are later recovered by matching these strings, not by tab index.
     */
    private var roleNames: Array<String>? = null
    private var modeNames: Array<String>? = null
    private var modeIndex: Int = 0
    /**
     * Holds a localized mode title rather than an index; modeToIndex and resolveTabPositions
     * convert it when needed.
     */
    private var currentMode: String = ResourceUtils.getString(R.string.recorderlib_song_mode_solo)

    private var lyricRtl: Boolean = false
    private var playerAUrl: String? = null
    private var playerBUrl: String? = null

    /**
     * Assigned by newInstance as a plain field, separate from the arguments bundle.
     */
    private var songModeListener: SongModeListener? = null

    companion object Factory {
        fun newInstance(
            songId: String,
            supportTypeList: ArrayList<Int>,
            subType: Int,
            clipStartTime: Long,
            clipEndTime: Long,
            playerRole: Int,
            playerAUrl: String,
            playerBUrl: String,
            lyricRtl: Boolean,
            songModeListener: SongModeListener
        ): SongModeFragment {
            val fragment = SongModeFragment()
            val args = Bundle()
            // The listener is set on the instance directly, while every other value travels
            // through the bundle read in parseArguments.
            fragment.songModeListener = songModeListener

            // toInt keeps only the low 32 bits, so a Long beyond the Int range wraps around.
            args.putInt("clip_start_time", clipStartTime.toInt())
            args.putInt("clip_end_time", clipEndTime.toInt())
            args.putInt("sub_type", subType)
            args.putIntegerArrayList("support_type", supportTypeList)
            args.putInt("player_role", playerRole)
            args.putString("playerA_url", playerAUrl)
            args.putString("playerB_url", playerBUrl)
            args.putString("song_id", songId)
            args.putBoolean("lyric_rtl", lyricRtl)

            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            parseArguments(bundle)
        }
    }

    /**
     * Builds the mode list from the support types. For example, types [1, 3] with subType 1 give
     * [clip, solo, duet], and a stored default of "collab_invite" selects index 2.
     */
    private fun parseArguments(arguments: Bundle) {
        songId = arguments.getString("song_id")
        clipStartTime = arguments.getInt("clip_start_time")
        clipEndTime = arguments.getInt("clip_end_time")
        val supportTypeList = arguments.getIntegerArrayList("support_type")
        val subType = arguments.getInt("sub_type", 0)

        val modeNameList = mutableListOf<String>()
        val defaultMode = getDefaultMode()
        supportTypeList?.forEach {
            when (it) {
                // Types 1 and 2 both add solo, and clip is added ahead of it only when subType is
                // 1; duplicates are removed below.
                1, 2 -> {
                    if (subType == 1) modeNameList.add(ResourceUtils.getString(R.string.recorderlib_song_mode_clip))
                    modeNameList.add(ResourceUtils.getString(R.string.recorderlib_song_mode_solo))
                }
                3, 4 -> modeNameList.add(ResourceUtils.getString(R.string.recorderlib_song_mode_duet))
                5, 6 -> modeNameList.add(ResourceUtils.getString(R.string.recorderlib_song_mode_duet_join))
            }
        }

        // distinct keeps the first occurrence of each title, so the order built above is the tab
        // order.
        modeNames = modeNameList.distinct().toTypedArray()
        modeIndex = modeNames?.indexOf(defaultMode) ?: 0
        // indexOf returns -1 when the stored default mode is not offered for this song, so the
        // first offered mode is selected instead.
        if (modeIndex == -1) {
            modeIndex = 0
        }
        currentMode = modeNames?.get(modeIndex) ?: ResourceUtils.getString(R.string.recorderlib_song_mode_solo)

        playerRole = arguments.getInt("player_role")
        val roleList = mutableListOf<Int>()
        // Joining a duet offers only the role passed in; every other case offers both parts.
        if (modeNames?.contains(ResourceUtils.getString(R.string.recorderlib_song_mode_duet_join)) == true) {
            roleList.add(playerRole)
        } else {
            roleList.add(1)
            roleList.add(2)
        }
        // Any role other than 1 or 2 gets an empty title.
        this.roleNames = roleList.map {
            when (it) {
                1 -> ResourceUtils.getString(R.string.recorderlib_red_part)
                2 -> ResourceUtils.getString(R.string.recorderlib_blue_part)
                else -> ""
            }
        }.toTypedArray()

        playerAUrl = arguments.getString("playerA_url")
        playerBUrl = arguments.getString("playerB_url")
        lyricRtl = arguments.getBoolean("lyric_rtl")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_song_mode_mix, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lyricView.loadChorusBitmaps(lyricRtl, playerAUrl, playerBUrl)
        lyricInfo?.let(lyricView::setLyric)

        singRoleTabView.setTabData(roleNames)
        // Blue is preselected only when both parts are listed and the role is 2; a single-role
        // list always starts at index 0.
        singRoleTabView.currentTab = if (roleNames?.size == 2 && playerRole == 2) 1 else 0
        singRoleTabView.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {}
            // The position argument is ignored; both tabs' current indices are read so that a
            // change on either tab resolves mode and role together.
            override fun onTabSelect(position: Int) = syncTabSelection(singModeTabView.currentTab, singRoleTabView.currentTab)
        })

        singModeTabView.setTabData(modeNames)
        singModeTabView.currentTab = modeIndex
        singModeTabView.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {}
            override fun onTabSelect(position: Int) = syncTabSelection(singModeTabView.currentTab, singRoleTabView.currentTab)
        })

        // Joining a duet leaves nothing to choose, so both tabs are hidden while keeping their
        // layout space.
        if (currentMode == ResourceUtils.getString(R.string.recorderlib_song_mode_duet_join)) {
            singRoleTabView.visibility = View.INVISIBLE
            singModeTabView.visibility = View.INVISIBLE
        } else if (currentMode == ResourceUtils.getString(R.string.recorderlib_song_mode_duet)) {
            singRoleTabView.visibility = View.VISIBLE
        }

        // Applies the starting selection once, mirroring what syncTabSelection does after each
        // tap.
        lyricView.setPlayMode(modeToIndex(currentMode), playerRole, clipStartTime, clipEndTime)
        val result = resolveTabPositions()
        songModeListener?.onModeChanged(result.first, result.second)

        logModeSelection()
    }

    /**
     * Reads the selected role and mode from the tab titles and applies them to the lyric view.
     */
    private fun syncTabSelection(
        modePosition: Int,
        playerPosition: Int
    ) {
        // The role is recovered by matching the selected title against the localized part names;
        // an unmatched title, such as the empty one, becomes role 2.
        val role = singRoleTabView.getTitleView(playerPosition).text.toString().lowercase(Locale.getDefault())

        playerRole = when (role) {
            ResourceUtils.getString(R.string.recorderlib_red_part).lowercase(Locale.getDefault()) -> 1
            ResourceUtils.getString(R.string.recorderlib_blue_part).lowercase(Locale.getDefault()) -> 2
            else -> 2
        }

        val mode = singModeTabView.getTitleView(modePosition).text.toString().lowercase(Locale.getDefault())

        // Unmatched titles fall back to solo. The clip and solo
        // branches also hide the role tab.
        val newMode = when (mode) {
            ResourceUtils.getString(R.string.recorderlib_song_mode_clip).lowercase(Locale.getDefault()) -> {
                singRoleTabView.visibility = View.GONE
                ResourceUtils.getString(R.string.recorderlib_song_mode_clip)
            }
            ResourceUtils.getString(R.string.recorderlib_song_mode_solo).lowercase(Locale.getDefault()) -> {
                singRoleTabView.visibility = View.GONE
                ResourceUtils.getString(R.string.recorderlib_song_mode_solo)
            }
            ResourceUtils.getString(R.string.recorderlib_song_mode_duet).lowercase(Locale.getDefault()) -> {
                singRoleTabView.visibility = View.VISIBLE
                ResourceUtils.getString(R.string.recorderlib_song_mode_duet)
            }
            ResourceUtils.getString(R.string.recorderlib_song_mode_duet_join).lowercase(Locale.getDefault()) -> {
                ResourceUtils.getString(R.string.recorderlib_song_mode_duet_join)
            }
            else -> ResourceUtils.getString(R.string.recorderlib_song_mode_solo)
        }

        // Computed before currentMode is overwritten so that the lyrics scroll back to the top
        // only when the mode actually changes.
        val changed = currentMode != newMode
        currentMode = newMode
        lyricView.setPlayMode(modeToIndex(currentMode), playerRole, clipStartTime, clipEndTime)

        val result = resolveTabPositions()
        songModeListener?.onModeChanged(result.first, result.second)
        // post delays the scroll until the view has handled the new play mode.
        if (changed) svLyric.post { svLyric.smoothScrollTo(0, 0) }
    }

    /**
     * Maps clip, solo, duet and duet join to 0 through 3 for the lyric view; any other title
     * counts as solo.
     */
    private fun modeToIndex(mode: String): Int {
        val modeStr = mode.lowercase(Locale.getDefault())
        return when {
            modeStr == ResourceUtils.getString(R.string.recorderlib_song_mode_clip).lowercase(Locale.getDefault()) -> 0
            modeStr == ResourceUtils.getString(R.string.recorderlib_song_mode_solo).lowercase(Locale.getDefault()) -> 1
            modeStr == ResourceUtils.getString(R.string.recorderlib_song_mode_duet).lowercase(Locale.getDefault()) -> 2
            modeStr == ResourceUtils.getString(R.string.recorderlib_song_mode_duet_join).lowercase(Locale.getDefault()) -> 3
            else -> 1
        }
    }

    /**
     * Mode title matching the user's stored default record mode.
     */
    private fun getDefaultMode(): String {
        // Any unknown stored value, including null, falls back to solo.
        return when (UserPreferences.recordDefaultMode) {
            "collab_invite" -> ResourceUtils.getString(R.string.recorderlib_song_mode_duet)
            "clip" -> ResourceUtils.getString(R.string.recorderlib_song_mode_clip)
            "solo" -> ResourceUtils.getString(R.string.recorderlib_song_mode_solo)
            else -> ResourceUtils.getString(R.string.recorderlib_song_mode_solo)
        }
    }

    /**
     * Values reported to the listener for the current mode; the second one is 1 only for clip.
     */
    private fun resolveTabPositions(): Pair<Int, Int> {
        // For example, duet with recording enabled yields (4, 0), and clip with recording disabled
        // yields (2, 1).
        val modeStr = currentMode.lowercase(Locale.getDefault())

        return when {
            modeStr == ResourceUtils.getString(R.string.recorderlib_song_mode_clip).lowercase(Locale.getDefault()) -> {
                // A missing listener counts as recording disabled, giving the higher value for
                // clip and solo and the lower value for the duet modes.
                val recordPosition = if (songModeListener?.isRecordingEnabled() == true) 1 else 2
                recordPosition to 1
            }
            modeStr == ResourceUtils.getString(R.string.recorderlib_song_mode_solo).lowercase(Locale.getDefault()) -> {
                val recordPosition = if (songModeListener?.isRecordingEnabled() == true) 1 else 2
                recordPosition to 0
            }
            modeStr == ResourceUtils.getString(R.string.recorderlib_song_mode_duet).lowercase(Locale.getDefault()) -> {
                val recordPosition = if (songModeListener?.isRecordingEnabled() == true) 4 else 3
                recordPosition to 0
            }
            modeStr == ResourceUtils.getString(R.string.recorderlib_song_mode_duet_join).lowercase(Locale.getDefault()) -> {
                val recordPosition = if (songModeListener?.isRecordingEnabled() == true) 6 else 5
                recordPosition to 0
            }
            else -> if (songModeListener?.isRecordingEnabled() == true) 1 to 0 else 2 to 0
        }
    }

    /**
     * Before the fragment is added, the lyrics are only cached; onViewCreated applies them later.
     */
    fun setLyricInfo(lyricInfo: LyricInfo) {
        this.lyricInfo = lyricInfo
        if (isAdded) {
            lyricView.setLyric(lyricInfo)
        }
    }

    /**
     * Uses the host context's page name when it implements LogParamsInterface, otherwise an empty
     * string.
     */
    override fun getSource2(): String {
        return if (context is LogParamsInterface) {
            (context as LogParamsInterface).currentPageName
        } else ""
    }

    override fun getCurrentPageName(): String {
        return "collab_lyric"
    }

    fun getPlayerRole(): Int {
        return playerRole
    }

    /**
     * Both getters read straight from the lyric view, so they need the view to be bound.
     */
    fun getLyricOffset(): Int {
        return lyricView.lyricOffset
    }

    fun getLyricLineCount(): Int {
        return lyricView.lyricLineCount
    }

    /**
     * The clip flag records whether clip was offered for this song, not whether it is selected.
     */
    private fun logModeSelection() {
        var clip = 0
        if (modeNames?.contains(ResourceUtils.getString(R.string.recorderlib_song_mode_clip)) == true) {
            clip = 1
        }
        val trackingProperties = LinkedHashMap<String, Any>()
        trackingProperties["clip"] = clip
        trackingProperties["song_id"] = songId ?: ""
        EventLogger.getInstance().logEvent("recording", "mode", source, trackingProperties)
    }

    /**
     * Implemented by the host to receive selections and to say which recording values apply.
     */
    interface SongModeListener {

        /**
         * Called once from onViewCreated and again on every tab selection, even when nothing
         * changed; the second argument is the value built by resolveTabPositions.
         */
        fun onModeChanged(tabPosition: Int, playerRole: Int)

        /**
         * Queried every time resolveTabPositions runs, so its answer can differ between calls.
         */
        fun isRecordingEnabled(): Boolean
    }

}
