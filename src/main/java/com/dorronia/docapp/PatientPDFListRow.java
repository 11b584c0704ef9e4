/*
 * Adapts a list of PatientDataHolder items into rows, each inflated from patient_pdf_list_row and
 * showing only the item's mTitle in staff_name.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtDrawableManager;
import com.mt.mtframework.MtUtils;

import java.util.List;

public class PatientPDFListRow extends ArrayAdapter<PatientDataHolder>{

	private String imageName;
	
	MtDrawableManager mDrawables = MtDrawableManager.getInstance();

	/**
	 * The resource id goes to ArrayAdapter, but getView inflates its own layout.
	 */
	public PatientPDFListRow(Context context, int textViewResourceId,
			List<PatientDataHolder> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// A new row is inflated on every call, so the passed-in recycled view is not reused.
		RelativeLayout l = (RelativeLayout) MtUtils.getViewFromXML((MtActivity) getContext(),
                R.layout.patient_pdf_list_row);
		PatientDataHolder data = getItem(position);
		TextView t=(TextView)l.findViewById(R.id.staff_name);
		t.setText(data.mTitle);
		return l;
	}

}
