/*
 * Shows the licence page in a WebView and handles its agree button. OnInflated picks a Spanish or
 * default HTML asset by comparing the device's display language against
 * StaticData.language_selected, puts StaticData.varDoctorName in place of each "DOCAPP" token, and
 * loads the page with the asset folder as base URL so relative links resolve there. Agreeing
 * stores a preference, hands deletion of the download directory to MtThread and takes the view out
 * of its modal host. viewWillAppear only styles and fills the header.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dorronia.docapp.addon.DOCAppMain;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtTabActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class EULAView extends MtView {

	
	/***********************************************************************
	* LAYOUT AND VIEW OBJECT ELEMENTS 
	***********************************************************************/
    public static final int VIEW_RESOURCE_ID = R.layout.eula_view;
    Context mContext;

    public EULAView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public EULAView(Context context) {
		super(context);
		mContext = context;
	}
	
	public DOCMain mDocMain;

	@Override
	public void OnInflated() {
		
		AssetManager mgr = getContext().getAssets();
		WebView w = (WebView) findViewById(R.id.webview);
		try {  
			Locale currentLoc = Locale.getDefault();
			// contains is a substring test on the localized language name, so the Spanish page is
			// chosen whenever that name includes StaticData.language_selected.
			if(currentLoc.getDisplayLanguage().contains(StaticData.language_selected))
			{
				InputStream in = mgr.open("eula_spanish.htm", AssetManager.ACCESS_STREAMING); 
				String sHTML = MtUtils.StreamToString(in);
				in.close();
				
				// String.replace swaps every literal occurrence of the token, not only the first.
				String newHTML = sHTML.replace("DOCAPP", StaticData.varDoctorName);
				
				w.setBackgroundColor(Color.parseColor("#87ceeb"));
				w.loadDataWithBaseURL("file:///android_asset/", newHTML, "text/html", "utf-8", null);
			
			}
			else
			{
			InputStream in = mgr.open("eula.htm", AssetManager.ACCESS_STREAMING);
			String sHTML = MtUtils.StreamToString(in);
			in.close();
			
			String newHTML = sHTML.replace("DOCAPP",StaticData.varDoctorName);
			
			w.loadDataWithBaseURL("file:///android_asset/", newHTML, "text/html", "utf-8", null);
			}
			
			
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		
		Button agreeBtn = (Button) findViewById(R.id.agree_btn);
		final EULAView view = this;
		agreeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SharedPreferences settings = getContext().getSharedPreferences("DOCAPP", Context.MODE_PRIVATE);
			    SharedPreferences.Editor editor = settings.edit();
			    // The flag goes into the private "DOCAPP" preferences with commit, which writes
			    // synchronously before the directory deletion is started.
			    editor.putInt("eula_displayed", 0);
			    editor.commit();

				// The whole download directory is removed, including the Images folder that
				// InfoCurrentNewsView fills.
				final File dir = new File(StaticStringURLs.mDownloadDir);
				VoidFunction threadFunc = new VoidFunction() {
					public void Function() {
						deleteDir(dir);
					}
				};
				// MtThread is given a pair of callbacks, but nothing needs to run after the
				// deletion, so the second one is empty.
				VoidFunction uiFunc = new VoidFunction() {
					public void Function() {
						
					}
				};

				new MtThread().execute(new VoidFunction[] {threadFunc, uiFunc});
				
				// The view removes itself from a tab host (DOCMain, InitialActivity) or from
				// DOCAppMain; with any other host it stays on screen.
				if (getContext() instanceof MtTabActivity)
					((MtTabActivity)getContext()).removeModalView(view);
				else
				if (getContext() instanceof DOCAppMain)
					((DOCAppMain)getContext()).removeModalView(view);
				
			}
		});

	}
	
	/**
	 * Deletes depth first: each child, recursing into subdirectories, then the directory itself;
	 * the first child that cannot be deleted stops the walk and returns false. For a plain file it
	 * is just dir.delete(). Example: a dir holding a/b.txt removes b.txt, then a, then dir.
	 */
	private boolean deleteDir(File dir) {
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i=0; i<children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	    // The directory is now empty so delete it
	    return dir.delete();
	}

	@Override
	public void viewWillAppear() {
		TextView text = (TextView)findViewById(R.id.eula_header_text);
		
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(20f);
		text.setTextColor(Color.DKGRAY);
		text.setText(StaticData.varAppName+" " + "Eula");
		
		
	}

	@Override
	public void viewWillDisappear() {
		
	}
	
}
