/*
 * Collects a name, email, phone and note, checks them, and POSTs them with the study's address to
 * StaticStringURLs.sendMailUrl. A tap on the done image calls postData, which validates on the UI
 * thread, encodes the form, shows a spinner, then gives the blocking POST to threadFunc and the
 * reply handling to uiFunc. The two callbacks meet only through the response field, so uiFunc
 * relies on threadFunc having stored it. A reply body of exactly "1" logs a Flurry event, shows
 * the success toast and clears the form; any other body shows the failure toast.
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
 * Enrollment request for a study, sent by mail to the study's own address (mToEmail, set by
 * InfoSelectedStudyView before the view is pushed).
 */
public class InfoEnrollmentRequestView extends MtView 
{
	private ProgressDialog							mLoading;
	/**
	 * Not written when execute throws; if it is still null, HttpHelper.request throws
	 * NullPointerException inside uiFunc, that catch swallows it and neither toast appears.
	 */
	HttpResponse response;
	private String mFromName, mFromEmail, mfromPhone, mNote;
	/**
	 * Replaced by DOCAppMain.mDefaultMail when null or empty at submit time, and the replacement
	 * stays in the field for later submits.
	 */
	public String mToEmail;
	/**
	 * Set by each postData call and tested again by uiFunc before the reply is read.
	 */
	boolean check;
	
	public InfoEnrollmentRequestView(Context iContext, AttributeSet iAttrs)
	{
		super(iContext, iAttrs);
	}
	
	public InfoEnrollmentRequestView(Context iContext)
	{
		super(iContext);
	}

	@Override
	public void OnInflated() 
	{
		TextView text = (TextView)findViewById(R.id.info_en_header_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(18);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.study);
	}

	@Override
	public void viewWillAppear() 
	{
		// setOnClickListener replaces the earlier listener, so showing the view again does not
		// stack submit handlers.
		ImageView submit = (ImageView)findViewById(R.id.info_en_done);
		submit.setOnClickListener(new OnClickListener() 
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
	protected void postData()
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
				nameValuePairs.add(new BasicNameValuePair("enrollnote", mNote));
				nameValuePairs.add(new BasicNameValuePair("toemail", mToEmail));
				// Encoding happens before the spinner is shown, so if it throws, the empty outer
				// catch ends postData with no dialog open.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				
				mLoading = new ProgressDialog(getContext());
				mLoading.setMessage("Processing Request ...");
				mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mLoading.setCancelable(false);
				mLoading.show();
				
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
							// The spinner closes before the body is read, so it goes away even if
							// reading fails.
							mLoading.cancel();
							mLoading = null;
							if(check)
	 						{
								// HttpHelper.request buffers the body, so the else-if reads the
								// same text again and is simply the failure case.
								if(HttpHelper.request(response).equals("1"))
		 						{
									HashMap<String, String> parameters = new HashMap<String, String>();
							        parameters.put("Appeared ", "Home:Practice News:Current Studies:Enrollment Request Sent");
							        FlurryAgent.onEvent("PRACTICE NEWS-STUDIES", parameters);
		 							Toast.makeText(getContext(), StaticData.reqSuccSent, Toast.LENGTH_SHORT).show();
		 							// Cleared only on success, so a failed send keeps what the
		 							// user typed.
		 							clearfields();
		 						}
	 							else if(!HttpHelper.request(response).equals("1"))
	 							{
	 								Toast.makeText(getContext(), StaticData.failToSent, Toast.LENGTH_SHORT).show();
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
	
	protected void clearfields() 
	{
		EditText name = (EditText)findViewById(R.id.info_en_name);
		EditText fMail = (EditText)findViewById(R.id.info_en_e_mail);
		EditText phone = (EditText)findViewById(R.id.info_en_phone);
		EditText note = (EditText)findViewById(R.id.info_en_note);
		name.setText("");
		fMail.setText("");
		phone.setText("");
		note.setText("");
	}

	private boolean getAndCheckData() 
	{
		// A study without its own address falls back to the practice's default mail.
		if (mToEmail == null || mToEmail.equals(""))
		{
			mToEmail = DOCAppMain.mDefaultMail;
		}
		EditText name = (EditText)findViewById(R.id.info_en_name);
		EditText fMail = (EditText)findViewById(R.id.info_en_e_mail);
		EditText phone = (EditText)findViewById(R.id.info_en_phone);
		EditText note = (EditText)findViewById(R.id.info_en_note);
		mFromName = name.getEditableText().toString();
		mFromEmail = fMail.getEditableText().toString();
		mfromPhone = phone.getEditableText().toString();
		mNote = note.getEditableText().toString();
		Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher matcher = pattern.matcher(mFromEmail);
		boolean matchFound = matcher.matches();
		// Network is tested before the fields, so offline an empty form still shows only the
		// no-network toast; the format test is last, so an empty email gets enterEmail, not
		// invalidEmailId.
		if (!DOCMain.isNetwork)
		{
			Toast.makeText(getContext(), StaticData.enrNoNetwork, Toast.LENGTH_SHORT).show();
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
		else if (mNote.equals(""))
		{
			Toast.makeText(getContext(), StaticData.enterReqInfo, Toast.LENGTH_SHORT).show();
			return false;
		}
		else if (!matchFound)
		{
			Toast.makeText(getContext(), StaticData.invalidEmailId, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

}
