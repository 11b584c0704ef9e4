/*
 * Shows the practice's testimonials as a list and opens one when it is tapped. loadInfo shows a
 * modal spinner and hands MtThread two steps: downloadData fills mTestimonialsList, then updateUI
 * closes the spinner, binds the list and starts a second pass that downloads each testimonial
 * image. Tapping a row logs an analytics event and pushes a detail view holding that row's title,
 * description and image URL. mTestimonialsList is shared by all these steps, so loadInfo must have
 * run before updateUI, DownloadImages or onItemClick use it.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class PatientTestimonialsView extends MtView implements OnItemClickListener{
	public static final int VIEW_RESOURCE_ID = R.layout.patient_testimonial_view;
	private ProgressDialog mLoading;
	/**
	 * Stays null until downloadData has run; updateUI, DownloadImages and onItemClick all read it.
	 */
	ArrayList<PatientDataHolder> mTestimonialsList;
	public PatientTestimonialsView(Context context) {
		super(context);
	}
	
	public PatientTestimonialsView(Context context, AttributeSet atts)
	{
		super(context, atts);
	}
	public void OnInflated() {
		
	}
	@Override
	public void viewWillAppear() 
	{
		TextView text = (TextView) findViewById(R.id.patient_testimonial_header_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(22);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.testimonials); 
		ListView myListView = (ListView) this.findViewById(R.id.patient_testimonial_list);
		// Row taps go to onItemClick below, and the listener is registered again each time the
		// view appears.
		myListView.setOnItemClickListener(this);
	}

	@Override
	public void viewWillDisappear() 
	{

	}
	
	public void loadInfo()
	{
		// The dialog cannot be cancelled by the user and is closed only in updateUI, so the
		// spinner stays up until the UI step runs.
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
					// Any failure while binding the list is only printed, and the screen stays as
					// it was.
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
		// This needs an earlier loadInfo, because mLoading is null once this step has run.
		mLoading.cancel();
		mLoading = null;
		ListView myListView = (ListView) this.findViewById(R.id.patient_testimonial_list);
		myListView.setAdapter(new PatientTesListRow(
				this.getContext(), 0, mTestimonialsList));
		VoidFunction myFunc = new VoidFunction() {
			
			@Override
			public void Function() {
					try {
						DownloadImages();
					} catch (Exception e) {
						e.printStackTrace();
					}				
			}
		};	
		// Nothing is left to do on the UI once the images are fetched.
		VoidFunction endFunc = new VoidFunction() {
			
			@Override
			public void Function() {
			}
		};
		MtThread mtT = new MtThread();
		mtT.execute(new VoidFunction[] { myFunc, endFunc });

	}
	/**
	 * Reused for each list entry while DownloadImages runs.
	 */
	private String imageName;
	protected void DownloadImages()
	{
		// When there is no network, no image is fetched at all.
		if(DOCMain.isNetwork){
			for(int x = 0;x<mTestimonialsList.size();x++)
			{
				
				imageName = mTestimonialsList.get(x).mImageURL;
				// This turns the URL into a local file name by removing the base URL and then the
				// "<docId>-<app name without spaces>" prefix. For example, with doc id 41 and app
				// name "My App", the text "41-MyApp" is removed.
				imageName = imageName.replace(StaticStringURLs.baseImageUrl, "");
				imageName = imageName.replace(StaticData.varDocId+"-"+StaticData.varAppName.replace(" ",""), "");
				// As on the services screen, names that would resolve outside the Images folder are
				// skipped.
				if(!PatientServicesView.isInsideFolder(StaticStringURLs.mDownloadDir+"/"+"Images", imageName))
					continue;
				ContentDownLoader.DownloadFromUrl(mTestimonialsList.get(x).mImageURL, imageName ,StaticStringURLs.mDownloadDir+"/"+"Images");
			}
		}
	}
	protected void downloadData()
	{
		mTestimonialsList = PatientDataHolder.getTestimonialsInfo(StaticData.varDocId,DOCMain.isNetwork);
	}
	@Override
	public void onItemClick(AdapterView<?> a, android.view.View item, int position, long id) {
		
		HashMap<String, String> flurryParms = new HashMap<String, String>();
		// The recorded value reads "Home:Practice News:Testimonials:<title> viewed".
		flurryParms.put("Appeared ", "Home:Practice News:Testimonials:" +mTestimonialsList.get(position).mTitle + " " +"viewed" );
		FlurryAgent.onEvent("PRACTICE NEWS-TESTIMONIALS",flurryParms); 
		PatientSelTestView myView = (PatientSelTestView) 
		MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.patient_sel_tes_view);
		// position indexes mTestimonialsList directly because the adapter was built on that same
		// list in the same order.
		myView.mHeader = mTestimonialsList.get(position).mTitle;
		myView.mDesc = mTestimonialsList.get(position).mDescription;
		myView.mImageURL = mTestimonialsList.get(position).mImageURL;
		mNavigationController.pushView(myView, true);
	}
}
