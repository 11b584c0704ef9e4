/*
 * Lists staff members and opens a profile when one is tapped. LoadInfo shows a blocking spinner
 * and runs downloadData on an MtThread; then updateUI closes the spinner, binds an
 * AboutStaffListRow adapter and starts a second MtThread that saves every photo to the local
 * cache. The list field is shared by all of these steps and by onItemClick. A tap therefore relies
 * on loading having finished, since positions index into that list.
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
import java.util.Map;

/**
 * This class displays all the Staff(Doctor) names and offers profile on
 * selection of a particular staff name.
 */
public class AboutStaffView extends MtView implements AdapterView.OnItemClickListener
{
	public static final int VIEW_RESOURCE_ID = R.layout.about_staff_view;

	public AboutStaffView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AboutStaffView(Context context)
	{
		super(context);
	}

	/**
	 * Null until downloadData sets it; the adapter uses the same list, so a tapped position
	 * indexes it directly.
	 */
	ArrayList<AboutDataHolder> mDataList;
	private ProgressDialog mLoading;
	private String imageName;

	@Override
	public void OnInflated()
	{
		ListView myListView = (ListView) findViewById(R.id.stafflist);
		myListView.setOnItemClickListener(this);
		TextView text = (TextView) findViewById(R.id.about_staff_header_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC),
				Typeface.BOLD_ITALIC);
		text.setTextSize(25);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.staff);
	}

	@Override
	public void viewWillAppear()
	{
	}

	/**
	 * The spinner cannot be dismissed by the user; only updateUI closes it, after the list
	 * arrives.
	 */
	public void LoadInfo()
	{
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();
		VoidFunction threadFunc = new VoidFunction()
		{
			@Override
			public void Function()
			{
				downloadData();
			}
		};

		VoidFunction uiFunc = new VoidFunction()
		{
			@Override
			public void Function()
			{
				try
				{
					updateUI();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		// MtThread runs downloadData first and then updateUI, so the adapter is built from the
		// loaded list.
		new MtThread().execute(threadFunc, uiFunc);
	}

	protected void updateUI()
	{

		// The spinner is closed and cleared before the adapter is bound.
		mLoading.cancel();
		mLoading = null;
		ListView myListView = (ListView) findViewById(R.id.stafflist);
		myListView.setAdapter(new AboutStaffListRow(getContext(), 0, mDataList));
		VoidFunction myFunc = new VoidFunction()
		{
			@Override
			public void Function()
			{
				try
				{
					DownloadImages();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		};
		VoidFunction endFunc = new VoidFunction()
		{
			@Override
			public void Function()
			{

			}
		};
		// Images are saved after the list is already shown; the empty end function means rows are
		// not redrawn when saving finishes.
		new MtThread().execute(myFunc, endFunc);
	}

	/**
	 * Only runs with a network. Each photo is saved under its URL with the base URL and
	 * "docId-AppName" taken out, in mDownloadDir/Images, which is where the offline branches in
	 * the row and profile views read from.
	 */
	protected void DownloadImages()
	{
		if (DOCMain.isNetwork)
		{
			for (int x = 0; x < mDataList.size(); x++)
			{
				imageName = mDataList.get(x).mImageURL.replace(
						StaticStringURLs.baseImageUrl, "");
				imageName = imageName.replace(StaticData.varDocId + "-"
						+ StaticData.varAppName.replace(" ", ""), "");

				ContentDownLoader.DownloadFromUrl(mDataList.get(x).mImageURL,
						imageName, StaticStringURLs.mDownloadDir
								+ "/Images");
			}
		}
	}

	protected void downloadData()
	{
		// The network flag lets AboutDataHolder choose between a remote and a local source; the
		// result replaces the whole list.
		mDataList = AboutDataHolder.getStaff(StaticData.varDocId,
				DOCMain.isNetwork);
	}

	@Override
	public void viewWillDisappear()
	{

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View clickedView,
			int position, long id)
	{

		AboutDataHolder Data = mDataList.get(position);
		Map<String, String> parameters1 = new HashMap<String, String>();
		// Logs an "ABOUT US" event that names the staff member whose profile was opened.
		parameters1.put("Clicked ", "AboutUs:Staff Details:Viewed "
				+Data.mDocName + "'s Profile");
		FlurryAgent.onEvent("ABOUT US", parameters1);
		AboutStaffProfileView view = (AboutStaffProfileView) MtUtils
				.getViewFromXML((MtActivity) getContext(),
						R.layout.about_staff_profile_view);

		// The data must be passed before pushing, because the profile view reads it as soon as it
		// appears.
		view.setStaffData(Data);
		mNavigationController.pushView(view, true);

	}
}
