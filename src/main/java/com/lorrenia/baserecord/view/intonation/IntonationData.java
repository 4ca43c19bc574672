/*
 * Holds the pitch chart for one song: the cents range the bars are scaled into, the main bar list,
 * an optional second bar list and a list that only has a setter. IntonationDrawer reads it in
 * setModeAndData and puts its built bars back into the same lists.
 */
package com.lorrenia.baserecord.view.intonation;

import java.util.List;

/**
 * 这里放音调线的所有数据信息
 */
public class IntonationData {

	private int minCents;
	private int maxCents;
	/**
	 * IntonationDrawer.setModeAndData clears this list and refills it with its laid-out copies, so
	 * it must be non-null and mutable.
	 */
	private List<IntonationLine> lines;
	private List<IntonationLine> pendingLines;
	private List<IntonationLine> secondaryLines;

	public int getMinCents() {
		return minCents;
	}

	public void setMinCents(int minCents) {
		this.minCents = minCents;
	}

	public int getMaxCents() {
		return maxCents;
	}

	public void setMaxCents(int maxCents) {
		this.maxCents = maxCents;
	}

	public List<IntonationLine> getLines() {
		return lines;
	}

	public void setLines(List<IntonationLine> newLines) {
		this.lines = newLines;
	}

	public List<IntonationLine> getSecondaryLines() {
		return secondaryLines;
	}

	public void setSecondaryLines(List<IntonationLine> secondaryLines) {
		this.secondaryLines = secondaryLines;
	}

	public void setPendingLines(List<IntonationLine> pendingLines) {
		this.pendingLines = pendingLines;
	}

}
