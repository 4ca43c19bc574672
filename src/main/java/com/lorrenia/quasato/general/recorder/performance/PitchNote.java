/*
 * Holds one note's start, end and pitch plus a NoteType tag; the fields are package-private, so
 * classes in this package can read and set them directly.
 */
package com.lorrenia.quasato.general.recorder.performance;

public class PitchNote {
  double startTime;
  /**
   * A note whose end is never set ends at 3.0.
   */
  double endTime = 3.0;
  double pitch;
  NoteTypes.NoteType noteType = NoteTypes.NoteType.NoteTypeDefault;

  public double getStartTime() {
    return startTime;
  }

  public void setStartTime(double startTime) {
    this.startTime = startTime;
  }

  public double getEndTime() {
    return endTime;
  }

  public void setEndTime(double endTime) {
    this.endTime = endTime;
  }

  public double getPitch() {
    return pitch;
  }

  public void setPitch(double pitch) {
    this.pitch = pitch;
  }
}
