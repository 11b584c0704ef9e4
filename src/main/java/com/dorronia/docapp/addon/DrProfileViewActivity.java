/*
 * Hosts the doctor profile view as a standalone activity. It inflates the layout, sets it as the
 * content and then calls viewWillAppear on it directly.
 */
package com.dorronia.docapp.addon;

import android.os.Bundle;

import com.dorronia.docapp.DrProfileView;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtUtils;

public class DrProfileViewActivity extends MtActivity
{
	protected static final int VIEW_RESOURCE_ID = R.layout.drprofile_view;
	public String mDescription;
	public String name;
	public String speciality;
	public String image;
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DrProfileView profileView = (DrProfileView) MtUtils.getViewFromXML(this, R.layout.drprofile_view);
		this.setContentView(profileView);
		profileView.viewWillAppear();  
	}
}
