/*
 * Collects a name, e-mail, phone and comment from the form and posts them to
 * StaticStringURLs.sendMailUrl as a URL-encoded form. Both done images call postData, which first
 * runs getAndCheckData; that method fills the m-fields read later when building the request, so
 * the two must run in this order. The POST runs through MtThread, and a second callback dismisses
 * the spinner, reads the reply through HttpHelper and shows a success or failure toast, clearing
 * the form only on success. The recipient comes from the first entry of DOCAppMain.mMailData,
 * falling back to AboutView.mDefaultMail.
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

public class EyeGlassesView extends MtView
{
	public static final int VIEW_RESOURCE_ID = R.layout.eye_glasses_view;

	/*******************************************************************************
	 * UI WIDGET ELEMENTS
	 ********************************************************************************/
	private ProgressDialog mLoading;

	/*******************************************************************************
	 * META DATA ELEMENTS
	 ********************************************************************************/
	private String mRefFriendMail, mToEmail, mFromName, mFromEmail, mfromPhone,mReferFriendComments;
	/**
	 * Written by the request callback and read by the result callback; reset to null before each
	 * attempt.
	 */
	private HttpResponse response;
	/**
	 * Result of the latest validation; the result callback tests it again before showing a toast.
	 */
	private boolean check;

	public EyeGlassesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EyeGlassesView(Context context) {
		super(context);
	}

	@Override
	public void OnInflated()
	{
		TextView text = (TextView) findViewById(R.id.req_refer_friend_header_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(18f);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.eyeglasses);
	}

	@Override
	public void viewWillAppear()
	{
		
		// Listeners are set on each appearance; setting one again replaces the previous listener,
		// so repeated appearances do not stack calls.
		final ImageView submit = (ImageView) findViewById(R.id.req_refer_friend_done);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				
				postData();
			}
		});
		ImageView done = (ImageView)findViewById(R.id.req_refer_friend_done_button);
		done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				postData();
				
			}
		});
		
	}

	@Override
	public void viewWillDisappear()
	{
	}

	/*******************************************************************************
	 * USER DEFINED FUNCTION ELEMENTS
	 ********************************************************************************/
	protected void postData()
	{
		
		// Nothing is sent unless the network flag is set and every field passed validation;
		// getAndCheckData has already shown the toast explaining a failure.
		check = getAndCheckData();
		final HttpClient httpclient = new DefaultHttpClient();
		final HttpPost httppost = new HttpPost(StaticStringURLs.sendMailUrl);

		if (DOCMain.isNetwork && check)
		{
			try
			{
				
				// The list grows past its initial capacity; five fields are sent: fromname,
				// fromemail, fromphone, eyeglasscomment and toemail.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("fromname", mFromName));
				nameValuePairs.add(new BasicNameValuePair("fromemail", mFromEmail));
				nameValuePairs.add(new BasicNameValuePair("fromphone", mfromPhone));
				nameValuePairs.add(new BasicNameValuePair("eyeglasscomment", mReferFriendComments));
				nameValuePairs.add(new BasicNameValuePair("toemail", mToEmail));
				
				// UrlEncodedFormEntity can throw UnsupportedEncodingException, an IOException,
				// which the outer catch receives before any dialog is shown.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				mLoading = new ProgressDialog(getContext());
				mLoading.setMessage("Processing Request ...");
				mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Not cancellable, so the spinner stays until the result callback cancels it.
				mLoading.setCancelable(false);
				mLoading.show();
				// A second quick tap replaces mLoading, so each callback closes its own tap's dialog.
				final ProgressDialog loading = mLoading;

				VoidFunction threadFunc = new VoidFunction() {
					public void Function()
					{
						response = null;
						try
						{
							// On failure the exception is only logged and response stays null,
							// so no earlier response is read again.
							response = httpclient.execute(httppost);
						}
						catch (ClientProtocolException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				};
				VoidFunction uiFunc = new VoidFunction() {
					public void Function()
					{
						try
						{
							
							loading.cancel();
							mLoading = null;
							// Success is a reply body of exactly "1" as returned by
							// HttpHelper.request; any other text counts as failure.
							if (check && HttpHelper.request(response).equals("1"))
							{
								Toast.makeText(getContext(),StaticData.refFriendSucc, Toast.LENGTH_SHORT).show();
								// Only a successful send empties the form; after a failure the
								// user's input stays for a retry.
								clearFields();
							}
							else if (check && !HttpHelper.request(response).equals("1"))
							{

								Toast.makeText(getContext(), StaticData.refFriendFailed, Toast.LENGTH_SHORT).show();
							}
							
							
						}
						catch (Exception e)
						{
							
							e.printStackTrace();
							// A failed request leaves response null; say so instead of nothing.
							Toast.makeText(getContext(), StaticData.refFriendFailed, Toast.LENGTH_SHORT).show();
						}
					}
				};

				new MtThread().execute(new VoidFunction[] { threadFunc, uiFunc });
			}
			catch (IOException e1)
			{
				 
			}
		}
	}

	/**
	 * Empties the four inputs after a successful send; the values already copied into the m-fields
	 * are left as they are.
	 */
	protected void clearFields()
	{
		EditText name = (EditText) findViewById(R.id.req_refer_friend_name);
		EditText fMail = (EditText) findViewById(R.id.req_refer_friend_e_mail);
		EditText phone = (EditText) findViewById(R.id.req_refer_friend_phone);
		EditText comment = (EditText) findViewById(R.id.req_refer_friend_comment);
		
		
		name.setText("");
		fMail.setText("");
		phone.setText("");
		comment.setText("");
		
		
	}
	private boolean getAndCheckData()
	{
		// Reads the first mail entry, so DOCAppMain.mMailData must hold at least one item before a
		// submission.
		mRefFriendMail = DOCAppMain.mMailData.get(0).mReferFriendMail;
		
		// An empty refer-friend address means AboutView.mDefaultMail receives the message.
		if (mRefFriendMail.equals(""))
			mToEmail = AboutView.mDefaultMail;
		else
			mToEmail = mRefFriendMail;
		EditText name = (EditText) findViewById(R.id.req_refer_friend_name);
		EditText fMail = (EditText) findViewById(R.id.req_refer_friend_e_mail);
		EditText phone = (EditText) findViewById(R.id.req_refer_friend_phone);
		EditText comment = (EditText) findViewById(R.id.req_refer_friend_comment);
		
		
		mFromName = name.getEditableText().toString();
		mFromEmail = fMail.getEditableText().toString();
		mfromPhone = phone.getEditableText().toString();
		mReferFriendComments=comment.getEditableText().toString();
		
		
		//checking valid or not
		
		
		Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+"); // Name@some.com
		Matcher matcher = pattern.matcher(mFromEmail);
		boolean matchFound = matcher.matches();
		// Checks run in this order and only the first failing one shows a toast: network, name,
		// e-mail, phone, comment, then the e-mail pattern.
		if (!DOCMain.isNetwork)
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
		
		else if (!matchFound)
		{
			Toast.makeText(getContext(), StaticData.invalidEmailId, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

}
