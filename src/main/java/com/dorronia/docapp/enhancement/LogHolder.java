/*
 * Holds a log's id, name and date as strings and copies them through a Parcel, reading them back
 * in the order they are written.
 */
package com.dorronia.docapp.enhancement;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class LogHolder implements Parcelable {

	public String LogId;
	public String LogName;
	public String LogDate;
	
	public LogHolder() {

	}
	public LogHolder(Context context) {
	}
	/**
	 * Must read in writeToParcel's order: id, name, date.
	 */
	public LogHolder(Parcel source) {
		LogId = source.readString();
		LogName = source.readString();
		LogDate = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(LogId);
		dest.writeString(LogName);
		dest.writeString(LogDate);
	}
	
	/**
	 * Android uses this to rebuild LogHolder objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<LogHolder> CREATOR = new Parcelable.Creator<LogHolder>() {
		public LogHolder createFromParcel(Parcel in) {
			return new LogHolder(in);
		}
		public LogHolder[] newArray(int size) {
			return new LogHolder[size];
		}
	};

}
