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

/**
 * List adapter for office hours: each row shows a location's name, image, visit days and visit
 * time.
 */
public class InfoOfficeHoursListRow extends ArrayAdapter<AboutDataHolder> {

	private String imageName;
	
	public InfoOfficeHoursListRow(Context context, int textViewResourceId,
			List<AboutDataHolder> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		// A new row is inflated on every call and the recycled view is ignored.
		final RelativeLayout r = (RelativeLayout) MtUtils.getViewFromXML((MtActivity) getContext(),
				R.layout.info_officehours_list_row);
		
		final AboutDataHolder data = getItem(position);

		TextView t = (TextView) r.findViewById(R.id.info_office_name);
		// Names of 20 characters or more are cut to 17 characters plus "...".
		if(data.mHospitalName.length()>=20){
			// A 25-character name shows 17 characters plus "...", 20 in all; the length check
			// keeps substring in range.
			String temp = data.mHospitalName.substring(0, 17);
			t.setText(temp + "...");
		}
		else{
			// Shorter names get one space on each side, as news descriptions do.
			t.setText(" "+data.mHospitalName+" ");
		}

		TextView t1 = (TextView) r.findViewById(R.id.info_office_visitdays);
		// Visit days and timing are shown as stored, without shortening.
		t1.setText(data.mVisitDays);

		TextView t2 = (TextView) r.findViewById(R.id.info_office_visittime);
		t2.setText(data.mVisitTiming);

		ImageView i = (ImageView) r.findViewById(R.id.info_office_image);
		// Same name rule that InfoOfficeHoursView.DownloadImages uses, so an offline row finds the
		// file saved while online.
		imageName = data.mImageURL.replace(StaticStringURLs.baseImageUrl,"").replace(StaticData.varDocId+"-"+StaticData.varAppName.replace(" ", ""), "");
		if (DOCMain.isNetwork) {
			MtDrawableManager.getInstance().fetchBitmapOnThread(data.mImageURL, i);
		}
		else {  
			// A missing file makes decodeFile return null, and setImageBitmap(null) leaves the
			// image empty.
			Bitmap myBitmap = BitmapFactory.decodeFile(StaticStringURLs.mDownloadDir+"/Images/"+imageName);
			i.setImageBitmap(myBitmap);
		}
		
		return r;
	}
}
