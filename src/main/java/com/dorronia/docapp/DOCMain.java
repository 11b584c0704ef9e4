/*
 * Tab-host activity that opens a DBStore, hands it to the TabViewFactory that supplies the tabs,
 * and shows the tab named in the launching intent. A fromHomeScreen flag read from the intent
 * extras is passed to the factory as well. If the EULA preference was never stored, an EULA view
 * is shown modally over the tabs. The DBStore is closed in onDestroy.
 */
package com.dorronia.docapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtTabActivity;
import com.mt.mtframework.MtUtils;

public class DOCMain extends MtTabActivity {

    TabViewFactory mTabFactory;
    boolean fromHomeScreen = false;
    public DBStore dbStore;
	public static String name;
    public static boolean isNetwork;
	public static String mDescription;
	public static String image;
	public static String speciality;
	EULAView mEula;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        dbStore = new DBStore(this);        
        
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            fromHomeScreen = extras.getBoolean("FROM_HOME_SCREEN",false);
        }

        mTabFactory = new TabViewFactory(this);
        // Both fields are set before setTabDataProvider and loadTabs, so the factory has them when
        // the tabs are built.
        mTabFactory.dbStore = this.dbStore;
        mTabFactory.fromHomeScreen = fromHomeScreen;
        setTabDataProvider(mTabFactory);
        loadTabs();
    }
    
    private TimerHandler mTimerHandler = new TimerHandler();

    private class TimerHandler extends Handler {
        public TimerHandler(){}
        
        @Override
        public void handleMessage(Message m){
            onLoadingTimerExpire();
        }
    }
    
    public void onLoadingTimerExpire(){        
        loadTabs();
    }
    
    public void loadTabs(){
        int idx = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            // The last two digits of SELECTED_TAB hold the one-based tab number.
            idx = extras.getInt("SELECTED_TAB");
            // For example, 203 gives tab 3 and index 2; a missing value reads as 0, becomes -1,
            // and is clamped to the first tab.
            idx %= 100;
            idx--;
            if (idx < 0) idx = 0;
        }
        hideLoadingScreen(idx);
        if (showEula()){
            EULAView mEula = (EULAView) MtUtils.getViewFromXML(this,R.layout.eula_view);
            presentModalView(mEula);
        }
    }

    public boolean showEula(){
        // Any stored value other than -1 counts as accepted.
        int mEulaAccept = getSharedPreferences("DOCAPP",MODE_PRIVATE).getInt("eula_displayed", -1);
        return (mEulaAccept == -1);
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        if (dbStore != null){
            dbStore.close();
        }
        
    }


}
