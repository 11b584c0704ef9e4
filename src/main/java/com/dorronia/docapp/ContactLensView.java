/*
 * Collects a contact lens request from four text fields and sends it as a form post to
 * StaticStringURLs.sendMailUrl. Tapping either done image calls postData, which first runs
 * getAndCheckData to fill the m* fields and pick the recipient, then builds the request from those
 * fields. The network call runs in one MtThread callback and stores its result in the response
 * field. The second callback reads that field, closes the progress dialog and shows a success or
 * failure toast, clearing the form only on success. The check field carries the validation result
 * from postData into that second callback.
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

public class ContactLensView extends MtView{
	
	private  ProgressDialog mLoading;
	public static final int VIEW_RESOURCE_ID = R.layout.contact_lens_view;
	private boolean check;
	private String mFromName;
    private String mFromEmail;
    private String mfromPhone;
    private String mReferFriendComments;
    private String mRefFriendMail;
    /**
     * Written by the network callback and read by the result callback; one field shared by every
     * tap on this view.
     */
    private HttpResponse response;
    private String mToEmail;

	public ContactLensView(Context context, AttributeSet attrs) {
		super( context, attrs );
	}
	
	public ContactLensView(Context context) {
		super( context );
	}

	@Override
	public void OnInflated() {
		TextView text = (TextView) findViewById(R.id.req_refer_friend_header_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC),Typeface.BOLD_ITALIC);
		text.setTextSize(18);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.contactlens);

	}
	
	@Override
	public void viewWillAppear() {
		
		// Both the done image and the done button submit the same way. setOnClickListener replaces
		// any earlier listener, so repeated appearances do not stack handlers.
		ImageView referimg = (ImageView)findViewById(R.id.req_refer_friend_done);
		referimg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postData();
				
			}
		});
		ImageView referbtn = (ImageView)findViewById(R.id.req_refer_friend_done_button);
		referbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postData();
				
			}
		});
			
		
		
	}
	
	protected void postData() {
		
		// Validation runs first; when it fails it has already shown its own toast, and the if
		// below skips the request entirely.
		check=getAndCheckData();
		final HttpClient httpclient = new DefaultHttpClient();
		final HttpPost httppost = new HttpPost(StaticStringURLs.sendMailUrl);
		 if(DOCMain.isNetwork && check)
		    {
		        try {
		            // These five keys and their values make up the request body, with the comment
		            // text under contactlensecomment; renaming a key changes what the endpoint
		            // receives.
		            final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		            nameValuePairs.add(new BasicNameValuePair("fromname", mFromName));
		            nameValuePairs.add(new BasicNameValuePair("fromemail", mFromEmail));
		            nameValuePairs.add(new BasicNameValuePair("fromphone", mfromPhone));
		            nameValuePairs.add(new BasicNameValuePair("contactlensecomment", mReferFriendComments));
		            nameValuePairs.add(new BasicNameValuePair("toemail", mToEmail));
		          
		            
		            
		            // UrlEncodedFormEntity joins the pairs as key=value with '&' and encodes
		            // spaces as '+', so a name of Ann Lee is sent as fromname=Ann+Lee. Its
		            // constructor can throw UnsupportedEncodingException, an IOException, which
		            // the outer catch takes.
		            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		            // Execute HTTP Post Request
		            mLoading = new ProgressDialog(getContext());
					// The dialog cannot be cancelled by the user, so the spinner stays until the
					// result callback cancels it.
					mLoading.setMessage("Processing Request ...");
					mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mLoading.setCancelable(false);
					mLoading.show();
					// A second quick tap replaces mLoading, so each callback closes its own tap's dialog.
					final ProgressDialog loading = mLoading;
		            // Runs off the UI thread. On a protocol or IO failure the exception is only
		            // printed and the response field stays null, so no earlier response is read again.
		            VoidFunction threadFunc = new VoidFunction()
					{
						public void Function()
						{
							response = null;
							try {
								 response = httpclient.execute(httppost);
								
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					};
					VoidFunction uiFunc = new VoidFunction()
					{
			     	@Override
						public void Function()
						{
			     		try
						{
			     			
			     			// The dialog is closed before any branch runs, so it goes away on
			     			// success, on failure and in the catch below.
			     			loading.cancel();
						    mLoading = null;
			     			
			     			// The server signals success with the body "1"; any other body shows
			     			// the failure toast. An exception here, such as from a null response,
			     			// is caught below and shows the failure toast too.
			     			if(check && HttpHelper.request(response).equals("1"))
							        {
							        	Toast.makeText(getContext(), StaticData.refFriendSucc, Toast.LENGTH_SHORT).show();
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
			     		Toast.makeText(getContext(), StaticData.refFriendFailed, Toast.LENGTH_SHORT).show();
			     	}
						}
					};
					// The worker callback is passed first and the result callback second; the
					// result callback reads response, so it depends on running after the worker
					// has finished.
					new MtThread().execute(threadFunc, uiFunc);
		           
			           		            

		        
		        
		        

		    } catch (IOException e1) {
		    }
		    }
	}
	/**
	 * Empties the same four fields that getAndCheckData reads; the m* copies keep the submitted
	 * values until the next validation overwrites them.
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
	
	/**
	 * Copies the form into fields and returns true only when every check passes. The first failing
	 * check shows its toast and returns false, so the user sees one message at a time. With no
	 * network and an empty name, only the no-network toast appears.
	 */
	private boolean getAndCheckData()
    {
		// Uses the first entry of DOCAppMain.mMailData; an empty referral address falls back to
		// AboutView.mDefaultMail as the recipient.
		mRefFriendMail =DOCAppMain.mMailData.get(0).mReferFriendMail;
		
		if(mRefFriendMail.equals(""))
	        mToEmail = AboutView.mDefaultMail;
	     else
	    	 mToEmail = mRefFriendMail;
		
        EditText name = (EditText)findViewById(R.id.req_refer_friend_name);
        EditText fMail = (EditText)findViewById(R.id.req_refer_friend_e_mail);
        EditText phone = (EditText)findViewById(R.id.req_refer_friend_phone);        
        EditText comment = (EditText)findViewById(R.id.req_refer_friend_comment);
        
        // Values are not trimmed, so a field holding only spaces passes the empty checks below.
        mFromName = name.getEditableText().toString();
        mFromEmail = fMail.getEditableText().toString();
        mfromPhone = phone.getEditableText().toString();
        mReferFriendComments = comment.getEditableText().toString();
        
        
        String ePattern = ".+@.+\\.[a-z]+";
      
        // Create a Pattern object
        Pattern p = Pattern.compile(ePattern);
        // Now create matcher object.
        Matcher m = p.matcher(mFromEmail);
        boolean matchFound = m.matches();



        // The network is checked before the fields, and the email pattern only after all empty
        // checks.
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
    
         return true;
    }

	/**
	 * Does nothing, so a request already handed to MtThread is not stopped when the view goes
	 * away.
	 */
	@Override
	public void viewWillDisappear() {
		
	}

}
