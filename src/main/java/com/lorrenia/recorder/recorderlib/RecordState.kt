package com.lorrenia.recorder.recorderlib

/**
 * Where a song recording stands: INIT until the song's files are asked for, DOWNLOADING while
 * they load, READY once loaded, PENDING_RECORD while the recorder starts, then RECORDING and
 * PAUSE, and FINISH when the take is done.
 */
enum class RecordState {
    INIT,
    DOWNLOADING,
    READY,
    PENDING_RECORD,
    RECORDING,
    PAUSE,
    FINISH
}
