package com.dorronia.docapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtDrawableManager;
import com.mt.mtframework.MtView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Shows one form through the Google Docs viewer and can save it to external storage for emailing
 * or printing. setFormData must be called before the view appears, because updateUI reads
 * mDataHolder.
 */
public class PatientPDFPageView extends MtView implements  View.OnClickListener{

	String url;
    public static final int VIEW_RESOURCE_ID = R.layout.patient_pdf_page_view;
	ProgressDialog mLoading;
	ProgressDialog mLoading1;
	PatientDataHolder mDataHolder;
	MtDrawableManager mDrawableManager;
    WebView webview;
    String filename;
    String PATH;
	String file_path;
    ImageView email,print;
    public int itemNo;
    
	
	   Activity activity = (Activity) getContext();
	   
	public PatientPDFPageView(Context context) {
		super(context);
	}
	
	public PatientPDFPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void OnInflated() {
		
	}
	
	@Override
	public void viewWillAppear() {
		webview = (WebView) findViewById(R.id.WebView01);
	
		print =(ImageView) findViewById(R.id.print);
		print.setOnClickListener(this);
		// The dialog is only built here. It is first shown from onProgressChanged, once the page
		// starts loading.
		mLoading=new ProgressDialog(getContext());
		mLoading.setMessage("Loading data ...");
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setCancelable(false);
		updateUI();
		
	}
	
	@Override
	public void viewWillDisappear() {
	}

	public void setFormData(PatientDataHolder data) {
		
		mDataHolder = data;
		
	}
	
	protected void updateUI() {
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		    webview.setWebChromeClient(new WebChromeClient(){
	        public void onProgressChanged(WebView view, int progress)
	        {
	        	// The dialog is released once loading has completed
	        	if(mLoading == null)
	        	{
	        		return;
	        	}
	        	// show() is repeated on each progress tick until 100. Then the dialog is cancelled
	        	// and nulled, so later ticks and later page loads return early.
	        	mLoading.show();
	            if(progress == 100)
	            {
	                  mLoading.cancel();
	                  mLoading = null;
	            }
	        }
	       });
	    	webview.setWebViewClient(new WebViewClient() {     
		        @Override
		        public boolean shouldOverrideUrlLoading(WebView  view, String url)
		        {
		            // Every link is loaded in this same WebView, so navigation never leaves the
		            // view. Returning true tells WebView the URL was handled here.
		            view.loadUrl(url);
		            return true;
		        }

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					
				}
		    });
	    	
	        // The document address is baseUrl followed by mVideoURL. It is passed as the url
	        // parameter of the embedded viewer link, and the same address is what the email and
	        // print downloads fetch.
	        url = "" + StaticStringURLs.baseUrl + mDataHolder.mVideoURL;
	        String fullUrl = "https://docs.google.com/gview?embedded=true&url="+url;
	    	 
	        webview.loadUrl(fullUrl);		
		    }
	    
	    @Override
		public void onClick(View v) {
			
			switch(v.getId()){
			case R.id.email:
				// The download runs off the UI thread. The dialog is dismissed either by emailpdf
				// after a full copy or by the catch block.
				mLoading1=new ProgressDialog(getContext());
				mLoading1.setMessage("Please wait ...");
				mLoading1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mLoading1.setCancelable(false);
			    mLoading1.show();
			    new Thread(new Runnable() {
			    	 public void run() {
			    	emailPdfContent(url);
			    	 }
  	                }).start();
			break;
			case R.id.print:
				HashMap<String, String> parameters2 = new HashMap<String, String>();
		         parameters2.put("Clicked ", "Home:Patient Education:Forms:"+mDataHolder.mTitle+" printed");
		            FlurryAgent.onEvent("PATIENT EDUCATION-FORMS", parameters2);
			mLoading1=new ProgressDialog(getContext());
			mLoading1.setMessage("Please wait ...");
			mLoading1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mLoading1.setCancelable(false);
		    mLoading1.show();
		    // The dialog is dismissed either by callPrint after a full copy or by the catch block.
		    new Thread(new Runnable() {
		    	 public void run() {
			    	 downloadPdfContent(url);
		    	 }
                }).start();
			break;
			}
		}
		
		/**
		 * Saves urlToDownload as external storage / varDoctorName / timestamp.pdf, then offers it
		 * through a send chooser.
		 */
		protected void emailPdfContent(String urlToDownload) {
		    try {
		        // create url and connect
		        URL url = new URL(urlToDownload);
		        URLConnection connection = url.openConnection();
		        connection.connect();
				
		        PATH = Environment.getExternalStorageDirectory() +"/"+StaticData.varDoctorName+"/";
		
		        Date date=new Date();
		         // File names are 14-digit second-resolution timestamps plus ".pdf", so two
		         // downloads within the same second write to the same file.
		         SimpleDateFormat sdf = new SimpleDateFormat ( "yyyyMMddHHmmss" );
                  String str=sdf.format(date);

                 filename=str+".pdf";
		         file_path=PATH+filename;
			
		        // create a new file, specifying the path, and the filename
		        // which we want the file to be saved as.
		        File file = new File(PATH);
		        // mkdirs creates the doctor folder when it is missing. Its result is not checked,
		        // so a failure shows up when the FileOutputStream opens.
		        file.mkdirs();
		        File outputFile = new File(file ,filename);

		        // this will be used to write the downloaded data into the file we created
		        FileOutputStream fileOutput = new FileOutputStream(outputFile);

		        // this will be used in reading the data from the internet
		        InputStream inputStream = url.openStream();

		        // create a buffer...
		        byte[] buffer = new byte[1024];
		        int bufferLength = 0; // used to store a temporary size of the buffer

		        // now, read through the input buffer and write the contents to the file
		        while ( (bufferLength = inputStream.read(buffer)) != -1) {   
		            // add the data in the buffer to the file in the file output stream (the file on the sd card)
		            fileOutput.write(buffer, 0, bufferLength);
		        }
		        // close the output stream when done
		        fileOutput.close();
		        inputStream.close();
		    } catch (final  Exception e) {
		        e.printStackTrace();
		        // nothing was saved whole, so there is no file to hand on
		        mLoading1.cancel();
		        return;
		    }
		    // Reached only after the whole stream was copied. emailpdf reads the file_path set
		    // above.
		    emailpdf();
		}

		
		private void emailpdf() {
		    File file = new File(file_path);                        
		    Uri path = Uri.fromFile(file);

		    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		    // The PDF MIME type lets the chooser offer only apps that accept a PDF attachment.
		    emailIntent.setType("application/pdf");
		    emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, path); 
		    
		    mLoading1.cancel();
		    getContext().startActivity(Intent.createChooser(emailIntent, "Send email using:"));
			}
		/**
		 * Passes the saved file and the form title to PrintActivity. It relies on file_path from
		 * the download that just finished.
		 */
		protected void callPrint() {
			String mimetype = "application/pdf";
       	 String title=mDataHolder.mTitle;
			File f = new File(file_path);
			Uri urri = Uri.fromFile(f);
			Intent intent = new Intent(getContext(), PrintActivity.class);
       
            intent.setDataAndType(urri, mimetype);
            intent.putExtra("title", title);
            mLoading1.cancel();
            getContext().startActivity(intent);
		}
	   /**
	    * Same download as emailPdfContent, but on success it hands the file to callPrint instead
	    * of the send chooser.
	    */
	   protected void downloadPdfContent(String urlToDownload) {
		    try {
		        // create url and connect
		        URL url = new URL(urlToDownload);
		        URLConnection connection = url.openConnection();
		        connection.connect();
			
			PATH = Environment.getExternalStorageDirectory() +"/"+StaticData.varDoctorName+"/";
			Date date=new Date();
            SimpleDateFormat sdf = new SimpleDateFormat ( "yyyyMMddHHmmss" );
		    String str=sdf.format(date);

            filename=str+".pdf";
			file_path=PATH+filename;
		
		        // create a new file, specifying the path, and the filename
		        // which we want the file to be saved as.
		        File file = new File(PATH);
		        file.mkdirs();
		        File outputFile = new File(file ,filename);

		        // this will be used to write the downloaded data into the file we created
		        FileOutputStream fileOutput = new FileOutputStream(outputFile);

		        // this will be used in reading the data from the internet
		        InputStream inputStream = url.openStream();

		        // create a buffer...
		        byte[] buffer = new byte[1024];
		        int bufferLength = 0; // used to store a temporary size of the buffer

		        // now, read through the input buffer and write the contents to the file
		        while ( (bufferLength = inputStream.read(buffer)) != -1) {   
		            // add the data in the buffer to the file in the file output stream (the file on the sd card)
		            fileOutput.write(buffer, 0, bufferLength);
		        }
		        // close the output stream when done
		        fileOutput.close();
		        inputStream.close();
		    } catch (final  Exception e) {
		        e.printStackTrace();
		        // nothing was saved whole, so there is no file to hand on
		        mLoading1.cancel();
		        return;
		    }
		    callPrint();
		}
}
