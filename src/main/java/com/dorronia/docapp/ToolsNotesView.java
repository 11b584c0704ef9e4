/*
 * Shows the stored notes as a list and opens a note editor view to add a note or edit one. When
 * the view is about to appear, downloadData is passed to MtThread as the first function and
 * updateUI as the second. downloadData reads all rows of tblNotes through db, and updateUI builds
 * the list from that result and wires the click handlers. Tapping a row opens the editor in UPDATE
 * mode with that row's id, date and text, and the add image opens it in INSERT mode. The caller
 * must set db before viewWillAppear, because downloadData reads through it.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;

public class ToolsNotesView extends MtView implements AdapterView.OnItemClickListener
{
	public static final int VIEW_RESOURCE_ID = R.layout.tools_notes_view;
	private ProgressDialog mLoading;
	/**
	 * Rows read from tblNotes. As used here, mString1 is parsed as the note id, mString2 is passed
	 * on as the date and mString3 as the text.
	 */
	private ArrayList<DataHolder> mExistingNotes;
	public String mBanner;
	public DBStore db;

	public ToolsNotesView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ToolsNotesView(Context context)
	{
		super(context);
	}

	@Override
	public void OnInflated()
	{
		
	}

	/**
	 * Opens the editor in INSERT mode with an empty date and text. The argument becomes the
	 * editor's mId and is not a list index.
	 */
	protected void navigateToNotes(int position)
	{
		ToolsNotesTakerView notes = (ToolsNotesTakerView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.tools_note_taker_view); 
		notes.mQueryType = "INSERT";
		notes.db = db;
		notes.mDate = "";
		notes.mId = position;
		notes.mText = "";
		notes.mBanner = "Add Notes";
		mNavigationController.pushView(notes, true);
	}

	@Override
	public void viewWillAppear()
	{
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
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

		MtThread thread = new MtThread();
		thread.execute(threadFunc, uiFunc);
	}

	protected void updateUI()
	{
		// Relies on viewWillAppear having created mLoading. It is cleared after cancel, so each
		// appearance builds a new dialog.
		mLoading.cancel();
		mLoading = null;
		
		TextView header_txt = (TextView) findViewById(R.id.tools_notes_header_text);
		header_txt.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC),Typeface.BOLD_ITALIC);
		header_txt.setTextSize(25);
		header_txt.setTextColor(Color.DKGRAY);
		header_txt.setText(R.string.notes);
		
		final ListView list = (ListView)findViewById(R.id.tools_notes_list);
		// A new adapter is built on every appearance from the list downloadData just filled, so
		// the rows match the table as of that read.
		ToolsNotesListRow	adapter = new ToolsNotesListRow(getContext(), 0, mExistingNotes);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		ImageView noteTaker = (ImageView)findViewById(R.id.tools_add_notes);
		noteTaker.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				try
				{
					// The adapter was built from mExistingNotes, so the list count equals its
					// size. An empty list gives the editor mId 1. Otherwise the last row's id is
					// parsed, so a last row with mString1 "7" passes 7.
					if(list.getCount() == 0)
					{
						navigateToNotes(1);
					}
					else
					{
						int count = Integer.parseInt(mExistingNotes.get(list.getCount() - 1).mString1);
						navigateToNotes(count);
					}

				}
				catch(IndexOutOfBoundsException e)
				{
				}
				catch(SQLiteException e)
				{
				}
			}
		});
	}

	protected void downloadData()
	{
		mExistingNotes = db.getNotesInfo("SELECT NoteId,NoteDtTm,Note FROM tblNotes");
	}

	@Override
	public void viewWillDisappear()
	{
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{		
		ToolsNotesTakerView notes = (ToolsNotesTakerView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.tools_note_taker_view); 
		notes.mQueryType = "UPDATE";
		notes.mDate = mExistingNotes.get(position).mString2;
		// mPos receives the row's parsed note id, not the position in the list.
		notes.mPos = Integer.parseInt(mExistingNotes.get(position).mString1);
		notes.db = db;
		notes.mText = mExistingNotes.get(position).mString3;
		notes.mBanner = "Add Notes";
		mNavigationController.pushView(notes, true);
	}

}
