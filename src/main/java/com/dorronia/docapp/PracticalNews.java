/*
 * Builds the practice news screen, in which a grid of tiles leads to detail views. On each
 * appearance, viewWillAppear reads the flags in DOCAppMain.mSettingsData to decide which tiles and
 * which custom tile to show, then lays the tiles out in TableRows. Clicks push the matching view
 * onto the navigation controller and log Flurry events. iconlist is the state shared by these
 * steps: viewWillAppear fills it, the tile ids carry it into onClick, and viewWillDisappear
 * empties it. Separately, loadInfo runs downloadData and then updateUI to fetch the practice icon
 * and show or hide icon_patient.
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

public class PracticalNews extends MtView implements View.OnClickListener {
	ImageView iconImage;
	public static final int VIEW_RESOURCE_ID = R.layout.practical_news;
	/**
	 * Filled by downloadData and read by updateUI; while it is null, updateUI hides the icon and
	 * its label.
	 */
	private PatientDataHolder iconInfo=null;
	private ProgressDialog mLoading;
	String icon_name;
	String icon_icon;
	static String user;
	static String pass;
	public DBStore db;
	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * Screen size in pixels, taken again on each appearance and used only to size the grid tiles.
	 */
	int width;
	int height;
	String s="drawable-en-rFR-port-mdpi";

	ArrayList<PatientDataHolder> mlist ;
	/**
	 * Drawable ids of the tiles to show, in the order current news, testimonials, research,
	 * current studies, each added only when its settings flag is "1".
	 */
	ArrayList<Integer> iconlist=new ArrayList<Integer>();
	/**
	 * Stays null until the online branch of viewWillAppear runs, which is why viewWillDisappear
	 * checks it before clearing.
	 */
	TableLayout tr;

	public PracticalNews(Context context) {
		super(context);
	}

	public PracticalNews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void OnInflated() {
		final TextView text = (TextView) this.findViewById(R.id.patient_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(17);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.practicenews);

		final TextView iconlabel = (TextView) this.findViewById(R.id.icon_label);
		iconlabel.setTypeface(Typeface.create("arial", Typeface.BOLD), Typeface.BOLD);
		iconlabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf("9.5"));
	}

	@Override
	public void viewWillAppear() {

		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;

		ImageView patient_info = (ImageView)this.findViewById(R.id.patient_info);
		patient_info.setOnClickListener(this);

		ImageView custom_image = (ImageView)this.findViewById(R.id.custom_image);
		custom_image.setOnClickListener(this);

		TextView custom_text = (TextView)this.findViewById(R.id.custom_text);
		custom_text.setOnClickListener(this);

		// viewWillAppear runs on every appearance, so without this the same drawables would be
		// appended again and tiles would repeat.
		iconlist.clear();

		// The screen is built when online or when check data is already held; otherwise only the
		// connection-error toast shows.
		if(DOCMain.isNetwork || DOCAppMain.mCheckData != null)
		{
				// When Practice_Custom is "1", the custom tile text is the localized label if the
				// selected language is listed in DOCAppMain.language, else the default title, and
				// AboutView.title gets the same text.
				if(DOCAppMain.mSettingsData.get(0).Practice_Custom.equals("1"))
				{

					if(DOCAppMain.language.contains(StaticData.language_selected))
					{
						icon_name = DOCAppMain.mPractiseIconInfo.label_lang ;
						AboutView.title=icon_name;
					}
					else
					{
						icon_name = DOCAppMain.mPractiseIconInfo.mTitle ;
						AboutView.title=icon_name;
					}

					// An empty label hides the custom tile even though its flag is on.
					if(icon_name.equals(""))
					{

						custom_image.setVisibility(View.GONE);
						custom_text.setVisibility(View.GONE);
					}
					else
					{

						icon_icon = DOCAppMain.mPractiseIconInfo.mImageURL ;

						// The name is lowercased before the drawable lookup, because Android
						// resource names are lower case; with no image name the tile keeps what
						// the layout gives it.
						if(icon_icon != null){
							icon_icon = icon_icon.toLowerCase();
							custom_image.setImageResource(Utilities.getDrawableResourceIdentifier(getContext(), icon_icon));
							custom_text.setText(icon_name);
						}
					}
				}

				// The order of these checks fixes the order of the tiles in the grid, left to
				// right and then down.
				if(DOCAppMain.mSettingsData.get(0).Current_News.equals("1"))
				{
					iconlist.add(R.drawable.currentnews_info);

				}
				if(DOCAppMain.mSettingsData.get(0).Testimonials.equals("1"))
				{
					iconlist.add(R.drawable.testimonials_patient );

				}
				if(DOCAppMain.mSettingsData.get(0).Research.equals("1"))
				{
					iconlist.add(R.drawable.research);

				}
				if(DOCAppMain.mSettingsData.get(0).Current_Studies.equals("1"))
				{
					iconlist.add(R.drawable.current_studies);
				}

				// Only "0" hides the custom tile here; any value other than "0" or "1" leaves it
				// as the layout defines it.
				if(DOCAppMain.mSettingsData.get(0).Practice_Custom.equals("0"))
				{
					custom_image.setVisibility(View.GONE);
					custom_text.setVisibility(View.GONE);
				}

						tr = (TableLayout) findViewById(R.id.tl1);
						TableRow row = null;
						int p=0;
						int h,w,j;
						// Tile size follows the screen: on 480x800 pixels, w = (int)(480/3.3) =
						// 145 and h = (int)(800/4.5) = 177.
						w=(int) (width/3.3);
						h=(int) (height/4.5);
						// Fill a 3x3 grid; running out of icons ends the layout
						for(j=0;j<3;j++){
							try{
							 row = new TableRow(getContext());
	
							for(int i=0;i<3;i++)
							{
								TableRow.LayoutParams params = new TableRow.LayoutParams(w,h);
								iconImage = new ImageView(getContext());
								// The tile's view id is its drawable id, so onClick can switch on
								// R.drawable values to tell which tile was pressed.
								iconImage.setId(iconlist.get(p));
								iconImage.setImageResource(iconlist.get(p));
									iconImage.setLayoutParams(params);
	
									row.addView(iconImage);
									iconImage.setOnClickListener(this);
									
									// An empty 10x10 TextView after each tile makes a gap between
									// columns.
									TableRow.LayoutParams paramsText = new TableRow.LayoutParams(10, 10);
									TextView sp= new TextView(getContext());
									sp.setLayoutParams(paramsText);
									row.addView(sp);
									p++;
	
							}
							tr.addView(row);}
							catch(Exception e){
								e.printStackTrace();
								tr.addView(row);
								return;

							}

						}

		}
		else{
			Toast.makeText(getContext(), StaticData.ConnError,Toast.LENGTH_SHORT).show();

		}
	}
	@Override
	public void viewWillDisappear() {
		// Clearing here pairs with the rebuild in viewWillAppear, so a return to this screen does
		// not stack a second grid under the first.
		iconlist.clear();
		if (tr != null) {
			tr.removeAllViews();
		}

		java.util.HashMap<String, String> parameters = new java.util.HashMap<String, String>();
		parameters.put("Skipped ", "Home:Practice News Page");
		FlurryAgent.onEvent("PRACTICE NEWS",parameters);

	}

	@SuppressWarnings("deprecation")
	public void onClick(View arg0) {

		// Layout views are matched by R.id and grid tiles by R.drawable, because viewWillAppear
		// gave each tile its drawable id as its view id.
		switch (arg0.getId()) {

		case R.id.patient_info:
			AboutUsView aboutus = (AboutUsView) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.about_us_view);

			mNavigationController.pushView(aboutus, true);
			break;

		case R.id.about_refer:
			AboutReferView aboutrefer = (AboutReferView) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.about_refer_view);
			mNavigationController.pushView(aboutrefer, true);
			break;
			
		case R.id.custom_image:
			
			java.util.HashMap<String, String> parameters5 = new java.util.HashMap<String, String>();
			parameters5.put("Clicked ", "Home:Practice News:Custom Icon");
			FlurryAgent.onEvent("PRACTICE NEWS",parameters5);
			
			PatientItemView patitem = (PatientItemView) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.patient_item_view);
			patitem.loadInfo();
			mNavigationController.pushView(patitem, true);
			break;

		// Each tile case logs a plain Flurry event and a parameterized one, calls loadInfo on the
		// detail view, and then pushes it.
		case R.drawable.testimonials_patient: // Testimonials

			FlurryAgent.onEvent("PRACTICE NEWS-TESTIMONIALS");

			java.util.HashMap<String, String> parameters2 = new java.util.HashMap<String, String>();
			parameters2.put("Clicked ", "Home:Practice News:Testimonials");
			FlurryAgent.onEvent("PRACTICE NEWS",parameters2);

			PatientTestimonialsView testimoanlview = (PatientTestimonialsView) MtUtils.getViewFromXML((MtActivity) getContext(),
					R.layout.patient_testimonial_view);
			testimoanlview.loadInfo();
			mNavigationController.pushView(testimoanlview, true);

			break;

		case R.drawable.currentnews_info: //current news

			FlurryAgent.onEvent("PRACTICE NEWS-CURRENT NEWS");

			java.util.HashMap<String, String> parameters1 = new java.util.HashMap<String, String>();
			parameters1.put("Clicked ", "Home:Practice News:Current News");
			FlurryAgent.onEvent("PRACTICE NEWS",parameters1);

			InfoCurrentNewsView infocurrentnews = (InfoCurrentNewsView) MtUtils.getViewFromXML((MtActivity) getContext(),
					R.layout.info_cur_news_view);
			infocurrentnews.loadInfo();
			mNavigationController.pushView(infocurrentnews, true);

			break;

		case R.drawable.research: // research
			FlurryAgent.onEvent("PRACTICE NEWS-RESEARCH");

			java.util.HashMap<String, String> parameters3 = new java.util.HashMap<String, String>();
			parameters3.put("Clicked ", "Home:Practice News:Research");
			FlurryAgent.onEvent("PRACTICE NEWS",parameters3);

			InfoResearchView inforesearchview = (InfoResearchView) MtUtils.getViewFromXML((MtActivity) getContext(),
					R.layout.info_research_view);
			inforesearchview.loadInfo();
			mNavigationController.pushView(inforesearchview, true);

			break;
			
		case R.drawable.current_studies: //current studies

			FlurryAgent.onEvent("PRACTICE NEWS-STUDIES");

			java.util.HashMap<String, String> parameters4 = new java.util.HashMap<String, String>();
			parameters4.put("Clicked ", "Home:Practice News:Current Studies");
			FlurryAgent.onEvent("PRACTICE NEWS",parameters4);

			InfoStudiesView infostudies = (InfoStudiesView) MtUtils.getViewFromXML((MtActivity) getContext(),
					R.layout.info_studies_view);
			infostudies.loadInfo();
			mNavigationController.pushView(infostudies, true);

			break;
			
		}

	}

	/**
	 * Shows a spinner that the user cannot cancel, then hands downloadData and updateUI to
	 * MtThread.execute; updateUI closes this spinner, so it depends on loadInfo having created it.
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
				// Exceptions from updateUI are printed and dropped, leaving the icon area as it
				// was.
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
		// looked up by its lowercased name and the title is shown in upper case.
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

		// If the fetch throws, it is replaced by a holder with mId "-1", which updateUI takes as
		// the signal to hide the icon, so that holder's image name and title are never shown.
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
