/*
 * Builds the Contact Us screen: a grid of request icons, one for each feature turned on in
 * settings, each opening its own form view, plus an info icon that leads to the about page.
 * viewWillAppear logs Flurry events, collects the enabled drawables into iconlist and lays them
 * out three per row in table tl1. viewWillDisappear clears both, so the next appearance starts
 * empty. Each grid icon's view ID is its drawable ID, which is how onClick tells the icons apart.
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
import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoView extends MtView implements View.OnClickListener {
    public static final int VIEW_RESOURCE_ID = R.layout.info_view;
    private InfoDataHolder iconInfo = null;
    /**
     * Drawable IDs of the enabled features, in the order of the settings checks; rebuilt on each
     * appearance and also used as the grid's view IDs.
     */
    ArrayList<Integer> iconlist = new ArrayList<Integer>();
    DBStore dbStore;
    ImageView i;
    /**
     * The table holding the icon grid, kept so viewWillDisappear can remove its rows.
     */
    TableLayout tr;
    /**
     * Screen size in pixels, read in viewWillAppear to size the grid cells.
     */
    int width, height;
    private ProgressDialog mLoading;

    public InfoView(Context context) {
        super(context);
    }

    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void OnInflated() {
        TextView text = (TextView) findViewById(R.id.info_text);
        text.setTypeface(Typeface.create("georgia",  Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
        text.setTextSize(25);
        text.setTextColor(Color.DKGRAY);
        text.setText(R.string.contactus);
        TextView iconlabel = (TextView)findViewById(R.id.icon_label);
        iconlabel.setTypeface(Typeface.create("arial",  Typeface.BOLD), Typeface.BOLD);
        // The size is in dip, so the label keeps the same physical size on screens of different
        // density.
        iconlabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf("9.5"));

        System.gc();
    }

    @Override
    public void viewWillAppear() {
        // With a 1000 ms continue window, a session restarted within one second counts as the same
        // Flurry session.
        FlurryAgent.setContinueSessionMillis(1000);
        FlurryAgent.onStartSession(getContext(), StaticData.flurry_id);
        FlurryAgent.onPageView();
        FlurryAgent.onEvent("CONTACT US");
        HashMap<String, String> parameters1 = new HashMap<String, String>();
        parameters1.put("Appeared ", "Contact Us Page");
        FlurryAgent.onEvent("CONTACT US", parameters1);
        // Cleared first so that a repeated appearance does not add the same icons twice.
        iconlist.clear();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        ImageView info_info = (ImageView)findViewById(R.id.info_info);
        info_info.setOnClickListener(this);

        // Icons are built when online or when DOCAppMain.mCheckData holds data; otherwise only the
        // connection error toast shows. The checks read the first settings entry, so mSettingsData
        // needs at least one element.
        if(DOCMain.isNetwork || DOCAppMain.mCheckData != null) {
            // Each flag is the string 1 when its feature is on; the order of these checks sets the
            // icon order in the grid, left to right and top to bottom.
            if (DOCAppMain.mSettingsData.get(0).Directory.equals("1")) {
                iconlist.add(R.drawable.directory_about);
            }
            if (DOCAppMain.mSettingsData.get(0).Appointment_Reminder.equals("1")) {
                iconlist.add(R.drawable.appointment_request);
            }
            if (DOCAppMain.mSettingsData.get(0).Medication_Refills.equals("1")) {
                iconlist.add(R.drawable.medicationrefill_request);
            }
            if (DOCAppMain.mSettingsData.get(0).Request_Records.equals("1")) {
                iconlist.add(R.drawable.requestrecord_request);
            }
            if (DOCAppMain.mSettingsData.get(0).Ask_a_Question.equals("1")) {
                iconlist.add(R.drawable.askaquestion_request);
            }
            if (DOCAppMain.mSettingsData.get(0).Refer_Someone.equals("1")) {
                iconlist.add(R.drawable.refersomeone_request);
            }
            if (DOCAppMain.mSettingsData.get(0).Request_Information.equals("1")) {
                iconlist.add(R.drawable.request_information);
            }
            if (DOCAppMain.mSettingsData.get(0).Request_Test_Results.equals("1")) {
                iconlist.add(R.drawable.testresult_request);
            }
            if (DOCAppMain.mSettingsData.get(0).Request_Billing.equals("1")) {
                iconlist.add(R.drawable.request_billing);
            }
            tr = (TableLayout) findViewById(R.id.tl1);
            TableRow t = null;
            System.gc();
            int icon = 0;
            // Cells are width/3.3 by height/4.5 pixels, leaving room for the 10 px spacers; on a
            // 1080x1920 screen a cell is 327x426.
            int w = (int) ((width) / (3.3));
            int h = (int) ((height) / (4.5));

            // Fills a 3x3 grid; running past the end of iconlist ends the grid with the partial row.
            for (int j = 0; j < 3; j++) {
                try {
                    t = new TableRow(getContext());

                    for (int j1 = 0; j1 < 3; j1++) {
                        TableRow.LayoutParams trlp2 = new TableRow.LayoutParams(w, h);
                        i = new ImageView(getContext());
                        // Using the drawable ID as the view ID lets onClick switch on it.
                        i.setId(iconlist.get(icon));
                        i.setImageResource(iconlist.get(icon));
                        i.setLayoutParams(trlp2);
                        t.addView(i);
                        i.setOnClickListener(this);
                        // An empty 10x10 TextView after each icon serves as a spacer between
                        // cells.
                        TableRow.LayoutParams trlp21 = new TableRow.LayoutParams(10, 10);
                        TextView t1 = new TextView(getContext());
                        t1.setLayoutParams(trlp21);
                        t.addView(t1);
                        icon++;
                    }
                    tr.addView(t);

                } catch (Exception e) {
                    e.printStackTrace();
                    // With 4 icons, row one takes three, row two gets one icon before get(4)
                    // throws, and that partial row is added here. With exactly 3 or 6 icons, the
                    // new row is added empty; with 9, nothing throws.
                    tr.addView(t);
                    break;
                }
            }
        }else {
            Toast.makeText(getContext(), StaticData.ConnError, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void viewWillDisappear() {

        // Clearing the list and the rows here pairs with viewWillAppear rebuilding them, so the
        // grid is not doubled on return.
        iconlist.clear();
        if (tr != null) {
            tr.removeAllViews();
        }

        HashMap<String, String> parameters1 = new HashMap<String, String>();
        parameters1.put("Skipped ", "Contact Us Page");
        FlurryAgent.onEvent("CONTACT US", parameters1);

    }

    @Override
    public void onClick(View v) {
        // Grid icons carry their drawable IDs and the header icon carries R.id.info_info, so one
        // switch handles both; any other ID does nothing.
        switch (v.getId()) {
            case R.drawable.directory_about:
                HashMap<String, String> parameters9 = new HashMap<String, String>();
                parameters9.put("Clicked ", "Contact Us:Phone Directory");
                FlurryAgent.onEvent("CONTACT US", parameters9);

                final AboutPhoneDirView viewDirectory = (AboutPhoneDirView) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.about_phonedir_view);
                // The directory view loads its data before it is pushed, while the other forms are
                // pushed as soon as they are inflated.
                viewDirectory.LoadInfo();
                mNavigationController.pushView(viewDirectory, true);
                break;

            case R.drawable.appointment_request:
                HashMap<String, String> parameters1 = new HashMap<String, String>();
                parameters1.put("Clicked ", "Contact Us:Make/Change appointment");
                FlurryAgent.onEvent("CONTACT US", parameters1);

                final RequestMCAppointmentView appointmentView = (RequestMCAppointmentView) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.requset_mc_appointment_view);
                mNavigationController.pushView(appointmentView, true);
                break;

            case R.drawable.medicationrefill_request:
                HashMap<String, String> parameters2 = new HashMap<String, String>();
                parameters2.put("Clicked ", "Contact Us:Medication Refills");
                FlurryAgent.onEvent("CONTACT US", parameters2);

                final ReqMediRefillView mediRefillView = (ReqMediRefillView) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.request_medi_view);
                mNavigationController.pushView(mediRefillView, true);

                break;

            case R.drawable.requestrecord_request:
                HashMap<String, String> parameters3 = new HashMap<String, String>();
                parameters3.put("Clicked ", "Contact Us:Request Records");
                FlurryAgent.onEvent("CONTACT US", parameters3);

                final RequestRecordsView recordView = (RequestRecordsView) MtUtils.getViewFromXML((MtActivity)getContext(), RequestRecordsView.VIEW_RESOURCE_ID);
                mNavigationController.pushView(recordView, true);

                break;

            case R.drawable.askaquestion_request:
                HashMap<String, String> parameters4 = new HashMap<String, String>();
                parameters4.put("Clicked ", "Contact Us:Ask a Question");
                FlurryAgent.onEvent("CONTACT US", parameters4);

                final RequestAskQuesView askQuesView = (RequestAskQuesView) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.request_ask_ques_view);
                mNavigationController.pushView(askQuesView, true);

                break;

            case R.drawable.refersomeone_request:
                HashMap<String, String> parameters5 = new HashMap<String, String>();
                parameters5.put("Clicked ", "Contact Us:Refer Someone");
                FlurryAgent.onEvent("CONTACT US", parameters5);

                final RequestReferFriendView refFriendView = (RequestReferFriendView) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.request_refer_friend_view);
                mNavigationController.pushView(refFriendView, true);

                break;

            case R.drawable.request_information:
                HashMap<String, String> parameters6 = new HashMap<String, String>();
                parameters6.put("Clicked ", "Contact Us:Request Information");
                FlurryAgent.onEvent("CONTACT US", parameters6);

                final RequestInfoView infoView = (RequestInfoView) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.request_info_view);
                mNavigationController.pushView(infoView, true);

                break;

            case R.drawable.testresult_request:
                HashMap<String, String> parameters7 = new HashMap<String, String>();
                parameters7.put("Clicked ", "Contact Us:Request Test Results");
                FlurryAgent.onEvent("CONTACT US", parameters7);

                final RequestTestResultView recordtest = (RequestTestResultView) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.request_test_view);
                mNavigationController.pushView(recordtest, true);

                break;

            case R.drawable.request_billing:
                HashMap<String, String> parameters8 = new HashMap<String, String>();
                parameters8.put("Clicked ", "Contact Us:Request Billing");
                FlurryAgent.onEvent("CONTACT US", parameters8);

                final RequestBillingView billingView = (RequestBillingView) MtUtils.getViewFromXML((MtActivity)getContext(), RequestBillingView.VIEW_RESOURCE_ID);
                mNavigationController.pushView(billingView, true);
                break;
            case R.id.info_info:
                final AboutUsView view1 = (AboutUsView) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.about_us_view);
                mNavigationController.pushView(view1, true);
                break;

            default:
                break;
        }
    }

    /**
     * Same spinner flow as the list views, but downloadData does no work here, so the spinner is
     * shown and then closed by updateUI when MtThread calls it.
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
                try {
                    updateUI();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new MtThread().execute(threadFunc, uiFunc);
    }

    protected void updateUI() {
        // mLoading is set only in loadInfo, so updateUI needs loadInfo to have run first.
        mLoading.cancel();
        mLoading = null;
    }

    protected void downloadData() {
    }
}
