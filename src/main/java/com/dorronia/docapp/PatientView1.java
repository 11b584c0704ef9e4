/*
 * Builds a patient-education screen. On appearing, it logs analytics events, reads DOCAppMain
 * settings to decide which feature icons (brochure, videos, office forms, custom icon) show, and
 * lays the enabled ones into a table grid sized from the screen dimensions. Taps are routed by
 * view id, and each generated grid icon uses its drawable resource id as its view id; each handled
 * tap pushes the matching screen onto the navigation controller. loadInfo shows a modal spinner
 * and passes downloadData and updateUI to MtThread, and updateUI shows or hides the single icon
 * according to the iconInfo that downloadData left behind.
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
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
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

public class PatientView1 extends MtView implements OnClickListener
{
	public DBStore db;
	private PatientDataHolder iconInfo = null;
	
	private ProgressDialog mLoading;
	ImageView i;
	public static final String PREFS_NAME = "MyPrefsFile";
	public static final int VIEW_RESOURCE_ID = R.layout.patient_view;

	static String pass;
	static String user;
	
	ArrayList <PatientDataHolder> mlist;
	
	public PatientView1(Context context) {
		super(context);
	}

	public PatientView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Styles the header and the icon label once after inflation; the label size is given in dip
	 * (9.5) so it scales with screen density.
	 */
	@Override
	public void OnInflated() 
	{
		TextView text = (TextView)findViewById(R.id.patient_text);
		
		text.setTypeface(Typeface.create("georgia",Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(18);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.PatientEducation);
		
		TextView iconlabel = (TextView)findViewById(R.id.icon_label);
		
		iconlabel.setTypeface(Typeface.create("arial",Typeface.BOLD), Typeface.BOLD);
		iconlabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Float.valueOf("9.5"));
		
	}
	
	/**
	 * Table that receives the generated icon rows; it is emptied again in viewWillDisappear.
	 */
	TableLayout tr;
	
	String s = "drawable-en-rFR-port-mdpi";

	String icon_name, icon_icon;
	/**
	 * Drawable ids of the enabled icons in display order; each id also becomes the view id of its
	 * grid cell, which is why onClick matches on R.drawable constants.
	 */
	ArrayList<Integer> iconlist = new ArrayList<Integer>();
	int width,height;
	
	@SuppressWarnings("deprecation")
	@Override
	public void viewWillAppear() 
	{	
		FlurryAgent.setContinueSessionMillis(1000);
		
		FlurryAgent.onStartSession(getContext(), StaticData.flurry_id);

		FlurryAgent.onPageView();
		HashMap<String,String> parameters1=new HashMap<String, String>();
		parameters1.put("Appeared ", "Home:Patient Education");
	    FlurryAgent.onEvent("PATIENT EDUCATION",parameters1);
		
		// Screen pixel size, used below to size each grid cell.
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		width = metrics.widthPixels;                 
		height = metrics.heightPixels; 
		
		ImageView about_info = (ImageView)findViewById(R.id.patient_info);
		about_info.setOnClickListener(this);
		
		
		ImageView custom_image = (ImageView)findViewById(R.id.custom_image);
		custom_image.setOnClickListener(this);
		
		TextView custom_text = (TextView)findViewById(R.id.custom_text);
		custom_text.setOnClickListener(this);
		
		// Both lists are emptied first so icons do not pile up when the view appears again.
		AboutView.iconlist.clear();
		iconlist.clear();
		
		// Looked up before the network check, so viewWillDisappear can clear it in every case.
		tr = (TableLayout)findViewById(R.id.tl1);
		
		// Builds the screen when a network is available or cached check data exists; otherwise it
		// only shows a connection-error toast and leaves the grid empty.
		if(DOCMain.isNetwork||DOCAppMain.mCheckData!=null)
		{
			if(DOCAppMain.mSettingsData.get(0).Patient_Custom.equals("1"))
			{
				// The localized label is used when the app's language list contains the selected
				// language, otherwise the default title; either value is also copied to
				// AboutView.title.
				if(DOCAppMain.language.contains(StaticData.language_selected))  
				{
					icon_name = DOCAppMain.mPatientIconInfo.label_lang; 
					AboutView.title = icon_name;
				}
				else
				{
					icon_name = DOCAppMain.mPatientIconInfo.mTitle;
					AboutView.title = icon_name;
				}
				
				// An empty label hides the custom icon and its caption.
				if(icon_name.equals(""))
				{
					custom_image.setVisibility(View.GONE);
					custom_text.setVisibility(View.GONE);
				}
				else
				{
					icon_icon = DOCAppMain.mPatientIconInfo.mImageURL;
					
					// With a null image name, the layout's default image and text stay in place.
					if(icon_icon!=null)
					{
						icon_icon = icon_icon.toLowerCase();
						custom_image.setImageResource(Utilities.getDrawableResourceIdentifier(getContext(), icon_icon));
						custom_text.setText(icon_name);
					}
				}	
			}
			
			// The order of these adds fixes the grid order: brochure, then videos, then office
			// forms; forms are added only when secured is 0.
			if(DOCAppMain.mSettingsData.get(0).Patient_Education.equals("1"))
			{
				iconlist.add(R.drawable.patient_brochure);
			}
			if(DOCAppMain.mSettingsData.get(0).Videos.equals("1"))
			{
				iconlist.add(R.drawable.patient_educational_videos_patient);		
			}
			if(DOCAppMain.mSettingsData.get(0).Patient_office_Form.equals("1") && DOCAppMain.secured==0)
			{
				iconlist.add(R.drawable.office_forms);
			}
			
			// A Patient_Custom value of "0" or a secured value of 1 hides the custom icon, even if
			// it was filled in above.
			if(DOCAppMain.mSettingsData.get(0).Patient_Custom.equals("0"))
			{
				custom_image.setVisibility(View.GONE);
				custom_text.setVisibility(View.GONE);
			}
			
			if(DOCAppMain.secured==1)
			{
				custom_image.setVisibility(View.GONE);
				custom_text.setVisibility(View.GONE);
			}
			
			 
			
	int i1=0;
	
	
    TableRow t = null;

    System.gc();
	// Cell size from the screen, e.g. 1080x1920 pixels gives w = 327 and h = 426 after truncation.
	int w = (int) (width/(3.3));
	int h = (int) (height/(4.5));
	
	// Fills a 3x3 grid with the enabled icons; running out of icons ends it with the partial row
	for(int j=0; j<3; j++)
	{
		try{
	        t = new TableRow(getContext());

	        for(int j1=0;j1<3;j1++)
	        {
	        TableRow.LayoutParams trlp2 = new TableRow.LayoutParams(w,h);


			i = new ImageView(getContext());
			// When i1 passes the last icon, get throws IndexOutOfBoundsException and the catch
			// ends the build. For example, with 2 icons the first row holds two cells and is
			// added. With 3 icons the first row fills up and an empty second row is added. With 0
			// icons a single empty row is added.
			i.setId(iconlist.get(i1));
			i.setImageResource(iconlist.get(i1));
			i.setLayoutParams(trlp2);
	
			t.addView(i);
			i.setOnClickListener(this);
			
			// A 10x10 empty TextView after each icon acts as a spacer between cells.
			TableRow.LayoutParams trlp21 = new TableRow.LayoutParams(10,10);

			TextView t1 = new TextView(getContext());
			t1.setLayoutParams(trlp21);
			t.addView(t1);
			 i1++;	        	
			
	        }
	        
	        tr.addView(t);
	        
		}
		catch (Exception e)
		{
			e.printStackTrace();
			tr.addView(t);
			return;
		}
	}
		 
		} 
		else 
		{
			Toast.makeText(getContext(), StaticData.ConnError, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void viewWillDisappear() 
	{ 
		// Clearing the list and the table here means the next viewWillAppear rebuilds the grid
		// from an empty state instead of appending to it.
		iconlist.clear();
		tr.removeAllViews(); 
		
		HashMap<String,String> parameters1=new HashMap<String, String>();
		parameters1.put("Skipped ", "Patient Education Page");
	    FlurryAgent.onEvent("PATIENT EDUCATION",parameters1);
	}

	@Override
	public void onClick(View arg0) 
	{
		// Fixed layout views are matched by their R.id values and grid icons by their R.drawable
		// ids.
		switch(arg0.getId())
		{	
		
		case R.id.patient_info:
			AboutUsView view = (AboutUsView) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.about_us_view);
			mNavigationController.pushView(view, true);
			break;
			
		case R.id.about_refer:
			
			AboutReferView refer = (AboutReferView) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.about_refer_view);
			mNavigationController.pushView(refer, true);
			break;
			
		case R.drawable.office_forms:
			FlurryAgent.onEvent("PATIENT EDUCATION-FORMS");
			HashMap<String,String> parameters3=new HashMap<String, String>();
			parameters3.put("Clicked ", "Home:Patient Education:Office Forms");
		    FlurryAgent.onEvent("PATIENT EDUCATION",parameters3);
			
			PatientPDFView formsView = (PatientPDFView) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.patient_pdf_view);
			formsView.loadInfo();
			mNavigationController.pushView(formsView, true);
			break;
									
		case R.drawable.patient_brochure:
			FlurryAgent.onEvent("PATIENT EDUCATION-BROCHURE");
			HashMap<String,String> parameters1=new HashMap<String, String>();
			parameters1.put("Clicked ", "Home:Patient Education:Brochure");
		    FlurryAgent.onEvent("PATIENT EDUCATION",parameters1);
			
			PatientPEducationView patientView = (PatientPEducationView) MtUtils.getViewFromXML((MtActivity)getContext(),PatientPEducationView.VIEW_RESOURCE_ID);
			patientView.loadInfo();
			mNavigationController.pushView(patientView, true);
   			break;
 										
		case R.drawable.patient_educational_videos_patient:
			
			FlurryAgent.onEvent("PATIENT EDUCATION-VIDEOS");
			HashMap<String,String> parameters2=new HashMap<String, String>();
			parameters2.put("Clicked ", "Home:Patient Education:Videos");
		    FlurryAgent.onEvent("PATIENT EDUCATION",parameters2);
			
			// A secured value of 0 opens the normal video list and 1 opens the secured list; any
			// other value opens nothing. Both lists get their store from the static AboutView.db.
			if(DOCAppMain.secured==0)
			{
			PatientEduVideoView eduVideoView = (PatientEduVideoView) MtUtils.getViewFromXML((MtActivity)getContext(),R.layout.patient_edu_video_view);
			eduVideoView.dbStore = AboutView.db;
			eduVideoView.loadInfo();
			mNavigationController.pushView(eduVideoView, true);
			}
			else if(DOCAppMain.secured==1)
			{
				PatientSecuredEduVideoView eduVideoView = (PatientSecuredEduVideoView) MtUtils.getViewFromXML((MtActivity)getContext(),R.layout.patient_secured_edu_video_view);
				eduVideoView.dbStore = AboutView.db;
				eduVideoView.loadInfo();
				mNavigationController.pushView(eduVideoView, true);
			}
			
			
				
			break;
			
		case R.id.custom_image:
			
			HashMap<String,String> parameters5=new HashMap<String, String>();
			parameters5.put("Clicked ", "Home:Patient Education:Custom Icon");
		    FlurryAgent.onEvent("PATIENT EDUCATION",parameters5);
			
			// The item view loads its data before it is pushed, so it appears already populated.
			PatientItemView itemView = (PatientItemView) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.patient_item_view);
			itemView.loadInfo();
			mNavigationController.pushView(itemView, true);
   			break;
		 
		}
		
	}

	
	/**
	 * The spinner cannot be dismissed by the user; only updateUI cancels it, so the screen stays
	 * blocked until that runs.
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
			@Override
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
				updateUI();
			}
		};
		
		new MtThread().execute(threadFunc, uiFunc);
	}
	
	/**
	 * An mId of "-1" means there is no icon, and a null iconInfo means the download failed; both
	 * hide the icon and label with INVISIBLE, which keeps their layout space.
	 */
	protected void updateUI()
	{
		mLoading.cancel();
		mLoading = null;
		
		if (iconInfo != null) 
		{
			if (iconInfo.mId.equals("-1")) 
			{
				findViewById(R.id.icon_patient).setVisibility(View.INVISIBLE);
				findViewById(R.id.icon_label).setVisibility(View.INVISIBLE);
			} 
			else 
			{
				findViewById(R.id.icon_patient).setVisibility(View.VISIBLE);
				findViewById(R.id.icon_label).setVisibility(View.VISIBLE);
	
				String iconName = iconInfo.mImageURL;
				// Resource lookup uses the lower-cased image name, and the label shows the title
				// in upper case.
				iconName = iconName.toLowerCase();				
				
				ImageView infoItems = (ImageView)findViewById(R.id.icon_patient);
				infoItems.setImageResource(Utilities.getDrawableResourceIdentifier(getContext(), iconName));
				
				TextView iconLabel = (TextView) findViewById(R.id.icon_label);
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
	 * Runs as MtThread's worker function and only writes the iconInfo field, which updateUI reads
	 * afterwards. It depends on StaticData.varDocId and the current network flag.
	 */
	@SuppressWarnings("deprecation")
	protected void downloadData() 
	{
		try 
		{
			iconInfo = PatientDataHolder.getIconInfo(StaticData.varDocId, DOCMain.isNetwork);
		}
		catch(Exception ce)
		{
			// iconInfo stays null and the icon is hidden
		}		
	}
}
