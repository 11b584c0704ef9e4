/*
 * Static helpers for the framework's activities and views: message boxes, inflating layouts, HTTP
 * calls, browser and mail intents, reading streams and screen-size arithmetic. No method keeps
 * state; each works only from its arguments. getDisplay casts its Context to Activity, so it,
 * getScreenHeight and getStatusBarHeight must be given an Activity. The tab bar calls
 * convertDIPToPixels to size itself and its buttons.
 */
package com.mt.mtframework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class MtUtils 
{
	
	/** Method displays a message box to the user
	 * 
	 * @param sMsg - Message that will be displayed
	 */
	public static void showMsgBox(String sMsg, Context c)
	{
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(c);
		dlgAlert.setMessage(sMsg);
		dlgAlert.setTitle("");
		dlgAlert.setPositiveButton("OK", null);
        dlgAlert.setCancelable(true);
        dlgAlert.create().show();
	}
	
	/** returns View from xml resource
	 */
	public static Object getViewFromXML(MtActivity activity, int nResId)
	 {		
		 Object oReturn= null;
		 try
		 {
			 LayoutInflater inflater = activity.getLayoutInflater();
			 // The view is inflated with no parent. Any exception is printed and null is returned,
			 // so callers must check for null.
			 oReturn = inflater.inflate(
			            nResId,
			            null,
			            true);
			
			 //Allow the inflated view to make some changes before we return it
			 if(oReturn instanceof MtView)
			 {
				 ((MtView)oReturn).OnInflated();
			 }
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		 return(oReturn);
	 }
	
	/**
	 * Helper method to set visibility of button
	 */
	public static void setButtonVisibility(ViewGroup grp, int nResId, int show)
	{
		// The id must name a Button inside grp; otherwise the cast, or the call on a null result,
		// throws.
		Button b = (Button)grp.findViewById(nResId);
		b.setVisibility(show);
	}
	public static boolean hitURL(String sURL)
	{
		// True means only that the POST got some response, even an error status, since the
		// response is never examined; only protocol or I/O exceptions give false.
		boolean bReturn = true;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(sURL);
		try 
		{
			httpClient.execute(httppost);
		}
		catch (ClientProtocolException e) {
			bReturn = false;
		}
		catch (IOException e) 
		{
			bReturn = false;
		}
		return(bReturn);
	}
	public static String sendRequest(String sURL)
	{
		 // Every failure, such as a malformed URL that leaves the request without a URI, or a
		 // network error, falls through to this empty string, so callers cannot tell a failure
		 // from an empty body.
		 String response = "";
		 HttpClient client = new DefaultHttpClient();
		 HttpGet request = new HttpGet();
		 try {
			request.setURI(new URI(sURL));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		 try {
		    HttpResponse httpResponse = client.execute(request);
		    BufferedReader in = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
		    StringBuffer sb = new StringBuffer("");
		    String line = "";
		    // Each line read gets the platform separator appended, so a non-empty result always
		    // ends with one.
		    String NL = System.getProperty("line.separator");
		    while ((line = in.readLine()) != null) {
		        sb.append(line + NL);
		    }
		    in.close();
	
		    response = sb.toString();
		    System.out.println("NEW mission is:" + response);
		} catch (Exception e) 
		{

		} 
		 return(response);
	}
	
	public static int convertDIPToPixels(int nDip, Context c)
	{
		final float scale = c.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the truncating cast rounds to the nearest pixel: 30 dip at density
		// 0.75 gives 22.5 + 0.5 = 23.0, so 23.
		int nHeight = (int) (nDip * scale + 0.5f);

		return(nHeight);
	}
	
	public static DisplayMetrics getDisplay(Context c)
	{
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)c).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return(dm);
	}
	
	public static int getScreenHeight(Context c)
	{
		DisplayMetrics dm = getDisplay(c);
		return(dm.heightPixels);
	}
	
	public static void openURL(String sURL, Context c)
	{
		Intent websiteIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(sURL));
		c.startActivity(websiteIntent);
	}
	public static void sendMail(String sMailId, String sBody, Context c)
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { sMailId });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "PT Content Master");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sBody);
		
		// The chooser lets the user pick which app sends the mail; the subject is always the same
		// fixed text.
		c.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}
	public static String StreamToString(InputStream in) throws IOException {

		if (in != null) {
			Writer writer = new StringWriter();

			// The stream is decoded as UTF-8 in chunks of 1024 chars and is not closed here, so
			// the caller still owns it.
			char[] buffer = new char[1024];
			
			Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
			return writer.toString();
		} else {
			return "";
		}
	}
	public static int getStatusBarHeight(Context c) 
	{ 
		// The height is picked by an exact pixel-size match: 240x320 gives 20 and 480x800 gives
		// 38, while any other size, including a landscape 800x480, keeps 25.
		int result = 25;
		//Rely on the screen size and hardcoded values
		DisplayMetrics dm = getDisplay(c);
		int nWidth = dm.widthPixels;
		int nHeight = dm.heightPixels;
		
		if(nWidth == 240 && nHeight == 320)
		{
			result = 20;
		}
		else if(nWidth == 320 && nHeight == 480)
		{
			result = 25;
		}
		else if(nWidth == 480 && nHeight == 800)
		{
			result = 38;
		}
		
		return result; 
	} 

}
