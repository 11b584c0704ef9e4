/*
 * Adapter that builds each row of the services list from a PatientDataHolder: the title, a
 * shortened description and an image. Each call to getView inflates a fresh row from XML and fills
 * it, fetching the image online or decoding the saved file offline.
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

public class PatientServicesListRow extends ArrayAdapter <PatientDataHolder>
{
	/**
	 * Overwritten on every getView call; it only carries the name from its derivation to the file
	 * path within one call.
	 */
	private String imageName;
	MtDrawableManager		mDrawables = MtDrawableManager.getInstance();
	
	public PatientServicesListRow(Context context, int textViewResourceId, List<PatientDataHolder> objects)
    {
        super(context, textViewResourceId, objects);
    }
    
    @Override
	public View getView(int position, View view, ViewGroup viewgroup)
    {
            RelativeLayout row = (RelativeLayout) MtUtils.getViewFromXML((MtActivity)this.getContext(), R.layout.patient_ser_list_row);
            PatientDataHolder data = this.getItem(position);
            TextView myTV = (TextView) row.findViewById(R.id.patient_ser_name);
            String temp;
            myTV.setText(data.mTitle);    
            myTV = (TextView) row.findViewById(R.id.patient_ser_desc);
            // Descriptions of 20 or more characters keep 17 plus an ellipsis, so the row shows at
            // most 20 characters; a 19-character description is shown whole.
            if(data.mDescription.length() >= 20)
            {
            	temp = data.mDescription.substring(0, 17);
            	myTV.setText(temp + "...");
            }
            else 
            	myTV.setText(data.mDescription);
            ImageView myIV = (ImageView) row.findViewById(R.id.patient_ser_image);
            // local file name: URL without the base URL and the doctor/app prefix
            imageName = data.mImageURL.replace(StaticStringURLs.baseImageUrl,"").replace(StaticData.varDocId + "-" + StaticData.varAppName.replace(" ",""),"");
            // Unlike the detail views, an empty derived name does not hide the image; offline it
            // just yields a path that decodes to null.
            if(DOCMain.isNetwork == true)
            	MtDrawableManager.getInstance().fetchBitmapOnThread(data.mImageURL, myIV);
            else
            {
            	// This path must match the folder and name PatientServicesView.DownloadImages
            	// writes to.
            	Bitmap myBitmap = BitmapFactory.decodeFile(StaticStringURLs.mDownloadDir + "/Images/" + imageName);
    			myIV.setImageBitmap(myBitmap);
            }
            return row;
    }
}
