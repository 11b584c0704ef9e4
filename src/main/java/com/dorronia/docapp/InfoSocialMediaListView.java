/*
 * Shows a titled list of social media links for the current doctor and opens the tapped link in a
 * web link view. loadInfo puts up a spinner the user cannot dismiss and hands downloadData and
 * updateUI to MtThread. downloadData fills mWebLinksDataList from InfoDataHolder, and updateUI
 * closes the spinner and shows one row per entry. A click maps its position back into that same
 * list, so the list must not change between updateUI and a click.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import java.util.List;

public class InfoSocialMediaListView extends MtView implements AdapterView.OnItemClickListener {
    public static final int VIEW_RESOURCE_ID = R.layout.info_socialmedia_list_view;
    /**
     * Filled by downloadData; its order is the row order that updateUI shows, which onItemClick
     * relies on to map a position back to an entry.
     */
    ArrayList<InfoDataHolder> mWebLinksDataList;
    /**
     * Created only in loadInfo and cancelled and nulled in updateUI, so updateUI has to come after
     * loadInfo.
     */
    private ProgressDialog mLoading;

    public InfoSocialMediaListView(Context context) {
        super(context);
    }

    public InfoSocialMediaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void OnInflated() {
    }

    @Override
    public void viewWillAppear() {
        TextView text = (TextView) findViewById(R.id.info_weblinks_header_text);
        text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
        text.setTextSize(20);
        text.setTextColor(Color.DKGRAY);
        text.setText(R.string.socialmedia);
    }

    public void loadInfo() {
        mLoading = new ProgressDialog(getContext());
        mLoading.setMessage("Loading data ...");
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the spinner stays up while data loads and only updateUI closes it.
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
        mLoading.cancel();
        mLoading = null;
        ListView myListView = (ListView) findViewById(R.id.info_weblinks_list);
        // Only titles go to the adapter; the URLs stay in mWebLinksDataList and are looked up by
        // position on click.
        List<String> list = new ArrayList();
        for (InfoDataHolder s : mWebLinksDataList) {
            list.add(s.mTitle);
        }
        myListView.setAdapter(new ArrayAdapter(getContext(), R.layout.style_of_list_item_1, list));
        // The listener is set only after the adapter, so no row can be clicked before
        // mWebLinksDataList is filled.
        myListView.setOnItemClickListener( this);
    }

    protected void downloadData() {
        // StaticData.varDocId picks the doctor, and DOCMain.isNetwork is passed along to
        // getSocialMediaLinks.
        mWebLinksDataList = InfoDataHolder.getSocialMediaLinks(StaticData.varDocId, DOCMain.isNetwork);
    }

    @Override
    public void viewWillDisappear() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        HashMap<String, String> parameters1 = new HashMap<String, String>();
        // The Flurry value is the navigation path ending in the tapped title; a title Facebook
        // gives Home:Social Media/Weblinks:Social Media:Facebook viewed.
        parameters1.put("Appeared ", "Home:" + "Social Media/Weblinks:" + "Social Media:" + mWebLinksDataList.get(position).mTitle + " viewed");
        FlurryAgent.onEvent("SOCIAL MEDIA/WEBLINKS-SOCIAL MEDIA", parameters1);

        final InfoWeblinkView view = (InfoWeblinkView) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.info_weblink_view);
        // URL and title are copied onto the new view before it is pushed, so it has them when it
        // is shown.
        view.url = mWebLinksDataList.get(position).mURL;
        view.title = mWebLinksDataList.get(position).mTitle;
        mNavigationController.pushView(view, true);
    }
}
