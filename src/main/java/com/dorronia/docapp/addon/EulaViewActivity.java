/*
 * Shows the EULA view as its own activity. It inflates the view, sets it as the content and then
 * calls viewWillAppear, the same order DOCAppMain uses on a first run.
 */
package com.dorronia.docapp.addon;

import android.os.Bundle;

import com.dorronia.docapp.EULAView;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtUtils;

public class EulaViewActivity extends MtActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		EULAView mEula = (EULAView) MtUtils.getViewFromXML(this, R.layout.eula_view);
		this.setContentView(mEula);
		mEula.viewWillAppear();  
	}
}
