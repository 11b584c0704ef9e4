/*
 * Holds one log detail entry as five strings and copies them to and from a Parcel in a fixed
 * order.
 */
package com.dorronia.docapp.enhancement;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class LogDataHolder implements Parcelable {

	public String LogDetailsId;
	public String LogId;
	/**
	 * Comments, Result and LogDate start as empty strings in the no-argument and Context
	 * constructors, while the two ids start as null.
	 */
	public String Comments = "";
	public String Result = "";
	public String LogDate = "";

	public LogDataHolder() {

	}
	public LogDataHolder(Context context) {
	}
	/**
	 * Reads in the same order that writeToParcel writes; a null written on one side comes back as
	 * null.
	 */
	public LogDataHolder(Parcel source) {
		LogDetailsId = source.readString();
		LogId = source.readString();
		Comments = source.readString();
		Result = source.readString();
		LogDate = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(LogDetailsId);
		dest.writeString(LogId);
		dest.writeString(Comments);
		dest.writeString(Result);
		dest.writeString(LogDate);
	}
	
	public static final Parcelable.Creator<LogDataHolder> CREATOR = new Parcelable.Creator<LogDataHolder>() {
		public LogDataHolder createFromParcel(Parcel in) {
			return new LogDataHolder(in);
		}
		public LogDataHolder[] newArray(int size) {
			return new LogDataHolder[size];
		}
	};

}
