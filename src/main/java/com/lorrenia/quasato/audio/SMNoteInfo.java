/*
 * Holds a note range, a count of valid sentences and a list of notes, filled from JSON through
 * Gson or passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must use the same field order: maxNote, minNote, validSentenceNum, noteList.
 */
package com.lorrenia.quasato.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SMNoteInfo implements Parcelable {

	@SerializedName("maxNote")
	private int maxNote;

	@SerializedName("minNote")
	private int minNote;

	@SerializedName("validSentenceNum")
	private int validSentenceNum;

	@SerializedName("noteList")
	private ArrayList<SMMidiNote> noteList;

	public SMNoteInfo(){}

	/**
	 * validSentenceNum stays 0.
	 */
	public SMNoteInfo(int maxNote, int minNote, ArrayList<SMMidiNote> noteList) {
		this.maxNote = maxNote;
		this.minNote = minNote;
		this.noteList = noteList;
	}

	/**
	 * Reads in exactly the order writeToParcel writes; the SMMidiNote class loader lets
	 * readArrayList rebuild the notes, which travel through the parcel as Serializable objects.
	 */
	protected SMNoteInfo(Parcel in) {
		maxNote = in.readInt();
		minNote = in.readInt();
		validSentenceNum = in.readInt();
		noteList = in.readArrayList(SMMidiNote.class.getClassLoader());
	}

	/**
	 * Parcelable requires this static CREATOR to rebuild single instances and arrays.
	 */
	public static final Creator<SMNoteInfo> CREATOR = new Creator<SMNoteInfo>() {
		@Override
		public SMNoteInfo createFromParcel(Parcel in) {
			return new SMNoteInfo(in);
		}

		@Override
		public SMNoteInfo[] newArray(int size) {
			return new SMNoteInfo[size];
		}
	};

	public int getMaxNote() {
		return maxNote;
	}

	public void setMaxNote(int maxNote) {
		this.maxNote = maxNote;
	}

	public int getMinNote() {
		return minNote;
	}

	public void setMinNote(int minNote) {
		this.minNote = minNote;
	}

	public int getValidSentenceNum() {
		return validSentenceNum;
	}

	public void setValidSentenceNum(int validSentenceNum) {
		this.validSentenceNum = validSentenceNum;
	}

	public ArrayList<SMMidiNote> getNoteList() {
		return noteList;
	}

	public void setNoteList(ArrayList<SMMidiNote> noteList) {
		this.noteList = noteList;
	}

	@Override
	public String toString() {
		return "SMNoteInfo{" +
				"maxNote=" + maxNote +
				", minNote=" + minNote +
				", validSentenceNum=" + validSentenceNum +
				", noteList=" + noteList +
				'}';
	}

	@Override
	public int describeContents() {
		// 0 because the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(maxNote);
		dest.writeInt(minNote);
		dest.writeInt(validSentenceNum);
		dest.writeList(noteList);
	}
}
