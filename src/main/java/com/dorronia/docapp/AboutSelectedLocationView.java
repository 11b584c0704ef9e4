/*
 * Shows the details of one location; the caller fills the public string fields and then pushes the
 * view. viewWillAppear logs a Flurry "MAP" event, sets a shortened header, and loads the image
 * from the network, from the local cache or not at all. It then fills the text views in one of two
 * layouts: a detailed one when Address1 is set, and a short one otherwise.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtDrawableManager;
import com.mt.mtframework.MtView;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to display the details of selected item from the list of
 * Hospitals/Clinics.
 */
public class AboutSelectedLocationView extends MtView {

    public AboutSelectedLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutSelectedLocationView(Context context) {
        super(context);
    }

    public static final int VIEW_RESOURCE_ID = R.layout.about_selected_location_view;

    /**
     * Set by the caller before the view appears. hospitalName, imageURL and Address1 must not be
     * null, because viewWillAppear calls length() or replace() on them.
     */
    public String hospitalName, address, phone, visitDays, visitTime, imageURL,
            zipCode, Address1, Address2, fax, mPhone2, City, State;

    /**
     * Opening-hours text for each weekday, shown only in the detailed layout.
     */
    public String Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday;

    MtDrawableManager mDrawableManager;

    @Override
    public void OnInflated() {

    }

    @Override
    public void viewWillAppear() {
        Map<String, String> parameters2 = new HashMap<String, String>();
        parameters2.put("Appeared ", "Map:" + hospitalName
                + " location details viewed");
        FlurryAgent.onEvent("MAP", parameters2);
        mDrawableManager = MtDrawableManager.getInstance();
        TextView header = (TextView) findViewById(R.id.about_selected_loc_header_text);
        header.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC),
                Typeface.BOLD_ITALIC);
        header.setTextSize(20);
        header.setTextColor(Color.DKGRAY);
        // Names of 25 or more characters are cut to their first 21 characters plus "...". A
        // 30-character name therefore shows 24 characters, while names of 22 to 24 characters are
        // shown in full.
        if (hospitalName.length() >= 25) {
            String temp;
            temp = hospitalName.substring(0, 21);
            header.setText(temp + "...");
        } else
            header.setText(hospitalName);
        // Builds the same cache file name that DownloadImages uses, by taking out the base URL and
        // the "docId-AppName" text.
        String imageName = imageURL.replace(StaticStringURLs.baseImageUrl, "");
        imageName = imageName
                .replace(StaticData.varDocId + "-"
                        + StaticData.varAppName.replace(" ", ""), "");

        ImageView imageView = (ImageView) findViewById(R.id.about_selected_loc_image);
        // An empty name hides the image. Online, the image is fetched from the full URL on a
        // background thread. Offline, it is decoded from the cached file; decodeFile returns null
        // if the file is missing, which leaves the image view empty.
        if ("".equals(imageName)) {
            imageView.setVisibility(View.GONE);
        } else if (DOCMain.isNetwork) {
            MtDrawableManager.getInstance().fetchBitmapOnThread(imageURL,
                    imageView);
        } else {
            Bitmap myBitmap = BitmapFactory.decodeFile(StaticStringURLs.mDownloadDir
                    + "/Images/" + imageName);
            imageView.setImageBitmap(myBitmap);
        }
        TextView name = (TextView) findViewById(R.id.about_selected_loc_hospname);
        TextView add = (TextView) findViewById(R.id.about_selected_loc_address);
        TextView phn = (TextView) findViewById(R.id.about_selected_loc_phone);
        TextView visitdays = (TextView) findViewById(R.id.about_selected_loc_visitdays);
        TextView visittime = (TextView) findViewById(R.id.about_selected_loc_visittime);

        // An empty URL also hides the image, even if the branch above had already started loading
        // one.
        if ("".equals(imageURL)) {
            imageView.setVisibility(View.GONE);
        }

        name.setText(hospitalName);

        // A non-empty Address1 selects the detailed layout: a multi-line address, two phones and a
        // fax, and one line per weekday. The tabs line up the colons. In this branch the
        // visit-time view is left as it is.
        if (Address1.length() > 0) {
            add.setText("\n" + "ADDRESS : " + "\n\t" + Address1 + "\n\t"
                    + Address2 + "\n\t" + City + "\n\t" + State + "\n\t"
                    + "ZIP-" + "\t" + zipCode);
			/* address1+address2+city+state, zip */
            phn.setText("\n\n" + "PHONE1 : " + phone + "\n" + "PHONE2 : "
                    + mPhone2 + "\n" + "FAX : " + fax);
			/* phn1, phn2, fax */
            visitdays.setText("\n" + "Visit Days : " + "\n\t" + "Monday" + "\t"
                    + "\t" + "\t" + ":" + Monday + "\n\t" + "Tuesday" + "\t" + "\t" + ":"
                    + Tuesday + "\n\t" + "Wednesday" + "\t" + ":" + Wednesday
                    + "\n\t" + "Thursday" + "\t" + "\t" + ":" + Thursday
                    + "\n\t" + "Friday" + "\t" + "\t" + "\t" + "\t" + ":" + Friday
                    + "\n\t" + "Saturday" + "\t" + "\t" + ":" + Saturday
                    + "\n\t" + "Sunday" + "\t" + "\t" + "\t" + ":" + Sunday);
        } else {
            // Short layout, built from the single-line address, phone, visit-days and visit-time
            // fields.
            add.setText(address + " " + zipCode);
            phn.setText("Phone : " + phone);
            visitdays.setText("Visit Days : " + visitDays);
            visittime.setText("Visit Time : " + visitTime);

        }
    }

    @Override
    public void viewWillDisappear() {

    }

}
