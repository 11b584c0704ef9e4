/*
 * Lists the practice's current studies and opens a detail view for the tapped one. loadInfo shows
 * a spinner and hands downloadData and updateUI to MtThread. downloadData fills mStudyDataList,
 * and updateUI closes the spinner, binds the list through InfoStudiesListRow, then starts a second
 * MtThread that saves each study image to local storage. Those saved files are what
 * InfoStudiesListRow reads when DOCMain.isNetwork is false.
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

public class InfoStudiesView extends MtView implements AdapterView.OnItemClickListener {

    public static final int VIEW_RESOURCE_ID = R.layout.info_studies_view;
    /**
     * Shared by the adapter, DownloadImages and onItemClick; a list position indexes this list
     * directly.
     */
    ArrayList<InfoDataHolder> mStudyDataList;
    /**
     * Scratch file name that DownloadImages reuses for each entry.
     */
    private String imageName;
    private ProgressDialog mLoading;

    public InfoStudiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoStudiesView(Context context) {
        super(context);
    }

    @Override
    public void OnInflated() {

    }

    @Override
    public void viewWillAppear() {
        TextView text = (TextView) findViewById(R.id.info_studies_header_text);
        text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
        text.setTextSize(22);
        text.setTextColor(Color.DKGRAY);
        text.setText(R.string.currentstudies);
        ListView myListView = (ListView) findViewById(R.id.info_studies_list);
        // The listener is set here, before any adapter exists, so clicks only arrive once updateUI
        // has bound mStudyDataList.
        myListView.setOnItemClickListener(this);
    }

    @Override
    public void viewWillDisappear() {

    }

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
        ListView myListView = (ListView) findViewById(R.id.info_studies_list);
        // Resource ID 0 is passed because InfoStudiesListRow inflates its own row layout in
        // getView.
        myListView.setAdapter(new InfoStudiesListRow(getContext(), 0, mStudyDataList));
        VoidFunction myFunc = new VoidFunction() {
            @Override
            public void Function() {
                try {
                    // Errors while saving images are printed and dropped, so the list already on
                    // screen stays as it is.
                    DownloadImages();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

		};
		// Nothing has to run after the image download, so the completion step is empty.
		VoidFunction endFunc = new VoidFunction() {
            @Override
            public void Function() {

            }

		};
		MtThread async = new MtThread();
		async.execute(myFunc, endFunc);
    }

    protected void DownloadImages(){

        // Images are saved only when online; offline, the rows read whatever earlier runs saved.
        if(DOCMain.isNetwork) {
            for(int x =0 ; x<mStudyDataList.size();x++)
            {
                // Strips the same prefixes as InfoStudiesListRow, so the saved file name matches
                // the one it decodes offline.
                imageName = mStudyDataList.get(x).mImageURL.replace(StaticStringURLs.baseImageUrl, "");
                imageName = imageName.replace(StaticData.varDocId+"-"+StaticData.varAppName.replace(" ",""), "");
                ContentDownLoader.DownloadFromUrl(mStudyDataList.get(x).mImageURL, imageName, StaticStringURLs.mDownloadDir + "/Images");
            }

        }
    }

    protected void downloadData() {
        mStudyDataList = InfoDataHolder.getStudyInfo(StaticData.varDocId, DOCMain.isNetwork);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

        HashMap<String, String> parameters1 = new HashMap<String, String>();
        // The Flurry value is the navigation path plus the tapped title, for example Home:Practice
        // News:Current Studies:Flu Study viewed.
        parameters1.put("Appeared ", "Home:" + "Practice News:" + "Current Studies:" + mStudyDataList.get(position).mTitle + " viewed");
        FlurryAgent.onEvent("PRACTICE NEWS-STUDIES", parameters1);

        final InfoSelectedStudyView view = (InfoSelectedStudyView) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.info_sel_study_view);
        // Copies the fields of the chosen entry onto the detail view before pushing it.
        view.mTitle = mStudyDataList.get(position).mTitle;
        view.mImage = mStudyDataList.get(position).mImageURL;
        view.mDesc = mStudyDataList.get(position).mDescription;
        view.mEmail = mStudyDataList.get(position).mEmail;
        mNavigationController.pushView(view, true);
    }
}
