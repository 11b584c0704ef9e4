/*
 * Holds one medicine schedule row, nine strings from the dose table, and copies it through a
 * Parcel in a fixed order.
 */
package com.dorronia.docapp.enhancement;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class MedDoseHolder implements Parcelable {

	public String MedDoseId;
	public String Medicine;
	public String Dose;
	public String Note;
	public String TOD;
	/**
	 * Starting and Ending are compared with date() in the service's SQL; Ending may be 'Never' for
	 * a schedule with no end.
	 */
	public String Starting;
	public String Ending;
	public String Direction;
	/**
	 * Frequency goes into the reminder text along with Medicine.
	 */
	public String Frequency;
	
	public MedDoseHolder() {

	}
	public MedDoseHolder(Context context) {
	}
	/**
	 * Reads the nine fields in writeToParcel's order; a new field has to be added at the same
	 * place on both sides.
	 */
	public MedDoseHolder(Parcel source) {
		MedDoseId = source.readString();
		Medicine = source.readString();
		Dose = source.readString();
		Note = source.readString();
		TOD = source.readString();
		Starting = source.readString();
		Ending = source.readString();
		Direction = source.readString();
		Frequency = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(MedDoseId);
		dest.writeString(Medicine);
		dest.writeString(Dose);
		dest.writeString(Note);
		dest.writeString(TOD);
		dest.writeString(Starting);
		dest.writeString(Ending);
		dest.writeString(Direction);
		dest.writeString(Frequency);
	}
	
	public static final Parcelable.Creator<MedDoseHolder> CREATOR = new Parcelable.Creator<MedDoseHolder>() {
		public MedDoseHolder createFromParcel(Parcel in) {
			return new MedDoseHolder(in);
		}
		public MedDoseHolder[] newArray(int size) {
			return new MedDoseHolder[size];
		}
	};

}
