/*
 * Request menu screen: clicks on its views go to onClick, which matches the view id against the
 * REQUEST_* constants and the two header buttons. It inflates the matching screen with
 * MtUtils.getViewFromXML and pushes it on mNavigationController, except for the home button, which
 * swaps the activity content instead. The icon helpers lay out ImageViews in three LinearLayout
 * rows, three per row, using the shared rowIndex and columnIndex cursor, and give each icon the id
 * that later routes its click. createIcons must run before createIcon, since it resets the cursor
 * and looks up the row layouts that createIcon writes into.
 */
package com.dorronia.docapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;

import java.util.ArrayList;

public class RequestView extends MtView implements View.OnClickListener {
	LinearLayout rl1;
	LinearLayout rl2;
	LinearLayout rl3;
	/**
	 * Grid cursor for createIcon: rowIndex 0, 1 and 2 select rl1, rl2 and rl3, and columnIndex
	 * counts the icons already placed in that row.
	 */
	int rowIndex = 0;
	int columnIndex = 0;
	/**
	 * These ids become the view ids of generated icons and are case labels in onClick, together
	 * with R.id.request_info and R.id.request_home, so all of them must stay distinct.
	 */
	public static final int REQUEST_APPOINTMENT_ID = 999;
	public static final int REQUEST_MEDREFILL_ID = 1000;
	public static final int REQUEST_RECORDS_ID = 1001;
	public static final int REQUEST_TEST_RESULT_ID = 1002;
	public static final int REQUEST_ASK_QUESTION_ID = 1003;
	public static final int REQUEST_INFORMATION_ID = 1004;
	public static final int REQUEST_REFER_FRIEND_ID = 1005;
	public static final int REQUEST_BILLING_ID = 1006;
	public static final int VIEW_RESOURCE_ID = R.layout.request_view;
	public static ArrayList<AboutDataHolder> mMailData;
	public String mDefaultMail;

	public RequestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RequestView(Context context) {
		super(context);
	}

	@Override
	public void OnInflated() {
		// Opens the map screen as soon as this view is inflated
		Intent i = new Intent(this.getContext(),
				com.dorronia.docapp.MapsView.class);
		this.getContext().startActivity(i);
	}

	private void createIcons() {
		// Resetting the cursor makes a rebuild start again at the first slot of rl1 rather than
		// after the last icon placed.
		rowIndex = 0;
		columnIndex = 0;
		rl1 = (LinearLayout) findViewById(R.id.request_rel1);
		rl2 = (LinearLayout) findViewById(R.id.request_rel2);
		rl3 = (LinearLayout) findViewById(R.id.request_rel3);

		// Width 0 with weight 1 makes every icon in a row take an equal share of the row width;
		// the margins are in pixels.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.FILL_PARENT);
		llp.weight = 1;
		llp.bottomMargin = 0;
		llp.topMargin = 0;
		llp.leftMargin = 6;
		llp.rightMargin = 6;
		if (InitialView.mMailData != null && InitialView.mMailData.size() > 0) {
		}
	}

	/**
	 * Null or empty mailId adds nothing and leaves the cursor where it is. Trace: calls 1 to 3
	 * fill rl1 and move columnIndex to 1, 2, then 3, which wraps it to 0 and sets rowIndex to 1,
	 * so call 4 lands in rl2. After nine icons rowIndex is 3, and the default case drops every
	 * further icon without moving the cursor.
	 */
	private void createIcon(String mailId, int imageId, int drawableId,
			LinearLayout.LayoutParams lp) {
		boolean isAdded = false;
		if (mailId != null && !mailId.equals("")) {
			switch (rowIndex) {
			case 0:
				addIconToView(imageId, drawableId, rl1, lp);
				isAdded = true;
				break;
			case 1:
				addIconToView(imageId, drawableId, rl2, lp);
				isAdded = true;
				break;
			case 2:
				addIconToView(imageId, drawableId, rl3, lp);
				isAdded = true;
				break;
			default:
				break;
			}

			// Three icons per row, then move on to the next row
			if (isAdded) {
				columnIndex++;
				if (columnIndex > 2) {
					columnIndex = 0;
					rowIndex++;
				}
			}
		}
	}

	private void addIconToView(int imageId, int drawableId, LinearLayout ll,
			LinearLayout.LayoutParams lp) {
		ImageView img_request = new ImageView(getContext());
		img_request.setId(imageId);
		// A drawableId of 0 or less still adds an empty ImageView that takes a slot in the row,
		// but it gets no click listener.
		if (drawableId > 0) {
			img_request.setImageResource(drawableId);
		}

		ll.addView(img_request, lp);
		if (drawableId > 0) {
			img_request.setOnClickListener(this);
		}
	}

	@Override
	public void viewWillAppear() {
		// The header buttons are wired on every appearance, so clicks on them reach onClick with
		// R.id.request_info or R.id.request_home.
		ImageView info = (ImageView) findViewById(R.id.request_info);
        info.setOnClickListener(this);
    	ImageView home = (ImageView) findViewById(R.id.request_home);
    	home.setOnClickListener(this);

	}

	@Override
	public void viewWillDisappear() {

	}

	@Override
	public void onClick(View v) {
		// For each REQUEST_* case, the new screen is inflated from its layout and pushed on top of
		// this one, so going back returns here.
		switch (v.getId()) {
		case REQUEST_APPOINTMENT_ID:
			RequestMCAppointmentView appointmentView = (RequestMCAppointmentView) MtUtils.getViewFromXML(
					(MtActivity) getContext(), R.layout.requset_mc_appointment_view);
			mNavigationController.pushView(appointmentView, true);
			break;
		case REQUEST_MEDREFILL_ID:
			ReqMediRefillView medView = (ReqMediRefillView) MtUtils.getViewFromXML(
					(MtActivity) getContext(), R.layout.request_medi_view);
			mNavigationController.pushView(medView, true);
			break;
		case REQUEST_RECORDS_ID:
			RequestRecordsView recordView = (RequestRecordsView) MtUtils.getViewFromXML(
					(MtActivity) getContext(), RequestRecordsView.VIEW_RESOURCE_ID);
			mNavigationController.pushView(recordView, true);
			break;
		case REQUEST_TEST_RESULT_ID:
			RequestTestResultView testView = (RequestTestResultView) MtUtils.getViewFromXML(
					(MtActivity) getContext(), R.layout.request_test_view);
			mNavigationController.pushView(testView, true);
			break;
		case REQUEST_ASK_QUESTION_ID:
			RequestAskQuesView askQuesView = (RequestAskQuesView) MtUtils.getViewFromXML(
					(MtActivity) getContext(), R.layout.request_ask_ques_view);
			mNavigationController.pushView(askQuesView, true);
			break;
		case REQUEST_INFORMATION_ID:
			RequestInfoView infoView = (RequestInfoView) MtUtils.getViewFromXML(
					(MtActivity) getContext(), R.layout.request_info_view);
			mNavigationController.pushView(infoView, true);
			break;
		case REQUEST_REFER_FRIEND_ID:
			RequestReferFriendView refFriendView = (RequestReferFriendView) MtUtils.getViewFromXML(
					(MtActivity) getContext(), R.layout.request_refer_friend_view);
			mNavigationController.pushView(refFriendView, true);
			break;
		case REQUEST_BILLING_ID:
			RequestBillingView billingView = (RequestBillingView) MtUtils.getViewFromXML(
					(MtActivity) getContext(), RequestBillingView.VIEW_RESOURCE_ID);
			mNavigationController.pushView(billingView, true);
			break;
		case R.id.request_info:
   			AboutUsView view = (AboutUsView) MtUtils.getViewFromXML(
   					(MtActivity) getContext(), R.layout.about_us_view);
   			
   			mNavigationController.pushView(view, true);
   			break;
   		case R.id.request_home:
   			// Home does not use the navigation stack: the main screen replaces the whole activity
   			// content. viewWillAppear is called by hand because setContentView does not run that
   			// MtView callback.
   			InitialView initialView = (InitialView) MtUtils.getViewFromXML((MtActivity) getContext(),
   	                R.layout.main_screen);
   	        ((Activity) this.getContext()).setContentView(initialView);
   	        initialView.viewWillAppear();
   	        break;
		default:
			break;
		}
	}
}
