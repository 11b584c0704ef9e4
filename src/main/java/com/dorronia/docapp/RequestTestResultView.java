/*
 * Collects a test-result request from four text fields and posts it URL-encoded to the shared
 * send-mail endpoint, addressed to the test-result mail or the default mail. Tapping either submit
 * image calls postData, which validates through getAndCheckData before doing anything else. On
 * success it shows a blocking spinner and passes MtThread one callback that runs the request and
 * one that reads its reply. Those callbacks communicate through the response and check fields, so
 * the UI callback relies on the background one having stored the reply. A success logs an
 * analytics event, shows a toast and empties the form.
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
 * Screen for requesting test results by mail. It reads four fields, checks them and posts them
 * with the practice's test result address.
 */
public class RequestTestResultView extends MtView
{
	/**
	 * Spinner for the newest tap; the UI callback clears it after closing its own dialog.
	 */
	private ProgressDialog							mLoading;
	/**
	 * Set on the background thread; after a failed execute it still holds the previous reply, or
	 * null if there was none.
	 */
	private HttpResponse 							response;
	
	/**
	 * Refilled by getAndCheckData on every tap, including taps whose checks fail.
	 */
	private String									mFromName, mFromEmail, mfromPhone, mTestComments;
	private String									mTestResultMail;
	/**
	 * Recipient for the toemail field, picked in getAndCheckData.
	 */
	private String									mToEmail;
	/**
	 * Read by the UI callback when it runs, so a newer tap with failing checks turns it false and
	 * an earlier request then shows no toast.
	 */
	private boolean check;
	
	public RequestTestResultView(Context iContext, AttributeSet iAttrs)
	{
		super(iContext, iAttrs);
	}
	
	public RequestTestResultView(Context iContext)
	{
		super(iContext);
	}
	
	@Override
	public void OnInflated()
	{
		TextView text = (TextView)findViewById(R.id.req_test_header_text);
		// Repeating the style lets TextView fake bold italic when the created typeface lacks it.
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		// Measured in scaled pixels, so 18 grows with the system font scale.
		text.setTextSize(18);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.requesttest);
	}

	@Override
	public void viewWillAppear()
	{
		// Set on each appearance; a new listener replaces the old one.
		ImageView submit = (ImageView)findViewById(R.id.req_test_done);
		submit.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				postData();
			}
		});
		
		// A second control that submits the same form.
		ImageView done = (ImageView)findViewById(R.id.req_test_done_button);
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
		// Checked first so the user sees the reason for a refusal, including the no-network
		// message.
		check = getAndCheckData();
		HttpClient 	httpclient; 
		HttpPost 	httppost;
		httpclient = new DefaultHttpClient();
		httppost = new HttpPost(StaticStringURLs.sendMailUrl);
		if(DOCMain.isNetwork && check){
			try 
			{
				// Holds five pairs; the capacity argument is only a starting size.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("fromname", mFromName));
				nameValuePairs.add(new BasicNameValuePair("fromemail", mFromEmail));
				nameValuePairs.add(new BasicNameValuePair("fromphone", mfromPhone));
				nameValuePairs.add(new BasicNameValuePair("testresultcomments", mTestComments));
				nameValuePairs.add(new BasicNameValuePair("toemail", mToEmail));
				// The entity constructor can throw UnsupportedEncodingException, an IOException
				// handled by the outer catch; then nothing is shown or sent.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				
				mLoading = new ProgressDialog(getContext());
				mLoading.setMessage("Processing Request ...");
				mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// The back key cannot close it; only the UI callback does.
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
							// On a protocol or I/O error the stack trace is printed and response
							// stays as it was.
							response = httpclient.execute(httppost);
						}
						catch (ClientProtocolException e){e.printStackTrace();} 
						catch (IOException e){e.printStackTrace();}
					}
				};
				// Exceptions during reply handling are printed and no toast is shown.
				VoidFunction uiFunc = new VoidFunction()
				{
					@Override
					public void Function() 
					{
						try
						{
							loading.cancel();
							mLoading = null;
							if(check)
	 						{
								// The server reply must be exactly "1" to count as success.
								if(HttpHelper.request(response).equals("1"))
		 						{
									HashMap<String, String> parameters = new HashMap<String, String>();
							        // Note the trailing space in the key; analytics lookups must
							        // match it exactly.
							        parameters.put("Appeared ", "Contact Us:Request Test Results:Requested for Test Results");
							        FlurryAgent.onEvent("CONTACT US", parameters);
		 							Toast.makeText(getContext(), StaticData.testResSucc, Toast.LENGTH_SHORT).show();
		 							// Only a success clears the form; a failure keeps the entries
		 							// for a retry.
		 							clearFields();
		 						}
	 							else if(!HttpHelper.request(response).equals("1"))
	 							{
	 								Toast.makeText(getContext(), StaticData.TestResFailed, Toast.LENGTH_SHORT).show();
	 							}
	 						}
						}
						catch(Exception e){e.printStackTrace();}
					}
				};
				// Returns immediately; the spinner closes and the toast shows from uiFunc.
				new MtThread().execute(threadFunc, uiFunc);
			} catch (IOException e) {}
		}
	}
	
	protected void clearFields() 
	{
		EditText name = (EditText)findViewById(R.id.req_test_name);
		EditText fMail = (EditText)findViewById(R.id.req_test_e_mail);
		EditText phone = (EditText)findViewById(R.id.req_test_phone);
		EditText comment = (EditText)findViewById(R.id.req_test_comment);
		name.setText("");
		fMail.setText("");
		phone.setText("");
		comment.setText("");
	}

	private boolean getAndCheckData() 
	{
		// Only the first mail-data entry is used; an empty address falls back to the default mail.
		mTestResultMail = DOCAppMain.mMailData.get(0).mTestResMail;
		// The configured address must be non-null, since equals is called on it.
		if (mTestResultMail.equals(""))
		{
			mToEmail = DOCAppMain.mDefaultMail;
		}
		else
		{
			mToEmail = mTestResultMail;
		}
		EditText name = (EditText)findViewById(R.id.req_test_name);
		EditText fMail = (EditText)findViewById(R.id.req_test_e_mail);
		EditText phone = (EditText)findViewById(R.id.req_test_phone);
		EditText comment = (EditText)findViewById(R.id.req_test_comment);
		// Empty means exactly "", so spaces alone pass the checks below.
		mFromName = name.getEditableText().toString();
		mFromEmail = fMail.getEditableText().toString();
		mfromPhone = phone.getEditableText().toString();
		mTestComments = comment.getEditableText().toString();
		Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher matcher = pattern.matcher(mFromEmail);
		boolean matchFound = matcher.matches();
		// Checks run in a fixed order: network, name, email, phone, comment, then email format.
		if (!DOCMain.isNetwork)
		{
			Toast.makeText(getContext(), StaticData.testResNoNetwork, Toast.LENGTH_SHORT).show();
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
		else if (mTestComments.equals(""))
		{
			Toast.makeText(getContext(), StaticData.checkTestComment, Toast.LENGTH_SHORT).show();
			return false;
		}
		else if (!matchFound)
		{
			Toast.makeText(getContext(), StaticData.invalidEmailId, Toast.LENGTH_SHORT).show();
			return false;
		}
		// Reached only when every field is filled and the email matched.
		return true;
	}

}
