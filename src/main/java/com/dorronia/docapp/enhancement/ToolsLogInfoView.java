/*
 * Shows the detail rows of one log in a list and lets the user add or edit rows or mail a date
 * range of them. Loading runs through MtThread: downloadData reads every row for mCurrentLog from
 * db into mExistingNotes, and updateUI then cancels the spinner and wires the list and buttons to
 * that list. Tapping a row or the add button pushes a ToolsLogInfoAddView that is handed the same
 * db and log. The send button opens a date-range dialog, then a confirm dialog, and then postData
 * sends the matching rows as one form post to StaticStringURLs.sendMailUrl, with the result shown
 * as a toast. db and mCurrentLog must be set before the view appears, since loading and the header
 * read them.
 */
package com.dorronia.docapp.enhancement;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronia.docapp.DBStore;
import com.dorronia.docapp.DOCMain;
import com.dorronia.docapp.HttpHelper;
import com.dorronia.docapp.StaticData;
import com.dorronia.docapp.StaticStringURLs;
import com.dorronia.docapp.addon.DOCAppMain;
import com.dorronia.docapp.addon.Utilities;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers itself as the list's item-click listener in updateUI, so onItemClick below receives
 * taps on log rows.
 */
public class ToolsLogInfoView extends MtView implements AdapterView.OnItemClickListener
{
	public static final int VIEW_RESOURCE_ID = R.layout.tools_log_info_view;
	/**
	 * Every detail row of the current log, newest first, as read by downloadData; it stays null if
	 * mCurrentLog was null. The list adapter shows it, and a row position indexes straight into it
	 * in onItemClick.
	 */
	private ArrayList<LogDataHolder> mExistingNotes;
	public LogHolder mCurrentLog;
    public String mBanner;
    /**
     * Spinner shown while a background task runs; each UI callback cancels it and sets it to null,
     * and postData creates a new one for every send.
     */
    private ProgressDialog mLoading;
    public DBStore db;
    /**
     * Bounds of the range to send. Only the date part is used, since the query formats them as
     * 00:00:00 and 23:59:59 of those days.
     */
    Calendar logStartDate;
    Calendar logEndDate;
    
    /**
     * Kept as a field because the UI callback of postData runs after postData has returned and
     * still needs the result of getAndCheckData.
     */
    boolean check;
	@Override
	public void OnInflated()
	{
		
	}
	public ToolsLogInfoView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		
	}
	public ToolsLogInfoView(Context context)
	{
		super(context);
	}
	
	@Override
	public void viewWillAppear()
	{
		// Not cancelable, so the view cannot be used until updateUI dismisses it.
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();
		
		//Calendar initialization
        logStartDate = Calendar.getInstance();
        logEndDate = Calendar.getInstance();
        mYear = logStartDate.get(Calendar.YEAR);
        mMonth = logStartDate.get(Calendar.MONTH);
        mDay = logStartDate.get(Calendar.DATE);
        mHour = logStartDate.get(Calendar.HOUR_OF_DAY);
        mMinute = logStartDate.get(Calendar.MINUTE);
		
		VoidFunction threadFunc = new VoidFunction() 
		{
			@Override
			public void Function() 
			{
				downloadData();
			}
		};
		
		VoidFunction uiFunc = new VoidFunction() 
		{
			@Override
			public void Function() 
			{
				try 
				{
					updateUI();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		};
		
		// updateUI reads mExistingNotes, so downloadData has to be the first function passed and
		// updateUI the second.
		new MtThread().execute(threadFunc,uiFunc);
		
		
	}
	
	protected void updateUI() 
	{
		// Setting mLoading to null after the cancel leaves no stale dialog behind; postData builds
		// its own.
		mLoading.cancel();
		mLoading = null;
		
		//Set header
		TextView text = (TextView)findViewById(R.id.tools_log_header_text);
		Typeface typeFace = Typeface.create("georgia", Typeface.BOLD_ITALIC);
		text.setTypeface(typeFace, Typeface.BOLD_ITALIC);
		text.setTextSize(18);
		text.setTextColor(Color.DKGRAY);
		text.setText("LOG");
		
		//log name
		TextView caption = (TextView)findViewById(R.id.tools_log_name_caption);
		caption.setText(mCurrentLog.LogName);
		
		//List view
		ListView mLogList = (ListView)findViewById(R.id.tools_log_list);
		mLogList.setAdapter(new ToolsLogInfoListRow(this.getContext(),0,mExistingNotes));
		mLogList.setOnItemClickListener(this);
		
		//Send log Button
		View sendLogButton = findViewById(R.id.tools_send_log);
		sendLogButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// This checks the whole log, not a range. The rows in the chosen range are checked
				// again after confirmation.
				if(mExistingNotes!=null && mExistingNotes.size()>0)
		        {
					showDialog();
		        }
				else
				{
					Toast.makeText(getContext(), "No log details found.", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		//Add button
		View mAddNote = findViewById(R.id.tools_log_add_button);
		mAddNote.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Same view as a row tap, but without mCurrentLogData, so it adds a new row
				// instead of editing an existing one.
				ToolsLogInfoAddView view = (ToolsLogInfoAddView)MtUtils.getViewFromXML((MtActivity)getContext(),R.layout.tools_log_info_add_view);
				view.db = db;
				view.mBanner = "LOG";
				view.mCurrentLog = mCurrentLog;
				
				mNavigationController.pushView(view, true);
			}
		});
	}
	
	
	
	 // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mStartDateSetListener =  new DatePickerDialog.OnDateSetListener() 
    {
        // Writes the picked day into the shared mYear/mMonth/mDay and then into logStartDate; the
        // time of day is left as it was.
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
        {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            logStartDate.set(Calendar.YEAR, mYear);
            logStartDate.set(Calendar.MONTH, mMonth);
            logStartDate.set(Calendar.DATE, mDay);
            updateDisplay(startDateView);
        }
    };
    
    private DatePickerDialog.OnDateSetListener mEndDateSetListener =  new DatePickerDialog.OnDateSetListener() 
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
        {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            logEndDate.set(Calendar.YEAR, mYear);
            logEndDate.set(Calendar.MONTH, mMonth);
            logEndDate.set(Calendar.DATE, mDay);
            updateDisplay(endDateView);
        }
    };
    
    /**
     * Calendar months start at 0, so one is added. For example, mMonth 0 and mDay 7 display as
     * "01-07-" followed by the year and a space. A null view is skipped.
     */
    private void updateDisplay(TextView timeDisplay) 
    {
    	if(timeDisplay!=null)
    	{
	        timeDisplay.setText(
	            new StringBuilder()
	            		.append(pad(mMonth + 1)).append("-")
	
	            		.append(pad(mDay)).append("-")
	            .append(mYear)
	            .append(" "));
    	}
    }

    /**
     * Two digits for single values: 7 gives "07", 12 gives "12".
     */
    private static String pad(int c) 
    {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }
    
    /**
     * Scratch date shared by both pickers and updateDisplay; each picker reloads it from its own
     * Calendar before opening.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    
    /**
     * Set each time showDialog inflates the dialog layout; the date listeners write the chosen
     * dates into these views.
     */
    TextView startDateView = null;
    TextView endDateView = null;
    
    static final int TIME_DIALOG_ID = 0;
    static final int DATE_DIALOG_ID = 1;
    
    /**
     * Builds the date-range dialog. The OK handler reads only whether each text view has text; the
     * dates actually used come from logStartDate and logEndDate.
     */
    private void showDialog()
    {
    	View textEntryView = LayoutInflater.from(getContext()).inflate(R.layout.tools_date_selection_dialog, null);
    	startDateView = (TextView)textEntryView.findViewById(R.id.tools_log_start_date_text);
    	startDateView.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
            	// Reloading from logStartDate opens the picker on the last chosen start date
            	// rather than on values left by the end picker.
            	mYear = logStartDate.get(Calendar.YEAR);
            	mMonth = logStartDate.get(Calendar.MONTH);
            	mDay = logStartDate.get(Calendar.DATE);
                new DatePickerDialog(ToolsLogInfoView.this.getContext(), mStartDateSetListener, mYear, mMonth, mDay).show();
            }
        });
    	endDateView = (TextView)textEntryView.findViewById(R.id.tools_log_end_date_text);
    	endDateView.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
            	mYear = logEndDate.get(Calendar.YEAR);
            	mMonth = logEndDate.get(Calendar.MONTH);
            	mDay = logEndDate.get(Calendar.DATE);
                new DatePickerDialog(ToolsLogInfoView.this.getContext(), mEndDateSetListener, mYear, mMonth, mDay).show();
            }
        });
		AlertDialog alert = new AlertDialog.Builder(ToolsLogInfoView.this.getContext())
		.setTitle("Select Date")
		.setView(textEntryView)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				boolean isStartDateSelected = false;
				boolean isEndDateSelected = false;
				// The text is filled only by updateDisplay after a pick, so non-empty text means
				// that date was chosen.
				if(startDateView.getText().toString()!= null && startDateView.getText().toString().length()>0)
					isStartDateSelected = true;
				if(endDateView.getText().toString()!= null && endDateView.getText().toString().length()>0)
					isEndDateSelected = true;
				// A missing date shows a toast, and the dialog still closes as the positive button
				// is pressed, so the user has to tap send again.
				if(!isStartDateSelected)
				{
					Toast.makeText(ToolsLogInfoView.this.getContext(), "Please select Start date", Toast.LENGTH_LONG).show();
				}
				else
				if(!isEndDateSelected)
				{
					Toast.makeText(ToolsLogInfoView.this.getContext(), "Please select End date", Toast.LENGTH_LONG).show();
				}
				else
				{
					AlertDialog confirmAlert = null;
					confirmAlert = new AlertDialog.Builder(ToolsLogInfoView.this.getContext())
					.setTitle("Confirm?")
					.setMessage("Your log details will send to the doctor for review.")
					.setPositiveButton("Confirm", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog,int whichButton) 
						{
							// Only rows with this LogId and a LogDate from the start of the chosen
							// start day to the end of the chosen end day are sent, newest first.
							ArrayList<LogDataHolder> logsToSend = db.getLogDetailsInfo(String.format("SELECT LogDetailsId,LogId,Comments,Result,LogDate FROM tblLogDetails WHERE LogId='%s' AND LogDate >= '%s' AND LogDate <= '%s' ORDER BY LogDate DESC", mCurrentLog.LogId,Utilities.getFormattedDate(logStartDate.getTime(), "yyyy-MM-dd 00:00:00"),Utilities.getFormattedDate(logEndDate.getTime(), "yyyy-MM-dd 23:59:59")));
							// Because of the bounds, a start date after the end date matches no
							// rows and ends here with the toast.
							if(logsToSend.size() > 0)
								postData(logsToSend);
							else
								Toast.makeText(getContext(), "No records found. Try another date interval", Toast.LENGTH_LONG).show();
		                }
		            })
		 
		            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                    return;
		                }
		            })
		            .create();
					confirmAlert.show();
				}
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// Cancel resets both bounds to now, so the next dialog starts from today; OK keeps
				// the chosen dates.
				logStartDate = Calendar.getInstance();
				logEndDate = Calendar.getInstance();
				return;
			}
		}).create();
		alert.show();
    }
    
	protected void downloadData()
	{
		if(mCurrentLog!=null)
		{
			// Called as the background function in viewWillAppear. With no current log the field
			// keeps its previous value.
			mExistingNotes = db.getLogDetailsInfo(String.format("SELECT LogDetailsId,LogId,Comments,Result,LogDate FROM tblLogDetails WHERE LogId='%s' ORDER BY LogDate DESC", mCurrentLog.LogId));
		}
	}

	@Override
	public void viewWillDisappear() 
	{
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) 
	{
		// position indexes mExistingNotes, the same list the adapter was built from, so the row
		// tapped is the one edited.
		ToolsLogInfoAddView view = (ToolsLogInfoAddView)MtUtils.getViewFromXML((MtActivity)getContext(),R.layout.tools_log_info_add_view);
		view.db = db;
		view.mBanner = "LOG";
		view.mCurrentLog = mCurrentLog;
		view.mCurrentLogData = mExistingNotes.get(position);
		mNavigationController.pushView(view, true);
	}
	
	protected void navigateToLogDetails(int mId) 
	{
		
	}
	protected void navigateToAddLog() 
	{
		
	}
	 /**
	  * Written by the background function of postData and read by its UI function.
	  */
	 HttpResponse response;
     /**
      * Form values filled by getAndCheckData, and cleared both at the start of each check and
      * after a successful send.
      */
     String mFromName = "";
     String mFromEmail = "";
     String mfromPhone = "";
     String mLogData = "";
     String mToEmail = "";
     
     /**
      * Without network nothing is sent and no toast appears, because getAndCheckData with its
      * no-network message is only called inside this branch.
      */
     protected void postData(ArrayList<LogDataHolder> logsToSend) 
     {
		// Create a new HttpClient and Post Header
		if (DOCMain.isNetwork) 
		{
			check = getAndCheckData(logsToSend);
			if (check)
                {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(StaticStringURLs.sendMailUrl);
                try
                {
                    // logname goes through URLEncoder before UrlEncodedFormEntity encodes all
                    // pairs, so after form decoding the receiver still holds URL-encoded text.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);

                    nameValuePairs.add(new BasicNameValuePair("fromname",mFromName));
                    nameValuePairs.add(new BasicNameValuePair("fromemail", mFromEmail));
                    nameValuePairs.add(new BasicNameValuePair("fromphone", mfromPhone));

                    nameValuePairs.add(new BasicNameValuePair("logname", URLEncoder.encode(mLogData)));
                    nameValuePairs.add(new BasicNameValuePair("toemail", mToEmail));
                    
                    // The UnsupportedEncodingException this constructor can throw is an
                    // IOException, which is why the block is inside the try.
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
							// A failed request leaves no response, not the one of an earlier send.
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
								mLoading.cancel();
								mLoading = null;

								// check was set before the request started; a missing response
								// (the request failed) shows the failure toast.
								if (check && response != null && HttpHelper.request(response).equals("1"))
								{
									Toast.makeText(getContext(),StaticData.sendLogSucc, Toast.LENGTH_SHORT).show();
									
									// Clears the sent values so a later send rebuilds them from
									// scratch.
									clearfields();
									
								} 
								else if (check) 
								{
									Toast.makeText(getContext(),StaticData.sendLogFailed, Toast.LENGTH_SHORT).show();
								}
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
					};

					MtThread mt = new MtThread();
					mt.execute(threadFunc, uiFunc);
                }
                catch (IOException e)
                {
                }
            }
		}
	}
	
	protected void clearfields()
	{
		mFromName = "";
    	mFromEmail = "";
    	mfromPhone = "";
    	mLogData = "";
    	mToEmail = "";
	}
	
	private boolean getAndCheckData(ArrayList<LogDataHolder> logsToSend) 
	{
		boolean flg = false;

		// Clearing first keeps values from an earlier send from reaching this one.
		clearfields();
		
		// Reads the first element unconditionally, so DOCAppMain.mMailData must hold at least one
		// entry.
		String mLogMail = DOCAppMain.mMailData.get(0).mLogMail;
        // A null or empty log mail falls back to DOCAppMain.mDefaultMail, which then serves as
        // both recipient and sender address.
        if(mLogMail != null && !mLogMail.equals(""))
        {
            mToEmail = mLogMail;
        }
        else 
        {
        	mLogMail=DOCAppMain.mDefaultMail;
            mToEmail=DOCAppMain.mDefaultMail;
        }
        // Name and phone are fixed non-empty values, so their checks below always pass; a single
        // space counts as a phone.
        mFromName = "DocApp LOG";
        this.mFromEmail = mLogMail;
        this.mfromPhone = " ";

        // An empty list still gives the wrapper alone, "<LODATA></LODATA>".
        this.mLogData = "<LODATA>";
        if(logsToSend!=null && logsToSend.size()>0)
        {
        	for(LogDataHolder holder : logsToSend)
        	{
        		// Each detail row becomes one <Log> element. The result and comment have their
        		// markup characters (&, <, >) escaped, so the element holds them as text.
        		this.mLogData += String.format("<Log><Date>%s</Date><Result>%s</Result><Comment>%s</Comment></Log>",Utilities.getFormattedDateFromDB(holder.LogDate),
        				holder.Result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"),
        				holder.Comments.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        	}
        }
        this.mLogData += "</LODATA>";
		// Checks run in order, and only the first one that fails shows its toast; flg becomes true
		// only when all pass.
		if (!DOCMain.isNetwork) 
		{
			Toast.makeText(getContext(), StaticData.sendLogNoNetwork, Toast.LENGTH_SHORT).show();
		}
		else if (mFromName.equals("")) 
		{
			Toast.makeText(getContext(), StaticData.enterName,Toast.LENGTH_SHORT).show();
		}
		else if (mFromEmail.equals("")) 
		{
			Toast.makeText(getContext(), StaticData.enterEmail,Toast.LENGTH_SHORT).show();
		}
		else if (mfromPhone.equals("")) 
		{
			Toast.makeText(getContext(), StaticData.enterPhone,Toast.LENGTH_SHORT).show();
		}
		else if (mLogMail.equals("")) 
                {
			Toast.makeText(getContext(), StaticData.checkLogData,Toast.LENGTH_SHORT).show();
                }
		else 
		{
			flg = true;
		}
		return flg;
	}

}
