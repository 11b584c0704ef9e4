/*
 * Runs a login screen whose sign-in checks the typed username and password against
 * ServicesOffered.user and ServicesOffered.pass. checkPassword stores the result in the flag field
 * and saves or blanks the credentials in the "docdetails" preferences. onClick reads flag straight
 * after; on a match it sets DOCAppMain.secured and opens a loaded PatientView1. loadInfo shows a
 * spinner and gives downloadData and updateUI to MtThread.execute. iconInfo is shared by
 * downloadData, updateUI and the icon click, which decide from it whether the icon and its label
 * show.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronia.docapp.addon.DOCAppMain;
import com.dorronia.docapp.addon.PatientMessagesView;
import com.dorronia.docapp.addon.Utilities;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;

public class PatientLogin extends MtView implements View.OnClickListener {

    public static final int VIEW_RESOURCE_ID = R.layout.patient_login;
    private ProgressDialog mLoading;
    /**
     * Stays null until downloadData has run; while null, updateUI hides the icon and the icon
     * click leaves the banner unset.
     */
    private PatientDataHolder iconInfo = null;
    public DBStore db;
    /**
     * 1 after the last checkPassword matched, 0 after it failed; onClick reads it straight after
     * the call.
     */
    private int flag;
    EditText user,pass;
   ArrayList<PatientDataHolder>mlist;

    public PatientLogin(Context context) {
        super(context);
    }

    public PatientLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

   String s="drawable-en-rFR-port-mdpi";

    @Override
    public void OnInflated(){
        TextView text = (TextView) findViewById(R.id.patient_text);
        text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC),
                Typeface.BOLD_ITALIC);

        text.setTextSize(20);
        text.setTextColor(Color.DKGRAY);
        text.setText(R.string.login);

        TextView iconlabel = (TextView) findViewById(R.id.icon_label);
        iconlabel.setTypeface(
                Typeface.create("arial", Typeface.BOLD), Typeface.BOLD);
        // Float.valueOf("9.5") gives a size of 9.5 density-independent pixels.
        iconlabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf("9.5"));
    }

    @Override
    public void viewWillAppear() {
// Only when the device is offline and there is no cached check data are the fields left unbound
// and the sign-in image left without a listener, so checkPassword cannot be reached from this
// screen.
if(DOCMain.isNetwork==false && DOCAppMain.mCheckData == null){
	Toast.makeText(getContext(),StaticData.ConnError , Toast.LENGTH_SHORT).show();
}else{
		// The fields are found each time the view appears, before sign-in can be tapped, so
		// checkPassword always has them to read.
		user = (EditText) findViewById(R.id.username);
		pass = (EditText) findViewById(R.id.password);
    ImageView signin =(ImageView) findViewById(R.id.signin);
    signin.setOnClickListener(this);
}
    }

    @Override
    public void viewWillDisappear() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.signin:
        	    // Must run before flag is read; otherwise flag would still hold the result of the
        	    // earlier attempt.
        	    checkPassword();
                if(flag == 1){
                	// secured is set before PatientView1 is built and loaded.
                	DOCAppMain.secured = 1;
                	PatientView1 patientView = (PatientView1) MtUtils.getViewFromXML(
                    (MtActivity) getContext(), R.layout.patient_view);
                	 patientView.loadInfo();
                	 this.mNavigationController.pushView(patientView, true);

                }else{
                	Toast.makeText(getContext(),"Invalid Username or Password", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.patient_info:
                AboutUsView aboutUs = (AboutUsView) MtUtils.getViewFromXML(
                        (MtActivity) getContext(), R.layout.about_us_view);
                this.mNavigationController.pushView(aboutUs, true);
                break;
            case R.id.icon_patient:
            
                PatientItemView itemView = (PatientItemView) MtUtils
                        .getViewFromXML((MtActivity) getContext(),
                                R.layout.patient_item_view);
                // A null iconInfo means loadInfo has not finished, so the item view keeps its
                // default banner.
                if (iconInfo != null) {
                    itemView.mBanner = iconInfo.mTitle;
                }
                itemView.loadInfo();
                this.mNavigationController.pushView(itemView, true);
                break;
            case R.id.referafriend_patient:
                RequestReferFriendView refFriendView = (RequestReferFriendView) MtUtils
                        .getViewFromXML((MtActivity) getContext(),
                                R.layout.request_refer_friend_view);
                this.mNavigationController.pushView(refFriendView, true);
                break;
            case R.id.messages_patient:
                {
                	PatientMessagesView patientMessagesView = (PatientMessagesView) MtUtils.getViewFromXML((MtActivity) getContext(),
                                                                R.layout.patient_messages_view);
                	// db is public and never set in this class, so the messages view gets whatever
                	// value the caller put here.
                	patientMessagesView.db = db;
                    patientMessagesView.loadInfo();
                    this.mNavigationController.pushView(patientMessagesView, true);
                    break;
                }
            case R.id.weblinks_patient:
            	// This checks only isNetwork, so cached check data does not open web links while
            	// offline.
            	if(DOCMain.isNetwork==false){
            		Toast.makeText(getContext(),StaticData.ConnError , Toast.LENGTH_SHORT).show();
            		}else{
            InfoWebLinksListView weblink = (InfoWebLinksListView) MtUtils
                        .getViewFromXML((MtActivity) getContext(),
                                R.layout.info_weblinks_list_view);
                weblink.loadInfo();
                this.mNavigationController.pushView(weblink, true);
            	}
                break;
            default:
                break;
        }
    }

    // Sets flag to 1 and stores the credentials on a match, otherwise sets it to 0 and clears them
    private void checkPassword() {
    	String username = user.getText().toString();
        String password = pass.getText().toString();

        // Private preferences file "docdetails" holds the keys "name" and "pass".
        SharedPreferences myPrefs = getContext().getSharedPreferences("docdetails", Context.MODE_PRIVATE);
        
        // The match is exact and case-sensitive with no trimming, so "admin " with a trailing
        // space fails; if ServicesOffered.user is null, equals returns false and flag becomes 0.
        if(username.equals(ServicesOffered.user) && password.equals(ServicesOffered.pass)){
    flag = 1;
    SharedPreferences.Editor editor = myPrefs.edit();
	editor.putString("name",username ); 
	editor.putString("pass",password );
	editor.commit();
    }else{
        flag = 0;
        SharedPreferences.Editor editor = myPrefs.edit();
    	editor.putString("name","" ); 
    	editor.putString("pass","" );
    	editor.commit();
    	
    	}
    }
    
    public void loadInfo() {
        // The dialog cannot be dismissed by the user; only updateUI cancels it.
        mLoading = new ProgressDialog(getContext());
        mLoading.setMessage("Loading data ...");
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setCancelable(false);
        mLoading.show();

        VoidFunction threadFunc = new VoidFunction() {
            @Override
            public void Function() {
                downloadData();
            }
        };

        VoidFunction uiFunc = new VoidFunction() {
            @Override
            public void Function() {try{
                // An exception thrown by updateUI is printed and not passed on.
                updateUI();
            }catch(Exception e){
            	e.printStackTrace();
            }
            }
        };

        MtThread thread = new MtThread();
        thread.execute(threadFunc, uiFunc);

    }

    protected void updateUI() {
        // Assumes loadInfo created the dialog; it is set to null once cancelled.
        mLoading.cancel();
        mLoading = null;
        if (iconInfo != null) {
            // An id of "-1" means there is no icon, including the fallback holder that
            // downloadData builds after a failure.
            if (iconInfo.mId.equals("-1")) {
                findViewById(R.id.icon_patient).setVisibility(View.INVISIBLE);
                findViewById(R.id.icon_label).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.icon_patient).setVisibility(View.VISIBLE);
                findViewById(R.id.icon_label).setVisibility(View.VISIBLE);
                String iconName = iconInfo.mImageURL;
                // Android resource names are lowercase, so "Icon5" becomes "icon5" before the
                // drawable identifier is looked up.
                iconName = iconName.toLowerCase();

                ImageView infoItems = (ImageView) findViewById(R.id.icon_patient);
                infoItems
                        .setImageResource(Utilities
                                .getDrawableResourceIdentifier(getContext(),
                                        iconName));

                TextView iconLabel = (TextView) findViewById(R.id.icon_label);
                // The title is shown in upper case, e.g. "Title" is shown as "TITLE".
                iconLabel.setText(iconInfo.mTitle.toUpperCase());
            }
        } else {
            findViewById(R.id.icon_patient).setVisibility(View.INVISIBLE);
            findViewById(R.id.icon_label).setVisibility(View.INVISIBLE);
        }
    }

    protected void downloadData() {
        try{
            // If the lookup throws, a holder with id "-1" takes its place, so updateUI hides the
            // icon and label instead of showing stale data.
            iconInfo = PatientDataHolder.getIconInfo(StaticData.varDocId, DOCMain.isNetwork);
        }catch(Exception e){
        	iconInfo=new PatientDataHolder();
        	iconInfo.mImageURL="icon5";
        	iconInfo.mTitle="Title";
        	iconInfo.mId="-1";
        }
    }
}
