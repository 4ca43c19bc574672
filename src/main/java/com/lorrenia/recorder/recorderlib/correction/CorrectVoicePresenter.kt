/*
 * Drives a voice-correction screen for one recorded segment that starts at offset and lasts
 * duration milliseconds. startRecording stores the segment, its lyric id, the reference notes and
 * the per-sentence correction models. stopRecording then loads the lyric lines off the main
 * thread; later calls read hookLineIndex, which only that load sets. setRecordedNotes and
 * setNoteIndex share lastSentenceIndex and ready to highlight the line under the playback
 * position, while setStartOffset picks a sentence and pauseRecording redraws its pitch lines.
 * Muted sentence lists live in unrepairedSentences until resumeRecording copies them back into the
 * models.
 */
package com.lorrenia.recorder.recorderlib.correction

import android.graphics.Color
import com.lorrenia.baserecord.view.intonation.IntonationData
import com.lorrenia.baserecord.view.intonation.IntonationLine
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.recorder.recorderlib.bean.CorrectVoiceModel
import com.lorrenia.recorder.recorderlib.presenter.RecordPresenter
import com.lorrenia.recorder.recorderlib.ui.adapter.RepairSentenceAdapter
import com.lorrenia.quasato.audio.SMMidiNote
import com.lorrenia.quasato.audio.SMNoteInfo
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.general.recorder.performance.PerformanceCache
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean

class CorrectVoicePresenter : RecordPresenter() {
    private var sourceId: String? = null
    /**
     * Sentence currently chosen for correction; it is the key into both correctVoiceModels and
     * unrepairedSentences.
     */
    private var sentenceIndex: Int = 0
    private var lyricId: String? = null
    private var noteInfo: SMNoteInfo? = null
    private var correctVoiceModels: Map<Int, CorrectVoiceModel>? = null
    /**
     * Absolute lyric index last highlighted by setRecordedNotes; setNoteIndex compares against it.
     */
    private var lastSentenceIndex: Int = 0
    /**
     * Milliseconds into the song where the segment starts; lyric and note times are absolute, so
     * they are compared with offset and offset + duration.
     */
    private var offset: Long = 0 //偏移时间

    private var duration: Long = 0

    /**
     * For each sentence, the lyric line indexes left unrepaired; seeded from the models in
     * startRecording and replaced for the current sentence by setMutedIndexes.
     */
    private val unrepairedSentences = HashMap<Int, List<Int>>()
    /**
     * Absolute index of the first lyric line starting after offset; adding it turns a position in
     * the shown list into a lyric index. It stays 0 when offset is 0 or before loadLyricLines
     * runs.
     */
    private var hookLineIndex: Int = 0
    private var hookLineSet = false

    private var lyricInfo: LyricInfo? = null //歌词内容

    /**
     * Set by setNoteIndex so the next setRecordedNotes refreshes even when the line has not
     * changed; cleared after each refresh.
     */
    private val ready = AtomicBoolean(false)

    override fun getRecordMode(): Int {
        return sentenceIndex
    }

    override fun startRecording(sourceId: String?, duration: Long, sentenceIndex: Int, lyricId: String?, noteInfo: SMNoteInfo?, correctVoiceModels: Map<Int, CorrectVoiceModel>?, offset: Long) {
        this.sourceId = sourceId
        this.duration = duration
        this.sentenceIndex = sentenceIndex
        this.lyricId = lyricId
        this.noteInfo = noteInfo
        this.correctVoiceModels = correctVoiceModels
        // Copies only non-null lists; a sentence without one stays absent, which stopRecording
        // treats as having nothing unrepaired.
        correctVoiceModels?.let {
            for ((key, value) in it) {
                value.unRepairSentenceIndexList?.let {
                    unrepairedSentences[key] = it
                }
            }
        }
        this.offset = offset
    }

    override fun getRecordPath(): String {
        return sourceId ?: ""
    }

    override fun getDuration(): Long {
        return duration
    }

    override fun stopRecording() {
        addDisposable(Observable.fromCallable(Callable { loadLyricLines() })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer<List<RepairSentenceAdapter.Model>> { sentences ->
                    getView()?.showPropModes(sentences)
                    AppLog.debug("prepareLyricInfo: ${unrepairedSentences[sentenceIndex]?.isEmpty()}")
                    // The recording state is true when the current sentence has an empty
                    // unrepaired list or no entry at all.
                    getView()?.setRecordingState(unrepairedSentences[sentenceIndex]?.isEmpty() ?: true)
                }, LyricErrorHandler))
    }

    override fun setRecordedNotes(position: Long, sentences: List<RepairSentenceAdapter.Model>?) {
        addDisposable(Observable.fromCallable(Callable {
            val time = position
            val index = findLineIndex(time)
            // Skips the view update while playback stays on the same line, unless setNoteIndex has
            // asked for one.
            if (lastSentenceIndex == index && !ready.get()) {
                false
            } else {
                // Marks only the model whose list position plus hookLineIndex equals the absolute
                // line index; lastSentenceIndex is assigned inside the loop, so a null or empty
                // list leaves it unchanged.
                sentences?.forEachIndexed { i, model ->
                    model.isPlaying = index == i + hookLineIndex
                    lastSentenceIndex = index
                }

                ready.set(false)
                true
            }
        })
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer<Boolean> {
                    if (it) {
                        getView()?.showCountdown(lastSentenceIndex)
                    }
                }, RefreshErrorHandler))
    }

    override fun setStartOffset(sentenceIndex: Int) {
        this.sentenceIndex = sentenceIndex
        correctVoiceModels?.get(sentenceIndex)?.isSuccess = true
        getView()?.showMutedTracks(unrepairedSentences[this.sentenceIndex])
        // Marks the chosen sentence's model as successful and shows its muted lines before
        // pauseRecording rebuilds its pitch lines.
        pauseRecording()
    }

    override fun getNoteStartTime(index: Int): Long {
        return (lyricInfo?.run { lyric?.get(index + hookLineIndex)?.startTime?.toLong() } ?: 0L) - offset
    }

    override fun setMutedIndexes(unRepairSentenceIndexList: java.util.ArrayList<Int>) {
        unrepairedSentences.put(sentenceIndex, unRepairSentenceIndexList)
    }

    /**
     * Writes each stored muted list back into its model, overwriting that model's
     * unRepairSentenceIndexList.
     */
    override fun resumeRecording() {
        unrepairedSentences.forEach { (t, u) ->
            correctVoiceModels?.get(t)?.unRepairSentenceIndexList = u
        }
    }

    override fun pauseRecording() {
        addDisposable(
                Observable.fromCallable(Callable {
                    noteInfo?.run {
                        val intonationData = IntonationData()
                        val linesUp = arrayListOf<IntonationLine>()
                        noteList?.forEach {
                            // Reference notes must start within offset..offset + duration, both
                            // ends included; times stay absolute and go from milliseconds to
                            // seconds, so 1500 becomes 1.5.
                            if (it.startTime >= offset && it.startTime <= duration + offset) {
                                linesUp.add(IntonationLine().apply {
                                    startSec = (it.startTime / 1000.0f).toDouble()
                                    durationScale = (it.duration / 1000.0f).toDouble()
                                    AppLog.debug("normal start duration:$startSec<<--->>$durationScale")
                                    activeColor = it.cents
                                })
                            } else {
                                AppLog.debug("it.startTime > duration: ${it.startTime} <---> ${duration + offset}")
                            }
                        }
                        intonationData.maxCents = maxNote
                        intonationData.minCents = minNote
                        intonationData.lines = linesUp
                        val linesSrc = arrayListOf<IntonationLine>()
                        val sourceModeMidiList: List<SMMidiNote>? = correctVoiceModels?.get(sentenceIndex)?.srcMidiList
                        AppLog.debug("srcmidilistsize: ${sourceModeMidiList?.size}")
                        sourceModeMidiList?.forEach {
                            // Source notes at or below the reference minimum are dropped; the rest
                            // are green when near the standard pitch and red otherwise.
                            if (it.cents > intonationData.minCents) {
                                linesSrc.add(IntonationLine().apply {
                                    startSec = ((it.startTime) / 1000.0f).toDouble()
                                    durationScale = (it.duration / 1000.0f).toDouble()
                                    AppLog.debug("src start duration:$startSec<<--->>$durationScale<--->${it.cents}")
                                    activeColor = it.cents
                                    fillColor = if (it.isNearStandard) IntonationLine.COLOR_GREEN else Color.RED
                                    fallbackColor = if (it.isNearStandard) IntonationLine.COLOR_GREEN else Color.RED
                                })
                            }
                        }
                        intonationData.setSecondaryLines(linesSrc)
                        AppLog.debug("srclinesSize:${linesSrc.size}")
                        // Corrected output notes become the pending lines, filtered by the same
                        // minimum but left uncoloured.
                        val linesDown = arrayListOf<IntonationLine>()
                        val outModelMidiList: List<SMMidiNote>? = correctVoiceModels?.get(sentenceIndex)?.outMidiList
                        AppLog.debug("outmidilistsize: ${outModelMidiList?.size}")
                        outModelMidiList?.forEach {
                            if (it.cents > intonationData.minCents) {
                                linesDown.add(IntonationLine().apply {
                                    startSec = ((it.startTime) / 1000.0f).toDouble()
                                    durationScale = (it.duration / 1000.0f).toDouble()
                                    activeColor = it.cents
                                })
                            }
                        }
                        intonationData.setPendingLines(linesDown)
                        AppLog.debug("outlinesSize:${linesDown.size}")
                        return@Callable intonationData
                    }
                })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(Consumer<IntonationData?> { data ->
                            data?.let { getView()?.showIntonation(it) }
                        }, NoteErrorLogger)
        )
    }

    override fun getProgress(): Int {
        return hookLineIndex
    }

    override fun getAccompanimentPosition(): Long {
        return offset
    }

    override fun setNoteIndex(index: Int) {
        // Only arms a refresh for the line already highlighted; other indexes are ignored.
        if (lastSentenceIndex == index) ready.set(true)
    }

    /**
     * Keeps lines starting strictly between offset and offset + duration, and records the first
     * line after a positive offset as hookLineIndex, only once.
     */
    private fun loadLyricLines(): List<RepairSentenceAdapter.Model> {
        // Reads the lyric cached under lyricId; a missing entry gives an empty list.
        lyricInfo = PerformanceCache.getCache()[lyricId] as LyricInfo?
        return lyricInfo?.run {
            // Each kept line becomes a model whose third flag is false when position +
            // hookLineIndex is in the current sentence's unrepaired list; filterIndexed completes
            // before mapIndexed runs, so hookLineIndex is already set there.
            lyric?.filterIndexed { index, lyricLine ->
                AppLog.debug("line startTime:${lyricLine.startTime} --->$duration --->$offset")
                if (offset > 0 && !hookLineSet && lyricLine.startTime > offset) {
                    hookLineIndex = index
                    hookLineSet = true
                    AppLog.debug("hook lyric content:::: ${buildLyricText(lyricLine.words)}")
                }
                lyricLine.startTime > offset && lyricLine.startTime < duration + offset
            }?.mapIndexed { position, element ->
                RepairSentenceAdapter.Model(position, buildLyricText(element.words), !(unrepairedSentences[sentenceIndex]?.contains(position + hookLineIndex)
                        ?: false), false)
            }
        } ?: emptyList()
    }

    private fun buildLyricText(list: List<LyricInfo.LyricWord>?): String {
        // Joins the word texts with no separator; a null word list gives an empty string.
        return list?.let {
            StringBuilder()
                    .apply {
                        it.forEach {
                            append(it.text)
                        }
                    }.toString()
        } ?: ""

    }

    // Index of the first lyric line not yet finished at offset + time; the line count if all have ended
    private fun findLineIndex(time: Long): Int {
        lyricInfo?.run {
            // Returns an absolute lyric index, which setRecordedNotes matches against list
            // position plus hookLineIndex. Example: offset 10000 and time 3000 check 13000; a line
            // at 12000 lasting 2000 ends at 14000, so its index is returned.
            lyric?.forEachIndexed { index, line ->
                if (offset + time < line.startTime + line.duration) return index
            }
        }
        return lyricInfo?.lyric?.size ?: 0
    }
}
