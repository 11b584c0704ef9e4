/*
 * Shows a rating form and emails the rating, the sender's name and email, and a comment through
 * the same server form post as the appointment view. viewWillAppear wires both submit images to
 * postData and copies each rating bar change into mRatingValue. postData calls getAndCheckData to
 * copy and check the inputs, then posts them on a worker through MtThread while a spinner shows.
 * On a reply of "1" it logs an analytics event, shows a toast and clears the text fields in place.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronia.docapp.addon.DOCAppMain;
import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtThread;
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

	/********************************Request Rute Application View Container********************************/


public class RequestRateMyAppView extends MtView
{
	/**
	 * Layout this view is built from.
	 */
	public static int VIEW_RESOURCE_ID = R.layout.request_ratemyapp_view;
	private HttpResponse response;
	private String mRateMail;
	/**
	 * Whole stars from the rating bar; 0 until the user changes it.
	 */
	private int mRatingValue;
	private String mFromName;
	private String mFromEmail;
	private String mRateComments;
	private ProgressDialog mLoading;
	private boolean check;
	/**
	 * Recipient address: the rating address from the first mail-data entry, or the default mail
	 * when that is empty.
	 */
	private String mToEmail;
	
	/********************************Constructors**********************************/
	
	public RequestRateMyAppView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
	}
	
	public RequestRateMyAppView(Context context) 
	{
		super(context);
		
	}
	
	/**
	 * Initiating and setting dynamic views
	 */
	@Override
	public void OnInflated() {
		TextView text = (TextView)findViewById(R.id.req_billing_header_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(18);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.ratemyapp);
	}
	

	/**
	 * Set listeners for view objects
	 */
	@Override
	public void viewWillAppear() 
	{
		ImageView img = (ImageView)findViewById(R.id.req_billing_done);
		img.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				postData();
			}
		});
		ImageView img1 = (ImageView)findViewById(R.id.req_billing_done_button);
		img1.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				postData();
			}
		});
		// The int cast drops any fraction, so 3.5 stars becomes 3 and is sent as "3/5"; the
		// fromUser flag is ignored, so changes made in code are recorded too.
		final RatingBar ratingbar=(RatingBar) this.findViewById(R.id.ratingbar);
		ratingbar.setOnRatingBarChangeListener( new RatingBar.OnRatingBarChangeListener() {
			
			
			public void onRatingChanged(RatingBar arg0, float arg1, boolean arg2) {
				mRatingValue=(int) arg1;
				System.out.println("Rate Value :" +mRatingValue);
			}
		});
		
	}
	
	/**
	 * Dos not need to take action while disappearing view
	 */
	@Override
	public void viewWillDisappear() 
	{
		
	}
	
	/**
	 * Sending appointment and rating information through server side scripting language
	 */
	protected void postData() 
	{
		// getAndCheckData fills every field read below and must succeed before anything is built
		// or sent.
		check = getAndCheckData();
		HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(StaticStringURLs.sendMailUrl);
	    if(DOCMain.isNetwork && check){
	    try {
	    	// The rating goes under the fromphone key and the comment under apprate; a bar never
	    	// touched sends "0/5", since the rating is not part of validation.
	    	String rate=mRatingValue+"/5";
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("fromname", mFromName));
	        nameValuePairs.add(new BasicNameValuePair("fromemail", mFromEmail));
	        nameValuePairs.add(new BasicNameValuePair("fromphone", rate));
	        nameValuePairs.add(new BasicNameValuePair("apprate", mRateComments));
	        nameValuePairs.add(new BasicNameValuePair("toemail", mToEmail));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        mLoading = new ProgressDialog(getContext());
	        mLoading.setMessage("Processing Request ...");
	        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        // The dialog cannot be cancelled, so it blocks further taps until the UI callback
	        // closes it.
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
	        
			// Unlike the appointment view, this view logs its analytics event only after a
			// successful reply of "1".
			VoidFunction uiFunc=new VoidFunction() {			
				@Override
				public void Function() {
					try{
						loading.cancel();
						mLoading = null;
				        if(check){
				        	if((HttpHelper.request(response)).equals("1")){
						    	HashMap<String, String> parameters=new HashMap<String, String>();
						    	parameters.put("Clicked ", "Home:Rate Your Doctor:Submitted");
						    	 FlurryAgent.onEvent("RATE YOUR DOCTOR",parameters);
				        		  Toast.makeText(getContext(),StaticData.billingSucc, Toast.LENGTH_SHORT).show();
				        		  clearFields();
				        	}
				        	else if((!(HttpHelper.request(response)).equals("1")))
				        	{
				        		Toast.makeText(getContext(), StaticData.billingFailed, Toast.LENGTH_SHORT).show();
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
		
		// Only the three text fields are cleared; the rating bar and mRatingValue keep their
		// values, so they still agree and the next submission reuses that rating.
		EditText name = (EditText)findViewById(R.id.req_billing_name);
		EditText fMail = (EditText)findViewById(R.id.req_billing_e_mail);
		EditText comment = (EditText)findViewById(R.id.req_billing_comment);
		
		name.setText("");
		fMail.setText("");
		comment.setText("");
	}
	
	/**
	 * Checking for field blank and email-id validation
	 * @return boolean
	 */
	private boolean getAndCheckData() 
	{
		boolean retVal = true;
		// Needs mMailData to hold at least one entry; entry 0 supplies the rating address.
		mRateMail = DOCAppMain.mMailData.get(0).mapprate;
		
		if(mRateMail.equals("")){
			mToEmail = DOCAppMain.mDefaultMail;
		}
		else
			mToEmail = mRateMail;
			
		EditText name = (EditText)findViewById(R.id.req_billing_name);
		EditText fMail = (EditText)findViewById(R.id.req_billing_e_mail);
		EditText comment = (EditText)findViewById(R.id.req_billing_comment);

		mFromName = name.getEditableText().toString();
		mFromEmail = fMail.getEditableText().toString();
		mRateComments = comment.getEditableText().toString();
		
		Pattern reg = Pattern.compile(".+@.+\\.[a-z]+");
	    Matcher matcher = reg.matcher(mFromEmail);
	    boolean result = matcher.matches();
	    
		// Checks stop at the first failure, in this order: network, name, email, comment, then
		// email format; so a blank email shows the enter-email toast rather than the invalid one.
		if(!DOCMain.isNetwork){
			Toast.makeText(getContext(), StaticData.billingNoNetwork, Toast.LENGTH_SHORT).show();
			retVal = false;
		} else if(mFromName.equals("")){
			Toast.makeText(getContext(), StaticData.enterName, Toast.LENGTH_SHORT).show();
			retVal = false;
		}else if(mFromEmail.equals("")){
			Toast.makeText(getContext(), StaticData.enterEmail, Toast.LENGTH_SHORT).show();
			retVal = false;
		}else if(mRateComments.equals("")){
			Toast.makeText(getContext(), StaticData.checkBillingComment, Toast.LENGTH_SHORT).show();
			retVal = false;
		}else if(!result){
			Toast.makeText(getContext(), StaticData.invalidEmailId, Toast.LENGTH_SHORT).show();
			retVal = false;
		}else
			retVal = true;
		return retVal;
		
	}
}
