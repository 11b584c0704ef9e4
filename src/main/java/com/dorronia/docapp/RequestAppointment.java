/*
 * Builds the request-appointment screen: a styled header, a patient-info button and a grid of
 * request icons chosen from the settings data. viewWillAppear logs analytics, reads the screen
 * size, adds one icon for each enabled setting and lays the icons out in rows of three.
 * viewWillDisappear empties the icon list and the table, so the next appearance builds them again.
 * onClick uses each icon's drawable id, which was also set as its view id, to choose the view to
 * push on the navigation controller. loadInfo is a separate path: it fetches patient icon data
 * through MtThread, and updateUI then shows or hides the patient icon and label.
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

public class RequestAppointment extends MtView implements View.OnClickListener 
{
	public static final int 						VIEW_RESOURCE_ID = R.layout.request_appointment;
	public DBStore 									db;
	static String									pass, user;
	public static final String 						PREFS_NAME = "MyPrefsFile";
	/**
	 * Filled by downloadData and read by updateUI; while it is null, updateUI hides the patient
	 * icon and label.
	 */
	private PatientDataHolder 						iconInfo = null;
	private ProgressDialog							mLoading;
	/**
	 * Holds the most recent icon view made by the grid loop; each pass overwrites it.
	 */
	ImageView 										i;
	/**
	 * Screen size in pixels, read on each appearance and used to size the grid cells.
	 */
	int 											width, height;
	TableLayout 									tr;
	String s = "drawable-en-rFR-port-mdpi";
	/**
	 * Drawable ids of the icons to show; each id is also set as the icon's view id so that onClick
	 * can tell the icons apart.
	 */
	ArrayList<Integer> iconlist = new ArrayList<Integer>();
	ArrayList<PatientDataHolder> mlist;

	public RequestAppointment(Context iContext, AttributeSet iAttrs) 
	{
		super(iContext, iAttrs);
	}
	
	public RequestAppointment(Context iContext)
	{
		super(iContext);
	}
	
	@Override
	public void OnInflated() 
	{
		TextView text = (TextView)findViewById(R.id.patient_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(20);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.requestappoint);
		
		// The label under the patient icon uses bold Arial at 9.5 density-independent pixels.
		TextView iconlabel = (TextView)findViewById(R.id.icon_label);
		Typeface tf = Typeface.create("arial", Typeface.BOLD);
		iconlabel.setTypeface(tf,Typeface.BOLD);
		iconlabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf("9.5"));
	}

	@Override
	public void viewWillAppear() 
	{	
		// An analytics session is started on every appearance, followed by a page view and an
		// appearance event.
		FlurryAgent.setContinueSessionMillis(1000);
		FlurryAgent.onStartSession(getContext(), StaticData.flurry_id);
		FlurryAgent.onPageView();
		HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("Appeared: ", "Home:Request Appointment Page");
        FlurryAgent.onEvent("REQUEST APPOINTMENT", parameters);
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		ImageView patient_info = (ImageView)findViewById(R.id.patient_info);
		patient_info.setOnClickListener(this);
		tr = (TableLayout) findViewById(R.id.tl1);
		// The grid is built when the network flag is set or cached check data exists; otherwise
		// only a connection-error toast is shown.
		if(DOCMain.isNetwork || DOCAppMain.mCheckData != null)
		{
			// Only the first settings entry is read, and a flag of exactly "1" adds its icon. With
			// both flags set, the list is appointment then refer.
			if (DOCAppMain.mSettingsData.get(0).Make_Appointment.equals("1"))
			{
				iconlist.add(R.drawable.appointment_request);
			}
			if (DOCAppMain.mSettingsData.get(0).Refer_Someone.equals("1"))
			{
				iconlist.add(R.drawable.refersomeone_request);
			}
			
			TableRow t = null;
			// Each cell is width/3.3 by height/4.5 pixels; on a 480x800 screen that is 145 by 177.
			int w = (int) (width / 3.3);
			int h = (int) (height / 4.5);
			int icon = 0;
			// Fill a 3x3 grid; running out of icons ends the layout with the partial row added.
			for (int j = 0; j < 3; j++) 
			{
				try {
					t = new TableRow(getContext());
						
						for(int j1 = 0; j1 < 3; j1++)
						{
							TableRow.LayoutParams trlp2 = new TableRow.LayoutParams(w, h);
							i = new ImageView(getContext());
							// Once icon passes the end of the list, get throws and the catch adds
							// the current row and returns. With two icons, icons 0 and 1 go in the
							// first row and index 2 ends the loop, giving one row. With no icons,
							// one empty row is added.
							i.setId(iconlist.get(icon));
							i.setImageResource(iconlist.get(icon));
							i.setLayoutParams(trlp2);
							t.addView(i);

							i.setOnClickListener(this);
							// A 10x10 empty TextView follows each icon as a spacer.
							TableRow.LayoutParams trlp21 = new TableRow.LayoutParams(10, 10);
							TextView t1 = new TextView(getContext());
							t1.setLayoutParams(trlp21);
							t.addView(t1);
							icon++;
						}
					
					tr.addView(t);
				} catch (Exception e) {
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
		// viewWillAppear appends to this list, so without clearing it each return to the view
		// would add the icons again.
		iconlist.clear();
		tr.removeAllViews();
		HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("Skipped: ", "Request Appointment Page");
        FlurryAgent.onEvent("REQUEST APPOINTMENT", parameters);
	}

	@Override
	public void onClick(View arg0) 
	{
		// The first two cases match drawable ids, which the grid assigned as view ids;
		// patient_info and about_refer are layout view ids.
		switch(arg0.getId())
		{
			case R.drawable.appointment_request:
				
				FlurryAgent.onEvent("REQUEST APPOINTMENT-MAKE/CHANGE APPOINTMENT");
				HashMap<String, String> parameters = new HashMap<String, String>();
		        parameters.put("Clicked ", "Home:Request Appointment:Make/Change Appointment");
		        FlurryAgent.onEvent("REQUEST APPOINTMENT", parameters);
		        // getViewFromXML inflates the layout, and the cast must match the class of that
		        // layout's root view before it is pushed on the navigation controller.
		        RequestMCAppointmentView appoint = (RequestMCAppointmentView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.requset_mc_appointment_view);
		        mNavigationController.pushView(appoint, true);
				break;
			case R.drawable.refersomeone_request:
				
				FlurryAgent.onEvent("REQUEST APPOINTMENT-REFER SOMEONE");
				HashMap<String, String> parameters1 = new HashMap<String, String>();
		        parameters1.put("Clicked ", "Home:Request Appointment:Refer Someone");
		        FlurryAgent.onEvent("REQUEST APPOINTMENT", parameters1);
		        RequestReferFriendView refFriend = (RequestReferFriendView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.request_refer_friend_view);
		        mNavigationController.pushView(refFriend, true);
				break;
				
			case R.id.patient_info:
				
				AboutUsView about = (AboutUsView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.about_us_view);
				mNavigationController.pushView(about, true);
				break;
				
			case R.id.about_refer:
				
				AboutReferView about_refer = (AboutReferView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.about_refer_view);
				mNavigationController.pushView(about_refer, true);
				break;
		}
	}
	
	public void loadInfo()
	{
		// The spinner is created before the functions are handed to MtThread because updateUI
		// cancels it.
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();
		
		VoidFunction threafFunc = new VoidFunction()
		{
			@Override
			public void Function() 
			{
				downloadData();
			}
		};
		VoidFunction uiFunc= new VoidFunction()
		{
			@Override
			public void Function() 
			{
				try
				{
					updateUI();
				}
				catch(Exception e){e.printStackTrace();}
			}
		};
		new MtThread().execute(threafFunc, uiFunc);
	}
	protected void updateUI() 
	{
		mLoading.cancel();
		mLoading = null;
		if (iconInfo != null)
		{
			// An id of "-1" marks the placeholder that downloadData builds after an exception, so
			// the icon and label are hidden.
			if (iconInfo.mId.equals("-1"))
			{
				findViewById(R.id.icon_patient).setVisibility(View.INVISIBLE);
				findViewById(R.id.icon_label).setVisibility(View.INVISIBLE);
			}
			else
			{
				findViewById(R.id.icon_patient).setVisibility(View.VISIBLE);
				findViewById(R.id.icon_label).setVisibility(View.VISIBLE);
				
				// The image URL is lowercased and looked up as a drawable name, so "Icon5" becomes
				// "icon5"; the label shows the title in capitals.
				String iconName = iconInfo.mImageURL;
				iconName = iconName.toLowerCase();
				ImageView infoItems = (ImageView) findViewById(R.id.icon_patient);
				infoItems.setImageResource(Utilities.getDrawableResourceIdentifier(getContext(), iconName));
				
				TextView iconLabel = (TextView)findViewById(R.id.icon_label);
				iconLabel.setText(iconInfo.mTitle.toUpperCase());
			}
		}
		else
		{
			findViewById(R.id.icon_patient).setVisibility(View.INVISIBLE);
			findViewById(R.id.icon_label).setVisibility(View.INVISIBLE);
		}
	}
	protected void downloadData() 
	{
		try 
		{
			// On any exception, iconInfo becomes a placeholder with id "-1", image "icon5" and
			// title "Title", which updateUI then hides.
			iconInfo = PatientDataHolder.getIconInfo(StaticData.varDocId,DOCMain.isNetwork);
		} 
		catch (Exception e)
		{
			iconInfo =  new PatientDataHolder();
			iconInfo.mImageURL 	= "icon5";
			iconInfo.mTitle 	= "Title";
			iconInfo.mId = "-1";
		}
	}
}
