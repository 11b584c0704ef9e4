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
 * Adapter for news items showing title, shortened description and an image fetched from the
 * network or read from the local Images folder.
 */
public class InfoNewsListRow extends ArrayAdapter<InfoDataHolder> 
{
	
	MtDrawableManager mDrawables = MtDrawableManager.getInstance();
	private String imageName;
	public InfoNewsListRow(Context context, int textViewResourceId, List<InfoDataHolder> objects) 
	{
		super(context, textViewResourceId, objects);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewgroup)
	{
		
		// A new row is inflated on every call, and the recycled view is not reused.
		RelativeLayout l = (RelativeLayout) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.info_news_list_row);
		
		InfoDataHolder data = getItem(position);
		
		TextView t = (TextView)l.findViewById(R.id.info_news_title);
		t.setText(data.mTitle);
		
		TextView t1 = (TextView)l.findViewById(R.id.info_news_desc);
		// Descriptions of 30 or more characters are cut to 26 plus "..."; shorter ones are padded
		// with one space on each side.
		if(data.mDescription.length() >= 30)
		{
			// The length check keeps this in range: a 40-character description shows 26 characters
			// plus "...", 29 in all.
			String temp = data.mDescription.substring(0, 26);
			t1.setText(temp + "...");
		}
		else
		{
			t1.setText( " "+data.mDescription +" ");
		}
		
		ImageView i = (ImageView)l.findViewById(R.id.info_news_image);
		
		// Same name rule that InfoCurrentNewsView.DownloadImages uses, so an offline row finds the
		// file saved while online.
		imageName=data.mImageURL.replace(StaticStringURLs.baseImageUrl, "").replace(""+ StaticData.varDocId+ "-"+ StaticData.varAppName.replace(" ", ""), "");
		
		// Offline, a missing file makes decodeFile return null, and setImageBitmap(null) leaves
		// the image empty.
		if(DOCMain.isNetwork)
			MtDrawableManager.getInstance().fetchBitmapOnThread(data.mImageURL, i);
		else
		{
			Bitmap myBitmap = BitmapFactory.decodeFile(StaticStringURLs.mDownloadDir +"/Images/"+imageName);
			i.setImageBitmap(myBitmap);
		}
		
		return l;
	}

}
