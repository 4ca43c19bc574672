/*
 * Lists the three note kinds; PitchNote starts each note as NoteTypeDefault.
 */
package com.lorrenia.quasato.general.recorder.performance;

public class NoteTypes {
  public enum NoteType {
    NoteTypeDefault,
    NoteTypeRap,
    NoteTypeWoo;
  }
}
