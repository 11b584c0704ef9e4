/*
 * Collects a referral from four text fields and sends it as a URL-encoded POST to the shared
 * send-mail endpoint, addressed to the refer-friend mail or the default one. Either submit image
 * calls postData, which runs getAndCheckData to fill the member strings and toast the first
 * failing check. Only on success does it build the form and start MtThread with a background
 * callback and a UI callback. The background callback leaves the reply in response, which the UI
 * callback turns into a success or failure toast. Unlike the records, test and feedback forms, no
 * analytics event is logged.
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
import android.widget.TextView;
import android.widget.Toast;

import com.dorronia.docapp.addon.DOCAppMain;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.io.IOException;
import java.util.ArrayList;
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

/**
 * Screen for referring someone to the practice by mail. It reads four fields, checks them and
 * posts them with the practice's refer-friend address.
 */
public class RequestReferFriendView extends MtView{
	
	/**
	 * Dialog of the latest tap; reset to null once a UI callback has closed its own dialog.
	 */
	private  ProgressDialog mLoading;
	/**
	 * Set by each tap and read again inside the UI callback, so a later tap with failing checks
	 * silences the toast of an earlier pending request.
	 */
	private boolean check;
	/**
	 * The four form values, refreshed by getAndCheckData on every tap whether or not the checks
	 * pass.
	 */
	private String mFromName;
    private String mFromEmail;
    private String mfromPhone;
    private String mReferFriendComments;
    private String mRefFriendMail;
    /**
     * Filled by the background callback; when execute throws it keeps the value from the previous
     * request, or null if none has succeeded.
     */
    private HttpResponse response;
    /**
     * Either the configured refer-friend address or the default mail, chosen in getAndCheckData.
     */
    private String mToEmail;

	public RequestReferFriendView(Context context, AttributeSet attrs) {
		super( context, attrs );
	}
	
	public RequestReferFriendView(Context context) {
		super( context );
	}

	@Override
	public void OnInflated() {
		TextView text = (TextView) findViewById(R.id.req_refer_friend_header_text);
		// The style argument makes TextView synthesize bold italic if the created typeface does
		// not carry it.
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC),Typeface.BOLD_ITALIC);
		text.setTextSize(18);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.refersomeone);

	}
	
	@Override
	public void viewWillAppear() {
		
		// Re-registered on each appearance; setOnClickListener replaces the previous listener
		// rather than adding one.
		ImageView referimg = (ImageView)findViewById(R.id.req_refer_friend_done);
		referimg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postData();
				
			}
		});
		// Second control with the same action as the first.
		ImageView referbtn = (ImageView)findViewById(R.id.req_refer_friend_done_button);
		referbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postData();
				
			}
		});
		
	}
	
	protected void postData() {
		
		// Run before the network test so that, when the network flag is off, the user still gets
		// the no-network toast from the checks.
		check=getAndCheckData();
		// Declared final so the background callback can capture them.
		final HttpClient httpclient = new DefaultHttpClient();
		final HttpPost httppost = new HttpPost(StaticStringURLs.sendMailUrl);
		 if(DOCMain.isNetwork && check)
		    {
		        try {
		            final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		            nameValuePairs.add(new BasicNameValuePair("fromname", mFromName));
		            nameValuePairs.add(new BasicNameValuePair("fromemail", mFromEmail));
		            nameValuePairs.add(new BasicNameValuePair("fromphone", mfromPhone));
		            // The comment text goes under its own key, which is the only name that differs
		            // from the other request forms.
		            nameValuePairs.add(new BasicNameValuePair("referfriendcomments", mReferFriendComments));
		            nameValuePairs.add(new BasicNameValuePair("toemail", mToEmail));
		            
		            // The entity constructor declares UnsupportedEncodingException, a subclass of
		            // IOException, caught below; in that case no dialog is shown and no request
		            // starts.
		            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		            // Execute HTTP Post Request
		            mLoading = new ProgressDialog(getContext());
					mLoading.setMessage("Processing Request ...");
					mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					// The back key cannot dismiss it, so it stays up until the UI callback cancels
					// it.
					mLoading.setCancelable(false);
					mLoading.show();
					// A second quick tap replaces mLoading, so each callback closes its own tap's dialog.
					final ProgressDialog loading = mLoading;
		            VoidFunction threadFunc = new VoidFunction()
					{
						public void Function()
						{
							try {
								 // Failures are only printed; response is not reset.
								 response = httpclient.execute(httppost);
								
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					};
					// Handles the reply; any exception here is printed and no toast appears.
					VoidFunction uiFunc = new VoidFunction()
					{
			     	@Override
						public void Function()
						{
			     		try
						{
			     			
			     			// Cancels the dialog captured for this tap, not whatever mLoading
			     			// holds now.
			     			loading.cancel();
						    mLoading = null;
			     			
			     			// The server signals success with the body "1"; any other body shows
			     			// the failure toast.
			     			if(check && HttpHelper.request(response).equals("1"))
							        {
							        	Toast.makeText(getContext(), StaticData.refFriendSucc, Toast.LENGTH_SHORT).show();
							        	// Clearing happens only after success, so a failed send
							        	// leaves the input for a retry.
							        	clearFields();
							        	
							        }
							        
							        else if (check && !(HttpHelper.request(response).equals("1")))
							        {
							         // Show Error Message
							        	Toast.makeText(getContext(), StaticData.refFriendFailed, Toast.LENGTH_SHORT).show();
							        }
							        
						}
			     	catch (Exception e) {
			     		e.printStackTrace();
			     	}
						}
					};
					// Returns at once; the outcome arrives later through uiFunc.
					new MtThread().execute(threadFunc, uiFunc);

		    } catch (IOException e1) {
		    }
		    }
	}
	
	/**
	 * Empties the same four fields getAndCheckData reads.
	 */
	protected void clearFields() {
        
        EditText name = (EditText)findViewById(R.id.req_refer_friend_name);
        EditText fMail = (EditText)findViewById(R.id.req_refer_friend_e_mail);
        EditText phone = (EditText)findViewById(R.id.req_refer_friend_phone);        
        EditText comment = (EditText)findViewById(R.id.req_refer_friend_comment);
        
        name.setText("");
        fMail.setText("");
        phone.setText("");
        comment.setText("");
    }
	
	private boolean getAndCheckData()
    {
		// Only the first mail-data entry is read; an empty address falls back to the default mail.
		mRefFriendMail =DOCAppMain.mMailData.get(0).mReferFriendMail;
		
		// The configured address must be non-null, since equals is called on it.
		if(mRefFriendMail.equals(""))
	        mToEmail = DOCAppMain.mDefaultMail;
	     else
	    	 mToEmail = mRefFriendMail;
		
        EditText name = (EditText)findViewById(R.id.req_refer_friend_name);
        EditText fMail = (EditText)findViewById(R.id.req_refer_friend_e_mail);
        EditText phone = (EditText)findViewById(R.id.req_refer_friend_phone);        
        EditText comment = (EditText)findViewById(R.id.req_refer_friend_comment);
        
        // Only equals("") is checked below, so text made only of spaces counts as filled in.
        mFromName = name.getEditableText().toString();
        mFromEmail = fMail.getEditableText().toString();
        mfromPhone = phone.getEditableText().toString();
        mReferFriendComments = comment.getEditableText().toString();
        
        
        String ePattern = ".+@.+\\.[a-z]+";
      
        // Create a Pattern object
        Pattern p = Pattern.compile(ePattern);
        String email = mFromEmail;
        // Now create matcher object.
        Matcher m = p.matcher(email);
        boolean matchFound = m.matches();

        // Network comes first, then each field in turn, with the email format last, so an empty
        // email reports enterEmail rather than invalidEmailId.
        if(!(DOCMain.isNetwork))
           {
            Toast.makeText(getContext(), StaticData.referNoNetwork, Toast.LENGTH_SHORT).show();
             return false;
           }
        
        else if (mFromName.equals(""))
        {
        	Toast.makeText(getContext(), StaticData.enterName, Toast.LENGTH_SHORT).show();
            return false;
        }
   
         else if (mFromEmail.equals(""))
        {
        	Toast.makeText(getContext(), StaticData.enterEmail, Toast.LENGTH_SHORT).show();
             return false;
        }
     
        
        else if (mfromPhone.equals(""))
        {
        	Toast.makeText(getContext(), StaticData.enterPhone, Toast.LENGTH_SHORT).show();
             return false;
        }
         
         else if (mReferFriendComments.equals(""))
        {
        	Toast.makeText(getContext(), StaticData.checkRefFriendComment, Toast.LENGTH_SHORT).show();
             return false;
        }
        
       else if(!matchFound)
        {
        	Toast.makeText(getContext(), StaticData.invalidEmailId, Toast.LENGTH_SHORT).show();
             return false;
        }
    
         // All checks passed, so postData may send.
         return true;
    }

	@Override
	public void viewWillDisappear() {
		
	}

}
