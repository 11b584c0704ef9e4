/*
 * Takes a question from name, email, phone and question fields, checks it, and posts it as a
 * URL-encoded form to StaticStringURLs.sendMailUrl. Two image buttons set up in viewWillAppear
 * both call postData. postData calls getAndCheckData, which fills the member strings and picks the
 * recipient, then hands the HTTP call and a reply handler to MtThread.execute. The response and
 * check fields link those two functions. A reply of "1" shows a success toast, logs an event and
 * clears the inputs through clearfields.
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

public class RequestAskQuesView extends MtView 
{
	public static final int 						VIEW_RESOURCE_ID = R.layout.request_ask_ques_view;
	private ProgressDialog							mLoading;
	/**
	 * Set by the network function and read by the reply handler; it is a field because both
	 * anonymous functions need it.
	 */
	HttpResponse response;
	/**
	 * Values captured by getAndCheckData on each submit. mToEmail is the question address, or the
	 * default address when the question address is empty.
	 */
	private String mFromName, mFromEmail, mfromPhone, mQuestion, mQuestionMail, mToEmail;
	/**
	 * The last validation result, tested again in the reply handler before the response is read.
	 */
	boolean check;
	
	public RequestAskQuesView(Context iContext, AttributeSet iAttrs)
	{
		super(iContext, iAttrs);
	}
	
	public RequestAskQuesView(Context iContext)
	{
		super(iContext);
	}

	@Override
	public void OnInflated() 
	{
		// Header styled as bold italic Georgia at size 18 in dark gray, showing the ask-a-question
		// text.
		TextView text = (TextView)findViewById(R.id.req_ask_ques_header_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(18);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.askaquestn);
	}

	@Override
	public void viewWillAppear() 
	{
		// Either image submits the form. Listeners are replaced, not added, when the view appears
		// again.
		ImageView submit = (ImageView)findViewById(R.id.req_ask_ques_done);
		submit.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				postData();
			}
		});
		
		ImageView done = (ImageView)findViewById(R.id.req_ask_ques_done_button);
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
	protected void postData()
	{
		// Validation comes first so that its toast explains why nothing is posted.
		check = getAndCheckData();
		HttpClient 	httpclient; 
		HttpPost 	httppost;
		httpclient = new DefaultHttpClient();
		httppost = new HttpPost(StaticStringURLs.sendMailUrl);
		if(DOCMain.isNetwork && check){
			try 
			{
				// Five pairs are added; the capacity of 2 is only the starting size, and the list
				// grows.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("fromname", mFromName));
				nameValuePairs.add(new BasicNameValuePair("fromemail", mFromEmail));
				nameValuePairs.add(new BasicNameValuePair("fromphone", mfromPhone));
				nameValuePairs.add(new BasicNameValuePair("question", mQuestion));
				nameValuePairs.add(new BasicNameValuePair("toemail", mToEmail));
				// An exception from the entity constructor lands in the catch below, before any
				// dialog or thread is started.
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
							// The outcome is stored in the shared field for the handler that
							// MtThread receives second.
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
							// The dialog is closed first, so it closes whatever the response says.
							loading.cancel();
							mLoading = null;
							if(check)
	 						{
								// HttpHelper.request turns the response into text. Only "1" is
								// success; any other text gives the failure toast.
								if(HttpHelper.request(response).equals("1"))
		 						{
									HashMap<String, String> parameters = new HashMap<String, String>();
							        parameters.put("Appeared ", "Contact Us:Ask A Question:Posted Question");
							        FlurryAgent.onEvent("CONTACT US", parameters);
		 							Toast.makeText(getContext(), StaticData.askQuesSucc, Toast.LENGTH_SHORT).show();
		 							clearfields();
		 						}
	 							else if(!HttpHelper.request(response).equals("1"))
	 							{
	 								Toast.makeText(getContext(), StaticData.askQuesFailed, Toast.LENGTH_SHORT).show();
	 							}
	 						}
						}
						catch(Exception e){e.printStackTrace();}
					}
				};
				new MtThread().execute(threadFunc, uiFunc);
			} catch (IOException e) {}
		}
	}
	
	/**
	 * Clears the four inputs that getAndCheckData reads, so the next tap fails the name check
	 * until the form is refilled.
	 */
	protected void clearfields() 
	{
		EditText name = (EditText)findViewById(R.id.req_ask_ques_name);;
		EditText fMail = (EditText)findViewById(R.id.req_ask_ques_e_mail);;
		EditText phone = (EditText)findViewById(R.id.req_ask_ques_phone);
		EditText ques = (EditText)findViewById(R.id.req_ask_ques_question);
		name.setText("");
		fMail.setText("");
		phone.setText("");
		ques.setText("");
	}

	private boolean getAndCheckData() 
	{
		// Only the first mail-data entry is read; an empty question address falls back to
		// DOCAppMain.mDefaultMail.
		mQuestionMail = DOCAppMain.mMailData.get(0).mQuestMail;
		if (mQuestionMail.equals(""))
		{
			mToEmail = DOCAppMain.mDefaultMail;
		}
		else
		{
			mToEmail = mQuestionMail;	
		}
		EditText name = (EditText)findViewById(R.id.req_ask_ques_name);;
		EditText fMail = (EditText)findViewById(R.id.req_ask_ques_e_mail);;
		EditText phone = (EditText)findViewById(R.id.req_ask_ques_phone);
		EditText ques = (EditText)findViewById(R.id.req_ask_ques_question);
		// Text is taken as typed with no trimming, so blank spaces count as filled.
		mFromName = name.getEditableText().toString();
		mFromEmail = fMail.getEditableText().toString();
		mfromPhone = phone.getEditableText().toString();
		mQuestion = ques.getEditableText().toString();
		Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher matcher = pattern.matcher(mFromEmail);
		boolean matchFound = matcher.matches();
		// Checks run in the order network, name, email, phone, question, then email format, and
		// only the first failure is shown.
		if (!DOCMain.isNetwork)
		{
			Toast.makeText(getContext(), StaticData.askQuesNoNetwork, Toast.LENGTH_SHORT).show();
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
		else if (mQuestion.equals(""))
		{
			Toast.makeText(getContext(), StaticData.checkQuetion, Toast.LENGTH_SHORT).show();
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
