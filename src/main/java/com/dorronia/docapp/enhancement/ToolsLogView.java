/*
 * Shows the log entries read from tblLogs through db, with a header, an empty-state view and a
 * button that opens an add-log screen. viewWillAppear shows a blocking spinner, then hands
 * downloadData and updateUI to MtThread, and updateUI dismisses that spinner, so it relies on
 * viewWillAppear having created it. Tapping a row pushes a detail view for that entry and passes
 * on the same db. toggleBottomPanel shows or hides a popup panel as a selection count changes.
 */
package com.dorronia.docapp.enhancement;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorronia.docapp.DBStore;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;

public class ToolsLogView extends MtView implements AdapterView.OnItemClickListener{
	/**
	 * Must be set before viewWillAppear, since downloadData queries it and both child screens are
	 * handed it.
	 */
	public DBStore 				db;
	public String				mBanner;
	public static final int VIEW_RESOURCE_ID = R.layout.tools_log_view;
	
	@Override
	public void OnInflated() {
		
	}
	
	protected void navigateToAddLog() {
		ToolsLogAddView ta = (ToolsLogAddView) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.tools_log_add_view);
		ta.db = db;
		ta.mBanner = "LOG";
		mNavigationController.pushView(ta, true);
	}	
	
	protected void navigateToLogDetails(int Id) {}
	
	@Override
	public void viewWillAppear() {		
        mLoading = new ProgressDialog (getContext());
        mLoading.setMessage ("Loading data ...");
        mLoading.setProgressStyle (ProgressDialog.STYLE_SPINNER);
        mLoading.setCancelable (false);
        mLoading.show();
		// On the first appearance the list is still null, so visibility is only set from a
		// previous load; the try blocks let a missing tools_empty view pass silently.
		if (mExistingNotes != null) {
			ListView noteListView = (ListView) findViewById (R.id.tools_log_list);
			if (mExistingNotes.size () == 0) {
				noteListView.setVisibility(View.GONE);
				try {
					this.findViewById (R.id.tools_empty).setVisibility(View.VISIBLE);
				} catch (Exception e) {
					
				}
			} else  {
				noteListView.setVisibility(View.VISIBLE);
				try {
					this.findViewById (R.id.tools_empty).setVisibility(View.GONE);
				} catch (Exception e) {
					
				}
			}
		}
		
		VoidFunction downloadData = new VoidFunction() {
			@Override
			public void Function() {
				downloadData();
			}
		};	
		
		VoidFunction updateUI = new VoidFunction() {
			@Override
			public void Function() {
				try {
					updateUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};						
		
		(new MtThread()).execute(new VoidFunction[] {downloadData,updateUI});
	}
	
	protected void updateUI(){
		// Dismisses the dialog from viewWillAppear; clearing the field lets the next appearance
		// build a fresh one.
		mLoading.cancel();
		mLoading = null;
        TextView headerText = (TextView)(this.findViewById (R.id.tools_log_header_text));
        headerText.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
        headerText.setTextSize(18);
        headerText.setTextColor(Color.DKGRAY);
        headerText.setText("LOG");
        
		ListView noteListView = (ListView) findViewById (R.id.tools_log_list);
		// The adapter wraps the same list that onItemClick indexes, so row positions match list
		// entries.
		ToolsLogListRow notesAdapter = new ToolsLogListRow(getContext(), 0, mExistingNotes);
		notesAdapter.ParentView = this;
		noteListView.setAdapter (notesAdapter);
		noteListView.setOnItemClickListener(this);
		
		if (mExistingNotes.size () == 0) {
			noteListView.setVisibility(View.GONE);
			// Unlike viewWillAppear, these lookups are not guarded, so the layout must contain
			// tools_empty here.
			this.findViewById (R.id.tools_empty).setVisibility(View.VISIBLE);
		} else  {
			noteListView.setVisibility(View.VISIBLE);
			this.findViewById (R.id.tools_empty).setVisibility(View.GONE);
		}	
		
		ImageView newNoteBtn = (ImageView) this.findViewById (R.id.tools_add_log);
		newNoteBtn.setOnClickListener (new OnClickListener () {
			@Override
			public void onClick(View v) {
				navigateToAddLog ();
			}
		});	
	}
	
	TransparentPanel popup;
	private Animation animShow, animHide;
	private int previousTotalSelected=0;
	public void toggleBottomPanel(int totalSelected) {
		// The panel and its animations are looked up once, on the first call, and the panel starts
		// hidden.
		if (this.popup==null)
		{
			this.popup = (TransparentPanel) findViewById(R.id.popup_window);
			this.popup.setVisibility(View.GONE);
			this.animShow = AnimationUtils.loadAnimation(this.getContext(), R.anim.popup_show);
			this.animHide = AnimationUtils.loadAnimation(this.getContext(), R.anim.popup_hide);
		}
		
		// Animates only when the count moves between zero and nonzero: 0 to 2 shows the panel, 2
		// to 3 only records 3, 3 to 0 hides it, and 0 to 0 runs the hide again.
		if (!(previousTotalSelected>0 && totalSelected>0))
		{
			previousTotalSelected=totalSelected;
			if (totalSelected > 0) {
				this.popup.setVisibility(View.VISIBLE);
				this.popup.startAnimation(this.animShow);
			}else {
				this.popup.startAnimation(this.animHide);
				this.popup.setVisibility(View.GONE);
			}	
		}
		else
			previousTotalSelected=totalSelected;		
	}	
	
	private ProgressDialog mLoading;
	@Override
	public void viewWillDisappear() {}
	
	// Data
	private ArrayList<LogHolder> mExistingNotes;
	
	// Load Data
	protected void downloadData () {
    	String SQLString;

		SQLString = "SELECT LogId,LogName,LogDate FROM tblLogs";
		// Replaces the whole list on each appearance, so added logs show up after returning here.
		mExistingNotes = db.getLogsInfo (SQLString);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ToolsLogInfoView log = (ToolsLogInfoView) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.tools_log_info_view);	
		log.db = db;
		log.mCurrentLog = mExistingNotes.get(position);
		log.mBanner = "LOG";
		mNavigationController.pushView(log,true);		
	}
	
	public ToolsLogView(Context context) {super(context);}
    public ToolsLogView (Context context,AttributeSet attrs) {super (context, attrs);}
}
