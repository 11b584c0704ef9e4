/*
 * Holds one appointment row (doctor, speciality, notes, time) as strings. The alarm service uses
 * DoctorName and AppointmentDtTm in its message and the list row displays them, while the
 * Parcelable methods copy all five fields in a fixed order.
 */
package com.dorronia.docapp.enhancement;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class AppointmentHolder implements Parcelable {

	public String AppointmentId;
	public String AppointmentDtTm;
	public String DoctorName;
	public String Speciality;
	public String Notes;
	
	public AppointmentHolder() {

	}
	/**
	 * The context argument is ignored.
	 */
	public AppointmentHolder(Context context) {
	}
	/**
	 * The field order here must match writeToParcel, since Parcel strings carry no names.
	 */
	public AppointmentHolder(Parcel source) {
		AppointmentId = source.readString();
		AppointmentDtTm = source.readString();
		DoctorName = source.readString();
		Speciality = source.readString();
		Notes = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(AppointmentId);
		dest.writeString(AppointmentDtTm);
		dest.writeString(DoctorName);
		dest.writeString(Speciality);
		dest.writeString(Notes);
	}
	
	public static final Parcelable.Creator<AppointmentHolder> CREATOR = new Parcelable.Creator<AppointmentHolder>() {
		public AppointmentHolder createFromParcel(Parcel in) {
			return new AppointmentHolder(in);
		}
		public AppointmentHolder[] newArray(int size) {
			return new AppointmentHolder[size];
		}
	};

}
