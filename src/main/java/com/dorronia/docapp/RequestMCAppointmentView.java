/*
 * Shows a form for asking to make, reschedule or cancel an appointment, and emails the request
 * through a server form post. viewWillAppear wires one click handler to the three option radio
 * buttons, the four schedule check boxes and the two submit images. onClick keeps the options and
 * the check boxes single-choice and switches which comment fields can be edited. A submit tap goes
 * to postData, which first calls getAndCheckData to copy the inputs into fields and check them,
 * then posts them on a worker through MtThread while a spinner shows. On a reply of "1",
 * clearFields swaps in a freshly inflated copy of this view.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronia.docapp.addon.DOCAppMain;
import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/********************************Request Appointment Container**********************************/

public class RequestMCAppointmentView  extends MtView  implements View.OnClickListener
{

	/**
	 * Result of the latest getAndCheckData call; postData sets it, and its UI callback reads it
	 * again after the post returns.
	 */
	private boolean check;
	/**
	 * Layout this view is built from; clearFields inflates the same layout to replace the view.
	 */
	public static final int VIEW_RESOURCE_ID = R.layout.requset_mc_appointment_view;
	/**
	 * Written by the background request in postData and read by the UI callback after it; keeps
	 * its last value when the request throws.
	 */
	private HttpResponse response;
	public String mAppoMail;	
	private String mFromName;
	private String mFromEmail;
	private String mfromPhone;
	/**
	 * 1, 2 or 3 for the first, second or third option; sent as the appointmenttype value.
	 */
	private int mAppointmentType;
	private String mSchedule;
	/**
	 * Form key under which mComments is sent: "comments", "reschedulecomment" or "cancelcomment",
	 * chosen by getAndCheckData from the checked option.
	 */
	private String mComm = "comments";
	private String mComments;
	/**
	 * Spinner shown while a post is in flight; the UI callback sets this back to null when it
	 * finishes.
	 */
	private ProgressDialog mLoading;
	public  String mDefaultMail;
	/**
	 * Recipient address: the appointment address from the first mail-data entry, or the app-wide
	 * default when that is empty.
	 */
	public String mToEmail;
	
	
	/********************************Constructors**********************************/

	public RequestMCAppointmentView(Context context) 
	{
		super(context);	
	}
	public RequestMCAppointmentView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);	
	}

	/**
	 * Initiating and setting dynamic views
	 */
	@Override
	public void OnInflated() {		
		// The header is styled in code: a bold italic face from the "georgia" family, 18 sp, dark
		// grey.
		TextView text = (TextView)findViewById(R.id.req_app_header_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(18);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.makechangeappoint);
		
	}

	/**
	 * Set listeners for view objects
	 */
	@Override
	public void viewWillAppear() {
		// Listeners are attached each time the view appears, and every control shares this view's
		// onClick, which branches on the view id.
		CheckBox week1 = (CheckBox)findViewById(R.id.req_one_week);
		week1.setButtonDrawable(R.drawable.style_checkbox);
		week1.setOnClickListener(this);
		CheckBox week2 = (CheckBox)findViewById(R.id.req_two_week);
		week2.setButtonDrawable(R.drawable.style_checkbox);
		week2.setOnClickListener(this);
		CheckBox month1 = (CheckBox)findViewById(R.id.req_one_month);
		month1.setButtonDrawable(R.drawable.style_checkbox);
		month1.setOnClickListener(this);
		CheckBox month3 = (CheckBox)findViewById(R.id.req_three_month);
		month3.setButtonDrawable(R.drawable.style_checkbox);
		month3.setOnClickListener(this);
		RadioButton r1 = (RadioButton)findViewById(R.id.req_app_radio1);
		r1.setButtonDrawable(R.drawable.style_radio);
		r1.setOnClickListener(this);
		RadioButton r2 = (RadioButton)findViewById(R.id.req_app_radio2);
		r2.setButtonDrawable(R.drawable.style_radio);
		r2.setOnClickListener(this);
		RadioButton r3 = (RadioButton)findViewById(R.id.req_app_radio3);
		r3.setButtonDrawable(R.drawable.style_radio);
		r3.setOnClickListener(this);
		// setChecked does not fire the OnClickListener, so the onClick branch for the first option
		// does not run here; the starting visibility of the comment fields and the check-box
		// states come from the layout.
		r1.setChecked(true);
		ImageView img = (ImageView)findViewById(R.id.req_app_done);
		img.setOnClickListener(this);
		ImageView img1 = (ImageView)findViewById(R.id.req_app_done_button);
		img1.setOnClickListener(this);
		
	}

	/**
	 * Dos not need to take action while disappearing view
	 */
	@Override
	public void viewWillDisappear() {
		
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		// Both submit images log the same analytics event on every tap, before any validation,
		// then hand off to postData.
		case R.id.req_app_done_button:
		case R.id.req_app_done:
			HashMap<String, String> parameters=new HashMap<String, String>();
			parameters.put("Clicked ", "Home:Request Appointment:Appointment submitted");
			 FlurryAgent.onEvent("REQUEST APPOINTMENT-APPOINTMENT",parameters);
			postData();
			break;
		// First option: both comment fields are replaced by their locked counterparts, one week is
		// preselected and all schedule boxes are enabled; all three radio buttons are set
		// explicitly so exactly one stays checked, whatever grouping the layout has.
		case R.id.req_app_radio1:
			((EditText)findViewById(R.id.req_app_reschedule_lock)).setVisibility(View.VISIBLE);
			((EditText)findViewById(R.id.req_app_cancel_lock)).setVisibility(View.VISIBLE);
			((EditText)findViewById(R.id.req_app_reschedule)).setVisibility(View.INVISIBLE);
			((EditText)findViewById(R.id.req_app_cancel)).setVisibility(View.INVISIBLE);
			
			CheckBox cb1 = (CheckBox)findViewById(R.id.req_one_week);
			cb1.setChecked(true);
			cb1.setEnabled(true);
			CheckBox cb2 = (CheckBox)findViewById(R.id.req_two_week);
			cb2.setChecked(false);
			cb2.setEnabled(true);
			CheckBox cb3 = (CheckBox)findViewById(R.id.req_one_month);
			cb3.setChecked(false);
			cb3.setEnabled(true);
			CheckBox cb4 = (CheckBox)findViewById(R.id.req_three_month);
			cb4.setChecked(false);
			cb4.setEnabled(true);
			((RadioButton)findViewById(R.id.req_app_radio1)).setChecked(true);
			((RadioButton)findViewById(R.id.req_app_radio2)).setChecked(false);
			((RadioButton)findViewById(R.id.req_app_radio3)).setChecked(false);
			break;
		// Second option: only the reschedule comment can be edited; the schedule boxes are reset
		// to one week, as with the first option.
		case R.id.req_app_radio2:
			((EditText)findViewById(R.id.req_app_reschedule)).setVisibility(View.VISIBLE);
			((EditText)findViewById(R.id.req_app_cancel)).setVisibility(View.INVISIBLE);
			((EditText)findViewById(R.id.req_app_reschedule_lock)).setVisibility(View.INVISIBLE);
			((EditText)findViewById(R.id.req_app_cancel_lock)).setVisibility(View.VISIBLE);
			
			CheckBox cb5 = (CheckBox)findViewById(R.id.req_one_week);
			cb5.setChecked(true);
			cb5.setEnabled(true);
			CheckBox cb6 = (CheckBox)findViewById(R.id.req_two_week);
			cb6.setChecked(false);
			cb6.setEnabled(true);
			CheckBox cb7 = (CheckBox)findViewById(R.id.req_one_month);
			cb7.setChecked(false);
			cb7.setEnabled(true);
			CheckBox cb8 = (CheckBox)findViewById(R.id.req_three_month);
			cb8.setChecked(false);
			cb8.setEnabled(true);
			((RadioButton)findViewById(R.id.req_app_radio1)).setChecked(false);
			((RadioButton)findViewById(R.id.req_app_radio2)).setChecked(true);
			((RadioButton)findViewById(R.id.req_app_radio3)).setChecked(false);
			break;
		// Third option: only the cancel comment can be edited, and every schedule box is unchecked
		// and disabled, so no schedule is picked.
		case R.id.req_app_radio3:
			((EditText)findViewById(R.id.req_app_reschedule)).setVisibility(View.INVISIBLE);
			((EditText)findViewById(R.id.req_app_cancel)).setVisibility(View.VISIBLE);
			((EditText)findViewById(R.id.req_app_reschedule_lock)).setVisibility(View.VISIBLE);
			((EditText)findViewById(R.id.req_app_cancel_lock)).setVisibility(View.INVISIBLE);
			
			CheckBox cb9 = (CheckBox)findViewById(R.id.req_one_week);
			cb9.setChecked(false);
			cb9.setEnabled(false);
			CheckBox cb10 = (CheckBox)findViewById(R.id.req_two_week);
			cb10.setChecked(false);
			cb10.setEnabled(false);
			CheckBox cb11 = (CheckBox)findViewById(R.id.req_one_month);
			cb11.setChecked(false);
			cb11.setEnabled(false);
			CheckBox cb12 = (CheckBox)findViewById(R.id.req_three_month);
			cb12.setChecked(false);
			cb12.setEnabled(false);
			((RadioButton)findViewById(R.id.req_app_radio1)).setChecked(false);
			((RadioButton)findViewById(R.id.req_app_radio2)).setChecked(false);
			((RadioButton)findViewById(R.id.req_app_radio3)).setChecked(true);
			break;
		// The check boxes act as a single-choice group: the tapped box is forced back to checked
		// even if the tap had just cleared it, and the other three are cleared, so a tap never
		// leaves none checked.
		case R.id.req_one_week:
			((CheckBox)findViewById(R.id.req_one_week)).setChecked(true);
			((CheckBox)findViewById(R.id.req_two_week)).setChecked(false);
			((CheckBox)findViewById(R.id.req_one_month)).setChecked(false);
			((CheckBox)findViewById(R.id.req_three_month)).setChecked(false);
			break;
		case R.id.req_two_week:
			((CheckBox)findViewById(R.id.req_one_week)).setChecked(false);
			((CheckBox)findViewById(R.id.req_two_week)).setChecked(true);
			((CheckBox)findViewById(R.id.req_one_month)).setChecked(false);
			((CheckBox)findViewById(R.id.req_three_month)).setChecked(false);
			break;
		case R.id.req_one_month:
			((CheckBox)findViewById(R.id.req_one_week)).setChecked(false);
			((CheckBox)findViewById(R.id.req_two_week)).setChecked(false);
			((CheckBox)findViewById(R.id.req_one_month)).setChecked(true);
			((CheckBox)findViewById(R.id.req_three_month)).setChecked(false);
			break;
		case R.id.req_three_month:
			((CheckBox)findViewById(R.id.req_one_week)).setChecked(false);
			((CheckBox)findViewById(R.id.req_two_week)).setChecked(false);
			((CheckBox)findViewById(R.id.req_one_month)).setChecked(false);
			((CheckBox)findViewById(R.id.req_three_month)).setChecked(true);
			break;
		}	
	}	
	
	/**
	 * Sending appointment information through server side scripting language
	 */
	private void postData() 
	{
		// Validation runs before the entity is built, because it also fills every field that the
		// pairs below read; nothing is sent when it fails.
		check = getAndCheckData();
		// The client and the request are created on every call, even when nothing will be sent.
		HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(StaticStringURLs.sendMailUrl);
	    if(DOCMain.isNetwork && check){
	    try {
	        // Seven pairs are added; the capacity of 2 is only an initial size, and the list grows
	        // as needed.
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("fromname", mFromName));
	        nameValuePairs.add(new BasicNameValuePair("fromemail", mFromEmail));
	        nameValuePairs.add(new BasicNameValuePair("fromphone", mfromPhone));
	        nameValuePairs.add(new BasicNameValuePair("appointmenttype", String.valueOf(mAppointmentType)));
	        nameValuePairs.add(new BasicNameValuePair("schedulewithin", mSchedule));
	        nameValuePairs.add(new BasicNameValuePair(mComm, mComments));
	        nameValuePairs.add(new BasicNameValuePair("toemail", mToEmail));
	        
	        // The only checked exception in this block comes from here (an unsupported encoding,
	        // which is an IOException); if it is thrown, no dialog is shown and nothing is posted.
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        
	        mLoading = new ProgressDialog(getContext());
	        mLoading.setMessage("Processing Request ...");
	        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        // The dialog cannot be cancelled, so the user cannot submit twice while it shows; a
	        // second tap that lands before it shows still sends again.
	        mLoading.setCancelable(false);
	        mLoading.show();
	        // A second quick tap replaces mLoading, so each callback closes its own tap's dialog.
	        final ProgressDialog loading = mLoading;
	        
	        // Runs the blocking post; network errors are only printed, and response keeps its
	        // earlier value.
	        VoidFunction threadFunc=new VoidFunction() {
				
				@Override
				public void Function() {
					try {
						response = httpclient.execute(httppost);
					} catch (ClientProtocolException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			};
	        
			// The dialog is closed first, so it does not stay up if a later step throws; a body of
			// "1", as read by HttpHelper.request, counts as success, anything else as failure, and
			// any exception is printed and dropped.
			VoidFunction uiFunc=new VoidFunction() {			
				@Override
				public void Function() {
					try{
						loading.cancel();
						mLoading = null;
				        if(check){
				        	if((HttpHelper.request(response)).equals("1")){
				        		  Toast.makeText(getContext(),StaticData. appointSucc, Toast.LENGTH_SHORT).show();
				        		  clearFields();
				        	}
				        	else if((!(HttpHelper.request(response)).equals("1")))
				        	{
				        		Toast.makeText(getContext(), StaticData.appointFailed, Toast.LENGTH_SHORT).show();
				        	}
				        }
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			};
			// The array order matters: uiFunc reads the response field that threadFunc writes.
			new MtThread().execute(new VoidFunction[]{ threadFunc, uiFunc });
	    	} catch (IOException e) {}
		}
	}
	
	/**
	 * Clearing all fields and initializing again
	 */
	protected void clearFields() 
	{
		// Replaces this view with a new inflation of the same layout rather than clearing each
		// input, so text, options and check boxes all go back to their layout defaults.
		mNavigationController.popView(false);	
		RequestMCAppointmentView reqAppoint= (RequestMCAppointmentView) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.requset_mc_appointment_view);
		mNavigationController.pushView(reqAppoint, true);	
	}
	
	/**
	 * Checking for field blank and email-id validation
	 * @return boolean
	 */
	private boolean getAndCheckData() 
	{
		boolean retVal = true;
		// Needs mMailData to hold at least one entry; entry 0 supplies the appointment address,
		// and an empty one falls back to the default mail.
		mAppoMail = DOCAppMain.mMailData.get(0).mAppointMail;

		if(mAppoMail.equals("")){
			mToEmail = DOCAppMain.mDefaultMail;
		}
		else
			mToEmail = mAppoMail;
			
		CheckBox cb1 = (CheckBox)findViewById(R.id.req_one_week);
		CheckBox cb2 = (CheckBox)findViewById(R.id.req_two_week);
		CheckBox cb3 = (CheckBox)findViewById(R.id.req_one_month);
		CheckBox cb4 = (CheckBox)findViewById(R.id.req_three_month);
		
		RadioButton rb1 = (RadioButton)findViewById(R.id.req_app_radio1);
		RadioButton rb2 = (RadioButton)findViewById(R.id.req_app_radio2);
		RadioButton rb3 = (RadioButton)findViewById(R.id.req_app_radio3);
		
		EditText name = (EditText)findViewById(R.id.req_app_name);
		EditText fMail = (EditText)findViewById(R.id.req_app_e_mail);
		EditText phone = (EditText)findViewById(R.id.req_app_phone);
		EditText res = (EditText)findViewById(R.id.req_app_reschedule);
		EditText can = (EditText)findViewById(R.id.req_app_cancel);

		mFromName = name.getEditableText().toString();
		mFromEmail = fMail.getEditableText().toString();
		mfromPhone = phone.getEditableText().toString();
		
		// The first option (checked when the view appears) sends plain "comments" with no text.
		if(rb1.isChecked())
			mAppointmentType = 1;
		// The second and third options each pick their own comment field and form key; the else
		// branch covers the first option or no option at all.
		if(rb2.isChecked()){
			mAppointmentType = 2;
			mComm = "reschedulecomment";
			mComments = res.getEditableText().toString();}
		else if(rb3.isChecked()){
			mAppointmentType = 3;
			mComm = "cancelcomment";
			mComments = can.getEditableText().toString();}
		else{
			mComm = "comments";
			mComments = "";
		}
		
		// If several boxes are checked, the last test wins; when none is checked (third option),
		// mSchedule keeps its value from the previous call, null before the first.
		if(cb1.isChecked())
			mSchedule = "One Week";
		if(cb2.isChecked())
			mSchedule = "Two Week";
		if(cb3.isChecked())
			mSchedule = "One Month";
		if(cb4.isChecked())
			mSchedule = "Three Month";
		
		Pattern reg = Pattern.compile(".+@.+\\.[a-z]+");
	    Matcher matcher = reg.matcher(mFromEmail);
	    boolean result = matcher.matches();
	    
		// Checks run in a fixed order and stop at the first failure, so each tap shows at most one
		// toast: network, name, email, phone, the required comment, then email format; a blank
		// email therefore shows the enter-email toast, not the invalid one.
		if(!DOCMain.isNetwork){
			Toast.makeText(getContext(),StaticData.appointNoNetwork, Toast.LENGTH_SHORT).show();
			retVal = false;
		} else if(mFromName.equals("")){
			Toast.makeText(getContext(),StaticData.enterName, Toast.LENGTH_SHORT).show();
			retVal = false;
		}else if(mFromEmail.equals("")){
			Toast.makeText(getContext(),StaticData.enterEmail, Toast.LENGTH_SHORT).show();
			retVal = false;
		}else if(mfromPhone.equals("")){
			Toast.makeText(getContext(),StaticData.enterPhone, Toast.LENGTH_SHORT).show();
			retVal = false;
		}else if((mComments.equals("") && mComm.equals("reschedulecomment")) || (mComments.equals("") && mComm.equals("cancelcomment"))){
			Toast.makeText(getContext(),StaticData.enterReqInfo, Toast.LENGTH_SHORT).show();
			retVal = false;
		}else if(!result){
			Toast.makeText(getContext(),StaticData.invalidEmailId, Toast.LENGTH_SHORT).show();
			retVal = false;
		}else
			retVal = true;
		return retVal;
		
	}

		
}
