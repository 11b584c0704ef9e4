/*
 * Adapter for the tests list: each getView inflates a new row and fills it with the item's title,
 * a description shortened to 45 characters, and an image. Online, the image is fetched from its
 * URL through MtDrawableManager; offline, it is decoded from the Images folder under the download
 * directory by the name derived from that URL.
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

public class PatientTesListRow extends ArrayAdapter <PatientDataHolder>
{
	MtDrawableManager		mDrawables = MtDrawableManager.getInstance();
	/**
	 * Reassigned on every getView call and used only within that call to build the local file
	 * path.
	 */
	private String imageName;
	
	public PatientTesListRow(Context context, int textViewResourceId, List<PatientDataHolder> objects)
    {
        super(context, textViewResourceId, objects);
    }
    
    @Override
	public View getView(int position, View view, ViewGroup viewgroup)
	{
            RelativeLayout row = (RelativeLayout) MtUtils.getViewFromXML((MtActivity)this.getContext(), R.layout.patient_tes_list_row);
            PatientDataHolder data = this.getItem(position);
            TextView myTV = (TextView) row.findViewById(R.id.patient_tes_title);
            String temp;
            myTV.setText(data.mTitle);
            
            myTV = (TextView) row.findViewById(R.id.patient_tes_desc);
            // Descriptions of 45 or more characters keep the first 42 plus an ellipsis, giving
            // exactly 45; a 44-character description is shown whole.
            if(data.mDescription.length() >= 45)
            {
            	temp = data.mDescription.substring(0, 42);
            	myTV.setText(temp + "...");
            }
            else 
            	myTV.setText(data.mDescription);
            
            ImageView myIV = (ImageView) row.findViewById(R.id.patient_tes_image);
            
            // local file name: URL without the base URL and the doctor/app prefix
            imageName = data.mImageURL.replace(StaticStringURLs.baseImageUrl,"").replace(StaticData.varDocId + "-" + StaticData.varAppName.replace(" ",""),"");
            
            // Online, the local name is derived but not used; the image comes from the URL.
            if(DOCMain.isNetwork == true)
            {
            	MtDrawableManager.getInstance().fetchBitmapOnThread(data.mImageURL, myIV);
            }
            else
            {
            	// A missing or undecodable file gives a null bitmap, which leaves the row's image
            	// empty.
            	Bitmap myBitmap = BitmapFactory.decodeFile(StaticStringURLs.mDownloadDir + "/Images/" + imageName);
    			myIV.setImageBitmap(myBitmap);
            }
            return row;
    }
}
