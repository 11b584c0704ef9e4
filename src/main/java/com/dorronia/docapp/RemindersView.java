/*
 * Builds the reminders screen from a fixed set of image tiles in the layout. Each appearance
 * attaches click listeners, hides tiles whose flag in DOCAppMain.mCheckData is "0", and routes
 * each click to a view pushed onto the navigation controller. A separate sequence of loadInfo,
 * downloadData and updateUI fetches the practice icon for StaticData.varDocId and shows or hides
 * icon_patient and its label. iconInfo is the state shared by that sequence and by the
 * icon_patient click, which passes the icon title on as the next view's banner.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronia.docapp.addon.DOCAppMain;
import com.dorronia.docapp.addon.PatientMessagesView;
import com.dorronia.docapp.addon.Utilities;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

public class RemindersView extends MtView implements View.OnClickListener {

	public static final int VIEW_RESOURCE_ID = R.layout.reminders_view;
	/**
	 * Never assigned in this class; the messages click passes it on to PatientMessagesView as it
	 * is.
	 */
	public DBStore db;
	/**
	 * Set by downloadData; while it is null, the icon_patient click pushes its view without a
	 * banner.
	 */
	private PatientDataHolder iconInfo=null;
	private ProgressDialog mLoading;

	public RemindersView(Context context) {
		super(context);
	}

	public RemindersView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void OnInflated() {

		final TextView text = (TextView) this.findViewById(R.id.patient_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(25);
		text.setTextColor(Color.DKGRAY);
		text.setText("Reminders");
		final TextView iconlabel = (TextView) this.findViewById(R.id.icon_label);
		iconlabel.setTypeface(Typeface.create("arial", Typeface.BOLD), Typeface.BOLD);
		iconlabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf("9.5"));
	}

	@Override
	public void viewWillAppear() {
		// Offline with no check data, only the connection-error toast shows and no tile gets a
		// listener, so taps do nothing.
		if(!DOCMain.isNetwork && DOCAppMain.mCheckData == null)
		{
			Toast.makeText(getContext(), StaticData.ConnError,Toast.LENGTH_SHORT).show();
		}
		else
		{


			// Listeners are attached before the mCheckData check, so tiles stay clickable online
			// even when that data has not been loaded.
			ImageView education = (ImageView)this.findViewById(R.id.reminders);
			education.setOnClickListener(this);

			ImageView services = (ImageView)this.findViewById(R.id.services_patient);
			services.setOnClickListener(this);

			ImageView insuranceplans = (ImageView)this.findViewById(R.id.logs);
			insuranceplans.setOnClickListener(this);

			ImageView noteTaker = (ImageView)this.findViewById(R.id.note_taker);
			noteTaker.setOnClickListener(this);

			ImageView videos = (ImageView)this.findViewById(R.id.medication_refills);
			videos.setOnClickListener(this);

			ImageView info = (ImageView)this.findViewById(R.id.patient_info);
			info.setOnClickListener(this);

			ImageView refer = (ImageView)this.findViewById(R.id.referafriend_patient);
			refer.setOnClickListener(this);

			ImageView items = (ImageView)this.findViewById(R.id.icon_patient);
			items.setOnClickListener(this);

			ImageView messages = (ImageView)this.findViewById(R.id.messages_patient);
			messages.setOnClickListener(this);

			ImageView weblinks = (ImageView)this.findViewById(R.id.weblinks_patient);
			weblinks.setOnClickListener(this);


			// Online, the check data may not have loaded yet; every tile then stays shown.
			if(DOCAppMain.mCheckData == null)
				return;
			// A flag of "0" makes the tile INVISIBLE, which keeps its space so the other tiles
			// stay in place; any other value leaves it shown. Only the first entry of mCheckData
			// is read.
			if(DOCAppMain.mCheckData.get(0).mPatientEdu.equals("0"))
			{

				education.setVisibility(View.INVISIBLE);
			}

			if(DOCAppMain.mCheckData.get(0).mService.equals("0"))
			{
				services.setVisibility(View.INVISIBLE);
			}

			if(DOCAppMain.mCheckData.get(0).mTestimonial.equals("0"))
			{
			}

			if(DOCAppMain.mCheckData.get(0).mVideos.equals("0"))
			{
				videos.setVisibility(View.INVISIBLE);
			}

			if(DOCAppMain.mCheckData.get(0).mWebLinks.equals("0"))
			{
				weblinks.setVisibility(View.INVISIBLE);
			}


		}
	}
	@Override
	public void viewWillDisappear() {
		
	}


	@SuppressWarnings("unused")
	@Override
	public void onClick(View arg0) {
		// Each case inflates its target view with MtUtils.getViewFromXML and pushes it; views that
		// fetch data get loadInfo before the push.
		switch(arg0.getId()){
		case R.id.patient_info:

			AboutUsView aboutus = (AboutUsView) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.about_us_view);
			mNavigationController.pushView(aboutus, true);
			return;

		case R.id.icon_patient://practice icon
			PatientItemView patitem = (PatientItemView) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.patient_item_view);
			// Without iconInfo, the banner keeps whatever PatientItemView sets by default.
			if(iconInfo != null)
			{
				patitem.mBanner = iconInfo.mTitle;
			}
			patitem.loadInfo();
			mNavigationController.pushView(patitem, true);
			return;

		case R.id.messages_patient://patient Messaging
			PatientMessagesView patMsg = (PatientMessagesView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.patient_messages_view);
			patMsg.db = db;
			patMsg.loadInfo();
			mNavigationController.pushView(patMsg, true);
			break;

		
		case R.id.logs: //Patient Insurance

			PatientAccInsuranceView patinsview = (PatientAccInsuranceView) MtUtils.getViewFromXML((MtActivity) getContext(),
					R.layout.patient_acc_ins_view);
			patinsview.loadInfo();
			mNavigationController.pushView(patinsview, true);
			return;

		
		
		case R.id.medication_refills:
			/***********
			 * Request Medication Refill
			 ***********/

			ReqMediRefillView mediRefillView = (ReqMediRefillView) MtUtils.getViewFromXML((MtActivity) getContext(), 
					R.layout.request_medi_view);
			mNavigationController.pushView(mediRefillView, true);
			return;

			
		case R.id.services_patient: // Service
			/***********
			 * Services
			 ***********/

			PatientServicesView patientser = (PatientServicesView) MtUtils.getViewFromXML((MtActivity) getContext(),
					R.layout.patient_ser_view);
			patientser.loadInfo();
			mNavigationController.pushView(patientser, true);
			return;


		case R.id.weblinks_patient:
			/***********
			 * WebLinks
			 ***********/
			if(DOCMain.isNetwork){
			InfoWebLinksListView docWebLinks = (InfoWebLinksListView) MtUtils.getViewFromXML((MtActivity) getContext(),
					R.layout.info_weblinks_list_view);
			docWebLinks.loadInfo();
			mNavigationController.pushView(docWebLinks, true);}
			else
			{
				Toast.makeText(getContext(), StaticData.ConnError,Toast.LENGTH_SHORT).show();

			}
			return;
		case R.id.referafriend_patient: // Refer A Friend
			RequestReferFriendView refrfriendview = (RequestReferFriendView) MtUtils.getViewFromXML((MtActivity) getContext(),
					R.layout.request_refer_friend_view);
			mNavigationController.pushView(refrfriendview, true);
			return;
		}
	}

	/**
	 * Shows a spinner that the user cannot cancel, then hands downloadData and updateUI to
	 * MtThread.execute; updateUI dismisses that spinner, so loadInfo must come first.
	 */
	public void loadInfo() {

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
				// Exceptions from updateUI are printed and dropped, so a failure leaves the icon
				// area unchanged.
				try {
					updateUI();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		MtThread dataLoader = new MtThread();
		dataLoader.execute(threadFunc, uiFunc);
	}

	protected void updateUI() {		
		mLoading.cancel();
		mLoading = null;

		// A null iconInfo or an mId of "-1" hides the icon and its label; otherwise the image is
		// resolved from the lowercased name and the label shows the title in upper case.
		if (iconInfo != null) {
			if (iconInfo.mId.equals("-1")) {
				findViewById(R.id.icon_patient).setVisibility(View.INVISIBLE);
				findViewById(R.id.icon_label).setVisibility(View.INVISIBLE);
			} else {
				findViewById(R.id.icon_patient).setVisibility(View.VISIBLE);
				findViewById(R.id.icon_label).setVisibility(View.VISIBLE);

				String iconName = iconInfo.mImageURL;
				iconName = iconName.toLowerCase();
				ImageView infoItems = (ImageView)this.findViewById(R.id.icon_patient);
				infoItems.setImageResource(Utilities.getDrawableResourceIdentifier(getContext(), iconName));

				TextView iconLabel = (TextView)this.findViewById(R.id.icon_label);
				iconLabel.setText(iconInfo.mTitle.toUpperCase());
			}
		} else {
			findViewById(R.id.icon_patient).setVisibility(View.INVISIBLE);
			findViewById(R.id.icon_label).setVisibility(View.INVISIBLE);
		}
	}


	protected void downloadData() {

		// A failed fetch becomes a holder with mId "-1", which updateUI reads as the signal to
		// hide the icon.
		try {
			iconInfo = PatientDataHolder.getIconInfo(StaticData.varDocId, DOCMain.isNetwork);
		} catch (Exception e) {
			iconInfo = new PatientDataHolder();
			iconInfo.mImageURL = "icon5";
			iconInfo.mTitle = "Title";
			iconInfo.mId = "-1";
		}
	}

}
