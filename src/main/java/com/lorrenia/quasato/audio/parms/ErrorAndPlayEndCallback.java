package com.lorrenia.quasato.audio.parms;

/**
 * 复合接口类
 * 这里主要组合音频的错误回调和音频播放结束的回调
 * */
public interface ErrorAndPlayEndCallback extends IErrorCallback ,IPlayEndCallback{

}
