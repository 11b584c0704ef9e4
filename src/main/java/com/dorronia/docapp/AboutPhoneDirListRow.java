/*
 * Adapter that builds one phone-directory row per record: a name cut to fit, an image loaded from
 * the network or from the locally saved copy, and a call icon. Tapping the icon passes that
 * record's phone number to phoneDir.makeCall. The owning view must assign phoneDir before any icon
 * is tapped. A fresh row layout is inflated on every getView call.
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

public class AboutPhoneDirListRow extends ArrayAdapter<AboutDataHolder> {
	
	MtDrawableManager mDrawables = MtDrawableManager.getInstance();
	public AboutPhoneDirView phoneDir;
	private String imageName;

	public AboutPhoneDirListRow(Context context, int textViewResourceId,
			List<AboutDataHolder> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		RelativeLayout l = (RelativeLayout) MtUtils.getViewFromXML((MtActivity) getContext(),
				R.layout.about_phonedir_list_row);

		final AboutDataHolder data = getItem(position);
        
		TextView t = (TextView) l.findViewById(R.id.phonedir_name);
		// Names of 20 or more characters become their first 17 plus "..."; unlike the location
		// rows, shorter names get no padding.
		if(data.mHospitalName.length()>=20){
			String temp = data.mHospitalName.substring(0, 17);
			t.setText(temp+"...");
		}
		else{
			t.setText(data.mHospitalName);
		}
		
		ImageView i = (ImageView) l.findViewById(R.id.phonedir_image);
		// Same file name rule used when images are saved, so the offline branch reads the file
		// from Images.
		imageName = data.mImageURL.replace(StaticStringURLs.baseImageUrl,"").replace(StaticData.varDocId+"-"+StaticData.varAppName.replace(" ", ""), "");
		if (DOCMain.isNetwork) {
			MtDrawableManager.getInstance().fetchBitmapOnThread(data.mImageURL, i);
		}
		else {  
			Bitmap myBitmap = BitmapFactory.decodeFile(StaticStringURLs.mDownloadDir+"/Images/"+imageName);
			i.setImageBitmap(myBitmap);	
		}
		
		ImageView i1 = (ImageView) l.findViewById(R.id.phonedir_call_image);
		i1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the phoneDir reference set by the owning view; the phone number is captured
				// from this row's record when the row is built.
				phoneDir.makeCall(data.mPhone);
			}
		});
		
		return l;
	}
}
