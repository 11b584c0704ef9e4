/*
 * Shows a doctor's web links as a list of titles and opens the chosen one inside the app. loadInfo
 * puts up a blocking spinner and hands MtThread two steps in order: downloadData fills
 * mWebLinksDataList for the current doctor id and network flag, and updateUI closes the spinner
 * and binds the titles to the list. A tap logs an analytics event and pushes an InfoWeblinkView,
 * given that entry's URL and title, onto the navigation controller.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import java.util.List;

public class InfoWebLinksListView extends MtView implements AdapterView.OnItemClickListener{

	public static final int VIEW_RESOURCE_ID = R.layout.info_weblinks_list_view;
	/**
	 * Filled by downloadData. The list rows are built from it in the same order, so a row position
	 * indexes it directly in onItemClick.
	 */
	ArrayList<InfoDataHolder> mWebLinksDataList;
	private ProgressDialog mLoading;
	
	public InfoWebLinksListView(Context context) {
		super(context);
	}
	public InfoWebLinksListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	} 

	@Override
	public void OnInflated() {
	}

	@Override
	public void viewWillAppear() {
		
		TextView text = (TextView) findViewById(R.id.info_weblinks_header_text);
		Typeface tf = Typeface.create("georgia", Typeface.BOLD_ITALIC);
		text.setTypeface(tf, Typeface.BOLD_ITALIC);
		text.setTextSize(20);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.weblinks);
	}

	@Override
	public void viewWillDisappear() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		HashMap<String, String> parameters1 = new HashMap<String, String>();
		// Logs the tapped title under the event name below, with the single parameter key
		// "Appeared " (trailing space included).
		parameters1.put("Appeared ", "Home:Social Media/Weblinks:Weblinks:"+mWebLinksDataList.get(position).mTitle+" viewed");
		FlurryAgent.onEvent("SOCIAL MEDIA/WEBLINKS-WEBLINKS", parameters1);
		
		InfoWeblinkView view = (InfoWeblinkView) MtUtils.getViewFromXML((MtActivity) this.getContext(), R.layout.info_weblink_view);
		// InfoWeblinkView reads both fields in viewWillAppear, so they are set here before the
		// push.
		view.url = mWebLinksDataList.get(position).mURL;
		view.title = mWebLinksDataList.get(position).mTitle;
		mNavigationController.pushView(view, true);
	}
	public void loadInfo()
	{
		mLoading = new ProgressDialog(this.getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog cannot be cancelled and stays up until updateUI cancels it.
		mLoading.setCancelable(false);
		mLoading.show();

		VoidFunction f = new VoidFunction()
		{
			public void Function()
			{				
				downloadData();
			}
		};

		VoidFunction f1 = new VoidFunction()
		{
			public void Function()
			{				
				try {
					updateUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};


		MtThread thread = new MtThread();
		// The second step reads the list that the first one assigns, so their order matters; any
		// exception from updateUI is printed and swallowed.
		thread.execute(f,f1);
	}
	protected void updateUI()
	{
		mLoading.cancel();
		mLoading = null;
		
		// Rebuilds the adapter from the current list each time, showing titles only.
		ListView myListView = (ListView) findViewById(R.id.info_weblinks_list);
		List<String> list = new ArrayList<String>();
		for (InfoDataHolder s:mWebLinksDataList){
			list.add(s.mTitle);	        	        
        }
		ArrayAdapter<String> arrayAdapter = 
	            new ArrayAdapter<String>(getContext(),R.layout.style_of_list_item_1, list);
		    myListView.setAdapter(arrayAdapter);
			myListView.setOnItemClickListener(this);
	}
	protected void downloadData()
	{
		mWebLinksDataList = InfoDataHolder.getWebLinks(StaticData.varDocId, DOCMain.isNetwork);
	}
}
