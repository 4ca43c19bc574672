/*
 * Serializable timing record for one lyric line: its start and end times plus a list of word
 * entries, each of which holds only its own start and end time.
 */
package com.lorrenia.quasato.audio;

import java.io.Serializable;
import java.util.List;

public class LyricSentence implements Serializable {

	private int startTime;

	private int endTime;

	/**
	 * Null until setLine is called; toString then prints "null" for it.
	 */
	private List<LyricWord> line;

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public List<LyricWord> getLine() {
		return line;
	}

	public void setLine(List<LyricWord> line) {
		this.line = line;
	}

	@Override
	public String toString() {
		return "SMLyricSentBean{" +
				"startTime=" + startTime +
				", endTime=" + endTime +
				", line=" + line +
				'}';
	}

	/**
	 * Carries no text, only the word's start and end.
	 */
	public static class LyricWord implements Serializable {

		private int startTime;

		private int endTime;

		public int getStartTime() {
			return startTime;
		}

		public void setStartTime(int startTime) {
			this.startTime = startTime;
		}

		public int getEndTime() {
			return endTime;
		}

		public void setEndTime(int endTime) {
			this.endTime = endTime;
		}

		@Override
		public String toString() {
			return "SMLyricWordBean{" +
					"startTime=" + startTime +
					", endTime=" + endTime +
					'}';
		}
	}
}
