/*
 * Profile screen that logs an analytics event each time it appears. It then fills its header,
 * description and speciality text and its profile image from the static fields on DOCMain, so
 * those fields must be set before the view appears. When DOCMain.isNetwork is true, the image
 * value is passed to MtDrawableManager.fetchBitmapOnThread. Otherwise it names a file under the
 * download directory's Images folder.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtDrawableManager;
import com.mt.mtframework.MtView;

import java.util.HashMap;

public class DrProfileView extends MtView{
    
    public static final int VIEW_RESOURCE_ID = R.layout.drprofile_view;
    public String name; 
    public String mDescription;
    public String image;
    public String speciality;
	
    public DrProfileView(Context context, AttributeSet attrs){
        super(context,attrs);
    }
    
    public DrProfileView(Context context){
        super(context);
    }
    
    public void  viewWillAppear(){
    	HashMap <String, String> parameters = new HashMap<String, String>();
        parameters.put("Appeared ", "Home:Doctor Details Viewed");
        FlurryAgent.onEvent("HOME", parameters);
		TextView drName=(TextView)findViewById( R.id.drprofile_header_text);
		TextView drDescription=(TextView)findViewById(R.id.drprofile_desc_text);
		TextView drSpeciality=(TextView)findViewById(R.id.drprofile_speciality_text);
		ImageView profileImage=(ImageView)findViewById(R.id.drprofile_image);
		drName.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		drName.setTextSize(20);
		drName.setTextColor(Color.DKGRAY);
		name=DOCMain.name;
		mDescription=DOCMain.mDescription;
		speciality=DOCMain.speciality;
		image=DOCMain.image;
		
		// Names of 25 or more characters are cut to 21 characters plus "...": a 30-character name
		// shows as 24 characters, while a 24-character name is shown whole.
		if(name.length()>=25)
		{
			String temp=name.substring(0, 21);
			drName.setText(temp+"...");
		}
		else
			drName.setText(name);
		drDescription.setText(mDescription);
		drSpeciality.setText(speciality);
		drSpeciality.setTypeface(Typeface.DEFAULT_BOLD);
		if(DOCMain.isNetwork)
			MtDrawableManager.getInstance().fetchBitmapOnThread(image,profileImage);
		else
		{
			// decodeFile returns null for a missing or unreadable file, which leaves the ImageView
			// without an image.
			Bitmap myBitmap = BitmapFactory.decodeFile(StaticStringURLs.mDownloadDir+"/Images/"+image);
			profileImage.setImageBitmap(myBitmap);
		}
        
        
    }
    public void  viewWillDisappear(){
        
    }

    public void  OnInflated(){
        
    }

}
