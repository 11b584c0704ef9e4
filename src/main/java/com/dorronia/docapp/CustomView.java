/*
 * Shows a custom icon screen with up to three entries: the custom icon, eye glasses and contact
 * lens. Each entry is shown or hidden from settings flags and labels in DOCAppMain, and a tap
 * opens the matching view. viewWillAppear does the Flurry logging, listener setup and label
 * choice, while onClick pushes views onto mNavigationController. Separately, loadInfo shows a
 * spinner, downloadData fetches a PatientDataHolder through MtThread, and updateUI closes the
 * spinner and shows or hides the patient icon. iconInfo and mLoading are shared between those
 * steps, so updateUI relies on loadInfo having created mLoading.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronia.docapp.addon.DOCAppMain;
import com.dorronia.docapp.addon.Utilities;
import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomView extends MtView implements View.OnClickListener{
 
public static final int VIEW_RESOURCE_ID = R.layout.custom_view;

/**
 * Set by downloadData and read by updateUI; null until the first load finishes, and null again if
 * getIconInfo returns null.
 */
private PatientDataHolder iconInfo = null;
public static final String PREFS_NAME = "MyPrefsFile";
public DBStore db;
static String user,pass;

private  ProgressDialog mLoading;

TableLayout tr;
/**
 * Screen size in pixels, refreshed on each viewWillAppear from the display metrics.
 */
int height,width;
ImageView i;
	
	
public CustomView(Context context) {
    super( context );
     
}

public CustomView(Context context, AttributeSet attrs) {
	super( context, attrs );

}

@Override
public void OnInflated() {
	TextView text = (TextView) findViewById(R.id.patient_text);
	text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC),Typeface.BOLD_ITALIC);
	text.setTextSize(25);
	text.setTextColor(Color.DKGRAY);
	text.setText(R.string.custom);
	
	
	TextView text1 = (TextView) findViewById(R.id.icon_label);
	text1.setTypeface(Typeface.create("arial",Typeface.BOLD),Typeface.BOLD);
	// The size is in density-independent pixels, so 9.5 dp becomes 19 px on a screen of density
	// 2.0.
	text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf("9.5"));
	
}

ArrayList<PatientDataHolder> mlist;

@Override
public void viewWillAppear() {
	
	// The continuation window is set before the session starts. Each appearance then logs a page
	// view and an Appeared event under CUSTOMIZE ICON.
	FlurryAgent.setContinueSessionMillis(1000);
	FlurryAgent.onStartSession (getContext(),StaticData.flurry_id);
	FlurryAgent.onPageView();
	
	HashMap<String,String> parameters1 = new HashMap<String,String>();
	parameters1.put("Appeared: ", "Home:Custom Icon Page");
	FlurryAgent.onEvent("CUSTOMIZE ICON",parameters1);
	
	DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
	width = dm.widthPixels;
	height = dm.heightPixels;
	
	ImageView about_info = (ImageView)findViewById(R.id.patient_info);
	about_info.setOnClickListener(this);
	
	ImageView custom_image = (ImageView)findViewById(R.id.custom_image);
	custom_image.setOnClickListener(this);
	
	TextView custom_text = (TextView)findViewById(R.id.custom_text);
	custom_text.setOnClickListener(this);
	
	ImageView eyeglass = (ImageView)findViewById(R.id.eyeglass);
	eyeglass.setOnClickListener(this);
	
	TextView eyeglass_text = (TextView)findViewById(R.id.eyeglass_text);
	eyeglass_text.setOnClickListener(this);
	
	ImageView contactlens = (ImageView)findViewById(R.id.contactlens);
	contactlens.setOnClickListener(this);
	
	TextView contactlens_text = (TextView)findViewById(R.id.contactlens_text);
	contactlens_text.setOnClickListener(this);
	

	iconlist.clear();
	// The screen stops at an error toast only when offline with no cached DOCAppMain.mCheckData;
	// the three entries then keep their layout defaults. With cached data the entries are built
	// even offline.
	if(!DOCMain.isNetwork && DOCAppMain.mCheckData == null)
  	{
  		Toast.makeText(getContext(), StaticData.ConnError, Toast.LENGTH_SHORT).show();
      }
  	else
	{
	
		/////Name begins
		if(DOCAppMain.mSettingsData.get(0).Custom_Icon_Patient.equals("1"))
		     {
			
			// The localized label is used when DOCAppMain.language contains the selected language.
			// The chosen name is also stored in the static AboutView.title, where other views can
			// read it.
			if(DOCAppMain.language.contains(StaticData.language_selected))
				{
			         icon_name =  DOCAppMain.mCustomIconInfo.label_lang;
			         AboutView.title = icon_name;
				}
			else
			{
				icon_name =  DOCAppMain.mCustomIconInfo.mTitle;
				AboutView.title = icon_name;
			}
		   // An empty label hides both the image and its text; GONE also frees their layout space.
		   if(icon_name.equals(""))
		   {
			   custom_image.setVisibility(View.GONE);
			   custom_text.setVisibility(View.GONE);
		   }
		   else 
		   {
		   
		   icon_icon =  DOCAppMain.mCustomIconInfo.icon1;
			   // With a null icon name neither the image nor the label is set, so both keep their
			   // layout content while staying visible.
			   if(icon_icon != null)
		    {
		   
		       // Lowercased because Android drawable names are lowercase; an icon1 of Icon5 is
		       // looked up as icon5.
		       icon_icon = icon_icon.toLowerCase();		   
		       custom_image.setImageResource(Utilities.getDrawableResourceIdentifier(getContext(),icon_icon));
		       custom_text.setText(icon_name);
		    }
		   }
		   
		     } 
		
		else 
		{
			custom_image.setVisibility(View.GONE);
			custom_text.setVisibility(View.GONE);
		}
		
		
		/////Name ends
		
		
		/////Eye glasses begins
		
		if(DOCAppMain.mSettingsData.get(0).Eye_Glass.equals("1"))
	     {
		    // Starts from the default eyeglass label and switches to the localized one under the
		    // same language test as the custom icon. Unlike the custom icon, this label is not
		    // copied to AboutView.title.
		    eyeglass_name = DOCAppMain.mCustomIconInfo.eyeglass;
		    if(DOCAppMain.language.contains(StaticData.language_selected))
				eyeglass_name = DOCAppMain.mCustomIconInfo.eyeglass_lang;
		    
		     // An empty eyeglass name hides this entry.
		     if(eyeglass_name.equals(""))
			 {
				 eyeglass.setVisibility(View.GONE);
				  eyeglass_text.setVisibility(View.GONE);
			 }
		     else
		     {
		    eyeglass_icon  = DOCAppMain.mCustomIconInfo.eyeglass_icon;
		    // Here a null icon still lets the label text be set below; only the image keeps its
		    // layout default.
		    if(eyeglass_icon != null)
		    {
		    eyeglass_icon = eyeglass_icon.toLowerCase();
		    eyeglass.setImageResource(Utilities.getDrawableResourceIdentifier(getContext(),eyeglass_icon));
		    }
		    eyeglass_text.setText(eyeglass_name);
		
	     }
	
	     }
     else 
		{
		eyeglass.setVisibility(View.GONE);
		eyeglass_text.setVisibility(View.GONE);
		}
  
  
     /////Eye glasses ends
        

     /////Contact begins
     if(DOCAppMain.mSettingsData.get(0).Contact_Lens.equals("1"))
     {
      // Follows the same steps as the eye glasses entry, with its own settings flag, label and
      // icon fields.
      contactlens_name = DOCAppMain.mCustomIconInfo.contactlens;
         if(DOCAppMain.language.contains(StaticData.language_selected))
          contactlens_name = DOCAppMain.mCustomIconInfo.contactlens_lang;
         
         // Same rule as for eye glasses: an empty contact lens name hides this entry.
         if(contactlens_name.equals(""))
		 {
    	 contactlens.setVisibility(View.GONE);
    	 contactlens_text.setVisibility(View.GONE);
		 }
         else
         {
      contact_icon  = DOCAppMain.mCustomIconInfo.contact_icon;
      if(contact_icon != null)
      {
      contact_icon = contact_icon.toLowerCase();
      contactlens.setImageResource(Utilities.getDrawableResourceIdentifier(getContext(),contact_icon));
      }
      contactlens_text.setText(contactlens_name);
     
     }
	
  }
else 
	{
	contactlens.setVisibility(View.GONE);
	contactlens_text.setVisibility(View.GONE);
	}
     /////Contact ends
     
     
    }



int w = (int)((width)/3.3);
int h= (int)(height/4.5);

}
       
String s ="drawable-en-rFR-port-mdpi";

/**
 * Hold the labels and icon names resolved during the latest viewWillAppear.
 */
String eyeglass_name,eyeglass_icon,contactlens_name,contact_icon,icon_name,icon_icon ;
ArrayList<Integer> iconlist = new ArrayList<Integer>();

 /**
  * Logs a Skipped event under the same CUSTOMIZE ICON name each time the view leaves, whether or
  * not an entry was tapped.
  */
 @Override
	public void viewWillDisappear() {

	HashMap<String,String> parameters1 = new HashMap<String,String>();
	parameters1.put("Skipped ", "Patient Education Page");
	FlurryAgent.onEvent("CUSTOMIZE ICON",parameters1);
	}
	
	@Override
	public void onClick(View v) {
		// Each case inflates the target layout, casts the result to its view class and pushes it;
		// a returned view of another class throws ClassCastException.
		switch(v.getId())
		{
		case R.id.patient_info:
			
			AboutUsView disc = (AboutUsView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.about_us_view);
			mNavigationController.pushView(disc, true);		
					
			break;
			
      case R.id.about_refer:
			
			AboutReferView refer = (AboutReferView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.about_refer_view);
			mNavigationController.pushView(refer, true);		
					
			break;
			
      
case R.id.custom_image:
			
			HashMap<String,String> parameters1 = new HashMap<String,String>();
			parameters1.put("Clicked ", "Home:Custom Icon:Custom Icon");
			FlurryAgent.onEvent("CUSTOMIZE ICON",parameters1);
			// loadInfo is called before the push, so the patient view starts its load before it is
			// shown.
			PatientItemView patient = (PatientItemView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.patient_item_view);
			patient.loadInfo();
			mNavigationController.pushView(patient, true);		
					
			break;	
			
case R.id.contactlens:
			
			HashMap<String,String> parameters2 = new HashMap<String,String>();
			parameters2.put("Clicked ", "Home:Custom Icon:Contact Lens");
			FlurryAgent.onEvent("CUSTOMIZE ICON",parameters2);
			ContactLensView contactlens = (ContactLensView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.contact_lens_view);
			mNavigationController.pushView(contactlens, true);		
					
			break;	
			
case R.id.eyeglass:
	
	HashMap<String,String> parameters3 = new HashMap<String,String>();
	parameters3.put("Clicked ", "Home:Custom Icon:Eye Glasses");
	FlurryAgent.onEvent("CUSTOMIZE ICON",parameters3);
	EyeGlassesView eyeglasses = (EyeGlassesView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.eye_glasses_view);
	mNavigationController.pushView(eyeglasses, true);		
			
	break;	

		}
		
	}

	
	
	
/**
 * The spinner cannot be cancelled by the user and stays until updateUI, run from the second
 * MtThread callback, cancels it. Exceptions thrown inside updateUI are printed and swallowed.
 */
public void loadInfo()
{
	
	mLoading = new ProgressDialog(getContext());
	mLoading.setMessage("Loading data ...");
	mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	mLoading.setCancelable(false);
	mLoading.show();
	
    VoidFunction threadFunc = new VoidFunction()
	{
		public void Function()
		{
    		downloadData();
		}
	};
	VoidFunction uiFunc = new VoidFunction()
	{
		@Override
		public void Function()
		{
			try
			{
				updateUI();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	new MtThread().execute(threadFunc, uiFunc);
}

/**
 * Cancels and clears mLoading first, so it needs a prior loadInfo. A null iconInfo and the
 * placeholder id -1 both hide the icon.
 */
protected void updateUI() {
	
	mLoading.cancel();
    mLoading = null;
    
    if(iconInfo != null)
    {
    	if(iconInfo.mId.equals("-1"))
    	{
    		// INVISIBLE keeps the space of the icon and label, unlike the GONE used for the
    		// entries above.
    		findViewById(R.id.icon_patient).setVisibility(View.INVISIBLE);
    		findViewById(R.id.icon_label).setVisibility(View.INVISIBLE);
    	}
    	else
    	{
    		findViewById(R.id.icon_patient).setVisibility(View.VISIBLE);
    		findViewById(R.id.icon_label).setVisibility(View.VISIBLE);    		
    		String iconName = iconInfo.mImageURL;    		
    		iconName = iconName.toLowerCase();
    		
			ImageView infoItems = (ImageView)findViewById(R.id.icon_patient);
            infoItems.setImageResource(Utilities.getDrawableResourceIdentifier(getContext(),iconName));
			
			TextView iconLabel = (TextView) findViewById(R.id.icon_label);
			// The title is shown upper-cased, so Eye Care becomes EYE CARE, while the image name
			// was lowercased for the resource lookup.
			iconLabel.setText(iconInfo.mTitle.toUpperCase());
    	}
    }
    else
    {
        findViewById(R.id.icon_patient).setVisibility(View.INVISIBLE);
        findViewById(R.id.icon_label).setVisibility(View.INVISIBLE);
    }
}

/**
 * Any exception from getIconInfo is replaced by a placeholder whose mId is -1. updateUI checks
 * that id and hides the icon, so the placeholder's image and title are never shown.
 */
protected void downloadData() 
{
	try
	{
		iconInfo = PatientDataHolder.getIconInfo(StaticData.varDocId, DOCMain.isNetwork);
	}
	catch(Exception e)
	{
		iconInfo = new PatientDataHolder();
    	iconInfo.mImageURL = "icon5";
    	iconInfo.mTitle = "Title";
    	iconInfo.mId = "-1";
	}
}



	
	
}
