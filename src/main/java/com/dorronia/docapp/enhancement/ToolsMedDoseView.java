/*
 * Lists the saved dose reminders and opens the add/edit view for a new or tapped reminder.
 * viewWillAppear shows a non-cancelable loading dialog, then hands downloadData and updateUI to
 * MtThread. downloadData fills mExistingNotes from tblDoseReminder, and updateUI dismisses the
 * dialog, binds the list and swaps between the list and the empty placeholder. The db field must
 * be set before the view appears, and both navigation paths pass it on to the pushed
 * ToolsMedDoseAddView. toggleBottomPanel separately slides a popup panel in or out as a selection
 * count crosses zero.
 */
package com.dorronia.docapp.enhancement;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorronia.docapp.DBStore;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;
import java.util.Calendar;

public class ToolsMedDoseView  extends MtView implements AdapterView.OnItemClickListener {
	public static final int VIEW_RESOURCE_ID = R.layout.tools_meddose_view;
	public ToolsMedDoseView(Context context, AttributeSet attrs) { super(context, attrs); }
	public ToolsMedDoseView(Context context) { super(context); }
	/**
	 * Whoever creates this view must assign this. downloadData queries it, and both navigation
	 * paths hand it to the pushed view.
	 */
	public DBStore db;
	public String mBanner;
	/**
	 * Created in viewWillAppear, then cancelled and nulled in updateUI, so updateUI depends on
	 * viewWillAppear having run first.
	 */
	private ProgressDialog mLoading;
	TransparentPanel popup;
	private Animation animShow;
	private Animation animHide;
	/**
	 * Null until the first download, then replaced whole on each load. onItemClick indexes it by
	 * list position, which matches the adapter's order because the adapter is built over this same
	 * list.
	 */
	private ArrayList<MedDoseHolder> mExistingNotes;
	/**
	 * Holds the last count given to toggleBottomPanel, so the panel animates only when the count
	 * moves between zero and non-zero.
	 */
	private int previousTotalSelected = 0;
    @Override
    public void OnInflated() { 
    }
	/**
	 * Opens the add view with no current dose and the banner "LOG", unlike onItemClick, which
	 * passes the tapped reminder.
	 */
	protected void navigateToAddMedDose() {
		ToolsMedDoseAddView view = (ToolsMedDoseAddView)MtUtils.getViewFromXML((MtActivity)getContext(),R.layout.tools_meddose_add_view);
		view.db = this.db;
		view.mBanner = "LOG";
		mNavigationController.pushView(view, true);
	}

	@Override
    public void viewWillAppear() {
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();
		// When the view appears again, the previous list is still held, so the list or empty
		// placeholder is shown from it straight away while the reload runs.
		if(mExistingNotes != null)
		{
			ListView list = (ListView)findViewById(R.id.tools_meddose_list);
			if(mExistingNotes.size() == 0)
			{
				list.setVisibility(GONE);
				findViewById(R.id.tools_empty).setVisibility(VISIBLE);
			}
			else
			{
				list.setVisibility(VISIBLE);
				findViewById(R.id.tools_empty).setVisibility(GONE);
			}
		}
        VoidFunction threadFunc = new VoidFunction()
        { @Override public void Function()
        { downloadData(); } };

        VoidFunction uiFunc = new VoidFunction()
        { @Override public void Function()
        { 
        	// Any exception from updateUI is printed and not rethrown.
        	try {
				updateUI();
			} catch (Exception e) {
				e.printStackTrace();
			} } };

        // downloadData is passed first and updateUI second; updateUI reads mExistingNotes.size(),
        // so it needs the list to be filled already.
        new MtThread().execute(threadFunc, uiFunc);
    }
	
	protected void updateUI() {
		mLoading.cancel();
		mLoading = null;
		TextView text = (TextView)findViewById(R.id.tools_meddose_header_text);
		text.setTypeface(Typeface.create("georgia",Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(18);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.dosereminder);
		ListView list = (ListView)findViewById(R.id.tools_meddose_list);
		// A new adapter is built on every load. The id 0 is only passed through, because
		// ToolsMedDoseListRow inflates its own row layout in getView.
		ToolsMedDoseListRow row = new ToolsMedDoseListRow(this.getContext(),0, mExistingNotes);
		list.setAdapter(row);
		list.setOnItemClickListener(this);
		if(mExistingNotes.size() == 0)
		{
			list.setVisibility(GONE);
			findViewById(R.id.tools_empty).setVisibility(VISIBLE);
		}
		else
		{
			list.setVisibility(VISIBLE);
			findViewById(R.id.tools_empty).setVisibility(GONE);
		}
		ImageView noteTaker = (ImageView)findViewById(R.id.tools_add_meddose);
		noteTaker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateToAddMedDose();
			}
		});
	}
	/**
	 * Both constructors set defaults through clear(): index 0, the current time, repeat "Never"
	 * and alarm on.
	 */
	public class AlarmTempHolder
	{
		public int AlarmIndex;
		public Calendar AlarmDateTime;
		public String AlarmRepeat;
		public boolean AlarmOn;
		public AlarmTempHolder()
		{
			clear();
		}
		
		public AlarmTempHolder(MedDoseHolder paramData)
		{
			clear();
		}
		
		public void clear()
		{
			this.AlarmIndex = 0;
			this.AlarmDateTime = Calendar.getInstance();
			this.AlarmRepeat = "Never";
			this.AlarmOn = true;
		}
		
		/**
		 * Maps the repeat text to a code: "Never" gives 1, "Daily" 2, "Weekly" 3 and "Monthly" 4.
		 * Any other text also gives 1.
		 */
		public int getRepeat()
		{
			int returnValue = 1;;
			if(!AlarmRepeat.equals("Never"))
			{
				if(AlarmRepeat.equals("Daily"))
				{
					returnValue = 2;
				}
				else if(AlarmRepeat.equals("Weekly"))
				{
					returnValue = 3;
				}
				else if(AlarmRepeat.equals("Monthly"))
				{
					returnValue = 4;
				}
			}
			return returnValue;
		}
	}
	public void toggleBottomPanel(int totalSelected)
	{
		if(popup == null)
		{
			// On the first call the panel is looked up and hidden, and both animations are loaded;
			// later calls reuse them.
			popup = (TransparentPanel) findViewById(R.id.popup_window);
			popup.setVisibility(View.GONE);
			animShow = AnimationUtils.loadAnimation( this.getContext(), R.anim.popup_show);
			animHide = AnimationUtils.loadAnimation( this.getContext(), R.anim.popup_hide);
		}
		// For counts 0, 2, 3, 0 in turn: the first 0 runs the hide animation, the 2 shows the
		// panel, the 3 only records the count, and the last 0 hides it.
		if(previousTotalSelected > 0 && totalSelected > 0)
		{
			previousTotalSelected = totalSelected;
			return;
		}
		previousTotalSelected = totalSelected;
		if(totalSelected > 0)
		{
			popup.setVisibility(View.VISIBLE);
			popup.startAnimation(animShow);
		}
		else
		{
			popup.startAnimation(animHide);
			popup.setVisibility(View.GONE);
		}
	}
	protected void downloadData() {
		// Sorting on MedDoseId descending puts the highest id first, which is the order the list
		// displays.
		mExistingNotes = db.getMedDoseInfo("SELECT MedDoseId,Medicine,Dose,Note,TOD,Starting,Ending,Direction,Frequency FROM tblDoseReminder" + " Order By MedDoseId DESC");
	}
	@Override
    public void viewWillDisappear()
    {

    }
	@Override
	public void onItemClick(AdapterView<?> parent, final View clickedView, final int position, long id) {
		ToolsMedDoseAddView view = (ToolsMedDoseAddView)MtUtils.getViewFromXML((MtActivity)getContext(),R.layout.tools_meddose_add_view);
		view.db = this.db;
		// The tapped record becomes the edit target, and its position matches mExistingNotes
		// because the adapter wraps that list.
		view.mCurrentDose = mExistingNotes.get(position);
		view.mBanner = "Dose Reminder";
		mNavigationController.pushView(view, true);
	}
}
