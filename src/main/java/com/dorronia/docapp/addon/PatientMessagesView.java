package com.dorronia.docapp.addon;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorronia.docapp.DBStore;
import com.dorronia.docapp.DataHolder;
import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List of the push messages stored in tblMessages, newest first; tapping one opens it. db must be
 * set before loadInfo, and the list reloads whenever the view appears again.
 */
public class PatientMessagesView extends MtView implements AdapterView.OnItemClickListener
{
	/**
	 * Non-null only from loadInfo until the first load's updateUI. While it is set, viewWillAppear
	 * does not start another read.
	 */
	private ProgressDialog mLoading;
	/**
	 * Null until the first read finishes. Each read replaces it, and item taps index into it.
	 */
	private ArrayList<DataHolder> mMessagesList;
	public DBStore db;

	public PatientMessagesView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PatientMessagesView(Context context)
	{
		super(context);
	}

	@Override
	public void OnInflated()
	{
		TextView text = (TextView) findViewById(R.id.patient_messages_header_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(25);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.messages);

		ListView myListView = (ListView) findViewById(R.id.patient_messages_list);
		// Set once, when inflated. Each load replaces the adapter, but the listener stays.
		myListView.setOnItemClickListener(this);
	}

	@Override
	public void viewWillAppear()
	{
		// Coming back to the list (a message read or deleted, a new one arrived) reloads it; while
		// the first load of loadInfo is still running there is nothing to do.
		if (mLoading == null && mMessagesList != null)
			readMessages();
	}

	@Override
	public void viewWillDisappear()
	{
	}

	/**
	 * Shows a spinner while the messages are read off the UI thread, then fills the list.
	 */
	public void loadInfo()
	{
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();
		// The dialog is set before the read starts, so a viewWillAppear in the meantime sees
		// mLoading and does not start a second read.
		readMessages();
	}

	private void readMessages()
	{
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

		// threadFunc runs on MtThread's worker and uiFunc after it. An exception in updateUI is
		// printed and dropped, and the list keeps what it showed.
		new MtThread().execute(threadFunc, uiFunc);
	}

	protected void updateUI()
	{
		if (mLoading != null)
		{
			mLoading.cancel();
			mLoading = null;
		}
		// If no list was set, an empty one is shown, and later taps index into it.
		if (mMessagesList == null)
			mMessagesList = new ArrayList<DataHolder>();

		ListView myListView = (ListView) findViewById(R.id.patient_messages_list);
		// A new adapter on every load, over the list as it is now.
		myListView.setAdapter(new PatientMessageListRow(getContext(), 0, mMessagesList));
	}

	protected void downloadData()
	{
		// Each stored message takes the next MessageId, so the newest comes first.
		mMessagesList = db.getMessagesInfo("SELECT MessageId,MessageDtTm,Title,Message,IsRead FROM tblMessages ORDER BY MessageId DESC");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		HashMap<String, String> parameters1 = new HashMap<String, String>();
		// Position indexes mMessagesList, the same list the current adapter shows.
		parameters1.put("Appeared ", "Messages:" + mMessagesList.get(position).mString3 + " viewed");
		FlurryAgent.onEvent("MESSAGES", parameters1);

		// mString1 holds MessageId, mString2 MessageDtTm, mString3 Title and mString4 Message, in
		// the column order of the query.
		PatientSelMessageView message = (PatientSelMessageView) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.patient_sel_message_view);
		// All fields are set before pushView, because the message view reads them as it appears.
		message.db = db;
		message.mId = mMessagesList.get(position).mString1;
		message.mDate = mMessagesList.get(position).mString2;
		message.mTitle = mMessagesList.get(position).mString3;
		message.mMessage = mMessagesList.get(position).mString4;
		mNavigationController.pushView(message, true);
	}
}
