/*
 * Builds the doctor's "about" screen: a header, a profile card filled from downloaded doctor data,
 * and a grid of icons for the sections enabled in settings. OnInflated shows a spinner and hands
 * MtThread two functions: downloadData, which fills mDoctorData, mMailData and mCheckData, and
 * then updateUI, which reads mDoctorData, so it must run after the download. viewWillAppear
 * rebuilds the icon grid each time, giving each icon its drawable id as its view id so onClick can
 * switch on it. navigateToDrProfile pushes a DrProfileView built from the fields that updateUI
 * cached, and fromHomeScreen makes that push happen once.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronia.docapp.addon.DOCAppMain;
import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtDrawableManager;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AboutUs extends MtView implements View.OnClickListener{
    public static final int VIEW_RESOURCE_ID = R.layout.about_us;
    
    /**
     * Filled by downloadData; static, so it is shared by every instance.
     */
    public static ArrayList<InfoDataHolder> mCheckData;
    
    /**
     * Copied by updateUI from the last record in mDoctorData; imageName is the local file name
     * that updateUI derives from docImageUrl.
     */
    String docName,docSpeciality,docImageUrl,imageName;
    /**
     * Null until downloadData runs, which is how viewWillAppear tells that no doctor data has
     * loaded yet.
     */
    ArrayList<AboutDataHolder> mDoctorData;
    /**
     * The e-mail of the last doctor record, written by updateUI.
     */
    public static String mDefaultMail;
    public static ArrayList<AboutDataHolder> mMailData;
    
    
    /**
     * Handed to DrProfileView as its description.
     */
    public String mDescription;
    /**
     * Cancelled and set to null by updateUI.
     */
    ProgressDialog mLoading;
    /**
     * When true, the profile opens on its own once data is ready; navigateToDrProfile clears it.
     */
    boolean fromHomeScreen = false;
    MtDrawableManager mDrawable;
    
    /**
     * Drawable ids of the enabled section icons, in display order; cleared before each rebuild and
     * on disappearance.
     */
    ArrayList<Integer> iconlist = new ArrayList<Integer>();
    TableLayout iconTable;
    ImageView iconImage;
    /**
     * Screen size in pixels, read in viewWillAppear and used to size the grid cells.
     */
    int width,height;
    
    public AboutUs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public AboutUs(Context context) {
        super(context);
    }

    @Override
    public void OnInflated() {
        TextView text = (TextView) findViewById(R.id.about_text);
        text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC),Typeface.BOLD_ITALIC);
        text.setTextSize(25);
        text.setTextColor(Color.DKGRAY);
        text.setText(R.string.aboutus);
        
        // Not cancelable, so the user cannot dismiss it before updateUI cancels it.
        mLoading = new ProgressDialog(getContext());
        mLoading.setMessage("Loading data ...");
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setCancelable(false);
        mLoading.show();
        
        VoidFunction threadFunc = new VoidFunction()
        {
            @Override
            public void Function() 
            {
                downloadData();
            }
        };

        
        // Exceptions from updateUI are printed rather than thrown.
        VoidFunction uiFunc = new VoidFunction()
        {
            @Override
            public void Function() 
            {
                try{
                    updateUI();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        MtThread mtThread = new MtThread();
        mtThread.execute(threadFunc, uiFunc);
    }
    
    @Override
    public void viewWillAppear() {
        // Logs the event twice, first with no parameters and then with a parameter map.
        FlurryAgent.onEvent("ABOUT US");
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Appeared ", "About Us Page");
        FlurryAgent.onEvent("ABOUT US", articleParams);
        
        
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;    
        
        ImageView info_info = (ImageView) findViewById(R.id.about_info);
        info_info.setOnClickListener(this); 
        
        // Without this, icons from an earlier appearance would be added again.
        iconlist.clear();
        // Offline with no cached check data, only a toast is shown and no grid is built.
        if(!DOCMain.isNetwork && DOCAppMain.mCheckData == null){
            Toast.makeText(getContext(), StaticData.ConnError, Toast.LENGTH_SHORT).show();
        }else{
            // Each section whose flag in the first settings record is "1" adds its icon. There are
            // five flags, so the list holds at most five icons.
            if (DOCAppMain.mSettingsData.get(0).staff.equals("1")){
                iconlist.add(R.drawable.staff_about);
            }
            if (DOCAppMain.mSettingsData.get(0).Office_Hours.equals("1")){
                iconlist.add(R.drawable.officehours_info);
            }
            if (DOCAppMain.mSettingsData.get(0).History.equals("1")){
                iconlist.add(R.drawable.history_about);
            }
            if (DOCAppMain.mSettingsData.get(0).mission.equals("1")){
                iconlist.add(R.drawable.mission_about);
            }
            if (DOCAppMain.mSettingsData.get(0).about.equals("1")){
                iconlist.add(R.drawable.aboutus_about);
            }
            
            iconTable = (TableLayout) findViewById(R.id.tl1);
            TableRow row = null;
            
            int counter = 0;
            
            System.gc();
            // Cell size follows the screen: at 720x1280, wid = 225 and ht = (int) 304.76 = 304.
            int wid = (int) (width/3.2);
            int ht = (int) (height/4.2);
            
            // Fill a 3x3 grid; running out of icons throws, and the partial row is added before stopping
            for (int i = 0; i < 3; i++) {
                try{
                    row = new TableRow(getContext());
                for (int j = 0; j < 3; j++) {
    
                    TableRow.LayoutParams lp = new TableRow.LayoutParams(wid,ht);
                    
                    iconImage = new ImageView(getContext());            
                    // Using the drawable id as the view id lets onClick tell the icons apart.
                    iconImage.setId(iconlist.get(counter));
                    iconImage.setImageResource(iconlist.get(counter));
                    iconImage.setLayoutParams(lp);        
                    row.addView(iconImage);
                    iconImage.setOnClickListener(this);
                    
                    // A 10x10 empty TextView after each icon acts as a spacer.
                    TableRow.LayoutParams txtViewlp = new TableRow.LayoutParams(10,10);
                    TextView txtView = new TextView(getContext());            
                    txtView.setLayoutParams(txtViewlp);        
                    row.addView(txtView);
                    counter++;
                }
                iconTable.addView(row);
                }catch (Exception e) {
                    e.printStackTrace();
                    iconTable.addView(row);
                    break;
                }
            }   
        }
        
        // Offline with no doctor data loaded, a connection toast is shown.
        if(!DOCMain.isNetwork && mDoctorData == null){
            Toast.makeText(getContext(), StaticData.ConnError, Toast.LENGTH_SHORT).show();
        }
        
        // Only once updateUI has filled in the doctor's data; while it loads, updateUI pushes the
        // profile itself when online (offline, at the next appearance). navigateToDrProfile clears
        // the flag, so the profile is pushed once.
        if(fromHomeScreen && docName != null){
            navigateToDrProfile();
        }
    }

    /**
     * Cancels the spinner, then keeps the values of the last record in mDoctorData. If the list is
     * empty, docName stays null, the length check throws, and the wrapper in OnInflated catches
     * the exception.
     */
    protected void updateUI() {
    	mLoading.cancel();
        mLoading = null;
        ImageView docImage = (ImageView) findViewById(R.id.var_image);
        TextView name = (TextView) findViewById(R.id.about_name);
        TextView speciality = (TextView) findViewById(R.id.about_speciality);
        TextView msg = (TextView) findViewById(R.id.about_msg);
        for(AboutDataHolder doc:mDoctorData)
        {
            docName = doc.mDocName;
            docSpeciality = doc.mSpeciality;
            docImageUrl = doc.mImageURL;
            mDescription = doc.mDesc;
            mDefaultMail = doc.mEmail;
        }
        // A name of 25 or more characters becomes its first 21 characters plus "...". A
        // 30-character name shows as 24 characters. Shorter names are padded with one space on
        // each side.
        if(docName.length()>=25)
        {
            String temp = docName.substring(0, 21);
            name.setText(temp+"...");   
        }
        else
        {
            name.setText(" "+docName+" ");
        }
        // The same rule with a 30-character limit: the first 27 characters plus "...".
        if(docSpeciality.length()>=30)
        {
            String temp = docSpeciality.substring(0, 27);
            speciality.setText(temp+"...");
        }
        else
        {
            speciality.setText(" "+docSpeciality+" ");
        }
        String relativeUrl = docImageUrl.replace(StaticStringURLs.baseImageUrl, "");
        // The prefix is the doctor id, a hyphen and the app name with its spaces removed. For id 7
        // and "My App" it is "7-MyApp".
        String docPrefix = StaticData.varDocId+"-"+StaticData.varAppName.replace(" ", "");
		// Local file name: image URL without the base URL and the doctor/app prefix
		imageName = relativeUrl.replace(docPrefix, "");
        
        
        // Online, the image is shown from its URL and also saved under the download directory as
        // imageName, so the offline branch can decode it later. Once the save is done, the profile
        // is pushed if fromHomeScreen is still set.
        if(DOCMain.isNetwork){
            MtDrawableManager.getInstance().fetchBitmapOnThread(docImageUrl, docImage);
            
            VoidFunction threadFunc = new VoidFunction()
            {
                @Override
                public void Function() 
                {
                	ContentDownLoader.DownloadFromUrl(docImageUrl, imageName, StaticStringURLs.mDownloadDir+"/Images");
                }
            };
            
            VoidFunction uiFunc = new VoidFunction()
            {
                @Override
                public void Function() 
                {
                    try{
                        if(fromHomeScreen){
                            navigateToDrProfile();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            
            MtThread mtThread = new MtThread();
            mtThread.execute(threadFunc, uiFunc);
        }else{
        	// Offline, the saved copy is decoded. decodeFile returns null when it cannot read the
        	// file, which leaves the image empty.
        	Bitmap myBitmap = BitmapFactory.decodeFile((StaticStringURLs.mDownloadDir+"/Images/"+imageName));
        	docImage.setImageBitmap(myBitmap);
        }
        
        // The image, name and speciality each open the profile.
        docImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                navigateToDrProfile();
            }
        });
        name.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                navigateToDrProfile();
            }
        });
        speciality.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                navigateToDrProfile();
            }
        });
    }

    protected void navigateToDrProfile() 
    {
        // Cleared first, so whichever of updateUI and viewWillAppear calls this first is the only
        // one that pushes automatically.
        fromHomeScreen = false;
        DrProfileView mView = (DrProfileView) MtUtils.getViewFromXML((MtActivity)getContext(),R.layout.drprofile_view);
        mView.mDescription = mDescription;
        // Online this passes the URL; offline it passes the local file name, which matches where
        // updateUI found the picture.
        mView.image = (DOCMain.isNetwork)?docImageUrl:imageName;
        mView.speciality = docSpeciality;
        mView.name = docName;
        mNavigationController.pushView(mView, true);
    }

    protected void downloadData() 
    {
        // All three fetches use the doctor id and the current network flag. Their results are read
        // by updateUI and by other screens through the static fields.
        mDoctorData = AboutDataHolder.getDocInfo(StaticData.varDocId,DOCMain.isNetwork);
        mMailData = AboutDataHolder.getDocMailsInfo(StaticData.varDocId,DOCMain.isNetwork);
        mCheckData =  InfoDataHolder.getDataCheck(StaticData.varDocId, DOCMain.isNetwork);
    }

    @Override
    public void viewWillDisappear() {
        // Empties the grid, so the next viewWillAppear builds it from scratch.
        iconlist.clear();
        if (iconTable != null) {
            iconTable.removeAllViews();
        }
    }

	@Override
	public void onClick(View v) {
		// The info button opens AboutUsView. Each section icon, matched by its drawable id, logs a
		// "Clicked " event and then pushes its view. Only the staff and office-hours views are
		// loaded before the push. Other ids are ignored.
		switch (v.getId()) {        
        case R.id.about_info:
            AboutUsView views = (AboutUsView)MtUtils.getViewFromXML((MtActivity)getContext(),AboutUsView.VIEW_RESOURCE_ID);
            mNavigationController.pushView(views, true);
            
            break;

        case R.drawable.staff_about:
            Map<String, String> articleParams1 = new HashMap<String, String>();
            articleParams1.put("Clicked ", "AboutUs:Staff Details");
            FlurryAgent.onEvent("ABOUT US", articleParams1);
            AboutStaffView viewStaff = (AboutStaffView)MtUtils.getViewFromXML((MtActivity)getContext(),R.layout.about_staff_view);
            viewStaff.LoadInfo();            
            mNavigationController.pushView(viewStaff, true);        
            break;
        case R.drawable.officehours_info:
            
            Map<String, String> articleParams2 = new HashMap<String, String>();
            articleParams2.put("Clicked ", "AboutUs:Office Hours ");
            FlurryAgent.onEvent("ABOUT US", articleParams2);
            
            InfoOfficeHoursView officeView = (InfoOfficeHoursView)MtUtils.getViewFromXML((MtActivity)getContext(),R.layout.info_office_hours_view);
            officeView.loadInfo();
              
            mNavigationController.pushView(officeView, true);   
            break;
        case R.drawable.mission_about:
            Map<String, String> articleParams3 = new HashMap<String, String>();
            articleParams3.put("Clicked ", "AboutUs:Mission");
            FlurryAgent.onEvent("ABOUT US", articleParams3);
            AboutMissionView viewMission = (AboutMissionView)MtUtils.getViewFromXML((MtActivity)getContext(),R.layout.about_mission_view);
            mNavigationController.pushView(viewMission, true);
            break;
            
        case R.drawable.history_about:
            Map<String, String> articleParams4 = new HashMap<String, String>();
            articleParams4.put("Clicked ", "AboutUs:History");
            FlurryAgent.onEvent("ABOUT US", articleParams4);
            
            AboutHistoryView viewHistory = (AboutHistoryView)MtUtils.getViewFromXML((MtActivity)getContext(),R.layout.about_history_view);
            mNavigationController.pushView(viewHistory, true);     
            break;
            
        case R.drawable.aboutus_about:
            Map<String, String> articleParams5 = new HashMap<String, String>();
            articleParams5.put("Clicked ", "AboutUs:About Us");
            FlurryAgent.onEvent("ABOUT US", articleParams5);
            
            AboutAboutUsView viewAboutUs = (AboutAboutUsView)MtUtils.getViewFromXML((MtActivity)getContext(),R.layout.about_aboutus_view);
            mNavigationController.pushView(viewAboutUs, true);     
            break;
            
        default:
            break;
        }
	}
}
