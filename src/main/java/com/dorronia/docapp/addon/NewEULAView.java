package com.dorronia.docapp.addon;

import android.content.Context;
import android.util.AttributeSet;

import com.dorronia.docapp.EULAView;

/**
 * The EULA shown by InitialActivity (layout new_eula_view); EULAView holds all of its logic.
 */
public class NewEULAView extends EULAView {

	/**
	 * The constructor with attributes is the one used when inflating from XML.
	 */
	public NewEULAView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public NewEULAView(Context context) {
		super(context);
	}
}
