/*
 * Adapter that draws each study as a row with its title, a shortened description and an image.
 * getView inflates a fresh row layout on every call and does not reuse convertView. It loads the
 * image from its URL when DOCMain.isNetwork is set, and otherwise from the file that
 * InfoStudiesView.DownloadImages saved under the same derived name.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtDrawableManager;
import com.mt.mtframework.MtUtils;

import java.util.List;

public class InfoStudiesListRow extends ArrayAdapter<InfoDataHolder> {
    MtDrawableManager mDrawables = MtDrawableManager.getInstance();

    public InfoStudiesListRow(Context context, int textViewResourceId, List<InfoDataHolder> objects) {
        super(context, textViewResourceId, objects);
    }
    private String imageName;

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        RelativeLayout l = (RelativeLayout) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.info_studies_list_row);
        InfoDataHolder dataToProcess = getItem(position);

        TextView t = (TextView)l.findViewById(R.id.info_studies_name);
        t.setText(dataToProcess.mTitle);

        TextView t1 = (TextView)l.findViewById(R.id.info_studies_desc);
        // Descriptions of 30 characters or more are cut to 26 plus an ellipsis, so a 40-character
        // text shows as 29 characters; shorter ones get a space on each side.
        if(dataToProcess.mDescription.length()>=30)
        {
            String temp= dataToProcess.mDescription.substring(0, 26);
            t1.setText(temp+"...");
        }
        else
        {
            t1.setText(" "+dataToProcess.mDescription+" ");
        }
        ImageView i = (ImageView) l.findViewById(R.id.info_studies_image);
        // The file name is the URL without the base image URL and without the doc ID, a dash and
        // the app name minus spaces; with doc 12 and app My App, 12-MyApp is removed. It has to
        // match the name DownloadImages saves under.
        imageName = dataToProcess.mImageURL.replace(StaticStringURLs.baseImageUrl, "");
        imageName = imageName.replace(StaticData.varDocId+"-"+StaticData.varAppName.replace(" ",""), "");
        if(DOCMain.isNetwork) {
            MtDrawableManager.getInstance().fetchBitmapOnThread(dataToProcess.mImageURL, i);
        }else {
            Bitmap myBitmap = BitmapFactory.decodeFile(StaticStringURLs.mDownloadDir+"/Images/"+imageName);
            i.setImageBitmap(myBitmap);
        }
        return l;
    }
}
