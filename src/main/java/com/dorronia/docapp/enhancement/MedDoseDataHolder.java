/*
 * Holds one dose alarm row, linked to its medicine by MedDoseId, as strings that the alarm service
 * reads and that a Parcel copies in a fixed order.
 */
package com.dorronia.docapp.enhancement;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class MedDoseDataHolder implements Parcelable {

	public String DoseDetailsId;
	public String MedDoseId;
	public String DoseDtTm;
	/**
	 * The service considers the alarm only when this is "1".
	 */
	public String Alarm;
	/**
	 * The service compares this with "1" to "4" to decide whether, and on which later days, the
	 * alarm fires.
	 */
	public String Repeat;
	
	public MedDoseDataHolder() {

	}
	public MedDoseDataHolder(Context context) {
	}
	public MedDoseDataHolder(Parcel source) {
		DoseDetailsId = source.readString();
		MedDoseId = source.readString();
		DoseDtTm = source.readString();
		Alarm = source.readString();
		Repeat = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(DoseDetailsId);
		dest.writeString(MedDoseId);
		dest.writeString(DoseDtTm);
		dest.writeString(Alarm);
		dest.writeString(Repeat);
	}
	
	public static final Parcelable.Creator<MedDoseDataHolder> CREATOR = new Parcelable.Creator<MedDoseDataHolder>() {
		public MedDoseDataHolder createFromParcel(Parcel in) {
			return new MedDoseDataHolder(in);
		}
		public MedDoseDataHolder[] newArray(int size) {
			return new MedDoseDataHolder[size];
		}
	};

}
