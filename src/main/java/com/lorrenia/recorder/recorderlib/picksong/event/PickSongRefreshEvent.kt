package com.lorrenia.recorder.recorderlib.picksong.event

/**
 * 刷新拍歌页
 */
class PickSongRefreshEvent
