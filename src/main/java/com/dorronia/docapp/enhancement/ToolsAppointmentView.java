/*
 * Shows the stored appointments as a list, with an empty-state view when there are none, and opens
 * the add/edit appointment screen for a new entry or a tapped row. Each time the view appears it
 * shows a blocking spinner and hands MtThread two functions: one that fills mExistingNotes from
 * the database through downloadData, and one that runs updateUI, which closes the spinner, binds
 * the list and wires the add button. mExistingNotes is the list shared by these steps and by
 * onItemClick, which indexes it by row position. toggleBottomPanel separately shows or hides a
 * popup panel as a selection count moves between zero and nonzero.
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
import android.widget.AdapterView.OnItemClickListener;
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
import java.util.Calendar;

public class ToolsAppointmentView extends MtView implements OnItemClickListener {

	public static final int VIEW_RESOURCE_ID = R.layout.tools_appointments_view;
	private Animation animHide;
	private Animation animShow;
	public DBStore db;
	public String mBanner;
	/**
	 * Appointments read by downloadData, highest id first; null until downloadData has run once,
	 * and replaced on each viewWillAppear.
	 */
	private ArrayList<AppointmentHolder> mExistingNotes;
	private ProgressDialog mLoading;
	/**
	 * Selection count from the last toggleBottomPanel call, used so the panel animates only when
	 * the count moves between zero and nonzero.
	 */
	private int previousTotalSelected = 0;
	TransparentPanel popup;

	public ToolsAppointmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ToolsAppointmentView(Context context) {
		super(context);
	}

	@Override
	public void OnInflated() {

	}

	/**
	 * Opens the appointment form with no current appointment, sharing this view's database handle,
	 * and pushes it onto the navigation stack.
	 */
	protected void navigateToAddAppointment() {
		ToolsAppointmentAddView view = (ToolsAppointmentAddView) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.tools_appointment_add_view);
		view.db = db;
		view.mBanner = "LOG";
		mNavigationController.pushView(view, true);
	}

	@Override
	public void viewWillAppear() {
		// Non-cancelable, so it stays up until updateUI cancels it and nulls the field.
		mLoading = new ProgressDialog (getContext()); 
		mLoading.setMessage("Loading data ..."); 
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		mLoading.setCancelable(false); 
		mLoading.show();
		// On a return visit the previous list is still held, so the list or the empty message is
		// shown right away from that data before the reload; on the first visit this is skipped
		// because nothing has loaded yet.
		if(mExistingNotes!=null)
		{
			ListView list = (ListView) findViewById(R.id.tools_appointment_list);
			if(mExistingNotes.size() == 0){
				list.setVisibility(View.GONE);
				findViewById(R.id.tools_empty).setVisibility(View.VISIBLE);
			}else{
				list.setVisibility(View.VISIBLE);
				findViewById(R.id.tools_empty).setVisibility(View.GONE);
			}
		}
		VoidFunction threadFunc = new VoidFunction() {
			@Override
			public void Function() {
				downloadData();
			}
		};

		// Exceptions from updateUI are printed here rather than propagated.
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
		new MtThread().execute(threadFunc, uiFunc);
	
	}

	@Override
	public void viewWillDisappear() {

	}

	/**
	 * Reads mExistingNotes' size, so it has to run after downloadData has set the list; a fresh
	 * adapter is built on every call, so each reload replaces all rows.
	 */
	protected void updateUI()
	{
		mLoading.cancel();
		mLoading = null;
		
		TextView text = (TextView) findViewById(R.id.tools_appointment_header_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(18);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.appointment);

		ListView list = (ListView) findViewById(R.id.tools_appointment_list);
		ToolsAppointmentListRow adapter = new ToolsAppointmentListRow(getContext(), 0,mExistingNotes);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);


		if (mExistingNotes.size() == 0) {
			list.setVisibility(View.GONE);
			findViewById(R.id.tools_empty).setVisibility(View.VISIBLE);
		} else {
			list.setVisibility(View.VISIBLE);
			findViewById(R.id.tools_empty).setVisibility(View.GONE);
		}

		ImageView noteTaker = (ImageView) findViewById(R.id.tools_add_appointment);
		noteTaker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigateToAddAppointment();
			}
		});
	}


	/**
	 * The panel and its two animations are looked up on the first call only, and the panel starts
	 * hidden. A count that stays above zero only updates previousTotalSelected; otherwise a
	 * positive count shows and animates the panel in, and zero or less hides it. For example 0
	 * then 2 shows it, 2 then 3 changes nothing visible, 3 then 0 hides it.
	 */
	public void toggleBottomPanel(int totalSelected) {

		if (popup == null) {
			popup = (TransparentPanel) findViewById(R.id.popup_window);
			popup.setVisibility(View.GONE);
			animShow = AnimationUtils.loadAnimation(getContext(), R.anim.popup_show);
			animHide = AnimationUtils.loadAnimation(getContext(), R.anim.popup_hide);
		}

		if (previousTotalSelected > 0 && totalSelected > 0) {
			previousTotalSelected = totalSelected;
			return;
		}

		previousTotalSelected = totalSelected;

		if (totalSelected > 0) {
			popup.setVisibility(View.VISIBLE);
			popup.startAnimation(animShow);
		} else {
			popup.startAnimation(animHide);
			popup.setVisibility(View.GONE);
		}
	}

	protected void downloadData() {
		// The row order here, highest AppointmentId first, is the order the list shows.
		mExistingNotes = db.getAppointments("SELECT AppointmentId, AppointmentDtTm,DoctorName,Speciality, Notes FROM tblAppointment Order By AppointmentId DESC");
	}

	/**
	 * Alarm settings; both constructors start from clear()'s defaults: index 0, the current time,
	 * repeat Never, switched on.
	 */
	public class AlarmTempHolder {
		public Calendar AlarmDateTime;
		public int AlarmIndex;
		public boolean AlarmOn;
		public String AlarmRepeat;

		public AlarmTempHolder() {
			clear();
		}

		public AlarmTempHolder(MedDoseHolder m) {
			clear();
		}

		public void clear() {
			AlarmIndex = 0;
			AlarmDateTime = Calendar.getInstance();
			AlarmRepeat = "Never";
			AlarmOn = true;
		}

		/**
		 * Maps the repeat text to a code: Never 1, Daily 2, Weekly 3, Monthly 4; any other text,
		 * such as Yearly, falls back to 1.
		 */
		public int getRepeat() {
			if (AlarmRepeat.equals("Never")) return 1;
			if (AlarmRepeat.equals("Daily")) return 2;
			if (AlarmRepeat.equals("Weekly")) return 3;
			if (AlarmRepeat.equals("Monthly")) return 4;

			return 1;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		 // Opens the same form as the add button but with the tapped appointment set; position
		 // indexes mExistingNotes directly because the adapter was built on that list.
		 ToolsAppointmentAddView  view1 = (ToolsAppointmentAddView) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.tools_appointment_add_view);
		    view1.db = db;
		    view1.mCurrentAppointment = mExistingNotes.get(position);
		    view1.mBanner = "Dose Reminder";
		    mNavigationController.pushView(view1,true);
	}
}
