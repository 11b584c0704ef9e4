/*
 * Services and procedures menu: when the view appears, it logs Flurry events and reads the display
 * size. If a network or cached data is present, it reads the switches in
 * DOCAppMain.mSettingsData.get(0) to decide which icons fill a 3x3 TableLayout and whether the
 * custom and feedback buttons show; otherwise it shows a toast. Grid icons use their drawable
 * resource id as their view id, so onClick switches on R.drawable values to log an event and push
 * the chosen screen. The login entry fetches stored credentials into the static user and pass in
 * getLoginDetails, then updateUI compares them with the saved ones. viewWillDisappear empties the
 * list and the grid so the next appearance rebuilds from current settings.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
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
import java.util.Map;

public class ServicesOffered extends MtView implements View.OnClickListener {
	/**
	 * Not assigned here; whatever the caller sets is handed to ToolsNotesView when the note taker
	 * icon is clicked.
	 */
	public DBStore db;
	/**
	 * Static, so every instance shares the credentials last fetched by getLoginDetails; updateUI
	 * reads them.
	 */
	static String pass;
	static String user;
	TableLayout tr;
	ArrayList<PatientDataHolder> mlist;
	int height, width;
	public static final int VIEW_RESOURCE_ID = R.layout.services_offered;
	/**
	 * Drawable ids of the enabled entries in grid order; the order of the settings checks in
	 * viewWillAppear fixes each icon's position.
	 */
	ArrayList<Integer> iconlist = new ArrayList<Integer>();
	String  s = "drawable-en-rFR-port-mdpi";
	ImageView i;
	String icon_name, icon_icon;

	public ServicesOffered(Context context) {
		super(context);

	}

	public ServicesOffered(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void OnInflated() {
		TextView text = (TextView) findViewById(R.id.patient_text);
		// The heading style and text are set once at inflation, not on every appearance.
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC),
				Typeface.BOLD_ITALIC);
		text.setTextSize(22);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.services_and_procedures);
	}

	@Override
	public void viewWillAppear() {
		FlurryAgent.setContinueSessionMillis(1000);
		FlurryAgent.onStartSession(getContext(), StaticData.flurry_id);
		FlurryAgent.onPageView();
		Map<String, String> parameters1 = new HashMap<String, String>();
		parameters1.put("Appeared ", "Home:Services/Procedures Offered Page");
		FlurryAgent.onEvent("SERVICES/PROCEDURES OFFERED", parameters1);
		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		// Cleared here as well as on disappear, so two appearances in a row do not add the same
		// icons twice.
		iconlist.clear();
		tr = (TableLayout) findViewById(R.id.tl1);
		// When there is neither a network nor cached data, nothing is wired or built, and only the
		// connection error toast shows.
		if (DOCMain.isNetwork || DOCAppMain.mCheckData != null) {
			ImageView info = (ImageView) findViewById(R.id.patient_info);
			info.setOnClickListener(this);
			ImageView custom_image = (ImageView) findViewById(R.id.custom_image);
			custom_image.setOnClickListener(this);
			TextView custom_text = (TextView) findViewById(R.id.custom_text);
			custom_text.setOnClickListener(this);
			ImageView feedback = (ImageView) findViewById(R.id.feedback);
			feedback.setOnClickListener(this);
			if (DOCAppMain.mSettingsData.get(0).Service_Custom.equals("1")) {
				// The translated label is used when the language list contains the selected
				// language, else the default title; either one also becomes AboutView.title.
				if (DOCAppMain.language.contains(StaticData.language_selected)) {
					icon_name = DOCAppMain.mServiceIconInfo.label_lang;
					AboutView.title = icon_name;
				} else {
					icon_name = DOCAppMain.mServiceIconInfo.mTitle;
					AboutView.title = icon_name;
				}
				// An empty label hides the custom image and text. A non-empty label with a null
				// image name leaves both as the layout defines them.
				if (icon_name.equals(""))
				{
					custom_image.setVisibility(View.GONE);
	    			custom_text.setVisibility(View.GONE);
				}
				else
				{
					icon_icon = DOCAppMain.mServiceIconInfo.mImageURL;
					if(null != icon_icon)
					{
						// Lowercased before lookup, because Utilities resolves it as a drawable
						// resource name.
						icon_icon = icon_icon.toLowerCase();
					
						custom_image
								.setImageResource(Utilities
										.getDrawableResourceIdentifier(
												getContext(), icon_icon));
						custom_text.setText(icon_name);
					}
				}

			}
			// Each switch set to "1" appends its icon, so with only Insurance_Plans and
			// Password_Protect on, those two take the first two cells.
			if (DOCAppMain.mSettingsData.get(0).Service_Offered.equals("1")) {
				iconlist.add(R.drawable.services_patient);
			}
			if (DOCAppMain.mSettingsData.get(0).Service_Testimonial.equals("1")) {
				iconlist.add(R.drawable.testimonials_patient);
			}
			if (DOCAppMain.mSettingsData.get(0).Insurance_Plans.equals("1")) {
				iconlist.add(R.drawable.insuranceplans_patient);
			}
			if (DOCAppMain.mSettingsData.get(0).Office_Forms.equals("1")) {
				iconlist.add(R.drawable.office_forms);
			}
			if (DOCAppMain.mSettingsData.get(0).Note_Taker.equals("1")) {
				iconlist.add(R.drawable.notetaker_tools);
			}
			if (DOCAppMain.mSettingsData.get(0).Password_Protect.equals("1")) {
				iconlist.add(R.drawable.password_protect);
			}
			 if (DOCAppMain.mSettingsData.get(0).Feedback.equals("0")) {
				  feedback.setVisibility(View.GONE);
          }
			 // A value of "0" hides the custom pair even after a label was set above; any value
			 // other than "0" or "1" leaves the layout's own visibility.
			 if (DOCAppMain.mSettingsData.get(0).Service_Custom.equals("0")) {
					custom_image.setVisibility(View.GONE);
	    			custom_text.setVisibility(View.GONE);
        }
			TableRow t = null;
			System.gc();
			// Fills a 3x3 grid with the enabled icons; running out of icons
			// ends the loop and the partly filled row is still added.
			try {

				int icon = 0;
				// Cell size comes from the screen: for example 1080x1920 pixels gives cells of 327
				// by 426 pixels, each followed by a 10x10 TextView spacer.
				int w = (int) (width / 3.3);
				int h = (int) (height / 4.5);
				for (int j = 0; j < 3; j++) {
					t = new TableRow(getContext());
					for (int j1 = 0; j1 < 3; j1++) {
						TableRow.LayoutParams trlp2 = new TableRow.LayoutParams(
								w, h);
						i = new ImageView(getContext());
						// The drawable id doubles as the view id so onClick can tell the icons
						// apart.
						i.setId(iconlist.get(icon));
						i.setImageResource(iconlist.get(icon));
						i.setLayoutParams(trlp2);
						t.addView(i);
						i.setOnClickListener(this);
						TableRow.LayoutParams trlp21 = new TableRow.LayoutParams(
								10, 10);
						TextView t1 = new TextView(getContext());
						t1.setLayoutParams(trlp21);
						t.addView(t1);
						icon = icon + 1;
					}
					tr.addView(t);
				}
			} catch (Exception e) {
				// Trace with four icons: row 0 takes three, row 1 takes the fourth, then
				// iconlist.get(4) throws and the catch adds row 1 with one icon. With three icons
				// the catch adds an empty row; with none, one empty row; any icon past the ninth
				// is never shown.
				e.printStackTrace();
				tr.addView(t);
			}

		} else {
			Toast.makeText(getContext(), StaticData.ConnError,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void viewWillDisappear() {

		// Removing the rows lets the next viewWillAppear build a fresh grid from the current
		// switches.
		iconlist.clear();
		tr.removeAllViews();
		Map<String, String> parameters1 = new HashMap<String, String>();
		parameters1.put("Skipped ", "Services/Procedure Offered Page");
		FlurryAgent.onEvent("SERVICES/PROCEDURES OFFERED", parameters1);

	}

	@Override
	public void onClick(View v) {
		PatientItemView itemView = null;
		switch (v.getId()) {
		// Grid icons arrive here under their drawable ids; most cases log events, inflate a
		// screen, call loadInfo where the screen has one, and push it.
		case R.drawable.services_patient:
			FlurryAgent.onEvent("SERVICES/PROCEDURES OFFERED-SERVICES");
			Map<String, String> parameters1 = new HashMap<String, String>();
			parameters1.put("Clicked ", "Home:Services and Procedures Offered:Services");
			FlurryAgent.onEvent("SERVICES/PROCEDURES OFFERED", parameters1);
			PatientServicesView servicesView = (PatientServicesView) MtUtils
					.getViewFromXML((MtActivity) getContext(),
							R.layout.patient_ser_view);
			servicesView.loadInfo();
			mNavigationController.pushView(servicesView, true);
			break;
		case R.drawable.testimonials_patient:
			Map<String, String> parameters3 = new HashMap<String, String>();
			parameters3.put("Clicked ", "Home:Services and Procedures Offered:Testimonials");
			FlurryAgent.onEvent("SERVICES/PROCEDURES OFFERED", parameters3);
			PatientTestimonialsView testimonialView = (PatientTestimonialsView) MtUtils
					.getViewFromXML((MtActivity) getContext(),
							R.layout.patient_testimonial_view);
			testimonialView.loadInfo();
			mNavigationController.pushView(testimonialView, true);
			break;
		case R.drawable.insuranceplans_patient:
			FlurryAgent.onEvent("SERVICES/PROCEDURES OFFERED-INSURANCE");
			Map<String, String> parameters4 = new HashMap<String, String>();
			parameters4.put("Clicked ", "Home:Services and Procedures Offered:Insurance Plans");
			FlurryAgent.onEvent("SERVICES/PROCEDURES OFFERED", parameters4);
			PatientAccInsuranceView insuranceView = (PatientAccInsuranceView) MtUtils
					.getViewFromXML((MtActivity) getContext(),
							R.layout.patient_acc_ins_view);
			insuranceView.loadInfo();
			mNavigationController.pushView(insuranceView, true);
			break;
		case R.drawable.office_forms:
			Map<String, String> parameters2 = new HashMap<String, String>();
			parameters2.put("Clicked ", "Home:Services and Procedures Offered:Office Forms");
			FlurryAgent.onEvent("SERVICES/PROCEDURES OFFERED", parameters2);
			PatientPDFView pdf = (PatientPDFView) MtUtils.getViewFromXML(
					(MtActivity) getContext(), R.layout.patient_pdf_view);
			pdf.loadInfo();
			mNavigationController.pushView(pdf, true);
			break;
		case R.drawable.notetaker_tools:
			FlurryAgent.onEvent("SERVICES/PROCEDURES OFFERED-NOTE TAKER");
			Map<String, String> parameters6 = new HashMap<String, String>();
			parameters6.put("Clicked ", "Home:Services and Procedures Offered:NoteTaker");
			FlurryAgent.onEvent("SERVICES/PROCEDURES OFFERED", parameters6);
			ToolsNotesView view = (ToolsNotesView) MtUtils.getViewFromXML(
					(MtActivity) getContext(), R.layout.tools_notes_view);
			view.db = db;
			mNavigationController.pushView(view, true);
			break;
		case R.drawable.password_protect:
			FlurryAgent.onEvent("SERVICES/PROCEDURES OFFERED-LOGIN");
			Map<String, String> parameters5 = new HashMap<String, String>();
			parameters5.put("Clicked ", "Home:Services and Procedures Offered:Login");
			FlurryAgent.onEvent("SERVICES/PROCEDURES OFFERED", parameters5);
			// Load login details in the background, then pick the next screen
			VoidFunction threadFunc = new VoidFunction() {
				public void Function() {
					getLoginDetails();
				}
			};
			VoidFunction uiFunc = new VoidFunction() {
				public void Function() {
					try
					{
					updateUI();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			};

			new MtThread().execute(new VoidFunction[] { threadFunc, uiFunc });
			break;
		case R.id.patient_info:
			AboutUsView view1 = (AboutUsView) MtUtils.getViewFromXML(
					(MtActivity) getContext(), R.layout.about_us_view);
			mNavigationController.pushView(view1, true);

			break;
		case R.id.about_refer:
			AboutReferView view2 = (AboutReferView) MtUtils.getViewFromXML(
					(MtActivity) getContext(), R.layout.about_refer_view);
			mNavigationController.pushView(view2, true);
			break;
		// The custom entry opens PatientItemView, whose content comes from loadInfo, not from this
		// view.
		case R.id.custom_image:
			Map<String, String> parameters8 = new HashMap<String, String>();
			parameters8.put("Clicked ", "Home:Services and Procedures Offered:Custom Icon");
			FlurryAgent.onEvent("SERVICES/PROCEDURES OFFERED", parameters8);
			itemView = (PatientItemView) MtUtils.getViewFromXML(
					(MtActivity) getContext(), R.layout.patient_item_view);
			itemView.loadInfo();
			mNavigationController.pushView(itemView, true);
			break;
		case R.id.feedback:
			FlurryAgent.onEvent("SERVICES/PROCEDURES OFFERED-FEEDBACK");
			Map<String, String> parameters7 = new HashMap<String, String>();
			parameters7.put("Clicked ", "Home:Services and Procedures Offered:Feedback");
			FlurryAgent.onEvent("SERVICES/PROCEDURES OFFERED", parameters7);
			ToolsFeedbackView view3 = (ToolsFeedbackView) MtUtils
					.getViewFromXML((MtActivity) getContext(),
							R.layout.tools_feedback_view);
			mNavigationController.pushView(view3, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Saved credentials come from the "docdetails" preferences, with "" when absent. Either one
	 * empty opens the login screen. Both equal to the fetched user and pass set DOCAppMain.secured
	 * to 1 and open the patient view; any mismatch, including a null fetched value, opens the
	 * login screen.
	 */
	protected void updateUI() {
		String name1, passwrd1;
		SharedPreferences settings = this
				.getContext()
				.getSharedPreferences("docdetails", Context.MODE_PRIVATE);
		name1 = settings.getString("name", "");
		passwrd1 = settings.getString("pass", "");
		if (name1.equals("") || passwrd1.equals("")) {
			PatientLogin loginView = (PatientLogin) MtUtils.getViewFromXML(
					(MtActivity) getContext(), R.layout.patient_login);
			loginView.loadInfo();
			mNavigationController.pushView(loginView, true);
		} else {
			if (name1.equals(user) && passwrd1.equals(pass)) {
				DOCAppMain.secured = 1;
				PatientView1 patientView = (PatientView1) MtUtils
						.getViewFromXML((MtActivity) getContext(),
								R.layout.patient_view);
				patientView.loadInfo();
				mNavigationController.pushView(patientView, true);
			} else {
				PatientLogin loginView = (PatientLogin) MtUtils
						.getViewFromXML((MtActivity) getContext(),
								R.layout.patient_login);
				loginView.loadInfo();
				mNavigationController.pushView(loginView, true);
			}
		}
	}

	private void getLoginDetails() {
		// Login records for the current doctor id. When several come back, the loop leaves the
		// last record's values; a null list keeps whatever user and pass held before.
		mlist = PatientDataHolder.getLoginInfo(StaticData.varDocId,
				DOCMain.isNetwork);
		if(mlist != null)
		{
		for (PatientDataHolder s : mlist) {
			user = s.user;
			pass = s.pass;
		}
		}
	}
}
