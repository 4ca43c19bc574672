/*
 * Shows four voice repair levels as selectable items with labels, plus a tip and a
 * repair-by-sentences entrance that take turns being visible. Item taps are only reported to the
 * selector listener; the owner applies a choice by setting currentSelectLevel, which restyles
 * items and labels. Progress arrives through setProgress or updateProgress and is written into
 * that level's item. For the selected level, the entrance appears once that item reports
 * completion.
 */
package com.lorrenia.quasato.general.recorder.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.general.R

class VoiceRepairTrayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0
) : LinearLayout(context, attrs, defStyleAttrs), View.OnClickListener {

    private val tvTip : TextView by ViewFinder.bindView(this, R.id.tv_tip_record_view_voice_repair_tray)
    private val vpsivNone: VoiceRepairSelectItemView by ViewFinder.bindView(this, R.id.vpsiv_level_none_record_view_voice_repair_tray)
    private val vpsivMild: VoiceRepairSelectItemView by ViewFinder.bindView(this, R.id.vpsiv_level_mild_record_view_voice_repair_tray)
    private val vpsivModerate: VoiceRepairSelectItemView by ViewFinder.bindView(this, R.id.vpsiv_level_moderate_record_view_voice_repair_tray)
    private val vpsivDeep: VoiceRepairSelectItemView by ViewFinder.bindView(this, R.id.vpsiv_level_deep_record_view_voice_repair_tray)
    /**
     * Filled in initView in level order (none, mild, moderate, deep), so a list index equals a
     * level number; levelTextViews follows the same order.
     */
    private val selectItemViews = ArrayList<VoiceRepairSelectItemView>()
    private val tvNone: TextView by ViewFinder.bindView(this, R.id.tv_level_none_record_view_voice_repair_tray)
    private val tvMild: TextView by ViewFinder.bindView(this, R.id.tv_level_mild_record_view_voice_repair_tray)
    private val tvModerate: TextView by ViewFinder.bindView(this, R.id.tv_level_moderate_record_view_voice_repair_tray)
    private val tvDeep: TextView by ViewFinder.bindView(this, R.id.tv_level_deep_record_view_voice_repair_tray)
    private val levelTextViews = ArrayList<TextView>()
    private val tvRepairBySentencesEntrance: TextView by ViewFinder.bindView(this, R.id.tv_repair_by_sentences_entrance_record_view_voice_repair_tray)

    /**
     * Raw level last set through currentSelectLevel; starts at 0, matching the none item that
     * initView marks selected.
     */
    private var selectLevel: Int = 0
    private var selectorListener: VoiceRepairSelectorListener? = null
    private var repairBySentencesListener: RepairBySentencesClickListener? = null

    var voiceRepairSelectorListener: VoiceRepairSelectorListener?
        get() = selectorListener
        set(value) {
            selectorListener = value
        }

    var onRepairBySentencesClickListener: RepairBySentencesClickListener?
        get() = repairBySentencesListener
        set(value) {
            repairBySentencesListener = value
        }

    var currentSelectLevel: Int
        get() = selectLevel
        set(value) {
            // The raw value is stored, so an unknown level such as 7 is kept here while the views
            // fall back to index 0.
            selectLevel = value
            val index = levelIndex(value)
            // Zeroes progress on every unselected item that is not complete, so switching away
            // from a half-repaired level discards its shown progress.
            updateSelectItems(index)
            updateLevelTexts(index)
            updateEntranceVisibility(selectItemViews[index].isComplete())
            // Level 0 always ends with the entrance hidden and the tip shown, whatever its item
            // reports.
            if (value == 0) {
                updateEntranceVisibility(false)
            }
        }

    init {
        initView()
    }

    /**
     * Item taps only notify the listener; nothing is restyled until currentSelectLevel is set.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vpsiv_level_none_record_view_voice_repair_tray -> selectLevel(0)
            R.id.vpsiv_level_mild_record_view_voice_repair_tray -> selectLevel(1)
            R.id.vpsiv_level_moderate_record_view_voice_repair_tray -> selectLevel(2)
            R.id.vpsiv_level_deep_record_view_voice_repair_tray -> selectLevel(3)
            R.id.tv_repair_by_sentences_entrance_record_view_voice_repair_tray -> repairBySentencesListener?.onRepairBySentencesClick(selectLevel)
        }
    }

    /**
     * Applies progress to the selected level; with level 0 selected it only hides the entrance.
     */
    fun setProgress(progress: Int) {
        updateProgress(selectLevel, progress)
    }

    fun updateProgress(level: Int, progress: Int) {
        // Level 0 carries no progress, so it only touches the entrance when it is also the
        // selected level.
        if (level == 0) {
            if (selectLevel == 0) updateEntranceVisibility(false)
        } else {
            val index = levelIndex(level)
            // Unknown levels map to 0 and are dropped here, e.g. updateProgress(5, 40) changes
            // nothing.
            if (index > 0) {
                selectItemViews[index].progress = progress
                // Labels are redrawn for the selected level, not the updated one, since only the
                // selected label can show a percentage.
                updateLevelTexts(levelIndex(selectLevel))
                // Progress for a level other than the selected one updates its item but leaves
                // the entrance as it is.
                if (level == selectLevel) updateEntranceVisibility(selectItemViews[index].isComplete())
            }
        }
    }

    private fun initView() {
        // Inflation comes first: the bound views below are ids inside this layout, and the lists
        // are built from them.
        LayoutInflater.from(context).inflate(R.layout.view_voice_repair_tray, this)
        selectItemViews.add(vpsivNone)
        selectItemViews.add(vpsivMild)
        selectItemViews.add(vpsivModerate)
        selectItemViews.add(vpsivDeep)

        levelTextViews.add(tvNone)
        levelTextViews.add(tvMild)
        levelTextViews.add(tvModerate)
        levelTextViews.add(tvDeep)

        vpsivNone.setOnClickListener(this)
        vpsivMild.setOnClickListener(this)
        vpsivModerate.setOnClickListener(this)
        vpsivDeep.setOnClickListener(this)
        tvRepairBySentencesEntrance.setOnClickListener(this)
        // Matches the initial selectLevel of 0; labels are not restyled until currentSelectLevel
        // is first set.
        vpsivNone.isSelected = true
    }

    private fun selectLevel(level: Int) {
        selectorListener?.onLevelSelected(level, true)
    }

    private fun updateEntranceVisibility(visible: Boolean) {
        tvRepairBySentencesEntrance.visibility = if (visible) View.VISIBLE else View.GONE
        tvTip.visibility = if (visible) View.GONE else View.VISIBLE
    }

    private fun updateLevelTexts(level: Int) {
        // The argument is an index; a label is highlighted only when it matches both that index
        // and the selected level's index.
        levelTextViews.forEachIndexed { index, textView ->
            if (level == index && levelIndex(selectLevel) == level) {
                textView.setTextColor(ResourceUtils.getColor2(R.color.control_tray_control))
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                // The percentage appears only while the item is incomplete and the level is not 0,
                // e.g. mild at 40 reads as the mild name, a space, 40 and the percent string.
                textView.text = if (index == 0 || selectItemViews[level].isComplete()) {
                    levelName(index)
                } else {
                    "${levelName(index)} ${selectItemViews[level].progress}${ResourceUtils.getString(R.string.percent)}"
                }
            } else {
                // Every other label is reset to its plain name and muted style, so earlier
                // highlights do not linger.
                textView.setTextColor(ResourceUtils.getColor2(R.color.common_text_color_9197A3))
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                textView.text = levelName(index)
            }
        }
    }

    private fun levelName(level: Int): String {
        return when (level) {
            0 -> ResourceUtils.getString(R.string.preview_repair_level_none)
            1 -> ResourceUtils.getString(R.string.preview_repair_level_mild)
            2 -> ResourceUtils.getString(R.string.preview_repair_level_moderate)
            3 -> ResourceUtils.getString(R.string.preview_repair_level_deep)
            else -> ""
        }
    }

    private fun updateSelectItems(level: Int) {
        selectItemViews.forEachIndexed { index, item ->
            item.isSelected = level == index
            if (level != index && !item.isComplete()) {
                item.progress = 0
            }
        }
    }

    // Maps a repair level to its item index; unknown levels fall back to 0
    private fun levelIndex(level: Int): Int {
        return when (level) {
            1 -> 1
            2 -> 2
            3 -> 3
            else -> 0
        }
    }

    /**
     * Notified when the repair-by-sentences entrance is tapped; receives the raw selected level at
     * that moment.
     */
    interface RepairBySentencesClickListener {
        fun onRepairBySentencesClick(selectLevel:Int)
    }
}
