/*
 * Wraps MediaRecorder to capture microphone audio as 8 kHz mono AMR-NB into a cache file, holding
 * transient audio focus meanwhile. startRecording replaces any earlier recorder, starts it and
 * spawns a thread that posts a message to the supplied handler every 100 ms until the volatile
 * recording flag drops. stop hands the recorder to a background executor to stop and release it
 * and returns the duration in seconds, while cancel stops, releases and deletes the file.
 * getElapsedTime counts from the start time set after starting.
 */
package com.lorrenia.chatlib.voice;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.executors.TaskExecutor;

import java.io.File;
import java.util.Date;

public class VoiceRecorder {

  private AudioManager audioManager;
  private Handler handler;
  MediaRecorder recorder;
  /**
   * Volatile because the tick thread reads it while stop and cancel clear it from the caller's
   * thread.
   */
  private volatile boolean recording = false;
  private String outputPath = "";
  private long startTime;

  public VoiceRecorder(Handler handler) {
    this.handler = handler;
    audioManager = (AudioManager) App.INSTANCE.getSystemService(Context.AUDIO_SERVICE);
  }

  /**
   * Errors during setup or start are only logged: the method still returns the output path, and
   * the flag stays false, so callers can check isRecording.
   */
  public String startRecording(Context context) {
    audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    try {
      if (recorder != null) {
        recorder.release();
        recorder = null;
      }
      recorder = new MediaRecorder();
      recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
      recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

      recorder.setAudioChannels(1);
      recorder.setAudioSamplingRate(8000);
      try {
        Resources resources = App.INSTANCE.getResources();
        // The bit rate comes from an integer resource looked up by name; when it is absent
        // getIdentifier yields 0, getInteger throws NotFoundException and the fallback value is
        // used.
        int bitRate = resources.getInteger(resources.getIdentifier("rc_audio_encoding_bit_rate", "integer", App.INSTANCE.getPackageName()));
        recorder.setAudioEncodingBitRate(bitRate);
      } catch (Resources.NotFoundException nfe) {
        nfe.printStackTrace();
        recorder.setAudioEncodingBitRate(7950);
      }
      // Named by the current millisecond, so each recording gets a new file in the cache
      // directory.
      outputPath = context.getCacheDir() + File.separator + System.currentTimeMillis() + "temp.voice";
      recorder.setOutputFile(outputPath);
      recorder.prepare();
      recorder.start();
      recording = true;
      // 录音期间每 100 毫秒通知一次,用于刷新录音时长
      new Thread(new Runnable() {
        @Override public void run() {
          try {
            while (recording) {
              handler.sendMessage(Message.obtain());
              SystemClock.sleep(100);
            }
          } catch (Exception e) {
            AppLog.error("voice", e);
          }
        }
      }).start();
      // The extra 100 ms shifts the count; getElapsedTime clamps the resulting negative difference
      // to 0.
      startTime = new Date().getTime() + 100;
    } catch (Exception e) {
      LogUtils.verbose("voice", "prepare() failed");
    }
    return this.outputPath;
  }

  /**
   * 录音中止
   */
  public void cancel() {
    abandonAudioFocus();
    if (recorder != null) {
      try {
        recorder.setOnErrorListener(null);
        // Stopping a recorder that captured no data throws a RuntimeException; it is caught, so
        // release and file deletion still run in that case.
        try {
          recorder.stop();
        } catch (RuntimeException ignored) {
        }
        recorder.release();
        recorder = null;
        if (!TextUtils.isEmpty(outputPath)) {
          File file = new File(outputPath);
          if (file.exists() && !file.isDirectory()) {
            file.delete();
          }
        }
      } catch (RuntimeException ignored) {

      }
      recording = false;
    }
  }

  /**
   * Returns whole seconds, e.g. 3450 ms since startTime gives 3, and 0 when there was no recorder
   * or the file holds 1024 bytes or less. The field is cleared before the background stop, so a
   * following startRecording does not release the recorder being stopped.
   */
  public int stop() {
    abandonAudioFocus();
    int duration = 0;
    if (recorder != null) {
      recording = false;
      recorder.setOnErrorListener(null);
      final MediaRecorder stopingRecorder = recorder;
      this.recorder = null;
      TaskExecutor.execute(new Runnable() {
        @Override public void run() {
          try {
            stopingRecorder.stop();
          } catch (Exception e) {
          } finally {
            stopingRecorder.release();
          }
        }
      });
      long l = new Date().getTime();
      if (!TextUtils.isEmpty(outputPath)) {
        File file = new File(outputPath);
        // 文件过小视为无效录音
        if (file.exists() && file.isFile() && file.length() > 1024) {
          duration = (int) (l - startTime) / 1000;
        }
      }
    }
    return duration;
  }

  private void abandonAudioFocus() {
    audioManager.abandonAudioFocus(null);
  }

  /**
   * Milliseconds since startTime, never negative.
   */
  public long getElapsedTime() {
    return Math.max(0, System.currentTimeMillis() - startTime);
  }

  /**
   * Releases a recorder still held when the object is collected, and drops audio focus.
   */
  @Override protected void finalize() throws Throwable {
    super.finalize();
    if (recorder != null) {
      recorder.release();
    }
    abandonAudioFocus();
  }

  public boolean isRecording() {
    return recording;
  }

  public String getOutputPath() {
    return outputPath;
  }
}
