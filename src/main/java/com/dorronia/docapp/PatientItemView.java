/*
 * Lists the items of the category chosen by AboutView.custom, under a header taken from
 * AboutView.title. loadInfo styles the header, shows a spinner and runs downloadData on an
 * MtThread worker. updateUI then attaches a PatientItemListRow and starts a second worker that
 * saves each item's image into the Images folder, where the rows and the selected-item screen read
 * it offline. viewWillAppear attaches the click listener, and a tap opens PatientSelectedItemView
 * with that item's title, image URL and description.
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
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PatientItemView extends MtView implements AdapterView.OnItemClickListener {

	public static final int VIEW_RESOURCE_ID = R.layout.patient_item_view;

	private ProgressDialog mLoading;

	public PatientItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public PatientItemView(Context context) {
		super(context);

	}

	@Override
	public void OnInflated() {

	}

	/**
	 * Instance Variables
	 */

	ArrayList<PatientDataHolder> mNewsDataList;
	/**
	 * Overwritten on each pass of the DownloadImages loop.
	 */
	private String imageName;
	public String mBanner;

	@Override
	public void viewWillAppear() {

		ListView myListView = (ListView) findViewById(R.id.patient_item_list);
		myListView.setOnItemClickListener(this);
	}

	@Override
	public void viewWillDisappear() {

	}


	public void loadInfo() {

		TextView head = (TextView) findViewById(R.id.patient_item_header_text);

		head.setTypeface(
				Typeface.create("georgia", Typeface.BOLD_ITALIC),
				Typeface.BOLD_ITALIC);
		head.setTextSize(18);
		head.setTextColor(Color.DKGRAY);
		head.setText(AboutView.title);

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
				try {
					updateUI();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		MtThread thread = new MtThread();
		thread.execute(threadFunc, uiFunc);
	}

	// update UI
	protected void updateUI() {

		// Cancels the spinner shown by loadInfo, so loadInfo must come first; the image worker's
		// end function is empty, so no list refresh follows the downloads.
		mLoading.cancel();
		mLoading = null;

		ListView myListView = (ListView) findViewById(R.id.patient_item_list);
		myListView.setAdapter(new PatientItemListRow(getContext(), 0,
				mNewsDataList));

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
		VoidFunction endFunc = new VoidFunction() {

			@Override
			public void Function() {

			}
		};

		MtThread thread = new MtThread();
		thread.execute(myFunc, endFunc);

	}

	// Download images
	protected void DownloadImages() {

		// URLs on either absolute image host only lose their prefix; any other URL counts as
		// relative, loses "UserImages/" and is fetched from baseUrl.
		if (DOCMain.isNetwork == true) {
			for (int i = 0; i < mNewsDataList.size(); i++) {
				String URL = mNewsDataList.get(i).mImageURL;
				String tempUrl = mNewsDataList.get(i).mImageURL;
				if ((tempUrl
						.indexOf("http://images-one.example/DocApp/UserImages/")) > -1) {
					imageName = tempUrl.replace(StaticStringURLs.baseImageUrl,
							"").replace(
							StaticData.varDocId+"-"+StaticData.varAppName.replace(" ", ""),
							"");
				} else if ((tempUrl
						.indexOf("http://images-two.example/DocApp/UserImages/")) > -1) {
					imageName = tempUrl
							.replace(
									"http://images-two.example/DocApp/UserImages/",
									"").replace(
									StaticData.varDocId+"-"+StaticData.varAppName.replace(" ", ""),
									"");
				} else {
					imageName = tempUrl.replace("UserImages/", "").replace(
							StaticData.varDocId+"-"+StaticData.varAppName.replace(" ", ""),
							"");
					URL = StaticStringURLs.baseUrl + tempUrl;
				}

				String imagesDir = StaticStringURLs.mDownloadDir+"/Images";
				// Names whose canonical path leaves Images are skipped; with Images at /sd/Images,
				// "../x.png" resolves to /sd/x.png, which lacks the "/sd/Images/" prefix. The
				// added separator also keeps a sibling such as /sd/Images2 from matching.
				if (!isInsideDir(imagesDir, imageName))
					continue;
				ContentDownLoader.DownloadFromUrl(URL, imageName,
						imagesDir);
			}
		}

	}

	/**
	 * The name DownloadImages saves an item's image under: the URL less its host's prefix
	 * ("UserImages/" for a relative one) and the "docId-AppName" segment. The item rows and the
	 * selected item screen read the image back offline under it.
	 */
	static String savedImageName(String url) {
		String name = url.replace(StaticStringURLs.baseImageUrl, "").replace(
				"http://images-two.example/DocApp/UserImages/", "");
		// Only a relative URL still starts with "UserImages/" here; with docId 7 and app "Clinic",
		// "UserImages/7-Clinic/a.png" becomes "/a.png", the same name DownloadImages saves.
		if (name.startsWith("UserImages/"))
			name = name.replace("UserImages/", "");
		return name.replace(
				StaticData.varDocId+"-"+StaticData.varAppName.replace(" ", ""), "");
	}

	private static boolean isInsideDir(String dir, String name) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(dir, name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// download data
	protected void downloadData() {
		// Each branch passes the value of custom itself; any other value leaves mNewsDataList as
		// it was.
		if (AboutView.custom == 1)
			mNewsDataList = PatientDataHolder.getItemInfo(StaticData.varDocId, DOCMain.isNetwork, 1);
		else if (AboutView.custom == 2)
			mNewsDataList = PatientDataHolder.getItemInfo(StaticData.varDocId, DOCMain.isNetwork, 2);
		else if (AboutView.custom == 3)
			mNewsDataList = PatientDataHolder.getItemInfo(StaticData.varDocId, DOCMain.isNetwork, 3);
		else if (AboutView.custom == 4)
			mNewsDataList = PatientDataHolder.getItemInfo(StaticData.varDocId, DOCMain.isNetwork, 4);
	}

	/**
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		PatientSelectedItemView selItemView = (PatientSelectedItemView) MtUtils
				.getViewFromXML((MtActivity) getContext(),
						R.layout.patient_sel_item_view);

		// pos indexes mNewsDataList, the list the adapter shows in the same order.
		selItemView.mTitle = mNewsDataList.get(pos).mTitle;
		selItemView.mImageURL = mNewsDataList.get(pos).mImageURL;
		selItemView.mDesc = mNewsDataList.get(pos).mDescription;
		mNavigationController.pushView(selItemView, true);
		
	}

}
