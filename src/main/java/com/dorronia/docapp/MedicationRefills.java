/*
 * A reminders screen that builds a grid of tool icons from the first settings record and opens the
 * matching tool view when one is tapped. viewWillAppear adds an icon for each of the appointment,
 * medication-dose and log flags equal to "1", in that order, and lays the icons out in rows of
 * three. Each icon's view id is set to its drawable id, and onClick switches on those same ids to
 * push the tool view, handing it the shared db. viewWillDisappear empties the icon list and the
 * table, so the next appearance rebuilds both from scratch.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronia.docapp.addon.DOCAppMain;
import com.dorronia.docapp.enhancement.ToolsAppointmentView;
import com.dorronia.docapp.enhancement.ToolsLogView;
import com.dorronia.docapp.enhancement.ToolsMedDoseView;
import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;

import java.util.ArrayList;
import java.util.HashMap;

public class MedicationRefills extends MtView implements View.OnClickListener {
    public static final int VIEW_RESOURCE_ID = R.layout.medication_refills;
    int width, height;
    public DBStore db;
    ImageView i;
    TableLayout tr;
    /**
     * Holds drawable resource ids in display order. Clearing it in viewWillDisappear keeps a
     * repeated appearance from appending the same icons again.
     */
    ArrayList<Integer> iconlist = new ArrayList<Integer>();
    
    public MedicationRefills(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void OnInflated(){
    	TextView text = (TextView) findViewById(R.id.patient_text);
    	Typeface face = Typeface.create("georgia",Typeface.BOLD_ITALIC);
		text.setTypeface(face, Typeface.BOLD_ITALIC);
    	text.setTextSize(22);
		text.setTextColor(android.graphics.Color.DKGRAY);
		text.setText(R.string.medication);
    }
    public MedicationRefills(Context context) {
        super(context);
    }
    
    public void viewWillAppear() {
    	DisplayMetrics displaymetrics = getContext().getResources().getDisplayMetrics();
    	width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;
		
		ImageView patient_info = (ImageView) findViewById(R.id.patient_info);
        patient_info.setOnClickListener(this);
		tr = (TableLayout) findViewById(R.id.tl1);

    	// The grid is built when the network is up or cached check data exists, and either way it
    	// reads mSettingsData.get(0), so at least one settings record must be loaded. Otherwise
    	// only the connection-error toast is shown.
    	if(DOCMain.isNetwork || DOCAppMain.mCheckData!=null) {	
    		if(DOCAppMain.mSettingsData.get(0).Appointment_Reminder.equals("1")) {
    			iconlist.add(R.drawable.appointment_icon);
    		}    
    		if(DOCAppMain.mSettingsData.get(0).Medication_Reminder.equals("1")) {
    			iconlist.add(R.drawable.meddose_icon);
    		}  
    		if(DOCAppMain.mSettingsData.get(0).Log.equals("1")) {
    			iconlist.add(R.drawable.log_icon);
    		}
    		  
    		int k = 0;
    		// Each cell is sized from the screen. For example, a 720x1280 screen gives w =
    		// (int)(720/3.3) = 218 and h = (int)(1280/4.5) = 284.
    		int w = (int) (width / 3.3);
    		int h = (int) (height / 4.5);
    		TableRow t = null;
    		  
    		// Fills a 3x3 grid; running out of icons ends the grid with the partial row
    		for(int row = 0 ; row < 3 ; row++) {
    			// The inner loop stops only when iconlist.get(k) throws once the icons run out.
    			// The catch adds the partly filled row and leaves the loop. With two icons, the
    			// first row gets two icon/spacer pairs before the third get throws. With no icons,
    			// an empty row is added.
    			try {
	    			t = new TableRow(getContext());
	    			
	    			for(int j = 0 ; j < 3 ; j++) {
		    			TableRow.LayoutParams trlp2 = new TableRow.LayoutParams(w, h);
		    			i = new ImageView(getContext());
		    			// The drawable id doubles as the view id so that onClick can match it
		    			// against R.drawable cases.
		    			i.setId(iconlist.get(k));
		    			i.setImageResource(iconlist.get(k));
		    			i.setLayoutParams(trlp2);
		    			t.addView(i);
		    			i.setOnClickListener(this);
		    			// A 10x10 empty TextView follows each icon as a spacer.
		    			TableRow.LayoutParams trlp21 = new TableRow.LayoutParams(10, 10);
		    			  
		    			TextView t1 = new TextView(getContext());
		    			t1.setLayoutParams(trlp21);
		    			t.addView(t1);
		    			k++;        	        
		    		}
	    			tr.addView(t);
    			}catch(Exception e){
    				e.printStackTrace();
    				tr.addView(t);
    				break;
    			}
    		}
    	} else {
    		Toast.makeText(this.getContext(),StaticData.ConnError , Toast.LENGTH_SHORT).show();        	
    	}
    }
    
    public void viewWillDisappear() {
    	iconlist.clear();
    	tr.removeAllViews();
    }

	/**
	 * The appointment and medication cases log Flurry events before pushing their views, and the
	 * log case pushes without logging. db must be assigned by whoever creates this view, because
	 * it is passed on as-is.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.drawable.appointment_icon: {     	        			    			
				FlurryAgent.onEvent("REMINDERS-APPOINTMENT REMINDERS");
				HashMap<String, String> parameters7 = new HashMap<String, String>();
				parameters7.put("Clicked ", "Home:Reminders:Appointment Reminders");
				FlurryAgent.onEvent("REMINDERS", parameters7);
	        	ToolsAppointmentView appView = (ToolsAppointmentView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.tools_appointments_view);
				appView.db = db;
				mNavigationController.pushView(appView, true);			
			}
			break;
	    	case R.drawable.log_icon: {
				ToolsLogView logView = (ToolsLogView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.tools_log_view);
				logView.db = db;
				mNavigationController.pushView(logView, true);	
			}
	    	break;
	    	case R.drawable.meddose_icon:{
	    		FlurryAgent.onEvent("REMINDERS-MEDICATION REMINDERS");
				HashMap<String, String> parameters7 = new HashMap<String, String>();
				parameters7.put("Clicked ", "Home:Reminders:Medication Reminders");
				FlurryAgent.onEvent("REMINDERS", parameters7);
	    		ToolsMedDoseView medView = (ToolsMedDoseView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.tools_meddose_view);			
	    		medView.db = db;
	    		mNavigationController.pushView(medView, true);
	    	}
	    	break;
	    	case R.id.patient_info: {
	    			AboutUsView aboutusView = (AboutUsView) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.about_us_view );
	    			mNavigationController.pushView(aboutusView, true);		
	    	}
	    	break;
	    	case R.id.about_refer: {	
				AboutReferView aboutRefer = (AboutReferView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.about_refer_view);
				mNavigationController.pushView(aboutRefer, true);
		    }    
	    }
	}
}
