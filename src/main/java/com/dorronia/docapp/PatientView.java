/*
 * Patient home screen with a styled title and one icon with its label. OnInflated sets the fonts,
 * and loadInfo shows a spinner and hands MtThread a fetch step (downloadData) followed by a UI
 * step (updateUI). updateUI hides the icon and label when no data came back or the id is "-1".
 * Otherwise it picks the drawable named by the lowercased image name and shows the title in upper
 * case. Each time the view appears, a connection-error toast is shown if the device is offline and
 * DOCAppMain.mCheckData is null.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronia.docapp.addon.DOCAppMain;
import com.dorronia.docapp.addon.Utilities;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

/**
 * 
 * PatientView : Class to handle the Icon Information Display
 *         
 */
public class PatientView extends MtView implements OnClickListener {

	// used to get relevant XML
	public static final int VIEW_RESOURCE_ID = R.layout.patient_view2;
	private ProgressDialog mLoading;
	public static DBStore db;
	// icon data structure
	private PatientDataHolder iconInfo = null;

	/******************************************************************************
	 * Constructor
	 * 
	 * @param context
	 *            : context of current activity
	 * @param atts
	 *            : attributes
	 *****************************************************************************/
	public PatientView(Context context, AttributeSet atts) {
		super(context, atts);

	}

	public PatientView(Context context) {
		super(context);
	}
	/******************************************************************************
	 * Invoked when the view is inflated from its XML
	 *****************************************************************************/
	public void OnInflated() {
			TextView text = (TextView) findViewById(R.id.patient_text);
			text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
			text.setTextSize(25);
			text.setTextColor(Color.DKGRAY);
			text.setText("Patient");
			TextView iconlabel = (TextView) findViewById(R.id.icon_label);
		 	iconlabel.setTypeface(Typeface.create("arial", Typeface.BOLD), Typeface.BOLD);
		 	// Float.valueOf("9.5") gives a label size of 9.5 dip.
		 	iconlabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf("9.5"));
	}

	@Override
	public void viewWillAppear() {
		// The toast needs both conditions: no network, and no check data already loaded.
		if(DOCMain.isNetwork == false && DOCAppMain.mCheckData == null){
			Toast.makeText(getContext(), StaticData.ConnError, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void viewWillDisappear() {

	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id)
		{
		
		}
	}
	
	public void loadInfo()
	{
		// The dialog cannot be cancelled and is closed only in updateUI, so each loadInfo must
		// reach its UI step.
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();
		VoidFunction threadFunc = new VoidFunction() {
			
			@Override
			public void Function() {
					downloadData();			
			}
		};	
		VoidFunction uiFunc = new VoidFunction() {
			
			@Override
			public void Function() {
					try {
						updateUI();
					} catch (Exception e) {
						e.printStackTrace();
					}				
			}
		};
		MtThread mtT = new MtThread();
		mtT.execute(new VoidFunction[] { threadFunc, uiFunc });

	}
	protected void updateUI()
	{
		mLoading.cancel();
		mLoading = null;
		if (iconInfo != null)
		{
			// "-1" is the id that downloadData's fallback sets, so a failed fetch hides the icon
			// and label.
			if(iconInfo.mId.equals("-1")){
				findViewById(R.id.icon_patient).setVisibility(View.INVISIBLE);
				findViewById(R.id.icon_label).setVisibility(View.INVISIBLE);
			}else{
				findViewById(R.id.icon_patient).setVisibility(View.VISIBLE);
				findViewById(R.id.icon_label).setVisibility(View.VISIBLE);
				String iconName = iconInfo.mImageURL;
				// The lowercased value is looked up as a drawable name; for example, "Icon5"
				// becomes "icon5".
				iconName = iconName.toLowerCase();
				ImageView infoItems = (ImageView) findViewById(R.id.icon_patient);
				infoItems.setImageResource(Utilities.getDrawableResourceIdentifier(getContext(), iconName));
				TextView iconLabel = (TextView) findViewById(R.id.icon_label);
				iconLabel.setText(iconInfo.mTitle.toUpperCase());
			}
		}
		else
		{
			// iconInfo is still null if the fetch returned null.
			findViewById(R.id.icon_patient).setVisibility(View.INVISIBLE);
			findViewById(R.id.icon_label).setVisibility(View.INVISIBLE);
		}
	}
	/**
	 *******************************************************************************
	 * Load the icon data to present on the view
	 * 
	 * @return void
	 *******************************************************************************/
	protected void downloadData()
	{
		try{
			iconInfo = PatientDataHolder.getIconInfo(StaticData.varDocId,DOCMain.isNetwork);
		}catch(Exception ex){
			iconInfo = new PatientDataHolder();
			iconInfo.mImageURL = "icon5";
			iconInfo.mTitle = "Title";
			iconInfo.mId = "-1";
		}
	}
}
