/*
 * Lists practice news items and opens a detail view for the tapped one. loadInfo shows a spinner
 * and hands downloadData and updateUI to MtThread; updateUI closes the spinner, binds the list to
 * mNewsDataList and starts a second MtThread that saves each item's image under the download
 * directory. onItemClick logs a Flurry event and pushes an InfoSelectedNewsView filled from the
 * tapped entry, so it relies on mNewsDataList matching the adapter's order.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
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

public class InfoCurrentNewsView extends MtView implements AdapterView.OnItemClickListener
{
	public static final int VIEW_RESOURCE_ID = R.layout.info_cur_news_view;

	private ProgressDialog mLoading;
	private String imageName;
	/**
	 * Filled by downloadData and shared by the adapter, the image download and onItemClick; null
	 * until loadInfo has run.
	 */
	ArrayList<InfoDataHolder> mNewsDataList;

	public InfoCurrentNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public InfoCurrentNewsView(Context context) {
		super(context);
	}

	@Override
	public void OnInflated()
	{
		TextView text = (TextView) findViewById(R.id.info_news_header_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(18f);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.practicenews);
	}

	@Override
	public void viewWillAppear()
	{
		ListView myListView = (ListView) findViewById(R.id.info_news_list);
		myListView.setOnItemClickListener(this);
	}

	@Override
	public void viewWillDisappear()
	{
	}

	/**
	 * Member Functions
	 */

	public void loadInfo()
	{
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();

		VoidFunction threadFunc = new VoidFunction() {
			public void Function()
			{
				downloadData();
			}
		};
		VoidFunction uiFunc = new VoidFunction() {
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

		new MtThread().execute(new VoidFunction[] { threadFunc, uiFunc });
	}

	protected void updateUI()
	{
		// mLoading must be the dialog shown by loadInfo; calling updateUI on its own would fail
		// here.
		mLoading.cancel();
		mLoading = null;

		ListView myListView = (ListView) findViewById(R.id.info_news_list);
		myListView.setAdapter(new InfoNewsListRow(getContext(), 0, mNewsDataList));

		VoidFunction myFunc = new VoidFunction() {
			public void Function()
			{
				try
				{
					// Images are fetched after the list is shown, so rows appear before their
					// pictures are saved.
					DownloadImages();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		VoidFunction endFunc = new VoidFunction() {
			public void Function()
			{
			}
		};
		new MtThread().execute(new VoidFunction[] { myFunc, endFunc });

	}

	protected void DownloadImages()
	{
		if (DOCMain.isNetwork)
		{
			String externalImagePath;
			for (int x = 0; x < mNewsDataList.size(); x++)
			{
				// The file name is the URL minus the base image URL and minus the doc id, a dash
				// and the app name without spaces. Example: docId 12, app name "My App", URL
				// base+"12-MyAppphoto.png" gives "photo.png".
				imageName = mNewsDataList.get(x).mImageURL.replace(StaticStringURLs.baseImageUrl, "");
				imageName = imageName.replace(StaticData.varDocId + "-"
						+ StaticData.varAppName.replace(" ", ""), "");
				// Images land in the Images folder inside the download directory, which EULAView's
				// agree button deletes.
				externalImagePath = StaticStringURLs.mDownloadDir + "/Images";
				ContentDownLoader.DownloadFromUrl(mNewsDataList.get(x).mImageURL, imageName, externalImagePath);
			}
		}
	}

	protected void downloadData()
	{
		mNewsDataList = InfoDataHolder.getNewsInfo(StaticData.varDocId,DOCMain.isNetwork);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
	{
		HashMap<String, String> parameters1 = new HashMap<String, String>();
	    parameters1.put("Appeared ","Home:Practice News:Current News:"+mNewsDataList.get(pos).mTitle+" viewed"  );
	    FlurryAgent.onEvent("PRACTICE NEWS-CURRENT NEWS", parameters1);

		// The cast needs the view's context to be an MtActivity.
		InfoSelectedNewsView view = (InfoSelectedNewsView) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.info_sel_news_view);
		view.mTitle = mNewsDataList.get(pos).mTitle;
		view.mImageURL = mNewsDataList.get(pos).mImageURL;
		view.mDesc = mNewsDataList.get(pos).mDescription;
		mNavigationController.pushView(view, true);
	}
}
