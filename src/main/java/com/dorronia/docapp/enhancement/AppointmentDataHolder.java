/*
 * Holds one appointment alarm row as plain strings, in the form DBStore returns to the alarm
 * service, and copies it to and from a Parcel in a fixed field order.
 */
package com.dorronia.docapp.enhancement;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class AppointmentDataHolder implements Parcelable {

	public String AppointmentDetailsId;
	public String AppointmentId;
	public String AppointmentDtTm;
	/**
	 * The alarm service notifies only when this equals "1".
	 */
	public String Alarm;
	public String IsDefault;
	
	public AppointmentDataHolder() {

	}
	public AppointmentDataHolder(Context context) {
	}
	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
	 * values into the wrong fields.
	 */
	public AppointmentDataHolder(Parcel source) {
		AppointmentDetailsId = source.readString();
		AppointmentId = source.readString();
		AppointmentDtTm = source.readString();
		Alarm = source.readString();
		IsDefault = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(AppointmentDetailsId);
		dest.writeString(AppointmentId);
		dest.writeString(AppointmentDtTm);
		dest.writeString(Alarm);
		dest.writeString(IsDefault);
	}
	
	/**
	 * Lets Android rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<AppointmentDataHolder> CREATOR = new Parcelable.Creator<AppointmentDataHolder>() {
		public AppointmentDataHolder createFromParcel(Parcel in) {
			return new AppointmentDataHolder(in);
		}
		public AppointmentDataHolder[] newArray(int size) {
			return new AppointmentDataHolder[size];
		}
	};

}
