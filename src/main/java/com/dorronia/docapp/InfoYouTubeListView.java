/*
 * Lists a doctor's YouTube links with thumbnails and opens a tapped one outside the view through a
 * VIEW intent. It follows the same load sequence as the web-links list: loadInfo shows a
 * non-cancelable spinner and runs downloadData and then updateUI through MtThread, and updateUI
 * binds an InfoYouTubeListRow adapter to the list. The header and list ids are the web-links ones,
 * reused in this view's layout.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class InfoYouTubeListView extends MtView implements AdapterView.OnItemClickListener{

	public static final int VIEW_RESOURCE_ID = R.layout.info_youtube_list_view;
	/**
	 * Despite the name, it holds the YouTube links from getYouTubeLinks; adapter positions index
	 * it directly.
	 */
	ArrayList<InfoDataHolder> mWebLinksDataList;
	private ProgressDialog mLoading;
	private String youtubeThumbnail;
	/**
	 * Static cache keyed by row position as a string and read by InfoYouTubeListRow; every
	 * instance of this view shares it.
	 */
	static Hashtable<String, Bitmap> bitmaps = new Hashtable<String, Bitmap>();
	public static String[] ytThumb;
	
	public InfoYouTubeListView(Context context) {
		super(context);
	}
	public InfoYouTubeListView(Context context, AttributeSet attrs) {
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
		text.setText(R.string.youtube);
	}

	@Override
	public void viewWillDisappear() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		HashMap<String, String> parameters1 = new HashMap<String, String>();
		// Logs the same kind of event as the web-links list, under the YouTube event name.
		parameters1.put("Appeared ", "Home:Social Media/Weblinks:Youtube:"+mWebLinksDataList.get(position).mTitle+" viewed");
		FlurryAgent.onEvent("SOCIAL MEDIA/WEBLINKS-YOUTUBE", parameters1);
		// The link is opened by any app that handles a VIEW intent for it, not inside this view.
		Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(mWebLinksDataList.get(position).mURL));
		getContext().startActivity(viewIntent);
	}
	public void loadInfo()
	{
		mLoading = new ProgressDialog(this.getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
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
		// downloadData must finish before updateUI reads the list; exceptions from updateUI are
		// printed and swallowed.
		thread.execute(f,f1);
	}
	protected void updateUI()
	{
		mLoading.cancel();
		mLoading = null;
		
		ListView myListView = (ListView) findViewById(R.id.info_weblinks_list);
		
		// The 0 resource id goes unused because InfoYouTubeListRow inflates its own row layout.
		InfoYouTubeListRow patYouTubeListRow = new InfoYouTubeListRow(getContext(), 0, mWebLinksDataList);
		myListView.setAdapter(patYouTubeListRow);
		myListView.setOnItemClickListener(this);
	}
	protected void downloadData()
	{
		mWebLinksDataList = InfoDataHolder.getYouTubeLinks(StaticData.varDocId, DOCMain.isNetwork);
	}
}
