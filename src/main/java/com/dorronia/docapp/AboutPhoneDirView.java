/*
 * Shows a list of hospital and clinic locations, opens a detail screen for a tapped row, and can
 * place a phone call. LoadInfo shows a blocking spinner and runs downloadData on an MtThread; it
 * then calls updateUI, which closes the spinner, binds the list adapter and starts a second
 * MtThread for DownloadImages. The loaded list is shared state: it is written by downloadData and
 * read by updateUI, DownloadImages and onItemClick. A tap therefore relies on LoadInfo having
 * finished, since the row position indexes straight into that list.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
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

import java.util.ArrayList;

/*
 * This class displays the list of all hospitals and their contact numbers,
 * offering a call to reach the hospitals.
 */
public class AboutPhoneDirView extends MtView implements AdapterView.OnItemClickListener {
    public static final int VIEW_RESOURCE_ID = R.layout.about_phonedir_view;

    public AboutPhoneDirView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutPhoneDirView(Context context) {
        super(context);
    }

    /**
     * Stays null until downloadData runs; the adapter is built on this same list, so an adapter
     * position is a valid index here.
     */
    ArrayList<AboutDataHolder> mDataList;
    /**
     * Only non-null between LoadInfo and updateUI.
     */
    private ProgressDialog mLoading;
    private String imageName;

    @Override
    public void OnInflated() {
        ListView myListView = (ListView) findViewById(R.id.phonedirlist);
        myListView.setOnItemClickListener(this);
        TextView text = (TextView) findViewById(R.id.about_phonedir_header_text);
        text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC),
                Typeface.BOLD_ITALIC);
        text.setTextSize(22);
        text.setTextColor(Color.DKGRAY);
        text.setText(R.string.phone_directory);

    }

    @Override
    public void viewWillAppear() {

    }

    @Override
    public void viewWillDisappear() {
    }

    /**
     * Set to non-cancelable so the user cannot leave the spinner before updateUI replaces it with
     * the list.
     */
    public void LoadInfo() {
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
        // MtThread runs the first function and then the second, so updateUI only sees the list
        // once downloadData has set it.
        new MtThread().execute(threadFunc, uiFunc);
    }

    protected void updateUI() {
        mLoading.cancel();
        mLoading = null;
        // Gives the adapter a back reference to this view through its phoneDir field.
        AboutPhoneDirListRow row = new AboutPhoneDirListRow(getContext(), 0,
                mDataList);
        row.phoneDir = this;
        ListView myListView = (ListView) findViewById(R.id.phonedirlist);
        myListView.setAdapter(row);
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
        // The end function is empty, so nothing runs after the images are saved; rows that are
        // already shown are not refreshed.
        new MtThread().execute(myFunc, endFunc);
    }

    /**
     * Only downloads while DOCMain.isNetwork is set. The file name is the image URL with the base
     * URL and the text "docId-AppName" (spaces removed) taken out. For example, with varDocId 12,
     * app name "My App" and URL base + "12-MyApp" + "a.png", the file is saved as "a.png".
     * String.replace removes every match, not only a leading one.
     */
    protected void DownloadImages() {
        if (DOCMain.isNetwork) {
            for (int x = 0; x < mDataList.size(); x++) {
                imageName = mDataList.get(x).mImageURL.replace(
                        StaticStringURLs.baseImageUrl, "");
                imageName = imageName.replace(StaticData.varDocId + "-"
                        + StaticData.varAppName.replace(" ", ""), "");

                // Files go to mDownloadDir/Images, the same folder the detail views read from when
                // offline.
                ContentDownLoader.DownloadFromUrl(
                        mDataList.get(x).mImageURL, imageName,
                        StaticStringURLs.mDownloadDir + "/Images");
            }
        }
    }

    /**
     * Passes the network flag so AboutDataHolder can choose its data source; the result replaces
     * the whole list.
     */
    protected void downloadData() {
        mDataList = AboutDataHolder
                .getLocation(StaticData.varDocId, DOCMain.isNetwork);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View clickedView, int pos,
                            long id) {

        // Copies each field of the tapped entry into a new detail view before pushing it, because
        // that view reads the fields in viewWillAppear.
        AboutSelectedLocationView view = (AboutSelectedLocationView) MtUtils
                .getViewFromXML((MtActivity) getContext(),
                        R.layout.about_selected_location_view);
        view.hospitalName = mDataList.get(pos).mHospitalName;
        view.address = mDataList.get(pos).mAddress;
        view.phone = mDataList.get(pos).mPhone;
        view.visitDays = mDataList.get(pos).mVisitDays;
        view.visitTime = mDataList.get(pos).mVisitTiming;
        view.imageURL = mDataList.get(pos).mImageURL;

        view.zipCode = mDataList.get(pos).mZip;

        view.Address1 = mDataList.get(pos).Address1;
        view.Address2 = mDataList.get(pos).Address2;
        view.fax = mDataList.get(pos).mFax;
        view.mPhone2 = mDataList.get(pos).mPhone2;

        view.Monday = mDataList.get(pos).Monday;
        view.Tuesday = mDataList.get(pos).Tuesday;
        view.Wednesday = mDataList.get(pos).Wednesday;
        view.Thursday = mDataList.get(pos).Thursday;
        view.Friday = mDataList.get(pos).Friday;
        view.Saturday = mDataList.get(pos).Saturday;
        view.Sunday = mDataList.get(pos).Sunday;

        view.City = mDataList.get(pos).City;
        view.State = mDataList.get(pos).State;

        mNavigationController.pushView(view, true);
    }

    public void makeCall(String phoneNumber) {
        // ACTION_CALL dials at once with no dialer confirmation, so Android needs the CALL_PHONE
        // permission for it. For example, "5551234" becomes the URI "tel:5551234".
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse(String.format("tel:%s", phoneNumber)));
        getContext().startActivity(intent);
    }
}
