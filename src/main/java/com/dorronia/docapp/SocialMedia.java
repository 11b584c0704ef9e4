/*
 * Shows a screen of tappable icons for web links, social media and YouTube, and routes each tap to
 * the matching list view. On each appearance, viewWillAppear logs a Flurry page view. It then
 * picks icons from the first settings record whose flag equals "1" and lays them out three per row
 * in a TableLayout sized from the screen. viewWillDisappear empties the list and the rows so the
 * next appearance rebuilds them. Each icon's view id is set to its drawable id, and onClick
 * switches on that id to choose which view to push onto the navigation controller. A separate
 * path, loadInfo then downloadData then updateUI, fetches one icon record and shows or hides the
 * icon and its label.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronia.docapp.addon.DOCAppMain;
import com.dorronia.docapp.addon.Utilities;
import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class SocialMedia extends MtView implements OnClickListener {

	/**
	 * Set by downloadData and read by updateUI; while it is still null, updateUI hides both the
	 * icon and its label.
	 */
	private PatientDataHolder iconInfo = null;
	ImageView iconView;
	String drawableFolder = "drawable-en-rFR-port-mdpi";

	/**
	 * Drawable ids of the icons to show, in the fixed order web links, social media, YouTube;
	 * filled in viewWillAppear and emptied in viewWillDisappear so the next appearance starts from
	 * an empty list.
	 */
	ArrayList<Integer> iconlist = new ArrayList<Integer>();
	ArrayList<PatientDataHolder> mlist;
	TableLayout tableLayout;

	public static final String PREFS_NAME = "MyPrefsFile";
	public static final int VIEW_RESOURCE_ID = R.layout.social_media;

	public SocialMedia(Context context) {
		super(context);
	}

	public SocialMedia(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Styles the heading and the icon label after inflation; the heading size 20 uses TextView's
	 * default scaled-pixel unit, while the label uses 9.5 density-independent pixels.
	 */
	public void OnInflated() {

		TextView text = (TextView) findViewById(R.id.patient_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC),
				Typeface.BOLD_ITALIC);
		text.setTextSize(20);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.socialmedia);

		TextView iconlabel = (TextView) findViewById(R.id.icon_label);
		iconlabel.setTypeface(Typeface.create("arial", Typeface.BOLD),
				Typeface.BOLD);
		iconlabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float
				.valueOf("9.5"));

	}

	static String pass;
	static String user;
	public DBStore db;

	/**
	 * Screen size in pixels, refreshed on each viewWillAppear and used only to size the grid
	 * cells.
	 */
	int width;
	int height;

	@Override
	public void viewWillAppear() {

		// A Flurry session is started on every appearance with the shared flurry_id, then a page
		// view and an "Appeared" event are logged.
		FlurryAgent.setContinueSessionMillis(1000);
		FlurryAgent.onStartSession(getContext(), StaticData.flurry_id);
		FlurryAgent.onPageView();

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("Appeared ", "Home:Social Media/Weblinks Page");
		FlurryAgent.onEvent("SOCIAL MEDIA/WEBLINKS", parameters);

		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;

		ImageView patient_info = (ImageView) findViewById(R.id.patient_info);
		patient_info.setOnClickListener(this);

		tableLayout = (TableLayout) findViewById(R.id.tl1);

		// The grid is built when the device is online or cached check data exists; otherwise only
		// the connection-error toast is shown and the table stays empty. Only the first settings
		// record is consulted, and a flag counts only when it equals the string "1".
		if (DOCMain.isNetwork == true || DOCAppMain.mCheckData != null) {

			if (DOCAppMain.mSettingsData.get(0).WebLinks.equals("1"))
				iconlist.add(R.drawable.web_links);

			if (DOCAppMain.mSettingsData.get(0).Social_Media.equals("1"))
				iconlist.add(R.drawable.social_media);

			if (DOCAppMain.mSettingsData.get(0).Youtube.equals("1"))
				iconlist.add(R.drawable.youtube);

			TableRow tableRow = null;
			int iconlist_index = 0;
			// Each cell is a fraction of the screen: on a 480 x 800 pixel display a cell is
			// 480/3.3 → 145 wide and 800/4.5 → 177 tall, with a 10 x 10 spacer after each icon.
			int table_width = (int) (width / 3.3);
			int table_height = (int) (height / 4.5);

			// Up to three rows of three cells are attempted, but iconlist holds at most three ids,
			// so iconlist.get throws once the index passes the end and the catch ends the build.
			// With three icons, row one fills and is added, then row two throws at its first cell
			// and is added empty; with two icons, row one is added holding two icons.
			for (int i = 0; i < 3; i++) {
				try {
					tableRow = new TableRow(getContext());
					for (int j = 0; j < 3; j++) {

						TableRow.LayoutParams lp = new TableRow.LayoutParams(
								table_width, table_height);

						iconView = new ImageView(getContext());

						// Using the drawable id as the view id is what lets onClick match taps
						// against the R.drawable constants.
						iconView.setId(iconlist.get(iconlist_index));
						iconView.setImageResource(iconlist.get(iconlist_index));
						iconView.setLayoutParams(lp);

						tableRow.addView(iconView);
						iconView.setOnClickListener(this);

						TableRow.LayoutParams lp1 = new TableRow.LayoutParams(10, 10);
						TextView spacer = new TextView(
								getContext());
						spacer.setLayoutParams(lp1);
						tableRow.addView(spacer);
						iconlist_index++;
					}
					tableLayout.addView(tableRow);

				} catch (Exception e) {

					// Ran out of icons: add the partly filled row and stop
					e.printStackTrace();
					tableLayout.addView(tableRow);
					return;
				}
			}
		} else {

			Toast.makeText(getContext(), StaticData.ConnError,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void viewWillDisappear() {
		// Without clearing, the next viewWillAppear would append a second copy of each id to the
		// list.
		iconlist.clear();
		// tableLayout is assigned in viewWillAppear before either branch, so the rows are removed
		// after the connection-error branch too.
		tableLayout.removeAllViews();
	}

	/**
	 * Dispatches on the tapped view's id. The three drawable-id cases log two Flurry events and
	 * push their list view only when online, while patient_info and about_refer push their about
	 * views with no network check. Each pushed view is inflated fresh from XML, and each list view
	 * gets loadInfo before it is pushed.
	 */
	@Override
	public void onClick(View v) {

		HashMap<String, String> parameters = new HashMap<String, String>();
		AboutUsView about_us_view = null;
		switch (v.getId()) {

		case R.drawable.web_links:

			FlurryAgent.onEvent("SOCIAL MEDIA/WEBLINKS-WEBLINKS");
			parameters.put("Clicked ", "Home:Social Media/Weblinks:Weblinks");
			FlurryAgent.onEvent("SOCIAL MEDIA/WEBLINKS", parameters);

			if (DOCMain.isNetwork == true) {
				InfoWebLinksListView weblink = null;
				weblink = (InfoWebLinksListView) MtUtils
						.getViewFromXML(
								(MtActivity) getContext(),
								R.layout.info_weblinks_list_view);

				weblink.loadInfo();
				mNavigationController.pushView(weblink, true);

			} else {
				Toast.makeText(getContext(), StaticData.ConnError,
						Toast.LENGTH_SHORT).show();
			}

			break;

		case R.drawable.social_media:

			FlurryAgent.onEvent("SOCIAL MEDIA/WEBLINKS-SOCIAL MEDIA");
			parameters.put("Clicked ", "Home:Social Media/Weblinks:Social Media");
			FlurryAgent.onEvent("SOCIAL MEDIA/WEBLINKS", parameters);

			if (DOCMain.isNetwork == true) {
				InfoSocialMediaListView weblink = null;
				weblink = (InfoSocialMediaListView) MtUtils
						.getViewFromXML(
								(MtActivity) getContext(),
								R.layout.info_socialmedia_list_view);

				weblink.loadInfo();
				mNavigationController.pushView(weblink, true);

			} else {
				Toast.makeText(getContext(), StaticData.ConnError,
						Toast.LENGTH_SHORT).show();
			}

			break;

		case R.drawable.youtube:

			FlurryAgent.onEvent("SOCIAL MEDIA/WEBLINKS-YOUTUBE");
			parameters.put("Clicked ", "Home:Social Media/Weblinks:Youtube");
			FlurryAgent.onEvent("SOCIAL MEDIA/WEBLINKS", parameters);

			if (DOCMain.isNetwork == true) {
				InfoYouTubeListView weblink = null;
				weblink = (InfoYouTubeListView) MtUtils
						.getViewFromXML((MtActivity) getContext(),
								R.layout.info_youtube_list_view);

				weblink.loadInfo();
				mNavigationController.pushView(weblink, true);
			} else {
				// Offline, the YouTube case pushes the about-us view after the toast, which the
				// other two icon cases do not do.
				Toast.makeText(getContext(), StaticData.ConnError,
						Toast.LENGTH_SHORT).show();

				about_us_view = (AboutUsView) MtUtils.getViewFromXML(
						(MtActivity) getContext(), R.layout.about_us_view);
				mNavigationController.pushView(about_us_view, true);
			}

			break;

		case R.id.patient_info:

			about_us_view = (AboutUsView) MtUtils
					.getViewFromXML((MtActivity) getContext(),
							R.layout.about_us_view);

			mNavigationController.pushView(about_us_view, true);
			break;

		case R.id.about_refer:
			AboutReferView about_refer_view = (AboutReferView) MtUtils
					.getViewFromXML((MtActivity) getContext(),
							R.layout.about_refer_view);

			mNavigationController.pushView(about_refer_view, true);
			break;

		}

	}

	private ProgressDialog mLoading;

	/**
	 * Shows a spinner that the user cannot dismiss, then hands downloadData and updateUI to
	 * MtThread in that order. Only updateUI closes the spinner, and func2 catches and prints any
	 * exception it throws.
	 */
	public void loadInfo() {

		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();

		VoidFunction func1 = new VoidFunction() {

			@Override
			public void Function() {
				downloadData();
			}
		};

		VoidFunction func2 = new VoidFunction() {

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
		thread.execute(func1, func2);

	}

	/**
	 * Expects mLoading to have been set by loadInfo, since it cancels and clears it first. An id
	 * of "-1" marks the placeholder from downloadData and hides both views. Otherwise the image
	 * name is lowercased before the drawable lookup, so "Icon5" becomes "icon5", and the title is
	 * shown in upper case.
	 */
	protected void updateUI() {
		mLoading.cancel();
		mLoading = null;

		if (iconInfo != null) {
			if (iconInfo.mId.equals("-1")) {
				findViewById(R.id.icon_patient).setVisibility(View.INVISIBLE);
				findViewById(R.id.icon_label).setVisibility(View.INVISIBLE);
			} else {
				findViewById(R.id.icon_patient).setVisibility(View.VISIBLE);
				findViewById(R.id.icon_label).setVisibility(View.VISIBLE);
				String iconName = iconInfo.mImageURL;
				iconName = iconName.toLowerCase();
				ImageView infoItems = (ImageView) findViewById(R.id.icon_patient);
				int resourceId = Utilities.getDrawableResourceIdentifier(
						getContext(), iconName);

				infoItems.setImageResource(resourceId);

				TextView iconLabel = (TextView) findViewById(R.id.icon_label);
				iconLabel.setText(iconInfo.mTitle.toUpperCase());

			}
		} else {
			findViewById(R.id.icon_patient).setVisibility(View.INVISIBLE);
			findViewById(R.id.icon_label).setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Any exception from getIconInfo is turned into the placeholder, so updateUI gets a record
	 * with id "-1" instead of the download failing.
	 */
	protected void downloadData() {

		try {
			iconInfo = PatientDataHolder.getIconInfo(StaticData.varDocId,
					DOCMain.isNetwork);
		} catch (Exception e) {
			// Fall back to a placeholder entry that hides the icon
			iconInfo = new PatientDataHolder();
			iconInfo.mImageURL = "icon5";
			iconInfo.mTitle = "Title";
			iconInfo.mId = "-1";
		}
	}
}
