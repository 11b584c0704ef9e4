/*
 * Collects a name, email, phone and billing comment, checks them, and POSTs them to
 * StaticStringURLs.sendMailUrl together with the billing address from the first
 * DOCAppMain.mMailData entry. Either of two done images calls postData, which validates on the UI
 * thread, encodes the form, shows a spinner, then gives the blocking POST to threadFunc and the
 * reply handling to uiFunc. The callbacks share the response field, so uiFunc relies on threadFunc
 * having stored it first. A successful reply logs a Flurry event, shows a toast and clears the
 * form; any other reply shows the failure toast.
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

/**
 * Screen for sending a billing request by mail. It reads four fields, checks them and posts them
 * with the practice's billing address.
 */
public class RequestBillingView extends MtView
{
	public static final int 						VIEW_RESOURCE_ID 		= R.layout.request_billing_view;
	/**
	 * Latest spinner; uiFunc nulls it after closing the dialog it captured for its own tap.
	 */
	private ProgressDialog							mLoading;
	/**
	 * Not written when execute throws; if still null, HttpHelper.request throws
	 * NullPointerException inside uiFunc, that catch swallows it and neither toast appears.
	 */
	private HttpResponse 							response;
	
	private String									mFromName, mFromEmail, mfromPhone, mBillingComments;
	private String									mBillingMail;
	/**
	 * Recomputed on every submit, so a change to the mail data is picked up on the next tap.
	 */
	private String									mToEmail;
	/**
	 * Set by each postData call and tested again by uiFunc before the reply is read.
	 */
	private boolean check;
	
	public RequestBillingView(Context iContext, AttributeSet iAttrs)
	{
		super(iContext, iAttrs);
	}
	
	public RequestBillingView(Context iContext)
	{
		super(iContext);
	}
	
	@Override
	public void OnInflated()
	{
		TextView text = (TextView)findViewById(R.id.req_billing_header_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(18);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.requestbill);
	}

	@Override
	public void viewWillAppear()
	{
		// setOnClickListener replaces the earlier listener, so showing the view again does not
		// stack handlers.
		ImageView submit = (ImageView)findViewById(R.id.req_billing_done);
		submit.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				postData();
			}
		});
		
		// A second control submits the same way, so both share validation, dialog and reply
		// handling.
		ImageView done = (ImageView)findViewById(R.id.req_billing_done_button);
		done.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				postData();
			}
		});
	}

	@Override
	public void viewWillDisappear()
	{}
	
	/**
	 * Posts the form only when the network flag is set and every field passed the checks;
	 * otherwise getAndCheckData has already shown why, and nothing is sent.
	 */
	private void postData()
	{
		// Validation runs first and shows its own toast; both it and the network flag must hold
		// before anything is sent.
		check = getAndCheckData();
		HttpClient 	httpclient; 
		HttpPost 	httppost;
		httpclient = new DefaultHttpClient();
		httppost = new HttpPost(StaticStringURLs.sendMailUrl);
		if(DOCMain.isNetwork && check){
			try 
			{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("fromname", mFromName));
				nameValuePairs.add(new BasicNameValuePair("fromemail", mFromEmail));
				nameValuePairs.add(new BasicNameValuePair("fromphone", mfromPhone));
				nameValuePairs.add(new BasicNameValuePair("billingcomments", mBillingComments));
				nameValuePairs.add(new BasicNameValuePair("toemail", mToEmail));
				// Encoding happens before the spinner is shown, so if it throws, the empty outer
				// catch ends postData with no dialog open.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				
				mLoading = new ProgressDialog(getContext());
				mLoading.setMessage("Processing Request ...");
				mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mLoading.setCancelable(false);
				mLoading.show();
				// A second quick tap replaces mLoading, so each callback closes its own tap's dialog.
				final ProgressDialog loading = mLoading;
				
				VoidFunction threadFunc = new VoidFunction()
				{
					@Override
					public void Function() 
					{
						try 
						{
							// Blocking call kept off the UI thread; failures are only printed.
							response = httpclient.execute(httppost);
						}
						catch (ClientProtocolException e){e.printStackTrace();} 
						catch (IOException e){e.printStackTrace();}
					}
				};
				VoidFunction uiFunc = new VoidFunction()
				{
					@Override
					public void Function() 
					{
						try
						{
							// Closed before the body is read, so the spinner goes away even if
							// reading fails.
							loading.cancel();
							mLoading = null;
							if(check)
	 						{
								// The server reply must be exactly "1" to count as success.
								if(HttpHelper.request(response).equals("1"))
		 						{
									HashMap<String, String> parameters = new HashMap<String, String>();
							        parameters.put("Appeared ", "Contact Us:Request Billing:Requested for Billing");
							        FlurryAgent.onEvent("CONTACT US", parameters);
		 							Toast.makeText(getContext(), StaticData.billingSucc, Toast.LENGTH_SHORT).show();
		 							// Cleared only on success, so a failed send keeps what the
		 							// user typed.
		 							clearFields();
		 						}
	 							else if(!HttpHelper.request(response).equals("1"))
	 							{
	 								// HttpHelper.request buffered the body on the first read, so
	 								// the else-if test sees the same text and this branch is the
	 								// plain failure case.
	 								Toast.makeText(getContext(), StaticData.billingFailed, Toast.LENGTH_SHORT).show();
	 							}
	 						}
						}
						catch(Exception e){e.printStackTrace();}
					}
				};
				// uiFunc reads response and touches views, so it has to run after threadFunc and
				// on the UI thread.
				new MtThread().execute(threadFunc, uiFunc);
			} catch (IOException e) {}
		}
	}
	
	protected void clearFields() 
	{
		EditText name = (EditText)findViewById(R.id.req_billing_name);
		EditText fMail = (EditText)findViewById(R.id.req_billing_e_mail);
		EditText phone = (EditText)findViewById(R.id.req_billing_phone);
		EditText comment = (EditText)findViewById(R.id.req_billing_comment);
		name.setText("");
		fMail.setText("");
		phone.setText("");
		comment.setText("");
	}

	/**
	 * Requires mMailData to hold at least one entry whose mReqBilMail is non-null; otherwise the
	 * lookup throws before any field is read.
	 */
	private boolean getAndCheckData() 
	{
		// Only the first mail-data entry is used; an empty address falls back to the default mail.
		mBillingMail = DOCAppMain.mMailData.get(0).mReqBilMail;
		if (mBillingMail.equals(""))
		{
			mToEmail = DOCAppMain.mDefaultMail;
		}
		else
		{
			mToEmail = mBillingMail;
		}
		EditText name = (EditText)findViewById(R.id.req_billing_name);
		EditText fMail = (EditText)findViewById(R.id.req_billing_e_mail);
		EditText phone = (EditText)findViewById(R.id.req_billing_phone);
		EditText comment = (EditText)findViewById(R.id.req_billing_comment);
		mFromName = name.getEditableText().toString();
		mFromEmail = fMail.getEditableText().toString();
		mfromPhone = phone.getEditableText().toString();
		mBillingComments = comment.getEditableText().toString();
		Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher matcher = pattern.matcher(mFromEmail);
		boolean matchFound = matcher.matches();
		// Checks run in a fixed order: network, name, email, phone, comment, then email format.
		if (!DOCMain.isNetwork)
		{
			// Offline, an empty form still shows only this toast, because the network test comes
			// first.
			Toast.makeText(getContext(), StaticData.billingNoNetwork, Toast.LENGTH_SHORT).show();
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
		else if (mBillingComments.equals(""))
		{
			Toast.makeText(getContext(), StaticData.checkBillingComment, Toast.LENGTH_SHORT).show();
			return false;
		}
		else if (!matchFound)
		{
			Toast.makeText(getContext(), StaticData.invalidEmailId, Toast.LENGTH_SHORT).show();
			return false;
		}
		// Reached only with the network flag set, all four fields non-empty and an email of the
		// accepted form.
		return true;
	}

}
